/*
 * Builds organisation-lookup requests, sends them over a UCSocket and turns the XML replies into
 * an OrgVO or a list of entries. Each public doFind method fills the shared fields Cmd, classId,
 * groupCode, orgCode and sometimes userId. It then calls a send method that serialises those
 * fields and calls rcvRecord. The reply's tailData is decoded as UTF-8, trimmed, RC4-decrypted
 * when it starts with OTS, and handed to a DOM or SAX parser. The fields persist on the instance,
 * so any value the current call does not set is carried over from the previous call.
 */
package com.belrolia.record;

import com.belrolia.data.Data;
import com.belrolia.data.FindXmlHandler;
import com.belrolia.data.FindXmlHandler2;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.OrgVO;
import com.belrolia.data.Servers;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.UCARC4;
import com.belrolia.util.UCSocket;
import com.belrolia.util.Util;
import com.belrolia.util.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PsFindRecord extends BaseRecord {
	private static final String TAG = PsFindRecord.class.getSimpleName();
	private static final Logger logger = Logger.getLogger("");

	/**
	 * Written into the request body only by sndRecordUserOrg and sndRecordUserOrg2; the other send
	 * methods put it only in failure logs.
	 */
	public String userId;
	public String groupCode;
	public String orgCode;
	/**
	 * Sent as a 4-byte int in every request; doFindUserOrg sets it to 0 for its first request and
	 * to the parsed parent id for its second.
	 */
	public int classId;

	/**
	 * Reads the first node_item element, maps each child element's name to its value attribute,
	 * and parses group_parent_id as an int, so a child group_parent_id with value 42 yields 42.
	 * Returns 0 when there is no node_item, the value is absent or empty, or anything throws,
	 * including a NumberFormatException from non-numeric text.
	 */
	private int getGroupParentID(String xmlMessage) {
		int parentID = 0;
		InputStream is = null;
		try {
			String body = CmmStringUtil.preventXmlReservedWordParseError(xmlMessage);
			XmlParser xmlParse = new XmlParser();
			is = new ByteArrayInputStream(body.getBytes("UTF-8"));
			xmlParse.domLoad(is);
			NodeList list1 = xmlParse.getNodeList("node_item");
			if (list1.getLength() > 0) {
				Node node = list1.item(0);
				NodeList list2 = node.getChildNodes();
				int size = list2.getLength();
				Data data = new Data();
				for (int i = 0; i < size; i++) {
					node = list2.item(i);
					// Skips children whose name is empty or #text, so whitespace text between
					// elements never becomes a key.
					if (!node.getNodeName().equals("") && !node.getNodeName().equals("#text"))
						data.add(node.getNodeName(), xmlParse.readAttribute(node, "value"));
				}
				String value = CmmStringUtil.nullCheck(data.get("group_parent_id"), "");
				if (!value.isEmpty()) parentID = Integer.parseInt(data.get("group_parent_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) try {
				is.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return parentID;
	}

	/**
	 * Collects names and values the same way as getGroupParentID, but turns the whole map into a
	 * new OrgVO built with the LoginUserVO singleton; returns null when no node_item exists or
	 * parsing fails.
	 */
	private OrgVO makeDeptInfo(String xmlMessage) {
		OrgVO vo = null;
		InputStream is = null;
		try {
			String body = CmmStringUtil.preventXmlReservedWordParseError(xmlMessage);
			XmlParser xmlParse = new XmlParser();
			is = new ByteArrayInputStream(body.getBytes("UTF-8"));
			xmlParse.domLoad(is);
			NodeList list1 = xmlParse.getNodeList("node_item");
			if (list1.getLength() > 0) {
				Node node = list1.item(0);
				NodeList list2 = node.getChildNodes();
				int size = list2.getLength();
				Data data = new Data();
				for (int i = 0; i < size; i++) {
					node = list2.item(i);
					if (!node.getNodeName().equals("") && !node.getNodeName().equals("#text"))
						data.add(node.getNodeName(), xmlParse.readAttribute(node, "value"));
				}
				vo = new OrgVO(data, LoginUserVO.sharedInstance());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) try {
				is.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return vo;
	}

	/**
	 * Parses the reply with a SAX FindXmlHandler that is given parentOrgVo and collects the
	 * entries it finds. An empty string returns an empty list without parsing, and a failure also
	 * returns the empty list. xmlMessage must not be null, since equals is called on it outside
	 * the try.
	 */
	private ArrayList makeOrgList(String xmlMessage, OrgVO parentOrgVo) {
		ArrayList list = new ArrayList();
		if (xmlMessage.equals("")) return list;
		try {
			String body = CmmStringUtil.preventXmlReservedWordParseError(xmlMessage);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Turning off external general and parameter entities stops the parser from fetching
			// or expanding outside resources named in the reply.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xr = saxParser.getXMLReader();
			FindXmlHandler handler = new FindXmlHandler();
			handler.setParentOrgVo(parentOrgVo);
			xr.setContentHandler(handler);
			xr.parse(new InputSource(new StringReader(body)));
			list = handler.getNodeList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Works like makeOrgList but uses FindXmlHandler2, and parses only when Servers reports isGNE;
	 * otherwise it returns an empty list without parsing.
	 */
	private ArrayList makeOrgListForGNE(String xmlMessage, OrgVO parentOrgVo) {
		ArrayList list = new ArrayList();
		if (xmlMessage.equals("")) return list;
		try {
			String body = CmmStringUtil.preventXmlReservedWordParseError(xmlMessage);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xr = saxParser.getXMLReader();
			if (Servers.sharedInstance().isGNE) {
				FindXmlHandler2 handler;
				// Both outcomes of the school-user check set up FindXmlHandler2 the same way, so
				// the handler used does not depend on this check.
				if (LoginUserVO.sharedInstance().getBuddyVo().isSchoolUser()) {
					handler = new FindXmlHandler2();
					handler.setParentOrgVo(parentOrgVo);
					xr.setContentHandler(handler);
					xr.parse(new InputSource(new StringReader(body)));
				} else {
					handler = new FindXmlHandler2();
					handler.setParentOrgVo(parentOrgVo);
					xr.setContentHandler(handler);
					xr.parse(new InputSource(new StringReader(body)));
				}
				list = handler.getNodeList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sends request 6013 for one department using the org's group code and id, with classId left
	 * as any earlier call set it. Returns the parsed OrgVO, or null when no payload arrives or Cmd
	 * no longer matches.
	 */
	public OrgVO doFindDept(UCSocket socket, OrgVO orgVo) throws UnsupportedEncodingException {
		OrgVO vo = null;
		Cmd = 6013;
		groupCode = orgVo.getGroupCode();
		orgCode = orgVo.getOrgId();
		sndRecord(socket.getOutputStream());
		rcvRecord(socket.getInputStream());
		// Cmd is compared after rcvRecord, so the payload is parsed only when Cmd equals 6013 at
		// that point.
		if (Cmd == 6013) {
			if (tailData != null) {
				tailXml = new String(tailData, "UTF-8");
				tailXml = tailXml.trim();
				// "OTS" payloads carry their RC4 key in characters 4..10
				if (tailXml.startsWith("OTS")) {
					// The character at index 3 is skipped and the cipher text runs from index 11
					// to the end, so a payload starting with OTS needs at least 11 characters or
					// substring throws.
					String key = tailXml.substring(4, 11);
					tailXml = UCARC4.decryptRC4(key, tailXml.substring(11, tailXml.length()));
				}
				vo = makeDeptInfo(tailXml);
			}
		}
		return vo;
	}

	/**
	 * Lists the children of orgVo: org kind 1 selects command 6009 and any other kind selects
	 * 6013, while groupCode is cleared. classId comes from Integer.parseInt on the org's class id,
	 * so non-numeric text throws NumberFormatException to the caller before anything is sent.
	 */
	public ArrayList doFindOrg(UCSocket socket, OrgVO orgVo) throws UnsupportedEncodingException {
		ArrayList list = null;
		if (orgVo.getOrgKind() == 1) Cmd = 6009;
		else Cmd = 6013;
		classId = Integer.parseInt(orgVo.getClassId());
		groupCode = "";
		orgCode = orgVo.getOrgId();
		// With getRuleOrg19 set, sndRecordForCesco replaces Cmd with 6010 and adds the logged-in
		// user's id, which is why 6010 is also accepted below.
		if (LoginUserVO.sharedInstance().getRuleOrg19()) {
			sndRecordForCesco(socket.getOutputStream());
		} else {
			sndRecord(socket.getOutputStream());
		}
		rcvRecord(socket.getInputStream());
		if (Cmd == 6009 || Cmd == 6013 || Cmd == 6010) {
			if (tailData != null) {
				tailXml = new String(tailData, "UTF-8");
				tailXml = tailXml.trim();
				if (tailXml.startsWith("OTS")) {
					String key = tailXml.substring(4, 11);
					tailXml = UCARC4.decryptRC4(key, tailXml.substring(11, tailXml.length()));
				}
				list = makeOrgList(tailXml, orgVo);
			}
		}
		return list;
	}

	/**
	 * orgKind selects how the request is built. 1111 mirrors doFindOrg but keeps orgVo's group
	 * code, and 1616 adapts the command and group code for school users. Any other value leaves
	 * Cmd, classId, groupCode and orgCode as the previous call left them. The reply is parsed with
	 * makeOrgList for 1111 and with makeOrgListForGNE otherwise.
	 */
	public ArrayList doFindOrgForGNE(UCSocket socket, OrgVO orgVo, int orgKind) throws UnsupportedEncodingException {
		ArrayList list = null;
		if (orgKind == 1111) {
			if (orgVo.getOrgKind() == 1) {
				Cmd = 6009;
			} else {
				Cmd = 6013;
			}
			classId = Integer.parseInt(orgVo.getClassId());
			groupCode = "";
			groupCode = orgVo.getGroupCode();
			orgCode = orgVo.getOrgId();
		} else if (orgKind == 1616) {
			LoginUserVO loginUserVo = LoginUserVO.sharedInstance();
			// A school user always gets 6013; for other users, org kind 1 gives 6009 and any other
			// kind gives 6013.
			if (loginUserVo.getBuddyVo().isSchoolUser() || orgVo.getOrgKind() != 1) {
				Cmd = 6013;
			} else {
				Cmd = 6009;
			}
			classId = Integer.parseInt(orgVo.getClassId());
			if (LoginUserVO.sharedInstance().getBuddyVo().isSchoolUser()) {
				String value = CmmStringUtil.nullCheck(orgVo.getGroupCode(), "");
				if (value.isEmpty()) {
					// When orgVo has no group code, a school user falls back to the first of their
					// viewable group codes, and a null entry becomes an empty string.
					groupCode = CmmStringUtil.nullCheck((String) LoginUserVO.sharedInstance().getBuddyVo().getUserViewOrgGroupCodes().get(0), "");
				} else {
					groupCode = orgVo.getGroupCode();
				}
			} else {
				groupCode = orgVo.getGroupCode();
			}
			orgCode = orgVo.getOrgId();
		}
		if (LoginUserVO.sharedInstance().getRuleOrg19()) {
			sndRecordForCesco(socket.getOutputStream());
		} else {
			sndRecord(socket.getOutputStream());
		}
		rcvRecord(socket.getInputStream());
		if (Cmd == 6009 || Cmd == 6013 || Cmd == 6010) {
			if (tailData != null) {
				tailXml = new String(tailData, "UTF-8");
				tailXml = tailXml.trim();
				if (tailXml.startsWith("OTS")) {
					String key = tailXml.substring(4, 11);
					tailXml = UCARC4.decryptRC4(key, tailXml.substring(11, tailXml.length()));
				}
				if (orgKind == 1111) {
					list = makeOrgList(tailXml, orgVo);
				} else {
					list = makeOrgListForGNE(tailXml, orgVo);
				}
			}
		}
		return list;
	}

	/**
	 * Runs two requests on the same socket: 6030 with the logged-in user's id and classId 0, then
	 * 6031 whose classId is the group_parent_id read from the first reply. Returns null if any
	 * send or receive fails or a reply has no payload. The second reply goes through
	 * makeOrgListForGNE, so when isGNE is off the result is an empty list.
	 */
	public ArrayList doFindUserOrg(UCSocket socket, OrgVO orgVo) throws UnsupportedEncodingException {
		ArrayList list = null;
		Cmd = 6030;
		classId = 0;
		groupCode = "";
		orgCode = orgVo.getOrgId();
		userId = LoginUserVO.sharedInstance().getUserId();
		if (sndRecordUserOrg(socket.getOutputStream())) {
			if (rcvRecord(socket.getInputStream())) {
				if (tailData != null) {
					tailXml = new String(tailData, "UTF-8");
					tailXml = tailXml.trim();
					if (tailXml.startsWith("OTS")) {
						String key = tailXml.substring(4, 11);
						tailXml = UCARC4.decryptRC4(key, tailXml.substring(11, tailXml.length()));
					}
					if (tailXml != null) {
						// second request asks for the organisation below the user's parent group
						Cmd = 6031;
						// getGroupParentID returns 0 when the first reply has no usable parent id,
						// and that 0 is then sent as the classId.
						classId = getGroupParentID(tailXml);
						if (sndRecordUserOrg2(socket.getOutputStream())) {
							if (rcvRecord(socket.getInputStream())) {
								if (tailData != null) {
									tailXml = new String(tailData, "UTF-8");
									tailXml = tailXml.trim();
									if (tailXml.startsWith("OTS")) {
										String key = tailXml.substring(4, 11);
										tailXml = UCARC4.decryptRC4(key, tailXml.substring(11, tailXml.length()));
									}
									list = makeOrgListForGNE(tailXml, orgVo);
								}
							}
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Writes the header ints Cmd and Size, then the orgCode bytes, the groupCode bytes and
	 * classId, with every int passed through RecordUtil.convertIntEndian first. Size counts the
	 * whole record: the 8 is the two header ints and the 4 is classId, so 11- and 21-byte code
	 * fields give 44. On failure it logs the fields, asks Util to reconnect and returns false
	 * instead of throwing.
	 */
	@Override
	public boolean sndRecord(DataOutputStream dos) {
		try {
			byte[] orgCodebytes = RecordUtil.stringTobyteArray(orgCode, 11, 0);
			byte[] groupCodebytes = RecordUtil.stringTobyteArray(groupCode, 21, 32);
			Size = orgCodebytes.length + 8 + groupCodebytes.length + 4;
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(orgCodebytes);
			dos.write(groupCodebytes);
			dos.writeInt(RecordUtil.convertIntEndian(classId));
			dos.flush();
			return true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			String msg = "Cmd: " + Cmd;
			msg += "\nuserId: " + userId;
			msg += "\norgCode: " + orgCode;
			msg += "\ngroupCode: " + groupCode;
			msg += "\nclassId: " + classId;
			msg += "\nException: " + e.getMessage() + "\n";
			// Index 2 of the current thread's stack trace is normally the frame that called this
			// method, so the log names the caller's class, method and line.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + msg);
			Util.reconnectSocketServer(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			String msg = "Cmd: " + Cmd;
			msg += "\nuserId: " + userId;
			msg += "\norgCode: " + orgCode;
			msg += "\ngroupCode: " + groupCode;
			msg += "\nclassId: " + classId;
			msg += "\nException: " + e.getMessage() + "\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + msg);
			Util.reconnectSocketServer(TAG, e.getMessage());
		}
		return false;
	}

	/**
	 * Always sends command 6010, overwriting Cmd, and puts the logged-in buddy's user id between
	 * the group code and classId, with Size growing by the id field's length. groupCode is
	 * converted with third argument 0 rather than the 32 that sndRecord uses.
	 */
	public boolean sndRecordForCesco(DataOutputStream dos) {
		try {
			Cmd = 6010;
			byte[] orgCodeBytes = RecordUtil.stringTobyteArray(orgCode, 11, 0);
			byte[] groupCodeBytes = RecordUtil.stringTobyteArray(groupCode, 21, 0);
			byte[] idBytes = RecordUtil.stringTobyteArray(LoginUserVO.sharedInstance().getBuddyVo().getUserId(), 51, 83);
			Size = orgCodeBytes.length + 8 + groupCodeBytes.length + idBytes.length + 4;
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(orgCodeBytes);
			dos.write(groupCodeBytes);
			dos.write(idBytes);
			dos.writeInt(RecordUtil.convertIntEndian(classId));
			dos.flush();
			return true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			String msg = "Cmd: " + Cmd;
			msg += "\nuserId: " + userId;
			msg += "\norgCode: " + orgCode;
			msg += "\ngroupCode: " + groupCode;
			msg += "\nclassId: " + classId;
			msg += "\nException: " + e.getMessage() + "\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + msg);
			Util.reconnectSocketServer(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			String msg = "Cmd: " + Cmd;
			msg += "\nuserId: " + userId;
			msg += "\norgCode: " + orgCode;
			msg += "\ngroupCode: " + groupCode;
			msg += "\nclassId: " + classId;
			msg += "\nException: " + e.getMessage() + "\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + msg);
			Util.reconnectSocketServer(TAG, e.getMessage());
		}
		return false;
	}

	/**
	 * Writes the header, then classId right after it, then the bytes of orgCode (sized with 11),
	 * groupCode (21) and userId (51). The 12 in Size covers the three ints Cmd, Size and classId.
	 * Only IOException is caught, which also covers timeouts, and a failure returns false.
	 */
	public boolean sndRecordUserOrg(DataOutputStream dos) {
		boolean result = true;
		try {
			byte[] groupCodeBytes = RecordUtil.stringTobyteArray(orgCode, 11, 0);
			byte[] orgCodeBytes = RecordUtil.stringTobyteArray(groupCode, 21, 0);
			byte[] idBytes = RecordUtil.stringTobyteArray(userId, 51, 83);
			Size = groupCodeBytes.length + 12 + orgCodeBytes.length + idBytes.length;
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.writeInt(RecordUtil.convertIntEndian(classId));
			dos.write(groupCodeBytes);
			dos.write(orgCodeBytes);
			dos.write(idBytes);
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			String msg = "Cmd: " + Cmd;
			msg += "\nuserId: " + userId;
			msg += "\norgCode: " + orgCode;
			msg += "\ngroupCode: " + groupCode;
			msg += "\nclassId: " + classId;
			msg += "\nException: " + e.getMessage() + "\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + msg);
			Util.reconnectSocketServer(TAG, e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * Writes the same layout as sndRecord, then appends userId's bytes with no fixed width and
	 * adds their length to Size. tailData is reused to hold this outgoing userId, so after this
	 * call it no longer holds the previous reply.
	 */
	public boolean sndRecordUserOrg2(DataOutputStream dos) {
		boolean result = true;
		try {
			byte[] orgCodeBytes = RecordUtil.stringTobyteArray(orgCode, 11, 0);
			byte[] groupCodeBytes = RecordUtil.stringTobyteArray(groupCode, 21, 32);
			Size = orgCodeBytes.length + 8 + groupCodeBytes.length + 4;
			tailData = RecordUtil.stringTobyteArray(userId, userId.length(), 0);
			Size += tailData.length;
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(orgCodeBytes);
			dos.write(groupCodeBytes);
			dos.writeInt(RecordUtil.convertIntEndian(classId));
			dos.write(tailData);
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			String msg = "Cmd: " + Cmd;
			msg += "\nuserId: " + userId;
			msg += "\norgCode: " + orgCode;
			msg += "\ngroupCode: " + groupCode;
			msg += "\nclassId: " + classId;
			msg += "\nException: " + e.getMessage() + "\n";
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + msg);
			Util.reconnectSocketServer(TAG, e.getMessage());
			result = false;
		}
		return result;
	}

}
