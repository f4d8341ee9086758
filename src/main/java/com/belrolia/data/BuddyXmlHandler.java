/*
 * A SAX handler that turns node elements into GroupVO objects, reading each node's role from its
 * gubun attribute. G opens a group, U adds a buddy to the latest group, GG opens a subgroup under
 * the latest group, and UU adds a buddy to the latest subgroup. Only document order matters, not
 * nesting. Missing buddies are created and registered in the shared store during parsing. Callers
 * read getNodeList and getSubNodeList after the parse.
 */
package com.belrolia.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BuddyXmlHandler extends DefaultHandler {
	private static final String TAG = "BuddyXmlHandler";
	private ArrayList<GroupVO> nodeList;
	private ArrayList<SubgroupVO> subNodeList;

	private Buddys buddyInfo;
	/**
	 * The most recent G and GG nodes. A new G does not reset subgroupData, so a later UU attaches
	 * to the previous group's subgroup.
	 */
	private GroupVO groupData;
	private SubgroupVO subgroupData;

	public BuddyXmlHandler() {
		nodeList = new ArrayList<GroupVO>();
		subNodeList = new ArrayList<SubgroupVO>();
	}

	/**
	 * @return the nodeList
	 */
	public ArrayList<GroupVO> getNodeList() {
		return nodeList;
	}

	/**
	 * @return the subNodeList
	 */
	public ArrayList<SubgroupVO> getSubNodeList() {
		return subNodeList;
	}

	/**
	 * startDocument method : xml 파싱 시작시 버디 공유 정보를 가져온다.
	 */
	public void startDocument() {
		buddyInfo = Buddys.sharedInstance();
	}

	/**
	 * xml 태그의 시작부가 파싱
	 * 
	 * @param namespaceURI
	 *            String
	 * @param localName
	 *            String
	 * @param qualifiedName
	 *            String
	 * @param attributes
	 *            Attributes
	 */
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) {
		if (localName.equals("node")) {
			String userType = attributes.getValue("gubun");

			// Nodes without a gubun attribute are ignored.
			if (userType == null) {
				return;

			} else if (userType.equals("G")) {
				String nodeName = attributes.getValue("name");

				groupData = new GroupVO(nodeName);
				nodeList.add(groupData);

			} else if (userType.equals("U")) {
				if (groupData == null)
					return;

				String userId = attributes.getValue("id");
				String userName = attributes.getValue("name");
				BuddyVO user;

				// 버디객체 중복처리
				user = buddyInfo.getBuddy(userId);

				if (user == null) {
					user = new BuddyVO(userId, userName, 0);
					buddyInfo.addBuddy(user);
				}

				ArrayList<BuddyVO> buddyList = groupData.getBuddyList();
				buddyList.add(user);

			} else if (userType.equals("GG")) {
				String subgroupName = attributes.getValue("name");

				// A GG before any G leaves groupData null, and the addSubgroup call on it then
				// throws.
				subgroupData = new SubgroupVO(subgroupName, groupData);
				groupData.addSubgroup(subgroupData);
				subNodeList.add(subgroupData);

			} else if (userType.equals("UU")) {
				if (subgroupData == null)
					return;

				String userId = attributes.getValue("id");
				String userName = attributes.getValue("name");
				BuddyVO user;

				// 버디객체 중복처리
				user = buddyInfo.getBuddy(userId);

				if (user == null) {
					user = new BuddyVO(userId, userName, 0);
					buddyInfo.addBuddy(user);
				}

				ArrayList<BuddyVO> buddyList = subgroupData.getSubgroupBuddyList();
				buddyList.add(user);
			}
		}
	}
}
