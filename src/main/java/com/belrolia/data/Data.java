package com.belrolia.data;

import com.belrolia.util.CmmStringUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A LinkedHashMap whose keys are stored in upper case, so lookups ignore case and iteration
 * follows insertion order. get returns values as strings, with "" for a missing key, and getObject
 * returns raw values, with null for a missing key. The positional versions of both walk the keys
 * in order. getJsonData renders the entries as a single-object array with quoted, escaped values.
 */
public class Data extends LinkedHashMap implements Serializable {
    public Data() {
    }

    public Data(String key, Object item) {
        this.add(key, item);
    }

    public void add(String key, Object item) {
        // Entries must go through add or set; the inherited put stores the key as given, while
        // every getter upper-cases the key it looks up.
        super.put(key.toUpperCase(), item);
    }

    public Data cloneData() {
        // LinkedHashMap.clone is shallow, so the copy shares its value objects with this map.
        return (Data)this.clone();
    }

    /**
     * Walks every key and keeps the value at the given position; e.g. keys A,B with index 1 gives
     * get("B"). An empty map returns null, and an index out of range returns "".
     */
    public String get(int index) {
        Set s = this.keySet();
        if (s.size() < 1) {
            return null;
        } else {
            int i = 0;
            String ret = "";
            Iterator it = s.iterator();

            while(it.hasNext()) {
                String key = (String)it.next();
                if (index == i) {
                    ret = this.get(key);
                }

                ++i;
            }

            return ret;
        }
    }

    public String get(String key) {
        // A missing or null value gives ""; any other value is turned into a string and passed
        // through nullCheck.
        return super.get(key.toUpperCase()) != null ? CmmStringUtil.nullCheck(super.get(key.toUpperCase()) + "", "") : "";
    }

    public String getJsonData() {
        StringBuffer jsonData = new StringBuffer();
        Set s = this.keySet();
        if (s.size() < 1) {
            return null;
        } else {
            Iterator it = s.iterator();
            jsonData.append("[{");
            int i = 0;

            while(it.hasNext()) {
                String o = (String)it.next();
                // Keys are written without quotes, and values are written in single quotes.
                jsonData.append(o + ":" + "'" + escapeValue(CmmStringUtil.nullCheck(this.get(o), "")) + "'");
                if (i < this.size() - 1) {
                    jsonData.append(",");
                }

                ++i;
            }

            jsonData.append("}]");
            return jsonData.toString();
        }
    }

    private static String escapeValue(String v) {
        // The backslash is escaped first so the backslashes added for quotes and line breaks are
        // not doubled; e.g. it's becomes it\'s.
        return v.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public DataList getKeyList() {
        Object[] keyList = super.keySet().toArray();
        DataList retList = new DataList();

        for(int i = 0; i < keyList.length; ++i) {
            retList.add((String)keyList[i]);
        }

        return retList;
    }

    /**
     * Same walk as get(int), except that an index out of range returns "".
     */
    public Object getObject(int index) {
        Set s = this.keySet();
        if (s.size() < 1) {
            return null;
        } else {
            int i = 0;
            Object ret = "";
            Iterator it = s.iterator();

            while(it.hasNext()) {
                String key = (String)it.next();
                if (index == i) {
                    ret = this.getObject(key);
                }

                ++i;
            }

            return ret;
        }
    }

    public Object getObject(String key) {
        // String values go through nullCheck, other values are returned as they are, and a missing
        // key gives null.
        return super.get(key.toUpperCase()) != null ? (!(super.get(key.toUpperCase()) instanceof String) ? super.get(key.toUpperCase()) : CmmStringUtil.nullCheck(super.get(key.toUpperCase()) + "", "")) : null;
    }

    public Object remove(String key) {
        return super.remove(key.toUpperCase());
    }

    public void set(String key, Object item) {
        // Removing before adding moves the key to the end of the order; e.g. keys A,B,C and
        // set("a",x) gives B,C,A.
        if (this.containsKey(key.toUpperCase())) {
            this.remove(key.toUpperCase());
        }

        this.add(key, item);
    }
}
