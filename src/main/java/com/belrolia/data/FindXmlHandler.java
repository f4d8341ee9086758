/*
 * Turns a SAX stream of node_item records into a flat list of BuddyVO people and OrgVO groups
 * below parentOrgVo. Each inner element that has attributes stores its first attribute value in
 * itemMap under the element's name. When node_item closes, gubun "G" yields an OrgVO and any other
 * value a BuddyVO, then itemMap is cleared and count advances. parentOrgVo must be set before
 * parsing whenever group items can arrive, and getNodeList is read afterwards.
 */
package com.belrolia.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class FindXmlHandler extends DefaultHandler {

	private OrgVO parentOrgVo;
	private ArrayList nodeList  = new ArrayList();
	private HashMap<String, String> itemMap = new HashMap<String, String>();
	private Buddys buddyInfo;
	private LoginUserVO userInfo;

	private int count = 0;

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
		count = 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		if(attributes.getLength() > 0) {
			// Only the first attribute is kept, and a repeated element name within one item
			// overwrites the earlier value.
			itemMap.put(localName, attributes.getValue(0));
		}
	}


	@Override
	public void endElement(String uri, String localName, String qName) {

		if (localName.equals("node_item")) {
			// Under isGNE, item 0 can be used, while the other branch's count > 0 test means item
			// 0 is never added.
			if(Servers.sharedInstance().isGNE){

				if(itemMap.size() > 0){

					if(!itemMap.get("gubun").equals("G")){
						// 내부 부서 사용자
						BuddyVO buddy = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance() , Servers.sharedInstance());
						// A buddy is left out only when getRuleOrg20() is true and its user id is
						// blacklisted.
						if(userInfo.getRuleOrg20() && userInfo.isBlackList(buddy.getUserId()))
						{
							// do nothing
						}else{
							nodeList.add(buddy);
						}
						
					}else{				
						if("-1".equals(parentOrgVo.getClassId())){
							if(count == 0 && "0".equals(itemMap.get("group_parent_id"))){
								// 상위부서 정보 - 리스트 첫번째에 추가
								nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));	
							}else if(count > 0 && !nodeList.isEmpty() && nodeList.get(0) != null && nodeList.get(0) instanceof OrgVO){
								// 하위부서 정보 - 맨상위부서(전체조직도) 하위의 orgList에 추가.
								if(((OrgVO)nodeList.get(0)).orgList == null){
									((OrgVO)nodeList.get(0)).orgList = new ArrayList();
								}
								((OrgVO)nodeList.get(0)).orgList.add(new OrgVO(itemMap, parentOrgVo, userInfo));	
							}
						}else if(count > 0){
							nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
						}
					}
	
				}
	
			}else{

				if(count > 0 && itemMap.size() > 0){
	
					if(!itemMap.get("gubun").equals("G")){
						// 내부 부서 사용자
						BuddyVO buddy = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance() , Servers .sharedInstance());
						if(userInfo.getRuleOrg20() && userInfo.isBlackList(buddy.getUserId()))
						{
							// do nothing
						}else{
							nodeList.add(buddy);
						}
	
					}else{
	
						nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
	
					}
	
				}
	
			}

			itemMap.clear();
			count++;
		}
	}

}
