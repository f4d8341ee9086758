package com.belrolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.l_2;
import androidx.fragment.app.o_2;

import com.android.volley.RequestQueue;
import com.belrolia.activity.ChatListFragment.ChatEvent;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.view.ChatMessageViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.VerticalScrollView;

import app.chat.type.GlobalValues;
import app.filetransfer.PresentationTask;
import app.translate.model.TranslationStatus;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatViewActivity extends FragmentActivity implements View.OnClickListener {
    private static AssetManager assetManager;
    private TreeNode rootNode;
    private ChatVO currentChat;
    private EditText edittext;
    ArrayList<ChatVO> chatList;
    private Button sendBtn;
    ArrayList<ChatVO> localChatList;
    List<String> textItems;
    private VerticalScrollView scrollView;
    private RelativeLayout rootLayout;
    private ChatVO selectedChat;
    private Long savedTime;
    private ArrayList<TreeNode> treeNodes;
    private int lastPosition;
    private Timer pauseTimer;
    private Fragment contentFragment;
    private ChatMstVO cachedChatRoom;
    private RequestQueue requestQueue;
    private ChatItemMenu chatItemMenu;
    private Spinner spinner;
    public ChatMstVO chatRoom;
    private ImageView imageView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private LoginUserVO loginUser;
    private ArrayList<String> pendingTexts;
    private Bitmap cachedBitmap;
    private boolean started = false;
    private boolean keyboardListening = true;
    private boolean commandSent = false;
    boolean needsRefresh = false;
    /**
     * Tapping a node closes the bottom panel with 400 when it is shown. Otherwise it only hides
     * the keyboard.
     */
    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            if (ChatViewActivity.this.bottomPanelShown) {
                ChatViewActivity.this.closeBottomPanel(400);
            } else {
                ChatViewActivity.this.hideKeyboard();
            }
        }
    };

    public class PageAdapter extends o_2 {
        int pageCount = 0;

        public PageAdapter(l_2 fragmentManager, Context context, int pageCount, ArrayList<String> list) {
            super(fragmentManager);
            new ArrayList<>();
            this.pageCount = pageCount;
        }

        @Override
        public int d() {
            // Returns the count given to the constructor.
            return pageCount;
        }

        @Override
        public CharSequence f(int position) {
            return null;
        }

        @Override
        public Fragment t(int position) {
            // Positions are shifted by one, so position 0 creates PageFragment 1.
            return PageFragment.newInstance(position + 1);
        }
    }

    /**
     * One event type for every action of this screen. Type selects the branch in onMessage, and
     * the other fields are read only by the branches that need them. The one-argument constructor
     * leaves arg at 0.
     */
    public static class ChatViewEvent {
        public int index;
        public Object payload;
        public Object extra;
        public ArrayList<String> filePaths;
        public String message;
        public String text;
        public String url;
        public String name;
        public String extraText;
        public FileVO file;
        public List<TranslationStatus> items;
        public String title;
        public String content;
        public String location;
        public String senderName;
        public String messageText;
        public String date;
        public ArrayList<ChatVO> chatList;
        public boolean flag;
        public int type;
        public int arg;

        public ChatViewEvent(int type) {
            this.type = type;
        }

        public ChatViewEvent(int type, int arg) {
            this.type = type;
            this.arg = arg;
        }
    }

    /**
     * Requests tagged with the room key are cancelled and the timer is stopped before the activity
     * goes, so no callback runs against a destroyed screen.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null && chatRoom != null) {
            requestQueue.cancelAll(chatRoom.getChatRoomKey());
        }
        if (pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer = null;
        }
        // The receiver is unregistered only under this rule. It is wrapped in try because
        // unregisterReceiver throws when the receiver was never registered.
        if (LoginUserVO.sharedInstance().isRuleURL40Twigfarm() && downloadReceiver != null) {
            try {
                unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ActivityNavigator.getInstance().removeActivity(this);
        // A room cached by type 18 is announced with ChatEvent 15. Otherwise ChatEvent 21 is
        // posted. Either way the bus registration is dropped before super.onDestroy.
        if (cachedChatRoom != null) {
            chatRoom = cachedChatRoom;
            ChatEvent ce = new ChatEvent(15);
            ce.data1 = cachedChatRoom;
            EventBus.getDefault().post(ce);
        } else {
            EventBus.getDefault().post(new ChatEvent(21));
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so events posted from timer or worker
     * threads still touch views safely here. The event type picks the branch, and each type reads
     * only its own fields. The local index is reused as scratch by several branches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(final ChatViewEvent event) {
        int index = 0;
        try {
            String log = "onMessage: event.what = " + event.type;
            switch (event.type) {
                case 1:
                case 2:
                case 3:
                    // Only the first path is sent now. The rest stay in pendingTexts with the same
                    // bitmap, and each type 36 event sends the next one.
                    if (event.filePaths != null) {
                        int count = event.filePaths.size();
                        if (count > 0) {
                            this.pendingTexts = event.filePaths;
                            this.cachedBitmap = (Bitmap) event.payload;
                            String filePath = this.pendingTexts.get(index);
                            sendFile(filePath, (Bitmap) event.payload);
                            FileUtil.copyToPictureDirectory(getApplicationContext(), filePath);
                            this.pendingTexts.remove(index);
                            return;
                        }
                        return;
                    }
                    return;
                case 4:
                    if (!(event.payload == null || event.extra == null)) {
                        TreeNode treeNode = (TreeNode) event.payload;
                        FileVO fvo = (FileVO) event.extra;
                        ((ChatMessageViewHolder) treeNode.getViewHolder()).updateFileProgress(fvo, event.arg);
                        return;
                    }
                    return;
                case 5:
                    resetDownloadReceiver();
                    return;
                case 6:
                    hideKeyboard();
                    return;
                case 7:
                    hideAttachPanel(600);
                    return;
                case 8:
                    // A positive arg is a delay in milliseconds. The re-posted event carries arg
                    // 0, so the second pass scrolls at once and the delay never repeats.
                    if (event.arg > 0) {
                        // retry the scroll once the delay has passed
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new ChatViewEvent(8, 0));
                            }
                        }, (long) event.arg);
                        return;
                    } else {
                        // 130 is View.FOCUS_DOWN, which scrolls to the bottom of the list.
                        this.scrollView.fullScroll(130);
                        return;
                    }
                case 9:
                    if (!this.scrollView.isScrollUpShortly()) {
                        // The one-argument constructor leaves arg at 0, so this scrolls
                        // immediately. It is skipped while the user has just scrolled up, so their
                        // reading position is kept.
                        EventBus.getDefault().post(new ChatViewEvent(8));
                        return;
                    }
                    return;
                case 10:
                    ChatEvent ce = new ChatEvent(14);
                    ce.data1 = event.payload;
                    ce.data2 = this.chatRoom;
                    EventBus.getDefault().post(ce);
                    return;
                case 11:
                    // Only arg 1 enables keyboard listening; any other value disables it.
                    this.keyboardListening = event.arg == 1;
                    return;
                case 12:
                    if (event.payload != null) {
                        TreeNode parent = (TreeNode) event.payload;
                        onNodeSelected(parent, parent.getValue());
                        return;
                    }
                    return;
                case 13:
                    // Opens the fragment only when extra is null.
                    if (event.payload != null && event.extra == null) {
                        openFragment((Fragment) event.payload, true);
                        return;
                    }
                    return;
                case 14:
                    if (event.payload != null) {
                        showFragment((Fragment) event.payload, true);
                    }
                    // Payload and extra are handled independently. A ChatVO in extra is forwarded
                    // as ChatEvent 4 even when there is no fragment to show.
                    if (event.extra != null) {
                        new StringBuilder("DISMISS_FRAGMENT -> chatVO cmd -> ").append(((ChatVO) event.extra).getChatCmd());
                        ChatEvent ce2 = new ChatEvent(4);
                        ce2.data1 = event.extra;
                        EventBus.getDefault().post(ce2);
                        return;
                    }
                    return;
                case 15:
                    if (event.payload != null) {
                        showBottomFragment((Fragment) event.payload);
                        return;
                    }
                    return;
                case 16:
                    if (event.payload != null) {
                        clearBottomFragment();
                        return;
                    }
                    return;
                case 17:
                    leaveChatRoom();
                    return;
                case 18:
                    if (event.payload != null) {
                        // The room is cached before leaving, so onDestroy reports it with
                        // ChatEvent 15.
                        this.cachedChatRoom = (ChatMstVO) event.payload;
                        leaveChatRoom();
                        return;
                    }
                    return;
                case 20:
                    // All three fields are required, and only the first file path is used.
                    if (event.payload != null && event.extra != null && event.filePaths != null && event.filePaths.size() > 0) {
                        new ChatFileTask((TreeNode) event.payload, (ChatVO) event.extra)
                                .execute(new String[]{event.filePaths.get(0)});
                    }
                    return;
                case 21:
                    if (event.payload != null) {
                        ArrayList<ChatVO> group = (ArrayList) event.payload;
                        if (group.size() > 0) {
                            for (ChatVO dto : group) {
                                index = this.chatRoom.getChatDataList().indexOf(dto);
                                ((ChatMessageViewHolder) this.rootNode.getChild(index).getViewHolder()).updateUnreadCount(dto);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                case 22:
                    // Index 0 sends the files. Any other index only shows the sen040 dialog.
                    if (event.index == 0) {
                        sendFiles(event.filePaths);
                        return;
                    }
                    RoundDialog.showDialog(this, null, getString(com.belrolia.uca.R.string.sen040), null, null, null, 0, true);
                    return;
                case 23:
                    updateRoomState();
                    return;
                case 24:
                    if (event.payload != null) {
                        // The keyboard is hidden through a type 6 event before the item menu is
                        // shown.
                        EventBus.getDefault().post(new ChatViewEvent(6));
                        this.chatItemMenu.show(this, (ChatVO) event.payload);
                    }
                    return;
                case 25:
                    if (event.payload != null) {
                        ChatVO chatVO = (ChatVO) event.payload;
                        ArrayList<ChatVO> list = this.chatRoom.getChatDataList();
                        // Object lookup can miss when the progress event carries a different
                        // instance. In that case the list is scanned from the newest end by line
                        // key, and the list's own instance is used so the shown item receives the
                        // update.
                        index = this.chatRoom.getChatDataList().indexOf(chatVO);
                        if (index < 0) {
                            for (int i = list.size() - 1; i >= 0; i--) {
                                ChatVO temp = (ChatVO) list.get(i);
                                if (temp.getChatLineKey().equals(chatVO.getChatLineKey())) {
                                    index = i;
                                    chatVO = temp;
                                    break;
                                }
                            }
                        }
                        TreeNode treeNode2 = this.rootNode.getChild(index);
                        // When no child is found for the index, the progress update is dropped.
                        if (treeNode2 != null) {
                            // A transfer in state 3 is moved back to state 1, and the file view is
                            // rebound before progress is drawn.
                            if (chatVO.getFileTransState() == 3) {
                                chatVO.setFileTransState(1);
                                ((ChatMessageViewHolder) treeNode2.getViewHolder()).bindLeftFile();
                            }
                            ((ChatMessageViewHolder) treeNode2.getViewHolder()).updateProgress(chatVO, event.arg);
                            return;
                        }
                        return;
                    }
                    return;
                case 26:
                    this.sendBtn.setEnabled(true);
                    return;
                case 27:
                    RoundDialog.showDialog(this, null, getString(com.belrolia.uca.R.string.sen064), null, null, null, 0, true);
                    return;
                case 28:
                    if (event.payload != null && event.extra != null) {
                        ChatEvent ce3 = new ChatEvent(35);
                        ce3.data1 = event.payload;
                        ce3.data2 = event.extra;
                        EventBus.getDefault().post(ce3);
                        return;
                    }
                    return;
                case 30:
                    RoundDialog.showDialog(this, null, getString(com.belrolia.uca.R.string.sen114), null, null, null, 0, true);
                    return;
                case 31:
                    ChatVO pendingChat = ((MainApplication) getApplication()).getPendingChat();
                    if (pendingChat != null) {
                        ChatVO sendChat = this.chatRoom.createSendChatVOFromChatVO(LoginUserVO.sharedInstance(), pendingChat);
                        PresentationTask.Event sendEvent;
                        // A chat without a file goes out as event 22 with the room and the chat. A
                        // chat with a file goes as event 26 with only the chat and arg1 set to 0.
                        if (sendChat.getFileVo() == null) {
                            sendEvent = new PresentationTask.Event(22);
                            sendEvent.obj1 = this.chatRoom;
                            sendEvent.obj2 = sendChat;
                        } else {
                            sendEvent = new PresentationTask.Event(26);
                            sendEvent.arg1 = 0;
                            sendEvent.obj1 = sendChat;
                        }
                        PresentationTask.getInstance().postEvent(sendEvent);
                    }
                    return;
                case 32:
                    if (event.payload != null) {
                        ArrayList<ChatVO> chatItems = (ArrayList) event.payload;
                        for (ChatVO dto2 : chatItems) {
                            int index2 = this.chatRoom.getChatDataList().indexOf(dto2);
                            // Items no longer in the room's list, where indexOf gives -1, are
                            // skipped.
                            if (index2 >= 0) {
                                TreeNode parent2 = this.rootNode.getChild(index2);
                                parent2.setValue(dto2);
                                parent2.reloadData();
                            }
                        }
                        return;
                    }
                    return;
                case 33:
                    // A fetch max page number of 1 shows a toast instead of requesting another
                    // page.
                    if (this.chatRoom.getFetchMaxPageNo() != 1) {
                        PresentationTask.Event event2 = new PresentationTask.Event(21);
                        event2.obj1 = this.chatRoom;
                        PresentationTask.getInstance().postEvent(event2);
                        return;
                    }
                    Toast.makeText(this, getString(com.belrolia.uca.R.string.sen091), 0).show();
                    return;
                case 34:
                    if (event.payload != null) {
                        ChannelFragment channelFragment = new ChannelFragment();
                        String url = this.loginUser.getBuddyVo().parseUrlForPoll((String) event.payload, this.chatRoom);
                        new StringBuilder("chatview -> HANDLE_POLL_ACTION -> url -> ").append(url);
                        // When this rule is set, the poll opens in an external browser through
                        // ACTION_VIEW. Otherwise it opens in a ChannelFragment, shown through a
                        // type 13 event.
                        if (this.loginUser.getRuleUser118ChannelBrowser()) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        } else {
                            channelFragment.channelUrl = url;
                            ChatViewEvent cevt = new ChatViewEvent(13);
                            cevt.payload = channelFragment;
                            channelFragment.title = getString(com.belrolia.uca.R.string.lb179);
                            channelFragment.fromChatroom = true;
                            EventBus.getDefault().post(cevt);
                        }
                        new StringBuilder("chatroom -> HANDLE_POLL_ACTION -> parsed url: ").append(url);
                        return;
                    }
                    return;
                case 35:
                    if (event.payload != null) {
                        final ChatVO chatVo = (ChatVO) event.payload;
                        // The chat is sent to the buddy only after the positive button. Extra,
                        // when set, must be a TextView, and it is hidden with 8, which is
                        // View.GONE.
                        RoundDialog.showDialog(this, null, String.format(getString(com.belrolia.uca.R.string.sen182), chatVo.getChatSayName()), null, null, new RoundDialog.DialogCallback() {
                            @Override
                            public void onPositiveClicked() {
                                ChatViewActivity.this.sendChatToBuddy(chatVo);
                                Object originalSenderNamesTextView = event.extra;
                                if (originalSenderNamesTextView != null) {
                                    ((TextView) originalSenderNamesTextView).setVisibility(8);
                                }
                            }

                            @Override
                            public void onNegativeClicked() {
                            }
                        }, 1, true);
                        return;
                    }
                    return;
                case 36:
                    // Sends and removes the head of the queue, one file per event. An empty or
                    // null queue is ignored.
                    if (!(this.pendingTexts == null || this.pendingTexts.size() <= 0 || this.pendingTexts == null)) {
                        sendFile(this.pendingTexts.get(0), this.cachedBitmap);
                        this.pendingTexts.remove(0);
                        return;
                    }
                    return;
                case 37:
                    // A non-empty text together with a message type means the send was blocked.
                    // Only the dialog for "chat" or "note" is shown, and nothing is sent.
                    if (event.message != null && !CmmStringUtil.nullCheck(event.text, "").isEmpty()) {
                        String str = event.message;
                        // c is the char maximum 65535 and serves as a "no match" sentinel, so an
                        // unknown message type falls to the default branch and shows nothing.
                        char c = 65535;
                        // Each hash case is confirmed with equals, so another string with the same
                        // hash still ends at the sentinel.
                        switch (str.hashCode()) {
                            case 3052376:
                                if (str.equals("chat")) {
                                    index = 0;
                                    break;
                                }
                                index = c;
                                break;
                            case 3387378:
                                if (str.equals("note")) {
                                    index = 1;
                                    break;
                                }
                                index = c;
                                break;
                            default:
                                index = c;
                                break;
                        }
                        switch (index) {
                            case 0:
                                RoundDialog.showDialog(this, null, getString(com.belrolia.uca.R.string.NS_CWallFilter_Block_Chat_Send), null, null, null, 0, true);
                                return;
                            case 1:
                                RoundDialog.showDialog(this, null, getString(com.belrolia.uca.R.string.NS_CWallFilter_Block_Message_Send), null, null, null, 0, true);
                                return;
                            default:
                                return;
                        }
                    } else if ("chat".equals(event.message)) {
                        PresentationTask.Event event22;
                        if (this.chatRoom.getChatRoomKey() != null && !this.chatRoom.getChatRoomKey().equals("")) {
                            event22 = new PresentationTask.Event(67);
                        } else {
                            event22 = new PresentationTask.Event(69);
                        }
                        event22.obj1 = this.chatRoom;
                        event22.obj2 = this.currentChat;
                        PresentationTask.getInstance().postEvent(event22);
                        PresentationTask.getInstance().cacheChat(this.currentChat);
                        this.edittext.setText("");
                        // A stored room key is removed after a send. apply() writes it
                        // asynchronously.
                        String roomKey = this.prefs.getString(GlobalValues.roomKey, null);
                        if (roomKey != null) {
                            new StringBuilder("sendTextChat: ").append(this.prefs.getString(GlobalValues.roomKey, null));
                            this.prefsEditor = this.prefs.edit();
                            this.prefsEditor.remove(GlobalValues.roomKey);
                            this.prefsEditor.apply();
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case 38:
                    DocumentWebViewFragment dvf = new DocumentWebViewFragment();
                    dvf.filePath = event.url;
                    dvf.fid = event.name;
                    dvf.hideToolbar = true;
                    dvf.skipTitle = false;
                    ChatViewEvent fragmentEvent = new ChatViewEvent(13);
                    fragmentEvent.payload = dvf;
                    EventBus.getDefault().post(fragmentEvent);
                    return;
                case 39:
                    RoundDialog.showDialog(this, null, getString(com.belrolia.uca.R.string.sen086), null, null, null, 0, true);
                    return;
                case 40:
                    showFragment(this.contentFragment, true);
                    return;
                case 41:
                    if (this.commandSent) {
                        startRemoteControl();
                        return;
                    }
                    return;
                case 42:
                    if (event.file != null) {
                        // Both the file and the result items are required; otherwise the event is
                        // ignored.
                        if (event.items == null) {
                            return;
                        }
                    } else {
                        return;
                    }
                    handleTranslateResult(event.file, event.items);
                    return;
                case 43:
                    if (event.title != null) {
                        saveTranslatedFile(event.title, event.file);
                        return;
                    }
                    return;
                case 44:
                    if (event.extraText != null && event.file != null) {
                        showFileTranslation(event.extraText, event.file);
                        return;
                    }
                    return;
                case 45:
                    if (event.file != null) {
                        translateFile(event.file.getTFilePath(), event.file.getTarget_lang(), event.file.getFileName());
                        return;
                    }
                    return;
                case 46:
                    startVideoMeeting("");
                    return;
                case 47:
                    if (event.senderName != null && event.messageText != null) {
                        handleSenderMessage(event.senderName, event.messageText);
                    }
                    return;
                case 48:
                    if (event.senderName != null && event.messageText != null) {
                        handleSenderMessage(event.senderName, event.messageText);
                    }
                case 49:
                    if (event.location != null) {
                        openUrlInChrome(event.location);
                    }
                case 50:
                    if (!(event.title == null || event.content == null)) {
                        processBuddyAction(event.title, event.content);
                        return;
                    }
                    return;
                case 51:
                    refreshChatList();
                    return;
                case 52:
                    if (event.content != null) {
                        openFileViewer(event.content);
                        return;
                    }
                    return;
                case 53:
                    // An index of -1 or a missing date is ignored. Content is passed through
                    // unchecked.
                    if (!(event.date == null || event.index == -1)) {
                        updateChatFile(event.content, event.date, event.index);
                        return;
                    }
                    return;
                case 54:
                    // Already on the main thread, so runOnUiThread runs the search at once. The
                    // flag is passed through unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean z;
                            ChatViewActivity chatViewActivity = ChatViewActivity.this;
                            if (event.flag) {
                                z = true;
                            } else {
                                z = false;
                            }
                            chatViewActivity.searchInChats(z);
                        }
                    });
                    return;
                case 55:
                    // prepend the fetched page; fetch one more page when it does not reach the local list
                    boolean hasOverlap = false;
                    ArrayList<ChatVO> moreChats = event.chatList;
                    if (moreChats != null && moreChats.size() > 0) {
                        if (this.localChatList.size() > 0) {
                            for (ChatVO vo : moreChats) {
                                if (vo.getChatLineKey().equals(this.localChatList.get(this.localChatList.size() - 1).getChatLineKey())) {
                                    hasOverlap = true;
                                }
                            }
                        }
                        // The fetched page goes in front of chatList, because it holds older lines
                        // than those already loaded.
                        this.chatList.addAll(0, moreChats);
                    }
                    ChatEvent chatEvent;
                    // Both the overlap branch and the short-page branch publish the whole chatList
                    // with mode 0 and its current size as count.
                    if (hasOverlap) {
                        chatEvent = new ChatEvent(1);
                        chatEvent.mode = 0;
                        chatEvent.count = this.chatList.size();
                        chatEvent.data1 = this.chatRoom;
                        chatEvent.chatList = this.chatList;
                        EventBus.getDefault().post(chatEvent);
                        return;
                    } else if (event.chatList.size() == 30) {
                        PresentationTask.Event pageEvent = new PresentationTask.Event(21);
                        pageEvent.obj1 = this.chatRoom;
                        pageEvent.obj2 = event.chatList.get(0).getChatLineKey();
                        pageEvent.flag2 = true;
                        PresentationTask.getInstance().postEvent(pageEvent);
                        return;
                    } else {
                        chatEvent = new ChatEvent(1);
                        chatEvent.mode = 0;
                        chatEvent.count = this.chatList.size();
                        chatEvent.data1 = this.chatRoom;
                        chatEvent.chatList = this.chatList;
                        EventBus.getDefault().post(chatEvent);
                        return;
                    }
                case 100:
                    // A chat with gubun 1026 is sent to the room through event 67 before the room
                    // is left.
                    ChatVO chatvo = new ChatVO();
                    chatvo.setChatGubun(1026);
                    PresentationTask.Event ev = new PresentationTask.Event(67);
                    ev.obj1 = this.chatRoom;
                    ev.obj2 = chatvo;
                    PresentationTask.getInstance().postEvent(ev);
                    leaveChatRoom();
                    return;
                // 9998 enables input for typing and 9999 disables it.
                case 9998:
                    setInputEnabledForTyping(true);
                    return;
                case 9999:
                    setInputEnabledForTyping(false);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
