/*
 * Runs one chat room screen. It loads the current room from Chats, shows each message as a child
 * of rootNode inside the tree's scroll view, and sends text, files, emoticons, calls and meeting
 * links by posting PresentationTask events: 67 when the room already has a key, 69 when it does
 * not. Results from other parts of the app arrive as ChatViewEvent posts, which onMessage handles
 * on the main thread by updating nodes, opening fragments, sending the next queued file or leaving
 * the room. The room's chat data list and rootNode's children are kept in the same order, so an
 * index found in one is used directly in the other. Search, paging from the local database,
 * translation, remote control and meetings are switched on by Config and login-user rules during
 * onCreate, and onPause saves the unsent draft that onResume restores.
 */
package com.belrolia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import app.chat.type.GlobalValues;
import app.common.meeting.ZoomApiClient;
import app.conference.api.ConferenceParticipantApi;
import app.conference.api.SipApiClient;
import app.core.meeting.VideoMeetingApi;
import app.filetransfer.FileTransferTask;
import app.filetransfer.PresentationTask;
import app.security.helper.SecurityHelper;
import app.translate.TranslateRequest;
import app.translate.TranslateUtil;
import app.translate.model.TranslatedSentence;
import app.translate.model.TranslationResponse;
import app.translate.model.TranslationStatus;
import app.text.emoji.EmojiUtil;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belrolia.activity.ChatListFragment.ChatEvent;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.db.ChatDatabase;
import com.belrolia.sip.SipUtil;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmDialog;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.EmojiString;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog.MenuListDialogCallback;
import com.belrolia.util.RoundDialog.MenuListItem;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.ChatMessageViewHolder;
import com.brariro.HiRemotePlugIn;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.unnamed.b.atv.view.VerticalScrollView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import lib.text.html.HtmlConverter;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 채팅뷰 화면
 * 채팅 데이터 목록을 표시하는 화면이다.
 * Hosts the chat screen and turns picker, camera and file results into ChatViewEvent posts on the
 * default EventBus.
 */
