/*
 * Parses node_item records into nodeList the same way as FindXmlHandler, but endElement picks the
 * tree layout from the logged-in user's BuddyVo flags and from parentOrgVo's class id and name.
 * Each element that has attributes stores its first attribute value in itemMap under its name.
 * When node_item closes, the record becomes an OrgVO for gubun "G" or a BuddyVO for a person, then
 * itemMap is cleared and count advances, so count is the zero-based position of the current item.
 * In several layouts item 0 becomes the root, and later groups go into nodeList[0].orgList.
 * endElement reads parentOrgVo on every closing tag, so setParentOrgVo must run before parsing.
 */
package com.belrolia.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class FindXmlHandler2 extends DefaultHandler {

    private static final String TAG = FindXmlHandler2.class.getSimpleName();
    private OrgVO parentOrgVo;
	/**
	 * This is the result list, and startDocument does not clear it, so a second parse on the same
	 * handler appends to the earlier results.
	 */
	private ArrayList nodeList  = new ArrayList();
	private HashMap<String, String> itemMap = new HashMap<String, String>();
	private Buddys buddyInfo;
	private LoginUserVO userInfo;

	/**
	 * Counts the node_item elements closed so far in the current document; startDocument resets it
	 * to 0.
	 */
	private int count = 0;

	public ArrayList getNodeList() {
		return nodeList;
	}

	public OrgVO getParentOrgVo() {
		return parentOrgVo;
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

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		if(attributes.getLength() > 0) {
			// Only the first attribute of each element is kept, and a later element with the same
			// name inside one item overwrites it.
			itemMap.put(localName, attributes.getValue(0));
		}
	}

    @Override
	public void endElement(String uri, String localName, String qName) {

        // These strings dereference parentOrgVo and the user's BuddyVo on every end tag, not only
        // on node_item, so both must be non-null for any element.
        String msg1 = "endElement: parentOrgVo.getClassId() = " + parentOrgVo.getClassId();
        String msg2 = "endElement: parentOrgVo.getGroupCode() = " + parentOrgVo.getGroupName() + "( " + parentOrgVo.getGroupCode()+" )";
        String msg3 = "endElement: getUserViewOrgGroupCodes = " + LoginUserVO.sharedInstance().getBuddyVo().getUserViewOrgGroupCodes();
        String msg4 = "endElement: getPullGroupNames = " + LoginUserVO.sharedInstance().getBuddyVo().getPullGroupNames();

		if (localName.equals("node_item")) {

			// Every BuddyVO below is skipped only when getRuleOrg20() and isBlackList(userId) are
			// both true; otherwise it is added.
			if(itemMap.size() > 0){

                // Four layouts follow: the fixed-name root with class id "-1", school users, other
                // users filtered by view rights, and, in the final else, users whose BuddyVo
                // reports isFindMyORG.
                if(!LoginUserVO.sharedInstance().getBuddyVo().isFindMyORG()){

                    // The compared name is a fixed Unicode-escaped literal, so only a parent whose
                    // class id is "-1" and whose group name is exactly that literal takes this
                    // layout.
                    if("-1".equals(parentOrgVo.getClassId()) && "\uc804\uccb4\uc870\uc9c1\ub3c4".equals(parentOrgVo.getGroupName())){
                        // On this root, a non-group item is added straight to nodeList as a buddy
                        // at any position, including item 0.
                        if(!itemMap.get("gubun").equals("G")){
                            // 내부 부서 사용자
                            BuddyVO buddy = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance(), Servers.sharedInstance());
                            // 블랙버전이 아니면 무조건 add
                            if (userInfo.getRuleOrg20() && userInfo.isBlackList(buddy.getUserId())) {
                                // do nothing
                            } else {
                                nodeList.add(buddy);
                            }
                        }else{
                            // Item 0 becomes the root: one OrgVO goes into nodeList, and a second
                            // OrgVO built from the same fields goes into parentOrgVo.orgList, so
                            // the two are separate objects.
                            if (count == 0) {
                                nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                                if (parentOrgVo.orgList == null) {
                                    parentOrgVo.orgList = new ArrayList();
                                }
                                parentOrgVo.orgList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                            } else if (nodeList.size() > 0 && nodeList.get(0) != null && nodeList.get(0) instanceof OrgVO) {
                                if (((OrgVO) nodeList.get(0)).orgList == null) {
                                    ((OrgVO) nodeList.get(0)).orgList = new ArrayList();
                                }

                                if(parentOrgVo.orgList == null)
                                {
                                    parentOrgVo.orgList = new ArrayList();
                                }

                                if (!itemMap.get("gubun").equals("G")) {
                                    if (itemMap.get("gubun").equals("P")) {
                                        // 내부 부서 사용자
                                        BuddyVO buddy = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance(), Servers.sharedInstance());
                                        // 블랙버전이 아니면 무조건 add
                                        if (userInfo.getRuleOrg20() && userInfo.isBlackList(buddy.getUserId())) {
                                            // do nothing
                                        } else {
                                            nodeList.add(buddy);
                                        }
                                    }
                                } else {
                                    // A group is added three ways here: as a top-level entry, as a
                                    // child of nodeList[0], and nodeList[0] itself is appended to
                                    // the parent's orgList once.
                                    nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                                    ((OrgVO) nodeList.get(0)).orgList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                                    // 첫번째 노드를 상위부서의 orgList에 추가
                                    if (!parentOrgVo.orgList.contains(nodeList.get(0)))
                                        parentOrgVo.orgList.add(nodeList.get(0));
                                }
                            }
                        }
                    }else if(LoginUserVO.sharedInstance().getBuddyVo().isSchoolUser()){

                    // For school users under class id "-1", item 0 becomes the root only when its
                    // gubun is "G" or "T", and later items nest inside nodeList[0].orgList.
                    if("-1".equals(parentOrgVo.getClassId())){

					      // 조직도 root
                        if(count == 0 && itemMap.size() > 0){
                            if(itemMap.get("gubun").equals("G") || itemMap.get("gubun").equals("T")){
                                // 폴더 or 회원구분
                                // 상위부서 정보 - 리스트 첫번째에 추가
                                nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                            }

                        }else if(count > 0 && itemMap.size() > 0){
                            // Later items are skipped if item 0 was not G or T and so was never
                            // added.
                            if(nodeList.size() > 0 && nodeList.get(0) != null && nodeList.get(0) instanceof OrgVO){
                                if(((OrgVO)nodeList.get(0)).orgList == null){
                                    ((OrgVO)nodeList.get(0)).orgList = new ArrayList();
                                }

					    	  // nodeList[0].orgList can hold both OrgVO groups and BuddyVO people
					    	  // here, and items of any other gubun are ignored.
					    	  if(itemMap.get("gubun").equals("G")){
                                  // 폴더( G )이면서 orgVO(트리) add
                                  ((OrgVO)nodeList.get(0)).orgList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                                  String msg = "endElement: orgVO.orgbuddyList.add ===> "+itemMap.get("group_name");
                              }else if(itemMap.get("gubun").equals("P")){
                                  // 부서원( P )

                                  // 내부 부서 사용자
                                  BuddyVO buddy = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance(), Servers.sharedInstance());
                                  // 블랙버전이 아니면 무조건 add
                                  if (userInfo.getRuleOrg20() && userInfo.isBlackList(buddy.getUserId())) {
                                      // do nothing
                                  } else {
                                      ((OrgVO)nodeList.get(0)).orgList.add(buddy);
                                  }
                              }
                            }

                        }

                    }else {

                        // For a school user below a real group, item 0 is never used, and later
                        // groups and people are added flat to nodeList.
                        if(count > 0 && itemMap.size() > 0){
                            if(itemMap.get("gubun").equals("G")){
                                nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                            }else if(itemMap.get("gubun").equals("P")){
                                BuddyVO buddy = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance(), Servers.sharedInstance());
                                if (userInfo.getRuleOrg20() && userInfo.isBlackList(buddy.getUserId())) {
                                    // do nothing
                                } else {
                                    nodeList.add(buddy);
                                }
                            }
                        }
					}
				}else{

					// For other users under class id "-1", a group is shown only when the user's
					// view codes contain its group_code. A group with group_parent_id "0" becomes
					// a root in nodeList, and any other group nests in nodeList[0].orgList.
					if("-1".equals(parentOrgVo.getClassId())){

						// To-Be 조직도 조회
						if(itemMap.get("gubun").equals("G")){

                            String msg0 = "endElement: group_parent_id = " + itemMap.get("group_parent_id") + " == groupSeq = " + LoginUserVO.sharedInstance().getBuddyVo().getLastGroupSepValue();

							// 권한이 있는 부서정보들만 show
                            if(LoginUserVO.sharedInstance().getBuddyVo().getUserViewOrgGroupCodes().contains(itemMap.get("group_code"))){
                                // For example, with view codes [A, B], group A with parent "0"
                                // becomes a root, B with any other parent nests under nodeList[0],
                                // and group C is dropped.
                                if("0".equals(itemMap.get("group_parent_id"))){
                                    // 부서 root group
                                    nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                                    String msg = "endElement: ### No SchoolUser add nodeList ===> " + itemMap.get("group_name") + "(" + itemMap.get("group_code") + ") == seq = " + itemMap.get("group_seq");
                                }else{
                                    // ROOT group의 하위부서 정보 add
                                    if(nodeList.size() > 0 && nodeList.get(0) != null && nodeList.get(0) instanceof OrgVO){
                                        if(((OrgVO)nodeList.get(0)).orgList == null){
                                            ((OrgVO)nodeList.get(0)).orgList = new ArrayList();
                                        }

                                        ((OrgVO)nodeList.get(0)).orgList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                                        String msg = "endElement: ### No SchoolUser add child nodeList ===> " + itemMap.get("group_name") + "(" + itemMap.get("group_code") + ") == seq = " + itemMap.get("group_seq");
                                    }
                                }

                            }
						}else if(itemMap.get("gubun").equals("P")){
                            // People in this layout are added at any position, including item 0,
                            // without the view-code check.
                            BuddyVO buddy = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance(), Servers.sharedInstance());
                            if (userInfo.getRuleOrg20() && userInfo.isBlackList(buddy.getUserId())) {
                                // do nothing
                            } else {
                                nodeList.add(buddy);
                            }
						}
                    }else{

						// To-Be 전체 조직도/내조직도
                    	if(count > 0 && (LoginUserVO.sharedInstance().getBuddyVo().getPullGroupNames().contains(itemMap.get("group_name")) || LoginUserVO.sharedInstance().getBuddyVo().getUserViewOrgGroupCodes().contains(itemMap.get("group_code")))){

							// This branch is reached only after item 0, when the item's group_name
							// is in getPullGroupNames or its group_code is in
							// getUserViewOrgGroupCodes.
							if(itemMap.get("gubun").equals("G")){
								// 권한이 있는 부서정보, 내조직도
								String msg = "endElement: ### No SchoolUser Org add nodeList ===> "+itemMap.get("group_name")+"("+itemMap.get("group_code")+")";
								nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
							}else if(itemMap.get("gubun").equals("P")){
								String msg = "endElement: ### No SchoolUser Buddy add nodeList ===> "+itemMap.get("user_name")+"("+itemMap.get("user_id")+")";
								BuddyVO buddy = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance(), Servers.sharedInstance());
								if (userInfo.getRuleOrg20() && userInfo.isBlackList(buddy.getUserId())) {
									// do nothing
								} else {
									nodeList.add(buddy);
								}
							}

						}else if(count > 0 && LoginUserVO.sharedInstance().getBuddyVo().getUserViewOrgGroupCodes() != null && LoginUserVO.sharedInstance().getBuddyVo().getUserViewOrgGroupCodes().size() == 0){
							// 전체조직도 조회할 수 있는 권한이 있는 사용자의 경우
							if(itemMap.get("gubun").equals("G")){
								// 권한이 있는 부서정보, 내조직도
								String msg = "endElement: ### No SchoolUser Org add nodeList ===> "+itemMap.get("group_name")+"("+itemMap.get("group_code")+")";
								// An empty but non-null view-code list keeps every later G or P
								// item, with no name or code filter.
								nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
							}else if(itemMap.get("gubun").equals("P")){
								String msg = "endElement: ### No SchoolUser Buddy add nodeList ===> "+itemMap.get("user_name")+"("+itemMap.get("user_id")+")";
								BuddyVO buddy = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance(), Servers.sharedInstance());
								if (userInfo.getRuleOrg20() && userInfo.isBlackList(buddy.getUserId())) {
									// do nothing
								} else {
									nodeList.add(buddy);
								}
							}
						}
                    }
                }
                }else{
                    // In find-my-org mode, people with gubun "P" are added flat to nodeList, and
                    // other non-group kinds are ignored.
                    if(!itemMap.get("gubun").equals("G")){
                        if (itemMap.get("gubun").equals("P")) {
                            // 내부 부서 사용자
                            BuddyVO buddy = new BuddyVO(itemMap, 1, LoginUserVO.sharedInstance(), Servers.sharedInstance());
                            if (userInfo.getRuleOrg20() && userInfo.isBlackList(buddy.getUserId())) {
                                // do nothing
                            } else {
                                nodeList.add(buddy);
                            }
                        }
                    }else{
                        // Item 0 is the root. Later groups nest under it when nodeList[0] is an OrgVO.
                        if (count == 0) {
                            nodeList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                        } else if (nodeList.size() > 0 && nodeList.get(0) instanceof OrgVO) {
                            // instanceof is false for null, so no separate null check is needed,
                            // and the root's orgList is created when the first nested group
                            // arrives.
                            if (((OrgVO) nodeList.get(0)).orgList == null) {
                                ((OrgVO) nodeList.get(0)).orgList = new ArrayList();
                            }
                            ((OrgVO) nodeList.get(0)).orgList.add(new OrgVO(itemMap, parentOrgVo, userInfo));
                        }
                    }
                }
			}

			// Clearing here keeps one item's fields from leaking into the next, and count advances
			// even for items that were skipped.
			itemMap.clear();
			count++;
		}
	}

    
}
