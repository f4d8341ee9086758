package app.filetransfer;

import com.belrolia.activity.ActivityStack;
import com.belrolia.activity.AddUserActivity;
import com.belrolia.activity.BaseActivity;
import com.belrolia.activity.BuddyListFragment;
import com.belrolia.activity.BuddyPickerFragment;
import com.belrolia.activity.BuddyProfileFragment;
import com.belrolia.activity.ChatListFragment;
import com.belrolia.activity.ChatViewActivity;
import com.belrolia.activity.ComposeMessageFragment;
import com.belrolia.activity.MainActivity;
import com.belrolia.activity.MessageListFragment;
import com.belrolia.activity.MoreFragment;
import com.belrolia.activity.OrganizationFragment;
import com.belrolia.data.AlertVO;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.OrgVO;
import com.belrolia.data.Servers;
import com.belrolia.record.BaseRecord;
import com.belrolia.record.DsDupUserRecord;
import com.belrolia.record.NSChatLineKeyRecord;
import com.belrolia.record.NSNoteMessageRecord;
import com.belrolia.record.NsCancelMsgRecord;
import com.belrolia.record.NsClientUserRecord;
import com.belrolia.record.NsFreezeRecord;
import com.belrolia.record.NsLinkRecord;
import com.belrolia.record.NsLoginRecord;
import com.belrolia.record.NsMessageConfirmRecord;
import com.belrolia.record.NsMessageRecord;
import com.belrolia.record.NsMobileBaseRecord;
import com.belrolia.record.NsStateRecord;
import com.belrolia.record.RecordConstants;
import com.belrolia.record.SbChatRecord;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.UCSocket;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import app.translate.model.TranslationRecord;
import translate.socket.FileTranslateRecord;

/**
 * The NS session. connect() opens the NS socket from the DS server info and logs in with the
 * device id; the thread then reads records and hands each one to PresentationTask as event 101,
 * which calls handleNotification on its own thread. Requests from PresentationTask are written
 * as their NS or SB records on the same socket (SB records ride the NS connection).
 */
public class NotificationTask extends Thread {

    /**
     * Set while connect() runs, so the reconnect events (109, 110) do not open a second session.
     */
    public AtomicBoolean connecting = new AtomicBoolean(false);

    /**
     * Guarded by lock. releaseInstance() clears it, so the next getInstance() builds a new thread,
     * because a Thread object can only be started once.
     */
    private static NotificationTask instance = null;
    /**
     * Guards only instance; pause() uses it too.
     */
    private static final Object lock = new Object();

    private AtomicBoolean loggedIn = new AtomicBoolean(false);
    /**
     * Starts true. stopTask clears it before closing the socket so run() can tell a planned stop
     * from a lost connection.
     */
    private AtomicBoolean running = new AtomicBoolean(true);
    /**
     * Chooses the state sent in the login record: the user's current state on a reconnect,
     * loginState otherwise.
     */
    private AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * true when the thread was started by startSession (a re-login), false for continueTask
     * (the first login). It decides between event 108 and event 102.
     */
    private boolean resumed = false;
    /**
     * Presence state sent in the NS login record. setDisconnectReason sets it from the state the
     * user had when the app came back to the foreground.
     */
    private int loginState = BuddyVO.USERSTATE_1ONLINE;

    // every write goes through this lock: requests come from PresentationTask, keep-alive
    // answers from the reading thread
    private final Object writeLock = new Object();
    /**
     * Set in connect before the login record goes out, cleared by closeSocket. output() refuses
     * writes while it is null.
     */
    private UCSocket socket;
    // the screen whose CWall check (4256) is pending: the one the user was on when it went out
    private Object cwallScreen;

    // =========================================================================
    //  Constructor / Singleton
    // =========================================================================

    protected NotificationTask(String name) {
        super(name);
    }

    public static NotificationTask getInstance() {
        synchronized (lock) {
            // Built but not started; launch() starts it once the session is logged in.
            if (instance == null) {
                instance = new NotificationTask("NotificationTask");
            }
            return instance;
        }
    }

    /**
     * Ends the session without a record and drops the instance. Calling it when no instance
     * exists does nothing.
     */
    public static void releaseInstance() {
        synchronized (lock) {
            if (instance != null) {
                // Stopped before it is dropped, so the old reading thread sees running false and
                // ends quietly.
                instance.stopTask();
                instance = null;
            }
        }
    }

    // =========================================================================
    //  Life cycle
    // =========================================================================

