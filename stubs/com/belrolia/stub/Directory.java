/*
 * Stand-in for the company's messenger servers (DS, CS, PS, NS with SB, FETCH, FS and the HTTP server).
 * This file: the directory they share, loaded from users.xml (organisation, departments, users and
 * passwords, rules, CWall barriers), plus what the servers keep per user: saved buddy trees, message
 * keywords, profile pictures, status messages and presence.
 */
package com.belrolia.stub;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Directory {

	static final class User {
		String id, password, name, dept, paycl, empno, email, office, mobile, sipId;
		String picture = "";
		String alias = "";    // the status message
		int state;            // 0 offline, 1 online, 2.. the states the app offers
		String connectType = "";
	}

	static final class Dept {
		int seq, parent;
		String code, name;
	}

	final String orgCode, orgName, ruleCode;
	final List<String[]> functions = new ArrayList<>();       // func_code, func_value1, func_value2
	final Map<String, User> users = new LinkedHashMap<>();
	final List<Dept> depts = new ArrayList<>();
	final Map<String, String> buddyTrees = new LinkedHashMap<>();
	final Map<String, List<String[]>> keywords = new LinkedHashMap<>(); // user -> {gubun I|B, save_time, keyword, color}
	final List<String[]> cwall = new ArrayList<>();             // from dept, to dept: may not reach

	Directory(InputStream xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		Document doc = f.newDocumentBuilder().parse(xml);
		Element root = doc.getDocumentElement();
		orgCode = root.getAttribute("org_code");
		orgName = root.getAttribute("org_name");
		ruleCode = root.getAttribute("rule_code");
		NodeList fs = root.getElementsByTagName("function");
		for (int k = 0; k < fs.getLength(); k++) {
			Element e = (Element) fs.item(k);
			functions.add(new String[] { e.getAttribute("func_code"), e.getAttribute("func_value1"), e.getAttribute("func_value2") });
		}
		NodeList ds = root.getElementsByTagName("dept");
		for (int k = 0; k < ds.getLength(); k++) {
			Element e = (Element) ds.item(k);
			Dept d = new Dept();
			d.seq = Integer.parseInt(e.getAttribute("seq"));
			d.parent = Integer.parseInt(e.getAttribute("parent"));
			d.code = e.getAttribute("code");
			d.name = e.getAttribute("name");
			depts.add(d);
		}
		NodeList cw = root.getElementsByTagName("cwall");
		for (int k = 0; k < cw.getLength(); k++) {
			Element e = (Element) cw.item(k);
			cwall.add(new String[] { e.getAttribute("from"), e.getAttribute("to") });
		}
		NodeList us = root.getElementsByTagName("user");
		for (int k = 0; k < us.getLength(); k++) {
			Element e = (Element) us.item(k);
			User u = new User();
			u.id = e.getAttribute("id");
			u.password = e.getAttribute("password");
			u.name = e.getAttribute("name");
			u.dept = e.getAttribute("dept");
			u.paycl = e.getAttribute("paycl");
			u.empno = e.getAttribute("empno");
			u.email = e.getAttribute("email");
			u.office = e.getAttribute("office");
			u.mobile = e.getAttribute("mobile");
			u.sipId = e.getAttribute("sip_id");
			users.put(u.id, u);
		}
	}

	/** A user by id; a domain login's id carries the organisation code the domain list gave ("bob@BELR"). */
	synchronized User user(String id) {
		if (id == null)
			return null;
		String key = id.trim();
		if (key.endsWith("@" + orgCode))
			key = key.substring(0, key.length() - orgCode.length() - 1);
		return users.get(key);
	}

	/** Whether the CWall rules keep the sender's department from reaching the receiver's. */
	synchronized boolean blocked(String fromId, String toId) {
		User from = user(fromId), to = user(toId);
		if (from != null && to != null)
			for (String[] rule : cwall)
				if (rule[0].equals(from.dept) && rule[1].equals(to.dept))
					return true;
		return false;
	}

	synchronized Dept dept(String code) {
		for (Dept d : depts)
			if (d.code.equals(code))
				return d;
		return null;
	}

	synchronized Dept dept(int seq) {
		for (Dept d : depts)
			if (d.seq == seq)
				return d;
		return null;
	}

	// ---- PS items -------------------------------------------------------------------------------

	synchronized void userItem(StringBuilder sb, User u) {
		Dept d = dept(u.dept);
		Map<String, String> m = new LinkedHashMap<>();
		m.put("gubun", "U");
		m.put("user_id", u.id);
		m.put("user_name", u.name);
		m.put("user_aliasname", u.alias);
		m.put("user_state", String.valueOf(u.state));
		m.put("user_extstate", "");
		m.put("user_etc_state", "");
		m.put("user_paycl_name", u.paycl);
		m.put("user_payra_name", "");
		m.put("user_class_name", "");
		m.put("user_group_code", u.dept);
		m.put("user_group_name", d == null ? "" : d.name);
		m.put("user_comp_code", orgCode);
		m.put("user_email", u.email);
		m.put("user_empno", u.empno);
		m.put("user_tel_office", u.office);
		m.put("user_tel_mobile", u.mobile);
		m.put("user_picture_pos", u.picture);
		m.put("user_caption1", "");
		m.put("user_bigo", "");
		m.put("sip_id", u.sipId);
		m.put("connect_type", u.connectType);
		m.put("is_install", u.state > 0 || !u.connectType.isEmpty() ? "Y" : "N");
		Wire.item(sb, m);
	}

	void deptItem(StringBuilder sb, String code, String name, int seq, int parent) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("gubun", "G");
		m.put("group_code", code);
		m.put("group_name", name);
		m.put("group_seq", String.valueOf(seq));
		m.put("group_parent_id", String.valueOf(parent));
		m.put("org_code", orgCode);
		Wire.item(sb, m);
	}

	/** PS 6005: the named users that exist, in the order asked. */
	synchronized String usersXml(Collection<String> ids) {
		StringBuilder sb = new StringBuilder("<node_list>");
		for (String id : ids) {
			User u = user(id);
			if (u != null)
				userItem(sb, u);
		}
		return sb.append("</node_list>").toString();
	}

	/** PS 6007: "ALL|kw", "ID|kw", "NAME|kw" or "ALL-GROUP|me\u0007kw\u0007orgCode". */
	synchronized String search(String condition) {
		int bar = condition.indexOf('|');
		String kind = bar < 0 ? "ALL" : condition.substring(0, bar);
		String word = bar < 0 ? condition : condition.substring(bar + 1);
		String org = orgCode;
		if (kind.equals("ALL-GROUP")) {
			String[] p = word.split("\u0007", -1);
			word = p.length > 1 ? p[1] : "";
			org = p.length > 2 ? p[2] : orgCode;
		}
		String w = word.trim().toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder("<node_list>");
		Dept within = org.equals(orgCode) ? null : dept(org); // ALL-GROUP may name a department instead
		if (w.isEmpty() || (within == null && !org.equals(orgCode)))
			return sb.append("</node_list>").toString();
		boolean byId = !kind.equals("NAME"), byName = !kind.equals("ID");
		if (kind.startsWith("ALL"))
			for (Dept d : depts)
				if (d.name.toLowerCase(Locale.ROOT).contains(w) && (within == null || under(d, within)))
					deptItem(sb, d.code, d.name, d.seq, d.parent);
		for (User u : users.values())
			if (((byId && u.id.toLowerCase(Locale.ROOT).contains(w)) || (byName && u.name.toLowerCase(Locale.ROOT).contains(w)))
					&& (within == null || (dept(u.dept) != null && under(dept(u.dept), within))))
				userItem(sb, u);
		return sb.append("</node_list>").toString();
	}

	/** Whether d is top or lies below it. */
	private boolean under(Dept d, Dept top) {
		for (int guard = 0; d != null && guard < 64; guard++, d = dept(d.parent))
			if (d.seq == top.seq)
				return true;
		return false;
	}

	/**
	 * PS 6009/6013: the parent first (the app skips it, or reads only it when it asked by group
	 * code), then its sub-departments, then its members. 6009 asks for the organisation's top.
	 */
	synchronized String orgTree(int cmd, String org, String groupCode, int classId) {
		StringBuilder sb = new StringBuilder("<node_list>");
		if (!org.isEmpty() && !org.equals(orgCode))
			return sb.append("</node_list>").toString();
		int parentSeq;
		if (cmd == 6009) {
			parentSeq = 0;
			deptItem(sb, orgCode, orgName, 0, -1);
		} else {
			Dept p = groupCode.isEmpty() ? dept(classId) : dept(groupCode);
			if (p == null)
				return sb.append("</node_list>").toString();
			parentSeq = p.seq;
			deptItem(sb, p.code, p.name, p.seq, p.parent);
		}
		for (Dept d : depts)
			if (d.parent == parentSeq)
				deptItem(sb, d.code, d.name, d.seq, d.parent);
		Dept p = dept(parentSeq);
		if (p != null)
			for (User u : users.values())
				if (u.dept.equals(p.code))
					userItem(sb, u);
		return sb.append("</node_list>").toString();
	}

	// ---- DS: rules, buddy tree, keywords ----------------------------------------------------------

	synchronized String rulesXml() {
		StringBuilder sb = new StringBuilder("<rules><rule rule_code=\"").append(Wire.esc(ruleCode)).append("\"/>");
		for (String[] f : functions)
			sb.append("<function func_code=\"").append(Wire.esc(f[0])).append("\" func_value1=\"").append(Wire.esc(f[1]))
					.append("\" func_value2=\"").append(Wire.esc(f[2])).append("\"/>");
		return sb.append("</rules>").toString();
	}

	/** A rule's func_value1 and func_value2, or null when DS hands out no such rule. */
	synchronized String[] rule(String funcCode) {
		for (String[] f : functions)
			if (f[0].equals(funcCode))
				return new String[] { f[1], f[2] };
		return null;
	}

	synchronized void putRule(String funcCode, String value1, String value2) {
		functions.removeIf(f -> f[0].equals(funcCode));
		if (value1 != null)
			functions.add(new String[] { funcCode, value1, value2 == null ? "" : value2 });
	}

	/** A rule's second value (FUNC_URL_40: the translation service's key), or null without the rule. */
	synchronized String ruleValue2(String funcCode) {
		for (String[] f : functions)
			if (f[0].equals(funcCode))
				return f[2];
		return null;
	}

	/** The saved tree, or else one group holding the user's department colleagues. */
	synchronized String buddyTree(String userId) {
		String saved = buddyTrees.get(userId);
		if (saved != null)
			return saved;
		User me = user(userId);
		if (me == null)
			return "";
		Dept d = dept(me.dept);
		StringBuilder sb = new StringBuilder("<contacts type=\"P\" name=\"\"><node gubun=\"G\" id=\"\" name=\"")
				.append(Wire.esc(d == null ? orgName : d.name)).append("\">");
		for (User u : users.values())
			if (u.dept.equals(me.dept) && !u.id.equals(me.id))
				sb.append("<node gubun=\"U\" id=\"").append(Wire.esc(u.id)).append("\" name=\"").append(Wire.esc(u.name)).append("\"/>");
		return sb.append("</node></contacts>").toString();
	}

	synchronized String keywordsJson(String userId) {
		List<String[]> list = keywords.get(userId);
		return "{\"important\":" + keywordArray(list, "I") + ",\"block\":" + keywordArray(list, "B") + "}";
	}

	private static String keywordArray(List<String[]> list, String gubun) {
		StringBuilder sb = new StringBuilder();
		if (list != null)
			for (String[] k : list)
				if (k[0].equals(gubun))
					sb.append(sb.length() == 0 ? "[" : ",").append("{\"save_time\":\"").append(json(k[1])).append("\",\"keyword\":\"")
							.append(json(k[2])).append("\",\"color\":\"").append(json(k[3])).append("\"}");
		return sb.length() == 0 ? "null" : sb.append(']').toString();
	}

	static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * DS 3430. alertGubun I (important) or B (block); saveGubun D deletes, anything else saves.
	 * "A01" when the list changed, "A02" when there was nothing to change (already saved, or absent).
	 */
	synchronized String changeKeyword(String userId, String alertGubun, String saveGubun, String keyword, String color) {
		List<String[]> list = keywords.computeIfAbsent(userId, k -> new ArrayList<>());
		String[] found = null;
		for (String[] k : list)
			if (k[0].equals(alertGubun) && k[2].equals(keyword))
				found = k;
		if (saveGubun.startsWith("D")) {
			return found != null && list.remove(found) ? "A01" : "A02";
		}
		if (found != null && found[3].equals(color))
			return "A02";
		if (found != null)
			found[3] = color;
		else
			list.add(new String[] { alertGubun, Wire.gmt("yyyyMMddHHmmss"), keyword, color });
		return "A01";
	}

	/** Keywords of a kind for a user, for the FETCH note filters. */
	synchronized List<String> keywordList(String userId, String gubun) {
		List<String> out = new ArrayList<>();
		List<String[]> list = keywords.get(userId);
		if (list != null)
			for (String[] k : list)
				if (k[0].equals(gubun))
					out.add(k[2]);
		return out;
	}
}