public class ChatViewActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Installed through setListener. While a callback is set, onBackPressed calls onAction and
     * does nothing else, so the callback owner decides what back means. Passing null to
     * setListener brings back the normal back-press chain, because onBackPressed only tests the
     * field for null.
     */
    public interface FragmentCallback {
        public void onAction();
    }

    /**
     * One event class for many purposes. type picks the meaning, and which fields are filled
     * depends on that type.
     * One event type for every action of this screen. Type selects the branch in onMessage, and
     * the other fields are read only by the branches that need them. The one-argument constructor
     * leaves arg at 0; the other fields keep their defaults (null, 0 or false) unless the poster
     * fills them. Example type codes: 1 for a camera capture, 2 for copied attachments, 11 for
     * orientation and 13 for a fragment push.
     */
    public static class ChatViewEvent {
        /**
         * Codes with no case in onMessage, such as 19 or 29, fall to the default branch and are
         * ignored. A poster must therefore use a code that the switch lists.
         */
        public int type;
        /**
         * Only type 8 reads arg, as a delay in milliseconds. A positive value schedules a Timer
         * that posts type 8 again with arg 0 after that delay. Zero scrolls to the bottom at once.
         */
        public int arg;
        /**
         * Untyped, and cast by each branch: type 15 treats it as a Fragment for the bottom area,
         * type 14 as a ChatVO forwarded in ChatEvent 4, type 18 as the ChatMstVO to hand over on
         * leaving, and types 21 and 32 as lists of ChatVO.
         */
        public Object payload;

        /**
         * Type 13 opens its fragment only while extra is null. Type 20 reads extra as the ChatVO
         * that the link preview rebinds. Type 35 reads it as a TextView and hides it after the
         * user agrees to forward.
         */
        public Object extra;
        /**
         * Type 4 passes file with percent to the node's view holder as upload or download
         * progress. Type 44 reads it as the translated file data, whose path and languages are
         * copied onto the matching chat.
         */
        public FileVO file;
        /**
         * Read by type 37. When text is also set, "chat" or "note" chooses which block notice
         * appears. Without text, only "chat" acts, and the chat held in currentChat is posted
         * again.
         */
        public String message;

        /**
         * Type 55 puts this page of fetched server chats in front of the activity's own chatList,
         * so that list ends up ordered oldest first across several pages.
         */
        public ArrayList<ChatVO> chatList;

        /**
         * Type 53 passes its fields in an unusual order: date is the room key, content is the
         * target language and index is the status. A null date or an index of -1 makes the event
         * do nothing.
         */
        public String date;
        /**
         * Type 52 uses text as the auto-translate result language, where any non-empty value turns
         * the toggle icon on. Type 37 reads non-empty text as the sign that a block notice must be
         * shown.
         */
        public String text;
        public String content;

        public int index;
        /**
         * Type 44 uses it as the chat line key of the chat whose file translation has arrived.
         */
        public String extraText;

        /**
         * Untyped carrier cast per branch: a TreeNode for types 4, 12 and 20, a Fragment for type
         * 13, a ChatVO for types 24, 25 and 35, and a poll URL String for type 34. Type 16 only
         * checks that it is non-null before clearing the bottom fragment.
         */
        public Object data;
        /**
         * Type 14 removes this fragment with the slide animation, then handles payload separately.
         */
        public Fragment fragment;
        /**
         * File paths for types 1 to 3. The first path is sent at once, and the whole list is kept
         * in pendingTexts so each later type 36 event can send one more.
         */
        public ArrayList<String> files;
        public int resultCode;
        /**
         * Thumbnail handed to sendFile. It is cached in cachedBitmap so type 36 passes the same
         * bitmap to each queued file.
         */
        public Bitmap bitmap;
        /**
         * Set by onConfigurationChanged to 2 for landscape or 1 for portrait. Type 11 turns
         * keyboard detection on only for 1.
         */
        public int orientation;
        /**
         * Progress value for types 4 and 25, passed unchanged to the node's view holder.
         */
        public int percent;
        /**
         * File for types 42, 43 and 45. Type 45 downloads its translated path, saved under its
         * target language and file name.
         */
        public FileVO fileVo;
        /**
         * Translation history for type 42. handleTranslateHistory matches its entries by trimmed
         * file name and by the current target language.
         */
        public List<TranslationStatus> historyList;
        /**
         * Cast by branch: an Integer status for type 22, where 0 opens the unread-members panel, a
         * String outcome for type 43, and the translated HTML for type 50.
         */
        public Object result;
        /**
         * Language code for type 50. It chooses the label that sendChatWithSignature puts before
         * the translated text.
         */
        public String resultLang;
        /**
         * User ids for type 22. showMemberList removes the login user's id from this same list
         * object before using it.
         */
        public ArrayList<String> unreadUsers;
        /**
         * Type 38 builds a DocumentWebViewFragment with viewUrl as its filePath and fileData as
         * its fid, then opens it by posting type 13.
         */
        public String viewUrl;
        public String fileData;
        /**
         * Type 28 forwards buddies and chat together as ChatEvent 35, and only when both are set.
         */
        public ArrayList<BuddyVO> buddies;
        public ChatVO chat;
        /**
         * Type 54 passes it to searchInChats as scrollToResult, which chooses how the highlighted
         * match index is computed.
         */
        public boolean localFlag;
        /**
         * Type 10 forwards this list with chatRoom as ChatEvent 14, the same event that
         * sendChatToBuddy builds for a single buddy.
         */
        public ArrayList<BuddyVO> buddyList;
        /**
         * Type 49 opens this URL through openUrlInChrome.
         */
        public String meetingUrl;
        /**
         * Types 47 and 48 pass meetingKey as the start URL and meetingTitle as the join URL to
         * openVideoMeetingUrl. Both must be non-null.
         */
        public String meetingKey;
        public String meetingTitle;
        /**
         * Type 20 fetches a preview for the first URL only; any further URLs are not read.
         */
        public ArrayList<String> urlList;

        public ChatViewEvent(int type) {
            this.type = type;
        }

        public ChatViewEvent(int type, int arg) {
            this.type = type;
            this.arg = arg;
        }
    }

    /**
     * Supplies one EmoticonTabFragment per emoticon asset folder to the viewPager built in
     * setupEmoticonTabs. The page count is fixed when the adapter is constructed, so a different
     * number of folders needs a new adapter.
     */
    public class ChatPagerAdapter extends FragmentPagerAdapter {
        int count = 0;

        public ChatPagerAdapter(FragmentManager fm, Context ctx, int count, ArrayList<String> emoticons) {
            super(fm);
            new ArrayList<>();
            this.count = count;
        }

        // page count
        @Override
        public int getCount() {
            return count;
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        // page fragment for the given position
        @Override
        public Fragment getItem(int position) {
            // Tabs are numbered from 1, so position 0 asks for tab 1 and position 2 gets tab 3.
            return EmoticonTabFragment.newInstance(position + 1); 
        }
    }

	private static final String TAG = ChatViewActivity.class.getSimpleName();

    /**
     * The room shown here. onCreate reads it from Chats, and searchInChats reads it again. Its
     * chat data list is kept in the same order as rootNode's children, and onMessage, updateChat
     * and searchInChats all turn a list index straight into a child index.
     */
    public ChatMstVO chatRoom;
    /**
     * Login user cached in onCreate. Its rules decide CWall filtering, poll URL building, opening
     * channels in a browser, the translate menu and deleting chats.
     */
    private LoginUserVO loginUser;
    /**
     * Private preferences file "1". It holds the unsent draft HTML under the key in
     * GlobalValues.roomKey, which onCreate sets to this room's key, so every room keeps its own
     * draft.
     */
    private SharedPreferences prefs;
    // + / x (닫기)를 표시하는 아이콘 객체
    private MaterialIconView sendIcon;
    private ImageView searchButton;
    private ImageView emoticonImageView;
    // 텍스트 입력시 표시되는 '보내기' 버튼객체
    private Button sendButton;
    private TextView titleView;
    private EditText inputEdit;
    private MaterialIconView menuButton;
    private MaterialIconView closeEmoticonButton;
    // 첨부파일 버튼객체
    private MaterialIconView attachButtonIcon;
    private MaterialIconView menuIcon;
    private ConstraintLayout inputBarLayout;
    private RelativeLayout emoticonDisplayLayout;
    private RelativeLayout notificationLayout;
    private RelativeLayout headerLayout;
    // attach Layout
    private RelativeLayout attachLayout;
    private LinearLayout bottomLayout;
    private LinearLayout menuLayout;
    private TextView groupCountView;
    /**
     * Keeps the room's media thumbnails for the gallery. addChat, addChatNodes, replaceChatList
     * and updateFileTransState feed it, and type 24 opens it at a tapped chat.
     */
    private AlbumController chatAdapter;
    private ProgressBar loadingBar;
    private LinearLayout chatContainer;
    // 채팅 대화를 조회하는 뷰
    private AndroidTreeView treeView;
    // 채팅리스트를 가르킬 루트 노드 객체
    private TreeNode rootNode;
    // 채팅대화 스크롤 객체
    private VerticalScrollView scrollView;
    private SwipeRefreshLayout swipeRefresh;
    private RequestQueue requestQueue;
    private LinearLayout inputLayout;
    /**
     * First height of headerLayout seen by the global layout listener. It is set once and never
     * updated afterwards, so every later layout is compared with that first height to tell whether
     * the keyboard is up.
     */
    private int lastLayoutHeight = 0;
    private Dialog progressDialog;
    private boolean bottomScrollEnabled = true;
    /**
     * The search-mode flag: a back press or the close button leaves search before leaving the
     * room.
     */
    private boolean exitRequested = false;
    /**
     * Set by sendRemoteControlRequest. Once it is true, a 15013 command arriving in addChat or a
     * type 41 event starts the remote-control plug-in.
     */
    private boolean commandSent = false;
    /**
     * This is true while the attach panel is visible. See toggleBottomPanel. The flag starts true,
     * so a back press with no open fragment or panel hides it before anything else is checked.
     */
    private boolean attachHidden = true;
    // keyboard visible state
    private boolean inputFocused = false;
    /**
     * Id returned by DownloadManager.enqueue for the latest translated-file download.
     * downloadReceiver ignores completion broadcasts for any other id.
     */
    private Long downloadId;
    /**
     * Type 11 sets this to false in landscape. While it is false, the header layout listener
     * returns at once and does no keyboard detection.
     */
    private boolean keyboardListening = true;
    /**
     * Holds the value returned by EmoticonTabFragment.loadEmoticon for a selected large emoticon.
     * While it is non-null, sendChat sends even with empty text. Closing the emoticon preview
     * clears it, and so does sending while the preview is visible.
     */
    private String chatRoomKey;
    /**
     * Up to 30 stored chats read in onCreate when local storage or search is enabled. Type 55
     * compares fetched server pages with its last entry to find where the two lists meet.
     */
    ArrayList<ChatVO> localChatList;
    /**
     * Gathers fetched server pages, oldest first, over several type 55 events. It is posted whole
     * as ChatEvent 1 once paging stops.
     */
    ArrayList<ChatVO> chatList;
    /**
     * Room handed over by type 18 just before leaving. onDestroy posts ChatEvent 15 with it, and
     * posts ChatEvent 21 when it is null.
     */
    private ChatMstVO cachedChatRoom;

    // Emoticon
    private ArrayList<String> emoticonNames;
    /**
     * Maps each emoticon asset folder to its image file names, built by listEmoticonFiles.
     * setupEmoticonTabs uses each folder's first file as the tab icon.
     */
    private HashMap<String, ArrayList<String>> emoticonFiles;
    /**
     * Raw "name|code" entries of the translateLanguage array as read by initTranslate.
     * emoticonValues keeps the names in array order for the spinners, and emoticonMap maps each
     * name to its code for saving and requests.
     */
    List<String> emoticonKeys;
    /**
     * This is the base bottom margin of swipeRefresh when the attach panel is closed.
     * 기본 패딩 값
     */
    private int bottomMarginPx;

    /**
     * Static, and set by listAssetFolders. onCreate calls listAssetFolders before
     * setupEmoticonTabs, which must happen before loadAssetDrawable reads this field.
     */
    private static AssetManager assetManager;
    /**
     * One Toast shared by the search code, which changes its text with setText and shows it again,
     * so repeated notices replace each other instead of queueing. toggleSearch creates it, so the
     * search paths rely on toggleSearch having run once.
     */
    static public Toast toast;
    private ImageView closeTranslateButton;
    TabLayout emoticonTabs;
    private ImageView backButton;
    TabLayout.Tab firstTab;
    /**
     * Chat whose file translation was last requested from showTranslateOptions.
     * handleTranslateHistory and startFileTranslation read it later, when the server's replies
     * arrive as events.
     */
    private ChatVO lastChatVO;
    /**
     * Bottom sheet checked first by onBackPressed; when it is visible, back asks it to dismiss
     * itself and does nothing more.
     */
    private BottomSheetFragment listAdapter;
    private MaterialIconView emojiButton;
    private Button attachButton;
    List<String> emoticonValues;
    HashMap<String, String> emoticonMap;
    private FragmentCallback backCallback;
    private ChatVO beforeChat;
    private ConstraintLayout bottomBar;
    private DownloadManager downloadManager;
    private ConstraintLayout previewLayout;
    private MaterialIconView scrollBottomButton;
    /**
     * Nodes whose text chat contains searchText, in list order, so the oldest match comes first.
     * searchIndex points into this list for the up and down arrows.
     */
    private ArrayList<TreeNode> treeNodes;
    /**
     * Right-hand room menu. showRightMenu creates it on first use and reuses it after that. The
     * slide-out in hideFragmentWithAnimation clears it again.
     */
    private ChatRoomFragment chatInfoFragment;
    /**
     * Unread-members panel. showMemberList builds it once and reuses it while it exists, keeping
     * the first list it was given. fadeOutFragment clears it when its fade ends.
     */
    private ChatUnreadUserFragment extraPanel;
    private ViewPager viewPager;
    private int keyboardHeight;
    // 1분 timer 값
    private Timer pauseTimer;
    private Fragment contentFragment; // 현재 활성화된 Fragment 관리
    private ImageView refreshCacheButton;
    private Spinner originLanguageSpinner;
    private Spinner targetLanguageSpinner;
    private ProgressBar progressBar;
    private SharedPreferences.Editor prefsEditor;
    private ArrayList<String> imageURL;
    /**
     * Thumbnail taken from the type 1 to 3 event. Type 36 reuses it for each queued file.
     */
    private Bitmap cachedBitmap;
    /**
     * Last non-empty query typed into the search view. searchInChats and loadChatBatch both match
     * chat content against it with a plain contains check, so the match is case-sensitive and can
     * fall anywhere in the text.
     */
    private String searchText = "";
    private boolean isKeyboardPop = true;
    private int attachHeight = 0;
    /**
     * Set by the last onBackPressed branch just before leaving, so the following onPause skips the
     * one-minute background timer. onPause clears it again.
     */
    private boolean loading = false;
    private boolean offsetChat = true;
    private Gson gson = new Gson();
    private boolean isOutsideClicked = false;
    private Boolean isTranslateOn = Boolean.FALSE;
    /**
     * Shared translation request. The dialog in showTranslateOptions fills its languages and type,
     * and startFileTranslation sends the same object along with the file request.
     */
    private TranslateRequest chatHelper = new TranslateRequest();
    /**
     * Index in treeNodes of the highlighted match. When it reaches 0, the up arrow tries to load
     * older stored chats instead of moving.
     */
    private int searchIndex = 0;
    boolean isKeypadActive = false;

    private ImageView attachIcon;
    private RelativeLayout relativeLayout;
    /**
     * True while the room-menu slide-out animation runs. hideFragmentWithAnimation checks it so a
     * second back press does not start the animation again.
     */
    private Boolean pendingFlag = false;
    /**
     * True while the translate bar is open. sendChat then hands the text to requestFileTranslation
     * instead of posting a chat.
     */
    boolean panelVisible = false;

    private RelativeLayout searchLayout;
    /**
     * Last chat built for sending. Type 37 with message "chat" and no text posts this chat again,
     * which lets a send held back by the CWall check go out later.
     */
    private ChatVO currentChat;
    private ImageView backgroundImage;

    private boolean loaded = false;
    private int currentIndex;
    private MaterialIconView iconView;

    private RelativeLayout rootLayout;
    boolean stateFlag = false;

    List<String> textItems;
    private ChatVO selectedChat;
    private Long savedTime;
    private int lastPosition;
    private Spinner spinner;
    private ImageView imageView;
    /**
     * File paths still waiting to be sent. Each type 36 event sends the first path and removes it.
     */
    private ArrayList<String> pendingTexts;
    private boolean started = false;
    boolean needsRefresh = false;

    // 최초 윈도우 포커스 시 하단 여백 설정 여부
    private boolean enableScrollBottom = true;

    /**
     * Tapping a chat node calls toggleBottomPanel(400) while attachHidden is set, and otherwise
     * only hides the keyboard.
     */
    // 클릭 리스너
    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object o) {
            if (attachHidden) {
                toggleBottomPanel(400);
            } else {
                hideKeyboard();
            }
        }
    };

    /**
     * Loads inline emoticon images from the app assets by their src path for Html.fromHtml. Every
     * image gets fixed bounds of 55 by 53 pixels, and a missing asset gives null, which leaves the
     * image out.
     */
    public Html.ImageGetter imageGetter = new Html.ImageGetter() {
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

    // Refreshes the chat tree once a download finishes, and reports running or failed downloads.
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Acts only when the broadcast's download id matches downloadId. It then reads the status
        // and reason columns of that download's row from DownloadManager.
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra("extra_download_id", -1L);
            if (downloadId.longValue() == id) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor cursor = downloadManager.query(query);
                // With no row for the id there is nothing to report, and the method returns.
                if (!cursor.moveToFirst()) {
                    return;
                }
                int statusIndex = cursor.getColumnIndex("status");
                int reasonIndex = cursor.getColumnIndex("reason");
                int status = cursor.getInt(statusIndex);
                int reason = cursor.getInt(reasonIndex);
                cursor.close();

                if (status == DownloadManager.STATUS_RUNNING) {
                    Toast.makeText(ChatViewActivity.this, ChatViewActivity.this.getString(R.string.sen077), Toast.LENGTH_SHORT).show();
                } else if (status == DownloadManager.STATUS_PAUSED) {
                    String tag = TAG;
                    String message = "onReceive: STATUS_PAUSED = " + reason;
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // A finished download rebuilds every node from the room's chat data list so
                    // each view holder binds again. Children are removed from the end, so each
                    // getChild index stays valid while nodes are dropped. The view scrolls to the
                    // bottom only if it was already at the end.
                    if (chatRoom.getChatDataList() != null) {
                        for (int size = rootNode.getChildren().size(); size > 0; size--) {
                            TreeNode child = rootNode.getChild(size - 1);
                            treeView.removeNode(child);
                        }
                        for (int i = 0; i < chatRoom.getChatDataList().size(); i++) {
                            ChatVO chat = (ChatVO) chatRoom.getChatDataList().get(i);
                            TreeNode node = new TreeNode(chat).setViewHolder(new ChatMessageViewHolder(ChatViewActivity.this));
                            rootNode.addChildren(node);
                        }
                        if (scrollView.isScrollEnded) {
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                    }
                    treeView.expandAll();
                } else if (status == DownloadManager.STATUS_FAILED) {
                    String tag = TAG;
                    String message = "onReceive: STATUS_FAILED = " + reason;
                    Toast.makeText(ChatViewActivity.this, ChatViewActivity.this.getString(R.string.sen104), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Flips search mode on or off. Every run binds the search views and their listeners again;
     * each setter replaces the previous listener, so they do not stack. Entering search hides the
     * keyboard, the attach panel, the input bar and the menu icon, and disables both arrows until
     * a search finds matches. Leaving restores those views, clears the query and calls
     * refreshTranslatedMarks to drop the highlights.
     */
    private void toggleSearch() {
        exitRequested = !exitRequested;
        // A fresh Toast is made each time the mode flips. Later search code only changes its text
        // and shows it again.
        toast = Toast.makeText(this, getString(R.string.sen091), Toast.LENGTH_SHORT);
        LinearLayout searchViewLayout = findViewById(R.id.searchViewLayout);
        android.widget.SearchView searchView = findViewById(R.id.searchView);
        searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        // The SearchView's inner text field is looked up by its platform id, so its text size and
        // cursor can be styled directly.
        int searchSrcTextId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);

        AutoCompleteTextView searchTextView = searchView.findViewById(searchSrcTextId);
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // setTextCursorDrawable with a resource id exists from API 29, which is why this runs only
        // on versions above P.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            searchTextView.setTextCursorDrawable(R.drawable.custom_edittext_cursor_color);
        }

        searchView.setOnCloseListener(new android.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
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
                // With matches, moves to the next older match. At the oldest one it shows the
                // loading bar and, after 100 ms, searches older stored chats through
                // loadPreviousChats. Without any matches, the arrow is greyed out and disabled.
                if ((treeNodes != null) && (treeNodes.size() > 0)) {
                    if (searchIndex > 0) {
                        highlightSearchResult(--searchIndex);
                        ((ImageView) findViewById(R.id.btnSearchUp)).setImageDrawable(getResources().getDrawable(R.drawable.ic_up));
                    } else {
                        showLoadingBar();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // loadPreviousChats returns false when no older stored page
                                // contains the query. Only that case disables the arrow, shows
                                // last_search_result and hides the loading bar here.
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
                    toast.setText(getString(R.string.sen091));
                    toast.show();
                }
            }
        });

        ImageView navigateDownButton = this.findViewById(R.id.btnSearchDown);
        navigateDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves to the next newer match, up to the newest, which is the last entry of
                // treeNodes. At the newest it shows last_search_result and greys out the down
                // arrow.
                if ((treeNodes != null) && (treeNodes.size() > 0)) {
                    if (searchIndex < treeNodes.size() - 1) {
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

        // exitRequested has just been flipped, so true here means search mode has just been
        // entered.
        if (exitRequested) {
            if (inputFocused)
                hideKeyboard();

            // hideAttachPanel(0) is called only while attachHidden is true.
            if (attachHidden)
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
            refreshTranslatedMarks();
        }

        // The keyboard's search action also runs the search and drops focus. Returning true
        // consumes every editor action, including ones that are not a search.
        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int ic, KeyEvent keyEvent) {
                if (ic == EditorInfo.IME_ACTION_SEARCH) {
                    searchChatMessages(textView.getText().toString());
                    searchTextView.clearFocus();
                }
                return true;
            }
        });

        // Submitting from the SearchView runs the same search. Returning false leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchChatMessages(query);
                searchTextView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Empty text only hides the arrows. searchText keeps the last non-empty text.
                if (newText.length() <= 0) {
                    searchControlLayout.setVisibility(View.GONE);
                } else if (newText.length() > 0) {
                    searchControlLayout.setVisibility(View.VISIBLE);
                    searchText = newText;
                }
                return false;
            }
        });
    }

    /**
     * Sets up the inline translate bar, used only when enableTextTranslateChat is on. The
     * translate button opens the bar through enableTranslation or closes it through
     * resetInputPanel. Both spinners list the language names from translateLanguage, and
     * TranslateUtil selects the saved source and result languages in them.
     */
    private void initTranslate() {

        attachButton = this.findViewById(R.id.btnTranslate);
        bottomBar = this.findViewById(R.id.TranslateLayout);
        closeTranslateButton = findViewById(R.id.btnTranslateClose);
        progressBar = findViewById(R.id.progress_image);

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    resetInputPanel();
                } else {
                    enableTranslation();
                }
                // The close button's listener is set inside this tap handler, so it exists only
                // after the translate button has been tapped at least once.
                closeTranslateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetInputPanel();
                    }
                });

            }
        });

        // entries are "name|code"
        emoticonKeys = Arrays.asList(getResources().getStringArray(R.array.translateLanguage));
        emoticonValues = new ArrayList<>();
        emoticonMap = new HashMap<>();
        // Each entry is split on the pipe. For example, "Alpha|a1" adds Alpha to the spinner list
        // and maps Alpha to a1, so a selected name can be turned back into its code.
        if (emoticonKeys != null && emoticonKeys.size() > 0) {
            for (int i = 0; i < emoticonKeys.size(); i++) {
                String str = emoticonKeys.get(i);
                String[] arr = str.split("\\|");
                emoticonMap.put(arr[0], arr[1]);
                emoticonValues.add(arr[0]);
            }
        }

        originLanguageSpinner = findViewById(R.id.oLanguage_spinner);
        ArrayAdapter<String> tAdapter = new ArrayAdapter<>(ChatViewActivity.this, R.layout.row_spinner_padding, emoticonValues);
        originLanguageSpinner.setAdapter(tAdapter);

        targetLanguageSpinner = findViewById(R.id.tLanguage_spinner);
        ArrayAdapter<String> destAdapter = new ArrayAdapter<>(ChatViewActivity.this, R.layout.row_spinner_padding, emoticonValues);
        targetLanguageSpinner.setAdapter(destAdapter);


        TranslateUtil.selectSourceLanguage(ChatViewActivity.this, originLanguageSpinner, targetLanguageSpinner);
        TranslateUtil.syncSpinners(ChatViewActivity.this, originLanguageSpinner, targetLanguageSpinner);

        attachButton.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a one-to-one SIP call with the first room member who is not the login user. The login
     * user needs a SIP id, and so does that member, or a dialog explains and no call starts. On
     * success it opens the voice or video call screen and posts a call chat, command 1008 for
     * video or 1005 for voice, so the room records the call.
     */
    private void startCall(boolean isVideo) {
        String loginUserSip = LoginUserVO.sharedInstance().getBuddyVo().getUserSipId();

        if (loginUserSip == null || loginUserSip.length() == 0) {
            RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.sip009), getString(R.string.sip015), null, null, null, 0, true);
            return;
        }

        BuddyVO loginUser = LoginUserVO.sharedInstance().getBuddyVo();

        // Skip Login User in Participant List
        BuddyVO pickedBuddy = null;
        // Takes the first buddy whose id differs from the login user. In a room that holds only
        // the login user, pickedBuddy stays null and nothing happens.
        for (BuddyVO j : chatRoom.getChatBuddyList()) {
            if (j.getUserId().equals(loginUser.getUserId()) == false) {
                pickedBuddy = j;
                break;
            }
        }


        // When single Buddy Selected
        if (pickedBuddy != null) {
            // checkMobileLoginUser decides whether the buddy can take a call at all. When it
            // fails, the sip025/sip026 dialog is shown instead.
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
                    ChatVO voiceChat = chatRoom.createVoiceChatVO(LoginUserVO.sharedInstance(), isVideo ? 1008 : 1005, null);
                    PresentationTask.Event message = null;
                    // A room without a key yet is sent with event 69 and a keyed room with event
                    // 67; the chat goes in param2 either way.
                    if (chatRoom.getChatRoomKey() == null || chatRoom.getChatRoomKey().equals("")) {
                        message = new PresentationTask.Event(69);
                    } else {
                        message = new PresentationTask.Event(67);
                    }

                    message.param1 = chatRoom;
                    message.param2 = voiceChat;
                    PresentationTask.getInstance().postEvent(message);
                    PresentationTask.getInstance().cacheChat(voiceChat);
                    inputEdit.setText("");

                }
            } else {
                RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.sip025), getString(R.string.sip026), null, null, null, 0, true);
            }
        }
    }


    /**
     * Centers the chosen match in the tree, shakes its view with the search animation, and resets
     * both arrows to their enabled icons. Failures while moving or animating are only logged. The
     * loading bar is hidden at the end on every path.
     */
    private void highlightSearchResult(int index) {
        if (treeNodes != null && treeNodes.size() > 0) {

            ((ImageView) findViewById(R.id.btnSearchUp)).setImageDrawable(getResources().getDrawable(R.drawable.ic_up));
            ((ImageView) findViewById(R.id.btnSearchDown)).setImageDrawable(getResources().getDrawable(R.drawable.ic_down));
            try {
                treeView.moveToMiddle(treeNodes.get(index));
                Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_search_chat);
                View targetViewHolder = treeNodes.get(index).getViewHolder().getView();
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
     * Posts ChatEvent 14 with a one-element list holding the sender of chat, plus this room. Type
     * 10 posts the same event for a whole list of buddies.
     */
    private void sendChatToBuddy(ChatVO chat) {
        ArrayList<BuddyVO> buddyItems = new ArrayList<>();
        BuddyVO buddy = Buddys.sharedInstance().getBuddy(chat.getChatSayId());
        buddyItems.add(buddy);
        if (buddyItems.size() != 0) {

            ChatListFragment.ChatEvent evt = new ChatListFragment.ChatEvent(14);
            evt.data1 = buddyItems;
            evt.data2 = chatRoom;
            EventBus.getDefault().post(evt);

        } else {
            Toast.makeText(this, getString(R.string.sen011), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 프래그먼트 영역을 빈 Fragment로 교체하고 네비게이터에서 제거
     */
    private void removeFragment(Fragment fragment, boolean animate) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (animate == true) {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            ft.replace(R.id.fragLayout, new Fragment());
            ft.commit();
            // Clearing contentFragment lets the next back press move on to the later checks in
            // onBackPressed.
            contentFragment = null;

            // Fragment navigator에서 fragment 제거
            ActivityStack.getInstance().removeFragment(fragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts PresentationTask event 205 for a room's auto-translate setting. The parameter named
     * fileUrl travels in value and holds the language code; requestType travels in position.
     * showTranslateDialog sends type 1 with a code, and the toggle sends type 0 with an empty
     * value to switch translation off.
     */
    private void sendRoomCommand(String chatRoomKey, String fileUrl, int requestType) {
        PresentationTask.Event evt = new PresentationTask.Event(205);
        evt.key = chatRoomKey;
        evt.value = fileUrl;
        evt.position = requestType;

        PresentationTask.getInstance().postEvent(evt);
    }

    /**
     * Posts event 204 with this room's key when the auto-translate toggle is set up. Type 52 and
     * type 53 events later set the toggle icon.
     */
    private void sendChatRoomKey() {
        PresentationTask.Event evt = new PresentationTask.Event(204);
        evt.key = chatRoom.getChatRoomKey();
        PresentationTask.getInstance().postEvent(evt);
    }

    /**
     * 선택된 언어를 사용하여 번역 요청
     */
    private void requestFileTranslation(String chatLineKey) {
        // Saves the chosen languages to Config and TranslateUtil, then queues FileTransferTask
        // request 12 with the source code in roomKey, the result code in firstKey and the argument
        // in lastKey. sendChat passes the message text here while the translate bar is open. Input
        // stays locked by showUploadProgress until a type 50 or type 51 event unlocks it.
        Config.sharedInstance().setSaveTranslateSourceLanguage(this,emoticonMap.get(originLanguageSpinner.getSelectedItem().toString()));
        Config.sharedInstance().setSaveTranslateResultLanguage(this,emoticonMap.get(targetLanguageSpinner.getSelectedItem().toString()));

        TranslateUtil.resetOutput(emoticonMap.get(originLanguageSpinner.getSelectedItem().toString()));
        TranslateUtil.setOutputDir(emoticonMap.get(targetLanguageSpinner.getSelectedItem().toString()));

        final String originLang = emoticonMap.get(originLanguageSpinner.getSelectedItem().toString());
        final String resultLang = emoticonMap.get(targetLanguageSpinner.getSelectedItem().toString());

        FileTransferTask.TransferRequest req = new FileTransferTask.TransferRequest(12);
        req.roomKey = originLang;
        req.firstKey = resultLang;
        req.lastKey = chatLineKey;
        FileTransferTask.getInstance().enqueueRequest(req);
        showUploadProgress();
    }

    /**
     * Puts fragment into fragLayout, records it as contentFragment so back press removes it, and
     * registers it with ActivityStack. Type 13 events end up here.
     */
    private void showFragment(Fragment fragment, boolean animate) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (animate == true) {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            ft.replace(R.id.fragLayout, fragment);
            ft.commit();

            // 현재 활성 fragment 설정
            contentFragment = fragment;

            // Fragment navigator에 fragment 추가
            ActivityStack.getInstance().addFragment(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 채팅 메시지 번역 다이얼로그
     */
    private void showTranslateOptions(ChatVO chatVO) {
        // Per-message translate dialog. Text chats (kind 1) go to the translate service, and the
        // reply is shown through applyTranslationResult. File chats (kind 5) queue
        // FileTransferTask request 11, whose history reply comes back as type 42. The language
        // list is parsed again here into a local map that hides the emoticonMap field.
        Dialog chat_dialog = new Dialog(ChatViewActivity.this);
        chat_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chat_dialog.setContentView(R.layout.round_translate_dialog);
        chat_dialog.setCanceledOnTouchOutside(true);
        if (chat_dialog.getWindow() != null) {
            chat_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageView btnClose = chat_dialog.findViewById(R.id.btnClose);
        // The close button is hidden, so the dialog closes by a touch outside it or by pressing
        // translate.
        btnClose.setVisibility(View.GONE);
        btnClose.setOnClickListener(v -> chat_dialog.dismiss());

        String[] countrys = getResources().getStringArray(R.array.translateLanguage);
        final List<String> valueList = Arrays.asList(countrys);
        final List<String> keyList = new ArrayList<String>();

        final HashMap<String,String> emoticonMap = new HashMap<>();

        if(valueList != null && valueList.size() > 0) {
            for (int i = 0; i < valueList.size(); i++) {
                String val = valueList.get(i);
                String[] vals = val.split("\\|");
                emoticonMap.put(vals[0],vals[1]);
                keyList.add(vals[0]);
            }
        }

        Spinner o_spinner = (Spinner) chat_dialog.findViewById(R.id.oLanguage_spinner);
        ArrayAdapter<String> adspin = new ArrayAdapter<String>(this, R.layout.row_spinner, keyList);
        o_spinner.setAdapter(adspin);

        Spinner t_spinner = (Spinner) chat_dialog.findViewById(R.id.tLanguage_spinner);
        ArrayAdapter<String> adspin2 = new ArrayAdapter<String>(this, R.layout.row_spinner, keyList);
        t_spinner.setAdapter(adspin2);

        TranslateUtil.selectSourceLanguage(this, o_spinner, t_spinner);
        TranslateUtil.syncSpinners(this, o_spinner, t_spinner);

        // 번역 버튼 클릭 리스너 설정
        TextView btnTranslate = chat_dialog.findViewById(R.id.btnTranslate);
        btnTranslate.setOnClickListener(view -> {
            chat_dialog.dismiss();
            // The loading dialog is kept in progressDialog. The text error callback,
            // applyTranslationResult and the file result paths dismiss it.
            progressDialog = RoundDialog.showLoadingDialog(ChatViewActivity.this, null, getString(R.string.sen012));
            progressDialog.show();

            Config.sharedInstance().setSaveTranslateSourceLanguage(ChatViewActivity.this,emoticonMap.get(o_spinner.getSelectedItem().toString()));
            Config.sharedInstance().setSaveTranslateResultLanguage(ChatViewActivity.this,emoticonMap.get(t_spinner.getSelectedItem().toString()));

            TranslateUtil.resetOutput(emoticonMap.get(o_spinner.getSelectedItem().toString()));
            TranslateUtil.setOutputDir(emoticonMap.get(t_spinner.getSelectedItem().toString()));

            chatHelper.sourceLanguage = emoticonMap.get(o_spinner.getSelectedItem().toString());
            chatHelper.targetLanguage = emoticonMap.get(t_spinner.getSelectedItem().toString());

            // 1: 일반 텍스트, 5: 파일
            if (chatVO.getChatContentKind() == 1) {
                chatHelper.type = "text";

                chatHelper.requestTranslation(ChatViewActivity.this, chatVO.getChatContent(), new TranslateRequest.TranslateCallback() {
                    @Override
                    public void onSuccess(JSONObject responseData) {
                        TranslationResponse response = null;
                        try {
                            // The data object is parsed into TranslationResponse, and then
                            // data.translated is parsed again with a TypeToken so the generic
                            // sentence list gets the right element type.
                            response = gson.fromJson(responseData.getJSONObject("data").toString(), TranslationResponse.class);
                            Type listType = new TypeToken<List<TranslatedSentence>>(){}.getType();
                            List<TranslatedSentence> translated = gson.fromJson(responseData.getJSONObject("data").get("translated").toString(), listType);
                            response.setTranslated(translated);

                            applyTranslationResult(chatVO, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        error.printStackTrace();
                        Toast.makeText(ChatViewActivity.this, getString(R.string.sen011), Toast.LENGTH_SHORT).show(); // 번역 실패
                    }
                });
            } else if (chatVO.getChatContentKind() == 5) {
                chatHelper.type = "file";
                FileTransferTask.TransferRequest req = new FileTransferTask.TransferRequest(11);
                req.chatType = "chat";
                req.fileKey = chatVO.getChatLineKey();
                req.file = chatVO.getFileVo();
                FileTransferTask.getInstance().enqueueRequest(req);
                // Remembered so the later history reply and translation result know which chat
                // they belong to.
                lastChatVO = chatVO;
            }
        });

        chat_dialog.show();
    }

    /**
     * Stores the first translated sentence and its label on every chat whose line key matches,
     * then rebuilds all nodes from the data list so their view holders show the new text. Only
     * entry 0 of translated is used, so a reply with several sentences shows the first one. A null
     * response skips the update but still rebuilds.
     */
    private void applyTranslationResult(ChatVO chatVO, TranslationResponse response) {
        // 번역 요청 성공
        if (response != null) {
            for (int i = 0; i < chatRoom.getChatDataList().size(); i++) {
                if (chatVO.getChatLineKey().equals(chatRoom.getChatDataList().get(i).getChatLineKey())) {
                    // ChatVO 업데이트
                    chatRoom.getChatDataList().get(i).setChatTranslateContent(response.getTranslated().get(0).getTgt());
                    chatRoom.getChatDataList().get(i).setChatTransBadgeText(response.getTranslated().get(0).getTargetLabel());
                    String addTranslateChat = "addTranslateChat: "+i+" === "+chatRoom.getChatDataList().get(i).getChatContent();
                }
            }
        }

        if (chatRoom.getChatDataList() != null) {
            // 채팅 목록 초기화
            for (int j = rootNode.getChildren().size(); j > 0; j--) {
                TreeNode childNode = rootNode.getChild(j - 1);
                treeView.removeNode(childNode);
            }

            // 채팅 메시지 추가
            for (int k = 0; k < chatRoom.getChatDataList().size(); k++) {
                ChatVO cv = chatRoom.getChatDataList().get(k);
                TreeNode childNode = new TreeNode(cv).setViewHolder(new ChatMessageViewHolder(this));
                rootNode.addChildren(childNode);
            }
            // 자동 스크롤
            if (scrollView.isScrollEnded) {
                scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
            }
        }

        // 트리 뷰 확장
        treeView.expandAll();
        // Expects progressDialog to have been shown by the translate dialog's button before this
        // runs.
        progressDialog.dismiss();
    }

    /**
     * 첨부 파일 번역 요청
     */
    private void startFileTranslation(FileVO fvo) {
        // Queues FileTransferTask request 10 for a file whose lowercased extension appears in the
        // text that Arrays.toString makes of TranslateRequest.SUPPORTED_EXTENSIONS. The request
        // carries lastChatVO and chatHelper. A file with no extension does nothing; any other file
        // closes the loading dialog and shows unsupported_extension.
        String extenstion = FileUtil.getExtension(fvo.getFileName().toLowerCase());
        String strExntension = CmmStringUtil.nullCheck(extenstion,"");

        if(!strExntension.isEmpty()){
            if(Arrays.toString(TranslateRequest.SUPPORTED_EXTENSIONS).contains(extenstion)) {
                FileTransferTask.TransferRequest req = new FileTransferTask.TransferRequest(10);
                req.chatType = "chat";
                req.chat = lastChatVO;
                req.file = fvo;
                req.translation = chatHelper;
                FileTransferTask.getInstance().enqueueRequest(req);
            }else{
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                RoundDialog.showDialog(ChatViewActivity.this, null, getString(R.string.unsupported_extension), null, null, null, 0, true);
            }
        }
    }

    /**
     * Copies the translated path and both languages onto the file of the first chat with
     * chatLineKey, then rebuilds every node the same way applyTranslationResult does. A null
     * fileVo skips the copy but still rebuilds and dismisses the dialog.
     */
    private void updateFileTranslation(String chatLineKey, FileVO fileVo){
        if (fileVo != null) {
            for (int i= 0; i < chatRoom.getChatDataList().size(); i++) {
                if (chatRoom.getChatDataList().get(i).getChatLineKey().equals(chatLineKey)) {
                    chatRoom.getChatDataList().get(i).getFileVo().setTFilePath(fileVo.getTFilePath());
                    chatRoom.getChatDataList().get(i).getFileVo().setSource_lang(fileVo.getSource_lang());
                    chatRoom.getChatDataList().get(i).getFileVo().setTarget_lang(fileVo.getTarget_lang());
                    break;
                }
            }
        }

        if (chatRoom.getChatDataList() != null) {
            // 채팅 목록 초기화
            for (int j = rootNode.getChildren().size(); j > 0; j--) {
                TreeNode childNode = rootNode.getChild(j - 1);
                treeView.removeNode(childNode);
            }

            // 채팅 메시지 추가
            for (int k = 0; k < chatRoom.getChatDataList().size(); k++) {
                ChatVO cv = chatRoom.getChatDataList().get(k);
                TreeNode childNode = new TreeNode(cv).setViewHolder(new ChatMessageViewHolder(this));
                rootNode.addChildren(childNode);
            }
            // 자동 스크롤
            if (scrollView.isScrollEnded) {
                scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
            }
        }

        treeView.expandAll();
        progressDialog.dismiss();
    }

    /**
     * 번역 상태 업데이트
     */
    private void updateTranslateToggle(String targetLang, String chatRoomKey, int status) {
        // Ignored unless chatRoomKey is non-empty and equals this room's key. Status 0 turns the
        // toggle icon off, status 1 saves targetLang as the result language and turns it on, and
        // any other status changes nothing.
        if (!CmmStringUtil.nullCheck(chatRoomKey, "").isEmpty() && chatRoom.getChatRoomKey().equals(chatRoomKey)) {
            if(status == 0) {
                attachIcon.setActivated(false);
            } else if (status == 1) {
                Config.sharedInstance().setSaveTranslateResultLanguage(this,targetLang);
                attachIcon.setActivated(true);
            }
        }
    }

    /**
     * 번역 아이콘 상태 변경
     *
     * @param translateResultLang
     */
    private void updateTranslateActivated(String translateResultLang) {
        // Any non-empty language code marks auto-translate as active, and null or an empty string
        // marks it inactive.
        boolean isExist = !CmmStringUtil.nullCheck(translateResultLang,"").isEmpty();
        attachIcon.setActivated(isExist);
    }

    /**
     * 번역된 파일 다운로드
     *
     * @param fileUrl
     * @param targetLang
     * @param fileName
     */
    private void downloadTranslatedFile(String fileUrl, String targetLang, String fileName) {

        // Returns early only when all three values are empty, so a single empty value still goes
        // on to build the download.
        if (CmmStringUtil.nullCheck(fileUrl,"").isEmpty() && CmmStringUtil.nullCheck(targetLang,"").isEmpty()
                && CmmStringUtil.nullCheck(fileName,"").isEmpty()) {
            return;
        }

        // The DownloadManager is fetched on first use and kept for later downloads.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
        }

        File folder = Environment.getExternalStoragePublicDirectory(FileUtil.getPublicTranslateFilesDir());
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }

        String tmpFileName = fileName;
        // PDF 원본이 docx로 번역된 경우 저장 파일 확장자를 맞춤
        if((tmpFileName.contains(".pdf") || tmpFileName.contains(".PDF")) && "pdf".equals(FileUtil.getExtension(tmpFileName.toLowerCase()))) {
            // A PDF translated into docx is saved with a docx name. For example, report.PDF with a
            // URL containing .docx becomes report.docx, because the uppercase replace matches.
            if (fileUrl.contains(".docx")) {
                tmpFileName = tmpFileName.replace(".pdf", ".docx").replace(".PDF",".docx");
            }
        }

        // The saved name is the target-language prefix plus the file name. If a file with that
        // name already exists, the download is skipped and sen077 is shown.
        File file = new File(folder, TranslateUtil.getTranslatedPrefix(targetLang) + tmpFileName);
        if (file.exists()) {
            Toast.makeText(this, getString(R.string.sen077), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.parse(fileUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(TranslateUtil.getTranslatedPrefix(targetLang) + tmpFileName);
        request.setDescription(TranslateUtil.getTranslatedPrefix(targetLang) + tmpFileName + getResources().getString(R.string.sen171));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationUri(Uri.fromFile(new File(folder, TranslateUtil.getTranslatedPrefix(targetLang) + tmpFileName)));

        request.allowScanningByMediaScanner();
        request.setAllowedOverMetered(true);
        // The returned id is what downloadReceiver compares with the completion broadcast.
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Sends a chat handed over through MainApplication's pending chat, marked as shared. File
     * chats are also appended to the data list and the tree at once and scrolled into view; text
     * chats are only posted. The pending chat is cleared afterwards, so onCreate sends it once.
     */
    private void sendSharedChat() {
        try {
            ChatVO sendChat = ((MainApplication) getApplication()).takePendingChat();
            if (sendChat != null) {
                ChatVO sharedChat = chatRoom.createSendChatVOFromChatVO(LoginUserVO.sharedInstance(), sendChat);
                sharedChat.setSharedChat(true);
                if (sharedChat.getFileVo() != null) {
                    chatRoom.getChatDataList().add(sharedChat);
                    TreeNode childNode1 = new TreeNode(sharedChat).setViewHolder(new ChatMessageViewHolder(this));
                    treeView.addNode(rootNode, childNode1);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }

                PresentationTask.Event evt;
                if (chatRoom.getChatRoomKey() == null || chatRoom.getChatRoomKey().equals("")) {
                    evt = new PresentationTask.Event(69);
                } else {
                    evt = new PresentationTask.Event(67);
                }

                evt.param1 = chatRoom;
                evt.param2 = sharedChat;
                PresentationTask.getInstance().postEvent(evt);
                PresentationTask.getInstance().cacheChat(sharedChat);
                ((MainApplication) getApplication()).setPendingChat(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the server's translation history to decide whether a new file translation is needed. An
     * entry with the same trimmed file name and chatHelper.targetLanguage in state 0 shows the
     * in-progress dialog; in state 1 it applies the finished file to lastChatVO. With no matching
     * entry, or no history at all, startFileTranslation queues a new request.
     */
    private void handleTranslateHistory(FileVO fileVo, List<TranslationStatus> fileTranslateHistoryResponses){
        String logResponseHistory = "responseTranslateFileHistory = fileTranslateHistoryResponses = " + String.valueOf(fileTranslateHistoryResponses);
        String logResponseHistorySize = "responseTranslateFileHistory = fileTranslateHistoryResponses = " + (fileTranslateHistoryResponses == null ? 0 : fileTranslateHistoryResponses.size());

        if (fileTranslateHistoryResponses != null && fileTranslateHistoryResponses.size() > 0) {
            boolean flag = false;
            for (int i = 0; i < fileTranslateHistoryResponses.size(); i++) {
                if (fileTranslateHistoryResponses.get(i).getFileName().trim().equals(fileVo.getFileName().trim()) && fileTranslateHistoryResponses.get(i).getTargetLang().equals(chatHelper.targetLanguage)) {
                    if (fileTranslateHistoryResponses.get(i).getState() == 0) {
                        // 번역 요청이 있지만 아직 처리 중일 때
                        RoundDialog.showDialog(ChatViewActivity.this, getResources().getString(R.string.translate_loading));
                    } else if (fileTranslateHistoryResponses.get(i).getState() == 1) {
                        // 번역이 이미 완료된 경우
                        FileVO tFileVO = new FileVO();
                        tFileVO.setTFilePath(fileTranslateHistoryResponses.get(i).getUrl());
                        tFileVO.setSource_lang(fileTranslateHistoryResponses.get(i).getSourceLang());
                        tFileVO.setTarget_lang(fileTranslateHistoryResponses.get(i).getTargetLang());
                        updateFileTranslation(lastChatVO.getChatLineKey(), tFileVO);
                    }
                    flag = true;
                }
            }

            if(flag == false){
                startFileTranslation(fileVo);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }else{
            startFileTranslation(fileVo);
        }
    }

    /**
     * Clears the search highlight from every node whose holder is in search mode and reloads it.
     * toggleSearch calls it when leaving search, and searchChatMessages calls it before a new
     * search.
     */
    private void refreshTranslatedMarks() {
        if(rootNode.getChildren().size() > 0) {
            for (TreeNode node : rootNode.getChildren()) {
                if (((ChatMessageViewHolder) node.getViewHolder()).isSearchMode()) {
                    // 하이라이트 제거
                    ((ChatMessageViewHolder) node.getViewHolder()).setSearchHighlight(false, "");
                    node.getViewHolder().reloadData();
                }
            }
        }
    }

    /**
     * Closes the loading dialog, then shows the dialog for SUCCESS, ERROR or DUPREQ. Any other
     * result string shows nothing.
     */
    private void showTranslateRequestResult(String result, FileVO fvo){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch(result) {
            case "SUCCESS":
                RoundDialog.showDialog(ChatViewActivity.this, getResources().getString(R.string.translate_file_req_success));
                break;
            case "ERROR":
                RoundDialog.showDialog(ChatViewActivity.this, getResources().getString(R.string.translate_file_req_error));
                break;
            case "DUPREQ":
                RoundDialog.showDialog(ChatViewActivity.this, getResources().getString(R.string.translate_file_req_dupreq));
                break;
        }
    }

    /**
     * Type 51: unlocks the input that showUploadProgress locked, then reports the text translation
     * error.
     */
    private void showTranslateTextError(){
        showInputEnabled();
        RoundDialog.showDialog(ChatViewActivity.this, getResources().getString(R.string.translate_text_req_error));
    }

    /**
     * Slides the right-hand container out. When the animation ends, it removes chatInfoFragment
     * and clears the field so the next back press moves on. No second slide starts while one is
     * still running.
     */
    private void hideFragmentWithAnimation() {
        Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        slideOutAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));

        // 애니메이션 종료 시 Fragment를 제거
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pendingFlag = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(chatInfoFragment);
                fragmentTransaction.commit();
                chatInfoFragment = null;

                pendingFlag = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        if(!pendingFlag) {
            chatContainer.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Type 50: unlocks the input, then sends the translated text through sendChatWithSignature
     * with the language code as its label.
     */
    private void sendChatAfterReset(String html, String text) {
        showInputEnabled();
        sendChatWithSignature(html, text);
    }
    /**
     * Starts a search for query. Empty text shows sen018, and a single character shows sen235.
     * Otherwise highlights are cleared and, after 100 ms, the loaded chats are searched; if none
     * match, older stored chats are searched through loadPreviousChats.
     */
    private void searchChatMessages(String query){
        hideKeyboard();
        String trimmedText = CmmStringUtil.nullCheck(query.trim(), "");
        if (!trimmedText.isEmpty()) {
            // The length is checked after trimming, so " a " counts as one character and is
            // refused.
            if (query.trim().length() == 1){
                RoundDialog.showDialog(ChatViewActivity.this, null, getString(R.string.sen235), null, null, null, 0 , true);
            }else {
                if (rootNode.getChildren().size() > 0){
                    refreshTranslatedMarks();
                    showLoadingBar();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // searchInChats(false) highlights all matches and jumps to the newest.
                            // Only when it finds nothing are older stored chats searched.
                            if (!searchInChats(false)){
                                if (!loadPreviousChats(false)){
                                    toast.setText(getString(R.string.sen091));
                                    toast.show();
                                    ChatViewActivity.this.hideLoadingBar();
                                }
                            }
                        }
                    }, 100);
                }else{
                    toast.setText(getString(R.string.sen091));
                    toast.show();
                }
            }
        }else{
            RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.sen018));
        }
    }

    /**
     * Sends the text in inputEdit. Rooms under isHanta or the offline rule need at least one
     * member online. The HTML is rewritten so inline emoticons become tokens, emoji may be
     * stripped, and the text then either goes to translation (bar open) or is posted as a new
     * chat. After posting, the room's saved draft is removed from prefs.
     */
    private void sendChat() {
        try {
            if (Servers.sharedInstance().isHanta || LoginUserVO.sharedInstance().getRuleComp50OfflineDontSendChat()) {
                if(!chatRoom.hasOnlineChatUser()) {
                    RoundDialog.showDialog(this, null, getString(R.string.sen046), null, null, null, 0 , true);
                    return;
                }
            }

            String chat = inputEdit.getText().toString().trim();

            if(!Config.sharedInstance().enableChatUnicodeEmoji){
                chat = EmojiUtil.removeEmoji(chat);
            }

            // Empty text may be sent only with a selected large emoticon (chatRoomKey set);
            // otherwise the field is cleared and nothing is sent.
            if (chat.equals("") && (chatRoomKey == null)){
                inputEdit.setText("");
                return;
            }

            // Html.toHtml keeps inline emoticons as img tags, which the replacements below
            // rewrite. For example, <img src="tab_01/smile.png"> becomes /smile/ once the tag
            // start, tag end, tab_01/ and .png are replaced.
            String chatText = Html.toHtml(inputEdit.getText());
            // Text containing an http or https link skips this rewriting and keeps its markup.
            if(!(chatText.contains("http://") || chatText.contains("https://"))) {
                // The paragraph opening tag has to go first; the later replace of every
                // quote-and-bracket pair would otherwise turn it into stray text.
                chatText = chatText.replace("<p dir=\"ltr\">", "");
                chatText = chatText.replace("<br>\n", "<br>").replace("</p>\n", "<br><br>");
                chatText = chatText.replace("<img src=\"", "/")
                        .replace("\">", "/")
                        .replace("tab_01/", "")
                        .replace(".png", "")
                        .replace(".gif", "")
                        .replace(".jpeg", "")
                        .replace(".bmp", "");
            }

            // HtmlConverter turns the rewritten markup back into plain text, which becomes the
            // chat body.
            String result = HtmlConverter.fromHtml(chatText, 0).toString();

            if(!Config.sharedInstance().enableChatUnicodeEmoji){
                result = EmojiUtil.removeEmoji(result);
            }

            result = result.trim();

            // A second emptiness check: markup that reduces to nothing is dropped unless a large
            // emoticon is selected.
            if (result.equals("") && (chatRoomKey == null || chatRoomKey.equals(""))) {
                return;
            }

            // With the translate bar open, the text goes to requestFileTranslation and no chat is
            // posted here. The translated reply is sent later through sendChatAfterReset.
            if (Config.sharedInstance().enableTextTranslateChat && panelVisible
                    && !CmmStringUtil.nullCheck(result, "").isEmpty()) {
                requestFileTranslation(result);
            }else{
                ChatVO chatVo = chatRoom.createSendChatVO(LoginUserVO.sharedInstance(), result, chatRoomKey);
                currentChat = chatVo;

                // A large emoticon is sent once: hiding its preview here clears chatRoomKey.
                if (emoticonDisplayLayout.getVisibility() == View.VISIBLE) {
                    emoticonDisplayLayout.setVisibility(View.GONE);
                    chatRoomKey = null;
                }

                // Under the CWall filter rule, in a room with other members, only event 74 with
                // the destination id is posted. The chat stays in currentChat, which type 37 with
                // message "chat" posts later.
                if (loginUser.isRuleComp60CWallFilterSearch() && !chatRoom.isOnlyMyChatRoom(loginUser.getUserId())) {
                    PresentationTask.Event e = new PresentationTask.Event(74);
                    e.param1 = "chat";
                    e.param2 = chatVo.getChatCWallDestId();
                    PresentationTask.getInstance().postEvent(e);
                } else {
                    PresentationTask.Event e;
                    if (chatRoom.getChatRoomKey() != null && !chatRoom.getChatRoomKey().equals("")) {
                        e = new PresentationTask.Event(67);
                    }else{
                        e = new PresentationTask.Event(69);
                    }
                    e.param1 = chatRoom;
                    e.param2 = chatVo;
                    PresentationTask.getInstance().postEvent(e);

                    PresentationTask.getInstance().cacheChat(chatVo);

                    inputEdit.setText("");

                    // Removes the draft saved by onPause for this room, so onResume does not
                    // restore text that has already been sent.
                    String createKey = prefs.getString(GlobalValues.roomKey, null);

                    if (createKey != null) {
                        String log = "sendTextChat: " + createKey;

                        prefsEditor = prefs.edit();
                        prefsEditor.remove(GlobalValues.roomKey);
                        prefsEditor.apply();
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same online check and HTML rewriting as sendChat, but it never goes to translation. It
     * appends the language label and signatureHtml to the text before posting. For example, Hello
     * with code x becomes Hello, three line breaks, the label for x in brackets, two line breaks,
     * then signatureHtml.
     */
    private void sendChatWithSignature(String signatureHtml, String languageCode){
        try {
            if (Servers.sharedInstance().isHanta || LoginUserVO.sharedInstance().getRuleComp50OfflineDontSendChat()) {
                if(!chatRoom.hasOnlineChatUser()) {
                    RoundDialog.showDialog(this, null, getString(R.string.sen046), null, null, null, 0 , true);
                    return;
                }
            }

            String chat = inputEdit.getText().toString().trim();

            if(!Config.sharedInstance().enableChatUnicodeEmoji){
                chat = EmojiUtil.removeEmoji(chat);
            }

            if (chat.equals("") && (chatRoomKey == null)){
                inputEdit.setText("");
                return;
            }

            String chatText = Html.toHtml(inputEdit.getText());
            if(!(chatText.contains("http://") || chatText.contains("https://"))) {
                chatText = chatText.replace("<p dir=\"ltr\">", "");
                chatText = chatText.replace("<br>\n", "<br>").replace("</p>\n", "<br><br>");
                chatText = chatText.replace("<img src=\"", "/")
                        .replace("\">", "/")
                        .replace("tab_01/", "")
                        .replace(".png", "")
                        .replace(".gif", "")
                        .replace(".jpeg", "")
                        .replace(".bmp", "");
            }

            String result = HtmlConverter.fromHtml(chatText, 0).toString();

            if(!Config.sharedInstance().enableChatUnicodeEmoji){
                result = EmojiUtil.removeEmoji(result);
            }

            result = result.trim();

            if (result.equals("") && (chatRoomKey == null || chatRoomKey.equals(""))) {
                return;
            }

            result = result + "\n\n\n" + "(" + TranslateUtil.getTranslatedLabel(languageCode) + ")\n\n" +signatureHtml;

            ChatVO chatVo = chatRoom.createSendChatVO(LoginUserVO.sharedInstance(), result, chatRoomKey);
            currentChat = chatVo;

            if (emoticonDisplayLayout.getVisibility() == View.VISIBLE) {
                emoticonDisplayLayout.setVisibility(View.GONE);
                chatRoomKey = null;
            }

            if (loginUser.isRuleComp60CWallFilterSearch() && !chatRoom.isOnlyMyChatRoom(loginUser.getUserId())) {
                PresentationTask.Event e = new PresentationTask.Event(74);
                e.param1 = "chat";
                e.param2 = chatVo.getChatCWallDestId();
                PresentationTask.getInstance().postEvent(e);
            } else {
                PresentationTask.Event e;
                if (chatRoom.getChatRoomKey() != null && !chatRoom.getChatRoomKey().equals("")) {
                    e = new PresentationTask.Event(67);
                }else{
                    e = new PresentationTask.Event(69);
                }
                e.param1 = chatRoom;
                e.param2 = chatVo;
                PresentationTask.getInstance().postEvent(e);

                PresentationTask.getInstance().cacheChat(chatVo);

                inputEdit.setText("");

                String createKey = prefs.getString(GlobalValues.roomKey, null);

                if (createKey != null) {
                    String log = "sendTextChat: " + createKey;

                    prefsEditor = prefs.edit();
                    prefsEditor.remove(GlobalValues.roomKey);
                    prefsEditor.apply();
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Empties bottomLayout by replacing its content with a blank Fragment. Used before the
     * translate dialog opens and by type 16.
     */
    private void clearBottomFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.bottomLayout, new Fragment());
            transaction.commit();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Lets the user choose a result language for automatic room translation. The choice is saved
     * to Config and posted as a type 1 room command through sendRoomCommand. The toggle icon is
     * not changed here; type 52 and type 53 events set it.
     */
    private void showTranslateDialog() {

        final Dialog dialog = new Dialog(ChatViewActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.round_auto_translate_dialog);
        dialog.setCanceledOnTouchOutside(true);

        if(dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        ImageView closeDialog = dialog.findViewById(R.id.btnClose);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        final List<String> keys = Arrays.asList(getResources().getStringArray(R.array.translateLanguage));
        final List<String> language1 = new ArrayList<>();
        final HashMap<String, String> languageMap= new HashMap<>();

        if (keys != null && keys.size() > 0) {
            for (int i=0; i< keys.size(); i++) {
                String[] lang = keys.get(i).split("\\|");
                languageMap.put(lang[0], lang[1]);
                language1.add(lang[0]);
            }
        }

        final Spinner languageSpinner = dialog.findViewById(R.id.Language_spinner);
        ArrayAdapter langAdapter = new ArrayAdapter<String>(ChatViewActivity.this, R.layout.row_spinner, language1);
        languageSpinner.setAdapter(langAdapter);
        TranslateUtil.selectResultLanguage(ChatViewActivity.this, languageSpinner);

        TextView translateBtn = dialog.findViewById(R.id.btnTranslate);
        translateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.sharedInstance().setSaveTranslateResultLanguage(ChatViewActivity.this, languageMap.get(languageSpinner.getSelectedItem().toString()));
                String languageCode = languageMap.get(languageSpinner.getSelectedItem().toString());
                sendRoomCommand(chatRoom.getChatRoomKey(), languageCode, 1);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows fragment in bottomLayout; type 15 events come here.
     */
    private void showBottomFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.bottomLayout, fragment);
            transaction.commit();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Builds the JSON settings for HiRemotePlugIn from the login user's id and the remote-control
     * server URL and ports, then starts the plug-in. A JSONException is only logged, and the
     * plug-in then does not start.
     */
    private void startRemoteControl(){
        JSONObject object;
        try {
            String remoteControlInfo = "remote server: " + LoginUserVO.sharedInstance().getRuleRemoteControlServerURL()
                    + ", server port: " + LoginUserVO.sharedInstance().getRuleRemoteControlServerPort()
                    + ", remote port: " + LoginUserVO.sharedInstance().getRuleRemoteControlRemotePort()
                    + ", ID: " + LoginUserVO.sharedInstance().getUserId();
            object = new JSONObject();
            object.put("ID", LoginUserVO.sharedInstance().getUserId());
            object.put("PW", LoginUserVO.sharedInstance().getUserId());
            object.put("COMPANY", "ExampleSoft");
            object.put("SERVER_IP", LoginUserVO.sharedInstance().getRuleRemoteControlServerURL());
            object.put("SERVER_PORT", LoginUserVO.sharedInstance().getRuleRemoteControlServerPort());
            object.put("REMOTE_PORT", LoginUserVO.sharedInstance().getRuleRemoteControlRemotePort());
            HiRemotePlugIn.startRemote(ChatViewActivity.this, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the room's web page, built from the URL25 rule and this room's key, by posting type 13
     * with a LinkPreviewEvent in data that asks for no toolbar and keeps the title.
     */
    private void openChatRoomUrl(){
        hideKeyboard();
        LinkPreviewEvent linkEvent = new LinkPreviewEvent();
        linkEvent.url = LoginUserVO.sharedInstance().getRuleURL25URL() + "/view?roomkey=" + chatRoom.getChatRoomKey();
        linkEvent.hideToolbar = true;
        linkEvent.keepTitle = true;

        ChatViewEvent event = new ChatViewEvent(13);
        event.data = linkEvent;

        EventBus.getDefault().post(event);
    }

    /**
     * Hides the keyboard and slides in chatInfoFragment. The fragment is created on first use with
     * the room and the thumbnail controller.
     */
    private void showRightMenu() {
        hideKeyboard();
        if (chatRoom != null){
            if (chatInfoFragment == null) {
                chatInfoFragment = new ChatRoomFragment();
                chatInfoFragment.chatRoom = chatRoom;
                chatInfoFragment.albumController = chatAdapter;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left_alpha, R.anim.slide_out_right_alpha);
            transaction.replace(R.id.rightMenuLayout, chatInfoFragment);
            transaction.commit();
        }
    }

    /**
     * Pages back through the local database, 30 chats at a time, starting before the oldest shown
     * chat, until a page contains searchText or stored history runs out. On a match, every page
     * read so far is posted at once as ChatEvent 2 with localFlag, and the method returns true;
     * otherwise it returns false. For example, a first page of 30 with no match and a second page
     * of 12 with one gives a 42-chat event.
     */
    private boolean loadPreviousChats(boolean localFlag){
        ArrayList<ChatVO> chatList = new ArrayList<ChatVO>();
        ArrayList<ChatVO> list;
        int MAX = 30;
        hasUnread = false;
        chatLoaded = false;
        // loadChatBatch sets hasUnread once a page comes back with fewer than 30 rows or none, and
        // that ends the loop.
        while(!hasUnread){

            ChatVO chatVo = (ChatVO) rootNode.getChild(0).getValue();

            list = new ArrayList<ChatVO>();
            // This read always starts before the oldest shown node. Once chatList has entries,
            // loadChatBatch replaces it with a read before the oldest chat already gathered.
            list = ChatDatabase.sharedInstance().getChatDataList(chatRoom, chatVo.getChatGmtSendDate(), MAX);

            if(loadChatBatch(list, chatList)){
                ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(2);
                event.mode = 0;
                event.count = chatList.size();
                event.data1 = chatRoom;
                event.chatList = chatList;
                event.hasLocalBackup = true;
                event.localFlag = localFlag;
                EventBus.getDefault().post(event);
                chatLoaded = true;
                break;
            }
        }
        return chatLoaded;
    }


    /**
     * Opens the translate bar and hides its button. While panelVisible is true, sends go through
     * requestFileTranslation.
     */
    private void enableTranslation(){
        bottomBar.setVisibility(View.VISIBLE);
        attachButton.setVisibility(View.GONE);
        panelVisible = true;
    }

    /**
     * Finds every loaded text chat (kind 1) containing searchText, marks its node's holder for
     * highlighting and collects the nodes in treeNodes. It then enables the arrows and moves to a
     * match. Returns whether any chat matched.
     */
    private boolean searchInChats(boolean scrollToResult) {
        boolean found = false;
        // The room is read again from Chats, so matches are taken from the current data list.
        chatRoom = Chats.sharedInstance().getCurrentChatMst();

        // Keeps the previous matches so their count can place the cursor after older chats have
        // been prepended.
        ArrayList<TreeNode> restoredNodes = new ArrayList<>();
        if(treeNodes != null){
            restoredNodes.addAll(treeNodes);
        }

        treeNodes = new ArrayList<>();

        if (chatRoom.getChatDataList().size() > 0) {
            for (int i = 0; i < chatRoom.getChatDataList().size(); i++) {
                if (((ChatVO) chatRoom.getChatDataList().get(i)).getChatContentKind() == 1){
                    if (((ChatVO) chatRoom.getChatDataList().get(i)).getChatContent().contains(searchText)){
                        String inputString = ((ChatVO) chatRoom.getChatDataList().get(i)).getChatContent();
                        SpannableString spannableString = new SpannableString(inputString);

                        int end = searchText.length();

                        for (int position = 0; position < inputString.length(); position++){
                            if (end + position <= inputString.length()) {
                                String substring = inputString.substring(position, end + position);
                                if (substring.equals(searchText)){
                                    spannableString.setSpan(new BackgroundColorSpan(Color.BLACK), position, end + position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), position, end + position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }

                        // Depends on data-list index i and tree child i holding the same chat.
                        TreeNode node = rootNode.getChild(i);
                        treeNodes.add(node);

                        ChatMessageViewHolder holder = (ChatMessageViewHolder) node.getViewHolder();
                        holder.setSearchHighlight(true, searchText);
                        holder.reloadData();
                        found = true;
                    }
                }
            }

            if (progressDialog != null){
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            if (treeNodes != null && (treeNodes.size() > 0)){
                if (treeNodes.size() < 1){
                    ((ImageView)findViewById(R.id.btnSearchUp)).setImageDrawable(getResources().getDrawable(R.drawable.ic_up_disable));
                    ((ImageView)findViewById(R.id.btnSearchUp)).setEnabled(false);
                    ((ImageView)findViewById(R.id.btnSearchDown)).setImageDrawable(getResources().getDrawable(R.drawable.ic_down_disable));
                    ((ImageView)findViewById(R.id.btnSearchDown)).setEnabled(false);
                }else{
                    ((ImageView)findViewById(R.id.btnSearchUp)).setImageDrawable(getResources().getDrawable(R.drawable.ic_up));
                    ((ImageView)findViewById(R.id.btnSearchUp)).setEnabled(true);
                    ((ImageView)findViewById(R.id.btnSearchDown)).setImageDrawable(getResources().getDrawable(R.drawable.ic_down));
                    ((ImageView)findViewById(R.id.btnSearchDown)).setEnabled(true);
                }

                if (scrollToResult){
                    // Older chats are prepended, so the newly found matches sit at the front of
                    // treeNodes. For example, 3 earlier matches and 5 now give index 1, the newest
                    // of the new matches. The jump waits 1000 ms.
                    searchIndex = treeNodes.size() - restoredNodes.size() - 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            highlightSearchResult(searchIndex);
                        }
                    }, 1000);
                }else{
                    // A fresh search starts at the newest match, the last entry.
                    searchIndex = treeNodes.size() - 1;

                    highlightSearchResult(searchIndex);
                }
            }else{
                if (scrollToResult){
                    hideLoadingBar();
                    toast.setText(getString(R.string.sen091));
                    toast.show();
                }
            }
        }else{
            if (progressDialog != null){
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            hideLoadingBar();
            toast.setText(getString(R.string.sen091));
            toast.show();
        }

        return found;
    }

    /**
     * Locks the input and shows the progress bar while a translation request runs.
     * showInputEnabled undoes every one of these changes.
     */
    private void showUploadProgress() {
        inputEdit.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        attachButtonIcon.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        sendIcon.setVisibility(View.GONE);
    }

    boolean hasUnread = false;
    boolean chatLoaded = false;

    /**
     * Adds one page of older chats to the front of chatList and reports whether any text chat in
     * it contains searchText. Once chatList has entries, list is read again from before its oldest
     * chat, so the page passed in is only used on the first call. An empty page also sets
     * hasUnread.
     */
    private boolean loadChatBatch(ArrayList<ChatVO> list, ArrayList<ChatVO> chatList){
        ArrayList<ChatVO> listResult = new ArrayList<ChatVO>();
        boolean isSearchFound = false;


        if (chatList.size() > 0) {
            list = ChatDatabase.sharedInstance().getChatDataList(chatRoom, chatList.get(0).getChatGmtSendDate(), 30);
        }

        int totalReceived = 0;
        if (list.size() > 0) {
            totalReceived = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getChatContentKind() == 1){
                    if (list.get(i).getChatContent().contains(searchText)){
                        isSearchFound = true;
                    }
                }
            }

            // Fewer than a full page means there is nothing older left
            if (totalReceived < 30) {
                hasUnread = true;
            }

            chatList.addAll(0, list);

        }else{
            hasUnread = true;
        }

        return isSearchFound;
    }

    /**
     * Opens the unread-members panel after removing the login user's id from the list. Nothing
     * opens when the login user was the only unread member. When the keyboard is up, MainActivity
     * event 30 is posted first.
     */
    private void showMemberList(ArrayList<String> unreadChatUserList) {
        if (inputFocused == true) {
            EventBus.getDefault().post(new MainActivity.MessageEvent(30));
        }
        unreadChatUserList.remove(LoginUserVO.sharedInstance().loginID);
        if (unreadChatUserList.size() > 0) {

            if (extraPanel == null) {
                extraPanel = new ChatUnreadUserFragment();
                extraPanel.chatRoom = chatRoom;
                extraPanel.unreadUserIds = unreadChatUserList;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.rightMenuLayout, extraPanel);
            transaction.commit();

        }
    }

    /**
     * Reads an asset through the static assetManager. Any failure, including a missing file,
     * returns null.
     */
    private Drawable loadAssetDrawable(String filePath) {
        Drawable drawable;
        try {
            drawable = Drawable.createFromStream(assetManager.open(filePath), null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return drawable;
    }


    /**
     * Uses an existing file as the room background image and gives the title bar the primary
     * color. A path with no file changes nothing.
     */
    private void setBackgroundImage(String imagePath){
        File file  = new File(imagePath);
        if(file.exists()) {
            backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
            backgroundImage.setVisibility(View.VISIBLE);
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            backgroundImage.setImageBitmap(myBitmap);
            ((RelativeLayout)findViewById(R.id.titleLayout)).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }
    /**
     * Sets a #AARRGGBB color as the room background and hides any background image. For example,
     * #ffffffff parses to 4294967295, which cast to int is -1, opaque white. For exactly that
     * value the title bar gets the primary color; for any other it is transparent.
     */
    private void applyBackgroundColor(String color)
    {
        backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
        if (backgroundImage.getVisibility() == View.VISIBLE) backgroundImage.setVisibility(View.GONE);
        LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
        String colorHexString = color.substring(1);

        long hex = Long.parseLong(colorHexString, 16);
        backgroundLayout.setBackgroundColor((int) hex);

        RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        footerLayout.setBackgroundColor(colorHexString.equals("ffffffff") ? getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
    }

    /**
     * Returns top-level asset entries whose name contains the given text and that have children,
     * so plain files are left out. It also sets the static assetManager that loadAssetDrawable
     * uses.
     */
    private ArrayList<String> listAssetFolders(String contains)
    {
        assetManager = getAssets();
        ArrayList<String> folders = new ArrayList<>();

        try
        {
            String[] files = assetManager.list("");

            for (String file : files)
            {
                if (file.contains(contains) && assetManager.list(file).length > 0) folders.add(file);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return folders;
    }

    /**
     * Maps each folder to the files ending in .png, .jpeg, .bmp or .gif. Folders with no entries
     * are left out of the map.
     */
    private HashMap<String, ArrayList<String>> listEmoticonFiles(ArrayList<String> emoticonNames)
    {
        HashMap<String, ArrayList<String>> emoticonFiles = new HashMap<String, ArrayList<String>>();
        try
        {
            for (String tabName : emoticonNames)
            {
                String[] emoticons = assetManager.list(tabName);
                if (emoticons.length > 0)
                {
                    String emoticon;
                    ArrayList<String> pngFiles = new ArrayList<>();
                    for (int i = 0; i < emoticons.length; i++)
                    {
                        emoticon = emoticons[i];
                        if (emoticon.endsWith(".png") || emoticon.endsWith(".jpeg") || emoticon.endsWith(".bmp") || emoticon.endsWith(".gif")) pngFiles.add(emoticon);
                    }

                    emoticonFiles.put(tabName, pngFiles);
                }
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return emoticonFiles;
    }

    /**
     * Same as loadAssetDrawable but through getAssets, so it does not depend on listAssetFolders
     * having set the static field.
     */
    private Drawable loadAssetDrawable2(String assetPath)
    {
        InputStream open;
        try
        {
            open = getAssets().open(assetPath);
            Drawable image = Drawable.createFromStream(open, null);
            return image;

        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales a bitmap drawable to the given width and height in pixels. A drawable that is not a
     * BitmapDrawable makes the cast fail and is returned unchanged.
     */
    private Drawable scaleDrawable(Drawable drawable, float width, float height)
    {
        try
        {
            final BitmapDrawable _bDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = Bitmap.createScaledBitmap(_bDrawable.getBitmap(), (int) width, (int) height, true);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

            return bitmapDrawable;

        } catch (Exception e)
        {
            e.printStackTrace();
            return drawable;
        }
    }

    /**
     * Binds one page per emoticon folder to viewPager and the TabLayout. When a tabkind asset
     * folder exists, its files supply the tab icons in list order; otherwise the first image of
     * each emoticon folder does. Leaving or reselecting a tab resets that page's own inner tab.
     */
    private void setupEmoticonTabs()
    {
        ChatPagerAdapter mChatPagerAdapter = new ChatPagerAdapter(getSupportFragmentManager(), this, emoticonNames.size(), this.emoticonNames);

        // MenuGroup 뷰페이저
        this.viewPager = (ViewPager) findViewById(R.id.menupager);
        viewPager.setAdapter(mChatPagerAdapter);

        // 탭 호스트
        this.emoticonTabs = (TabLayout) findViewById(R.id.emoticonTabHost);
        emoticonTabs.setupWithViewPager(viewPager);

        ArrayList<String> tabKinds = listAssetFolders("tabkind");
        if (tabKinds.size() == 0)
        {
            TabLayout.Tab tab;
            for (int i = 0; i < emoticonNames.size(); i++)
            {
                String tabName = emoticonNames.get(i);
                ArrayList<String> tabs = this.emoticonFiles.get(tabName);

                tab = emoticonTabs.getTabAt(i);

                // Expects each emoticon folder to hold at least one image, since its first file
                // becomes the 200 by 200 icon.
                tab.setIcon(scaleDrawable(loadAssetDrawable(emoticonNames.get(i) + "/" + tabs.get(0)), 200, 200));

            }
        } else
        {

            try
            {
                String[] files = getAssets().list("tabkind");
                TabLayout.Tab tab;
                for (int i = 0; i < files.length; i++)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("tabkind");
                    sb.append("/");
                    sb.append(files[i]);

                    tab = emoticonTabs.getTabAt(i);

                    tab.setIcon(scaleDrawable(loadAssetDrawable(sb.toString()), 200, 200));
                }

            } catch (IOException e)
            {
                e.printStackTrace();
            }

        }


        // The first tab is selected after the icons are set.
        this.firstTab = emoticonTabs.getTabAt(0);
        firstTab.select();


        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(emoticonTabs));
        emoticonTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                EmoticonTabFragment fragment = (EmoticonTabFragment) getPageFragment(tab.getPosition());
                fragment.selectFirstTab();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                EmoticonTabFragment fragment = (EmoticonTabFragment) getPageFragment(tab.getPosition());
                fragment.selectFirstTab();
            }
        });

    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view it does nothing.
     */
    private void hideKeyboard()
    {
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Turns an EMOTICON chat code into its asset path ("<folder>/<file>.<ext>")
    private String convertEmoticonCode(String code)
    {
        // Removes "EMOTICON", puts a slash after the seventh character, drops spaces and cuts
        // after three characters past the first dot. For example, EMOTICONabcdefgh.png xyz becomes
        // abcdefgh.png xyz, then abcdefg/h.png xyz, then abcdefg/h.pngxyz, and is cut to
        // abcdefg/h.png.
        StringBuffer sb = new StringBuffer();
        sb.append(code.replace("EMOTICON", ""));
        sb.insert(7, "/");

        String emoticonPath = sb.toString()
                .replaceAll(" ", "");
        int extEndIndex = emoticonPath.indexOf(".") + 4;
        emoticonPath = emoticonPath.substring(0, extEndIndex);

        return emoticonPath;
    }

    /**
     * Closes the translate bar and shows the translate button again; sends then post chats
     * normally.
     */
    private void resetInputPanel()
    {
        bottomBar.setVisibility(View.GONE);
        attachButton.setVisibility(View.VISIBLE);
        panelVisible = false;
    }

    private void showInputEnabled()
    {
        this.inputEdit.setEnabled(true);
        this.progressBar.setVisibility(View.GONE);
        this.attachButtonIcon.setVisibility(View.VISIBLE);
        this.sendButton.setVisibility(View.VISIBLE);
        this.sendIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the auto-translate toggle, off at first. A tap while it is on sends a type 0 room
     * command with no language; a tap while it is off opens showTranslateDialog. It then posts
     * event 204 through sendChatRoomKey.
     */
    private void setupAutoTranslateToggle()
    {
        this.attachIcon = (ImageView) findViewById(R.id.toggleAutoTranslate);
        attachIcon.setVisibility(View.VISIBLE);
        attachIcon.setActivated(false);
        attachIcon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Log.d(TAG, "onClick: v.isActivated() = " + v.isActivated());
                if (v.isActivated())
                {
                    sendRoomCommand(chatRoom.getChatRoomKey(), "", 0);
                } else
                {
                    showTranslateDialog();
                }
            }
        });

        sendChatRoomKey();
    }

    /**
     * Inserts a page of older chats at the top of the tree in list order, then centers the last
     * one inserted, the chat just above those shown before. Thumbnails are added and the refresh
     * spinner stops even when the list is null.
     */
    public void addChatNodes(ArrayList<ChatVO> chatNodes)
    {
        TreeNode lastChatNode = null;

        if (chatNodes != null)
        {
            int cnt = 0;
            for (ChatVO chatNode : chatNodes)
            {
                TreeNode convertNode = new TreeNode(chatNode).setViewHolder(new ChatMessageViewHolder(this));
                this.treeView.addNode(cnt++, rootNode, convertNode);

                lastChatNode = convertNode;
            }

            // The chat that was first before now sits at index chatNodes.size(), and it is
            // reloaded so its view binds again.
            if (rootNode.getChildren()
                    .size() > chatNodes.size())
            {
                TreeNode node = rootNode.getChild(chatNodes.size());
                ChatVO chatVO = (ChatVO) node.getValue();

                node.setValue(node.getValue());
                node.reloadData();
            }

            if (lastChatNode != null)
            {
                final TreeNode targetNode = lastChatNode;
                scrollView.post(new Runnable()
                {
                    public void run()
                    {
                        treeView.moveToMiddle(targetNode);
                    }
                });
            }

        }
        this.chatAdapter.addThumbs(chatNodes);
        stopRefreshing();
    }

    /**
     * Type 1 inserts an inline emoticon at the cursor, replacing any selection. Assets under tab_
     * folders load through imageGetter, and all others through CmmImageGetter at 18 dp. Any other
     * type shows the large emoticon preview and keeps the value it returns in chatRoomKey for the
     * next send.
     */
    public void insertEmoticon(String emoticon, int type)
    {
        if (type == 1)
        {
            // 커서 위치 확인
            int start = inputEdit.getSelectionStart();
            int end = inputEdit.getSelectionEnd();

            Spanned spanned = null;
            if (emoticon.contains("tab_")) spanned = Html.fromHtml("<img src=" + "'" + emoticon + "'" + ">", this.imageGetter, null);
            else
            {
                spanned = Html.fromHtml("<img src=" + "'" + emoticon + "'" + ">",
                        CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18.0F, getResources()), CmmAndUtil.dpToPx(18.0F, getResources())), null);
            }

            // min and max cover a selection made backwards. Only character 0 of the spanned, the
            // image placeholder, is inserted.
            inputEdit.getText()
                    .replace(Math.min(start, end), Math.max(start, end), spanned, 0, 1);

        } else
        {
            emoticonDisplayLayout.setVisibility(View.VISIBLE);
            chatRoomKey = EmoticonTabFragment.loadEmoticon(this, emoticonImageView, emoticon);
        }
    }

    /**
     * Posts event 21 so this room's chats are fetched again.
     */
    public void requestChatRefresh()
    {
        PresentationTask.Event e = new PresentationTask.Event(21);
        e.param1 = chatRoom;

        PresentationTask.getInstance()
                .postEvent(e);
    }

    /**
     * Adds an incoming or echoed chat. A 15013 command after this screen's remote request starts
     * the plug-in instead. Chats for another room are only logged. A new message while the user
     * has scrolled up shows a banner with the sender, photo and preview instead of scrolling; in
     * every other case the list scrolls to the bottom.
     */
    public void addChat(ChatVO chat, int cmd, boolean newMessage)
    {
        TreeNode convertNode = new TreeNode(chat).setViewHolder(new ChatMessageViewHolder(this));

        Log.d(TAG, "addChat - 현재 채팅방 룸키 -> " + chatRoom.getChatRoomKey());
        Log.d(TAG, "addChat: getChatCmd = " + chat.getChatCmd());
        // Remote control reply to a request sent from this screen
        if (chat.getChatCmd() == 15013 && commandSent)
        {
            try
            {
                // Waits 2 seconds on the calling thread before starting the plug-in.
                Thread.sleep(2000);
                startRemoteControl();
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return;
        }

        // Only chats whose temp room key equals this room's key are added to the tree and the
        // thumbnails.
        if (chat.getChatTempRoomKey()
                .equals(chatRoom.getChatRoomKey()))
        {
            treeView.addNode(rootNode, convertNode);
            refreshTitle();

            this.chatAdapter.addThumb(chat);
        } else
        {
            Log.d(TAG, "!addChat -> 채팅 메시지 룸키 -> " + chat.getChatMstVO()
                    .getChatRoomKey());
        }

        if (newMessage && scrollView.isScrollUpShortly())
        {
            // Only gubun 0 chats get a banner; any other chat neither shows a banner nor scrolls.
            if (chat.getchatGubun() == 0)
            {
                ImageView chatImage = (ImageView) notificationLayout.findViewById(R.id.notificationUserImage);
                TextView chatText = (TextView) notificationLayout.findViewById(R.id.notificationDetail);
                TextView userName = (TextView) notificationLayout.findViewById(R.id.notificationUserName);
                ImageView emoticonImageView = (ImageView) notificationLayout.findViewById(R.id.emoticon_detail);

                String chatSubject = EmojiString.toHtml(chat.getChatMstVO()
                        .getChatSubject());
                // An EMOTICON subject is shown as its asset image. Any other subject is rendered
                // as HTML with 18 dp inline images.
                if (chat.getChatMstVO()
                        .getChatSubject()
                        .contains("EMOTICON"))
                {
                    String convertValue = convertEmoticonCode(Html.fromHtml(chat.getChatMstVO()
                            .getChatSubject())
                            .toString());

                    emoticonImageView.setVisibility(View.VISIBLE);
                    chatText.setVisibility(View.GONE);
                    chatText.setText("");
                    emoticonImageView.setImageDrawable(loadAssetDrawable2(convertValue));
                } else
                {
                    chatText.setText(Html.fromHtml(chatSubject,
                            CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18.0F, getResources()), CmmAndUtil.dpToPx(18.0F, getResources())), null));

                    emoticonImageView.setVisibility(View.GONE);
                    chatText.setVisibility(View.VISIBLE);
                }

                userName.setText(chat.getChatSayName());

                String imageUrl = chat.getBuddyVo()
                        .getUserImageUrl();

                if (imageUrl == null) chatImage.setImageResource(R.drawable.ic_contact_picture);
                else
                {
                    // The signature changes each time currentTimeMillis passes a multiple of
                    // GLIDE_CACHE_TIME, and a new signature makes Glide load the photo again.
                    Glide.with(this)
                            .load(imageUrl)
                            .bitmapTransform(new CropCircleTransformation(this))
                            .placeholder(R.drawable.ic_contact_picture)
                            .signature(new StringSignature(Long.toString(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                            .into(chatImage);
                }

                menuIcon.setVisibility(View.INVISIBLE);
                notificationLayout.setVisibility(View.VISIBLE);
            }
        } else
        {
            scrollView.post(new Runnable()
            {
                public void run()
                {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 원격요청
     */
    public void sendRemoteControlRequest()
    {
        // Sends a 15015 remote-control request chat to the room and sets commandSent. The 15013
        // reply in addChat, or a type 41 event, then starts the plug-in.
        ChatVO cvo = this.chatRoom.createRemoteControlChatVO(LoginUserVO.sharedInstance(), 15015, null);

        PresentationTask.Event e = null;
        if (this.chatRoom.getChatRoomKey() != null && !this.chatRoom.getChatRoomKey()
                .equals("")) e = new PresentationTask.Event(67);
        else
            e = new PresentationTask.Event(69);
        e.param1 = this.chatRoom;
        e.param2 = cvo;

        PresentationTask.getInstance()
                .postEvent(e);
        PresentationTask.getInstance()
                .cacheChat(cvo);


        inputEdit.setText("");
        commandSent = true;
    }

    /**
     * cmd 0 sets the file state to 2 and any other value sets 3; the thumbnail controller then
     * receives the updated chat.
     */
    public void updateFileTransState(ChatVO chat, int cmd)
    {
        try
        {
            if (cmd == 0)
            {
                chat.setFileTransState(2);
            } else
            {
                chat.setFileTransState(3);
            }

            this.chatAdapter.addThumb(chat);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts a meeting through VideoMeetingApi with a key made of the login id and the local time
     * as yyyyMMddhhmmss. Only a reply whose result is "0" and whose message equals the expected
     * text sends the meeting chat; other replies are ignored. Network errors show sen011.
     */
    public void startVideoMeeting(String message)
    {
        final String meetingUrlKey = LoginUserVO.sharedInstance().loginID + DateUtil.getTimeLocale("yyyyMMddhhmmss");
        final String messageStr = message;
        final VideoMeetingApi scheduleActivity = new VideoMeetingApi();
        scheduleActivity.startMeeting(this, meetingUrlKey, message, new VideoMeetingApi.ResponseListener()
        {


            @Override
            public void onResponse(JsonObject _Obj)
            {
                String jsonObject = CmmStringUtil.nullCheck(_Obj.toString(), "");

                if (!jsonObject.isEmpty())
                {
                    Log.d(TAG, "onResponse: response = " + _Obj.toString());
                    final String message = "방송이 시작 되었습니다.";
                    if ("0".equals(_Obj.get("result").getAsString()) && message.equals(_Obj.get("message").getAsString()))
                    {
                        Log.d(TAG, "onResponse: getUserId = " + LoginUserVO.sharedInstance().getUserId());
                        ChatVO chat = chatRoom.createVideoMeetingChatVO(LoginUserVO.sharedInstance(), meetingUrlKey, messageStr);
                        currentChat = chat;

                        PresentationTask.Event e = null;
                        if (chatRoom.getChatRoomKey() != null && !chatRoom.getChatRoomKey()
                                .equals("")) e = new PresentationTask.Event(67);
                        else
                            e = new PresentationTask.Event(69);
                        e.param1 = chatRoom;
                        e.param2 = chat;

                        PresentationTask.getInstance()
                                .postEvent(e);
                        PresentationTask.getInstance()
                                .cacheChat(chat);
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();

                Toast.makeText(ChatViewActivity.this, getString(R.string.sen011), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Replaces every node with chatList in order, closes the loading UI, reloads thumbnails and
     * scrolls to the end. A null list changes nothing.
     */
    public void replaceChatList(ArrayList<ChatVO> chatList)
    {
        if (chatList != null)
        {
            for (int i = rootNode.getChildren().size(); i > 0; i--)
            {
                TreeNode node = rootNode.getChild(i - 1);
                treeView.removeNode(node);
            }

            for (int i = 0; i < chatList.size(); i++)
            {
                ChatVO chatVO = chatList.get(i);
                TreeNode node = new TreeNode(chatVO).setViewHolder(new ChatMessageViewHolder(this));
                rootNode.addChildren(node);
            }

            treeView.expandAll();
            dismissProgress();

            this.chatAdapter.loadThumbs(this);
            scrollToBottom();
        }
    }

    /**
     * State "R" passes true to setInputEnabled, which turns the input controls off; any other
     * state turns them on.
     */
    public void refreshChatState()
    {
        setInputEnabled((chatRoom.getChatState()
                .equals("R") ? true : false));
    }

    /**
     * With the new title bar, slides the network bar out when connected and in when not. Without
     * it, only a loss of connection shows sen053.
     */
    public void animateNetworkBar(final boolean connected)
    {
        if (Config.sharedInstance().enableNewTitleBar)
        {
            if (connected)
            {
                ((RelativeLayout) findViewById(R.id.include_networkLayout)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.include_networkLayout)).startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));

            } else
            {
                ((RelativeLayout) findViewById(R.id.include_networkLayout)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.include_networkLayout)).startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
            }
        } else
        {
            if (!connected)
            {
                Toast.makeText(this, R.string.sen053, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Posts ChatEvent 37 and marks ActivityStack as launching before finishing; onDestroy then
     * posts the room event.
     */
    public void leaveChatRoom()
    {
        EventBus.getDefault().post(new ChatListFragment.ChatEvent(37));
        ActivityStack.getInstance().markLaunching();
        finish();
    }

    /**
     * Fades out the right-hand container and, when the fade ends, removes extraPanel and clears it
     * so the next back press moves on.
     */
    public void fadeOutFragment()
    {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener()
        {

            public void onAnimationStart(Animation animation)
            {
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
                FragmentTransaction transaction = ChatViewActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(extraPanel);
                transaction.commit();
                extraPanel = null;
            }
        });
        chatContainer.startAnimation(anim);
    }

    /**
     * Handles a tap on a file chat. State 0 shows the file path with sen020, and for kind 3 it
     * also opens the file. Kinds 3 and 5 reload their node so the view shows the current state.
     */
    public void onFileNodeClicked(final TreeNode node, int state)
    {
        final ChatVO chat = (ChatVO) node.getValue();

        if (state == 0)
        {
            Toast.makeText(ChatViewActivity.this, chat.getFileVo()
                            .getFilePath() + " " + getString(R.string.sen020), Toast.LENGTH_SHORT)
                    .show();
        }

        if (chat.getChatContentKind() == 3)
        {
            node.setValue(node.getValue());
            node.reloadData();

            if (state == 0)
            {
                startActivity(FileUtil.getFileIntent(this, chat.getFileVo()));
            }
        } else if (chat.getChatContentKind() == 5)
        {
            node.setValue(node.getValue());
            node.reloadData();
        }
    }

	/**
	 * 오류 다이얼로그를 표시한다.
	 */
	public void showErrorDialog() {
		RoundDialog.showDialog(ChatViewActivity.this,
				null,
				getString(R.string.sen331),
				null,
				null, null,
				0,
				true);
	}

	public void setListener(FragmentCallback _backCallback) {
		backCallback = _backCallback;
	}

	/**
	 * 프로그래스 다이얼로그를 없앤다.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		swipeRefresh.setRefreshing(false);
	}

	/**
	 * The attach flag reads inverted: true means attachLayout is shown. The closed state uses only
	 * bottomMarginPx, and the open state adds 200 dp so the list ends above the panel. The delayed
	 * branch flips the flag only after 150 ms, so this method returns false on both paths.
	 */
	public boolean toggleBottomPanel(int params) {
		if (attachHidden) {
			attachLayout.setVisibility(View.GONE);

			// 기존 마진타입 변경(세로 -> 가로)
			ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams();
			layoutParam.bottomMargin = bottomMarginPx;
			swipeRefresh.requestLayout();

			sendIcon.setImageDrawable(MaterialDrawableBuilder.with(ChatViewActivity.this).setIcon(MaterialDrawableBuilder.IconValue.PLUS).setColor(Color.parseColor("#BDBDBD")).build());
			attachHidden = false;
		} else {

			hideKeyboard();
			// Waits 150 ms after hiding the keyboard, then shows the panel, resets it to the first
			// emoticon page and switches the icon to close.
			attachLayout.postDelayed(new Runnable() {
				@Override
				public void run() {

					viewPager.setCurrentItem(0);
					// 기존 마진타입 변경(가로 -> 세로)
					ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams();
					// The 200 dp added here matches the panel height set in setupAttachLayout, so
					// the list ends above the panel.
					layoutParam.bottomMargin = bottomMarginPx + CmmAndUtil.dpToPx(200, getResources());
					swipeRefresh.requestLayout();
					attachLayout.setVisibility(View.VISIBLE);
					attachHidden = true;
					sendIcon.setImageDrawable(MaterialDrawableBuilder.with(ChatViewActivity.this).setIcon(MaterialDrawableBuilder.IconValue.CLOSE).setColor(Color.parseColor("#BDBDBD")).build());
				}
			}, 150);
		}

		return attachHidden;
	}

	/**
	 * 1:1 or Conference button menu
	 */
	public void showCallMenu() {
		// Offers voice (sip016) and video (sip017) one-to-one calls; each choice calls startCall.
		ArrayList<MenuListItem> menuList = new ArrayList<>();
		menuList.add(new MenuListItem(getString(R.string.sip016), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				startCall(false);
			}
		}));
		menuList.add(new MenuListItem(getString(R.string.sip017), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				startCall(true);

			}
		}));

		if (menuList.size() > 0) {
			RoundDialog.showMenuListDialog(this, menuList);
		}
	}

	/**
	 * 1:1(연결지정) Conference(전체연결) 시작 버튼 구분
	 */
	public void showConferenceMenu() {
		// The same two choices start a conference instead. SipUtil gets the video flag and the
		// current room, then generates an access token for conference room creation.
		ArrayList<MenuListItem> menuList = new ArrayList<>();
		menuList.add(new MenuListItem(getString(R.string.sip016), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				Log.i(TAG, "## start conference voice call with chatRoomKey: " + chatRoom.getChatRoomKey());
				SipUtil.sharedInstance().setVideo(false);
				SipUtil.sharedInstance().setChatMstVOConf(Chats.sharedInstance().getCurrentChatMst());
				SipUtil.sharedInstance().generateAccessToken(SipUtil.NextEventType.PORTSIP_SERVER_CONFERENCE_ROOM_CREATE);
			}
		}));
		menuList.add(new MenuListItem(getString(R.string.sip017), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				Log.i(TAG, "## start conference video call with chatRoomKey: " + chatRoom.getChatRoomKey());
				SipUtil.sharedInstance().setVideo(true);
				SipUtil.sharedInstance().setChatMstVOConf(Chats.sharedInstance().getCurrentChatMst());
				SipUtil.sharedInstance().generateAccessToken(SipUtil.NextEventType.PORTSIP_SERVER_CONFERENCE_ROOM_CREATE);
			}
		}));

		if (menuList.size() > 0) {
			RoundDialog.showMenuListDialog(this, menuList);
		}
	}

	/**
	 * true turns off the input field, both send controls and the attach icon, and closes an open
	 * attach panel. false turns them on again.
	 */
	public void setInputEnabled(boolean enabled) {
		inputEdit.setEnabled(!enabled);
		sendButton.setEnabled(!enabled);
		sendIcon.setEnabled(!enabled);
		attachButtonIcon.setEnabled(!enabled);

		if (enabled) {
			if (attachHidden) {
				hideAttachPanel(0);
			}
		}
	}

	public void showLoadingBar() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	public void hideLoadingBar() {
		if (loadingBar.getVisibility() != View.GONE) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends one local file as a file chat with command 15035. It stops when the room needs an
	 * online member and has none, or when the file is larger than the MB limit from
	 * getRuleFile2MaxAttachSize. Otherwise it builds the ChatVO with send, read and receive times
	 * all set to now, caches and posts it, and appends it to the data list and tree. Any exception
	 * shows sen140.
	 */
	@SuppressLint("StringFormatInvalid")
	public void sendFile(String filePath, Bitmap thumb) {
		try{

			boolean abort = false;

			if((Servers.sharedInstance().isHanta || LoginUserVO.sharedInstance().getRuleComp50OfflineDontSendChat()) && !chatRoom.hasOnlineChatUser()){
				RoundDialog.showDialog(ChatViewActivity.this,
						null,
						getString(R.string.sen046),
						null,
						null, null,
						0,
						true);
				return;
			}

			// The limit is in MB. A value of 10 becomes 10485760 bytes, so a 12,000,000-byte file
			// is refused. A limit of 0 or less skips the check.
			if(Long.valueOf(LoginUserVO.sharedInstance().getRuleFile2MaxAttachSize()) > 0){
				int delta = 0;
				// 파일의 크기 검사
				File file = new File(filePath);
				delta += file.length();
				// MB 값을 byte로 바꾼다.
				long ruleValue = 0;
				try {
					ruleValue = Long.valueOf(LoginUserVO.sharedInstance().getRuleFile2MaxAttachSize());
					ruleValue *= 1048576;
				} catch(NumberFormatException e){}
				abort = delta > ruleValue;
				if(abort){
					RoundDialog.showDialog(ChatViewActivity.this,
							null,
							String.format(getString(R.string.sen073), (Long.valueOf(LoginUserVO.sharedInstance().getRuleFile2MaxAttachSize()))),
							null,
							null, null,
							0,
							true);
				}
			}

			if(abort){
				// A refused file's thumbnail is recycled before returning.
				if(thumb != null){
					thumb.recycle();
				}
				return;
			}

			File file = new File(filePath);
			FileVO fVo;
			fVo = new FileVO(file);

			// Set information of CHAT_VO for a sending file
			ChatVO chatVo = chatRoom.getNewChatVO();

			chatVo.setChatCmd(15035);
			chatVo.setChatSayId(LoginUserVO.sharedInstance().getUserId());
			chatVo.setChatSayName(LoginUserVO.sharedInstance().getUserName());
			chatVo.setChatSayUserKind(1);
			chatVo.setChatContent(fVo.getFileName());
			chatVo.setChatContentInf(fVo.getFileName());


			// 1. Make GMT time of now
			// 2. Store GMT time about a sending its file chat
			chatVo.setChatGmtSendDate(DateUtil.getTimeGmt());
			chatVo.setChatGmtReadDate(DateUtil.getTimeGmt());	// 자신이 보낸 message 이므로 읽은 시간 = 보낸 시간
			chatVo.setChatGmtRecvDate(DateUtil.getTimeGmt());	// 자신이 보낸 message 이므로 받은 시간 = 보낸 시간

			chatVo.setTransState("0");

			Log.d("sendFile: devuser", "" + chatVo.getChatLocalSendDate());
			Log.d("sendFile: devuser", "" + chatVo.getChatLocalRecvDate());

			// Rooms whose entry names start with the custom title marker build their destination
			// id from those names.
			chatVo.setChatDestId(chatRoom.getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE") ?
					chatRoom.makeDestIdForNormalWithTitle(chatRoom.getEntryUserNames(), true) :
					chatRoom.makeDestIdForNormal(true));

			chatVo.setChatTempRoomKey(chatRoom.getChatRoomKey());
			// set chat line number
			chatVo.setChatLineNumber(chatRoom.getChatNewLineNumber());
			// The sender counts as read, and every other member starts as unread.
			chatVo.setChatLineReadCount(1); // for sending
			chatVo.setChatLineUnreadCount(chatRoom.getChatBuddyList().size() - 1);
			chatVo.setFileTransState(1);
			chatVo.setFileNameo(fVo.getFilePath());
			chatVo.setFileNamer("");

			chatVo.setFileVo(fVo);
			chatVo.makeChatContentFileKind();

			// Thumbnails are made unless both the isCHEONGSHIM and isHanWhaParm flags are set.
			if (!Servers.sharedInstance().isCHEONGSHIM || !Servers.sharedInstance().isHanWhaParm) {
				chatVo.makeThumbImage(file, thumb);
			}
			PresentationTask.getInstance().cacheChat(chatVo);

			PresentationTask.Event ev;
			// Event 69 is used while the room has no key yet, whether null or empty. Otherwise
			// event 67 is used. Both get the room and the chat in param1 and param2.
			if (chatRoom.getChatRoomKey() == null || chatRoom.getChatRoomKey().equals("")) {
				ev = new PresentationTask.Event(69);
			} else {
				ev = new PresentationTask.Event(67);
			}

			ev.param1 = chatRoom;
			ev.param2 = chatVo;

			PresentationTask.getInstance().postEvent(ev);

			// Appended to the data list and the tree together so their indexes stay aligned.
			chatRoom.getChatDataList().add(chatVo);

			TreeNode node = new TreeNode(chatVo).setViewHolder(new ChatMessageViewHolder(ChatViewActivity.this));
			treeView.addNode(rootNode, node);
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		} catch(Exception e){
			e.printStackTrace();
			RoundDialog.showDialog(ChatViewActivity.this,
					null,
					getString(R.string.sen140),
					null,
					null, null,
					0,
					true);
		}
	}

	/**
	 * Called with the result of ZoomApiClient's user check. Asks for a meeting topic, creates the
	 * room through ZoomApiClient and sends a meeting chat with its start URL, join URL and topic.
	 * Blank topics, JSON errors and service errors each show a toast, and an empty result shows
	 * zoomApi_unKnownUser.
	 */
	public void startVideoMeeting(JSONObject jsonObject) {
		if (!"".equals(CmmStringUtil.nullCheck(jsonObject.toString(), ""))) {
			RoundDialog.showInputDialog(this, getString(R.string.videoMeeting_makeRoom), getString(R.string.videoMeeting_title), new RoundDialog.InputDialogCallback() {
				@Override
				public void onPositiveClicked(Dialog dialog, CharSequence input) {
					// Only a non-blank topic goes on; it is trimmed and its line breaks are
					// removed before createRoom.
					if (input.toString().trim().length() > 0) {
						// "\n" 삭제 & 입력된 topic 가져오기
						String topic = input.toString().trim().replaceAll("\n", "");

						dialog.dismiss();

						ZoomApiClient.getInstance().createRoom(ChatViewActivity.this, topic, new ZoomApiClient.Callback() {
							@Override
							public void onResponse(JSONObject rootObj) {
								if (!"".equals(CmmStringUtil.nullCheck(rootObj.toString(), ""))) {
									try {
										String startUrl = rootObj.getString("start_url");
										String joinUrl = rootObj.getString("join_url");
										String topic = rootObj.getString("topic");

										currentChat = chatRoom.createZoomMeetingChatVO(LoginUserVO.sharedInstance(), startUrl, joinUrl, topic);

										PresentationTask.Event ev;
										if (chatRoom.getChatRoomKey() == null || chatRoom.getChatRoomKey().equals("")) {
											ev = new PresentationTask.Event(69);
										} else {
											ev = new PresentationTask.Event(67);
										}

										ev.param1 = chatRoom;
										ev.param2 = currentChat;

										PresentationTask.getInstance().postEvent(ev);
										PresentationTask.getInstance().cacheChat(currentChat);
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(ChatViewActivity.this, getString(R.string.zoomApi_notStartMeeting), Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onError(String errorMessage) {
								Toast.makeText(ChatViewActivity.this, getString(R.string.zoomApi_notStartMeeting), Toast.LENGTH_SHORT).show();
							}
						});

					} else {
						Toast.makeText(ChatViewActivity.this, getString(R.string.videoMeeting_RoomTitle_Check), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onNegativeClicked() {
					// do nothing
				}
			}, 1, true, true);

		} else {
			RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.zoomApi_unKnownUser));
		}
	}

	/**
	 * 삭제된 대화를 목록에서 갱신한다.
	 */
	public void onChatDeleted(ChatVO chatVo) {
		// Rebinds the node of a deleted chat. A chat not found in the data list is ignored.
		Log.d(TAG, "chatview -> deletedChat chatVo = " + chatVo.toString());
		int index = chatRoom.getChatDataList().indexOf(chatVo);
		Log.d(TAG, "chatview -> deletedChat index = " + index);
		if (index >= 0) {
			TreeNode child = rootNode.getChild(index);
			child.setValue(chatVo);
			child.reloadData();
		}
	}

	/**
	 * Clears the loading UI and the refresh spinner, then shows sen091.
	 */
	public void onSendFailed() {
		this.dismissProgress();
		stopRefreshing();
		Toast.makeText(ChatViewActivity.this, R.string.sen091, Toast.LENGTH_SHORT).show();
	}

	public void stopRefreshing() {
		swipeRefresh.setRefreshing(false);
	}

	public void showMessage() {
		Toast.makeText(this, R.string.sen053, Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens url with the browser package named here when it is installed, and with any matching
	 * app when it is not. startActivity sits in finally, so it runs on both paths; an empty url
	 * does nothing.
	 */
	public void openUrlInChrome(String url) {
		if (!CmmStringUtil.nullCheck(url, "").isEmpty()) {
			Intent globalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				getApplicationContext().getPackageManager().getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES);
				globalIntent.setPackage("com.android.chrome");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} finally {
				startActivity(globalIntent);
			}
		}
	}

	/**
	 * Same as openUrlInChrome, for the URL CmmAndUtil builds from the start and join URLs. Both
	 * must be non-empty.
	 */
	public void openVideoMeetingUrl(String startUrl, String joinUrl) {
		if (!CmmStringUtil.nullCheck(startUrl, "").isEmpty() && !CmmStringUtil.nullCheck(joinUrl, "").isEmpty()) {
			Intent globalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CmmAndUtil.convertVideoMeetingURL(startUrl, joinUrl)));
			try {
				getApplicationContext().getPackageManager().getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES);
				globalIntent.setPackage("com.android.chrome");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} finally {
				startActivity(globalIntent);
			}
		}
	}

	/**
	 * Builds the long-press menu. Copy is always there; save to videos only for kind 3; share
	 * through ShareListActivity; delete only for the sender when the delete rule allows it.
	 * Translate appears under the URL40 rule for text or file chats that are not bare emoticons.
	 */
	public void onChatItemLongClick(TreeNode node, Object value) {
		if (inputFocused) {
			hideKeyboard();
		}

		final ChatVO chatVo = (ChatVO) value;

		ArrayList<MenuListItem> menuList = new ArrayList<>();
		menuList.add(new MenuListItem(getString(R.string.lb216), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(chatVo.getChatContent());
				Toast.makeText(ChatViewActivity.this, getString(R.string.sen233), Toast.LENGTH_SHORT).show();
			}
		}));
		if (chatVo.getChatContentKind() == 3) {
			menuList.add(new MenuListItem(getString(R.string.lb244), new MenuListDialogCallback() {
				@Override
				public void onMenuClicked() {
					FileVO fileVo = chatVo.getFileVo();
					if (fileVo != null) {
						FileUtil.copyToVideoDirectory(ChatViewActivity.this, fileVo);
						Toast.makeText(ChatViewActivity.this, R.string.sen240, Toast.LENGTH_SHORT).show();
					}
				}
			}));
		}

		menuList.add(new MenuListItem(getString(R.string.lb217), new MenuListDialogCallback() {
			@Override
			public void onMenuClicked() {
				((MainApplication) getApplication()).setPendingOpenChat(chatVo);
				ActivityStack.getInstance().launchActivityDirect(ChatViewActivity.this, ShareListActivity.class);
			}
		}));

		if (LoginUserVO.sharedInstance().getRuleChat33DeleteChat() && chatVo.getChatSayId().equals(LoginUserVO.sharedInstance().buddyVo.getUserId())) {
			menuList.add(new MenuListItem(getString(R.string.lb095), new MenuClickListener(this, chatVo)));
		}

		if (loginUser.isRuleURL40Twigfarm()) {
			if ((chatVo.getChatContentKind() == 1 || chatVo.getChatContentKind() == 5)) {
				// An EMOTICON chat qualifies only when it also carries text.
				if (!chatVo.getChatFontName().startsWith("EMOTICON") || (chatVo.getChatFontName().startsWith("EMOTICON") && chatVo.getChatContent().length() > 0)) {
					menuList.add(new MenuListItem(getString(R.string.translate_menu), new MenuListDialogCallback() {
						@Override
						public void onMenuClicked() {
							clearBottomFragment();
							showTranslateOptions(chatVo);
						}
					}));
				}
			}
		}

		if (menuList.size() > 0) {
			RoundDialog.showMenuListDialog(ChatViewActivity.this, menuList);
		}
	}

	/**
	 * viewpager 안에 들어있는 fragment를 반환.
	 * @param position
	 * @return
	 */
	public Fragment getPageFragment(int position){
		// FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<item id>, so this
		// finds the live page fragment, or null for a page not created yet.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + ((FragmentPagerAdapter) viewPager.getAdapter()).getItemId(position));
	}
    /**
     * Turns picker and camera results into ChatViewEvent posts. Gallery videos (7003) and picker
     * files (7001) are copied for chat and posted as type 2. Camera photos (6001) and videos
     * (6003) are posted as type 1. Documents (8005) are copied by a FileCopyTask, which posts type
     * 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 7003:
                if (data != null) {
                    Uri movieUri = data.getData();
                    Cursor cursor = null;
                    String filePath = null;
                    try {
                        String[] proj = { MediaStore.Video.Media.DATA };
                        // managedQuery resolves the content URI to a file path through the DATA
                        // column.
                        cursor = managedQuery(movieUri, proj, null, null, null);
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

                            cursor.moveToFirst();
                            filePath = cursor.getString(column_index);
                        }
                        if (filePath != null && requestCode == 7003 ) {
                            ArrayList<String> filePathArray = new ArrayList<>();
                            filePathArray.add(FileUtil.fileCopyForChat(new File(filePath)).getPath());
                            ChatViewEvent event = new ChatViewEvent(2);
                            // data is already known to be non-null here, so resultCode is always -1.
                            event.resultCode = data == null ? 0 : -1;
                            event.files = filePathArray;
                            EventBus.getDefault().post(event);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 6001:
                ArrayList<String> cameraFilePath = new ArrayList<>();
                // A photo is posted only on RESULT_OK, and it is rotated in place first. The
                // capture URI is cleared either way.
                if (resultCode == RESULT_OK && CmmAndUtil.captureFileUri != null) {
                    CmmAndUtil.rotateCameraPicture(CmmAndUtil.captureFileUri);
                    cameraFilePath.add(CmmAndUtil.captureFileUri.getPath());
                    ChatViewEvent event = new ChatViewEvent(1);
                    event.resultCode = resultCode;
                    if(resultCode == RESULT_OK){
                        event.files = cameraFilePath;
                    }
                    EventBus.getDefault().post(event);
                }

                CmmAndUtil.captureFileUri = null;
                break;
            case 6003:

                // Unlike a photo capture, this posts even on cancel. resultCode then carries the
                // result code and files stays null.
                if (CmmAndUtil.captureFileUri != null) {
                    ArrayList<String> cameraFilePathArray = new ArrayList<>();
                    cameraFilePathArray.add(CmmAndUtil.captureFileUri.getPath());
                    ChatViewEvent event = new ChatViewEvent(1);
                    event.resultCode = resultCode;
                    if(resultCode == RESULT_OK){
                        event.files = cameraFilePathArray;
                    }
                    EventBus.getDefault().post(event);
                }
                CmmAndUtil.captureFileUri = null;
                break;
            case 7001:
                List<String> photos;
                List<String> videos;
                ArrayList<String> attachFiles = new ArrayList<String>();
                ArrayList<String> totalFiles = new ArrayList<>();
                if (data != null) {
                    // The PHOTOS and VIDEOS lists are merged, and each file is copied for chat
                    // before the post.
                    photos = (List<String>) data.getSerializableExtra("PHOTOS");
                    videos = (List<String>) data.getSerializableExtra("VIDEOS");

                    if (photos != null && photos.size() > 0) {
                        totalFiles.addAll(photos);
                    }

                    if (videos != null && videos.size() > 0) {
                        totalFiles.addAll(videos);
                    }

                    if (requestCode == 7001) {
                        for (String path : totalFiles) {
                            File file = new File(path);
                            attachFiles.add(FileUtil.fileCopyForChat(file).getPath());
                        }

                        ChatViewEvent event = new ChatViewEvent(2);
                        // As with 7003, data is non-null inside this block, so resultCode is -1.
                        event.resultCode = data == null ? 0 : -1;
                        event.files = attachFiles;
                        EventBus.getDefault().post(event);
                    }
                }
                break;

            case 8005: {
                if (resultCode == RESULT_OK){
                    if (data != null) {
                        Uri uri = data.getData();
                        try {
                            String filePath = FileUtil.getFilePath(getApplicationContext(), uri);
                            // The copy runs on a background task, and its result arrives as type
                            // 3.
                            new FileCopyTask().execute(new String[][]{new String[]{filePath}});
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }



    /**
     * Back closes the topmost layer in this order: bottom sheet, installed callback, content
     * fragment (bottom sheets without animation), room menu, unread panel, attach panel, translate
     * bar, search. Only when none is open does it leave the room, setting loading so onPause skips
     * the background timer.
     */
    @Override
    public void onBackPressed() {

        if (listAdapter != null && listAdapter.isVisible()) {
            listAdapter.dismissToChat();
        } else if (backCallback != null) {
            backCallback.onAction();
        } else if (contentFragment != null) {
            if(contentFragment instanceof BottomSheetFragment) {
                removeFragment(contentFragment, false);
            }else{
                removeFragment(contentFragment, true);
            }
        } else if (chatInfoFragment != null) {
            hideFragmentWithAnimation();
        }
         else if (extraPanel != null) {
            fadeOutFragment();
        } else if (attachHidden) {
            hideAttachPanel(0);
        } else if (Config.sharedInstance().enableTextTranslateChat && panelVisible) {
            resetInputPanel();
        } else if (exitRequested) {
            toggleSearch();
        } else {
            loading = true;
            leaveChatRoom();
        }
    }

    /* 버튼 클릭 이벤트 */
    @Override
    public void onClick(View view) {
        // Reads the view's tag as an int and runs the attach panel action: 0 album, 1 camera, 2
        // video, 3 camcorder, 4 file, 5 add users, 6 call, 7 poll, 8 conference, 9 remote control,
        // 10 meeting, 11 ZoomApiClient meeting. Every view using this listener needs a numeric
        // String tag.
        Intent intent;
        int tag = Integer.parseInt(((String) view.getTag()));
        switch (tag){
            case 0: // 앨범
                // Unless the server flag or enableUseAllOption is set, the platform gallery opens;
                // otherwise the custom picker opens, which also returns through 7001.
                if(!Servers.sharedInstance().isUCWORKSCloud && !Config.sharedInstance().enableUseAllOption)
                    CmmAndUtil.startPhotoGallery(this, 7001);
                else {
                    intent = new Intent(ChatViewActivity.this, PhotoPickerCustomActivity.class);
                    intent.putExtra("Type", "PHOTOS");
                    startActivityForResult(intent, 7001);
                }
                break;
            case 1: // 카메라
                CmmAndUtil.startCameraPhoto(this, 6001);

                break;
            case 2: // 동영상
                // Both video actions do nothing when movie transfer is disabled.
                if (Config.sharedInstance().disableMovieTransfer) return;
                if(!Servers.sharedInstance().isUCWORKSCloud && !Config.sharedInstance().enableUseAllOption)
                    CmmAndUtil.startMovieGallery(this, 7003);
                else {
                    intent = new Intent(ChatViewActivity.this, PhotoPickerCustomActivity.class);
                    intent.putExtra("Type", "VIDEOS");
                    startActivityForResult(intent, 7001);
                }
                break;
            case 3: // 캠코더
                if (Config.sharedInstance().disableMovieTransfer) return;
                CmmAndUtil.startCameraVideo(this, 6003);
                break;
            case 4: // 파일

                // The same split for files: the chooser dialog hands its paths to a FileCopyTask,
                // and the other path uses ACTION_OPEN_DOCUMENT, which returns through 8005.
                if(!Servers.sharedInstance().isUCWORKSCloud && !Config.sharedInstance().enableUseAllOption) {

                    DialogSelectionListener callback = new DialogSelectionListener() {
                        @Override
                        public void onSelectedFilePaths(String[] files) {
                            if (files == null || files.length == 0) {
                                RoundDialog.showDialog(ChatViewActivity.this, null, getString(R.string.sen083), null, null, null, 0, true);
                                return;
                            }
                            new FileCopyTask().execute(files);
                        }
                    };

                    CmmAndUtil.startFileChooser(this, callback);
                }else{
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");


                    startActivityForResult(intent, 8005);
                }



                break;
            case 5:
                ActivityStack.getInstance().startActivityWithExtra(this, AddUserActivity.class, "ADDING_USERS", chatRoom.getChatBuddyList());
                break;
            case 6: // 통화
                showCallMenu();
                break;

            case 7:
                ChannelFragment fragment = new ChannelFragment();
                fragment.fromChatroom = true;

                String story = "";
                // The poll URL is built only for the GET method; for any other method story stays
                // empty.
                if(loginUser.getRuleFuncPoll1HttpMethod().equals("GET")){
                    story = loginUser.getBuddyVo().parseUrlForPoll(loginUser.getRuleFuncPoll1Url(), chatRoom);
                }

                String logMsg = "설문 작성 url -> " + loginUser.getBuddyVo().parseUrlForPoll
                        (loginUser.getRuleFuncPoll1Url(), chatRoom);
                // Under the channel-browser rule the URL opens outside the app; otherwise it opens
                // in a ChannelFragment posted as type 13.
                if(loginUser.getRuleUser118ChannelBrowser()) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(story));
                    this.startActivity(intent2);
                } else {
                    fragment.channelUrl = story;
                    fragment.title = getString(R.string.lb179);
                    ChatViewEvent event = new ChatViewEvent(13);
                    event.data = fragment;
                    // The room view opens the channel fragment carried in data.
                    EventBus.getDefault().post(event); // fragment push
                }
                break;
            case 8:
                showConferenceMenu();
                break;

            case 9:
                sendRemoteControlRequest();
                break;
            case 10: {
                RoundDialog.showInputDialog(this, getString(R.string.videoMeeting_makeRoom)
                        , getString(R.string.videoMeeting_title), new RoundDialog.InputDialogCallback() {
                            @Override
                            public void onPositiveClicked(Dialog dialog, CharSequence s) {
                                if (s.toString().trim().length() > 0) {
                                    String roomTitle = s.toString().trim().replaceAll("\n", "");
                                    dialog.dismiss();
                                    startVideoMeeting(roomTitle);
                                } else {
                                    Toast.makeText(ChatViewActivity.this, getString(R.string.videoMeeting_RoomTitle_Check), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onNegativeClicked() {

                            }
                        }, 1, true, true);

                break;
            }
            case 11: {
                // isRuleURL42 gates the meeting, and the lookup result goes to
                // startVideoMeeting(JSONObject).
                if (LoginUserVO.sharedInstance().isRuleURL42()) {

                    ZoomApiClient.getInstance().request(this, new ZoomApiClient.Callback() {
                        @Override
                        public void onResponse(JSONObject result) {
                            startVideoMeeting(result);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.zoomApi_unKnownUser));
                        }
                    });
                } else
                    RoundDialog.showDialog(ChatViewActivity.this, getString(R.string.zoomApi_notStartMeeting));

                break;
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Posts type 11 with orientation 2 for landscape and 1 for portrait. Any other orientation
        // value posts nothing.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            ChatViewEvent event = new ChatViewEvent(11);
            event.orientation = 2;
            EventBus.getDefault().post(event);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            ChatViewEvent event2 = new ChatViewEvent(11);
            event2.orientation = 1;
            EventBus.getDefault().post(event2);

        }
    }



    /**
     * Builds the screen in this order: leave when there is no login buddy or current room;
     * register with EventBus; choose the layout; bind views and listeners; create the tree and put
     * its scroll view into swipeRefresh; set up the attach panel and emoticons; clear this room's
     * notification; reset the room's chats and request the first page; then enable optional
     * features. Registration comes before any request, so ChatViewEvent posts from then on reach
     * onMessage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
            finish();
            return;
        }

        // Rotation setting 2 locks landscape, 1 locks portrait, and any other value leaves
        // orientation unspecified.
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

        chatRoom = Chats.sharedInstance().getCurrentChatMst();
        if (chatRoom == null) {
            finish();
            return;
        }

        loginUser = LoginUserVO.sharedInstance();
        prefs = this.getApplicationContext().getSharedPreferences("1", MODE_PRIVATE);
        // Draft storage uses the room key as its preference key, so each room keeps its own unsent
        // text.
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

                        // With the keyboard up, the keyboard is hidden first and the room is left
                        // 600 ms later, from a Timer thread.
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
        attachLayout = (RelativeLayout) findViewById(R.id.bottomMenu);
        titleView = (TextView) findViewById(R.id.title);
        groupCountView = (TextView) findViewById(R.id.groupCount);
        inputEdit = (EditText) findViewById(R.id.inputChat);
        emoticonDisplayLayout = (RelativeLayout) findViewById(R.id.emoticonDisplayLayout);
        notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
        menuIcon = (MaterialIconView) findViewById(R.id.btnScrollDown);
        closeEmoticonButton = (MaterialIconView) findViewById(R.id.btnCloseEmoticonDisplay);
        LinearLayout inputChatLayout = (LinearLayout) findViewById(R.id.inputChatLayout);
        inputBarLayout = findViewById(R.id.inputBarLayout);

        // Rooms flagged by checkLeakChatRoom and users without the call-chat rule get no input
        // bar. Type 4 rooms also hide it and move the scroll-down button to the bottom.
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
                if (bottom != oldBottom) {
                    // bottom is the input bar's bottom edge within its parent, used as the list's
                    // base bottom margin.
                    bottomMarginPx = bottom;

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
                    // While at the bottom, a change in the input bar's size keeps the newest
                    // message in view.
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

        // With the enter-key setting, the field is single-line and both the keyboard's send action
        // and an Enter key release send. Focus returns to the field 800 ms after Enter.
        if (Config.sharedInstance().getChatEnterKey(this) == true) {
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

        // rootNode is the parent of every chat node. The tree's scroll view becomes the only list
        // inside swipeRefresh.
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
        // A 10-pixel pull starts a refresh.
        swipeRefresh.setDistanceToTriggerSync(10);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 채팅 로컬 저장 및 검색 사용 시 이전 메시지 로드
                boolean enableLCCS30 = Config.sharedInstance().enableLocalDBForChat || Config.sharedInstance().enableSearchChat;
                if (enableLCCS30) {
                    loadOlderChats(chatRoom);
                } else {
                    // Without local storage, a server fetch is posted unless fetchMaxPageNo is 1,
                    // in which case the spinner stops and sen091 is shown.
                    if (chatRoom.getFetchMaxPageNo() != 1) {
                        PresentationTask.Event event = new PresentationTask.Event(21);
                        event.param1 = chatRoom;
                        PresentationTask.getInstance().postEvent(event);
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
                // Layout changes keep the view at the bottom when it was there, except in search
                // mode.
                if (!exitRequested && scrollView.isBottom()) {
                    scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
                }
            }
        });

        // A background starting with # is read as a color; any other value is a file path.
        if (Config.sharedInstance().background != null) {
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

        // Tapping the new-message banner, or the scroll-down button, hides the banner and posts
        // type 8, which scrolls to the bottom.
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

        // The scroll-down button shows whenever the view is not at the bottom, and the end of a
        // scroll also hides the banner.
        scrollView.setOnScrollListener(new VerticalScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int i, int i1, int i2, int i3) {

                if (scrollView.isBottom()) {
                    menuIcon.setVisibility(View.INVISIBLE);
                } else {
                    menuIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollEnded() {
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


        if (LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventUpload()) {
            sendIcon.setVisibility(View.GONE);  // 추가정보 아이콘 숨기기
        } else {
            // The plus icon opens the panel on the menu page, switches from emoticons to the menu
            // when the panel is open, and closes the panel when the menu already shows. It also
            // hides a large emoticon preview.
            sendIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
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

        // The emoticon icon mirrors this: it opens the panel on the emoticon page, switches from
        // the menu to emoticons, and closes the panel when emoticons already show.
        attachButtonIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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

        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Keyboard detection: a height below the first measured one means the keyboard is
                // up, and the attach panel is closed the first time that is seen. An equal or
                // larger height marks the keyboard as down.
                int currentHeight = headerLayout.getHeight();
                int currentWidth = headerLayout.getWidth();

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
            ChatListFragment.ChatEvent event = new ChatListFragment.ChatEvent(20);
            event.data1 = this;
            EventBus.getDefault().post(event);
        }

        setupAttachLayout();

        // With no tab_ asset folders, the emoticon button is hidden and no tabs are built.
        emoticonNames = listAssetFolders("tab_");
        if (emoticonNames.size() > 0) {
            emoticonFiles = listEmoticonFiles(emoticonNames);
            setupEmoticonTabs();
        } else
            attachButtonIcon.setVisibility(View.GONE);

        // Notification 에서 채팅방 진입시 알림 지우기
        if (chatRoom != null) {
            // A stored notification id above 0 for this room is cancelled on entry.
            int notificationID = Config.sharedInstance().getChatNotificationId(this, chatRoom.getChatRoomKey());
            if (notificationID > 0) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationID);
            }

        }

        if (chatRoom != null) {
            String destName = chatRoom.getDestNameForChat(LoginUserVO.sharedInstance().getUserId());

            refreshTitle();

            // The room's chat list is emptied and paging reset (fetchMaxPageNo -1, total 0) before
            // the first request, so the tree is built again from scratch.
            if (chatRoom.getChatDataList() == null) {
                chatRoom.createChatDataList();
            } else
                chatRoom.getChatDataList().clear();

            chatRoom.setFetchMaxPageNo(-1);
            chatRoom.setTotalChatCount(0);


            boolean enableLCCS30 = Config.sharedInstance().enableLocalDBForChat || Config.sharedInstance().enableSearchChat;

            // With local storage or search on, up to 30 stored chats older than the current GMT
            // time are read first. The fetch is then still enqueued, with param2 and total set. Both
            // branches show the loading dialog before enqueueing.
            if (enableLCCS30) {
                chatList = new ArrayList<>();
                localChatList = new ArrayList<>();
                localChatList = ChatDatabase.sharedInstance().getChatDataList(chatRoom,
                        DateUtil.getTimeMilisecondGmt(), 30);

                progressDialog = RoundDialog.showLoadingDialog(this, null, getString(R.string.sen001));
                PresentationTask.Event event = new PresentationTask.Event(21);
                event.param1 = chatRoom;
                event.param2 = "9999999999999999";
                event.total = true;
                PresentationTask.getInstance().postEvent(event);
            } else {
                progressDialog = RoundDialog.showLoadingDialog(this, null, getString(R.string.sen001));
                PresentationTask.Event event = new PresentationTask.Event(21);
                event.param1 = chatRoom;
                PresentationTask.getInstance().postEvent(event);
            }
        }

        // Applies the room's state to the input controls, then sends any chat handed over by a
        // share.
        refreshChatState();
        sendSharedChat();

        ActivityStack.getInstance().addActivity(this);

        if (Config.sharedInstance().isConferenceCallActivated && chatRoom.getChatRoomType() != 1) {
            ConferenceParticipantApi client = SipApiClient.getRetrofit(getApplicationContext()).create(ConferenceParticipantApi.class);
        }
        if (Servers.sharedInstance().isKSM) {
            SecurityHelper.apply(this);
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
    @Override
    public void onDestroy() {
        if (requestQueue != null && chatRoom != null) {
            requestQueue.cancelAll(chatRoom.getChatRoomKey());
        }
        if (pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer = null;
        }
        // The receiver is registered only under the URL40 rule, so it is unregistered under the
        // same rule; a failure is only logged.
        if (LoginUserVO.sharedInstance().isRuleURL40Twigfarm() && downloadReceiver != null) {
            try {
                unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ActivityStack.getInstance().removeActivity(this);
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
     * Handles every ChatViewEvent on the main thread. Each branch returns when it is done, and
     * exceptions from casts or missing fields are caught and logged. index is scratch space shared
     * by the branches that look up a chat or a string.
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
                    if (event.files != null) {
                        int count = event.files.size();
                        if (count > 0) {
                            // The whole list is kept. Its first path is sent now and removed, and
                            // each type 36 then sends one more. For example, three paths send one
                            // here and two through two later type 36 events.
                            this.pendingTexts = event.files;
                            this.cachedBitmap = event.bitmap;
                            String filePath = this.pendingTexts.get(index);
                            sendFile(filePath, event.bitmap);
                            // Each sent file is also copied to the picture directory.
                            FileUtil.copyToPictureDirectory(getApplicationContext(), filePath);
                            this.pendingTexts.remove(index);
                            return;
                        }
                        return;
                    }
                    return;
                case 4:
                    if (!(event.data == null || event.file == null)) {
                        TreeNode treeNode = (TreeNode) event.data;
                        FileVO fvo = event.file;
                        ((ChatMessageViewHolder) treeNode.getViewHolder()).updateFileProgress(fvo, event.percent);
                        return;
                    }
                    return;
                case 5:
                    // Type 5 registers the download receiver again.
                    resetDownloadReceiver();
                    return;
                case 6:
                    hideKeyboard();
                    return;
                case 7:
                    // Type 7 closes the attach panel.
                    hideAttachPanel(600);
                    return;
                case 8:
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
                        // 130 is View.FOCUS_DOWN, so this scrolls to the bottom.
                        this.scrollView.fullScroll(130);
                        return;
                    }
                case 9:
                    // Type 9 scrolls to the bottom only when the user has not scrolled up a short
                    // way.
                    if (!this.scrollView.isScrollUpShortly()) {
                        EventBus.getDefault().post(new ChatViewEvent(8));
                        return;
                    }
                    return;
                case 10:
                    ChatEvent ce = new ChatEvent(14);
                    ce.data1 = event.buddyList;
                    ce.data2 = this.chatRoom;
                    EventBus.getDefault().post(ce);
                    return;
                case 11:
                    // Only orientation 1 enables keyboard listening; any other value disables it.
                    this.keyboardListening = event.orientation == 1;
                    return;
                case 12:
                    if (event.data != null) {
                        TreeNode parent = (TreeNode) event.data;
                        // Type 12 opens the long-press menu for the node's chat.
                        onChatItemLongClick(parent, parent.getValue());
                        return;
                    }
                    return;
                case 13:
                    if (event.data != null && event.extra == null) {
                        showFragment((Fragment) event.data, true);
                        return;
                    }
                    return;
                case 14:
                    if (event.fragment != null) {
                        removeFragment(event.fragment, true);
                    }
                    // Fragment and payload are handled independently. A ChatVO in payload is
                    // forwarded as ChatEvent 4 even when there is no fragment to remove.
                    if (event.payload != null) {
                        new StringBuilder("DISMISS_FRAGMENT -> chatVO cmd -> ").append(((ChatVO) event.payload).getChatCmd());
                        ChatEvent ce2 = new ChatEvent(4);
                        ce2.data1 = event.payload;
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
                    if (event.data != null) {
                        clearBottomFragment();
                        return;
                    }
                    return;
                case 17:
                    leaveChatRoom();
                    return;
                case 18:
                    if (event.payload != null) {
                        // Type 18 keeps the room so that onDestroy posts ChatEvent 15 with it.
                        this.cachedChatRoom = (ChatMstVO) event.payload;
                        leaveChatRoom();
                        return;
                    }
                    return;
                case 20:
                    // Type 20 needs a node, a chat and at least one URL; the preview is fetched on
                    // a background task.
                    if (event.data != null && event.extra != null && event.urlList != null && event.urlList.size() > 0) {
                        new LinkPreviewTask((TreeNode) event.data, (ChatVO) event.extra)
                                .execute(new String[]{event.urlList.get(0)});
                    }
                    return;
                case 21:
                    if (event.payload != null) {
                        ArrayList<ChatVO> group = (ArrayList) event.payload;
                        if (group.size() > 0) {
                            for (ChatVO dto : group) {
                                // Each chat's data-list index is its tree child index, and that
                                // child's holder updates the unread count.
                                index = this.chatRoom.getChatDataList().indexOf(dto);
                                ((ChatMessageViewHolder) this.rootNode.getChild(index).getViewHolder()).updateUnreadCount(dto);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                case 22:
                    // Result 0 shows the unread members. Any other result only shows the sen040 dialog.
                    if ((Integer) event.result == 0) {
                        showMemberList(event.unreadUsers);
                        return;
                    }
                    RoundDialog.showDialog(this, null, getString(com.belrolia.uca.R.string.sen040), null, null, null, 0, true);
                    return;
                case 23:
                    refreshChatState();
                    return;
                case 24:
                    if (event.data != null) {
                        // The keyboard is hidden through a type 6 event before the gallery opens
                        // at the tapped image.
                        EventBus.getDefault().post(new ChatViewEvent(6));
                        this.chatAdapter.openGalleryAt(this, (ChatVO) event.data);
                    }
                    return;
                case 25:
                    if (event.data != null) {
                        // Type 25 updates a file's progress. When equals does not find the chat,
                        // the newest chat with the same line key is used. A stored state of 3 is
                        // reset to 1 and the holder rebinds the left file view before progress is
                        // shown.
                        ChatVO chatVO = (ChatVO) event.data;
                        ArrayList<ChatVO> list = this.chatRoom.getChatDataList();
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
                        if (treeNode2 != null) {
                            if (chatVO.getFileTransState() == 3) {
                                chatVO.setFileTransState(1);
                                ((ChatMessageViewHolder) treeNode2.getViewHolder()).bindLeftFile();
                            }
                            ((ChatMessageViewHolder) treeNode2.getViewHolder()).updateProgress(chatVO, event.percent);
                            return;
                        }
                        return;
                    }
                    return;
                case 26:
                    // Type 26 turns the send button back on.
                    this.sendButton.setEnabled(true);
                    return;
                case 27:
                    RoundDialog.showDialog(this, null, getString(com.belrolia.uca.R.string.sen064), null, null, null, 0, true);
                    return;
                case 28:
                    if (event.buddies != null && event.chat != null) {
                        ChatEvent ce3 = new ChatEvent(35);
                        ce3.data1 = event.buddies;
                        ce3.data2 = event.chat;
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
                        // Type 31 sends the pending chat: a text chat through event 22 with the
                        // room, a file chat through event 26 with arg1 0.
                        ChatVO sendChat = this.chatRoom.createSendChatVOFromChatVO(LoginUserVO.sharedInstance(), pendingChat);
                        PresentationTask.Event sendEvent;
                        if (sendChat.getFileVo() == null) {
                            sendEvent = new PresentationTask.Event(22);
                            sendEvent.param1 = this.chatRoom;
                            sendEvent.param2 = sendChat;
                        } else {
                            sendEvent = new PresentationTask.Event(26);
                            sendEvent.arg1 = 0;
                            sendEvent.param1 = sendChat;
                        }
                        PresentationTask.getInstance().postEvent(sendEvent);
                    }
                    return;
                case 32:
                    if (event.payload != null) {
                        ArrayList<ChatVO> chatItems = (ArrayList) event.payload;
                        // Type 32 rebinds each listed chat that is found in the data list.
                        for (ChatVO dto2 : chatItems) {
                            int index2 = this.chatRoom.getChatDataList().indexOf(dto2);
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
                    // Type 33 fetches another page unless fetchMaxPageNo is 1.
                    if (this.chatRoom.getFetchMaxPageNo() != 1) {
                        PresentationTask.Event event2 = new PresentationTask.Event(21);
                        event2.param1 = this.chatRoom;
                        PresentationTask.getInstance().postEvent(event2);
                        return;
                    }
                    Toast.makeText(this, getString(com.belrolia.uca.R.string.sen091), 0).show();
                    return;
                case 34:
                    if (event.data != null) {
                        ChannelFragment channelFragment = new ChannelFragment();
                        // Type 34 builds a poll URL from event.data and opens it outside the app
                        // under the channel-browser rule, or in a ChannelFragment posted as type
                        // 13.
                        String url = this.loginUser.getBuddyVo().parseUrlForPoll((String) event.data, this.chatRoom);
                        new StringBuilder("chatview -> HANDLE_POLL_ACTION -> url -> ").append(url);
                        if (this.loginUser.getRuleUser118ChannelBrowser()) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        } else {
                            channelFragment.channelUrl = url;
                            ChatViewEvent cevt = new ChatViewEvent(13);
                            cevt.data = channelFragment;
                            channelFragment.title = getString(com.belrolia.uca.R.string.lb179);
                            channelFragment.fromChatroom = true;
                            EventBus.getDefault().post(cevt);
                        }
                        new StringBuilder("chatroom -> HANDLE_POLL_ACTION -> parsed url: ").append(url);
                        return;
                    }
                    return;
                case 35:
                    if (event.data != null) {
                        final ChatVO chatVo = (ChatVO) event.data;
                        // Type 35 asks before forwarding the chat's sender through
                        // sendChatToBuddy. On yes, the TextView in extra is hidden; 8 is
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
                    // Type 36 sends the next queued file with the cached thumbnail.
                    if (!(this.pendingTexts == null || this.pendingTexts.size() <= 0 || this.pendingTexts == null)) {
                        sendFile(this.pendingTexts.get(0), this.cachedBitmap);
                        this.pendingTexts.remove(0);
                        return;
                    }
                    return;
                case 37:
                    // Type 37 with text shows the block notice for "chat" (index 0) or "note"
                    // (index 1); any other message shows nothing. Each hash case also checks
                    // equals, so only the exact strings match.
                    if (event.message != null && !CmmStringUtil.nullCheck(event.text, "").isEmpty()) {
                        String str = event.message;
                        char c = 65535;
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
                        event22.param1 = this.chatRoom;
                        event22.param2 = this.currentChat;
                        PresentationTask.getInstance().postEvent(event22);
                        PresentationTask.getInstance().cacheChat(this.currentChat);
                        this.inputEdit.setText("");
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
                    // Type 38 opens a document view fragment by posting type 13.
                    DocumentWebViewFragment dvf = new DocumentWebViewFragment();
                    dvf.filePath = event.viewUrl;
                    dvf.fid = event.fileData;
                    dvf.hideToolbar = true;
                    dvf.skipTitle = false;
                    ChatViewEvent fragmentEvent = new ChatViewEvent(13);
                    fragmentEvent.data = dvf;
                    EventBus.getDefault().post(fragmentEvent);
                    return;
                case 39:
                    RoundDialog.showDialog(this, null, getString(com.belrolia.uca.R.string.sen086), null, null, null, 0, true);
                    return;
                case 40:
                    // Type 40 removes the current content fragment.
                    removeFragment(this.contentFragment, true);
                    return;
                case 41:
                    // Type 41 starts the remote-control plug-in only after this screen has sent a
                    // request.
                    if (this.commandSent) {
                        startRemoteControl();
                        return;
                    }
                    return;
                case 42:
                    if (event.fileVo != null) {
                        // Both the file and the history list are required; otherwise the event is
                        // ignored.
                        if (event.historyList == null) {
                            return;
                        }
                    } else {
                        return;
                    }
                    // Type 42 checks the translation history of the file.
                    handleTranslateHistory(event.fileVo, event.historyList);
                    return;
                case 43:
                    if (event.result != null) {
                        showTranslateRequestResult((String) event.result, event.fileVo);
                        return;
                    }
                    return;
                case 44:
                    if (event.extraText != null && event.file != null) {
                        updateFileTranslation(event.extraText, event.file);
                        return;
                    }
                    return;
                case 45:
                    if (event.fileVo != null) {
                        // Type 45 downloads the translated file.
                        downloadTranslatedFile(event.fileVo.getTFilePath(), event.fileVo.getTarget_lang(), event.fileVo.getFileName());
                        return;
                    }
                    return;
                case 46:
                    // Type 46 starts a video meeting with an empty message.
                    startVideoMeeting("");
                    return;
                case 47:
                    if (event.meetingKey != null && event.meetingTitle != null) {
                        openVideoMeetingUrl(event.meetingKey, event.meetingTitle);
                    }
                    return;
                case 48:
                    if (event.meetingKey != null && event.meetingTitle != null) {
                        openVideoMeetingUrl(event.meetingKey, event.meetingTitle);
                    }
                case 49:
                    if (event.meetingUrl != null) {
                        openUrlInChrome(event.meetingUrl);
                    }
                case 50:
                    // Type 50 needs both result and resultLang.
                    if (!(event.result == null || event.resultLang == null)) {
                        sendChatAfterReset((String) event.result, event.resultLang);
                        return;
                    }
                    return;
                case 51:
                    showTranslateTextError();
                    return;
                case 52:
                    if (event.text != null) {
                        updateTranslateActivated(event.text);
                        return;
                    }
                    return;
                case 53:
                    // Type 53 ignores events with no room key or an index of -1.
                    if (!(event.date == null || event.index == -1)) {
                        updateTranslateToggle(event.content, event.date, event.index);
                        return;
                    }
                    return;
                case 54:
                    // Type 54 runs the search again. The handler already runs on the main thread,
                    // so runOnUiThread runs it at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChatViewActivity.this.searchInChats(event.localFlag);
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
                                // A fetched chat whose line key equals the last entry of
                                // localChatList marks where the server pages meet the stored ones.
                                if (vo.getChatLineKey().equals(this.localChatList.get(this.localChatList.size() - 1).getChatLineKey())) {
                                    hasOverlap = true;
                                }
                            }
                        }
                        this.chatList.addAll(0, moreChats);
                    }
                    ChatEvent chatEvent;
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
                        pageEvent.param1 = this.chatRoom;
                        pageEvent.param2 = event.chatList.get(0).getChatLineKey();
                        pageEvent.total = true;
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
                    // Type 100 posts a chat with gubun 1026 through event 67 and then leaves the
                    // room.
                    ChatVO chatvo = new ChatVO();
                    chatvo.setChatGubun(1026);
                    PresentationTask.Event ev = new PresentationTask.Event(67);
                    ev.param1 = this.chatRoom;
                    ev.param2 = chatvo;
                    PresentationTask.getInstance().postEvent(ev);
                    leaveChatRoom();
                    return;
                case 9998:
                    // Types 9998 and 9999 call setInputEnabled with true and false.
                    setInputEnabled(true);
                    return;
                case 9999:
                    setInputEnabled(false);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Sets the title. Type 4 rooms show the entry names, and a custom title marker shows the text
	 * after its last occurrence. Other rooms show the names, lb430 when there are more than two
	 * members, or the other member's name. Group rooms (types 2 and 3) also show the member count,
	 * in parentheses with the old title bar.
	 */
	public void refreshTitle() {
		try {
			if (chatRoom.getChatRoomType() == 4) {
				titleView.setText(chatRoom.getEntryUserNames());
			} else if (chatRoom.getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE")) {
				// Keep only the text after the last "BELROLIA_CHAT_ROOM_TITLE" marker, so a repeated
				// marker still leaves just the custom title.
				String title = chatRoom.getEntryUserNames().substring(
						chatRoom.getEntryUserNames().lastIndexOf("BELROLIA_CHAT_ROOM_TITLE") + "BELROLIA_CHAT_ROOM_TITLE".length(),
						chatRoom.getEntryUserNames().length());
				// Character code 20 is removed from the title, and the text is trimmed either way.
				if (title.contains(Character.toString((char) 20))) {
					title = title.trim();
					titleView.setText(title.replaceAll(Character.toString((char) 20), ""));
				} else {
					title = title.trim();
					titleView.setText(title);
				}
			} else {
				if (chatRoom.getEntryUserNames() != null && chatRoom.getEntryUserNames().length() > 0) {
					if (chatRoom.getChatBuddyListSize() > 2) {
						titleView.setText(getString(R.string.lb430));
					} else {
						titleView.setText(chatRoom.getEntryUserNames());
					}
				} else {
					// With no entry names, a room of only the login user shows that user's name. A
					// two-person room shows whichever of the first two buddies is not the login
					// user, compared by name.
					if (chatRoom.isOnlyMyChatRoom(LoginUserVO.sharedInstance().getUserId())) {
						titleView.setText(LoginUserVO.sharedInstance().buddyVo.getUserName());
					} else {
						if (chatRoom.getChatBuddyListSize() > 2) {
							titleView.setText(getString(R.string.lb430));
						} else {
							if (LoginUserVO.sharedInstance().buddyVo.getUserName().equals(((BuddyVO) chatRoom.getChatBuddyList().get(0)).getUserName())) {
								titleView.setText(((BuddyVO) chatRoom.getChatBuddyList().get(1)).getUserName());
							} else {
								titleView.setText(((BuddyVO) chatRoom.getChatBuddyList().get(0)).getUserName());
							}
						}
					}
				}
			}

			if ((chatRoom.getChatRoomType() == 2 || chatRoom.getChatRoomType() == 3)
					&& chatRoom.getChatBuddyListSize() > 0) {
				groupCountView.setVisibility(View.VISIBLE);
				if (Config.sharedInstance().enableNewTitleBar) {
					groupCountView.setText(String.format("%d", chatRoom.getChatBuddyListSize()));
				} else {
					groupCountView.setText(String.format("(%d)", chatRoom.getChatBuddyListSize()));
				}
			} else {
				groupCountView.setVisibility(View.GONE);
				groupCountView.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//첨부파트 히든
	public void hideAttachPanel(int animation) {
		// Does nothing when the panel is already closed. Otherwise it closes it at once and
		// restores the base margin and the plus icon.
		if (!attachHidden) {
			return;
		}

		// Stops any animation running on the panel before hiding it.
		attachLayout.clearAnimation();
		attachHidden = false;
		attachLayout.setVisibility(View.GONE);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams();
		params.bottomMargin = bottomMarginPx;
		swipeRefresh.requestLayout();
		sendIcon.setImageDrawable(MaterialDrawableBuilder.with(this).setIcon(MaterialDrawableBuilder.IconValue.PLUS).setColor(Color.parseColor("#BDBDBD")).build());

	}

	/**
	 * 첨부레이어 레이아웃 설정
	 */
	public void setupAttachLayout() {
		// Starts with the panel closed and sized to 200 dp. The list margin adds the same 200 dp
		// whenever the panel opens.
		attachHidden = false;
		attachHeight = CmmAndUtil.dpToPx(200, getResources());
		ViewGroup.LayoutParams params = attachLayout.getLayoutParams();
		params.height = attachHeight;
		attachLayout.requestLayout();
		attachLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/**
	 * After a camera permission is granted, opens the camera again for the request that asked: a
	 * photo for 6001, a video for 6003.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 6001:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];

					if (permission.equals(Manifest.permission.CAMERA)) {
						if (grantResult == PackageManager.PERMISSION_GRANTED) {
							CmmAndUtil.startCameraPhoto(this, 6001);
						}
					}
				}
				break;

			case 6003:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];

					if (permission.equals(Manifest.permission.CAMERA)) {
						if (grantResult == PackageManager.PERMISSION_GRANTED) {
							CmmAndUtil.startCameraVideo(this, 6003);
						}
					}
				}
				break;
		}
	}

	/**
	 * Restores this room's draft HTML and puts the cursor at the end. Drafts with tab_ emoticons
	 * use the asset image getter, and others use CmmImageGetter at 18 dp. It also registers the
	 * download receiver under the URL40 rule and, when coming back from background, reports the
	 * foreground state; otherwise it cancels the pending background timer.
	 */
	@Override
	public void onResume() {
		String savedHtml = prefs.getString(GlobalValues.roomKey, null);
		if (savedHtml != null) {
			boolean result = savedHtml.contains("<img src=\"tab_");
			try {
				if (result) {
					// The paragraph markup added by Html.toHtml is stripped first. For example, <p
					// dir="ltr">hi<br> with line breaks and </p> becomes hi<br> before parsing.
					inputEdit.setText(Html.fromHtml(savedHtml.replace("<p dir=\"ltr\">", "").replace("<br>\n", "<br>").replace("</p>\n", ""), imageGetter, null));
					inputEdit.setSelection(inputEdit.getText().length());
				} else {
					inputEdit.setText(Html.fromHtml(
							savedHtml.replace("<p dir=\"ltr\">", "").replace("<br>\n", "<br>").replace("</p>\n", ""),
							CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18, getResources()),
									CmmAndUtil.dpToPx(18, getResources())), null));
					inputEdit.setSelection(inputEdit.getText().length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (LoginUserVO.sharedInstance().isRuleURL40Twigfarm()) {
			IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			registerReceiver(downloadReceiver, intentFilter);
		}
		ActivityStack.getInstance().setChatActive(false);
		if (ActivityStack.getInstance().isInBackground()) {
			ActivityStack.getInstance().sendForegroundState(this);
		} else {
			if (pauseTimer != null) {
				pauseTimer.cancel();
				pauseTimer = null;
			}
		}
		super.onResume();
	}

	/**
	 * 링크의 Open Graph 정보를 가져와 미리보기를 갱신
	 */
	public class LinkPreviewTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Fetches a linked page with Jsoup on a background task and reads its og:url, og:image,
		 * og:description and og:title meta tags. On success the node's holder shows the preview,
		 * and the node is rebound with the chat.
		 */
		private TreeNode treeNode;
		private ChatVO chatVo;
		private String linkUrl = null;
		private String imageUrl = null;
		private String linkTitle = null;
		private String linkDescription = null;

		public LinkPreviewTask(TreeNode treeNode, ChatVO chatVo) {
			this.treeNode = treeNode;
			this.chatVo = chatVo;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String url = params[0];
			Document doc;
			try {
				doc = Jsoup.connect(url).get();
				Elements ogTags = doc.select("meta[property^=og:]");
				// A page without og tags counts as a failure and leaves the node unchanged.
				if (ogTags.size() <= 0) {
					return new Boolean(false);
				}
				for (int i = 0; i < ogTags.size(); i++) {
					Element tag = ogTags.get(i);
					String property = tag.attr("property");
					if ("og:url".equals(property)){
						linkUrl = tag.attr("content");
					}else if ("og:image".equals(property)) {
						imageUrl = tag.attr("content");
						if (imageUrl.startsWith("//")) {
							imageUrl = "http:".concat(imageUrl);
						}
					} else if ("og:description".equals(property)) {
						linkDescription = tag.attr("content");
					} else if ("og:title".equals(property)) {
						linkTitle = tag.attr("content");
					}
				}
				return new Boolean(true);
			} catch (Exception e) {
				e.printStackTrace();
				return new Boolean(false);
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				((ChatMessageViewHolder) treeNode.getViewHolder()).bindOpenGraph(linkTitle, imageUrl, linkDescription, linkUrl);
				treeNode.setValue(chatVo);
				treeNode.reloadData();
			}
		}
	}

	/**
	 * Runs once, on the first focus change: the list's bottom margin is set to the input bar's
	 * measured height, which exists only after layout.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (enableScrollBottom == true) {
			bottomMarginPx = inputBarLayout.getHeight();
			attachLayout.requestLayout();
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams();
			params.bottomMargin = bottomMarginPx;
			swipeRefresh.requestLayout();
			enableScrollBottom = false;
		}
	}

	/**
	 * Saves the input as HTML under this room's key, and leaves the room when a PIN code is
	 * enabled. Unless the pause comes from leaving by back, and while this is the top activity, it
	 * starts a 60-second timer that sends the background state if ActivityStack is not already in
	 * background.
	 */
	@Override
	public void onPause() {
		ActivityStack.getInstance().setChatActive(true);
		String inputText = Html.toHtml(inputEdit.getText());
		prefsEditor = prefs.edit();
		prefsEditor.putString(GlobalValues.roomKey, inputText);
		prefsEditor.apply();
		if (Config.sharedInstance().enablePincode) {
			leaveChatRoom();
			EventBus.getDefault().post(new MainActivity.MessageEvent(62));
		}
		if (loading) {
			loading = false;
		} else {
			if (ActivityStack.getInstance().isTopActivity(this)) {
				pauseTimer = new Timer();
				pauseTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (!ActivityStack.getInstance().isInBackground()) {
							ActivityStack.getInstance().sendBackgroundState(ChatViewActivity.this);
						}
						pauseTimer = null;
					}
				}, 60000);
			}
		}
		super.onPause();
	}

	/**
	 * Copies picked files for chat on a background task, with a loading dialog shown before and
	 * closed after, then posts their new paths as type 3, which sends them one by one. Only the
	 * first String array of the arguments is read.
	 */
	public class FileCopyTask extends AsyncTask<String[], Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(String[]... params) {
			String[] args = params[0];
			ArrayList<String> filePaths = new ArrayList<String>();

			for (String filePath : args) {
				File copied = FileUtil.fileCopyForChat(new File(filePath));
				filePaths.add(copied.getPath());
			}

			return filePaths;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			ChatViewEvent event = new ChatViewEvent(3);
			event.files = result;
			EventBus.getDefault().post(event);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = RoundDialog.showLoadingDialog(ChatViewActivity.this, null, getString(R.string.sen076));
		}
	}

	/**
	 * Loads up to 30 stored chats older than the oldest node and posts them as ChatEvent 2. When
	 * none are stored, it asks the server through event 21 for chats before the oldest node's line
	 * key. An empty tree does nothing. Always returns true.
	 */
	public boolean loadOlderChats(ChatMstVO chatMstVO) {
		if (rootNode.getChildren().size() > 0) {
			ChatVO chatVo = (ChatVO) rootNode.getChild(0).getValue();
			ArrayList<ChatVO> chatList = new ArrayList<ChatVO>();
			ChatDatabase db = ChatDatabase.sharedInstance();
			chatList = db.getChatDataList(chatRoom, chatVo.getChatGmtSendDate(), 30);
			try {
				if (chatList.size() > 0) {
					ChatListFragment.ChatEvent evt = new ChatListFragment.ChatEvent(2);
					evt.mode = 0;
					evt.count = chatList.size();
					evt.data1 = chatMstVO;
					evt.chatList = chatList;
					EventBus.getDefault().post(evt);
				} else {
					PresentationTask.Event evt = new PresentationTask.Event(21);
					evt.param1 = chatRoom;
					evt.param2 = chatVo.getChatLineKey();
					PresentationTask.getInstance().postEvent(evt);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Updates the node for vo, found by equals or else by line key from the newest end; a line-key
	 * match also copies the offline flag onto the stored chat. An unknown chat is appended to the
	 * list and the tree. The title is refreshed afterwards.
	 */
	public void updateChat(final ChatVO vo) {
		if (chatRoom.getChatDataList() == null)
			return;
		int idx = chatRoom.getChatDataList().indexOf(vo);

		if (idx < 0) {
			boolean found = false;
			ArrayList<ChatVO> chatList = chatRoom.getChatDataList();
			for (int i = chatList.size() - 1; i >= 0; i--) {
				ChatVO item = chatList.get(i);
				if (item.getChatLineKey().equals(vo.getChatLineKey())) {
					item.setOffline(vo.getOffline());
					TreeNode node = rootNode.getChild(i);
					node.setValue(vo);
					node.reloadData();
					found = true;
					break;
				}
			}
			if (!found) {
				chatList.add(vo);
				TreeNode node = new TreeNode(vo).setViewHolder(new ChatMessageViewHolder(this));
				treeView.addNode(rootNode, node);
			}
		} else {
			TreeNode node = rootNode.getChild(idx);
			node.setValue(vo);
			node.reloadData();
		}
		refreshTitle();
	}

	/**
	 * Posts ChatRoomEvent 0.
	 */
	public void postRefreshEvent() {
		EventBus.getDefault().post(new ChatRoomFragment.ChatRoomEvent(0));
	}

    /**
     * Registers the download-complete receiver again, dropping an earlier registration first. As
     * in onResume, this is done only under the Twigfarm rule.
     */
    private void resetDownloadReceiver() {
        if (LoginUserVO.sharedInstance().isRuleURL40Twigfarm()) {
            try {
                unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Scrolls the chat list to its last message. Posted so it runs after new nodes are laid out.
     */
    public void scrollToBottom() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