    /**
     * Opens the NS socket and sends the login record (4006). The session counts as logged in
     * when the server answers with a 4006 record whose state is NS_CONNECT_OK. An instance that
     * is already logged in answers true without a new login.
     */
    public boolean connect() {
        if (loggedIn.get()) {
            return true;
        }
        // A second caller during a login gets false at once. It does not wait for the first call's
        // outcome.
        if (!connecting.compareAndSet(false, true)) {
            return false;
        }
        try {
            Servers servers = Servers.sharedInstance();
            LoginUserVO loginUser = LoginUserVO.sharedInstance();
            Config config = Config.sharedInstance();

            UCSocket nsSocket = new UCSocket();
            if (!nsSocket.openStreamNS(servers.nsPubIp, servers.nsPort)) {
                return false;
            }
            // Assigned before the login so the finally block closes this socket when the login
            // fails.
            socket = nsSocket;

            NsLoginRecord record = new NsLoginRecord();
            record.Cmd = RecordConstants.NS_CONNECT;
            record.state = reconnecting.get() ? loginUser.getUserState() : loginState;
            record.connectType = config.gnDeviceKind;
            record.userId = loginUser.getUserId();
            record.groupCode = loginUser.getBuddyVo().getUserGroupCode();
            ArrayList<OrgVO> orgList = loginUser.getOrgList();
            // Missing organization levels are sent as "".
            record.orgGroupCode1 = orgCode(orgList, 0);
            record.orgGroupCode2 = orgCode(orgList, 1);
            record.orgGroupCode3 = orgCode(orgList, 2);
            record.connectIp = config.ipAdress;
            record.connectTime = DateUtil.getTimeGmt();
            record.deviceId = config.deviceId;

            if (record.sndRecord(nsSocket.getOutputStream())) {
                NsLoginRecord reply = new NsLoginRecord();
                // The reply state is compared as text because NS_CONNECT_OK is a string.
                if (reply.rcvRecord(nsSocket.getInputStream())
                        && reply.Cmd == RecordConstants.NS_CONNECT
                        && Integer.toString(reply.state).equals(RecordConstants.NS_CONNECT_OK)) {
                    // a stopTask() before this login (a cancelled login) must not end the new session
                    running.set(true);
                    // running is set before loggedIn, so the session never looks logged in while
                    // still marked stopped.
                    loggedIn.set(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Any failure here, whether in the open, the send, a wrong reply or an exception,
            // closes the socket.
            if (!loggedIn.get()) {
                closeSocket();
            }
            connecting.set(false);
        }
        return loggedIn.get();
    }

    /**
     * Logs in first when the session is not logged in yet, which is how the login sequence
     * (LoginTask.startChat) reaches the NS.
     */
    public boolean isLoggedIn() {
        // May open a socket and wait for the login reply, so Android does not allow it on the main
        // thread.
        if (!loggedIn.get()) {
            connect();
        }
        return loggedIn.get();
    }

    /**
     * Starts reading after the first login. The thread posts event 102 to PresentationTask.
     */
    public void continueTask() {
        launch(false);
    }

    /**
     * Starts reading after a re-login (events 109, 110). The thread registers the buddies again
     * and posts event 108.
     */
    public void startSession() {
        launch(true);
    }

    private void launch(boolean afterReconnect) {
        // A Thread starts only once. A second continueTask or startSession does nothing, and an
        // instance that is not logged in is not started.
        if (loggedIn.get() && getState() == State.NEW) {
            // Set before start(), which makes it visible to run().
            resumed = afterReconnect;
            start();
        }
    }

    public void setReconnecting(boolean value) {
        reconnecting.set(value);
    }

    /**
     * Used only by the next connect() that is not a reconnect.
     */
    public void setDisconnectReason(int state) {
        loginState = state;
    }

    /**
     * Closes the session without a record. The reading thread ends quietly.
     */
    public void stopTask() {
        // running is cleared first, so the read that fails on the closed socket does not post
        // event 105.
        running.set(false);
        loggedIn.set(false);
        closeSocket();
    }

    /**
     * A re-login that finished while the app is in the background (event 108): the session is
     * closed again and the instance dropped, so the next foreground logs in on a new one.
     */
    public void pause() {
        synchronized (lock) {
            // A newer instance built in the meantime is kept.
            if (instance == this) {
                instance = null;
            }
        }
        stopTask();
    }

    /**
     * Logout (4007): the NS stops pushing to this device.
     */
    public void disconnect() {
        // The record goes out before stopTask, because after it output() refuses to write.
        sendMobileRecord(RecordConstants.NS_MOBILE_DISCONNECT);
        stopTask();
    }

    /**
     * Ends the session because the app must be upgraded first (4777).
     */
    public void stopSession() {
        sendMobileRecord(RecordConstants.NS_MOBILE_UPGRADE_DISCONNECT);
        stopTask();
    }

    /**
     * Keep-alive, sent on every KeepAliveTask tick (event 103): a bare TCP_KEEPALIVE header. A
     * failed write asks for a reconnect, as every record does.
     */
    public void closeSession() {
        BaseRecord record = new BaseRecord();
        record.Cmd = RecordConstants.TCP_KEEPALIVE;
        // Also sent by the reading thread to answer the server; writeLock keeps it from
        // interleaving with other records.
        send(record);
    }

    // =========================================================================
    //  Presence and buddies
    // =========================================================================

    public void changeStatus(int state) {
        // The local state changes even when the record cannot be written.
        LoginUserVO.sharedInstance().getBuddyVo().setUserState(state);
        sendState(RecordConstants.NS_CHANGE_STATE, 0, state);
    }

    /**
     * Sent before the session is dropped for the background (event 106), so the NS pushes to
     * this device (4601): the reason code and the unread total for the badge.
     */
    public void sendLogout(int reason, int unreadTotal) {
        // The unread total goes in serverSeq and the reason in state.
        sendState(RecordConstants.NS_MOBILE_BACKGROUND, unreadTotal, reason);
    }

    public boolean sendUnreadCount(int chatCount, int messageCount) {
        // The chat count goes in serverSeq and the note count in state.
        return sendState(RecordConstants.NS_ALL_UNREAD_COUNT, chatCount, messageCount);
    }

    public void sendStatusMessage(String message) {
        sendClientUser(RecordConstants.NS_CHANGE_ALIAS, message);
    }

    /**
     * Asks the NS for the presence of these users ("id1|id2|"); it answers with state records.
     */
    public boolean registerBuddies(String buddyIds) {
        return sendClientUser(RecordConstants.NS_NOTIFY_FRIENDS, buddyIds);
    }

    /**
     * The whole buddy tree, saved through the NS when the server runs in active mode.
     */
    public void sendBuddyContacts(String buddyXml) {
        sendClientUser(RecordConstants.DS_SAVE_BUDDY_DATA, buddyXml);
    }

    /**
     * One group or buddy change, passed on to the user's other devices.
     */
    public void notifyBuddyChanged(String changeXml) {
        sendClientUser(RecordConstants.NS_CHANGE_BUDDY, changeXml);
    }

    // =========================================================================
    //  Chat
    // =========================================================================

    /**
     * Sends a chat line (5003), or an add or remove of members (5010) for commands 15001 and
     * 15002. Returns 0 when written, 2 otherwise.
     */
    public int sendChatMessage(ChatMstVO chatMst, ChatVO chat) {
        // The room is set on the chat before the record is built from it.
        chat.setChatMstVO(chatMst);
        int kind = SbChatRecord.SBCHATRECORD_KIND_NOMAL;
        if (chat.getChatCmd() == RecordConstants.CHAT_ADD_USER) {
            kind = SbChatRecord.SBCHATRECORD_KIND_ADD_USER;
        } else if (chat.getChatCmd() == RecordConstants.CHAT_DEL_USER) {
            kind = SbChatRecord.SBCHATRECORD_KIND_DEL_USER;
        }
        SbChatRecord record = new SbChatRecord(chat, LoginUserVO.sharedInstance(), Servers.sharedInstance(), kind);
        // 2 covers both no session and a failed write.
        return send(record) ? 0 : 2;
    }

    /**
     * Sends the line as it is, unencrypted: read receipts (15031) and resent offline lines.
     */
    public boolean sendChat(ChatVO chat) {
        return send(new SbChatRecord(chat, LoginUserVO.sharedInstance(), Servers.sharedInstance()));
    }

    /**
     * Member invitation (15001) built by the room, sent as 5010.
     */
    public void sendChatCommand(ChatVO chat) {
        send(new SbChatRecord(chat, LoginUserVO.sharedInstance(), Servers.sharedInstance(),
                SbChatRecord.SBCHATRECORD_KIND_ADD_USER));
    }

    /**
     * Answers a received line to its sender. Status 0 is the receive acknowledgement
     * (CHAT_DATA_RECV_OK); any other status is sent as the answer's command.
     */
    public void sendChatWithStatus(ChatVO chat, int status) {
        ChatVO answer = new ChatVO();
        // For example, status 0 sends CHAT_DATA_RECV_OK, and a status of CHAT_READ_OK is sent as
        // it is.
        answer.setChatCmd(status == 0 ? RecordConstants.CHAT_DATA_RECV_OK : status);
        answer.setChatGmtSendDate(DateUtil.getTimeGmt());
        send(new SbChatRecord(chat, answer, LoginUserVO.sharedInstance(), Servers.sharedInstance()));
    }

    /**
     * The user leaves the room (a line of gubun 1026): a 15002 line that removes the user from
     * the members.
     */
    public void sendChatNotice(ChatMstVO chatMst, ChatVO chat) {
        sendRemoveUser(chatMst, chat, LoginUserVO.sharedInstance().getUserId());
    }

    public boolean kickOutUser(BuddyVO buddy, ChatMstVO chatMst, ChatVO chat) {
        return sendRemoveUser(chatMst, chat, buddy.getUserId());
    }

    private boolean sendRemoveUser(ChatMstVO chatMst, ChatVO chat, String userId) {
        LoginUserVO loginUser = LoginUserVO.sharedInstance();
        // Null entry names are taken as "".
        String entryNames = CmmStringUtil.nullCheck(chatMst.getEntryUserNames(), "");
        chat.setChatMstVO(chatMst);
        chat.setChatCmd(RecordConstants.CHAT_DEL_USER);
        // The line is always said by the logged-in user, even when another member is removed.
        chat.setChatSayId(loginUser.getUserId());
        chat.setChatSayName(loginUser.getUserName());
        chat.setChatGmtSendDate(DateUtil.getTimeGmt());
        // Rooms with a title keep entry names that start with the marker updateChatRoomTitle
        // writes, so the removal keeps the title.
        chat.setChatContent(entryNames.startsWith("BELROLIA_CHAT_ROOM_TITLE")
                ? chatMst.makeChatContentForDelUserWithTitle(userId, entryNames)
                : chatMst.makeChatContentForDelUser(userId));
        chat.setChatDestId(chatMst.makeChatDestIdForDelUser(userId));
        return send(new SbChatRecord(chat, loginUser, Servers.sharedInstance(),
                SbChatRecord.SBCHATRECORD_KIND_DEL_USER));
    }

    /**
     * Uploads the file of a file line through FileTransferTask. When the upload ends,
     * FileTransferTask posts event 26, which sends the line with sendSharedChat.
     */
    public boolean sendFileChat(FileVO file, ChatVO chat, MessageVO message) {
        FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(1);
        request.file = file;
        request.chat = chat;
        request.message = message;
        // False when the request was not queued. The line itself goes out later, with event 26.
        return FileTransferTask.getInstance().enqueueRequest(request);
    }

    /**
     * Sends a file line whose file is already on the file server (5003), then its file details
     * (4045) when the line carries its message. The chat list gets event 7: mode 0 when sent, 6
     * to keep it as an offline line.
     */
    public void sendSharedChat(ChatVO chat, int result) {
        LoginUserVO loginUser = LoginUserVO.sharedInstance();
        SbChatRecord record = new SbChatRecord(chat, loginUser, Servers.sharedInstance(),
                SbChatRecord.SBCHATRECORD_KIND_FILESEND);
        // the line carries the file reference, the shown content is only the file name
        record.chatData = chat.getFiles() + (chat.getThumbString() != null ? "\r" + chat.getThumbString() : "");
        // A failed upload skips the write, and the line is kept as offline (mode 6).
        boolean sent = result == 0 && send(record);
        // The note details follow only a line that was written.
        if (sent && chat.getMsgVo() != null) {
            send(new NsMessageRecord(chat, loginUser));
        }
        ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(7);
        event.mode = sent ? 0 : 6;
        event.data1 = chat;
        EventBus.getDefault().post(event);
    }

    /**
     * Asks the NS for the next line key of the room (4640). The answer comes back as event 68.
     */
    public void requestChatLineKey(ChatMstVO chatMst) {
        NSChatLineKeyRecord record = new NSChatLineKeyRecord();
        record.Cmd = RecordConstants.NS_CHAT_LINE_KEY;
        record.chatRoomKey = chatMst.getChatRoomKey();
        record.chatLineKey = "";
        // Written through sendRecord under writeLock. With no session nothing is sent and nothing
        // is reported.
        synchronized (writeLock) {
            DataOutputStream output = output();
            if (output != null) {
                record.sendRecord(output);
            }
        }
    }

    /**
     * Tells the room its new title (15037); the members read it from the line's content. The
     * caller stores the title on the fetch server when this returns true.
     */
    public boolean updateChatRoomTitle(ChatMstVO chatMst, String title) {
        LoginUserVO loginUser = LoginUserVO.sharedInstance();
        // Marker and title are joined by (char) 20; sendRemoveUser tests for the same marker.
        String entryNames = "BELROLIA_CHAT_ROOM_TITLE" + (char) 20 + title;
        ChatVO chat = chatMst.getNewChatVO();
        chat.setChatCmd(RecordConstants.CHAT_CHANGE_TITLE);
        // The line key is the current GMT time in milliseconds.
        chat.setChatLineKey(DateUtil.getTimeMilisecondGmt());
        chat.setChatSayId(loginUser.getUserId());
        chat.setChatSayName(loginUser.getUserName());
        chat.setChatGmtSendDate(DateUtil.getTimeGmt());
        chat.setChatContent(chatMst.makeDestIdForNormalWithTitle(entryNames, true));
        chat.setChatDestId(chat.getChatContent());
        return send(new SbChatRecord(chat, loginUser, Servers.sharedInstance()));
    }

    /**
     * Asks for the room's auto-translate setting (4759). A false return means the request was
     * not written.
     */
    public boolean checkChatRoom(String roomKey) {
        return sendClientUser(RecordConstants.NS_AUTO_TRANSLATE_STATE, roomKey);
    }

    /**
     * Sets the room's auto-translate language and mode (4758; mode 0 off, 1 receive, 2 send,
     * 3 both).
     */
    public void updateChatRoom(String roomKey, String language, int mode) {
        // For example, "room1|en|3" turns translation on both ways.
        sendClientUser(RecordConstants.NS_AUTO_TRANSLATE_SET, roomKey + "|" + language + "|" + mode);
    }

    // =========================================================================
    //  Notes and alerts
    // =========================================================================

    /**
     * Sends a note (4011). A non-zero upload result from FileTransferTask is returned as it is
     * and nothing is sent. Returns 0 when written, 6 otherwise.
     */
    public int sendMessage(MessageVO message, int uploadResult) {
        if (uploadResult != 0) {
            // The upload's code is passed on unchanged so the caller can tell it from 6.
            return uploadResult;
        }
        LoginUserVO loginUser = LoginUserVO.sharedInstance();
        message.makeSendMessageInfo(loginUser);
        NsMessageRecord record = new NsMessageRecord(message, loginUser);
        // The record is kept on the note before it is written.
        message.setRecord(record);
        return send(record) ? 0 : 6;
    }

    /**
     * Read confirmation of a received note (4018).
     */
    public void handleMessageRead(MessageVO message) {
        NsMessageConfirmRecord record = new NsMessageConfirmRecord();
        record.Cmd = RecordConstants.NS_CONFIRM_MSG;
        record.key = message.getKey();
        record.gubun = message.getGubun();
        record.recvId = LoginUserVO.sharedInstance().getUserId();
        record.sendId = message.getSenderId();
        record.sendDate = DateUtil.getTimeGmt();
        send(record);
    }

    /**
     * Withdraws a sent note from its receivers (4025). Returns 0 when written.
     */
    public int deleteMessage(MessageVO message) {
        // 1 covers both no session and a failed write.
        return send(new NsCancelMsgRecord(message, LoginUserVO.sharedInstance())) ? 0 : 1;
    }

    /**
     * Deletes notes of one box (4026); deleteType names the box. Returns 0 when written.
     */
    public int deleteMessages(ArrayList<MessageVO> messages, String deleteType) {
        NSNoteMessageRecord record = new NSNoteMessageRecord();
        record.Cmd = RecordConstants.NS_DELETE_NOTE_MSG;
        record.userId = LoginUserVO.sharedInstance().getUserId();
        record.gubun = deleteType;
        record.period = 0;
        record.keys = record.getKeys(messages);
        synchronized (writeLock) {
            DataOutputStream output = output();
            return output != null && record.sendDeleteRecord(output) ? 0 : 1;
        }
    }

    /**
     * Alerts read ("key1|key2", 4645).
     */
    public void markMessages(String alertKeys) {
        sendClientUser(RecordConstants.NS_ALERT_CONFIRM, alertKeys);
    }

    /**
     * Alerts deleted ("key1|key2", 4646).
     */
    public void unmarkMessages(String alertKeys) {
        sendClientUser(RecordConstants.NS_ALERT_DELETE, alertKeys);
    }

    /**
     * Keyword alert request for a note thread (4761). A false return makes the caller report the
     * key as failed.
     */
    public boolean requestAlert(String alertGubun, String threadKey, String alertKey) {
        return sendClientUser(RecordConstants.NS_CHANGE_MESSAGE_KEYWORD, alertGubun + "|" + threadKey + "|" + alertKey);
    }

    /**
     * Information-barrier check before a chat or note goes out (4256): sendGubun[8] ("chat" or
     * "note"), sendId[60], the byte lengths of the allowed and blocked ids, then the ids. The
     * request carries the receivers as allowed ids; the answer splits them.
     */
    public void requestCwallFilterSearch(String sendGubun, String receiverIds) {
        // The answer goes only to the screen saved here. A later request replaces it, so only the
        // latest check is answered.
        cwallScreen = ActivityStack.getInstance().peekPendingEvent();
        if (cwallScreen instanceof MainActivity) // the main tabs: the shown tab's page is the one resumed
            for (Fragment page : ((MainActivity) cwallScreen).getSupportFragmentManager().findFragmentById(R.id.mainLayout).getChildFragmentManager().getFragments())
                if (page.isResumed()) cwallScreen = page;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(body);
            // Null receivers are sent as an empty list of length 0.
            byte[] ids = CmmStringUtil.nullCheck(receiverIds, "").getBytes("UTF-8");
            dos.write(RecordUtil.stringTobyteArray(sendGubun, RecordConstants.CONST_CWALL_SENDGUBUN, 0));
            dos.write(RecordUtil.stringTobyteArray(LoginUserVO.sharedInstance().getUserId(),
                    RecordConstants.CONST_CWALL_SENDID, 0));
            // Lengths count UTF-8 bytes, not characters. They are written little-endian, as
            // DataOutputStream alone writes big-endian.
            dos.writeInt(RecordUtil.convertIntEndian(ids.length));
            // The request has no blocked ids.
            dos.writeInt(RecordUtil.convertIntEndian(0));
            dos.write(ids);
            dos.flush();
            sendBody(RecordConstants.NS_CWALL_FILTER_SEARCH, body.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    //  Incoming records (called by PresentationTask for event 101)
    // =========================================================================

    public void handleNotification(BaseRecord record) {
        // Runs on the PresentationTask thread, not on the reading thread.
        switch (record.Cmd) {
            case RecordConstants.SB_CHAT_DATA:
                handleChatRecord(record);
                break;
            case RecordConstants.SB_CHAT_USER_CHANGE: {
                SbChatRecord rec = new SbChatRecord();
                if (rec.rcvRecord(record)) {
                    ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(10);
                    event.data1 = new ChatVO(rec, LoginUserVO.sharedInstance());
                    EventBus.getDefault().post(event);
                }
                break;
            }
            case RecordConstants.NS_CHAT_LINE_KEY: {
                NSChatLineKeyRecord rec = new NSChatLineKeyRecord();
                if (rec.rcvRecord(record)) {
                    PresentationTask.Event event = new PresentationTask.Event(68);
                    event.param1 = rec;
                    PresentationTask.getInstance().postEvent(event);
                }
                break;
            }
            case RecordConstants.NS_SEND_MSG:
            case RecordConstants.NS_RECV_MSG:
            case RecordConstants.NS_FILE_INFO:
                handleMessageRecord(record);
                break;
            case RecordConstants.NS_CONFIRM_MSG: {
                NsMessageConfirmRecord rec = new NsMessageConfirmRecord();
                if (rec.rcvRecord(record)) {
                    MessageListFragment.MessageEvent event = new MessageListFragment.MessageEvent(9);
                    event.data = rec;
                    EventBus.getDefault().post(event);
                }
                break;
            }
            case RecordConstants.LINK_ALERT:
            case RecordConstants.LINK_ALERT_SHOWPOPUP: {
                NsLinkRecord rec = new NsLinkRecord();
                if (rec.rcvRecord(record)) {
                    MoreFragment.BusEvent event = new MoreFragment.BusEvent(3);
                    event.payload = rec;
                    event.flag = record.Cmd == RecordConstants.LINK_ALERT_SHOWPOPUP;
                    EventBus.getDefault().post(event);
                }
                break;
            }
            case RecordConstants.LINK_ALERT_TALK:
            case RecordConstants.LINK_ALERT_TALK_NEW: {
                NsLinkRecord rec = new NsLinkRecord();
                if (rec.rcvRecord(record)) {
                    ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(34);
                    event.data1 = new AlertVO(rec);
                    EventBus.getDefault().post(event);
                }
                break;
            }
            case RecordConstants.NS_FREEZE_CHATROOM: {
                NsFreezeRecord rec = new NsFreezeRecord();
                if (rec.rcvRecord(record)) {
                    ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(32);
                    event.data1 = rec.roomKey;
                    event.count = 9;
                    EventBus.getDefault().post(event);
                }
                break;
            }
            case RecordConstants.NS_CHANGE_STATE:
            case RecordConstants.NS_STATE_LIST:
            case RecordConstants.NS_EXTENT_STATE:
                handleStateRecord(record);
                break;
            case RecordConstants.NS_CHANGE_ALIAS: {
                NsClientUserRecord rec = new NsClientUserRecord();
                if (rec.rcvRecord(record)) {
                    BuddyListFragment.BuddyEvent event = new BuddyListFragment.BuddyEvent(8);
                    event.obj = rec.userId;
                    event.obj2 = CmmStringUtil.nullCheck(rec.tailXml, "");
                    EventBus.getDefault().post(event);
                }
                break;
            }
            case RecordConstants.NS_CHANGE_USER: {
                NsClientUserRecord rec = new NsClientUserRecord();
                if (rec.rcvRecord(record)) {
                    BuddyListFragment.BuddyEvent event = new BuddyListFragment.BuddyEvent(7);
                    event.obj = rec.userId;
                    EventBus.getDefault().post(event);
                }
                break;
            }
            case RecordConstants.NS_CHANGE_BUDDY: {
                NsClientUserRecord rec = new NsClientUserRecord();
                // A change with no XML is ignored.
                if (rec.rcvRecord(record) && rec.tailXml != null) {
                    BuddyListFragment.BuddyEvent event = new BuddyListFragment.BuddyEvent(9);
                    event.obj = rec.tailXml;
                    EventBus.getDefault().post(event);
                }
                break;
            }
            case RecordConstants.NS_CWALL_FILTER_SEARCH:
                handleCwallRecord(record);
                break;
            case RecordConstants.NS_AUTO_TRANSLATE_STATE: {
                NsClientUserRecord rec = new NsClientUserRecord();
                if (rec.rcvRecord(record)) {
                    ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(52);
                    event.text = CmmStringUtil.nullCheck(rec.tailXml, "");
                    EventBus.getDefault().post(event);
                }
                break;
            }
            case RecordConstants.NS_AUTO_TRANSLATE_SET: {
                // the room's new setting as "roomKey|language|state" (state 0 off, 1 on)
                NsClientUserRecord rec = new NsClientUserRecord();
                if (rec.rcvRecord(record)) {
                    String[] setting = CmmStringUtil.nullCheck(rec.tailXml, "").split("\\|", -1);
                    ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(53);
                    // For example, "r1|ko|1" gives date "r1", content "ko" and index 1. Fewer than
                    // three fields or a non-numeric state throws out of this method.
                    event.date = setting[0];
                    event.content = setting[1];
                    event.index = Integer.parseInt(setting[2]);
                    EventBus.getDefault().post(event);
                }
                break;
            }
            case RecordConstants.NS_TRANSLATED_FILE_CALLBACK: {
                // a requested file translation is done: the chat room (44) or the note (8) shows it
                FileTranslateRecord rec = new FileTranslateRecord();
                if (rec.rcvRecord(record)) {
                    TranslationRecord job = rec.getTranslateJob();
                    if (RecordConstants.CONST_FILE_TRANSLATE_GUBUN_NOTE.equals(job.getGubun())) {
                        BaseActivity.FileActionEvent event = new BaseActivity.FileActionEvent(8);
                        event.key = job.getFileKey();
                        event.file = rec.getFileVo();
                        EventBus.getDefault().post(event);
                    } else {
                        ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(44);
                        event.extraText = job.getFileKey();
                        event.file = rec.getFileVo();
                        EventBus.getDefault().post(event);
                    }
                }
                break;
            }
            case RecordConstants.DS_DUP_USER: {
                DsDupUserRecord rec = new DsDupUserRecord();
                if (rec.rcvRecord(record)) {
                    MainActivity.MessageEvent event = new MainActivity.MessageEvent(5);
                    event.data = LoginUserVO.sharedInstance().loginID;
                    event.extra = CmmStringUtil.nullCheck(rec.tailXml, "");
                    EventBus.getDefault().post(event);
                }
                break;
            }
            // These closing records have already stopped the reading loop (see endsSession). Here
            // they only reach the screens.
            case RecordConstants.NS_MOBILE_DISCONNECT:
                EventBus.getDefault().post(new MainActivity.MessageEvent(4));
                break;
            case RecordConstants.NS_LOGOUT_MESSAGE:
                EventBus.getDefault().post(new MainActivity.MessageEvent(50));
                break;
            case RecordConstants.NS_KICK_OUT_BY_END_WORKING:
                EventBus.getDefault().post(new MainActivity.MessageEvent(51));
                break;
            case RecordConstants.NS_MOBILE_UPGRADE_DISCONNECT:
                EventBus.getDefault().post(new MainActivity.MessageEvent(42));
                break;
            default:
                break;
        }
    }

    /**
     * Read receipts go to the chat list as 9 (from others) or 17 (from the user's other
     * device), deleted lines as 40, poll changes as 42, every other line as 4. Receive
     * acknowledgements are not shown.
     */
    private void handleChatRecord(BaseRecord record) {
        SbChatRecord rec = new SbChatRecord();
        if (!rec.rcvRecord(record)) {
            return;
        }
        LoginUserVO loginUser = LoginUserVO.sharedInstance();
        ChatVO chat = new ChatVO(rec, loginUser);
        int type;
        switch (chat.getChatCmd()) {
            case RecordConstants.CHAT_DATA_RECV_OK:
                return;
            case RecordConstants.CHAT_READ_OK:
                type = chat.getChatSayId().equals(loginUser.getUserId()) ? 17 : 9;
                break;
            case RecordConstants.CHAT_DELETE_LINE:
            case RecordConstants.CHAT_DELETE_LINE_ALL:
                type = 40;
                break;
            case RecordConstants.CHAT_DATA_POLL_CREATED:
            case RecordConstants.CHAT_DATA_POLL_DELETED:
            case RecordConstants.CHAT_DATA_POLL_COMPLETED:
                type = 42;
                break;
            default:
                type = 4;
                break;
        }
        ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(type);
        event.data1 = chat;
        EventBus.getDefault().post(event);
    }

    /**
     * Same handling as AbsenceMsgTask: a received note is event 4, a note the user sent from
     * another device is event 5.
     */
    private void handleMessageRecord(BaseRecord record) {
        LoginUserVO loginUser = LoginUserVO.sharedInstance();
        NsMessageRecord rec = new NsMessageRecord();
        if (!rec.rcvRecord(record)) {
            return;
        }
        MessageVO msg = new MessageVO(rec, loginUser);
        msg.init();
        msg.setSendMyDevice(false);
        // Kinds other than recv and send are dropped.
        if (msg.getKind().equals("recv")) {
            msg.setRecvDate(DateUtil.getTimeGmt());
            MessageListFragment.MessageEvent event = new MessageListFragment.MessageEvent(4);
            event.data = msg;
            EventBus.getDefault().post(event);
        } else if (msg.getKind().equals("send")) {
            MessageListFragment.MessageEvent event = new MessageListFragment.MessageEvent(5);
            event.data = msg;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * The state text holds one entry per line (CR-separated), each "id BEL state BEL connectType"
     * with an optional fourth field; the buddy list applies them (event 10).
     */
    private void handleStateRecord(BaseRecord record) {
        NsStateRecord rec = new NsStateRecord();
        // A record with no tail is parsed as empty.
        byte[] tail = record.tailData != null ? record.tailData : new byte[0];
        if (!rec.rcvRecord(new DataInputStream(new ByteArrayInputStream(tail)), record)) {
            return;
        }
        // An empty state text posts nothing.
        if (rec.tailXml.length() > 0) {
            BuddyListFragment.BuddyEvent event = new BuddyListFragment.BuddyEvent(10);
            event.obj = CmmStringUtil.parseData(rec.tailXml, "\r");
            EventBus.getDefault().post(event);
        }
    }

    /**
     * The answer has the request's layout: the allowed ids and the blocked ids. The screen that
     * asked for the check gets its answer event; a non-empty blocked list means refused.
     */
    private void handleCwallRecord(BaseRecord record) {
        try {
            byte[] tail = record.tailData;
            // With sendGubun[8] and sendId[60] the lengths sit at bytes 68 and 72 and the ids
            // start at 76.
            int offset = RecordConstants.CONST_CWALL_SENDGUBUN + RecordConstants.CONST_CWALL_SENDID;
            String sendGubun = new String(tail, 0, RecordConstants.CONST_CWALL_SENDGUBUN, "UTF-8").trim();
            // Little-endian, matching what requestCwallFilterSearch writes.
            int allowedSize = ByteBuffer.wrap(tail, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            int blockedSize = ByteBuffer.wrap(tail, offset + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset += 8;
            // The allowed ids come first and the blocked ids follow right after them.
            String allowed = new String(tail, offset, allowedSize, "UTF-8").trim();
            String blocked = new String(tail, offset + allowedSize, blockedSize, "UTF-8").trim();

            ComposeMessageFragment.MessageEvent composeEvent = new ComposeMessageFragment.MessageEvent(5);
            composeEvent.action = sendGubun;
            composeEvent.extra = blocked;
            // Every event is built, but only the one for the type of the saved screen is posted.
            if (cwallScreen instanceof ComposeMessageFragment) EventBus.getDefault().post(composeEvent);

            OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.CHAT_CHANNEL_RESULT);
            treeEvent.type = sendGubun;
            treeEvent.value1 = allowed;
            treeEvent.value2 = blocked;
            if (cwallScreen instanceof OrganizationFragment) EventBus.getDefault().post(treeEvent);

            BuddyListFragment.BuddyEvent buddyEvent = new BuddyListFragment.BuddyEvent(28);
            buddyEvent.key = sendGubun;
            buddyEvent.value = allowed;
            buddyEvent.text = blocked;
            if (cwallScreen instanceof BuddyListFragment) EventBus.getDefault().post(buddyEvent);

            BuddyProfileFragment.ProfileEvent profileEvent = new BuddyProfileFragment.ProfileEvent(9);
            profileEvent.filterType = sendGubun;
            profileEvent.targetId = allowed;
            profileEvent.filterValue = blocked;
            if (cwallScreen instanceof BuddyProfileFragment) EventBus.getDefault().post(profileEvent);

            BuddyPickerFragment.BuddyEvent pickerEvent = new BuddyPickerFragment.BuddyEvent(3);
            pickerEvent.filterType = sendGubun;
            pickerEvent.filterTarget = allowed;
            pickerEvent.filterValue = blocked;
            if (cwallScreen instanceof BuddyPickerFragment) EventBus.getDefault().post(pickerEvent);

            AddUserActivity.AddUserEvent addUserEvent = new AddUserActivity.AddUserEvent(4);
            addUserEvent.type = sendGubun;
            addUserEvent.key = blocked;
            if (cwallScreen instanceof AddUserActivity) EventBus.getDefault().post(addUserEvent);

            ChatViewActivity.ChatViewEvent chatViewEvent = new ChatViewActivity.ChatViewEvent(37);
            chatViewEvent.message = sendGubun;
            chatViewEvent.text = blocked;
            if (cwallScreen instanceof ChatViewActivity) EventBus.getDefault().post(chatViewEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    //  Thread run
    // =========================================================================

    @Override
    public void run() {
        // Thread.run() with no Runnable does nothing.
        super.run();
        try {
            DataInputStream is = socket.getInputStream();
            if (resumed) {
                // The presence registrations go out on the new socket before any record is read.
                registerBuddies(Buddys.sharedInstance().getBuddyListForNS());
                PresentationTask.getInstance().postEvent(new PresentationTask.Event(108));
            } else {
                PresentationTask.Event event = new PresentationTask.Event(102);
                event.flag = true;
                PresentationTask.getInstance().postEvent(event);
            }
            while (running.get()) {
                BaseRecord record = readRecord(is);
                if (record.Cmd == RecordConstants.TCP_KEEPALIVE) {
                    // the server's keep-alive is answered at once and goes no further
                    closeSession();
                    continue;
                }
                if (endsSession(record.Cmd)) {
                    // the server closes the socket next; that is not a lost connection
                    running.set(false);
                    loggedIn.set(false);
                }
                // A closing record is still posted so the screens can react to it.
                PresentationTask.Event event = new PresentationTask.Event(101);
                event.param1 = record;
                PresentationTask.getInstance().postEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A read that fails while still running is a lost connection. After stopTask() the
            // closed socket makes the read throw, and that planned stop is not reported.
            if (running.get()) {
                loggedIn.set(false);
                // The same event a failed write posts to ask for a reconnect.
                PresentationTask.getInstance().postEvent(new PresentationTask.Event(105));
            }
        } finally {
            // Closes the socket after a closing record and after a failure alike.
            closeSocket();
        }
    }

    private boolean endsSession(int cmd) {
        return cmd == RecordConstants.NS_MOBILE_DISCONNECT
                || cmd == RecordConstants.NS_LOGOUT_MESSAGE
                || cmd == RecordConstants.NS_KICK_OUT_BY_END_WORKING
                || cmd == RecordConstants.NS_MOBILE_UPGRADE_DISCONNECT
                || cmd == RecordConstants.DS_DUP_USER;
    }

    /**
     * Reads one record: Cmd and Size (both little-endian, Size counting the header), then Size - 8
     * bytes into tailData.
     */
    private BaseRecord readRecord(DataInputStream is) throws IOException {
        BaseRecord record = new BaseRecord();
        record.Cmd = RecordUtil.convertIntEndian(is.readInt());
        record.Size = RecordUtil.convertIntEndian(is.readInt());
        // A Size of 8 or less leaves tailData null, so handlers must accept null. For example,
        // Size 20 reads 12 bytes.
        if (record.Size > 8) {
            record.tailData = new byte[record.Size - 8];
            is.readFully(record.tailData);
        }
        return record;
    }

    // =========================================================================
    //  Socket helpers
    // =========================================================================

    /**
     * The output stream of a logged-in session, or null. Callers hold writeLock.
     */
    private DataOutputStream output() {
        // Writes before the login completes or after stopTask get null; connect writes its login
        // record straight to its socket.
        if (socket == null || !loggedIn.get()) {
            return null;
        }
        return socket.getOutputStream();
    }

    private boolean send(BaseRecord record) {
        synchronized (writeLock) {
            DataOutputStream output = output();
            // A write that sndRecord reports as failed counts as not sent.
            return output != null && record.sndRecord(output);
        }
    }

    /**
     * A record with a binary body that no record class describes.
     */
    private boolean sendBody(int cmd, byte[] body) {
        synchronized (writeLock) {
            DataOutputStream output = output();
            if (output == null) {
                return false;
            }
            try {
                output.writeInt(RecordUtil.convertIntEndian(cmd));
                // Size counts the 8-byte header, so a 100-byte body is sent as 108.
                output.writeInt(RecordUtil.convertIntEndian(8 + body.length));
                output.write(body);
                output.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                PresentationTask.getInstance().postEvent(new PresentationTask.Event(105));
                return false;
            }
        }
    }

    /**
     * NsClientUserRecord: the user's id, then text.
     */
    private boolean sendClientUser(int cmd, String text) {
        NsClientUserRecord record = new NsClientUserRecord();
        record.Cmd = cmd;
        record.userId = LoginUserVO.sharedInstance().getUserId();
        record.tailXml = CmmStringUtil.nullCheck(text, "");
        return send(record);
    }

    /**
     * NsStateRecord: two numbers, the device kind, and the user's id as receiver and sender.
     */
    private boolean sendState(int cmd, int serverSeq, int state) {
        String userId = LoginUserVO.sharedInstance().getUserId();
        NsStateRecord record = new NsStateRecord();
        record.Cmd = cmd;
        record.serverSeq = serverSeq;
        record.state = state;
        record.connectType = Config.sharedInstance().gnDeviceKind;
        record.userId = userId;
        // The user is both receiver and sender.
        record.sendId = userId;
        return send(record);
    }

    /**
     * NsMobileBaseRecord: the user's id, the device kind and the device id (the push target).
     */
    private boolean sendMobileRecord(int cmd) {
        NsMobileBaseRecord record = new NsMobileBaseRecord();
        record.Cmd = cmd;
        record.userId = LoginUserVO.sharedInstance().getUserId();
        record.connectType = Config.sharedInstance().gnDeviceKind;
        // A null device id is sent as "".
        record.deviceId = CmmStringUtil.nullCheck(Config.sharedInstance().deviceId, "");
        return send(record);
    }

    private String orgCode(ArrayList<OrgVO> orgList, int index) {
        if (orgList != null && orgList.size() > index) {
            return orgList.get(index).getOrgId();
        }
        return "";
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when close throws, so output() refuses later writes.
        socket = null;
    }

}
