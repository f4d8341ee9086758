/*
 * Holds one alert and can be filled from four sources: a Data map with msg_* keys, an
 * NsLinkRecord, a stored AlarmDataObject, or an XML node with alert_* CDATA children. The
 * constructors differ in which fields they set, and any field a source does not supply stays null.
 * They also derive readState differently: makeReadState tests for a read date, the entity's stored
 * value is copied, and the XML path compares against an all-zero date. Apart from that the class
 * is plain getters and setters.
 */
package com.belrolia.data;

import com.belrolia.db.AlarmDataObject;
import com.belrolia.record.NsLinkRecord;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.XmlParser;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;

import org.w3c.dom.Node;

public class AlertVO {
    private static final String TAG = "AlertVO";

    private String msg;
    private String groupId;
    private String recvId;
    private String recvName;
    private String recvDate;
    private String destId;
    private String destGubun;
    private String destDomain;
    private String sendId;
    private String sendName;
    private String systemName;
    private String subject;
    private String sendTime;
    private String readDate;
    private String key;
    private String action;
    private String option;
    private String url;
    /**
     * The setters do not keep this in step with readDate; makeReadState recomputes it.
     */
    private int readState;


    /**
     * Reads each field through its msg_* key. groupId and the three dest fields are not set and
     * stay null. readState is then derived from the msg_read_date value.
     */
    public AlertVO(Data data) {
        this.action   = data.get("msg_key");
        this.key      = data.get("msg_key");
        this.sendTime = data.get("msg_send_date");
        this.systemName = data.get("msg_system");
        this.sendId = data.get("msg_send_id");
        this.sendName = data.get("msg_send_name");
        this.subject = data.get("msg_subject");
        this.option = data.get("msg_url_option");
        this.url = data.get("msg_url");
        this.msg = data.get("msg_content");
        this.recvId = data.get("msg_recv_id");
        this.recvName = data.get("msg_recv_name");
        this.recvDate = data.get("msg_recv_date");
        this.readDate = data.get("msg_read_date");

        makeReadState();
    }


    /**
     * Every value passes through nullCheck with an empty fallback, except sendName, which falls
     * back to the sender id. The record's recvTime becomes sendTime. recvId, recvName, recvDate,
     * readDate and groupId are never set, so makeReadState runs here with a null read date.
     */
    public AlertVO(NsLinkRecord record) {
        this.action = CmmStringUtil.nullCheck(record.action, "");
        this.key = CmmStringUtil.nullCheck(record.key, "");
        this.sendTime = CmmStringUtil.nullCheck(record.recvTime, "");
        this.systemName = CmmStringUtil.nullCheck(record.systemName, "");
        this.sendId = CmmStringUtil.nullCheck(record.sendId, "");
        this.sendName = CmmStringUtil.nullCheck(record.sendName, record.sendId);
        this.subject = CmmStringUtil.nullCheck(record.subject, "");
        this.option = CmmStringUtil.nullCheck(record.option, "");
        this.destDomain = CmmStringUtil.nullCheck(record.destDomain, "");
        this.destGubun = CmmStringUtil.nullCheck(record.destGubun, "");
        this.url = CmmStringUtil.nullCheck(record.url, "");
        this.msg = CmmStringUtil.nullCheck(record.msg, "");
        this.destId = CmmStringUtil.nullCheck(record.destId, "");
        makeReadState();
    }


