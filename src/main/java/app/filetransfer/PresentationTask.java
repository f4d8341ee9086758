package app.filetransfer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrolia.activity.ActivityStack;
import com.belrolia.activity.AddUserActivity;
import com.belrolia.activity.BuddyPickerFragment;
import com.belrolia.activity.BuddyListFragment;
import com.belrolia.activity.ChatListFragment;
import com.belrolia.activity.ChatRoomFragment;
import com.belrolia.activity.ChatUnreadUserFragment;
import com.belrolia.activity.ChatViewActivity;
import com.belrolia.activity.ComposeMessageFragment;
import com.belrolia.activity.MainActivity;
import com.belrolia.activity.MessageDetailFragment;
import com.belrolia.activity.MessageListFragment;
import com.belrolia.activity.MessageReceiverFragment;
import com.belrolia.activity.MessageSearchActivity;
import com.belrolia.activity.MoreFragment;
import com.belrolia.activity.OrganizationFragment;
import com.belrolia.activity.BuddyProfileFragment;
import com.belrolia.activity.ShareListActivity;
import com.belrolia.data.BuddyFacade;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatFacade;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatQryService;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.data.FileVO;
import com.belrolia.data.GroupVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageKeywordVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Messages;
import com.belrolia.data.OrgVO;
import com.belrolia.data.Servers;
import com.belrolia.record.BaseRecord;
import com.belrolia.record.DsChangePasswordRecord;
import com.belrolia.record.DsContactsRecord;
import com.belrolia.record.DsMessageKeywordRecord;
import com.belrolia.record.DsUpgradeRecord;
import com.belrolia.record.FetchRequestRecord;
import com.belrolia.record.FetchResponseRecord;
import com.belrolia.record.NSChatLineKeyRecord;
import com.belrolia.record.PsConditionRecord;
import com.belrolia.record.PsContactsRecord;
import com.belrolia.record.PsFindRecord;
import com.belrolia.record.PsLz4ContactsRecord;
import com.belrolia.sip.SipUtil;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.ThumbUtil;
import com.belrolia.util.UCARC4;
import com.belrolia.util.UCSocket;
import com.belrolia.util.XmlParser;
import com.belrolia.util.urls.UCLog;
import com.unnamed.b.atv.model.TreeNode;

