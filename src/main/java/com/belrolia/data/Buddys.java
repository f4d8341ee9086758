/*
 * Holds the contact list as one shared instance: a flat buddy list with a user-id index, an
 * ordered group list, and builders for the XML request strings that describe group, subgroup and
 * buddy changes. Buddies enter through addBuddy, addBuddys or the addBuddy...AndGroup variants,
 * which also fill the user-id map that findBuddy and getBuddy(String) read. Many buddy-list
 * methods synchronize on buddyList, and addGroup, removeGroup, getGroupIndex and moveGroup
 * synchronize on groupList, while the getters hand out the live lists themselves. The contacts
 * builders pass names and ids through xmlAttr, and getBuddyListFromXml goes the other way, parsing
 * an XML string into BuddyVO objects; reset empties all of this state.
 */
package com.belrolia.data;

import com.belrolia.util.CmmStringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Buddys {
	/**
	 * Limit on the summed buddy counts of all groups, checked by overMaxBuddyCount; nothing else
	 * in this class reads it.
	 */
	private static final int MAX_GROUPBUDDY_COUNT = 100;
	
    /**
     * Created eagerly when the class loads and returned by sharedInstance; the protected
     * constructor still lets subclasses and classes in this package build further, separate
     * instances.
     */
    public static final Buddys buddys = new Buddys();
    /**
     * Last XML string accepted by changedBuddyXml, null until the first call and again after
     * reset.
     */
    private String buddyListXml;
    /**
     * Only created in the constructor and cleared by reset in this class.
     */
    private ArrayList<StateVO> buddyStateList = null;
    /**
     * Flat list of added buddies, kept free of duplicates under BuddyVO equality; its own monitor
     * is the lock the buddy methods synchronize on.
     */
    private ArrayList<BuddyVO> buddyList = new ArrayList<BuddyVO>();
    /**
     * Public and cleared by reset; this class adds nothing to it.
     */
    public ArrayList<BuddyVO> createBuddyList = new ArrayList<BuddyVO>();
    /**
     * Ordered group list; list position is what getGroup(int), addGroup(index) and moveGroup work
     * with, and setGroupList can swap the whole object.
     */
    private ArrayList<GroupVO> groupList = new ArrayList<GroupVO>();
    /**
     * Index from user id to buddy, written together with buddyList by addBuddy and addBuddys;
     * removeBuddyForOrg and removeBuddyAndGroup leave it untouched, so only reset drops entries.
     */
    public HashMap<String, BuddyVO> hashMap;

    protected Buddys() {
        buddyStateList = new ArrayList<StateVO>();;
        hashMap = new HashMap<String, BuddyVO>();
    }

    /**
     * Applies addBuddy's duplicate rule to each element under one lock. If two buddies differ
     * under equals but share a user id, both go into buddyList while hashMap keeps the later one.
     */
    private void addBuddys(ArrayList<BuddyVO> buddys) {
        synchronized(buddyList) {
            for (Iterator<BuddyVO> it = buddys.iterator(); it.hasNext();) {
                BuddyVO buddyVo = it.next();
                if(buddyList.indexOf(buddyVo) < 0) {
                    buddyList.add(buddyVo);
                    hashMap.put(buddyVo.getUserId(), buddyVo);
                }
            }
        }
    }

    public static Buddys sharedInstance() {
        return buddys;
    }

    /**
     * indexOf uses BuddyVO equality, so a buddy already present is skipped and its map entry is
     * not refreshed.
     */
    public void addBuddy(BuddyVO buddyVo) {
        synchronized(buddyList) {
            if(buddyList.indexOf(buddyVo) < 0) {
                buddyList.add(buddyVo);
                hashMap.put(buddyVo.getUserId(), buddyVo);
            }
        }
    }

    /**
     * The group is updated first and outside the buddyList lock; a null group just adds the buddy
     * to the flat list and map.
     */
    public void addBuddyAndGroup(BuddyVO buddyVo, GroupVO groupVo) {
        if(groupVo != null)
            groupVo.addBuddy(buddyVo);
        addBuddy(buddyVo);
    }
    
    /**
     * Builds one contacts request with a UU node per buddy, all naming the same subgroup: gubun
     * "I" gives ADD_USER nodes with id and name, "D" gives DEL_USER nodes with id only. Any other
     * gubun appends just the closing tag, so the result is "</contacts>"; an empty buddy list
     * yields the opening and closing tags alone. Any exception, such as from a null subgroup, is
     * printed and the text built so far is returned.
     */
    public String addBuddyToSubgroup(ArrayList<BuddyVO> buddyVo, SubgroupVO group, String gubun) {
    	StringBuffer sb = new StringBuffer();
    	try {
    		if(gubun.equals("I")) {
    			sb.append("<contacts type=\"ADD_USER\">");
    			for(BuddyVO buddy : buddyVo) {
    				sb.append("<node gubun=\"UU\" group=\"" + xmlAttr(group.getSubgroupName()) + "\" id=\"" + xmlAttr(buddy.getUserId()) + "\" name=\"" + xmlAttr(buddy.getUserName()) + "\" />");
    			}
    		} else if(gubun.equals("D")) {
    			sb.append("<contacts type=\"DEL_USER\">");
    			for(BuddyVO buddy : buddyVo) {
    				sb.append("<node gubun=\"UU\" group=\"" + xmlAttr(group.getSubgroupName()) + "\" id=\"" + xmlAttr(buddy.getUserId()) + "\" />");
    			}
    		}
    		sb.append("</contacts>");
        } catch (Exception e1) {
				e1.printStackTrace();
		}

        return sb.toString();
    }

    /**
     * The group receives the whole list, then addBuddys merges it into buddyList and hashMap.
     */
    public void addBuddysAndGroup(ArrayList<BuddyVO> buddyVo, GroupVO groupVo) {
        if(groupVo != null)
            groupVo.addBuddys(buddyVo);
        addBuddys(buddyVo);
    }

    public void addGroup(GroupVO groupVo) {
        // -1 makes the two-argument addGroup append at the end.
        addGroup(groupVo, -1);
    }

    /**
     * A group already present by equality is ignored even when an index is given. An index below 0
     * appends; 0 to size inserts there and shifts later groups down; a larger index makes
     * ArrayList.add throw IndexOutOfBoundsException.
     */
    public void addGroup(GroupVO groupVo, int index) {
        synchronized(groupList) {
            if(groupList.indexOf(groupVo) < 0)
                if(index < 0)
                    groupList.add(groupVo);
                else
                    groupList.add(index, groupVo);
        }
    }

    /**
     * Caches the latest XML and reports whether it differs from the previous one. The first call
     * after construction or reset always returns true. Example: "A" then "A" returns true then
     * false; a later null stores null and returns true.
     */
    public boolean changedBuddyXml(String strBuddyxml) {
        if(buddyListXml != null)
            if(buddyListXml.equals(strBuddyxml))
                return false;
        buddyListXml = strBuddyxml;
        return true;
    }
    
    // 하위그룹 생성,삭제,수정용.
    public String createSubgroupXmlData(GroupVO group, SubgroupVO subgroup, String gubun) {
    	// Produces the same text as the single-subgroup makeXmlBuddySubgroupChanage: one GG node
    	// wrapped in ADD_GROUP, MOD_GROUP (adding oldname) or DEL_GROUP for gubun I, M or D, and
    	// "</contacts>" alone for any other value.
    	StringBuffer sb = new StringBuffer();
    	try {
    		String node = "";
    		if(gubun.equals("I")) {
    			sb.append("<contacts type=\"ADD_GROUP\">");
    			node = "<node gubun=\"GG\" id=\"\" name=\"" + xmlAttr(subgroup.getSubgroupName()) + "\" />";
    			sb.append(node);
    		}else if(gubun.equals("M")) {
    			sb.append("<contacts type=\"MOD_GROUP\">");
    			node = "<node gubun=\"GG\" id=\"\" name=\"" + xmlAttr(subgroup.getSubgroupName()) + "\" oldname = \"" + xmlAttr(subgroup.getSubgroupOldName()) +"\" />";
    			sb.append(node);
    		}else if(gubun.equals("D")) {
    			sb.append("<contacts type=\"DEL_GROUP\">");
    			node = "<node gubun=\"GG\" id=\"\" name=\"" + xmlAttr(subgroup.getSubgroupName()) + "\" />";
    			sb.append(node);
    		}
    		sb.append("</contacts>");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return sb.toString();
    }

    /**
     * Reads the map without taking the buddyList lock, unlike getBuddy(String); an unknown id
     * returns null.
     */
    public BuddyVO findBuddy(String strUserId) {
        if(hashMap != null)
            return (BuddyVO)hashMap.get(strUserId);
        else
            return null;
    }

    /**
     * A negative index returns null; an index at or past the size throws IndexOutOfBoundsException
     * from ArrayList.get.
     */
    public BuddyVO getBuddy(int index) {
        BuddyVO vo = null;
        synchronized(buddyList) {
            if(index > -1)
                vo = (BuddyVO)buddyList.get(index);
        }
        return vo;
    }

    /**
     * Same lookup as findBuddy but under the buddyList lock, so it waits for an addBuddy or
     * addBuddys in progress.
     */
    public BuddyVO getBuddy(String strUserId) {
        synchronized(buddyList) {
            return (BuddyVO)hashMap.get(strUserId);
        }
    }

    /**
     * Linear scan returning the first buddy whose getUserSipId equals sipId, or null; sipId must
     * not be null because equals is called on it.
     */
    public BuddyVO getBuddyBySipid(String sipId) {
        BuddyVO vo = null;
        synchronized(buddyList) {
            int size = buddyList.size();
            for(int i = 0; i < size; i++)
                if(sipId.equals(((BuddyVO)buddyList.get(i)).getUserSipId())) {
                    vo = (BuddyVO)buddyList.get(i);
                    break;
                }
        }
        return vo;
    }

    /**
     * getGroup gives null for a group index at or past the size, which yields null here; a buddy
     * index at or past the group's size also gives null, but a negative buddyIndex passes the size
     * check and makes get throw.
     */
    public BuddyVO getBuddyFromGroup(int groupIndex, int buddyIndex) {
        BuddyVO vo = null;
        GroupVO groupVo = getGroup(groupIndex);
        if(groupVo != null && groupVo.getBuddyList().size() > buddyIndex)
            vo = (BuddyVO)groupVo.getBuddyList().get(buddyIndex);
        return vo;
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass hashMap and the buddyList
     * lock.
     */
    public ArrayList<BuddyVO> getBuddyList() {
        return buddyList;
    }

    /**
     * Puts a | after each user id, e.g. ids kim and lee give "kim|lee|"; an empty list gives an
     * empty string.
     */
    public String getBuddyListForNS() {
        StringBuffer buff = new StringBuffer();
        synchronized(buddyList) {
            int size = buddyList.size();
            for(int i = 0; i < size; i++)
                buff.append((new StringBuilder(((BuddyVO)buddyList.get(i)).getUserId())).append("|").toString());

        }
        return buff.toString();
    }

    /**
     * Same walk as getBuddyListForNS but ends each id with a carriage return: kim and lee give
     * "kim\rlee\r".
     */
    public String getBuddyListForPS() {
        synchronized(buddyList) {
            StringBuffer buff = new StringBuffer();
            int size = buddyList.size();
            for(int i = 0; i < size; i++)
                buff.append((new StringBuilder(((BuddyVO)buddyList.get(i)).getUserId())).append("\r").toString());

            return buff.toString();
        }
    }

    /**
     * Parses searchName as an XML document with a SAX reader and returns the list SearchXmlHandler
     * collects. An empty string returns an empty list at once; searchName must not be null since
     * equals is called on it first. The text passes through
     * CmmStringUtil.preventXmlReservedWordParseError before parsing, and any parser or parse error
     * is printed and rethrown to the caller.
     */
    public ArrayList<BuddyVO> getBuddyListFromXml(LoginUserVO loginUserVo, Servers servers, String searchName) throws IOException, ParserConfigurationException, SAXException {
        ArrayList<BuddyVO> arraybuddylist = new ArrayList<BuddyVO>();
        if (searchName.equals("")) 
        	return arraybuddylist;
        try {
            searchName = CmmStringUtil.preventXmlReservedWordParseError(searchName);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // 외부 엔티티는 읽지 않는다.
            try {
                // Both flags are set on this reader before parse, so they apply to the document
                // parsed below.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // 지원하지 않는 파서는 기본 설정으로 진행.
            }
            StringReader stringReader = new StringReader(searchName);
            InputSource inputSource = new InputSource(stringReader);
            // The handler must be registered before parse; it gathers the nodes that getNodeList
            // returns once parse finishes.
            SearchXmlHandler handler = new SearchXmlHandler();
            xmlReader.setContentHandler(handler);
            xmlReader.parse(inputSource);
            return handler.getNodeList();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }   
    }

    public int getBuddySize() {
        synchronized(buddyList) {
            return buddyList.size();
        }
    }

    /**
     * Returns null when the index is at or past the size; a negative index reaches get and throws.
     * No lock is taken here, unlike addGroup and removeGroup.
     */
    public GroupVO getGroup(int index) {
        if(groupList.size() > index)
            return (GroupVO)groupList.get(index);
        else
            return null;
    }

    /**
     * Returns the first group whose equalsId accepts groupId; resetting group to null after each
     * miss makes a full miss return null.
     */
    public GroupVO getGroup(String groupId) {
        GroupVO group = null;
        int size = groupList.size();
        for(int i = 0; i < size; i++) {
            group = (GroupVO)groupList.get(i);
            if(group.equalsId(groupId))
                return group;
            group = null;
        }

        return group;
    }

    /**
     * Same scan as getGroup(String) using equalsName; removeGroup(String) relies on it.
     */
    public GroupVO getGroupByName(String name) {
        GroupVO group = null;
        int size = groupList.size();
        for(int i = 0; i < size; i++) {
            group = (GroupVO)groupList.get(i);
            if(group.equalsName(name))
                return group;
            group = null;
        }

        return group;
    }

    /**
     * Returns -1 when the group is absent by equality.
     */
    public int getGroupIndex(GroupVO e) {
        synchronized(groupList) {
            return groupList.indexOf(e);
        }
    }

    /**
     * Returns the live list; after setGroupList this is the list the caller passed in.
     */
    public ArrayList<GroupVO> getGroupList() {
        return groupList;
    }

    /**
     * Names come out in list order, duplicates kept.
     */
    public ArrayList<String> getGroupNameList() {
        ArrayList<String> nameList = new ArrayList<String>();
        for (GroupVO groupVO : groupList) {
        	nameList.add(groupVO.getGroupName());
		}

        return nameList;
    }

    /**
     * Position of the first buddy in the given list whose user id equals buddyId, else -1; it
     * works on any list and takes no lock. A buddy with a null user id throws
     * NullPointerException.
     */
    public int getIndex(ArrayList<BuddyVO> buddyVo, String buddyId) {
        int size = buddyVo.size();
        for(int i = 0; i < size; i++)
            if(((BuddyVO)buddyVo.get(i)).getUserId().equals(buddyId))
                return i;

        return -1;
    }

    public int getIndexOfBuddy(BuddyVO buddyVo) {
        synchronized(buddyList) {
            return buddyList.indexOf(buddyVo);
        }
    }

    /**
     * The argument is matched against getUserId, not getUserSipId, so this returns the first index
     * whose user id equals it, or -1.
     */
    public int getIndexOfBuddy(String sipId) {
        synchronized(buddyList) {
            int index = -1;
            int size = buddyList.size();
            for(int i = 0; i < size; i++)
                if(sipId.equals(((BuddyVO)buddyList.get(i)).getUserId())) {
                    index = i;
                    break;
                }

            return index;
        }
    }
    
    /**
     * One UU node for a single buddy: "I" wraps it in ADD_USER with id and name, "D" in DEL_USER
     * with id only; makeXmlSubBuddysChange gives the same text for the same arguments.
     */
    public String handleBuddyInSubgroup(BuddyVO buddyVo, SubgroupVO group, String gubun) {
    	StringBuffer sb = new StringBuffer();
    	try {
    		String node = "";
    		if(gubun.equals("I")) {
    			sb.append("<contacts type=\"ADD_USER\">");
    			node = "<node gubun=\"UU\" group=\"" + xmlAttr(group.getSubgroupName()) + "\" id=\"" + xmlAttr(buddyVo.getUserId()) + "\" name=\"" + xmlAttr(buddyVo.getUserName()) + "\" />";
    			sb.append(node);
    		}else if(gubun.equals("D")) {
    			sb.append("<contacts type=\"DEL_USER\">");
    			node = "<node gubun=\"UU\" group=\"" + xmlAttr(group.getSubgroupName()) + "\" id=\"" + xmlAttr(buddyVo.getUserId()) + "\" />";
    			sb.append(node);
    		}
    		sb.append("</contacts>");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return sb.toString();
    }

    /**
     * Produces the pipe form of getBuddyListForNS for any given list: ids a and b give "a|b|"; no
     * escaping and no lock.
     */
    public String makeBuddyListXml(ArrayList<BuddyVO> buddyVO) {
        StringBuffer buffer = new StringBuffer();
        int size = buddyVO.size();
        for(int i = 0; i < size; i++)
            buffer.append(((BuddyVO)buddyVO.get(i)).getUserId() + "|");

        return buffer.toString();
    }

    /**
     * Serializes groupList as nested nodes with empty buddy names. Example: group Team holding
     * buddy kim and subgroup Sub holding lee gives <contacts type="P" name =""><node gubun="G"
     * id="" name="Team"><node gubun="U" id="kim" name=""/><node gubun="GG" id="" name="Sub"><node
     * gubun="UU" id="lee" name=""/></node></node></contacts>.
     */
    public String makeBuddyXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<contacts type=\"P\" name =\"\">");
        for (GroupVO group: groupList) {
            buffer.append((new StringBuilder("<node gubun=\"G\" id=\"\" name=\"")).append(xmlAttr(group.getGroupName())).append("\">").toString());
            for (BuddyVO buddy: group.getBuddyList())
                buffer.append((new StringBuilder("<node gubun=\"U\" id=\"")).append(xmlAttr(buddy.getUserId())).append("\" name=\"").append("\"").append("/>").toString());
            
            // 서브그룹 추가
            for(SubgroupVO subgroup : group.getSubgroupList()) {
            	// Subgroup nodes nest inside their parent G node after its direct buddies, and
            	// each closes before the next one opens.
            	buffer.append((new StringBuilder("<node gubun=\"GG\" id=\"\" name=\"")).append(xmlAttr(subgroup.getSubgroupName())).append("\">").toString());
            	for(BuddyVO subBuddy : subgroup.getSubgroupBuddyList() )
            		buffer.append((new StringBuilder("<node gubun=\"UU\" id=\"")).append(xmlAttr(subBuddy.getUserId())).append("\" name=\"").append("\"").append("/>").toString());
            	
            	buffer.append("</node>");
            }
            // Closes the G node opened above only after its buddies and subgroups are written.
            buffer.append("</node>");
        }

        buffer.append("</contacts>");
        String logMsg = (new StringBuilder("makeBuddyXml -> ")).append(buffer.toString()).toString();
        return buffer.toString();
    }

    //그룹 생성,삭제,수정용.
    public String makeXmlBuddyGroupChanage(GroupVO group, String gubun) {
    	// Gubun I, M and D map to ADD_GROUP, MOD_GROUP and DEL_GROUP, each with a single G node;
    	// only M adds oldname from getGroupOldName. Any other value yields "</contacts>" alone.
    	StringBuffer sb = new StringBuffer();
    	try {
    		String node = "";
    		if(gubun.equals("I")) {
    			sb.append("<contacts type=\"ADD_GROUP\">");
    			node = "<node gubun=\"G\" id=\"\" name=\"" + xmlAttr(group.getGroupName()) + "\" />";
    			sb.append(node);
    		}else if(gubun.equals("M")) {
    			sb.append("<contacts type=\"MOD_GROUP\">");
    			node = "<node gubun=\"G\" id=\"\" name=\"" + xmlAttr(group.getGroupName()) + "\" oldname = \"" + xmlAttr(group.getGroupOldName()) +"\" />";
    			sb.append(node);
    		}else if(gubun.equals("D")) {
    			sb.append("<contacts type=\"DEL_GROUP\">");
    			node = "<node gubun=\"G\" id=\"\" name=\"" + xmlAttr(group.getGroupName()) + "\" />";
    			sb.append(node);
    		}
    		sb.append("</contacts>");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return sb.toString();
    }
    
    // 멀티 그룹 생성,삭제,수정용.
    public String makeXmlBuddyGroupChanage(ArrayList<GroupVO> group, String gubun) {
    	// The opening tag is chosen once, then the loop picks each node by the same gubun test, so
    	// every node shares one action. An empty list gives just the opening and closing tags; an
    	// unknown gubun leaves node empty and only "</contacts>" comes out.
    	StringBuffer sb = new StringBuffer();
    	try {
    		String node = "";
    		String first = "";
    		if(gubun.equals("I")) {
    			first ="<contacts type=\"ADD_GROUP\">";
    			sb.append(first);
    		}else if(gubun.equals("M")) {
    			first ="<contacts type=\"MOD_GROUP\">";
    			sb.append(first);
    		}else if(gubun.equals("D")) {
    			first ="<contacts type=\"DEL_GROUP\">";
    			sb.append(first);
    		}
    			for(GroupVO grp : group) {
    				if(gubun.equals("I")) {
    					node = "<node gubun=\"G\" id=\"\" name=\"" + xmlAttr(grp.getGroupName()) + "\" />";
    				}else if(gubun.equals("M")) {
    					node = "<node gubun=\"G\" id=\"\" name=\"" + xmlAttr(grp.getGroupName()) + "\" oldname = \"" + xmlAttr(grp.getGroupOldName()) +"\" />";
    				}else if(gubun.equals("D")) {
    					node = "<node gubun=\"G\" id=\"\" name=\"" + xmlAttr(grp.getGroupName()) + "\" />";
    				}
    				sb.append(node);
    			}
    			sb.append("</contacts>");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return sb.toString();
    }
    
    // 단일 서브그룹 생성,삭제,수정용.
    public String makeXmlBuddySubgroupChanage(SubgroupVO subgroup, String gubun) {
    	// Same layout as the single-group form, but with GG nodes and subgroup names.
    	StringBuffer sb = new StringBuffer();
    	try {
    		String node = "";
    		if(gubun.equals("I")) {
    			sb.append("<contacts type=\"ADD_GROUP\">");
    			node = "<node gubun=\"GG\" id=\"\" name=\"" + xmlAttr(subgroup.getSubgroupName()) + "\" />";
    			sb.append(node);
    		}else if(gubun.equals("M")) {
    			sb.append("<contacts type=\"MOD_GROUP\">");
    			node = "<node gubun=\"GG\" id=\"\" name=\"" + xmlAttr(subgroup.getSubgroupName()) + "\" oldname = \"" + xmlAttr(subgroup.getSubgroupOldName()) +"\" />";
    			sb.append(node);
    		}else if(gubun.equals("D")) {
    			sb.append("<contacts type=\"DEL_GROUP\">");
    			node = "<node gubun=\"GG\" id=\"\" name=\"" + xmlAttr(subgroup.getSubgroupName()) + "\" />";
    			sb.append(node);
    		}
    		sb.append("</contacts>");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return sb.toString();
    }
    
    // 멀티 서브그룹 생성,삭제,수정용.
    public String makeXmlBuddySubgroupChanage(ArrayList<SubgroupVO> subgroup, String gubun) {
    	// Same loop as the multi-group form, writing GG nodes from subgroup names.
    	StringBuffer sb = new StringBuffer();
    	try {
    		String node = "";
    		String first = "";
    		if(gubun.equals("I")) {
    			first = "<contacts type=\"ADD_GROUP\">";
    			sb.append(first);
    		}else if(gubun.equals("M")) {
    			first = "<contacts type=\"MOD_GROUP\">";
    			sb.append(first);
    		}else if(gubun.equals("D")) {
    			first = "<contacts type=\"DEL_GROUP\">";
    			sb.append(first);
    		}
    			for(SubgroupVO sub : subgroup) {
    				if(gubun.equals("I")) {
    					node = "<node gubun=\"GG\" id=\"\" name=\"" + xmlAttr(sub.getSubgroupName()) + "\" />";
    				}else if(gubun.equals("M")) {
    					node = "<node gubun=\"GG\" id=\"\" name=\"" + xmlAttr(sub.getSubgroupName()) + "\" oldname = \"" + xmlAttr(sub.getSubgroupOldName()) +"\" />";
    				}else if(gubun.equals("D")) {
    					node = "<node gubun=\"GG\" id=\"\" name=\"" + xmlAttr(sub.getSubgroupName()) + "\" />";
    				}
    				sb.append(node);
    			}
    			sb.append("</contacts>");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return sb.toString();
    }
    
    // 단일 버디 생성,삭제용.
    public String makeXmlBuddysChange(BuddyVO buddyVo, GroupVO group, String gubun) {
    	// One U node naming the group by name: "I" includes the buddy name, "D" carries id only.
    	StringBuffer sb = new StringBuffer();
    	try {
    		String node = "";
    		if(gubun.equals("I")) {
    			sb.append("<contacts type=\"ADD_USER\">");
    			node = "<node gubun=\"U\" group=\"" + xmlAttr(group.getGroupName()) + "\" id=\"" + xmlAttr(buddyVo.getUserId()) + "\" name=\"" + xmlAttr(buddyVo.getUserName()) + "\" />";
    			sb.append(node);
    		}else if(gubun.equals("D")) {
    			sb.append("<contacts type=\"DEL_USER\">");
    			node = "<node gubun=\"U\" group=\"" + xmlAttr(group.getGroupName()) + "\" id=\"" + xmlAttr(buddyVo.getUserId()) + "\" />";
    			sb.append(node);
    		}
    		sb.append("</contacts>");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return sb.toString();
    }
    
    // 멀티일때 사용.
    public String makeXmlBuddysChange(ArrayList<BuddyVO> buddyVo, GroupVO group, String gubun) {
    	// Every node names the same group; an empty buddy list yields only the wrapping tags.
    	StringBuffer sb = new StringBuffer();
    	try {
    		if(gubun.equals("I")) {
    			sb.append("<contacts type=\"ADD_USER\">");
    			for(BuddyVO buddy : buddyVo) {
    				sb.append("<node gubun=\"U\" group=\"" + xmlAttr(group.getGroupName()) + "\" id=\"" + xmlAttr(buddy.getUserId()) + "\" name=\"" + xmlAttr(buddy.getUserName()) + "\" />");
    			}
    		}else if(gubun.equals("D")) {
    			sb.append("<contacts type=\"DEL_USER\">");
    			for(BuddyVO buddy : buddyVo) {
    				sb.append("<node gubun=\"U\" group=\"" + xmlAttr(group.getGroupName()) + "\" id=\"" + xmlAttr(buddy.getUserId()) + "\" />");
    			}
    		}
    		sb.append("</contacts>");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return sb.toString();
    }
    
    // 하위그룹의 친구 추가,삭제시 사용될 xml data
    public String makeXmlSubBuddysChange(BuddyVO buddyVo, SubgroupVO group, String gubun) {
    	StringBuffer sb = new StringBuffer();
    	try {
    		if(gubun.equals("I")) {
    			sb.append("<contacts type=\"ADD_USER\">");
    			sb.append("<node gubun=\"UU\" group=\"" + xmlAttr(group.getSubgroupName()) + "\" id=\"" + xmlAttr(buddyVo.getUserId()) + "\" name=\"" + xmlAttr(buddyVo.getUserName()) + "\" />");
    		}else if(gubun.equals("D")) {
    			sb.append("<contacts type=\"DEL_USER\">");
    			sb.append("<node gubun=\"UU\" group=\"" + xmlAttr(group.getSubgroupName()) + "\" id=\"" + xmlAttr(buddyVo.getUserId()) + "\" />");
    			
    			String gubunMsg = "makeXmlSubBuddysChange -> 변경하는 하위그룹 - " + group.getSubgroupName();
    			
    			String delMsg = "makeXmlSubBuddysChange -> 삭제하는 친구 - " + buddyVo.getUserName();
    		}
    		sb.append("</contacts>");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return sb.toString();
    	
    }

    /**
     * Takes source out, then puts it just before the target for "UP" and just after it for any
     * other direction. Example: [A,B,C] moving A below C removes A to give [B,C], finds C at 1 =
     * size-1, and appends: [B,C,A]. Moving C up to A gives [C,A,B].
     */
    public void moveGroup(GroupVO source, GroupVO targer, String direction) {
        if(source == null || targer == null)
            return;
        // addGroup and removeGroup take this same monitor again; Java monitors are reentrant, so
        // the nesting does not block and the three steps run as one unit against other groupList
        // lockers.
        synchronized(groupList) {
            removeGroup(source);
            // The index is read after removal, so it reflects the list without source. A target
            // absent from the list gives -1: "UP" then appends, and otherwise source goes to the
            // front, or is appended when the list is empty.
            int index = groupList.indexOf(targer);
            if(direction.equals("UP")) {
                addGroup(source, index);
            } else if(index == groupList.size() - 1)
                addGroup(source);
            else
                addGroup(source, index + 1);
        }
    }

    /**
     * Sums the buddy counts of all groups and reports whether adding count more would go past
     * MAX_GROUPBUDDY_COUNT (100). Example: groups holding 60 and 35 buddies with
     * count 6 gives 101, which returns true; count 5 gives 100, which returns false.
     */
    public boolean overMaxBuddyCount(int count) {
        // Reads groupList and each group's count without any lock.
        int n = 0;
        for(Iterator<GroupVO> it = groupList.iterator(); it.hasNext();) {
            GroupVO group = it.next();
            n += group.getBuddyCount();
        }
        if(n + count > MAX_GROUPBUDDY_COUNT)
            return true;
        else
            return false;
    }

    /**
     * Removes the buddy from the group only; it stays in buddyList and hashMap, so findBuddy still
     * returns it.
     */
    public void removeBuddyAndGroup(BuddyVO buddyVo, GroupVO groupVo) {
        groupVo.removeBuddy(buddyVo);
    }

    /**
     * Drops every buddy whose getBuddyFrom() is 1 from buddyList; hashMap keeps their entries.
     */
    public void removeBuddyForOrg() {
        synchronized(buddyList) {
            ArrayList<BuddyVO> tempList = new ArrayList<BuddyVO>();
            // Matches are collected first and removed afterwards, because removing from buddyList
            // while iterating it would throw ConcurrentModificationException.
            for(Iterator<BuddyVO> it = buddyList.iterator(); it.hasNext();) {
                BuddyVO buddy = it.next();
                if(buddy.getBuddyFrom() == 1)
                    tempList.add(buddy);
            }

            buddyList.removeAll(tempList);
            tempList.clear();
        }
    }

    /**
     * Finds the group by equality and removes it; an absent group is ignored.
     */
    public void removeGroup(GroupVO groupVo) {
        synchronized(groupList) {
            int index = groupList.indexOf(groupVo);
            if(index > -1)
                groupList.remove(index);
        }
    }

    /**
     * Resolves the name through getGroupByName; an unknown name does nothing.
     */
    public void removeGroup(String groupName) {
        GroupVO groupVo = getGroupByName(groupName);
        if(groupVo != null)
            removeGroup(groupVo);
    }

    /**
     * Clears each collection in place rather than replacing it, so lists already handed out by
     * getBuddyList or getGroupList become empty too; no lock is taken. Clearing buddyListXml makes
     * the next changedBuddyXml return true.
     */
    public void reset() {
        groupList.clear();
        buddyList.clear();
        createBuddyList.clear();
        buddyStateList.clear();
        hashMap.clear();
        buddyListXml = null;
    }

    /**
     * Stores the caller's list itself; later groupList locks use this new object, and later edits
     * by the caller show up here.
     */
    public void setGroupList(ArrayList<GroupVO> groupList) {
        this.groupList = groupList;
    }

    public void sortGroupList() {
        GroupVO group;
        // The loop's update clause runs after each body step, so every group is sorted right after
        // it is fetched; an empty list runs neither.
        for(Iterator<GroupVO> it = getGroupList().iterator(); it.hasNext(); group.sortBuddyList())
            group = it.next();
    }

    /**
     * Emits two nodes for one buddy in one request: a U node under groupVo's name and a UU node
     * under the subgroup's name. Only the U node of "I" carries the buddy name. Both branches read
     * groupVo and group, so a null in either is printed as an exception and the partial text
     * returned.
     */
    public String updateBuddyDataXml(BuddyVO buddyVo, GroupVO groupVo, SubgroupVO group, String gubun) {
    	StringBuffer sb = new StringBuffer();
    	try {
    		String node;
    		if(gubun.equals("I")) {
    			sb.append("<contacts type=\"ADD_USER\">");
    			node = "<node gubun=\"U\" group=\"" + xmlAttr(groupVo.getGroupName()) + "\" id=\"" + xmlAttr(buddyVo.getUserId()) + "\" name=\"" + xmlAttr(buddyVo.getUserName()) + "\" />";
    			sb.append(node);
    			node = "<node gubun=\"UU\" group=\"" + xmlAttr(group.getSubgroupName()) + "\" id=\"" + xmlAttr(buddyVo.getUserId()) + "\" />";
    			sb.append(node);
    		} else if(gubun.equals("D")) {
    			sb.append("<contacts type=\"DEL_USER\">");
    			node = "<node gubun=\"U\" group=\"" + xmlAttr(groupVo.getGroupName()) + "\" id=\"" + xmlAttr(buddyVo.getUserId()) + "\" />";
    			sb.append(node);
    			node = "<node gubun=\"UU\" group=\"" + xmlAttr(group.getSubgroupName()) + "\" id=\"" + xmlAttr(buddyVo.getUserId()) + "\" />";
    			sb.append(node);
    		}
    		sb.append("</contacts>");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return sb.toString();
    }

    /**
     * Escapes the five XML special characters so names and ids can sit inside double-quoted
     * attributes. Example: a"b&c becomes a&quot;b&amp;c. A null input returns null, and string
     * concatenation then writes the text "null" into the attribute.
     */
    static String xmlAttr(String value) {
        if(value == null)
            return null;
        StringBuilder out = new StringBuilder(value.length());
        for(int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // The apostrophe is escaped too, so the result also fits single-quoted attributes.
            switch(c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
