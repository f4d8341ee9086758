package com.belrolia.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.conference.api.ConferenceParticipantApi;
import app.conference.api.SipApiClient;
import app.filetransfer.PresentationTask;
import app.translate.model.TranslationStatus;
import app.chat.type.GlobalValues;
import app.security.crypto.SecurityHelper;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.db.ChatDatabase;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.ChatMessageViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.unnamed.b.atv.view.VerticalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class ChatViewActivity extends FragmentActivity implements View.OnClickListener {

    public ChatMstVO chatRoom;
    private LoginUserVO loginUser;
    private SharedPreferences prefs;
    private MaterialIconView sendIcon;
    private ImageView searchButton;
    private ImageView emoticonImageView;
    private Button sendButton;
    private TextView titleView;
    private EditText inputEdit;
    private MaterialIconView menuButton;
    private MaterialIconView closeEmoticonButton;
    private MaterialIconView attachButtonIcon;
    private MaterialIconView menuIcon;
    private ConstraintLayout inputBarLayout;
    private RelativeLayout emoticonDisplayLayout;
    private RelativeLayout notificationLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout bottomMenuLayout;
    private LinearLayout bottomLayout;
    private LinearLayout menuLayout;
    private TextView groupCountView;
    private AlbumController chatAdapter;
    private ProgressBar loadingBar;
    private LinearLayout chatContainer;
    private AndroidTreeView treeView;
    private TreeNode rootNode;
    private VerticalScrollView scrollView;
    private SwipeRefreshLayout swipeRefresh;
    private RequestQueue requestQueue;
    private LinearLayout inputLayout;
    private int lastLayoutHeight = 0;
    private Dialog progressDialog;
    private boolean bottomScrollEnabled = true;
    private boolean exitRequested = false;
    private boolean commandSent = false;
    private boolean attachHidden = true;
    private boolean inputFocused = false;
    private Long downloadId;
    private boolean keyboardListening = true;
    private String chatRoomKey;
    ArrayList<ChatVO> localChatList;
    ArrayList<ChatVO> chatList;
    private ChatMstVO cachedChatRoom;

    // Emoticon
    private ArrayList<String> emoticonNames;
    private HashMap<String, ArrayList<String>> emoticonFiles;
    List<String> emoticonKeys;
    private int bottomMarginPx;

    // 클릭 리스너
    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        // A message tap toggles the bottom panel only when attachHidden is set. Otherwise it only
        // hides the keyboard.
        @Override
        public void onClick(TreeNode node, Object o) {
            if (attachHidden) {
                toggleBottomPanel(400);
            } else {
                hideKeyboard();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This exit happens before EventBus registration and before any layout is set.
        if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
            finish();
            return;
        }

        // A value of 2 locks landscape and 1 locks portrait. Any other value leaves orientation to
        // the system.
        int rotation = Config.sharedInstance().getCurrentScreenRotation(ChatViewActivity.this);
        if (rotation == 2) {
            ChatViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (rotation == 1) {
            ChatViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ChatViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        EventBus.getDefault().register(this);

        // 레이아웃 설정
        if (Config.sharedInstance().enableNewTitleBar == true) {
            setContentView(R.layout.fragment_chat_view_2);
        } else {
            setContentView(R.layout.fragment_chat_view);
        }

        requestQueue = Volley.newRequestQueue(this);

        // Everything below assumes a non-null room, so the later chatRoom null checks in this
        // method always pass.
        chatRoom = Chats.sharedInstance().getCurrentChatMst();
        if (chatRoom == null) {
            finish();
            return;
        }

        loginUser = LoginUserVO.sharedInstance();
        prefs = this.getApplicationContext().getSharedPreferences("1", MODE_PRIVATE);
        // The key is stored in a static field, so it stays readable outside this activity.
        GlobalValues.roomKey = chatRoom.getChatRoomKey();

        String logMessage = "onCreate: " + GlobalValues.roomKey;

        if (Servers.sharedInstance().isVelrolix == true) {
            RelativeLayout f_linSideBar = (RelativeLayout) findViewById(R.id.titleLayout);
            f_linSideBar.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        // 그라디언트 배경 처리
        if (Config.sharedInstance().enableBgGradient == true) {
            RelativeLayout f_linSideBar = (RelativeLayout) findViewById(R.id.titleLayout);
            f_linSideBar.setBackground(Util.createBgGradient(getApplicationContext()));
        }

        chatAdapter = new AlbumController(chatRoom);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(this.getResources().getColor(R.color.colorPrimary));

        MaterialIconView btnClose = (MaterialIconView) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // inputFocused is only set by the height check below. When the keyboard is
                        // up, it is hidden first and leaving waits 600 ms, so the room is left
                        // after the keyboard has gone. When exitRequested is set, closing calls
                        // toggleSearch instead of leaving.
                        if (inputFocused) {
                            View v = getCurrentFocus();
                            if (v != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    leaveChatRoom();
                                }
                            }, 600);
                        } else if (exitRequested == true) {
                            toggleSearch();
                        } else {
                            leaveChatRoom();
                        }
                    }
                });

        loadingBar = (ProgressBar) findViewById(R.id.progress_circular);

        searchButton = (ImageView) findViewById(R.id.btnSearchView);

        if (Config.sharedInstance().enableNewTitleBar == true) {
            if (Config.sharedInstance().enableSearchChat == true) {
                searchButton.setVisibility(View.VISIBLE);
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSearch();
                    }
                });
            } else
                searchButton.setVisibility(View.GONE);
        }

        menuButton = (MaterialIconView) findViewById(R.id.btnMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRightMenu();
            }
        });

        if (LoginUserVO.sharedInstance().getRuleURL25URL() != null && chatRoom.getChatRoomType() == 3) {
            MaterialIconView buttonInfo = (MaterialIconView) findViewById(R.id.btnInfo);
            buttonInfo.setVisibility(View.VISIBLE);
            buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openChatRoomUrl();
                }
            });
        }

        headerLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.emoticonLayout);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        chatContainer = (LinearLayout) findViewById(R.id.rightMenuLayout);
        inputLayout = (LinearLayout) findViewById(R.id.inputLayout);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.loadingProgress);
        bottomMenuLayout = (RelativeLayout) findViewById(R.id.bottomMenu);
        titleView = (TextView) findViewById(R.id.title);
        groupCountView = (TextView) findViewById(R.id.groupCount);
        inputEdit = (EditText) findViewById(R.id.inputChat);
        emoticonDisplayLayout = (RelativeLayout) findViewById(R.id.emoticonDisplayLayout);
        notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
        menuIcon = (MaterialIconView) findViewById(R.id.btnScrollDown);
        closeEmoticonButton = (MaterialIconView) findViewById(R.id.btnCloseEmoticonDisplay);
        LinearLayout inputChatLayout = (LinearLayout) findViewById(R.id.inputChatLayout);
        inputBarLayout = findViewById(R.id.inputBarLayout);

        // Input is hidden when checkLeakChatRoom is true or the chat rule is false. Type 4 rooms
        // also hide it and move the scroll-down button to the parent's bottom edge, where the
        // input used to be.
        if (chatRoom.checkLeakChatRoom() || LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
            inputLayout.setVisibility(View.GONE);
        }
        else {
            if (chatRoom.getChatRoomType() == 4) {
                inputLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuIcon.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                menuIcon.setLayoutParams(params);
            }
        }

        // 레이아웃 높이 변화 Listener 설정
        inputBarLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int bottom, int i4, int i5, int i6, int oldBottom) {
                // This guard matters because requestLayout inside a layout listener triggers
                // another layout pass. Requesting only when the bottom edge actually moved stops
                // an endless loop of relayouts.
                if (bottom != oldBottom) {
                    bottomMarginPx = bottom;

                    // When attachHidden is set, the list keeps an extra 200 dp above the input
                    // bar. For example, with the bar bottom at 120 px and dpToPx(200) giving 400
                    // px, the margin becomes 520 px. Otherwise the margin is just 120 px.
                    if (attachHidden) {
                        ((ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams()).bottomMargin =
                                CmmAndUtil.dpToPx(200, getResources()) + bottomMarginPx; // 추가 200 dp
                    } else {
                        ((ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams()).bottomMargin =
                                bottomMarginPx;
                    }
                    swipeRefresh.requestLayout();
                }

                // 맨 아래로 스크롤
                if (scrollView.isBottom()) {
                    scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
                }
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        if (Config.sharedInstance().getChatEnterKey(this) == true) {
            // A single-line field turns the IME action key into Send, which is handled by the
            // listener below.
            inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
            inputEdit.setSingleLine(true);
            inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        sendChat();
                        return true; // consume.
                    }
                    return false;
                }
            });
            inputEdit.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_UP is handled, so one Enter press sends once instead of once for
                    // down and once for up. Focus is put back in the input 800 ms later.
                    if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        sendChat();
                        inputEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                inputEdit.requestFocus();
                            }
                        }, 800);
                        return true;
                    }
                    return false;
                }
            });
        }

        emoticonImageView = (ImageView) findViewById(R.id.emoticonImage);
        sendIcon = (MaterialIconView) findViewById(R.id.btnAdd);
        attachButtonIcon = (MaterialIconView) findViewById(R.id.btnEmoticon);
        sendButton = (Button) findViewById(R.id.btnSend);

        if (Servers.sharedInstance().isKSM)
            sendButton.setTextSize(16);
        else
            sendButton.setTextSize(14);

        rootNode = TreeNode.root();

        treeView = new AndroidTreeView(this, rootNode);
        treeView.setDefaultAnimation(false);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);

        treeView.setDefaultViewHolder(ChatMessageViewHolder.class);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        treeView.setUseAutoToggle(false);

        scrollView = (VerticalScrollView) treeView.getView();
        scrollView.setSmoothScrollingEnabled(true);

        swipeRefresh.addView(scrollView);
        // The trigger distance is in pixels, so a 10 px pull already starts a refresh.
        swipeRefresh.setDistanceToTriggerSync(10);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 채팅 로컬 저장 및 검색 사용 시 이전 메시지 로드
                boolean enableLCCS30 = Config.sharedInstance().enableLocalDBForChat || Config.sharedInstance().enableSearchChat;
                if (enableLCCS30) {
                    loadOlderChats(chatRoom);
                } else {
                    if (chatRoom.getFetchMaxPageNo() != 1) {
                        PresentationTask.Event event = new PresentationTask.Event(21);
                        event.obj1 = chatRoom;
                        PresentationTask.getInstance().enqueue(event);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(ChatViewActivity.this, getString(R.string.sen091), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        treeView.expandAll();

        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // While exitRequested is set, layout changes do not pull the list back to the
                // bottom.
                if (!exitRequested && scrollView.isBottom()) {
                    scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
                }
            }
        });

        if (Config.sharedInstance().background != null) {
            // A value starting with "#" is applied as a colour. Any other value is passed on as a
            // background image.
            if (Config.sharedInstance().background.startsWith("#")) {
                applyBackgroundColor(Config.sharedInstance().background);
            } else
                setBackgroundImage(Config.sharedInstance().background);
        }

        closeEmoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatRoomKey = null;
                emoticonDisplayLayout.setVisibility(View.GONE);
            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notificationLayout.setVisibility(View.GONE);
                EventBus.getDefault().post(new ChatViewEvent(8));
            }
        });

        menuIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notificationLayout.setVisibility(View.GONE);
                menuIcon.setVisibility(View.GONE);
                EventBus.getDefault().post(new ChatViewEvent(8));
            }
        });

        scrollView.setOnScrollListener(new VerticalScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int i, int i1, int i2, int i3) {

                // INVISIBLE keeps the button's layout space while at the bottom. The tap handler
                // uses GONE instead.
                if (scrollView.isBottom()) {
                    menuIcon.setVisibility(View.INVISIBLE);
                } else {
                    menuIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollEnded() {
                // Ending a scroll also dismisses the notification bar.
                if (notificationLayout.getVisibility() == View.VISIBLE) {
                    notificationLayout.setVisibility(View.GONE);
                }
                if (scrollView.isBottom()) {
                    menuIcon.setVisibility(View.INVISIBLE);
                } else {
                    menuIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrollTop() {

            }

            @Override
            public void onScrollBottom() {


            }
        });


        // When upload prevention is on, the button is hidden and never gets a listener.
        if (LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventUpload()) {
            sendIcon.setVisibility(View.GONE);  // 추가정보 아이콘 숨기기
        } else {
            sendIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // When the panel is open, it toggles with a 400 ms argument and switches to
                    // the menu. When the panel is closed, it toggles only if the emoticon layout
                    // is not already visible. Otherwise it just swaps the emoticon layout for the
                    // menu without toggling.
                    if (!attachHidden) {
                        toggleBottomPanel(400);
                        menuLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        if (bottomLayout.getVisibility() != View.VISIBLE) {
                            toggleBottomPanel(400);
                        } else {
                            menuLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                    if (emoticonDisplayLayout.getVisibility() == View.VISIBLE) {
                        emoticonDisplayLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        attachButtonIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This mirrors the add button, but with a 0 argument. It returns right after
                // opening, so the visibility swap below runs only when the panel was already open
                // or the menu was showing.
                if (!attachHidden) {
                    toggleBottomPanel(0);
                } else {
                    if (menuLayout.getVisibility() != View.VISIBLE) {
                        toggleBottomPanel(0);
                        return;
                    }
                }
                bottomLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendChat();
            }
        });

        // Keyboard detection uses the height of headerLayout. The first layout only stores a
        // baseline, and lastLayoutHeight is never updated after that, so every later pass compares
        // against that first height. For example, with a baseline of 1800 px, a pass at 1100 px
        // counts as keyboard shown, and a later pass at 1800 px counts as no change, which clears
        // inputFocused.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int currentHeight = headerLayout.getHeight();
                int currentWidth = headerLayout.getWidth();

                // While keyboardListening is false, detection is skipped entirely and inputFocused
                // keeps whatever value it last had.
                if (keyboardListening == false) {
                    return;
                }

                if (lastLayoutHeight == 0) {
                    lastLayoutHeight = currentHeight;
                } else {
                    if (lastLayoutHeight == currentHeight) {
                        // no height changes
                        inputFocused = false;
                    } else if (lastLayoutHeight > currentHeight) {

                        // keyboard is shown
                        if (!inputFocused) {
                            // The attach panel is hidden only on the first shrinking pass.
                            // inputFocused then stays true, so further shrinking passes while the
                            // keyboard is up do not call it again.
                            hideAttachPanel(0);

                            inputFocused = true;
                        }
                    } else if (lastLayoutHeight < currentHeight) {
                        // keyboard is hidden
                        inputFocused = false;
                    }
                }
            }
        });

        new ChatBottomButtons().bindBottomButtons(this, chatRoom);


        {
            // Subscribers receive this activity through data1.
            ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(20);
            event.data1 = this;
            EventBus.getDefault().post(event);
        }

        setupAttachLayout();

        // Emoticon tabs come from asset folders with the "tab_" prefix. When there are no such
        // folders, the emoticon button is hidden and emoticonFiles stays null.
        emoticonNames = listAssetFolders("tab_");
        if (emoticonNames.size() > 0) {
            emoticonFiles = listEmoticonFiles(emoticonNames);
            setupEmoticonTabs();
        } else
            attachButtonIcon.setVisibility(View.GONE);

        // Notification 에서 채팅방 진입시 알림 지우기
        if (chatRoom != null) {
            // Only ids greater than 0 are cancelled. Zero or a negative id means nothing is
            // cancelled.
            int notificationID = Config.sharedInstance().getChatNotificationId(this, chatRoom.getChatRoomKey());
            if (notificationID > 0) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationID);
            }

        }

        if (chatRoom != null) {
            String destName = chatRoom.getDestNameForChat(LoginUserVO.sharedInstance().getUserId());

            refreshTitle();

            // Each opening starts the room empty: the list is created or cleared, the page number
            // is set to -1 and the count to 0. Loaded messages then come only from the requests
            // enqueued below.
            if (chatRoom.getChatDataList() == null) {
                chatRoom.createChatDataList();
            } else
                chatRoom.getChatDataList().clear();

            chatRoom.setFetchMaxPageNo(-1);
            chatRoom.setTotalChatCount(0);


            boolean enableLCCS30 = Config.sharedInstance().enableLocalDBForChat || Config.sharedInstance().enableSearchChat;

            // With local storage or search on, up to 30 stored chats older than the current GMT
            // time are read first. The fetch is then still enqueued, with obj2 and flag2 set. Both
            // branches show the loading dialog before enqueueing.
            if (enableLCCS30) {
                chatList = new ArrayList<>();
                localChatList = new ArrayList<>();
                localChatList = ChatDatabase.sharedInstance().getChatDataList(chatRoom,
                        DateUtil.getTimeMilisecondGmt(), 30);

                progressDialog = RoundDialog.showLoadingDialog(this, null, getString(R.string.sen001));
                PresentationTask.Event event = new PresentationTask.Event(21);
                event.obj1 = chatRoom;
                event.obj2 = "9999999999999999";
                event.flag2 = true;
                PresentationTask.getInstance().enqueue(event);
            } else {
                progressDialog = RoundDialog.showLoadingDialog(this, null, getString(R.string.sen001));
                PresentationTask.Event event = new PresentationTask.Event(21);
                event.obj1 = chatRoom;
                PresentationTask.getInstance().enqueue(event);
            }
        }

        refreshChatState();

        ActivityNavigator.getInstance().addActivity(this);

        if (Config.sharedInstance().isConferenceCallActivated && chatRoom.getChatRoomType() != 1) {
            ConferenceParticipantApi client = SipApiClient.getRetrofit(getApplicationContext()).create(ConferenceParticipantApi.class);
        }
        if (Servers.sharedInstance().isKSM) {
            SecurityHelper.init(this);
        }

        // 텍스트 번역 기능 사용
        if (Config.sharedInstance().enableTextTranslateChat) {
            initTranslate();
        }
        // Auto Translation 토글 버튼 설정
        if (Config.sharedInstance().enableAutoTransInChat) {
            setupAutoTranslateToggle();
        }

    }

    /**
     * Only type, and arg for the two-argument constructor, are set here. The other fields keep
     * their defaults (null, 0 or false) unless the poster fills them.
     */
    public static class ChatViewEvent {

        public int type;
        public int arg;
        public String text;
        public ArrayList<String> filePaths;
        public Object extra;
        public String extraText;
        public String senderName;
        public Object payload;
        public String title;
        public int index;
        public List<TranslationStatus> items;
        public String url;
        public FileVO file;
        public String message;
        public String content;
        public String first;
        public String date;
        public boolean flag;
        public ArrayList<ChatVO> chatList;
        public String location;
        public String name;

        public ChatViewEvent(int type) {
            this.type = type;

        }

        public ChatViewEvent(int type, int arg) {
            this.type = type;
            this.arg = arg;
        }
    }

}
