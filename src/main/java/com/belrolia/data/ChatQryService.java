/*
 * Fetches the chat room list from the fetch server and turns the XML reply into ChatMstVO objects.
 * getChatMstList builds a FetchRequestRecord, sends it over a UCSocket, reads the reply in LZ4 or
 * plain form, and closes the socket. It then parses the reply with this object as the SAX handler
 * into the caller's list. During the parse, a row start opens a fresh map, each child element's
 * local name becomes the current key, characters accumulates text under that key, and the row end
 * builds one ChatMstVO.
 */
package com.belrolia.data;

import com.belrolia.record.FetchRequestRecord;
import com.belrolia.record.FetchResponseRecord;
import com.belrolia.util.Config;
import com.belrolia.util.UCSocket;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ChatQryService extends DefaultHandler {
    private static final String TAG = "ChatQryService";
    private Chats chatInfo;
    private LoginUserVO userInfo;
    private ArrayList<ChatMstVO> nodeList = new ArrayList<ChatMstVO>();
    private HashMap<String, String> itemMap;
    /**
     * True only between the start and end of a row element; text outside rows is ignored.
     */
    private boolean hasStart = false;
    /**
     * Local name of the most recent child element inside the current row; characters stores text
     * under it.
     */
    private String key;

    public ChatQryService() {}

    /**
     * Exceptions from close are printed and swallowed, so cleanup never fails the caller.
     */
    private void closeFetchServer(UCSocket us) {
        if (us != null) {
            try {
                us.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private UCSocket createFetchServer() {
        UCSocket us = new UCSocket();
        Boolean flag = us.openStream(Servers.sharedInstance().fetchPubIp, Servers.sharedInstance().fetchPort);
        // A failed open yields null, which tells getChatMstList to skip sending and keep its
        // failure code.
        if (!flag.booleanValue()) {
            us = null;
        }

        return us;
    }

    public void characters(char[] ch, int start, int length) {
        // A chunk that is a single newline (char 10), such as whitespace between elements, is
        // skipped.
        if (this.hasStart && (length != 1 || ch[start] != 10)) {
            StringBuffer sb = new StringBuffer();
            sb.append(ch, start, length);
            if (sb.length() > 0) {
                // SAX may deliver one element's text in several calls, so the earlier chunk is
                // read back and the new text is appended after it.
                String prevText = (String) this.itemMap.get(this.key);
                if (prevText != null) {
                    sb.insert(0, prevText);

                    // <BELROLIA_CHAT_ROOM_TITLE Begin>
                    if (prevText.startsWith("BELROLIA_CHAT_ROOM_TITLE")) {
                        // When the stored title text starts with the title prefix but not the
                        // prefix followed by char 20, a char 20 is placed between the earlier text
                        // and the new chunk; e.g. prefix+"x" then "y" becomes
                        // prefix+"x"+char20+"y".
                        if (!prevText.startsWith("BELROLIA_CHAT_ROOM_TITLE" + (char) 20)) {
                            sb.insert(prevText.length(), (char) 20);
                        }
                    }
                    // </BELROLIA_CHAT_ROOM_TITLE End>
                    else if (prevText.startsWith("EMOTICON")) {
                        // For EMOTICON values, every later chunk is joined to the earlier text
                        // with a char 13.
                        sb.insert(prevText.length(), (char) 13);
                    }


                }
                this.itemMap.put(this.key, sb.toString());
            }
        }
    }

    public void endElement(String uri, String localName, String qName) {
        if (localName.equals("row")) {
            this.hasStart = false;
            if (this.itemMap.size() > 0) {
                try {
                    // A failing ChatMstVO is printed and that row is dropped while the other rows
                    // still parse; each row gets its own map from startElement, so no clearing is
                    // needed.
                    ChatMstVO chatMst = new ChatMstVO(this.chatInfo, this.userInfo, this.itemMap);
                    this.nodeList.add(chatMst);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getChatMstList(ArrayList<ChatMstVO> nodeList) {
        // Stays 9 unless a reply record is received with a true result, in which case it becomes
        // 0.
        byte ress = 9;
        UCSocket us = null;
        FetchRequestRecord fetchReq = new FetchRequestRecord();
        fetchReq.Cmd = 25014;
        fetchReq.userId = LoginUserVO.sharedInstance().getUserId();
        fetchReq.dbkind = LoginUserVO.sharedInstance().getRuleComp39Dbkind();

        // This rule picks the SQL name here and the receive method below, so both must follow the
        // same setting.
        if (LoginUserVO.sharedInstance().getRuleChat31ChatListLZ4()) {
            fetchReq.sqlName = "GET_CHAT_COLLRECT_LZ4";
        } else
            fetchReq.sqlName = "GET_CHAT_COLLRECT";

        fetchReq.key = fetchReq.makeKey();
        fetchReq.dmlkind = 1;

        if (Config.sharedInstance().useOldEmploy && LoginUserVO.sharedInstance().getBuddyVo().getUserEmpno().length() > 0) {
            // Sent as USER_EMPNO=<empno> ended by char 13, only when useOldEmploy is on and the
            // employee number is not empty.
            fetchReq.sqlWhereData = "USER_EMPNO=" + LoginUserVO.sharedInstance().getBuddyVo().getUserEmpno() + (char) 13;
        }

        FetchResponseRecord fetchRes = new FetchResponseRecord();
        fetchRes.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
        boolean flag = true;

        try {
            us = this.createFetchServer();
            // A null socket means the open failed; nothing is sent and 9 is returned.
            if (us != null) {
                fetchReq.sndRecord(us.getOutputStream());
                if (LoginUserVO.sharedInstance().getRuleChat31ChatListLZ4()) {
                    flag = fetchRes.rcvRecordLz4(us.getInputStream(), true);
                    if (flag) {
                        ress = 0;
                    }
                } else {
                    flag = fetchRes.rcvRecord(us.getInputStream(), true);
                    if (flag)
                        ress = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs whether sending or receiving succeeded or threw, so the socket is closed on
                // every path.
                this.closeFetchServer(us);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The parse runs only after a successful receive with data; a parse error is printed, and
        // 0 is still returned.
        if (ress == 0 && fetchRes.hasData()) {
            try {
                String strChar13 = String.format("%c", (char) 13);
                String strChar20 = String.format("%c", (char) 20);

                // Every char 20 in the reply becomes char 13 before parsing.
                String resultChatListData = fetchRes.resultData.replace(strChar20, strChar13);

                SAXParserFactory parFactory = SAXParserFactory.newInstance();
                SAXParser parser = parFactory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                reader.setContentHandler(this);
                // 외부 엔티티는 읽지 않고 빈 입력으로 대체
                reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                // The caller's list becomes the target, so parsed rows are appended to it.
                this.setNodeList(nodeList);
                reader.parse(new InputSource(new StringReader(resultChatListData)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ress;
    }

    public void setNodeList(ArrayList<ChatMstVO> nodeList) {
        this.nodeList = nodeList;
    }

    public void startDocument() {
        this.chatInfo = Chats.sharedInstance();
        this.userInfo = LoginUserVO.sharedInstance();
    }

    public void startElement(String uri, String ln, String qName, Attributes attributes) {
        if (ln.equals("row")) {
            this.hasStart = true;
            this.itemMap = new HashMap<String, String>();
        } else if (this.hasStart) {
            this.key = ln;
        }
    }
}