    /**
     * The only constructor that sets every text field. It copies readState from the entity instead
     * of deriving it from readDate, so the stored state wins even if it disagrees with the date.
     */
    public AlertVO(AlarmDataObject entity) {
        this.action = CmmStringUtil.nullCheck(entity.getAction(), "");
        this.key = CmmStringUtil.nullCheck(entity.getKey(), "");
        this.sendTime = CmmStringUtil.nullCheck(entity.getSendTime(), "");
        this.systemName = CmmStringUtil.nullCheck(entity.getSystemName(), "");
        this.sendId = CmmStringUtil.nullCheck(entity.getSendId(), "");
        this.sendName = CmmStringUtil.nullCheck(entity.getSendName(), "");
        this.subject = CmmStringUtil.nullCheck(entity.getSubject(), "");
        this.option = CmmStringUtil.nullCheck(entity.getOption(), "");
        this.destId = CmmStringUtil.nullCheck(entity.getDestId(), "");
        this.destDomain = CmmStringUtil.nullCheck(entity.getDestDomain(), "");
        this.destGubun = CmmStringUtil.nullCheck(entity.getDestGubun(), "");
        this.url = CmmStringUtil.nullCheck(entity.getUrl(), "");
        this.msg = CmmStringUtil.nullCheck(entity.getMsg(), "");
        this.recvId = CmmStringUtil.nullCheck(entity.getRecvId(), "");
        this.recvName = CmmStringUtil.nullCheck(entity.getRecvName(), "");
        this.groupId = CmmStringUtil.nullCheck(entity.getGroupId(), "");
        this.recvDate = CmmStringUtil.nullCheck(entity.getRecvDate(), "");
        this.readDate = CmmStringUtil.nullCheck(entity.getReadDate(), "");
        this.readState = entity.getReadState();
    }

    /**
     * The declared exceptions come from creating the XmlParser. Each alert_* child's CDATA is read
     * with an empty fallback, and alert_recv_time goes into recvDate; groupId, recvName and destId
     * are left null.
     */
    public AlertVO (Node node) throws ParserConfigurationException, TransformerConfigurationException {
        XmlParser xmlParser = new XmlParser();
        this.key = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_key"), "");
        this.action = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_action"), "");
        this.recvDate = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_recv_time"), "");
        this.systemName = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_system_name"), "");
        this.sendId = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_send_id"), "");
        this.sendName = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_send_name"), "");
        this.subject = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_subject"), "");
        this.msg = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_msg"), "");
        this.url = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_url"), "");
        this.destGubun = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_dest_gubun"), "");
        this.recvId = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_recv_id"), "");
        this.destDomain = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_dest_domain"), "");
        this.option = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_option"), "");
        this.readDate = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_read_date"), "");

        // Here only the all-zero date string counts as unread: that string gives 0, while "" gives
        // 1. In makeReadState, by contrast, an empty date gives 0.
        this.readState = this.readDate.equals("000000000000000000") ? 0 : 1;

        this.sendTime = CmmStringUtil.nullCheck(xmlParser.readCDATA(node, "alert_send_date"), "");
    }

    public String getAction() {
        return action;
    }

    public String getDestDomain() {
        return destDomain;
    }

    public String getDestGubun() {
        return destGubun;
    }

    public String getDestId() {
        return destId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public String getOption() {
        return option;
    }

    public String getReadDate() {
        return readDate;
    }

    public int getReadState() {
        return readState;
    }

    public String getRecvDate() {
        return recvDate;
    }

    public String getRecvId() {
        return recvId;
    }

    public String getRecvName() {
        return recvName;
    }

    public String getSendId() {
        return sendId;
    }

    public String getSendName() {
        return sendName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSubject() {
        return subject;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Recomputes readState from readDate: an empty string gives 0 and anything else gives 1. Call
     * it after setReadDate when the two must agree, because the setter alone leaves the state
     * unchanged.
     */
    public void makeReadState() {
        String strReadDate = CmmStringUtil.nullCheck(readDate, "");
        String logMessage = "alertvo, makeReadState -> strReadDate -> " + strReadDate;

        // 읽음 : readState= 1, 안읽음 : readState= 0
        readState = strReadDate.equals("") ? 0 : 1;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDestDomain(String destDomain) {
        this.destDomain = destDomain;
    }

    public void setDestGubun(String destGubun) {
        this.destGubun = destGubun;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOption(String option) {
        this.option = option;
    }

    /**
     * Leaves readState as it was.
     */
    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }

    /**
     * Sets the state directly, with no check that it matches readDate.
     */
    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setRecvDate(String recvDate) {
        this.recvDate = recvDate;
    }

    public void setRecvId(String recvId) {
        this.recvId = recvId;
    }

    public void setRecvName(String recvName) {
        this.recvName = recvName;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