import app.alert.AlertManager;
import app.chat.type.ChatType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PresentationTask extends Thread {
    private static final Object LOCK = new Object();
    private static PresentationTask instance = null;
    public AtomicBoolean ready = new AtomicBoolean(false);
    public AtomicBoolean connected = new AtomicBoolean(false);
    public AtomicInteger retryCount = new AtomicInteger(0);
    public AtomicBoolean stopped = new AtomicBoolean(false);
    private Handler handler = null;
    private boolean started = false;
    private LoginUserVO loginUser;
    private Servers servers;
    private Buddys buddys;
    private String lastLineKey = "";
    private UCSocket psSocket;
    private NotificationTask presenter;
    private ChatMstVO currentChatMst;
    private ChatVO currentChat;
    private BuddyVO currentBuddy;
    private AtomicBoolean reconnectPending = new AtomicBoolean(false);
    public HashMap<String, ChatVO> pendingChats = new HashMap<>();

    protected PresentationTask(String name) {
        super(name);
    }

    public static class Event {
        public int arg1;
        public long count;
        public boolean flag;
        public Object param1;
        public Object param2;
        public Object param3;
        public ArrayList<BuddyVO> buddyList;
        public ArrayList<String> userIds;
        public ArrayList<String> keyList;
        public String searchWord;
        public String key;
        public String value;
        public int position;
        public String alertGubun;
        public String saveGubun;
        public String keyword;
        public String color;
        public String state;
        public String threadKey;
        public String receiverKey;
        public boolean total = false;
        public int what;

        public Event(int what) {
            this.what = what;
        }
    }

    class QuitLooperTask implements Runnable {
        @Override
        public void run() {
            Looper.myLooper().quit();
        }
    }

    public static PresentationTask getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PresentationTask("PresentationTask");
            }
        }
        return instance;
    }

    public static void shutdown() {
        synchronized (LOCK) {
            if (instance != null) {
                instance.stopHandler();
                instance = null;
            }
        }
    }

    private boolean waitUnlessStopped(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stopped.get();
    }

    public void setPresenter(NotificationTask task) {
        presenter = task;
    }

    public void flushPendingChats() {
        if (pendingChats != null) {
            for (String key : new ArrayList<>(pendingChats.keySet())) {
                ChatVO chatVO = pendingChats.get(key);
                if (chatVO != null) {
                    pendingChats.remove(key);
                    ChatListFragment.ChatEvent e;
                    if (chatVO.getFileVo() == null) {
                        e = new ChatListFragment.ChatEvent(3);
                        e.mode = 2;
                    } else {
                        if (chatVO.getThumnailBmp() != null) {
                            try {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                chatVO.getThumnailBmp().compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                String thumbString = CmmStringUtil.byteArrayToHexString(baos.toByteArray());
                                if (thumbString != null) {
                                    chatVO.setThumbString(thumbString);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        e = new ChatListFragment.ChatEvent(7);
                        e.mode = 6;
                    }
                    e.data1 = chatVO;
                    EventBus.getDefault().post(e);
                }
            }
        }
    }

    public void cacheChat(ChatVO cv) {
        if (pendingChats == null) {
            pendingChats = new HashMap<>();
        }
        if (!CmmStringUtil.nullCheck(cv.getChatLineKey(), "").equals("")) {
            pendingChats.put(cv.getChatLineKey(), cv);
        }
    }

    public void removeCachedChat(ChatVO cv) {
        if (pendingChats != null) {
            pendingChats.remove(cv.getChatLineKey());
        }
    }

    public void stopHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            stopped.set(true);
            handler.post(new QuitLooperTask());
            started = false;
        }
    }

    public int upgradeServerInfo() {
        int result = 1;
        UCSocket upgradeSocket = null;
        ByteArrayInputStream byteArrayInputStream = null;

        try {
            String serverIp = Config.sharedInstance().serverUrl;
            String serverPort = Config.sharedInstance().serverPort;

            upgradeSocket = new UCSocket();
            upgradeSocket.openStream(serverIp, Integer.parseInt(serverPort));

            DsUpgradeRecord record = new DsUpgradeRecord();
            record.Cmd = 3093;
            record.userId = loginUser.loginID;
            record.deviceId = Config.sharedInstance().deviceId;
            record.dsIpaddress = Servers.sharedInstance().dsPubIp;

            record.sndRecord(upgradeSocket.getOutputStream());
            record.rcvRecord(upgradeSocket.getInputStream());

            if (record.serverInfoXml != null && !record.serverInfoXml.equals("")) {
                byteArrayInputStream = new ByteArrayInputStream(record.serverInfoXml.getBytes("UTF-8"));

                XmlParser xmlParser = new XmlParser();
                xmlParser.domLoad(byteArrayInputStream);

                servers.dsPubIp = Config.sharedInstance().serverUrl;
                servers.dsPort = Integer.parseInt(Config.sharedInstance().serverPort);
                servers.csPubIp = resolveHost(xmlParser.readAttribute("CS", "pubip"));
                servers.csPort = Integer.parseInt(xmlParser.readAttribute("CS", "port"));
                servers.nsPubIp = resolveHost(xmlParser.readAttribute("NS", "pubip"));
                servers.nsPort = Integer.parseInt(xmlParser.readAttribute("NS", "port"));
                servers.psPubIp = resolveHost(xmlParser.readAttribute("PS", "pubip"));
                servers.psPort = Integer.parseInt(xmlParser.readAttribute("PS", "port"));
                servers.fsPubIp = resolveHost(xmlParser.readAttribute("FS", "pubip"));
                servers.fsPort = Integer.parseInt(xmlParser.readAttribute("FS", "port"));
                servers.httpPubIp = resolveHost(xmlParser.readAttribute("HTTP", "pubip"));
                servers.httpPort = Integer.parseInt(xmlParser.readAttribute("HTTP", "port"));
                servers.sbPubIp = servers.nsPubIp;
                servers.sbPort = 12581;
                servers.fetchPubIp = resolveHost(xmlParser.readAttribute("FETCH", "pubip"));
                servers.fetchPort = Integer.parseInt(xmlParser.readAttribute("FETCH", "port"));

                if (Config.sharedInstance().enableVoiceChat) {
                    try {
                        servers.sipPubIp = xmlParser.readAttribute("SIP", "pubip");
                        String sipPortStr = xmlParser.readAttribute("SIP", "port");
                        servers.sipPort = sipPortStr != null ? Integer.parseInt(sipPortStr) : 5060;
                        EventBus.getDefault().post(new MainActivity.MessageEvent(44));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (Config.sharedInstance().replaceServerInfo != null &&
                        Config.sharedInstance().replaceServerInfo.length() > 0) {
                    String fixedHost = new String(Config.sharedInstance().replaceServerInfo);
                    servers.dsPubIp = fixedHost;
                    servers.csPubIp = fixedHost;
                    servers.nsPubIp = fixedHost;
                    servers.psPubIp = fixedHost;
                    servers.fsPubIp = fixedHost;
                    servers.httpPubIp = fixedHost;
                    servers.sbPubIp = fixedHost;
                    servers.fetchPubIp = fixedHost;
                }

                result = checkVersion(xmlParser);
            } else {
                result = 106;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = 105;
        } finally {
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (upgradeSocket != null) {
                try {
                    upgradeSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private String resolveHost(String host) {
        if (host.indexOf("/") > -1) {
            String[] parsed = CmmStringUtil.parseData(host, "/");
            if (parsed != null && parsed.length > 1) {
                host = servers.dsPubIp;
            }
        }
        return host;
    }

    private int checkVersion(XmlParser xmlParser) {
        int status = 1;
        String version = "1.0";
        String currentVersion = "1.0";

        try {
            currentVersion = CmmStringUtil.nullCheck(xmlParser.readAttribute("current_mobile", "ver"), "1.0");
            if (!currentVersion.equals("")) {
                String[] items = CmmStringUtil.parseData(currentVersion, ",");
                if (items != null && items.length > 0) {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].startsWith("android")) {
                            String[] version_item = CmmStringUtil.parseData(items[i], ":");
                            if (version_item != null && version_item.length > 1) {
                                currentVersion = version_item[1];
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            version = Config.sharedInstance().versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!currentVersion.equals("")) {
            try {
                boolean bUpgrade = CmmAndUtil.versionCompare(version, currentVersion);
                if (bUpgrade) {
                    status = 114;
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 116;
            }
        }

        return status;
    }

    private void startKeepAlive() {
        if (LoginUserVO.sharedInstance().getRuleUser29keepAliveTime() > 15) {
            KeepAliveTask.getInstance().interval = 15;
        } else {
            KeepAliveTask.getInstance().interval = LoginUserVO.sharedInstance().getRuleUser29keepAliveTime();
        }

        if (KeepAliveTask.getInstance().interval > 3) {
            KeepAliveTask.getInstance().interval = KeepAliveTask.getInstance().interval - 3;
        }

        KeepAliveTask.getInstance().interval = KeepAliveTask.getInstance().interval * 1000;
        KeepAliveTask.getInstance().start();
    }

    private ArrayList<Object> filterOrgBuddies(OrgVO orgVo, ArrayList<Object> orgList) {
        BuddyVO buddyVo = loginUser.getBuddyVo();
        ArrayList<Object> filteredList = new ArrayList<>();
        OrgVO parentOrgVo = orgVo.getParnetOrgVo();
        String parentName = "";
        if (parentOrgVo != null) {
            if (!parentOrgVo.groupName.equals("Home") && !parentOrgVo.groupName.equals("홈")) {
                parentName = parentOrgVo.groupName + "\\";
            }
        }
        String targetName = "";
        if (parentName.equals("")) {
            targetName = parentName + orgVo.groupName;
        } else if (orgVo.groupCode == null || orgVo.groupName.equals("")) {
            targetName = parentName + orgVo.groupName;
        } else {
            targetName = parentName + orgVo.groupCode;
        }

        for (Object obj : orgList) {
            if (obj instanceof BuddyVO) {
                filteredList.add(obj);
            } else {
                OrgVO childOrg = (OrgVO) obj;
                String compareString = targetName + "\\" + childOrg.groupCode;
                if (buddyVo.getUserCaption1().contains(compareString)) {
                    filteredList.add(obj);
                }
            }
        }
        return filteredList;
    }

    private void updateBuddyContacts(String buddyXml) {
        BuddyListFragment.BuddyEvent buddyEvent = new BuddyListFragment.BuddyEvent(3);
        UCSocket socket = null;

        try {
            socket = openServerSocket();
            if (socket != null) {
                DsContactsRecord record = new DsContactsRecord();
                record.Cmd = 3022;
                record.userId = loginUser.getUserId();
                record.buddyXml = buddyXml;
                record.sndRecord(socket.getOutputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                closeSocket(socket);
            }
            EventBus.getDefault().post(buddyEvent);
        }
    }

    private void closeSocket(UCSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void closePsSocket() {
        try {
            if (psSocket != null) {
                psSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean openPsStream() {
        psSocket = new UCSocket();
        return psSocket.openStream(Servers.sharedInstance().psPubIp, Servers.sharedInstance().psPort);
    }

    private UCSocket openServerSocket() {
        UCSocket socket = new UCSocket();
        boolean success = socket.openStream(Config.sharedInstance().serverUrl,
                Integer.parseInt(Config.sharedInstance().serverPort));
        if (success) {
            return socket;
        } else {
            return null;
        }
    }

    private void postBuddyList(int resultCode, ArrayList<BuddyVO> result) {
        OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.ORGTALK_COMPLETED);
        treeEvent.result = resultCode;
        treeEvent.list = result;
        EventBus.getDefault().post(treeEvent);
    }

    private void searchBuddies(String searchKey, int cmd) {
        ArrayList<String> searchList = new ArrayList<>();
        int searchUserPermission = LoginUserVO.sharedInstance().getRuleUserSearchPermission();
        if (searchUserPermission == 1) {
            searchList.add("ALL|" + searchKey);
        } else if (searchUserPermission == 2) {
            searchList.add("ID|" + searchKey);
        } else if (searchUserPermission == 3) {
            searchList.add("NAME|" + searchKey);
        } else if (searchUserPermission == 4) {
            for (String code : LoginUserVO.sharedInstance().getRuleUserSearchOrgCode()) {
                searchList.add("ALL-GROUP|" + LoginUserVO.sharedInstance().getUserId() + "\u0007" + searchKey + "\u0007" + code);
            }
        } else {
            searchList.add("ALL|" + searchKey);
        }

        ArrayList<BuddyVO> result = null;
        int status = 1;
        try {
            ArrayList<BuddyVO> merged = new ArrayList<>();
            for (String search : searchList) {
                if (openPsStream()) {
                    PsConditionRecord record = new PsConditionRecord();
                    record.tailXml = search;
                    if (LoginUserVO.sharedInstance().getRuleOrg19()) {
                        record.sndRecordForCesco(psSocket.getOutputStream());
                    } else {
                        record.sndRecord(psSocket.getOutputStream());
                    }
                    record.rcvRecord(psSocket.getInputStream());

                    if (record.Cmd == 6007) {
                        if (record.tailData == null) {
                            status = 113;
                            continue;
                        }

                        record.tailXml = new String(record.tailData, "UTF-8");
                        record.tailXml = record.tailXml.trim();

                        if (record.tailXml.startsWith("OTS")) {
                            record.tailXml = UCARC4.decryptRC4(record.tailXml.substring(4, 11),
                                    record.tailXml.substring(11, record.tailXml.length()));
                        }

                        result = buddys.getBuddyListFromXml(loginUser, servers, record.tailXml);
                        merged.addAll(result);
                        Collections.sort(merged, new BuddyVO.BuddyVOSearchComparator(loginUser));
                        result = merged;
                        status = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closePsSocket();
            if (cmd == 2) {
                OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.BUDDY_SEARCH);
                treeEvent.result = status;
                treeEvent.list = result;
                EventBus.getDefault().post(treeEvent);
            } else if (cmd == 30) {
                BuddyPickerFragment.BuddyEvent buddyEvent = new BuddyPickerFragment.BuddyEvent(1);
                buddyEvent.status = status;
                buddyEvent.buddies = result;
                EventBus.getDefault().post(buddyEvent);
            } else if (cmd == 40) {
                AddUserActivity.AddUserEvent addUserEvent = new AddUserActivity.AddUserEvent(1);
                addUserEvent.flag = status;
                addUserEvent.list = result;
                EventBus.getDefault().post(addUserEvent);
            } else if (cmd == 64) {
                ShareListActivity.ShareEvent shareEvent = new ShareListActivity.ShareEvent(1);
                shareEvent.status = status;
                shareEvent.buddies = result;
                EventBus.getDefault().post(shareEvent);
            }
        }
    }

    private int loadBuddyList() {
        if (Config.sharedInstance().disableBuddyList) {
            return 1;
        }

        int status = 111;
        BuddyListFragment.BuddyEvent buddyEvent = new BuddyListFragment.BuddyEvent(15);
        try {
            String serverIp = Config.sharedInstance().serverUrl;
            String serverPort = Config.sharedInstance().serverPort;

            UCSocket socket = new UCSocket();
            socket.openStream(serverIp, Integer.parseInt(serverPort));

            BuddyFacade buddyFacade = new BuddyFacade();
            buddys.addBuddyAndGroup(loginUser.getBuddyVo(), null);
            DsContactsRecord record = new DsContactsRecord();
            record.Cmd = 3020;
            record.userId = loginUser.loginID;
            record.sndRecord(socket.getOutputStream());
            record.rcvRecord(socket.getInputStream());
            closeSocketSafely(socket);

            if (record.buddyXml == null || record.buddyXml.equals("")) {
                return 1;
            }
            String buddyXml = CmmStringUtil.preventXmlReservedWordParseError(record.buddyXml);
            boolean changedBuddyXml = buddys.changedBuddyXml(buddyXml);
            if (!changedBuddyXml) {
                buddyEvent.flag = 0;
            }
            int parseStatus = 1;
            ArrayList<GroupVO> groupVOList = buddyFacade.parseFromXML(buddyXml);
            if (groupVOList == null) {
                buddyEvent.flag = 0;
                parseStatus = 111;
            } else {
                buddyEvent.obj = groupVOList;
                buddyEvent.flag = 1;
            }
            if (buddys.getBuddySize() > 0) {
                buddyEvent.obj2 = fetchContacts(buddys.getBuddyListForPS());
            }
            status = parseStatus;
        } catch (Exception e) {
            e.printStackTrace();
            buddyEvent.flag = 0;
        }
        EventBus.getDefault().post(buddyEvent);
        return status;
    }

    public void fetchMessagesKyobo(int loadType, int loadCount, String searchWord, int cmd) {
        String key;
        if (cmd == 2121) {
            key = "NEW_GET_MSG_RES";
        } else if (cmd == 2222) {
            key = "NEW_GET_MSG_RECV";
        } else if (cmd == 3333) {
            key = "NEW_GET_MSG_SEND";
        } else {
            key = "";
        }
        MessageListFragment.MessageEvent mEvent = new MessageListFragment.MessageEvent(cmd);
        ArrayList<MessageVO> result = new ArrayList<>();
        MessageFetcher fetcher = new MessageFetcher();
        if (fetcher.loadKyoboMessages(loadType, loadCount, result, searchWord, key) == 0) {
            mEvent.success = true;
            mEvent.data = result;
        } else {
            mEvent.success = false;
        }
        if (cmd == 2222) {
            mEvent.result = loadCount;
        }
        EventBus.getDefault().post(mEvent);
    }

    public void fetchUsersInfo(ArrayList<String> arrBuddyid, int type, ArrayList<String> arrmsgKey) {
        ArrayList<BuddyVO> result = null;
        try {
            if (openPsStream()) {
                PsContactsRecord record = null;
                if (Config.sharedInstance().linuxServer && arrBuddyid.size() > 10) {
                    record = new PsLz4ContactsRecord();
                    record.Cmd = 6105;
                } else {
                    record = new PsContactsRecord();
                    record.Cmd = 6005;
                }

                int userCnt = arrBuddyid.size();
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < userCnt; i++) {
                    stringBuffer.append(arrBuddyid.get(i) + "\r");
                }

                record.userId = stringBuffer.toString();

                record.sndRecord(psSocket.getOutputStream());
                record.rcvRecord(psSocket.getInputStream());

                if (record.userInfoXml != null) {
                    result = new ChatFacade().convertXmlToUserData(record.userInfoXml);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closePsSocket();
            if (type == 25 || type == 26 || type == 27 || type == 28) {
                MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(type);
                messageEvent.data = result;
                messageEvent.keyList = arrmsgKey;
                EventBus.getDefault().post(messageEvent);
            }
        }
    }

    public void processMessageUpload(int cmd, MessageVO pMsgVo) {
        MessageListFragment.MessageEvent messageEvent = null;
        if (pMsgVo.getFileCount() > 0) {
            FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(6);
            request.message = pMsgVo;
            if (FileTransferTask.getInstance().enqueueRequest(request)) {
                return;
            } else {
                messageEvent = new MessageListFragment.MessageEvent(17);
                messageEvent.data = pMsgVo;
                messageEvent.result = 6;
            }
        } else if (presenter != null) {
            messageEvent = new MessageListFragment.MessageEvent(17);
            messageEvent.data = pMsgVo;
            messageEvent.result = presenter.sendMessage(pMsgVo, 0);
        } else {
            return;
        }
        EventBus.getDefault().post(messageEvent);
    }

    public void prepareMessageSend(MessageVO pMsgVo) {
        ComposeMessageFragment.MessageEvent messageEvent;
        int status = 6;
        if (pMsgVo.getFileCount() > 0) {
            FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(4);
            request.message = pMsgVo;
            if (FileTransferTask.getInstance().enqueueRequest(request)) {
                return;
            } else {
                messageEvent = new ComposeMessageFragment.MessageEvent(0);
                messageEvent.message = pMsgVo;
            }
        } else {
            messageEvent = new ComposeMessageFragment.MessageEvent(0);
            messageEvent.message = pMsgVo;
            if (presenter != null) {
                status = presenter.sendMessage(pMsgVo, 0);
            }
        }
        messageEvent.resultCode = status;
        EventBus.getDefault().post(messageEvent);
    }

    public int updateChatRoomTitle(ChatMstVO chatMstVo, String chatEntryName) {
        int result = 9;
        boolean isSucccess = presenter.updateChatRoomTitle(chatMstVo, chatEntryName);
        if (isSucccess) {
            UCSocket socket = null;
            FetchRequestRecord record = new FetchRequestRecord();
            record.Cmd = 25014;
            record.userId = chatMstVo.getChatRoomKey();
            record.dbkind = loginUser.getRuleComp39Dbkind();
            record.sqlName = "UPDATE_CHAT_ROOM_TITLE";
            String transKey = "UPDATE_CHAT_ROOM_TITLE" + DateUtil.getTimeMilisecondGmt() + loginUser.getUserId();
            record.key = transKey;
            record.dmlkind = 3;
            record.rowOrPage = -1;
            record.rowCount = 0;
            record.sqlWhereData = "CHAT_ENTRY_NAMES=BELROLIA_CHAT_ROOM_TITLE\u0014" + chatEntryName;
            FetchResponseRecord responseRecord = new FetchResponseRecord();
            responseRecord.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
            try {
                socket = openFetchSocket();
                if (socket != null) {
                    record.sndRecord(socket.getOutputStream());
                    boolean success = responseRecord.rcvRecord(socket.getInputStream());
                    if (success) {
                        result = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeSocketSafely(socket);
            }
        }
        return result;
    }

    public void fetchUnreadMessages(int unreadCount) {
        MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(21);
        ArrayList<MessageVO> result = new ArrayList<>();
        MessageFetcher fetcher = new MessageFetcher();
        if (fetcher.loadUnreadMessages(unreadCount, result) == 0) {
            messageEvent.success = true;
            messageEvent.data = result;
        } else {
            messageEvent.success = false;
        }
        EventBus.getDefault().post(messageEvent);
    }

    public void fetchReceivedMessages(int loadType, int loadCount) {
        MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(2);
        ArrayList<MessageVO> result = new ArrayList<>();
        MessageFetcher fetcher = new MessageFetcher();
        if (fetcher.loadReceivedMessages(loadType, result) == 0) {
            messageEvent.success = true;
            messageEvent.data = result;
        } else {
            messageEvent.success = false;
        }
        messageEvent.result = loadCount;
        EventBus.getDefault().post(messageEvent);
    }

    public void fetchMessages(int loadType, int loadCount, String msgKey, String threadKey) {
        int returnType = keywordToSearchCode(threadKey);
        MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(returnType);
        ArrayList<MessageVO> result = new ArrayList<>();
        MessageFetcher fetcher = new MessageFetcher();
        if (fetcher.loadMessagesByType(loadType, loadCount, result, msgKey, threadKey) == 0) {
            messageEvent.success = true;
            messageEvent.data = result;
        } else {
            messageEvent.success = false;
        }
        messageEvent.result = loadCount;
        EventBus.getDefault().post(messageEvent);
    }

    public void fetchSentMessages(int loadType) {
        MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(3);
        ArrayList<MessageVO> result = new ArrayList<>();
        MessageFetcher fetcher = new MessageFetcher();
        if (fetcher.loadSentMessages(loadType, result) == 0) {
            messageEvent.success = true;
            messageEvent.data = result;
        } else {
            messageEvent.success = false;
        }
        EventBus.getDefault().post(messageEvent);
    }

    public int keywordToSearchCode(String keyword) {
        int returnType = 0;
        switch (keyword) {
            case "NEW_GET_MSG_RECV":
                returnType = 2;
                break;
            case "NEW_GET_MSG_BL":
                returnType = 35;
                break;
            case "NEW_GET_MSG_IM":
                returnType = 34;
                break;
            case "NEW_GET_MSG_UNREAD":
                returnType = 33;
                break;
            default:
                returnType = 9999;
                break;
        }
        return returnType;
    }

    public void searchMessages(String pWord, String starDate, String endDate, boolean attachOption) {
        MessageSearchActivity.MessageEvent searchMessageEvent;
        int status = 0;
        try {
            searchMessageEvent = new MessageSearchActivity.MessageEvent(2);
            ArrayList<MessageVO> searchResult = new ArrayList<>();
            MessageFetcher fetcher = new MessageFetcher();
            status = fetcher.searchMessages(pWord, starDate, endDate, attachOption, searchResult);
            searchMessageEvent.resultCode = status;
            searchMessageEvent.messages = searchResult;
            EventBus.getDefault().post(searchMessageEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchRecentMessages() {
        ArrayList<MessageVO> result = new ArrayList<>();
        MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(14);
        MessageFetcher fetcher = new MessageFetcher();
        messageEvent.result = fetcher.loadRecentMessages(result);
        messageEvent.data = result;
        EventBus.getDefault().post(messageEvent);
    }

    public void fetchMessageDetail(MessageVO messageVo) {
        MessageDetailFragment.MessageEvent messageEvent = new MessageDetailFragment.MessageEvent(0);
        MessageFetcher fetcher = new MessageFetcher();
        messageEvent.resultData = fetcher.loadMessageDetail(messageVo);
        EventBus.getDefault().post(messageEvent);
    }

    public void fetchMessageReceivers(MessageVO messageVo, int cmd, String rcverLnKey) {
        MessageReceiverFragment.MessageEvent messageEvent = new MessageReceiverFragment.MessageEvent(0);
        MessageFetcher fetcher = new MessageFetcher();
        messageEvent.buddyLetters = fetcher.loadReceivers(messageVo, cmd, rcverLnKey);
        EventBus.getDefault().post(messageEvent);
    }

    public void fetchMessageSearch(String pWord, String threadKey, String starDate) {
        MessageSearchActivity.MessageEvent searchMessageEvent;
        try {
            searchMessageEvent = new MessageSearchActivity.MessageEvent(2);
            ArrayList<MessageVO> searchResult = new ArrayList<>();
            MessageFetcher fetcher = new MessageFetcher();
            if (fetcher.searchMessagesByKeyword(searchResult, threadKey, pWord, starDate) == 0) {
                searchMessageEvent.resultCode = 0;
            } else {
                searchMessageEvent.resultCode = 9;
            }
            searchMessageEvent.messages = searchResult;
            EventBus.getDefault().post(searchMessageEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestAlert(String target, String threadKey, String alertKey) {
        try {
            if (presenter != null && !presenter.requestAlert(target, threadKey, alertKey)) {
                MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(36);
                messageEvent.key = alertKey;
                EventBus.getDefault().post(messageEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelPendingMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void postEvent(Event event) {
        Message message = new Message();
        message.obj = event;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public void postEventDelayed(Event event, long delayMilisecond) {
        Message message = new Message();
        message.obj = event;
        if (handler != null) {
            handler.sendMessageDelayed(message, delayMilisecond);
        }
    }

    public void closeSocketSafely(UCSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public UCSocket openFetchSocket() {
        UCSocket socket = new UCSocket();
        boolean success = socket.openStream(Servers.sharedInstance().fetchPubIp, Servers.sharedInstance().fetchPort);
        if (success) {
            return socket;
        } else {
            return null;
        }
    }

    public int fetchMaxChatNumber(ChatMstVO chatMstVo) {
        int result = 9;
        FetchRequestRecord record = new FetchRequestRecord();
        record.Cmd = 25014;
        record.userId = loginUser.getUserId();
        record.dbkind = loginUser.getRuleComp39Dbkind();
        record.sqlName = "GET_CHAT_MAX_NUMBER_TBL_CHAT_ROOM";
        record.key = record.makeKey();
        record.dmlkind = 1;
        record.rowOrPage = 0;
        record.rowCount = 0;
        record.sqlWhereData = "ROOM_KEY=" + chatMstVo.getChatServerKey();
        FetchResponseRecord responseRecord = new FetchResponseRecord();
        responseRecord.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();

        UCSocket socket = null;
        try {
            socket = openFetchSocket();
            if (socket != null) {
                record.sndRecord(socket.getOutputStream());
                if (responseRecord.rcvRecord(socket.getInputStream())) {
                    result = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSocketSafely(socket);
        }

        return result;
    }


    public ArrayList<BuddyVO> fetchContacts(String buddyXml) {
        ArrayList<BuddyVO> result = null;
        try {
            if (openPsStream()) {
                PsContactsRecord record = null;
                if (Config.sharedInstance().linuxServer && buddys.getBuddyList().size() > 10) {
                    record = new PsLz4ContactsRecord();
                    record.Cmd = 6105;
                } else {
                    record = new PsContactsRecord();
                    record.Cmd = 6005;
                }
                record.userId = buddyXml;

                record.sndRecord(psSocket.getOutputStream());
                record.rcvRecord(psSocket.getInputStream());

                if (record.userInfoXml != null) {
                    result = new ChatFacade().convertXmlToUserData(record.userInfoXml);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closePsSocket();
        }

        return result;
    }

    public boolean fetchChatDetails(ChatMstVO chatMstVo) {
        boolean notifyChange;
        if (chatMstVo.getFetchMaxPageNo() == -1) {
            notifyChange = true;
        } else {
            notifyChange = false;
        }

        FetchRequestRecord sendRecord = new FetchRequestRecord();
        if (!Servers.sharedInstance().isUCWORKSCloud && !Servers.sharedInstance().isUCWORKSCloud_DEV) {
            boolean isSAMSUNG = Servers.sharedInstance().isSAMSUNG;
        }
        sendRecord.Cmd = 25014;
        sendRecord.userId = loginUser.getUserId();
        sendRecord.dbkind = loginUser.getRuleComp39Dbkind();
        sendRecord.sqlName = "GET_TBL_CHAT_RECV_LINE";
        sendRecord.key = sendRecord.makeKey();
        sendRecord.dmlkind = 1;
        int tempPage = chatMstVo.getFetchMaxPageNo();
        sendRecord.rowOrPage = (!notifyChange) ? (tempPage - 1) : tempPage;
        int tempRowCount = chatMstVo.getTotalChatCount();
        sendRecord.rowCount = tempRowCount;
        sendRecord.sqlWhereData = "ROOM_KEY=" + chatMstVo.getChatRoomKey();

        String logPage = "getChatDetailList: 2649 chatMstVo.getFetchMaxPageNo() = " + chatMstVo.getFetchMaxPageNo();
        String logCmd = "getChatDetailList: 2649 sendRecord.Cmd = " + sendRecord.Cmd;
        String logUserId = "getChatDetailList: 2649 sendRecord.userId = " + sendRecord.userId;
        String logKey = "getChatDetailList: 2649 sendRecord.key = " + sendRecord.key;
        String logSqlName = "getChatDetailList: 2649 sendRecord.sqlName = " + sendRecord.sqlName;
        String logWhereData = "getChatDetailList: 2649 sendRecord.sqlWhereData = " + sendRecord.sqlWhereData;
        String logWhereKind = "getChatDetailList: 2649 sendRecord.sqlWhereKind = " + sendRecord.sqlWhereKind;
        String logDbkind = "getChatDetailList: 2649 sendRecord.dbkind = " + sendRecord.dbkind;
        String logRowCount = "getChatDetailList: 2649 sendRecord.rowCount = " + sendRecord.rowCount;
        String logRowOrPage = "getChatDetailList: 2649 sendRecord.rowOrPage = " + sendRecord.rowOrPage;
        String logDmlkind = "getChatDetailList: 2649 sendRecord.dmlkind = " + sendRecord.dmlkind;
        String logSqlSize = "getChatDetailList: 2649 sendRecord.sqlSize = " + sendRecord.sqlSize;

        FetchResponseRecord responseRecord = new FetchResponseRecord();
        responseRecord.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
        UCSocket socket = null;
        int status = 9;

        try {
            socket = openFetchSocket();
            if (socket != null) {
                sendRecord.sndRecord(socket.getOutputStream());
                if (responseRecord.rcvRecord(socket.getInputStream(), true)) {
                    status = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSocketSafely(socket);
        }

        int chatRoomType = chatMstVo.getChatRoomType();
        ArrayList<ChatVO> ChatDetailList = new ArrayList<>();
        try {
            if (status == 0) {
                if (responseRecord.hasData()) {
                    XmlParser xmlParser = new XmlParser();
                    xmlParser.domParse(responseRecord.resultData);

                    NodeList chatNodeList = xmlParser.getNodeList("row");
                    Node chatNode;
                    for (int j = 0; j < chatNodeList.getLength(); j++) {
                        chatNode = chatNodeList.item(j);
                        try {
                            String chat_type = xmlParser.readCDATA(chatNode, "chat_type");
                            if (!"R".equals(chat_type) && !"RN".equals(chat_type)) {
                                ChatVO chatVo = new ChatVO(chatNode, xmlParser, chatMstVo, loginUser, buddys, null);
                                if (chatRoomType != 1 || chatVo.getchatGubun() != 3) {
                                    if (chatRoomType != 4 || chatVo.getchatGubun() != 3) {
                                        ChatDetailList.add(chatVo);
                                    }
                                }
                            } else {
                                String tempcb = xmlParser.readCDATA(chatNode, "chat_contents");

                                int firstPipeline = tempcb.indexOf((char) 13);
                                String thumbnail = null;
                                if (firstPipeline > 0) {
                                    String thumbChatcb = tempcb.substring(0, firstPipeline);
                                    thumbnail = tempcb.substring(firstPipeline + 1);
                                    tempcb = thumbChatcb;
                                }
                                String[] tmpArray = CmmStringUtil.parseData(tempcb, "|");
                                int totalFileComp = tmpArray.length / 5;
                                for (int fcnt = 0; fcnt < totalFileComp; fcnt++) {
                                    String chatContsArray = tmpArray[fcnt * 5] +
                                            "|" + tmpArray[(fcnt * 5) + 1] +
                                            "|" + tmpArray[(fcnt * 5) + 2] +
                                            "|" + tmpArray[(fcnt * 5) + 3] +
                                            "|" + tmpArray[(fcnt * 5) + 4];
                                    ChatVO chatVo = new ChatVO(chatNode, xmlParser, chatMstVo, loginUser, buddys, chatContsArray);
                                    if (thumbnail != null) {
                                        chatVo.setThumbString(thumbnail);
                                    }
                                    chatVo.setThumnailBmp(ThumbUtil.getThumbImage(chatVo.getChatTempRoomKey(), chatVo.getChatLineKey(), chatVo.getThumbString()));
                                    ChatDetailList.add(chatVo);
                                }
                            }
                        } catch (Exception ec) {
                            ec.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (buddys.createBuddyList.size() > 0) {
            ArrayList<BuddyVO> result = fetchBuddies(buddys.createBuddyList);
            if (result != null) {
                buddys.addBuddysAndGroup(buddys.createBuddyList, null);
                for (BuddyVO updateVo : result) {
                    BuddyVO buddyVo = buddys.getBuddy(updateVo.getUserId());
                    if (buddyVo != null) {
                        buddyVo.updateBuddyVO(updateVo);
                    }
                }
            }
            buddys.createBuddyList.clear();
        }

        for (ChatVO chatVo : ChatDetailList) {
            if (chatVo.getchatGubun() == 2) {
                chatVo.makeUserNameInsertUser(chatVo.getChatContent(), buddys);
            }
        }

        ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(notifyChange ? 1 : 2);
        chatEvent.mode = status;
        chatEvent.count = responseRecord.returnRow;
        chatEvent.page = responseRecord.rowOrPage;
        chatEvent.data1 = chatMstVo;
        chatEvent.chatList = ChatDetailList;
        EventBus.getDefault().post(chatEvent);
        return true;
    }

    public boolean fetchChatDetailsCluster(ChatMstVO chatMstVo, String last_keyvalue, boolean total) {
        boolean isLoad;
        if (chatMstVo.getFetchMaxPageNo() == -1) {
            isLoad = true;
        } else {
            isLoad = false;
        }

        FetchRequestRecord sendRecord = new FetchRequestRecord();
        boolean bclustering;
        if (Config.sharedInstance().enableSearchChat) {
            bclustering = true;
        } else {
            bclustering = Config.sharedInstance().enableLocalDBForChat;
        }
        if (bclustering) {
            if ("9999999999999999".equals(last_keyvalue)) {
                isLoad = true;
            }
            sendRecord.Cmd = 25014;
            sendRecord.userId = loginUser.getUserId();
            sendRecord.sqlName = "GET_TBL_CHAT_RECV_LINE_CLUSTER";
            sendRecord.key = sendRecord.makeKey();
            String where_data = "ROOM_KEY=" + chatMstVo.getChatRoomKey() + "|LINE_KEY=" + last_keyvalue + "|ROW=30";
            sendRecord.sqlWhereData = where_data;
            sendRecord.sqlWhereKind = "";
            sendRecord.dbkind = loginUser.getRuleComp39Dbkind();
            sendRecord.rowCount = 0;
            sendRecord.rowOrPage = 0;
            sendRecord.dmlkind = 1;
            sendRecord.sqlSize = 0;
        } else {
            sendRecord.Cmd = 25014;
            sendRecord.userId = loginUser.getUserId();
            sendRecord.dbkind = loginUser.getRuleComp39Dbkind();
            sendRecord.sqlName = "GET_TBL_CHAT_RECV_LINE";
            sendRecord.key = sendRecord.makeKey();
            sendRecord.dmlkind = 1;
            int tempPage = chatMstVo.getFetchMaxPageNo();
            sendRecord.rowOrPage = (!isLoad) ? (tempPage - 1) : tempPage;
            int tempRowCount = chatMstVo.getTotalChatCount();
            sendRecord.rowCount = tempRowCount;
            sendRecord.sqlWhereData = "ROOM_KEY=" + chatMstVo.getChatRoomKey();

        }

        String logPage = "getChatDetailList: 2649 chatMstVo.getFetchMaxPageNo() = " + chatMstVo.getFetchMaxPageNo();
        String logCmd = "getChatDetailList: 2649 sendRecord.Cmd = " + sendRecord.Cmd;
        String logUserId = "getChatDetailList: 2649 sendRecord.userId = " + sendRecord.userId;
        String logKey = "getChatDetailList: 2649 sendRecord.key = " + sendRecord.key;
        String logSqlName = "getChatDetailList: 2649 sendRecord.sqlName = " + sendRecord.sqlName;
        String logWhereData = "getChatDetailList: 2649 sendRecord.sqlWhereData = " + sendRecord.sqlWhereData;
        String logWhereKind = "getChatDetailList: 2649 sendRecord.sqlWhereKind = " + sendRecord.sqlWhereKind;
        String logDbkind = "getChatDetailList: 2649 sendRecord.dbkind = " + sendRecord.dbkind;
        String logRowCount = "getChatDetailList: 2649 sendRecord.rowCount = " + sendRecord.rowCount;
        String logRowOrPage = "getChatDetailList: 2649 sendRecord.rowOrPage = " + sendRecord.rowOrPage;
        String logDmlkind = "getChatDetailList: 2649 sendRecord.dmlkind = " + sendRecord.dmlkind;
        String logSqlSize = "getChatDetailList: 2649 sendRecord.sqlSize = " + sendRecord.sqlSize;

        FetchResponseRecord responseRecord = new FetchResponseRecord();
        responseRecord.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
        UCSocket socket = null;
        int status = 9;

        try {
            socket = openFetchSocket();
            if (socket != null) {
                if (bclustering) {
                    sendRecord.sndRecordForCluster(socket.getOutputStream());
                } else {
                    sendRecord.sndRecord(socket.getOutputStream());
                }
                if (responseRecord.rcvRecord(socket.getInputStream(), true)) {
                    status = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSocketSafely(socket);
        }
        int chatRoomType = chatMstVo.getChatRoomType();
        ArrayList<ChatVO> ChatDetailList = new ArrayList<>();
        try {
            if (status == 0) {
                if (responseRecord.hasData()) {
                    XmlParser xmlParser = new XmlParser();
                    xmlParser.domParse(responseRecord.resultData);

                    NodeList chatNodeList = xmlParser.getNodeList("row");
                    Node chatNode;
                    for (int j = 0; j < chatNodeList.getLength(); j++) {
                        chatNode = chatNodeList.item(j);
                        try {
                            String chat_type = xmlParser.readCDATA(chatNode, "chat_type");
                            if ("R".equals(chat_type) || "RN".equals(chat_type)) {
                                String tempcb = xmlParser.readCDATA(chatNode, "chat_contents");

                                int firstPipeline = tempcb.indexOf((char) 13);
                                String thumbnail = null;
                                if (firstPipeline > 0) {
                                    String thumbChatcb = tempcb.substring(0, firstPipeline);
                                    thumbnail = tempcb.substring(firstPipeline + 1);
                                    tempcb = thumbChatcb;
                                }
                                String[] tmpArray = CmmStringUtil.parseData(tempcb, "|");
                                int totalFileComp = tmpArray.length / 5;
                                for (int fcnt = 0; fcnt < totalFileComp; fcnt++) {
                                    String chatContsArray = tmpArray[fcnt * 5] +
                                            "|" + tmpArray[(fcnt * 5) + 1] +
                                            "|" + tmpArray[(fcnt * 5) + 2] +
                                            "|" + tmpArray[(fcnt * 5) + 3] +
                                            "|" + tmpArray[(fcnt * 5) + 4];
                                    ChatVO chatVo = new ChatVO(chatNode, xmlParser, chatMstVo, loginUser, buddys, chatContsArray);
                                    if (thumbnail != null) {
                                        chatVo.setThumbString(thumbnail);
                                    }
                                    chatVo.setThumnailBmp(ThumbUtil.getThumbImage(chatVo.getChatTempRoomKey(), chatVo.getChatLineKey(), chatVo.getThumbString()));
                                    ChatDetailList.add(chatVo);
                                }
                            } else {
                                ChatVO chatVo = new ChatVO(chatNode, xmlParser, chatMstVo, loginUser, buddys, null);
                                if (chatRoomType != 1 || chatVo.getchatGubun() != 3) {
                                    if (chatRoomType != 4 || chatVo.getchatGubun() != 3) {
                                        ChatDetailList.add(chatVo);
                                    }
                                }
                            }
                        } catch (Exception ec) {
                            ec.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (buddys.createBuddyList.size() > 0) {
            ArrayList<BuddyVO> result = fetchBuddies(buddys.createBuddyList);
            if (result != null) {
                buddys.addBuddysAndGroup(buddys.createBuddyList, null);
                for (BuddyVO updateVo : result) {
                    BuddyVO buddyVo = buddys.getBuddy(updateVo.getUserId());
                    if (buddyVo != null) {
                        buddyVo.updateBuddyVO(updateVo);
                    }
                }
            }
            buddys.createBuddyList.clear();
        }

        for (ChatVO chatVo : ChatDetailList) {
            if (chatVo.getchatGubun() == 2) {
                chatVo.makeUserNameInsertUser(chatVo.getChatContent(), buddys);
            }
        }

        ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(isLoad ? 1 : 2);
        chatEvent.mode = status;
        chatEvent.count = responseRecord.returnRow;
        chatEvent.page = responseRecord.rowOrPage;
        chatEvent.data1 = chatMstVo;
        if (bclustering) {
            Collections.reverse(ChatDetailList);
        }
        chatEvent.chatList = ChatDetailList;
        if (total) {
            chatEvent.localSaved = true;
        }
        EventBus.getDefault().post(chatEvent);

        return true;
    }

    public int fetchChatUnreadUsers(ChatMstVO chatMstVo, String chatLineKey) {
        FetchRequestRecord record = new FetchRequestRecord();
        record.Cmd = 25023;
        record.chatRoomKey = chatMstVo.getChatRoomKey();
        record.chatLineKey = chatLineKey;
        record.unreadCntListSize = 0;

        FetchResponseRecord responseRecord = new FetchResponseRecord();
        ArrayList<String> arrnoReadList;
        UCSocket socket = null;
        try {
            socket = openFetchSocket();
            if (socket == null || !record.requestChatUnreadUsers(socket.getOutputStream())
                    || !responseRecord.rcvChatUnreadUsers(socket.getInputStream())) {
                return 9;
            }
            arrnoReadList = new ArrayList<>(Arrays.asList(CmmStringUtil.parseData(responseRecord.unreadCntList, "|")));
        } catch (Exception e) {
            e.printStackTrace();
            return 9;
        } finally {
            closeSocketSafely(socket);
        }

        try {
            ChatViewActivity.ChatViewEvent notreadUser = new ChatViewActivity.ChatViewEvent(22);
            notreadUser.unreadUsers = arrnoReadList;
            notreadUser.result = 0;
            EventBus.getDefault().post(notreadUser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public ArrayList<BuddyVO> fetchBuddyList(ArrayList<String> arrBuddyid) {
        ArrayList<BuddyVO> result = null;
        try {
            if (openPsStream()) {
                PsContactsRecord record = null;
                if (Config.sharedInstance().linuxServer && arrBuddyid.size() > 10) {
                    record = new PsLz4ContactsRecord();
                    record.Cmd = 6105;
                } else {
                    record = new PsContactsRecord();
                    record.Cmd = 6005;
                }

                int userCnt = arrBuddyid.size();
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < userCnt; i++) {
                    stringBuffer.append(arrBuddyid.get(i) + "\r");
                }

                record.userId = stringBuffer.toString();

                record.sndRecord(psSocket.getOutputStream());
                record.rcvRecord(psSocket.getInputStream());

                if (record.userInfoXml != null) {
                    result = new ChatFacade().convertXmlToUserData(record.userInfoXml);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closePsSocket();
        }

        return result;
    }

    public void fetchBuddyInfo(String selectedUserId) {
        int status = 1;
        BuddyProfileFragment.ProfileEvent profileEvent = new BuddyProfileFragment.ProfileEvent(1);
        try {
            if (openPsStream()) {
                PsContactsRecord record = new PsContactsRecord();
                record.Cmd = 6005;
                record.userId = selectedUserId + "\r";
                record.sndRecord(psSocket.getOutputStream());
                record.rcvRecord(psSocket.getInputStream());

                if (record.userInfoXml != null) {
                    ArrayList<BuddyVO> result = new ChatFacade().convertXmlToUserData(record.userInfoXml);
                    BuddyVO receivedVo = null;
                    if (result != null && result.size() > 0) {
                        receivedVo = result.get(0);
                    }
                    status = 0;
                    profileEvent.payload = receivedVo;
                }
                profileEvent.mode = status;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closePsSocket();
            EventBus.getDefault().post(profileEvent);
        }
    }

    public void fetchBuddyAndPost(String buddyId, int cmd, String orgId, MessageVO msgVo) {
        Boolean succeeded = false;
        BuddyVO result = null;
        try {
            if (openPsStream()) {
                PsContactsRecord record = new PsContactsRecord();
                record.Cmd = 6005;
                record.userId = buddyId + "\r";
                record.sndRecord(psSocket.getOutputStream());
                record.rcvRecord(psSocket.getInputStream());
                if (record.userInfoXml == null) {
                    succeeded = false;
                } else {
                    ArrayList<BuddyVO> resultBuddyList = new ChatFacade().convertXmlToUserData(record.userInfoXml);
                    if (resultBuddyList != null && resultBuddyList.size() > 0) {
                        result = resultBuddyList.get(0);
                    }
                    succeeded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            closePsSocket();
        }
        if (cmd == 2 && succeeded) {
            MessageDetailFragment.MessageEvent messageEvent = new MessageDetailFragment.MessageEvent(2);
            messageEvent.senderChanged = succeeded;
            messageEvent.sender = result;
            messageEvent.key = orgId;
            EventBus.getDefault().post(messageEvent);
        }
    }

    private void loadOrgBuddiesForAction(OrgVO orgVo, ChatType kind) {
        ArrayList<BuddyVO> contacts = new ArrayList<>();
        boolean error = true;
        try {
            try {
                collectBuddies(orgVo, contacts, 100);
                error = false;
            } catch (Exception e) {
                closePsSocket();
                e.printStackTrace();
            }
        } finally {
            switch (kind) {
                case MESSAGE:
                    OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.RULE_ORGTALK);
                    treeEvent.result = (error ? 1 : 0);
                    treeEvent.list = contacts;
                    EventBus.getDefault().post(treeEvent);
                    break;
                case CHAT:
                    OrganizationFragment.TreeEvent chattingEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.RULE_ORGCHAT);
                    chattingEvent.result = (error ? 1 : 0);
                    chattingEvent.list = contacts;
                    EventBus.getDefault().post(chattingEvent);
                    break;
                case CONFERENCE_VOICE_CALL:
                    SipUtil.sharedInstance().setVideo(Boolean.FALSE);
                    postBuddyList((error ? 1 : 0), contacts);
                    break;
                case CONFERENCE_VIDEO_CALL:
                    SipUtil.sharedInstance().setVideo(Boolean.TRUE);
                    postBuddyList((error ? 1 : 0), contacts);
                    break;
                default:
                    break;
            }
        }
    }

    private void collectBuddies(OrgVO orgVo, ArrayList<BuddyVO> contacts, int alevel) throws UnsupportedEncodingException {
        if (alevel <= 0) {
            return;
        }
        OrgVO temporgvo = orgVo;
        if (temporgvo.orgList == null) {
            if (temporgvo.getIsMyDept() == true) {
                BuddyVO buddyVo = loginUser.getBuddyVo();
                temporgvo.orgList = new ArrayList<>();
                if (buddyVo.getUserGroupCode() != null && !buddyVo.getUserGroupCode().equals("")) {
                    OrgVO myDept = new OrgVO();
                    myDept.setOrgId(temporgvo.getOrgId());
                    myDept.setGroupCode(buddyVo.getUserGroupCode());
                    myDept.setGroupName(buddyVo.getUserGroupName());
                    myDept.setOrgKind(2);
                    myDept.setIsMyDept(false);
                    myDept.setParnetOrgVo(temporgvo);
                    temporgvo.orgList.add(myDept);
                }
                if (buddyVo.getUserAddGroupCode1() != null && !buddyVo.getUserAddGroupCode1().equals("")) {
                    OrgVO additionalDept = new OrgVO();
                    additionalDept.setOrgId(temporgvo.getOrgId());
                    additionalDept.setGroupCode(buddyVo.getUserAddGroupCode1());
                    additionalDept.setGroupName("");
                    additionalDept.setOrgKind(2);
                    additionalDept.setIsMyDept(false);
                    additionalDept.setParnetOrgVo(temporgvo);
                    temporgvo.orgList.add(additionalDept);
                }
                if (buddyVo.getUserAddGroupCode2() != null && !buddyVo.getUserAddGroupCode2().equals("")) {
                    OrgVO additionalDept = new OrgVO();
                    additionalDept.setOrgId(temporgvo.getOrgId());
                    additionalDept.setGroupCode(buddyVo.getUserAddGroupCode2());
                    additionalDept.setGroupName("");
                    additionalDept.setOrgKind(2);
                    additionalDept.setIsMyDept(false);
                    additionalDept.setParnetOrgVo(temporgvo);
                    temporgvo.orgList.add(additionalDept);
                }
                if (buddyVo.getUserAddGroupCode3() != null && !buddyVo.getUserAddGroupCode3().equals("")) {
                    OrgVO additionalDept = new OrgVO();
                    additionalDept.setOrgId(temporgvo.getOrgId());
                    additionalDept.setGroupCode(buddyVo.getUserAddGroupCode3());
                    additionalDept.setGroupName("");
                    additionalDept.setOrgKind(2);
                    additionalDept.setIsMyDept(false);
                    additionalDept.setParnetOrgVo(temporgvo);
                    temporgvo.orgList.add(additionalDept);
                }
                if (temporgvo.orgList != null) {
                    int userCnt = temporgvo.orgList.size();
                    for (int i = 0; i < userCnt; i++) {
                        if (temporgvo.orgList.get(i) instanceof OrgVO) {
                            OrgVO myDept = (OrgVO) temporgvo.orgList.get(i);
                            if (openPsStream()) {
                                PsFindRecord record = new PsFindRecord();
                                OrgVO resultOrg = record.doFindDept(psSocket, myDept);
                                if (resultOrg != null) {
                                    myDept.setClassId(resultOrg.getClassId());
                                    myDept.setGroupName(resultOrg.getGroupName());
                                }
                            }
                            closePsSocket();
                        }
                    }
                }
            } else {
                if (openPsStream()) {
                    PsFindRecord record = new PsFindRecord();
                    temporgvo.orgList = record.doFindOrg(psSocket, temporgvo);
                }
                closePsSocket();
            }
        }

        if (temporgvo.orgList != null && temporgvo.orgList.size() > 0) {
            for (Object orgObj : temporgvo.orgList) {
                if (orgObj instanceof OrgVO) {
                    OrgVO listOrgVo = (OrgVO) orgObj;

                    int childLevel = alevel - 1;
                    collectBuddies(listOrgVo, contacts, childLevel);
                } else {
                    BuddyVO listBuddyVo = (BuddyVO) orgObj;
                    contacts.add(listBuddyVo);
                }
            }
        }
    }

    private void loadOrgBuddiesForNode(OrgVO orgVo, TreeNode treeNode) {
        ArrayList<BuddyVO> contacts = new ArrayList<>();
        boolean error = true;
        try {
            try {
                collectBuddies(orgVo, contacts, 2);
                error = false;
            } catch (Exception e) {
                closePsSocket();
                e.printStackTrace();
            }
        } finally {
            OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.ORG_SUB_LAZY_LOAD);
            treeEvent.result = (error ? 1 : 0);
            treeEvent.org = orgVo;
            treeEvent.node = treeNode;
            treeEvent.list = contacts;
            EventBus.getDefault().post(treeEvent);
        }
    }

    private void loadOrgMembers(OrgVO pOrgvo, int cmd) {
        boolean error = true;
        ArrayList<BuddyVO> contacts = new ArrayList<>();
        try {
            try {
                collectBuddies(pOrgvo, contacts, 100);
                error = false;
            } catch (Exception e) {
                closePsSocket();
                e.printStackTrace();
            }
        } finally {
            if (cmd == 4) {
                BuddyPickerFragment.BuddyEvent buddyEvent = new BuddyPickerFragment.BuddyEvent(4);
                buddyEvent.status = (error ? 1 : 0);
                buddyEvent.buddies = contacts;
                buddyEvent.org = pOrgvo;
                EventBus.getDefault().post(buddyEvent);
            } else if (cmd == 5) {
                AddUserActivity.AddUserEvent addUserEvent = new AddUserActivity.AddUserEvent(5);
                addUserEvent.flag = (error ? 1 : 0);
                addUserEvent.list = contacts;
                addUserEvent.org = pOrgvo;
                EventBus.getDefault().post(addUserEvent);
            } else if (cmd == 10) {
                OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.PICK_COMPLETED);
                treeEvent.result = (error ? 1 : 0);
                treeEvent.list = contacts;
                treeEvent.org = pOrgvo;
                EventBus.getDefault().post(treeEvent);
            }
        }
    }

    private void loadDeptMembers(OrgVO pOrgvo, TreeNode node, int cmd) {
        boolean error = true;
        ArrayList userCont = null;
        try {
            try {
                if (pOrgvo.getIsMyDept() == true) {
                    BuddyVO buddyVo = loginUser.getBuddyVo();
                    userCont = new ArrayList<>();
                    if (buddyVo.getUserGroupCode() != null && !buddyVo.getUserGroupCode().equals("")) {
                        OrgVO myDept = new OrgVO();
                        myDept.setOrgId(pOrgvo.getOrgId());
                        myDept.setGroupCode(buddyVo.getUserGroupCode());
                        myDept.setGroupName(buddyVo.getUserGroupName());
                        myDept.setOrgKind(2);
                        myDept.setIsMyDept(false);
                        myDept.setParnetOrgVo(pOrgvo);
                        userCont.add(myDept);
                    }
                    if (buddyVo.getUserAddGroupCode1() != null && !buddyVo.getUserAddGroupCode1().equals("")) {
                        OrgVO additionalDept = new OrgVO();
                        additionalDept.setOrgId(pOrgvo.getOrgId());
                        additionalDept.setGroupCode(buddyVo.getUserAddGroupCode1());
                        additionalDept.setGroupName("");
                        additionalDept.setOrgKind(2);
                        additionalDept.setIsMyDept(false);
                        additionalDept.setParnetOrgVo(pOrgvo);
                        userCont.add(additionalDept);
                    }
                    if (buddyVo.getUserAddGroupCode2() != null && !buddyVo.getUserAddGroupCode2().equals("")) {
                        OrgVO additionalDept = new OrgVO();
                        additionalDept.setOrgId(pOrgvo.getOrgId());
                        additionalDept.setGroupCode(buddyVo.getUserAddGroupCode2());
                        additionalDept.setGroupName("");
                        additionalDept.setOrgKind(2);
                        additionalDept.setIsMyDept(false);
                        additionalDept.setParnetOrgVo(pOrgvo);
                        userCont.add(additionalDept);
                    }
                    if (buddyVo.getUserAddGroupCode3() != null && !buddyVo.getUserAddGroupCode3().equals("")) {
                        OrgVO additionalDept = new OrgVO();
                        additionalDept.setOrgId(pOrgvo.getOrgId());
                        additionalDept.setGroupCode(buddyVo.getUserAddGroupCode3());
                        additionalDept.setGroupName("");
                        additionalDept.setOrgKind(2);
                        additionalDept.setIsMyDept(false);
                        additionalDept.setParnetOrgVo(pOrgvo);
                        userCont.add(additionalDept);
                    }
                    int userCnt = userCont.size();
                    for (int i = 0; i < userCnt; i++) {
                        OrgVO myDept = (OrgVO) userCont.get(i);
                        if (openPsStream()) {
                            PsFindRecord record = new PsFindRecord();
                            OrgVO resultOrg = record.doFindDept(psSocket, myDept);
                            if (resultOrg != null) {
                                myDept.setClassId(resultOrg.getClassId());
                                myDept.setGroupName(resultOrg.getGroupName());
                            }
                        }
                        closePsSocket();
                    }
                    error = false;
                } else {
                    if (openPsStream()) {
                        PsFindRecord record = new PsFindRecord();
                        userCont = record.doFindOrg(psSocket, pOrgvo);
                        userCont = removeDuplicateOrgs(userCont);
                        if (Servers.sharedInstance().isCreas == true) {
                            userCont = filterOrgBuddies(pOrgvo, userCont);
                        }
                        error = false;
                    }
                    closePsSocket();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (cmd == 1) {
                OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.ORG_PRE_FULL_LOAD);
                treeEvent.result = (error ? 1 : 0);
                treeEvent.org = pOrgvo;
                treeEvent.node = node;
                treeEvent.list = (userCont != null ? userCont : new ArrayList<>());
                EventBus.getDefault().post(treeEvent);
            } else if (cmd == 29) {
                BuddyPickerFragment.BuddyEvent buddyEvent = new BuddyPickerFragment.BuddyEvent(0);
                buddyEvent.status = (error ? 1 : 0);
                buddyEvent.org = pOrgvo;
                buddyEvent.targetNode = node;
                buddyEvent.buddies = (userCont != null ? userCont : new ArrayList<>());
                EventBus.getDefault().post(buddyEvent);
            } else if (cmd == 39) {
                AddUserActivity.AddUserEvent addUserEvent = new AddUserActivity.AddUserEvent(0);
                addUserEvent.flag = (error ? 1 : 0);
                addUserEvent.org = pOrgvo;
                addUserEvent.node = node;
                addUserEvent.list = (userCont != null ? userCont : new ArrayList<>());
                EventBus.getDefault().post(addUserEvent);
            } else if (cmd == 63) {
                ShareListActivity.ShareEvent shareEvent = new ShareListActivity.ShareEvent(0);
                shareEvent.status = (error ? 1 : 0);
                shareEvent.org = pOrgvo;
                shareEvent.parentNode = node;
                shareEvent.buddies = (userCont != null ? userCont : new ArrayList<>());
                EventBus.getDefault().post(shareEvent);
            }
        }
    }

    private void loadGneOrgMembers(OrgVO pOrgvo, TreeNode node, int flag) {
        boolean error = true;
        ArrayList userCont = null;
        try {
            try {
                if (openPsStream()) {
                    PsFindRecord record = new PsFindRecord();
                    userCont = record.doFindOrgForGNE(psSocket, pOrgvo, flag);

                    loginUser.setOrgbuddyList(userCont);
                    error = false;
                    closePsSocket();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (flag == 1111) {
                OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.ORG_LAZY_LOAD);
                treeEvent.result = (error ? 1 : 0);
                treeEvent.org = pOrgvo;
                treeEvent.node = node;
                treeEvent.list = (userCont != null ? userCont : new ArrayList<>());
                EventBus.getDefault().post(treeEvent);
            } else if (flag == 1616) {
                OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.ORG_FULL_LOAD);
                treeEvent.result = (error ? 1 : 0);
                treeEvent.org = pOrgvo;
                treeEvent.node = node;
                treeEvent.list = (userCont != null ? userCont : new ArrayList<>());
                EventBus.getDefault().post(treeEvent);
            }
        }
    }

    private void loadGneOrgForNode(OrgVO pOrgvo, TreeNode node, int flag) {
        boolean error = true;
        ArrayList userCont = null;
        try {
            try {
                if (openPsStream()) {
                    PsFindRecord record = new PsFindRecord();
                    userCont = record.doFindOrgForGNE(psSocket, pOrgvo, flag);
                    loginUser.setOrgbuddyList(userCont);
                    error = false;
                }
                closePsSocket();
            } catch (Exception e) {
                closePsSocket();
                e.printStackTrace();
            }
        } finally {
            if (flag == 1111) {
                OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.ORG_LAZY_LOAD);
                treeEvent.result = (error ? 1 : 0);
                treeEvent.org = pOrgvo;
                treeEvent.node = node;
                treeEvent.list = (userCont != null ? userCont : new ArrayList<>());
                EventBus.getDefault().post(treeEvent);
            } else if (flag == 1616) {
                OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.ORG_FULL_LOAD);
                treeEvent.result = (error ? 1 : 0);
                treeEvent.org = pOrgvo;
                treeEvent.node = node;
                treeEvent.list = (userCont != null ? userCont : new ArrayList<>());
                EventBus.getDefault().post(treeEvent);
            }
        }
    }

    private ArrayList<OrgVO> removeDuplicateOrgs(ArrayList<OrgVO> orgList) {
        LinkedHashSet<OrgVO> set = new LinkedHashSet<>(orgList);
        orgList.clear();
        orgList.addAll(set);
        return orgList;
    }

    private void syncMessageKeywords(String param) {
        boolean eventSent = false;
        UCSocket socket = null;
        try {
            socket = openServerSocket();
            if (socket != null) {
                DsMessageKeywordRecord keywordRecord = new DsMessageKeywordRecord();
                keywordRecord.Cmd = 3431;
                keywordRecord.userId = loginUser.getUserId();
                keywordRecord.resultJsonSize = 0;
                keywordRecord.resultJson = "";
                boolean sndSuccess = keywordRecord.sndRequestMessageKeywordsRecord(socket.getOutputStream());
                if (sndSuccess) {
                    boolean success = keywordRecord.rcvRequestMessageKeywordsRecord(socket.getInputStream());
                    if (success && loginUser.getUserId().trim().equals(keywordRecord.getResultUserId().trim())) {
                        JSONObject fetchedJSON = new JSONObject(keywordRecord.getResultJson());

                        if(fetchedJSON.has("important")) {
                            String fetchedImportantString = fetchedJSON.get("important").toString();
                            ArrayList<MessageKeywordVO> importantList = new ArrayList<>();

                            if("null".equals(fetchedImportantString)) {
                                LoginUserVO.sharedInstance().importantKeywordList.clear();
                            }

                            if (!CmmStringUtil.nullCheck(fetchedImportantString, "").isEmpty() && !"null".equals(fetchedImportantString)) {
                                JSONArray arr = new JSONArray(fetchedImportantString);

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject keyObject = arr.getJSONObject(i);
                                    MessageKeywordVO tempKeywordVO = new MessageKeywordVO();
                                    tempKeywordVO.setGubun("I");
                                    tempKeywordVO.setSaveTime(keyObject.getString("save_time"));
                                    tempKeywordVO.setKeyword(keyObject.getString("keyword"));
                                    tempKeywordVO.setColor(keyObject.getString("color"));

                                    importantList.add(tempKeywordVO);
                                }

                                if (importantList.size() > 0) {
                                    LoginUserVO.sharedInstance().importantKeywordList.clear();
                                    LoginUserVO.sharedInstance().importantKeywordList.addAll(importantList);
                                }
                            }
                        }

                        if(fetchedJSON.has("block")) {
                            String fetchedBlockString = fetchedJSON.get("block").toString();
                            ArrayList<MessageKeywordVO> blockList = new ArrayList<>();

                            if("null".equals(fetchedBlockString)) {
                                LoginUserVO.sharedInstance().blockKeywordList.clear();
                            }

                            if (!CmmStringUtil.nullCheck(fetchedBlockString, "").isEmpty() && !"null".equals(fetchedBlockString)) {
                                JSONArray arr = new JSONArray(fetchedBlockString);

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject keyObject = arr.getJSONObject(i);
                                    MessageKeywordVO tempKeywordVO = new MessageKeywordVO();
                                    tempKeywordVO.setGubun("B");
                                    tempKeywordVO.setSaveTime(keyObject.getString("save_time"));
                                    tempKeywordVO.setKeyword(keyObject.getString("keyword"));
                                    tempKeywordVO.setColor(keyObject.getString("color"));

                                    blockList.add(tempKeywordVO);
                                }

                                if (blockList.size() > 0) {
                                    LoginUserVO.sharedInstance().blockKeywordList.clear();
                                    LoginUserVO.sharedInstance().blockKeywordList.addAll(blockList);
                                }
                            }
                        }

                        eventSent = true;
                    }
                }
                if (!eventSent) {
                    MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(29);
                    messageEvent.status = "GET_Err";
                    EventBus.getDefault().post(messageEvent);
                } else if ("changed".equals(param)) {
                    MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(29);
                    messageEvent.status = "REFRESH";
                    EventBus.getDefault().post(messageEvent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                closeSocket(socket);
            }
        }
    }

    private void changeMessageKeyword(String alertGubun, String saveGubun, String keyword, String color) {
        boolean eventSent = false;
        UCSocket socket = null;
        try {
            socket = openServerSocket();
            if (socket != null) {
                DsMessageKeywordRecord keywordRecord = new DsMessageKeywordRecord();
                keywordRecord.Cmd = 3430;
                keywordRecord.userId = loginUser.getUserId();
                keywordRecord.alertGubun = alertGubun;
                keywordRecord.saveGubun = saveGubun;
                keywordRecord.keyword = keyword;
                keywordRecord.color = color;
                keywordRecord.requestResult = "";
                boolean sndSuccess = keywordRecord.sndChangeMessageKeywordsRecord(socket.getOutputStream());
                if (sndSuccess) {
                    boolean success = keywordRecord.rcvChangeMessageKeywordsRecord(socket.getInputStream());
                    if (success && loginUser.getUserId().trim().equals(keywordRecord.getResultUserId().trim())) {
                        if ("A02".equals(keywordRecord.getRequestResult())) {
                            eventSent = true;
                            MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(29);
                            messageEvent.status = "A02";
                            EventBus.getDefault().post(messageEvent);
                        } else if ("A01".equals(keywordRecord.getRequestResult())) {
                            eventSent = true;
                            MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(29);
                            messageEvent.status = "A01";
                            EventBus.getDefault().post(messageEvent);
                        }
                    }
                }
            }
            if (!eventSent) {
                MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(29);
                messageEvent.status = "CHANGE_ERR";
                EventBus.getDefault().post(messageEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                closeSocket(socket);
            }
        }
    }

    public ArrayList<BuddyVO> fetchBuddies(ArrayList<BuddyVO> pBuddyList) {
        ArrayList<BuddyVO> result = null;
        try {
            if (openPsStream()) {
                PsContactsRecord record = null;
                if (Config.sharedInstance().linuxServer && pBuddyList.size() > 10) {
                    record = new PsLz4ContactsRecord();
                    record.Cmd = 6105;
                } else {
                    record = new PsContactsRecord();
                    record.Cmd = 6005;
                }
                int userCnt = pBuddyList.size();
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < userCnt; i++) {
                    stringBuffer.append(pBuddyList.get(i).getUserId() + "\r");
                }

                record.userId = stringBuffer.toString();

                record.sndRecord(psSocket.getOutputStream());
                record.rcvRecord(psSocket.getInputStream());

                if (record.userInfoXml != null) {
                    result = new ChatFacade().convertXmlToUserData(record.userInfoXml);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closePsSocket();
        }
        return result;
    }

    public void fetchBuddyInfoAndPost(ArrayList<BuddyVO> pBuddyList, int operationType, ArrayList<String> arrList) {
        ArrayList<BuddyVO> result = null;
        try {
            if (openPsStream()) {
                PsContactsRecord record = null;
                if (Config.sharedInstance().linuxServer && pBuddyList.size() > 10) {
                    record = new PsLz4ContactsRecord();
                    record.Cmd = 6105;
                } else {
                    record = new PsContactsRecord();
                    record.Cmd = 6005;
                }
                int userCnt = pBuddyList.size();
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < userCnt; i++) {
                    stringBuffer.append(pBuddyList.get(i).getUserId() + "\r");
                }

                record.userId = stringBuffer.toString();

                record.sndRecord(psSocket.getOutputStream());
                record.rcvRecord(psSocket.getInputStream());

                if (record.userInfoXml != null) {
                    result = new ChatFacade().convertXmlToUserData(record.userInfoXml);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closePsSocket();
            if (operationType == 25 || operationType == 26 || operationType == 27) {
                MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(operationType);
                messageEvent.data = result;
                messageEvent.keyList = arrList;
                EventBus.getDefault().post(messageEvent);
            } else if (operationType == 3 || operationType == 4) {
                MessageDetailFragment.MessageEvent messageEvent = new MessageDetailFragment.MessageEvent(operationType);
                messageEvent.receivers = result;
                messageEvent.receiverKeys = arrList;
                EventBus.getDefault().post(messageEvent);
            }
        }
    }

    private int changePassword(String password) {
        int result;
        UCSocket socket = null;
        try {
            String serverIp = Config.sharedInstance().serverUrl;
            String serverPort = Config.sharedInstance().serverPort;
            socket = new UCSocket();
            boolean success = socket.openStream(serverIp, Integer.parseInt(serverPort));

            if (success) {
                result = 1;
            } else {
                result = 141;
            }

            password = UCARC4.encryptR4("RC4_KEY_PLACEHOLDER", password);
            DsChangePasswordRecord record = new DsChangePasswordRecord();
            record.Cmd = 3400;
            record.userId = loginUser.loginID;
            record.userPass = password;
            record.sndRecord(socket.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
            result = 105;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private void sendReadConfirmChat(ChatMstVO chatMstVo, ArrayList<String> lineKeys, boolean single) {
        ChatVO newChatVO = chatMstVo.getNewChatVO();
        newChatVO.setChatCmd(15031);
        newChatVO.setChatGmtSendDate(DateUtil.getTimeGmt());
        newChatVO.setTransState("0");
        newChatVO.setChatSayUserKind(1);
        newChatVO.setChatDestId(chatMstVo.makeDestIdForNormal(false));
        newChatVO.setChatContent("");
        newChatVO.setChatSayId(loginUser.getUserId());
        newChatVO.setChatSayName(loginUser.getUserName());
        String lineKey;
        if (single) {
            lineKey = lineKeys.get(0);
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append(lineKeys.get(0));
            if (lineKeys.size() > 1) {
                for (int i = 1; i < lineKeys.size(); i++) {
                    buffer.append('|');
                    buffer.append(lineKeys.get(i));
                }
            }
            newChatVO.setChatContent(buffer.toString());
            lineKey = "ALL_UNREAD_KEY";
        }
        newChatVO.setChatLineKey(lineKey);
        boolean sent = presenter != null ? presenter.sendChat(newChatVO) : false;
        ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(19);
        chatEvent.mode = !sent ? 2 : 0;
        chatEvent.data1 = chatMstVo;
        chatEvent.data2 = newChatVO;
        EventBus.getDefault().post(chatEvent);
    }

    public int requestChatLineKey() {
        FetchRequestRecord sendRecord = new FetchRequestRecord();
        sendRecord.Cmd = 25022;
        String logCmd = "requestChatLineKey -> cmd -> " + sendRecord.Cmd;
        FetchResponseRecord responseRecord = new FetchResponseRecord();
        responseRecord.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
        int status = 1;
        UCSocket socket = null;
        try {
            socket = openFetchSocket();
            if (socket != null && sendRecord.requestChatLineKey(socket.getOutputStream())
                    && responseRecord.receiveChatLineKeyRecord(socket.getInputStream())) {
                status = 0;
                this.lastLineKey = responseRecord.chatLineKey;
                String logLineKey = "line key -> " + this.lastLineKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String logError = "requestChatLineKey error -> " + e.getMessage();
        } finally {
            closeSocketSafely(socket);
        }
        return status;
    }

    private void attachThumbString(ChatVO chatVO) {
        if (chatVO.getThumnailBmp() != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                chatVO.getThumnailBmp().compress(Bitmap.CompressFormat.JPEG, 100, baos);
                String thumbString = CmmStringUtil.byteArrayToHexString(baos.toByteArray());
                if (thumbString != null) {
                    chatVO.setThumbString(thumbString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(new Handler.Callback() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean handleMessage(Message msg) {
                Event event = (Event) msg.obj;
                UCLog.i("PresentationTask", "handleMessage: event.what = " + event.what);
                try {
                    switch (event.what) {
                        case 1:
                        case 29:
                        case 39:
                        case 63:
                            if (event.param1 != null && event.param2 != null) {
                                loadDeptMembers((OrgVO) event.param1, (TreeNode) event.param2, event.what);
                            }
                            break;
                        case 2:
                        case 30:
                        case 40:
                        case 64:
                            if (event.param1 != null) {
                                searchBuddies((String) event.param1, event.what);
                            }
                            break;
                        case 3:
                            if (Servers.sharedInstance().isKyobo) {
                                fetchMessagesKyobo(event.arg1, (int) event.count, event.searchWord, 2222);
                            } else if (!Servers.sharedInstance().isSAMSUNG) {
                                fetchReceivedMessages(event.arg1, (int) event.count);
                            } else {
                                fetchMessages(event.arg1, (int) event.count, event.searchWord, event.threadKey);
                            }
                            break;
                        case 999:
                            waitUnlessStopped(1000);
                            break;
                        case 1086:
                            if (Servers.sharedInstance().isKyobo) {
                                fetchMessagesKyobo(event.arg1, (int) event.count, event.searchWord, 2121);
                            } else {
                                fetchUnreadMessages(event.arg1);
                            }
                            break;
                        case 1111:
                            if (event.param1 != null && event.param2 != null) {
                                loadGneOrgMembers((OrgVO) event.param1, (TreeNode) event.param2, event.what);
                            }
                            break;
                        case 1616:
                            if (event.param1 != null && event.param2 != null) {
                                loadGneOrgForNode((OrgVO) event.param1, (TreeNode) event.param2, event.what);
                            }
                            break;
                        case 5:
                            if (Servers.sharedInstance().isKyobo) {
                                fetchMessagesKyobo(event.arg1, (int) event.count, event.searchWord, 3333);
                            } else {
                                fetchSentMessages(event.arg1);
                            }
                            break;
                        case 6:
                            if (event.param1 != null) {
                                fetchMessageDetail((MessageVO) event.param1);
                            }
                            break;
                        case 7:
                            if (event.param1 != null) {
                                prepareMessageSend((MessageVO) event.param1);
                            }
                            break;
                        case 8:
                            if (event.param1 != null) {
                                ComposeMessageFragment.MessageEvent messageEvent = new ComposeMessageFragment.MessageEvent(0);
                                messageEvent.message = (MessageVO) event.param1;
                                messageEvent.resultCode = presenter != null
                                        ? presenter.sendMessage((MessageVO) event.param1, event.arg1) : 6;
                                EventBus.getDefault().post(messageEvent);
                            }
                            break;
                        case 9:
                            if (event.param1 != null && presenter != null) {
                                presenter.handleMessageRead((MessageVO) event.param1);
                            }
                            break;
                        case 10:
                            if (event.param1 != null) {
                                fetchMessageReceivers((MessageVO) event.param1, event.arg1, event.receiverKey);
                            }
                            break;
                        case 12:
                            fetchRecentMessages();
                            break;
                        case 13:
                            if (event.param1 != null && event.param2 != null && event.param3 != null) {
                                searchMessages((String) event.param1, (String) event.param2, (String) event.param3, event.flag);
                            }
                            break;
                        case 14:
                            if (event.param1 != null) {
                                loadOrgBuddiesForAction((OrgVO) event.param1, ChatType.MESSAGE);
                            }
                            break;
                        case 15:
                            if (event.param1 != null) {
                                loadOrgBuddiesForAction((OrgVO) event.param1, ChatType.CHAT);
                            }
                            break;
                        case 16:
                            if (event.param1 != null && event.param2 != null) {
                                loadOrgBuddiesForNode((OrgVO) event.param1, (TreeNode) event.param2);
                            }
                            break;
                        case 17:
                            if (event.param1 != null) {
                                loadOrgBuddiesForAction((OrgVO) event.param1, ChatType.CONFERENCE_VOICE_CALL);
                            }
                            break;
                        case 18:
                            if (event.param1 != null) {
                                loadOrgBuddiesForAction((OrgVO) event.param1, ChatType.CONFERENCE_VIDEO_CALL);
                            }
                            break;
                        case 20:
                            if (event.param1 != null && event.param2 != null) {
                                ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(39);
                                if (presenter == null || !connected.get()
                                        || (chatEvent.mode = presenter.sendChatMessage((ChatMstVO) event.param1,
                                        (ChatVO) event.param2)) != 0) {
                                    chatEvent.mode = 2;
                                }
                                chatEvent.data1 = event.param1;
                                chatEvent.data2 = event.param2;
                                chatEvent.data3 = event.param3;
                                EventBus.getDefault().post(chatEvent);
                            }
                            break;
                        case 21:
                            if (event.param1 != null) {
                                if (event.param2 != null) {
                                    fetchChatDetailsCluster((ChatMstVO) event.param1, (String) event.param2, event.total);
                                } else {
                                    fetchChatDetails((ChatMstVO) event.param1);
                                }
                            }
                            break;
                        case 69:
                            if (event.param1 != null && event.param2 != null) {
                                currentChatMst = (ChatMstVO) event.param1;
                                currentChat = (ChatVO) event.param2;
                                if (requestChatLineKey() != 0) {
                                    return true;
                                }
                                currentChat.setChatLineKey(lastLineKey);
                            }
                            // falls through: sends the current chat
                        case 22: {
                            String logSender = "SEND_CHAT -> sender's id -> " + currentChat.getChatSayId();
                            String logLineKey = "line key confirmation -> " + currentChat.getChatLineKey();
                            removeCachedChat(currentChat);
                            ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(3);
                            if (presenter == null
                                    || (chatEvent.mode = presenter.sendChatMessage(currentChatMst, currentChat)) != 0) {
                                chatEvent.mode = 2;
                            }
                            chatEvent.data1 = currentChatMst;
                            chatEvent.data2 = currentChat;
                            EventBus.getDefault().post(chatEvent);
                            currentChatMst = null;
                            currentChat = null;
                            break;
                        }
                        case 23:
                            if (event.param1 != null && presenter != null) {
                                presenter.sendChatWithStatus((ChatVO) event.param1, event.arg1);
                            }
                            break;
                        case 24:
                            if (event.param1 != null && event.param2 != null) {
                                sendReadConfirmChat((ChatMstVO) event.param1, (ArrayList<String>) event.param2, event.flag);
                            }
                            break;
                        case 25:
                            if (event.param1 != null && event.param2 != null) {
                                ChatVO chatVO = (ChatVO) event.param2;
                                removeCachedChat(chatVO);
                                MessageVO msgVo = new MessageVO(chatVO);
                                chatVO.setMsgVo(msgVo);
                                if (!(presenter != null && presenter.sendFileChat((FileVO) event.param1, chatVO, msgVo))) {
                                    attachThumbString(chatVO);
                                    ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(7);
                                    chatEvent.mode = 6;
                                    chatEvent.data1 = event.param2;
                                    chatEvent.data2 = event.param1;
                                    EventBus.getDefault().post(chatEvent);
                                }
                                EventBus.getDefault().post(new ChatViewActivity.ChatViewEvent(36));
                            }
                            break;
                        case 26: {
                            ChatVO chatVO = (ChatVO) event.param1;
                            boolean fileTransferResult = false;
                            if (event.param1 != null && chatVO.getFiles() != null && event.arg1 == 0 && presenter != null) {
                                presenter.sendSharedChat((ChatVO) event.param1, event.arg1);
                                fileTransferResult = true;
                            }
                            if (!fileTransferResult) {
                                attachThumbString(chatVO);
                                ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(7);
                                chatEvent.mode = 6;
                                chatEvent.data1 = chatVO;
                                EventBus.getDefault().post(chatEvent);
                            }
                            break;
                        }
                        case 27:
                            if (event.param1 != null && presenter != null) {
                                if (loginUser.getRuleServerActiveMode()) {
                                    presenter.sendBuddyContacts((String) event.param2);
                                } else {
                                    updateBuddyContacts((String) event.param2);
                                }
                                presenter.notifyBuddyChanged((String) event.param1);
                            }
                            break;
                        case 28:
                            if (presenter != null && event.param1 != null && event.param2 != null) {
                                presenter.sendChatNotice((ChatMstVO) event.param1, (ChatVO) event.param2);
                            }
                            break;
                        case 31:
                            if (event.param1 != null) {
                                fetchBuddyInfo((String) event.param1);
                            }
                            break;
                        case 32:
                            if (event.param1 != null && event.param2 != null && event.param3 != null) {
                                ArrayList<BuddyVO> list = fetchBuddies((ArrayList<BuddyVO>) event.param1);
                                ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(50);
                                if (list != null) {
                                    chatEvent.data1 = list;
                                    chatEvent.data2 = event.param2;
                                    chatEvent.data4 = event.param3;
                                    chatEvent.mode = 0;
                                } else {
                                    chatEvent.mode = 1;
                                }
                                EventBus.getDefault().post(chatEvent);
                            } else if (event.param1 != null) {
                                ArrayList<BuddyVO> list = fetchBuddies((ArrayList<BuddyVO>) event.param1);
                                BuddyListFragment.BuddyEvent buddyEvent = new BuddyListFragment.BuddyEvent(1);
                                if (list != null) {
                                    buddyEvent.obj = list;
                                    buddyEvent.flag = 0;
                                } else {
                                    buddyEvent.flag = 1;
                                }
                                EventBus.getDefault().post(buddyEvent);
                            }
                            break;
                        case 33:
                            if (event.param1 != null && presenter != null) {
                                presenter.changeStatus((Integer) event.param1);
                            }
                            break;
                        case 34:
                            if (event.param1 != null && presenter != null) {
                                presenter.sendStatusMessage((String) event.param1);
                            }
                            break;
                        case 35:
                            if (event.param1 != null) {
                                fetchMaxChatNumber((ChatMstVO) event.param1);
                            }
                            break;
                        case 36:
                            if (event.param1 != null && presenter != null) {
                                presenter.sendChatCommand((ChatVO) event.param1);
                            }
                            break;
                        case 37:
                            if (event.param1 != null) {
                                ArrayList buddyList = (ArrayList) event.param1;
                                ArrayList updateChatList = (ArrayList) event.param2;
                                ArrayList list = updateChatList.size() > 0 ? fetchBuddies(updateChatList)
                                        : new ArrayList<BuddyVO>();
                                BuddyListFragment.BuddyEvent updatedEvent = new BuddyListFragment.BuddyEvent(2);
                                updatedEvent.obj = buddyList;
                                updatedEvent.obj2 = list;
                                EventBus.getDefault().post(updatedEvent);
                            }
                            break;
                        case 38:
                            if (event.param1 != null && presenter != null) {
                                ArrayList buddyList = (ArrayList) event.param1;
                                presenter.registerBuddies(Buddys.sharedInstance().makeBuddyListXml(buddyList));
                            }
                            break;
                        case 41:
                            if (event.param1 != null) {
                                ArrayList buddyList = (ArrayList) event.param1;
                                ArrayList updateChatList = (ArrayList) event.param2;
                                ArrayList list = updateChatList.size() > 0 ? fetchBuddies(updateChatList)
                                        : new ArrayList<BuddyVO>();
                                BuddyListFragment.BuddyEvent buddyUpdated = new BuddyListFragment.BuddyEvent(13);
                                buddyUpdated.obj = buddyList;
                                buddyUpdated.obj2 = list;
                                buddyUpdated.extraObject = event.param3;
                                EventBus.getDefault().post(buddyUpdated);
                            }
                            break;
                        case 42:
                            if (event.param1 != null && event.param2 != null) {
                                ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(27);
                                chatEvent.mode = presenter != null
                                        ? updateChatRoomTitle((ChatMstVO) event.param1, (String) event.param2) : 9;
                                chatEvent.data1 = event.param1;
                                chatEvent.data2 = event.param2;
                                EventBus.getDefault().post(chatEvent);
                            }
                            break;
                        case 43:
                            if (event.param1 != null && event.param2 != null) {
                                fetchChatUnreadUsers((ChatMstVO) event.param1, (String) event.param2);
                            }
                            break;
                        case 44:
                            loadBuddyList();
                            break;
                        case 45: {
                            ChatQryService awtService = new ChatQryService();
                            ArrayList<ChatMstVO> awtList = new ArrayList<>();
                            int count = awtService.getChatMstList(awtList);
                            ChatListFragment.ChatEvent awtListEvent = new ChatListFragment.ChatEvent(18);
                            awtListEvent.data1 = awtList;
                            awtListEvent.mode = count;
                            EventBus.getDefault().post(awtListEvent);
                            break;
                        }
                        case 47:
                            if (presenter != null) {
                                ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(25);
                                chatEvent.mode = presenter.sendChatMessage((ChatMstVO) event.param1, (ChatVO) event.param2);
                                chatEvent.data1 = event.param1;
                                chatEvent.data2 = event.param2;
                                EventBus.getDefault().post(chatEvent);
                            }
                            break;
                        case 48:
                            if (event.param1 != null && event.param2 != null && presenter != null) {
                                ChatVO chatVoFull = (ChatVO) event.param2;
                                File file = new File(chatVoFull.getFiles());
                                chatVoFull.setFileVo(new FileVO(file));
                                MessageVO msgVo = new MessageVO(chatVoFull);
                                chatVoFull.setMsgVo(msgVo);
                                msgVo.setFiles(msgVo.getFileForChat(servers));
                                chatVoFull.setFiles(msgVo.getFiles());
                                if (!presenter.sendFileChat((FileVO) event.param3, (ChatVO) event.param2, msgVo)) {
                                    ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(25);
                                    chatEvent.mode = 3;
                                    chatEvent.data1 = event.param1;
                                    chatEvent.data2 = event.param2;
                                    EventBus.getDefault().post(chatEvent);
                                }
                            }
                            break;
                        case 49:
                            if (event.param1 != null && presenter != null) {
                                ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(25);
                                chatEvent.mode = !presenter.sendChat((ChatVO) event.param1) ? 1 : 0;
                                chatEvent.data1 = event.param1;
                                chatEvent.data2 = event.param2;
                                EventBus.getDefault().post(chatEvent);
                            }
                            break;
                        case 50:
                            if (event.param1 != null) {
                                processMessageUpload(50, (MessageVO) event.param1);
                            }
                            break;
                        case 51:
                            if (event.param1 != null) {
                                MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(17);
                                messageEvent.data = (MessageVO) event.param1;
                                messageEvent.result = presenter != null
                                        ? presenter.sendMessage((MessageVO) event.param1, event.arg1) : 6;
                                EventBus.getDefault().post(messageEvent);
                            }
                            break;
                        case 60:
                            if (event.param1 != null) {
                                ArrayList buddyList = (ArrayList) event.param1;
                                ArrayList list = buddyList.size() > 0 ? fetchBuddies(buddyList) : new ArrayList<BuddyVO>();
                                BuddyListFragment.BuddyEvent buddyEvent = new BuddyListFragment.BuddyEvent(18);
                                buddyEvent.obj = list;
                                EventBus.getDefault().post(buddyEvent);
                            }
                            break;
                        case 61:
                            if (event.param1 != null && event.param2 != null) {
                                ArrayList buddyList = (ArrayList) event.param1;
                                ArrayList list = buddyList.size() > 0 ? fetchBuddies(buddyList) : new ArrayList<BuddyVO>();
                                BuddyListFragment.BuddyEvent buddyEvent = new BuddyListFragment.BuddyEvent(16);
                                buddyEvent.obj = list;
                                buddyEvent.obj2 = event.param2;
                                EventBus.getDefault().post(buddyEvent);
                            }
                            break;
                        case 62:
                            if (event.param1 != null && event.param2 != null && presenter != null) {
                                presenter.sendChatMessage((ChatMstVO) event.param1, (ChatVO) event.param2);
                            }
                            break;
                        case 65:
                            if (event.param1 != null) {
                                MoreFragment.BusEvent moreEvent = new MoreFragment.BusEvent(9);
                                moreEvent.payload = event.param1;
                                EventBus.getDefault().post(moreEvent);
                            }
                            break;
                        case 66:
                            if (event.param1 != null && event.param2 != null && event.param3 != null) {
                                BuddyVO buddyVo = (BuddyVO) event.param1;
                                ChatMstVO chatMstVo = (ChatMstVO) event.param2;
                                ChatVO chatVo = (ChatVO) event.param3;
                                if (presenter != null) {
                                    try {
                                        if (presenter.kickOutUser(buddyVo, chatMstVo, chatVo)) {
                                            ChatRoomFragment.ChatRoomEvent roomEvent = new ChatRoomFragment.ChatRoomEvent(4);
                                            roomEvent.data = buddyVo;
                                            EventBus.getDefault().post(roomEvent);
                                        } else {
                                            String logFailed = "kick out user failed with userId = " + buddyVo.getUserId();
                                        }
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }
                            }
                            break;
                        case 67:
                            if (event.param1 != null && event.param2 != null) {
                                currentChatMst = (ChatMstVO) event.param1;
                                currentChat = (ChatVO) event.param2;
                                if (presenter != null) {
                                    presenter.requestChatLineKey(currentChatMst);
                                    if (event.param3 != null) {
                                        currentBuddy = (BuddyVO) event.param3;
                                    }
                                    break;
                                }
                                if (currentChat.getchatGubun() == 1026) {
                                    EventBus.getDefault().post(new ChatListFragment.ChatEvent(45));
                                } else {
                                    ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(3);
                                    chatEvent.mode = 2;
                                    chatEvent.data1 = currentChatMst;
                                    chatEvent.data2 = currentChat;
                                    EventBus.getDefault().post(chatEvent);
                                }
                            }
                            break;
                        case 68:
                            if (event.param1 != null) {
                                NSChatLineKeyRecord record = (NSChatLineKeyRecord) event.param1;
                                if (currentChatMst.getChatRoomKey().equals(record.chatRoomKey)) {
                                    currentChat.setChatLineKey(record.chatLineKey);
                                    Event sendChatVO;
                                    if (currentChat.getFileVo() != null) {
                                        if (!currentChat.isSharedChat()) {
                                            sendChatVO = new Event(25);
                                            sendChatVO.param1 = currentChat.getFileVo();
                                            sendChatVO.param2 = currentChat;
                                        } else {
                                            sendChatVO = new Event(26);
                                            sendChatVO.arg1 = 0;
                                            sendChatVO.param1 = currentChat;
                                        }
                                    } else if (currentChat.getChatCmd() != 15001) {
                                        if (currentChat.getChatCmd() == 15002) {
                                            sendChatVO = new Event(66);
                                            sendChatVO.param1 = currentBuddy;
                                            sendChatVO.param2 = currentChatMst;
                                            sendChatVO.param3 = currentChat;
                                        } else if (currentChat.getchatGubun() == 1026) {
                                            sendChatVO = new Event(28);
                                            sendChatVO.param1 = currentChatMst;
                                            sendChatVO.param2 = currentChat;
                                            ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(8);
                                            chatEvent.data1 = currentChatMst;
                                            EventBus.getDefault().post(chatEvent);
                                        } else if (currentChat.getchatGubun() != 5 && currentChat.getchatGubun() != 10012) {
                                            if (currentChat.getChatCmd() == 15013) {
                                                sendChatVO = new Event(22);
                                                sendChatVO.param1 = currentChatMst;
                                                sendChatVO.param2 = currentChat;
                                            } else if (currentChat.getChatCmd() == 15779) {
                                                String logCmd = "handleMessage: sendChatVO getChatCmd = "
                                                        + currentChat.getChatCmd();
                                                String logGubun = "handleMessage: sendChatVO getchatGubun = "
                                                        + currentChat.getchatGubun();
                                                sendChatVO = new Event(22);
                                                sendChatVO.param1 = currentChatMst;
                                                sendChatVO.param2 = currentChat;
                                            } else {
                                                sendChatVO = new Event(22);
                                            }
                                        } else {
                                            sendChatVO = new Event(22);
                                            sendChatVO.param1 = currentChatMst;
                                            sendChatVO.param2 = currentChat;
                                        }
                                    } else {
                                        sendChatVO = new Event(36);
                                        sendChatVO.param1 = currentChat;
                                    }
                                    PresentationTask.getInstance().postEvent(sendChatVO);
                                }
                            }
                            break;
                        case 70:
                            if (event.param1 != null && event.param2 != null) {
                                ArrayList arrlist = (ArrayList) event.param1;
                                String deleteType = (String) event.param2;
                                deleteType.equals("");
                                if (presenter.deleteMessages(arrlist, deleteType) == 0) {
                                    EventBus.getDefault().post(new MessageListFragment.MessageEvent(7));
                                }
                            }
                            break;
                        case 71:
                            if (event.param1 != null) {
                                MessageVO messageVo = (MessageVO) event.param1;
                                ArrayList<MessageVO> msgArray = new ArrayList<>();
                                msgArray.add(messageVo);
                                if (presenter.deleteMessage(messageVo) == 0) {
                                    Event e = new Event(70);
                                    e.param1 = msgArray;
                                    e.param2 = "SEND";
                                    getInstance().postEvent(e);
                                }
                            }
                            break;
                        case 72:
                            if (event.param1 != null) {
                                String msgKey = AlertManager.joinKeys((ArrayList) event.param1);
                                if (msgKey.equals("") || presenter == null) {
                                    return true;
                                }
                                presenter.markMessages(msgKey);
                            }
                            break;
                        case 73:
                            if (event.param1 != null) {
                                String msgKey = AlertManager.joinKeys((ArrayList) event.param1);
                                if (msgKey.equals("") || presenter == null) {
                                    return true;
                                }
                                presenter.unmarkMessages(msgKey);
                            }
                            break;
                        case 74:
                            if (event.param1 != null && event.param2 != null && presenter != null) {
                                presenter.requestCwallFilterSearch((String) event.param1, (String) event.param2);
                                String logRequest = "handleMessage: NS_CWALL_FILTER_SEARCH_REQ = \n event.param1 = "
                                        + (String) event.param1 + "\n event.param2 = " + (String) event.param2;
                            }
                            break;
                        case 75:
                        case 76:
                            break;
                        case 101:
                            if (event.param1 != null && presenter != null) {
                                presenter.handleNotification((BaseRecord) event.param1);
                                String logCmd = "NOTIFICATION_HANDLE_DATA cmd: " + ((BaseRecord) event.param1).Cmd;
                            }
                            break;
                        case 102:
                            if (event.flag && presenter != null) {
                                ready.set(true);
                                connected.set(true);
                                if (!presenter.sendUnreadCount(Chats.sharedInstance().getNotReadCount(),
                                        Messages.sharedInstance().getUnreadCount())) {
                                    connected.set(false);
                                    break;
                                }
                                startKeepAlive();
                                if (!presenter.registerBuddies(Buddys.sharedInstance().getBuddyListForNS())) {
                                    connected.set(false);
                                    break;
                                }
                                if (AbsenceMsgTask.getInstance().initConnection()) {
                                    AbsenceMsgTask.getInstance().start();
                                }
                                EventBus.getDefault().post(new ChatListFragment.ChatEvent(22));
                                EventBus.getDefault().post(new MessageListFragment.MessageEvent(18));
                                EventBus.getDefault().post(new OrganizationFragment.TreeEvent(7));
                            }
                            break;
                        case 103:
                            if (presenter != null) {
                                presenter.closeSession();
                            }
                            break;
                        case 104:
                            if (presenter != null) {
                                try {
                                    presenter.disconnect();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ready.set(false);
                            connected.set(false);
                            EventBus.getDefault().post(new MainActivity.MessageEvent(3));
                            break;
                        case 105:
                            if (presenter != null) {
                                presenter = null;
                                KeepAliveTask.getInstance().cancel();
                                NotificationTask.releaseInstance();
                                FileTransferTask.release();
                                KeepAliveTask.shutdown();
                                connected.set(false);
                                NotificationTask.getInstance().setReconnecting(true);
                                getInstance().postEventDelayed(new Event(109), 2000L);
                            }
                            break;
                        case 106:
                            flushPendingChats();
                            retryCount.set(0);
                            if (presenter != null) {
                                presenter.sendUnreadCount(Chats.sharedInstance().getNotReadCount(),
                                        Messages.sharedInstance().getUnreadCount());
                                presenter.sendLogout(10, event.arg1);
                                waitUnlessStopped(500);
                                NotificationTask.releaseInstance();
                                presenter = null;
                                waitUnlessStopped(1000);
                            }
                            FileTransferTask.getInstance();
                            FileTransferTask.release();
                            KeepAliveTask.getInstance();
                            KeepAliveTask.shutdown();
                            connected.set(false);
                            break;
                        case 107:
                            NotificationTask.getInstance().setDisconnectReason(event.arg1);
                            getInstance().postEvent(new Event(110));
                            break;
                        case 108:
                            retryCount.set(0);
                            if (ActivityStack.getInstance().isInBackground()) {
                                connected.set(false);
                                NotificationTask.getInstance().pause();
                                break;
                            }
                            if (reconnectPending.compareAndSet(true, false)) {
                                getInstance().postEvent(new Event(111));
                                break;
                            }
                            startKeepAlive();
                            connected.set(true);
                            EventBus.getDefault().post(new ChatListFragment.ChatEvent(23));
                            EventBus.getDefault().post(new MessageListFragment.MessageEvent(19));
                            EventBus.getDefault().post(new BuddyListFragment.BuddyEvent(14));
                            EventBus.getDefault().post(new MainActivity.MessageEvent(26));
                            break;
                        case 109:
                            if (waitUnlessStopped(1000) || ActivityStack.getInstance().isInBackground()) {
                                return true;
                            }
                            upgradeServerInfo();
                            if (NotificationTask.getInstance().connecting.get()) {
                                return true;
                            }
                            if (NotificationTask.getInstance().connect()) {
                                PresentationTask.getInstance().setPresenter(NotificationTask.getInstance());
                                NotificationTask.getInstance().startSession();
                                FileTransferTask.getInstance().start();
                                return true;
                            }
                            EventBus.getDefault().post(new ChatListFragment.ChatEvent(31));
                            PresentationTask.getInstance().postEventDelayed(new Event(109), 2000L);
                            break;
                        case 110: {
                            if (waitUnlessStopped(1000) || ActivityStack.getInstance().isInBackground()) {
                                return true;
                            }
                            int upgradeState = upgradeServerInfo();
                            if (upgradeState != 1) {
                                if (upgradeState != 114 && upgradeState != 116) {
                                    EventBus.getDefault().post(new ChatListFragment.ChatEvent(31));
                                    PresentationTask.getInstance().postEventDelayed(new Event(110), 2000L);
                                    return true;
                                }
                                reconnectPending.set(true);
                            }
                            if (NotificationTask.getInstance().connecting.get()) {
                                return true;
                            }
                            if (NotificationTask.getInstance().connect()) {
                                PresentationTask.getInstance().setPresenter(NotificationTask.getInstance());
                                NotificationTask.getInstance().startSession();
                                FileTransferTask.getInstance().start();
                                return true;
                            }
                            presenter = null;
                            connected.set(false);
                            EventBus.getDefault().post(new ChatListFragment.ChatEvent(31));
                            PresentationTask.getInstance().postEventDelayed(new Event(110), 2000L);
                            break;
                        }
                        case 111:
                            if (presenter != null) {
                                try {
                                    presenter.stopSession();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            EventBus.getDefault().post(new MainActivity.MessageEvent(42));
                            break;
                        case 112: {
                            Object newPasswordItem = event.param1;
                            break;
                        }
                        case 113:
                            if (presenter != null) {
                                try {
                                    presenter.disconnect();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ready.set(false);
                            connected.set(false);
                            EventBus.getDefault().post(new MainActivity.MessageEvent(2));
                            break;
                        case 114:
                            if (event.param1 != null) {
                                changePassword((String) event.param1);
                            }
                            break;
                        case 200:
                            if (event.param1 != null) {
                                loadOrgMembers((OrgVO) event.param1, event.arg1);
                            }
                            break;
                        case 201:
                            if (event.param1 != null && ((Integer) event.param2).intValue() == 2) {
                                fetchBuddyAndPost((String) event.param1, (Integer) event.param2, (String) event.param3, null);
                            }
                            break;
                        case 202:
                            if (event.userIds != null && ((Integer) event.param2).intValue() == 25) {
                                fetchUsersInfo(event.userIds, (Integer) event.param2, event.keyList);
                            } else if (event.buddyList != null && event.param2 != null) {
                                fetchBuddyInfoAndPost(event.buddyList, (Integer) event.param2, event.keyList);
                            } else if (event.userIds != null && ((Integer) event.param2).intValue() == 28) {
                                fetchUsersInfo(event.userIds, (Integer) event.param2, event.keyList);
                            }
                            break;
                        case 203:
                            if (event.userIds != null) {
                                ArrayList<String> userIds = event.userIds;
                                ArrayList<BuddyVO> list = userIds.size() > 0 ? fetchBuddyList(userIds)
                                        : new ArrayList<BuddyVO>();
                                ChatUnreadUserFragment.BuddyListEvent buddyListEvent = new ChatUnreadUserFragment.BuddyListEvent(0);
                                buddyListEvent.buddyList = list;
                                EventBus.getDefault().post(buddyListEvent);
                            }
                            break;
                        case 204:
                            if (event.key != null && !presenter.checkChatRoom(event.key)) {
                                ChatViewActivity.ChatViewEvent chatViewEvent = new ChatViewActivity.ChatViewEvent(52);
                                chatViewEvent.text = "";
                                EventBus.getDefault().post(chatViewEvent);
                            }
                            break;
                        case 205:
                            if (event.key != null && event.value != null && event.position != -1) {
                                presenter.updateChatRoom(event.key, event.value, event.position);
                            }
                            break;
                        case 206:
                            if (event.state != null) {
                                syncMessageKeywords(event.state);
                            } else {
                                syncMessageKeywords("");
                            }
                            break;
                        case 207:
                            if (event.alertGubun != null && event.saveGubun != null && event.keyword != null && event.color != null) {
                                changeMessageKeyword(event.alertGubun, event.saveGubun, event.keyword, event.color);
                            }
                            break;
                        case 208:
                            fetchMessages(event.arg1, (int) event.count, event.searchWord, event.threadKey);
                            break;
                        case 209:
                            fetchMessageSearch(event.keyword, event.searchWord, event.threadKey);
                            break;
                        case 210:
                            if (event.alertGubun != null && event.threadKey != null && event.state != null) {
                                requestAlert(event.alertGubun, event.threadKey, event.state);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        Looper.loop();
    }

    @Override
    public void start() {
        if (!started) {
            super.start();
            loginUser = LoginUserVO.sharedInstance();
            servers = Servers.sharedInstance();
            buddys = Buddys.sharedInstance();
            started = true;
        }
    }

}
