/*
 * Describes one node of an organization tree, either an organization entry or a department. The
 * department constructors fill codes and names from a server record, decode HTML entities in the
 * name, and then reduce it to the display language set in the login user's rules. They mark the
 * node as ORGKIND_DEPT and not the user's own department. The string constructor builds an entry
 * with a caller-given kind. It and the no-argument constructor set classId to "-1".
 */
package com.belrolia.data;

import com.belrolia.util.CmmStringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrgVO {

	// 조직구조 저장
	// 친구에서는 조직도 구분을 - 이용자의 조직식별 코드(조직코드) : 0, 전체 조직 조회(조직서비스 이용): 1, 부서정보 조회 : 2
	public static final int ORGKIND_HOME = 0;
	public static final int ORGKIND_ORG = 1;
	public static final int ORGKIND_DEPT = 2;

	/**
	 * Public and not set by any constructor here, so it starts null until a caller assigns it.
	 */
	public ArrayList orgList;
	public String orgId;
	
	/**
	 * Holds group_seq for departments, while "-1" marks an entry built without one.
	 */
	public String classId;
	public String groupCode;
	public String groupName;
	public String groupParentId;

	// 본인 소속 부서 여부
	private boolean isMyDept;
	// 조직 구분 (ORGKIND_HOME, ORGKIND_ORG, ORGKIND_DEPT)
	private int orgKind;
	// 부모 조직 VO
	private OrgVO parnetOrgVo;
	// 상위 조직 VO
	private OrgVO homeorgVo;

	public OrgVO() {
		// 기본값 "-1"으로 설정
		classId = "-1";
	}

	public OrgVO(Data item, LoginUserVO userInfo) {
		// 부서 생성자
		this.orgId = item.get("org_code");
		this.classId = item.get("group_seq");
		this.groupCode = item.get("group_code");
		// Decoding comes before the language step, so parDataWithLang works on the decoded text.
		this.groupName = CmmStringUtil.decodeHTML(item.get("group_name"));
		this.groupParentId = item.get("group_parent_id");
		
		// 언어 해석
		int langKind = userInfo.getRuleComp20DisplayLang();
		String langSep = userInfo.getRuleComp20DisplayLangSep();
		this.groupName = CmmStringUtil.parDataWithLang(this.groupName, langKind, langSep);

		// 부서 VO이고 본인 부서가 아님
		this.orgKind = ORGKIND_DEPT;
		this.isMyDept = false;
	}
	
	/**
	 * Organization constructor, which leaves groupCode, groupParentId and the parent node null.
	 */
	public OrgVO(String orgId, String orgName, int orgKind, boolean isMyDept) {
		// 조직 생성자
		this.orgId = orgId;
		this.groupName = orgName;
		this.orgKind = orgKind;
		this.isMyDept = isMyDept;
		// 기본값 "-1"으로 설정
		this.classId = "-1";
	}

	/**
	 * Same as the Data constructor, but it reads a HashMap, as SearchXmlHandler passes, and also
	 * links the parent node.
	 */
	public OrgVO(HashMap<String, String> items, OrgVO parnetOrgVo, LoginUserVO userInfo) {
		this.orgId = items.get("org_code");
		this.classId = items.get("group_seq");
		this.groupCode = items.get("group_code");
		this.groupName = CmmStringUtil.decodeHTML(items.get("group_name"));
		this.groupParentId = items.get("group_parent_id");
		
		// 언어 해석
		int langKind = userInfo.getRuleComp20DisplayLang();
		String langSep = userInfo.getRuleComp20DisplayLangSep();
		this.groupName = CmmStringUtil.parDataWithLang(this.groupName, langKind, langSep);

		// 부서 VO이고 본인 부서가 아님
		this.orgKind = ORGKIND_DEPT;
		this.isMyDept = false;
		// Stored as given, null included.
		this.parnetOrgVo = parnetOrgVo;
	}

	public String getClassId() {
		return this.classId;
	}

	public String getGroupCode() {
		return this.groupCode;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public String getGroupParentId() {
		return this.groupParentId;
	}

	public boolean getIsMyDept() {
		return this.isMyDept;
	}

	public String getOrgId() {
		return this.orgId;
	}

	public int getOrgKind() {
		return this.orgKind;
	}

	public OrgVO getParnetOrgVo() {
		return this.parnetOrgVo;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupParentId(String groupParentId) {
		this.groupParentId = groupParentId;
	}

	public void setIsMyDept(boolean isMyDept) {
		this.isMyDept = isMyDept;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setOrgKind(int orgKind) {
		this.orgKind = orgKind;
	}

	public void setParnetOrgVo(OrgVO parnetOrgVo) {
		this.parnetOrgVo = parnetOrgVo;
	}
}
