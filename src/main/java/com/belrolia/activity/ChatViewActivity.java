package com.belrolia.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.l_2;
import androidx.fragment.app.o_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.core.filetransfer.AppController;
import app.translate.TranslateRequest;
import app.translate.TranslateUtil;
import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmDialog;
import com.belrolia.util.RoundDialog;
import com.belrolia.view.ChatMessageViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.unnamed.b.atv.view.VerticalScrollView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class ChatViewActivity extends FragmentActivity implements View.OnClickListener {

    public interface FragmentCallback {
        public void onAction();
    }

    /**
     * Pager for the emoticon tabs. The page count is fixed when the adapter is built, and every
     * page is a new EmoticonTabFragment.
     */
    public class ChatPagerAdapter extends o_2 {
        int count = 0;

        public ChatPagerAdapter(l_2 fm, Context context, int count, ArrayList<String> historyList) {
            super(fm);
            new ArrayList<>();
            this.count = count;
        }

        // page fragment for the given position
        @Override
        public Fragment t(int position) {
            // Tab numbers passed to the fragment are 1-based: position 0 gets tab 1, position 2
            // gets tab 3.
            return EmoticonTabFragment.newInstance(position+1);
        }

        // page count
        @Override
        public int d() {
            // Stays at the value given to the constructor, so changing the number of tabs means
            // building a new adapter.
            return this.count;
        }

        // page title
        @Override
        public CharSequence f(int position) {
            // Pages have no titles.
            return null;
        }
    }

	private static final String TAG = ChatViewActivity.class.getSimpleName();

    private static AssetManager assetManager;
    static public Toast toast;
    private TreeNode root;
    private ArrayList<String> emoticonTitleList;
    private ImageView emoticonIcon;
    private HashMap<String, ArrayList<String>> emoticonListMap;
    private ImageView closeTranslateButton;
    TabLayout emoticonTabs;
    private ImageView backButton;
    TabLayout.Tab firstTab;
    private TextView chatRoomName;
    private ChatVO lastChatVo;
    private TextView userCount;
    private EditText inputEdit;
    private MaterialIconView attachButtonIcon;
    private BottomSheetFragment bottomSheetFragment;
    private MaterialIconView emojiButton;
    ArrayList<ChatVO> chatList;
    private Button sendButton;
    ArrayList<ChatVO> localChatList;
    private Button translateButton;
    List<String> localeList;
    private VerticalScrollView scrollActivity;
    List<String> translateList;
    private LinearLayout menuLayout;
    HashMap<String, String> localeMap;
    private LinearLayout bottomLayout;
    private LinearLayout chatLayout;
    private FragmentCallback cb;
    private LinearLayout inputLayout;
    private RelativeLayout topLayout;
    private RelativeLayout notificationContainer;
    private Dialog progressDialog;
    private RelativeLayout emoticonLayout;
    private ChatVO beforeChat;
    private RelativeLayout attachLayout;
    private ConstraintLayout translateLayout;
    private DownloadManager downloadManager;
    private ConstraintLayout previewLayout;
    private Long downloadId;
    private MaterialIconView closeEmoticonLayout;
    private MaterialIconView scrollBottomButton;
    private ArrayList<TreeNode> treeSearch;
    private ChatRoomFragment chatRoomFragment;
    private ChatUnreadUserFragment unreadUserFragment;
    private ViewPager viewPager;
    private int bottomMarginPx;
    private int keyboardHeight;
    private Timer timer;
    private Fragment fragment;
    private ChatMstVO savedChatRoom;
    private RequestQueue request;
    private ImageView refreshCacheButton;
    private String chatRoomId;
    private AlbumController albumController;
    private Spinner translateSource;
    private Spinner translateTarget;
    public ChatMstVO chatRoom;
    private ProgressBar progressBar;
    private ImageView searchButton;
    private ProgressBar loadingBar;
    private SharedPreferences sp;
    private SharedPreferences.Editor spEdit;
    private MaterialIconView menuIcon;
    private LoginUserVO loginUserVo;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<String> imageURL;
    private AndroidTreeView treeView;
    private Bitmap bitmap;
    private boolean bSearch = false;
    private String searchQuery = "";
    private boolean isAttachHide = true;
    private boolean isInputFocused = false;
    private boolean isKeyboardPop = true;
    private int attachHeight = 0;
    private boolean isLoading = false;
    private boolean offsetChat = true;
    private Gson gson = new Gson();
    private boolean isOutsideClicked = false;
    private Boolean isTranslateOn = Boolean.FALSE;
    boolean isUnread = false;
    /**
     * Tapping a chat node calls toggleBottomPanel(400) while isAttachHide is true, and otherwise
     * only hides the keyboard.
     */
    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            if (isAttachHide) {
                toggleBottomPanel(400);
            } else {
                hideKeyboard();
            }
        }
    };

    /**
     * Resolves Html image sources as asset paths. Every image gets fixed 55x53 bounds whatever its
     * own size. Null is returned when the asset cannot be opened.
     */
    public Html.ImageGetter iG = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            AssetManager am = ChatViewActivity.this.getResources().getAssets();
            InputStream is = null;
            try {
                is = am.open(source);
                Drawable d = Drawable.createFromStream(is, null);
                d.setBounds(0, 0, 55, 53);
                is.close();
                return d;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }
    };

    private TranslateRequest chatHelper = new TranslateRequest();

    // Refreshes the chat tree once a download finishes, and reports running or failed downloads.
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The key is the value of DownloadManager.EXTRA_DOWNLOAD_ID. -1 is returned when the
            // extra is absent and matches no real download.
            long id = intent.getLongExtra("extra_download_id", -1L);
            // Only the download this activity recorded in downloadId is handled. Broadcasts for
            // other downloads are ignored.
            if (downloadId.longValue() == id) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor cursor = downloadManager.query(query);
                // When the download has no row any more, nothing is shown.
                if (!cursor.moveToFirst()) {
                    return;
                }
                // "status" and "reason" are the DownloadManager COLUMN_STATUS and COLUMN_REASON
                // names.
                int statusIndex = cursor.getColumnIndex("status");
                int reasonIndex = cursor.getColumnIndex("reason");
                int status = cursor.getInt(statusIndex);
                int reason = cursor.getInt(reasonIndex);
                // Both values are read before closing, because the cursor cannot be read
                // afterwards.
                cursor.close();

                if (status == DownloadManager.STATUS_RUNNING) {
                    Toast.makeText(ChatViewActivity.this, ChatViewActivity.this.getString(R.string.sen077), Toast.LENGTH_SHORT).show();
                } else if (status == DownloadManager.STATUS_PAUSED) {
                    // A paused download gives the user no feedback.
                    String tag = TAG;
                    String message = "onReceive: STATUS_PAUSED = " + reason;
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    if (chatRoom.getChatDataList() != null) {
                        // Children are removed from the last index down, so each removal leaves
                        // the indices still to be visited unchanged. With 3 children it removes
                        // index 2, then 1, then 0.
                        for (int size = root.getChildren().size(); size > 0; size--) {
                            TreeNode child = root.getChild(size - 1);
                            treeView.removeNode(child);
                        }
                        // Rebuilds one node per chat in list order, so the tree always mirrors the
                        // room's current chat list after a download completes.
                        for (int i = 0; i < chatRoom.getChatDataList().size(); i++) {
                            ChatVO chat = (ChatVO) chatRoom.getChatDataList().get(i);
                            TreeNode node = new TreeNode(chat).setViewHolder(new ChatMessageViewHolder(ChatViewActivity.this));
                            root.addChildren(node);
                        }
                        // Jumps to the bottom only if the view was already scrolled to the end.
                        // Posting lets the scroll run after the new nodes are laid out.
                        if (scrollActivity.isScrollEnded) {
                            scrollActivity.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollActivity.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                    }
                    // Runs even when the room has no chat list, so an empty or unchanged tree is
                    // still expanded.
                    treeView.expandAll();
                } else if (status == DownloadManager.STATUS_FAILED) {
                    String tag = TAG;
                    String message = "onReceive: STATUS_FAILED = " + reason;
                    Toast.makeText(ChatViewActivity.this, ChatViewActivity.this.getString(R.string.sen104), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    private int searchIndex = 0;
    boolean hasLoadChat = false;
    boolean isKeypadActive = false;

    /**
     * Flips between search mode and normal mode. Listeners are re-registered on every call. The
     * toast built here is the one the up and down buttons reuse through setText.
     */
    private void toggleSearch() {
        bSearch = !bSearch;
        toast = Toast.makeText(this, getString(R.string.sen091), Toast.LENGTH_SHORT);
        LinearLayout searchViewLayout = findViewById(R.id.searchViewLayout);
        android.widget.SearchView searchView = findViewById(R.id.searchView);
        searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        // Looks up the framework's internal text field id by name so the query text can be resized
        // and given a custom cursor.
        int searchSrcTextId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);

        AutoCompleteTextView searchTextView = searchView.findViewById(searchSrcTextId);
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // setTextCursorDrawable(int) exists only from API 29, which is the first level above P.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            searchTextView.setTextCursorDrawable(R.drawable.custom_edittext_cursor_color);
        }

        searchView.setOnCloseListener(new android.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false keeps the SearchView's default close handling.
                return false;
            }
        });

        MaterialIconView arrowIcon = this.findViewById(R.id.btnSearchClose);
        arrowIcon.setOnClickListener((new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               toggleSearch();
            }
        }));

        LinearLayout searchControlLayout = this.findViewById(R.id.searchControlLayout);
        ImageView navigateUpButton = this.findViewById(R.id.btnSearchUp);
        navigateUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up moves to an earlier result. At the first result it tries to load older chats
                // instead, and the icon is disabled only when nothing older could be loaded.
                if ((treeSearch != null) && (treeSearch.size() > 0)) {
                    if (searchIndex > 0) {
                        highlightSearchResult(--searchIndex);
                        ((ImageView) findViewById(R.id.btnSearchUp)).setImageDrawable(getResources().getDrawable(R.drawable.ic_up));
                    } else {
                        showLoadingBar();
                        // The load runs 100 ms later on the main thread, after the loading bar has
                        // been shown. In this handler the bar is hidden only when
                        // loadPreviousChats returns false.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!loadPreviousChats(true)){
                                    ((ImageView) findViewById(R.id.btnSearchUp)).setImageDrawable(getResources().getDrawable(R.drawable.ic_up_disable));
                                    toast.setText(getString(R.string.last_search_result));
                                    toast.show();
                                    hideLoadingBar();
                                }
                            }
                        }, 100);

                    }
                } else {
                    ((ImageView) findViewById(R.id.btnSearchUp)).setImageDrawable(getResources().getDrawable(R.drawable.ic_up_disable));
                    ((ImageView) findViewById(R.id.btnSearchUp)).setEnabled(false);
                    // With no results both the icon and the button are disabled. They stay
                    // disabled until something re-enables them.
                    toast.setText(getString(R.string.sen091));
                    toast.show();
                }
            }
        });

        ImageView navigateDownButton = this.findViewById(R.id.btnSearchDown);
        navigateDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((treeSearch != null) && (treeSearch.size() > 0)) {
                    // Down stops at the last result and does not wrap to the first.
                    if (searchIndex < treeSearch.size() - 1) {
                        highlightSearchResult(++searchIndex);
                        ((ImageView) findViewById(R.id.btnSearchDown)).setImageDrawable(getResources().getDrawable(R.drawable.ic_down));
                    } else {
                        ((ImageView) findViewById(R.id.btnSearchDown)).setImageDrawable(getResources().getDrawable(R.drawable.ic_down_disable));
                        toast.setText(getString(R.string.last_search_result));
                        toast.show();
                    }
                } else {
                    ((ImageView) findViewById(R.id.btnSearchDown)).setImageDrawable(getResources().getDrawable(R.drawable.ic_down_disable));
                    ((ImageView) findViewById(R.id.btnSearchDown)).setEnabled(false);
                    toast.setText(getString(R.string.sen091));
                    toast.show();
                }
            }
        });

        // Entering search hides the keyboard and the input row. Both arrows start disabled until
        // results exist.
        if (bSearch) {
            if (isInputFocused)
                hideKeyboard();

            // hideAttachPanel(0) is called only while isAttachHide is true.
            if (isAttachHide)
                hideAttachPanel(0);

            searchButton.setVisibility(View.GONE);
            menuIcon.setVisibility(View.INVISIBLE);
            inputLayout.setVisibility(View.INVISIBLE);
            searchViewLayout.setVisibility(View.VISIBLE);
            searchControlLayout.setVisibility(View.VISIBLE);
            navigateUpButton.setEnabled(false);
            navigateDownButton.setEnabled(false);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchTextView.setFocusable(true);

        } else {
            // Leaving search clears the query, the text field and any previous results.
            searchButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_white));
            searchButton.setVisibility(View.VISIBLE);
            menuIcon.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
            searchViewLayout.setVisibility(View.GONE);
            searchControlLayout.setVisibility(View.GONE);
            searchView.setQuery("", false);
            searchView.clearFocus();
            searchTextView.setText("");
            searchTextView.clearFocus();
            clearSearchResults();
        }

        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int ic, KeyEvent keyEvent) {
                // Only the IME search action starts a search. Returning true consumes every editor
                // action, including ones that do nothing here.
                if (ic == EditorInfo.IME_ACTION_SEARCH) {
                    searchChatMessages(textView.getText().toString());
                    searchTextView.clearFocus();
                }
                return true;
            }
        });

        searchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchChatMessages(query);
                searchTextView.clearFocus();
                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Empty text only hides the arrows. searchQuery keeps the last non-empty text.
                if (newText.length() <= 0) {
                    searchControlLayout.setVisibility(View.GONE);
                } else if (newText.length() > 0) {
                    searchControlLayout.setVisibility(View.VISIBLE);
                    searchQuery = newText;
                }
                return false;
            }
        });
    }

    /**
     * Builds the translate panel and fills both language spinners from R.array.translateLanguage.
     */
    private void initTranslate() {

        translateButton = this.findViewById(R.id.btnTranslate);
        translateLayout = this.findViewById(R.id.TranslateLayout);
        closeTranslateButton = findViewById(R.id.btnTranslateClose);
        progressBar = findViewById(R.id.progress_image);

        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (translateLayout.getVisibility() == View.VISIBLE) {
                    resetInputPanel();
                } else {
                    enableTranslation();
                }
                // The close button gets its listener only after the translate button has been
                // tapped once. It is reassigned on every tap.
                closeTranslateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetInputPanel();
                    }
                });

            }
        });

        // entries are "name|code"
        localeList = Arrays.asList(getResources().getStringArray(R.array.translateLanguage));
        translateList = new ArrayList<>();
        localeMap = new HashMap<>();
        if (localeList != null && localeList.size() > 0) {
            for (int i = 0; i < localeList.size(); i++) {
                String str = localeList.get(i);
                // The pipe is escaped because split takes a regex. An entry without '|' throws at
                // arr[1]. If two entries share a name, the map keeps the later code while the list
                // shows the name twice.
                String[] arr = str.split("\\|");
                localeMap.put(arr[0], arr[1]);
                translateList.add(arr[0]);
            }
        }

        translateSource = findViewById(R.id.oLanguage_spinner);
        ArrayAdapter<String> tAdapter = new ArrayAdapter<>(ChatViewActivity.this, R.layout.row_spinner_padding, translateList);
        translateSource.setAdapter(tAdapter);

        translateTarget = findViewById(R.id.tLanguage_spinner);
        ArrayAdapter<String> destAdapter = new ArrayAdapter<>(ChatViewActivity.this, R.layout.row_spinner_padding, translateList);
        translateTarget.setAdapter(destAdapter);


        TranslateUtil.selectSourceLanguage(ChatViewActivity.this, translateSource, translateTarget);
        TranslateUtil.syncSpinners(ChatViewActivity.this, translateSource, translateTarget);

        translateButton.setVisibility(View.VISIBLE);
    }

    /**
     * Calls the first room member whose user id differs from the login user. Even in a group room
     * only that one member is dialled.
     */
    private void startCall(boolean isVideo) {
        String loginUserSip = LoginUserVO.sharedInstance().getBuddyVo().getUserSipId();

        // Calling requires the login user to have a SIP id.
        if (loginUserSip == null || loginUserSip.length() == 0) {
            RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.sip009), getString(R.string.sip015), null, null, null, 0, true);
            return;
        }

        BuddyVO loginUser = LoginUserVO.sharedInstance().getBuddyVo();

        // Skip Login User in Participant List
        BuddyVO pickedBuddy = null;
        for (BuddyVO j : chatRoom.getChatBuddyList()) {
            if (j.getUserId().equals(loginUser.getUserId()) == false) {
                pickedBuddy = j;
                break;
            }
        }


        // When single Buddy Selected
        if (pickedBuddy != null) {
            // The callee must pass checkMobileLoginUser, otherwise a dialog explains and no call
            // starts.
            if (CmmAndUtil.checkMobileLoginUser(pickedBuddy)) {

                String nameAndPosition = pickedBuddy.getUserName() + " " + pickedBuddy.getUserPayCLName();
                String userSip = pickedBuddy.getUserSipId();
                if (TextUtils.isEmpty(userSip)) {

                    RoundDialog.showDialog(ChatViewActivity.this, null, String.format("%s(%s)", getString(R.string.sip014), getString(R.string.sip015)), null, null, null, 0, true);


                } else {

                    String teamName = pickedBuddy.getUserGroupName();
                    String photo = pickedBuddy.getUserImageUrl();
                    String userId = pickedBuddy.getUserId();
                    if (isVideo) {
                        CmmDialog.showFaceCallActivity(ChatViewActivity.this, "outgoing", userSip, nameAndPosition, teamName, photo, userId);
                    } else {
                        CmmDialog.showVoiceCallActivity(ChatViewActivity.this, "outgoing", userSip, nameAndPosition, teamName, photo, userId);
                    }
                    // The chat type code is 1008 for video calls and 1005 for voice calls.
                    ChatVO voiceChat = chatRoom.createVoiceChatVO(LoginUserVO.sharedInstance(), isVideo ? 1008 : 1005, null);
                    AppController.AppMessage message = null;
                    // A null or empty room key selects message 69. Any other key selects 67.
                    if (chatRoom.getChatRoomKey() == null || chatRoom.getChatRoomKey().equals("")) {
                        message = new AppController.AppMessage(69);
                    } else {
                        message = new AppController.AppMessage(67);
                    }

                    message.obj1 = chatRoom;
                    message.obj2 = voiceChat;
                    AppController.getInstance().sendMessage(message);
                    // The call record is also cached locally, so it shows before any server echo.
                    AppController.getInstance().cacheChat(voiceChat);
                    inputEdit.setText("");

                }
            } else {
                RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.sip025), getString(R.string.sip026), null, null, null, 0, true);
            }
        }
    }


    /**
     * Scrolls the result at index into the middle and shakes its view. Both arrow icons return to
     * their enabled look first. An index out of range, or a node without a view, is caught and
     * printed. The loading bar is hidden on every path, including when there are no results.
     */
    private void highlightSearchResult(int index) {
        if (treeSearch != null && treeSearch.size() > 0) {

            ((ImageView) findViewById(R.id.btnSearchUp)).setImageDrawable(getResources().getDrawable(R.drawable.ic_up));
            ((ImageView) findViewById(R.id.btnSearchDown)).setImageDrawable(getResources().getDrawable(R.drawable.ic_down));
            try {
                treeView.moveToMiddle(treeSearch.get(index));
                Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_search_chat);
                View targetViewHolder = treeSearch.get(index).getViewHolder().getView();
                targetViewHolder.startAnimation(animShake);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ((ImageView) findViewById(R.id.btnSearchUp)).setImageDrawable(getResources().getDrawable(R.drawable.ic_up_disable));
            ((ImageView) findViewById(R.id.btnSearchDown)).setImageDrawable(getResources().getDrawable(R.drawable.ic_down_disable));
        }
        hideLoadingBar();
    }


    /**
     * Posts chat event 14 with a list holding the buddy looked up by the chat's sayer id (data1)
     * and the current room (data2).
     */
    private void sendChatToBuddy(ChatVO chat) {
        ArrayList<BuddyVO> buddyItems = new ArrayList<>();
        BuddyVO buddy = Buddys.sharedInstance().getBuddy(chat.getChatSayId());
        buddyItems.add(buddy);
        if (buddyItems.size() != 0) {

            ChatEvents.ChatEvent evt = new ChatEvents.ChatEvent(14);
            evt.data1 = buddyItems;
            evt.data2 = chatRoom;
            EventBus.getDefault().post(evt);

        } else {
            Toast.makeText(this, getString(R.string.sen011), Toast.LENGTH_SHORT).show();
        }

    }
}
