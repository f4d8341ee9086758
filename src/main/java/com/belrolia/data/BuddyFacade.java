/*
 * Keeps the shared Buddys store in step with contact data from the server, and builds the XML sent
 * back when groups or buddies are saved. Inbound paths either replace the whole group list
 * (addGroupFromNodeList, or addGroupFromXML via BuddyXmlHandler) or apply one typed change set
 * (changeGroupAndBuddyFromXml). Status paths update BuddyVO objects already in the store, in
 * place. The save builders walk the store's current group list and emit a complete contacts tree
 * with the requested change folded in, not a delta. Most methods read and mutate the one store
 * object fetched in the constructor.
 */
package com.belrolia.data;

import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.XmlParser;

import app.filetransfer.PresentationTask;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerConfigurationException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BuddyFacade {
	@SuppressWarnings("unused")
	private final String TAG = "BuddyFacade";
	/**
	 * Fetched once from Buddys.sharedInstance() at construction; every method that touches groups
	 * or buddies works on this one object.
	 */
	private Buddys buddyInfo;

	public BuddyFacade() {
		buddyInfo = Buddys.sharedInstance();
	}

	/**
	 * Inserts a <group_node> opening tag right after the first match of the contacts pattern, or
	 * returns "" when there is none. Because .* is greedy within a line, the match runs to the
	 * last ' name ="">' on that line.
	 */
	private String makeNewXML(String parseXMLText) {
		StringBuffer newXML = new StringBuffer();
		String pattern = "<contacts .* name =\"\">";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(parseXMLText);

		if (m.find()) {
			newXML.append(CmmStringUtil.replaceString(parseXMLText, m.group(0), m.group(0) + "<group_node>"));
		} else
			return "";

		return newXML.toString();
	}

	/**
	 * name : addGroupFromNodeList method : 그룹정보 수신시
	 */

	public boolean addGroupFromNodeList(NodeList childNodes) {
		// Rebuilds the group list from a flat sequence of nodes, where each user node belongs to
		// the group node that came before it.
		Node childNode;
		NamedNodeMap attributes;
		GroupVO newBuddyGroup = null;

		// id, name and isGroup are not reset per node, so a node missing a gubun, id or name
		// attribute inherits the previous node's value.
		String id = "";
		String name = "";
		boolean isGroup = false;

		// Clearing first makes this a full replacement; a failure partway leaves the store with
		// only the groups added so far.
		try {
			// 기존 그룹 정보를 초기화한다.
			buddyInfo.getGroupList().clear();

			for (int i = 0; i < childNodes.getLength(); i++) {
				childNode = childNodes.item(i);
				attributes = childNode.getAttributes();

				for (int j = 0; j < attributes.getLength(); j++) {
					Node attrNode = attributes.item(j);

					if (attrNode.getNodeName().equals("gubun")) {
						if (attrNode.getNodeValue().equals("G")) {
							isGroup = true;

						} else if (attrNode.getNodeValue().equals("U")) {
							isGroup = false;
						}
					} else if (attrNode.getNodeName().equals("id")) {
						id = attrNode.getNodeValue();
					} else if (attrNode.getNodeName().equals("name")) {
						name = attrNode.getNodeValue();
					}
				}

				// A user node seen before any group node is passed to addBuddyAndGroup with
				// newBuddyGroup still null.
				if (isGroup) {
					newBuddyGroup = new GroupVO(name);
					buddyInfo.addGroup(newBuddyGroup);

				} else {
					// An existing BuddyVO is reused, so the same object can belong to several
					// groups.
					BuddyVO buddy = buddyInfo.getBuddy(id);

					if (buddy == null) {
						buddy = new BuddyVO(id, name, 0);
					}

					buddyInfo.addBuddyAndGroup(buddy, newBuddyGroup);
				}
			}

			// Sorting happens once, after all nodes are added, so the insertion order above does
			// not matter to callers.
			buddyInfo.sortGroupList();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 그룹폴더 XML 데이터 수신시 해당 그룹정보 생성
	 * 
	 * @param buddyGroupInfoData
	 *            그룹정보 XML 데이터
	 */
	public boolean addGroupFromXML(String buddyGroupInfoData) throws IOException, ParserConfigurationException,
			SAXException {
		// An empty string returns false without touching the store; a null argument throws
		// NullPointerException from equals.
		if (buddyGroupInfoData.equals(""))
			return false;

		try {
			// XML을 파싱한다.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// These three features keep the parser from loading external entities or DTDs, so only
			// the given string is read.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			BuddyXmlHandler xmlParser = new BuddyXmlHandler();
			xr.setContentHandler(xmlParser);
			// During the parse BuddyXmlHandler also creates and registers any buddy it doesn't
			// find, so the store changes even before setGroupList.
			xr.parse(new InputSource(new StringReader(buddyGroupInfoData)));

			// 그룹정보를 추출한다.
			ArrayList groupList = xmlParser.getNodeList();
			Iterator iter = groupList.iterator();
			ArrayList<SubgroupVO> tempList;
			GroupVO tempGroup;

			while (iter.hasNext()) {
				tempGroup = (GroupVO) iter.next();
				tempList = tempGroup.getSubgroupList();
				Iterator<SubgroupVO> subgroupIter = tempList.iterator();

				while (subgroupIter.hasNext()) {
					tempGroup.addSubgroup(subgroupIter.next());
				}
			}

			// The parsed list replaces the store's groups outright instead of being merged with
			// them.
			buddyInfo.setGroupList(groupList);
			buddyInfo.sortGroupList();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 그룹폴더 XML 데이터 수신시 해당 그룹정보 변경
	 * 
	 * @param buddyGroupInfoData
	 *            그룹정보 XML 데이터
	 */
	public boolean changeGroupAndBuddyFromXml(String buddyGroupInfoData) throws IOException,
			ParserConfigurationException, TransformerConfigurationException, SAXException {
		// Same empty-string and null behaviour as addGroupFromXML.
		if (buddyGroupInfoData.equals(""))
			return false;

		try {
			// xml을 파싱한다.
			String parsedXml = "<root>" + buddyGroupInfoData + "</root>";
			XmlParser xmlParser = new XmlParser();
			xmlParser.domParse(parsedXml);

			// When there is no contacts element, the try block is left and the method returns
			// false at the end.
			Node contactNode = xmlParser.getNode("contacts");

			if (contactNode != null) {
				String contactType = xmlParser.readAttribute(contactNode, "type");

				// The exact type is matched below. A type such as ADD_X_GROUP passes this check
				// but matches no branch, so nothing changes and the method still returns true.
				if (contactType.endsWith("GROUP") || contactType.endsWith("USER")) {
					NodeList nodeList = contactNode.getChildNodes();
					Node childNode;
					int length = nodeList.getLength();
					// Collects only buddies created by ADD_USER in this call, for the event posted
					// after the loop.
					ArrayList<BuddyVO> pushBuddyList = new ArrayList();

					for (int i = 0; i < length; i++) {
						childNode = nodeList.item(i);

						// Filtering on the name "node" skips whitespace text nodes and any other
						// child elements.
						if (childNode.getNodeName().equals("node")) {
							// 그룹을 추가한다.
							if (contactType.equals("ADD_GROUP")) {
								GroupVO group = new GroupVO(xmlParser.readAttribute(childNode, "name"));

								buddyInfo.addGroup(group);
							}
							// 그룹명을 변경한다.
							else if (contactType.equals("MOD_GROUP")) {
								String oldGroupName = xmlParser.readAttribute(childNode, "oldname");
								String newGroupName = xmlParser.readAttribute(childNode, "name");
								GroupVO oldGroup = buddyInfo.getGroupByName(oldGroupName);

								if (oldGroup != null) {
									oldGroup.setGroupName(newGroupName);
								}

							}
							// 그룹을 삭제한다.
							else if (contactType.equals("DEL_GROUP")) {
								String delGroupName = xmlParser.readAttribute(childNode, "name");
								GroupVO delGroup = buddyInfo.getGroupByName(delGroupName);

								if (delGroup != null) {
									buddyInfo.removeGroup(delGroup);
								}
							}
							// 그룹의 위치를 이동한다.
							else if (contactType.equals("MOVE_GROUP")) {
								String srcGroupName = xmlParser.readAttribute(childNode, "srcname");
								String tgtGroupName = xmlParser.readAttribute(childNode, "tgtname");
								String direction = xmlParser.readAttribute(childNode, "direction");
								GroupVO srcGroup = buddyInfo.getGroupByName(srcGroupName);
								GroupVO tgtGroup = buddyInfo.getGroupByName(tgtGroupName);

								// The two groups are passed as looked up, without the null check
								// that MOD_GROUP and DEL_GROUP apply.
								buddyInfo.moveGroup(srcGroup, tgtGroup, direction);

							}
							// 버디를 추가한다.
							else if (contactType.equals("ADD_USER")) {
								String groupName = xmlParser.readAttribute(childNode, "group");
								String userId = xmlParser.readAttribute(childNode, "id");
								String userName = xmlParser.readAttribute(childNode, "name");
								BuddyVO buddy = buddyInfo.getBuddy(userId);

								// A buddy created here is queued for the event even when the named
								// group isn't found and the buddy gets attached nowhere.
								if (buddy == null) {
									buddy = new BuddyVO(userId, userName, 0);
									pushBuddyList.add(buddy);
								}

								GroupVO group = buddyInfo.getGroupByName(groupName);

								if (group != null) {
									buddyInfo.addBuddyAndGroup(buddy, group);
								}
							}
							// 버디를 삭제한다.
							else if (contactType.equals("DEL_USER")) {
								String groupName = xmlParser.readAttribute(childNode, "group");
								String userId = xmlParser.readAttribute(childNode, "id");
								BuddyVO buddy = buddyInfo.getBuddy(userId);
								GroupVO group = buddyInfo.getGroupByName(groupName);

								buddyInfo.removeBuddyAndGroup(buddy, group);
							}
							// 버디를 이동한다.
							else if (contactType.equals("MOVE_USER")) {
								String oldGroupName = xmlParser.readAttribute(childNode, "oldgroup");
								String newGroupName = xmlParser.readAttribute(childNode, "group");
								String userId = xmlParser.readAttribute(childNode, "id");
								BuddyVO buddy = buddyInfo.getBuddy(userId);
								GroupVO oldGroup = buddyInfo.getGroupByName(oldGroupName);
								GroupVO newGroup = buddyInfo.getGroupByName(newGroupName);
								// A move is a removal from the old group followed by an add to the
								// new one, using the same BuddyVO object.
								buddyInfo.removeBuddyAndGroup(buddy, oldGroup);
								buddyInfo.addBuddyAndGroup(buddy, newGroup);
							}
						}
					}

					// 새로 추가된 버디 목록을 이벤트로 전달한다.
					if (pushBuddyList.size() > 0) {
						PresentationTask.Event e = new PresentationTask.Event(32);
						e.param1 = pushBuddyList;
						PresentationTask.getInstance().postEvent(e);
					}
				}

				// True means a contacts element was found, not that any change was applied.
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return false;
	}

	/**
	 * 그룹저장시 그룹정보 생성
	 * 
	 * @param action
	 *            작업타입
	 */
	public String getBuddyGroupXmlForSave(String action, GroupVO buddyInfo, String newGroupName) {
		// The buddyInfo parameter shadows the field, so the store is reached through
		// this.buddyInfo. The result always lists every remaining group with its members.
		StringBuffer buffer = new StringBuffer();
		ArrayList<GroupVO> groupList = this.buddyInfo.getGroupList();
		int groupCount = groupList.size();

		// The root tag has the shape that makeNewXML's pattern matches.
		buffer.append("<contacts type=\"P\" name =\"\">");

		// 그룹추가
		if (action.equals("I")) {
			// "I" writes every existing group with its buddy ids, then appends the new group last
			// with no members.
			for (int i = 0; i < groupCount; i++) {
				// Group names are XML-escaped here; user ids are concatenated as they are.
				buffer.append("<node gubun=\"G\" id=\"\" name=\"" + Buddys.xmlAttr(groupList.get(i).getGroupName()) + "\">");
				ArrayList<BuddyVO> buddyList = groupList.get(i).getBuddyList();
				int buddyCount = buddyList.size();

				for (int j = 0; j < buddyCount; j++)
					buffer.append("<node gubun=\"U\" id=\"" + buddyList.get(j).getUserId() + "\" name=\"\"/>");

				buffer.append("</node>");
			}

			buffer.append("<node gubun=\"G\" id=\"\" name=\"" + Buddys.xmlAttr(newGroupName) + "\">" + "</node>");
		}
		// 그룹수정
		else if (action.equals("M")) {
			for (int i = 0; i < groupCount; i++) {
				// "M" matches by group code rather than name and swaps in only the new name;
				// members stay as they are.
				if (groupList.get(i).getGroupCode().equals(buddyInfo.getGroupCode()))
					buffer.append("<node gubun=\"G\" id=\"\" name=\"" + Buddys.xmlAttr(newGroupName) + "\">");
				else
					buffer.append("<node gubun=\"G\" id=\"\" name=\"" + Buddys.xmlAttr(groupList.get(i).getGroupName()) + "\">");

				ArrayList<BuddyVO> buddyList = groupList.get(i).getBuddyList();
				int buddyCount = buddyList.size();

				for (int j = 0; j < buddyCount; j++)
					buffer.append("<node gubun=\"U\" id=\"" + buddyList.get(j).getUserId() + "\" name=\"\"/>");

				buffer.append("</node>");
			}
		}
		// 그룹삭제
		else if (action.equals("D")) {
			for (int i = 0; i < groupCount; i++) {
				// "D" leaves out the group whose code matches, together with all its buddies.
				if (groupList.get(i).getGroupCode().equals(buddyInfo.getGroupCode())) {
					continue;
				} else {
					buffer.append("<node gubun=\"G\" id=\"\" name=\"" + Buddys.xmlAttr(groupList.get(i).getGroupName()) + "\">");
					ArrayList<BuddyVO> buddyList = groupList.get(i).getBuddyList();
					int buddyCount = buddyList.size();

					for (int j = 0; j < buddyCount; j++)
						buffer.append("<node gubun=\"U\" id=\"" + buddyList.get(j).getUserId() + "\" name=\"\"/>");

					buffer.append("</node>");
				}
			}
		}

		// For any action other than I, M or D the result is just the empty root element pair.
		buffer.append("</contacts>");

		return buffer.toString();
	}

	/**
	 * 버디저장시 그룹정보 생성
	 * 
	 * @param action
	 *            작업타입
	 */
	public String getBuddyXmlForSave(String action, GroupVO selectedGroup, ArrayList<BuddyVO> selectedBuddyList) {
		// Builds the full tree with the selected buddies added to, or removed from, the group
		// whose code matches selectedGroup.
		StringBuffer buffer = new StringBuffer();
		ArrayList<GroupVO> groupList = this.buddyInfo.getGroupList();

		buffer.append("<contacts type=\"P\" name =\"\">");

		// 버디추가
		if (action.equals("I")) {
			for (GroupVO group : groupList) {
				buffer.append("<node gubun=\"G\" id=\"\" name=\"" + Buddys.xmlAttr(group.getGroupName()) + "\">");
				for (BuddyVO buddy : group.getBuddyList()) {
					buffer.append("<node gubun=\"U\" id=\"" + buddy.getUserId() + "\" name=\"\"/>");
				}

				// The selected buddies are appended after the group's current members without a
				// duplicate check, so a buddy already in that group is written twice.
				if (group.equalsId(selectedGroup.getGroupCode())) {
					for (BuddyVO buddy : selectedBuddyList)
						buffer.append("<node gubun=\"U\" id=\"" + buddy.getUserId() + "\" name=\"\"/>");
				}

				buffer.append("</node>");
			}
		}
		// 버디삭제(버디이동도 삭제후 추가를 통해 이동됨)
		else if (action.equals("D")) {
			for (GroupVO group : groupList) {
				buffer.append("<node gubun=\"G\" id=\"\" name=\"" + Buddys.xmlAttr(group.getGroupName()) + "\">");

				// Only selectedBuddyList.get(0) is compared. If the list is empty and a group
				// matches, get(0) throws IndexOutOfBoundsException.
				if (group.equalsId(selectedGroup.getGroupCode())) {
					BuddyVO firstBuddy = selectedBuddyList.get(0);

					for (BuddyVO buddy : group.getBuddyList()) {
						if (!buddy.equalsId(firstBuddy.getUserId()))
							buffer.append("<node gubun=\"U\" id=\"" + buddy.getUserId() + "\" name=\"\"/>");
					}
				} else {
					for (BuddyVO buddy : group.getBuddyList())
						buffer.append("<node gubun=\"U\" id=\"" + buddy.getUserId() + "\" name=\"\"/>");
				}

				buffer.append("</node>");
			}
		}

		buffer.append("</contacts>");

		return buffer.toString();
	}

	/**
	 * 선택한 버디가 포함되어있는 그룹 목록을 생성
	 * 
	 * @param userId
	 *            버디 사용자 ID
	 * @return ArrayList<GroupVO>
	 */
	public ArrayList<GroupVO> getGroupListIncludedSelectedBuddy(String userId) {
		// Keeps store order. getBuddyIndex returning 0 or more means the user is a member; the
		// next method takes the complement, so the two results partition the groups.
		ArrayList<GroupVO> groups = new ArrayList<GroupVO>();
		ArrayList<GroupVO> temp = buddyInfo.getGroupList();
		int count = temp.size();
		GroupVO tempGroup;

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				tempGroup = temp.get(i);

				if (tempGroup.getBuddyIndex(userId) > -1) {
					groups.add(tempGroup);
				}
			}
		}

		return groups;
	}

	/**
	 * 선택한 버디가 포함되어있지 않은 그룹 목록을 생성
	 * 
	 * @param userId
	 *            버디 사용자 ID
	 * @return ArrayList<GroupVO>
	 */
	public ArrayList<GroupVO> getGroupListNotIncludeSelectedBuddy(String userId) {
		ArrayList<GroupVO> groups = new ArrayList<GroupVO>();
		ArrayList<GroupVO> temp = buddyInfo.getGroupList();
		int count = temp.size();
		GroupVO tempGroup;

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				tempGroup = temp.get(i);

				if (tempGroup.getBuddyIndex(userId) < 0) {
					groups.add(tempGroup);
				}
			}
		}

		return groups;
	}

	/**
	 * name : getUserIdListFromNodeList method : 노드 목록에서 사용자 ID 목록을 추출한다.
	 */

	public ArrayList<String> getUserIdListFromNodeList(NodeList childNodes) {
		// Uses the same attribute walk as addGroupFromNodeList but only collects user ids. On an
		// exception it returns null instead of rethrowing.
		Node childNode;
		NamedNodeMap attributes;

		String id = "";
		ArrayList<String> userIdList = new ArrayList<String>();
		boolean isGroup = false;

		try {
			for (int i = 0; i < childNodes.getLength(); i++) {
				childNode = childNodes.item(i);
				attributes = childNode.getAttributes();

				for (int j = 0; j < attributes.getLength(); j++) {
					Node attrNode = attributes.item(j);

					if (attrNode.getNodeName().equals("gubun")) {
						if (attrNode.getNodeValue().equals("G")) {
							isGroup = true;

						} else if (attrNode.getNodeValue().equals("U")) {
							isGroup = false;
						}
					} else if (attrNode.getNodeName().equals("id")) {
						id = attrNode.getNodeValue();
					}
				}

				// Because id carries over, a user node without an id attribute repeats the
				// previous id, which the contains check then drops. Example: ids a, (none), b give
				// [a, b].
				if (!isGroup && id != null && !userIdList.contains(id)) { // id 중복된 경우 제거
					userIdList.add(id);
				}
			}

			return userIdList;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * name : parseBuddyInfoFromXml method : 단일 버디정보를 생성한다.
	 * 
	 * @param userList
	 *            userList
	 * @return BuddyVO
	 */

	public BuddyVO parseBuddyInfoFromXml(DataList userList) {
		// Only the first Data entry is applied, through updateBuddyVO, to a new BuddyVO built with
		// the login user's id. The result is not added to the store, and an empty list yields
		// null.
		try {
			int count = userList.size();
			BuddyVO buddy = new BuddyVO(LoginUserVO.sharedInstance().getUserId(), "test", 9);

			if (count > 0) {
				Data data = (Data) userList.get(0);
				buddy.updateBuddyVO(data, LoginUserVO.sharedInstance(), Servers.sharedInstance());

			} else {
				return null;
			}

			return buddy;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same parse as addGroupFromXML, but the groups are returned rather than installed. An empty
	 * string or any exception yields null, though buddies registered during the parse stay in the
	 * store.
	 */
	public ArrayList<GroupVO> parseFromXML(String buddyGroupInfoData) {
		if (buddyGroupInfoData.equals(""))
			return null;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			BuddyXmlHandler xmlParser = new BuddyXmlHandler();

			xr.setContentHandler(xmlParser);
			xr.parse(new InputSource(new StringReader(buddyGroupInfoData)));

			ArrayList<GroupVO> groupList = xmlParser.getNodeList();
			ArrayList<SubgroupVO> subgroupList = xmlParser.getSubNodeList();
			ArrayList<SubgroupVO> groupSubgroupList;
			Iterator<GroupVO> iter = groupList.iterator();
			Iterator<SubgroupVO> subNodeIter;

			GroupVO tempGroup;
			SubgroupVO tempSubgroup;

			while (iter.hasNext()) {
				tempGroup = iter.next();
				groupSubgroupList = tempGroup.getSubgroupList();
				subNodeIter = groupSubgroupList.iterator();

				while (subNodeIter.hasNext()) {
					tempSubgroup = subNodeIter.next();
					tempGroup.addSubgroup(tempSubgroup);
					// sortBuddyList runs once per subgroup, so a group without subgroups is never
					// sorted here.
					tempGroup.sortBuddyList();
				}
			}

			return groupList;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 검색된 버디의 상태정보를 수신시 해당 버디의 데이터를 갱신한다.
	 * 
	 * @param userList
	 */

	public void updateBuddyInfoFromXml(DataList userList) {
		// Only buddies already in the store are updated; entries whose user_id is unknown are
		// skipped.
		if (userList == null)
			return;

		try {
			int length = userList.size();

			if (length < 1) {
				return;
			}

			Data tempData;
			BuddyVO buddy;

			for (int i = 0; i < length; i++) {
				tempData = (Data) userList.get(i);
				buddy = buddyInfo.getBuddy(tempData.get("user_id"));

				if (buddy != null)
					buddy.updateBuddyVO(tempData, LoginUserVO.sharedInstance(), Servers.sharedInstance());
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 버디의 상태정보를 갱신한다.
	 * 
	 * @param values
	 *            String[]
	 * @return BuddyVO
	 */

	public BuddyVO updateBuddyState(String[] values) {
		// Layout is [0] user id, [1] numeric state, [2] connection type and optional [3] status. A
		// non-numeric state throws NumberFormatException before the buddy lookup result is
		// checked.
		if (values == null || values.length < 3) {
			return null;
		}

		BuddyVO buddy = buddyInfo.getBuddy(values[0]);
		int userState = Integer.parseInt(values[1]);

		if (buddy != null) {
			buddy.setUserState(userState);

			ArrayList<String> list = buddy.getConnectionTypeList();
			String connectType = values[2];

			if (list != null) {
				if (values.length == 3) {
					// With three values, a non-zero state adds the type once and a zero state
					// removes it. Example: ["u1","1","PC"] adds PC; ["u1","0","PC"] removes it.
					if (userState != 0) {
						if (!list.contains(connectType)) {
							list.add(connectType);
						}
					} else {
						list.remove(connectType);
					}
				} else if (values.length == 4) {
					// With four values the state is still set, but the type is removed only for
					// these two statuses. With more than four values the list is left unchanged.
					String userStatus = values[3];

					if (userStatus.equals("MOBILE_LOGOUT") || userStatus.equals("OTHER_LOGOUT")) {
						list.remove(connectType);
					}
				}
			}
		}

		// Null when the user id is not in the store.
		return buddy;
	}
}
