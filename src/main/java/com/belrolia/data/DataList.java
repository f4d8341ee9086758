package com.belrolia.data;

import com.belrolia.util.CmmStringUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A LinkedList whose rows are Data maps or nested DataLists. The two-argument get methods read one
 * cell by row position and then by column position or key, and getJsonData renders a list of Data
 * rows as a JSON-like array.
 */
public class DataList extends LinkedList implements Serializable {
    public DataList() {
    }

    public DataList(List list) {
        super(list);
    }

    public void add(int index, Object item) {
        super.add(index, item);
    }

    public boolean add(Object item) {
        super.add(item);
        // Always reports success, as LinkedList.add does.
        return true;
    }

    public DataList cloneDataList() {
        return (DataList)this.clone();
    }

    public String get(int index, int subindex) {
        String retValue = null;
        // Only emptiness is checked; an index out of range still throws from LinkedList.get.
        if (this.size() > 0) {
            if (this.get(index) instanceof DataList) {
                retValue = (String)((DataList)this.get(index)).get(subindex);
            } else if (this.get(index) instanceof Data) {
                Data data = (Data)this.get(index);
                // The column position selects a key in the row's insertion order, and that key is
                // then looked up; Objects.toString keeps null as null.
                retValue = Objects.toString(data.get(data.getKeyList().get(subindex)), null);
            }
        }

        return retValue;
    }

    public String get(int index, String key) {
        String retValue = null;
        if (this.size() > 0 && this.get(index) instanceof Data) {
            // Returns null when the list is empty or the row is not a Data; a missing key in a
            // Data row gives "".
            retValue = ((Data)this.get(index)).get(key);
        }

        return retValue;
    }

    public String getJsonData() {
        StringBuffer jsonData = new StringBuffer();
        jsonData.append("[");

        for(int i = 0; i < this.size(); ++i) {
            // Every element is cast to Data, so a nested DataList row throws ClassCastException.
            Data dt = (Data)this.get(i);
            Set s = dt.keySet();
            if (s.size() < 1) {
                // A single empty row makes the whole result null, and the text built so far is
                // discarded.
                return null;
            }

            Iterator it = s.iterator();
            jsonData.append("{");
            int j = 0;

            while(it.hasNext()) {
                String o = (String)it.next();
                // Values are written as they are, without the escaping that Data.getJsonData
                // applies.
                jsonData.append(o + ":" + "'" + CmmStringUtil.nullCheck(dt.get(o), "") + "'");
                if (j < dt.size() - 1) {
                    jsonData.append(",");
                }

                ++j;
            }

            jsonData.append("}");
            if (i < this.size() - 1) {
                jsonData.append(",");
            }
        }

        jsonData.append("]");
        return jsonData.toString();
    }
}
