/*
 * SAX handler that turns each node_item element of a search result into an OrgVO or a BuddyVO.
 * startElement stores the first attribute value of every element under that element's name. When
 * node_item closes, endElement builds an OrgVO if gubun is "G" and a BuddyVO otherwise, then
 * clears the map. setParentOrgVo is called before parsing to link the departments to a parent.
 */
package com.belrolia.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SearchXmlHandler extends DefaultHandler{

	// components
	private Buddys buddyInfo;
	private LoginUserVO userInfo;
	private OrgVO parentOrgVo;
	
	// collections
	private ArrayList nodeList = new ArrayList();
	private HashMap<String, String> itemMap = new HashMap<String, String>();
	private int count;
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("node_item")) {
			if (itemMap.size() > 0) {
				
				// The map persists across items, so an element missing from one item keeps the
				// value it had in the previous item.
				if(itemMap.get("gubun").equals("G"))
				{
					OrgVO vo = new OrgVO(itemMap, parentOrgVo, userInfo);
					nodeList.add(vo);
				}
				else {
					BuddyVO vo = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance(), Servers.sharedInstance());
					// 블랙리스트에 있는 사용자는 제외
					if (userInfo.getRuleOrg20() == true && userInfo.isBlackList(vo.getUserId()) == true) {
					} else {
						nodeList.add(vo);
					}
				}
				itemMap.clear();
			}
		}
	}
	
	public ArrayList getNodeList() {
		return nodeList;
	}
	
	public void setParentOrgVo(OrgVO parentOrgVo) {
		this.parentOrgVo = parentOrgVo;
	}
	
	@Override
	public void startDocument() {
		buddyInfo = Buddys.sharedInstance(); 
		userInfo = LoginUserVO.sharedInstance();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		// Elements without attributes add nothing, and only the value at index 0 is kept.
		if(attrs.getLength() > 0)
		{
			itemMap.put(localName, attrs.getValue(0));
		}

	}
}
