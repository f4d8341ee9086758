package com.belrolia.activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.o_2;

import com.android.volley.RequestQueue;
import com.brariro.HiRemotePlugIn;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.db.ChatDatabase;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.view.ChatMessageViewHolder;
import com.unnamed.b.atv.model.TreeNode;

import app.filetransfer.PresentationTask;
import app.translate.TranslateUtil;
import app.translate.model.TranslationStatus;
import app.chat.type.GlobalValues;
import app.util.emoji.EmojiUtil;
import lib.text.html.HtmlConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatViewActivity extends FragmentActivity implements View.OnClickListener{

    private static AssetManager assetManager;
    /**
     * One event class for many purposes. type picks the meaning, and which fields are filled
     * depends on that type.
     */
    public static class ChatViewEvent {
        public int type;
        public int arg;
        public Object payload;

        public Object extra;
        public FileVO file;
        public String title;
        public String message;

        public String url;
        public ArrayList<String> filePaths;
        public ArrayList<ChatVO> chatList;
        public String first;
        public String name;

        public String date;
        public String senderName;
        public String text;
        public boolean flag;
        public String content;

        public int index;
        public String location;
        public List<TranslationStatus> items;
        public String extraText;

        public ChatViewEvent(int type) {
            this.type = type;
        }
        public ChatViewEvent(int type, int arg) {
            this.type = type;
            this.arg = arg;
        }
    }

    public ChatMstVO chatRoom;
    private String chatRoomKey;
    private ArrayList<TreeNode> treeNodes;
    public static Toast toast;
    private AlbumController chatAdapter;
    private LoginUserVO loginUser;
    private TreeNode rootNode;

    private String searchText = "";
    private ChatUnreadUserFragment extraPanel;

    private Button sendButton;
    private RelativeLayout searchLayout;
    private MaterialIconView sendIcon;
    private MaterialIconView attachButtonIcon;
    private ConstraintLayout bottomBar;
    private DownloadManager downloadManager;
    private ProgressBar progressBar;
    private Button attachButton;
    private ChatVO currentChat;
    private RelativeLayout emoticonDisplayLayout;
    private ImageView backgroundImage;
    private boolean inputFocused = false;
    private Dialog progressDialog;
    private SharedPreferences prefs;
    private ChatRoomFragment chatInfoFragment;
    private SharedPreferences.Editor prefsEditor;
    private EditText inputEdit;
    private RequestQueue requestQueue;

    boolean panelVisible = false;

    private int searchIndex = 0;


    public interface FragmentCallback{
        public void onAction();
    }
    public class ChatPagerAdapter extends o_2 {
        int count = 0;

        public ChatPagerAdapter(FragmentManager fm, Context ctx, int count, ArrayList<String> emoticons) {
            super(fm);
            new ArrayList<>();
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Tabs are numbered from 1, so position 0 asks for tab 1.
            return EmoticonTabFragment.newInstance(position + 1); 
        }
    }


    /**
     * An empty query and a one-character query each show a dialog instead of searching. When
     * rootNode has no children there is nothing to search, and only the toast is shown.
     */
    private void searchChatMessages(String query){
        hideKeyboard();
        String trimmedText = CmmStringUtil.nullCheck(query.trim(), "");
        if (!trimmedText.isEmpty()) {
            if (query.trim().length() == 1){
                RoundDialog.showDialog(ChatViewActivity.this, null, getString(R.string.sen235), null, null, null, 0 , true);
            }else {
                if (rootNode.getChildren().size() > 0){
                    clearSearchResults();
                    showLoadingBar();
                    // Posting the search lets the loading bar shown just before it draw first.
                    // Loaded chats are searched first; older stored chats are paged in only when
                    // they hold no match.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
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

    private void sendChat() {
        // Exceptions are printed and swallowed, so a failed send leaves the input text in place.
        try {
            if (Servers.sharedInstance().isHanta || LoginUserVO.sharedInstance().getRuleComp50OfflineDontSendChat()) {
                if(!chatRoom.hasOnlineChatUser()) {
                    RoundDialog.showDialog(this, null, getString(R.string.sen046), null, null, null, 0 , true);
                    return;
                }
            }

            String chat = inputEdit.getText().toString().trim();

            // Emoji are filtered here for the emptiness check and again after HTML conversion,
            // because the converted result is what gets sent.
            if(!Config.sharedInstance().enableChatUnicodeEmoji){
                chat = EmojiUtil.filterEmoji(chat);
            }

            // A non-null chatRoomKey lets a message with empty text still go through.
            if (chat.equals("") && (chatRoomKey == null)){
                inputEdit.setText("");
                return;
            }

            String chatText = Html.toHtml(inputEdit.getText());
            // The rewriting is skipped whenever the HTML contains a link, so text with a URL keeps
            // its paragraph and image markup when it goes to the converter.
            if(!(chatText.contains("http://") || chatText.contains("https://"))) {
                chatText = chatText.replace("<p dir=\"ltr\">", "");
                chatText = chatText.replace("<br>\n", "<br>").replace("</p>\n", "<br><br>");
                // Order matters here: the paragraph tag is already gone, so only the image tags'
                // closing quote and bracket become "/". Example: <img src="tab_01/smile.png">
                // turns into "/tab_01/smile.png/", then "/smile.png/", then "/smile/".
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
                result = EmojiUtil.filterEmoji(result);
            }

            result = result.trim();

            // At this point an empty or blank chatRoomKey counts as missing, unlike the check
            // above, which only tests for null.
            if (result.equals("") && (chatRoomKey == null || chatRoomKey.equals(""))) {
                return;
            }

            // With translation enabled and the panel shown, non-empty text goes to
            // translateMessage instead of being sent. The input is not cleared on this path.
            if (Config.sharedInstance().enableTextTranslateChat && panelVisible
                    && !CmmStringUtil.nullCheck(result, "").isEmpty()) {
                translateMessage(result);
            }else{
                ChatVO chatVo = chatRoom.createSendChatVO(LoginUserVO.sharedInstance(), result, chatRoomKey);
                currentChat = chatVo;

                // chatRoomKey is cleared only after the ChatVO is built, so the key goes with this
                // one message.
                if (emoticonDisplayLayout.getVisibility() == View.VISIBLE) {
                    emoticonDisplayLayout.setVisibility(View.GONE);
                    chatRoomKey = null;
                }

                // On this path the chat is neither cached nor removed from the input box.
                if (loginUser.isRuleComp60CWallFilterSearch() && !chatRoom.isOnlyMyChatRoom(loginUser.getUserId())) {
                    PresentationTask.Event e = new PresentationTask.Event(74);
                    e.obj1 = "chat";
                    e.obj2 = chatVo.getChatCWallDestId();
                    PresentationTask.getInstance().dispatchEvent(e);
                } else {
                    PresentationTask.Event e;
                    // The event type depends only on whether the room already has a non-empty key.
                    if (chatRoom.getChatRoomKey() != null && !chatRoom.getChatRoomKey().equals("")) {
                        e = new PresentationTask.Event(67);
                    }else{
                        e = new PresentationTask.Event(69);
                    }
                    e.obj1 = chatRoom;
                    e.obj2 = chatVo;
                    PresentationTask.getInstance().dispatchEvent(e);

                    PresentationTask.getInstance().cacheChat(chatVo);

                    inputEdit.setText("");

                    // The stored room key is removed after the first send, so it applies only
                    // once.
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
     * Same steps as sendChat, but there is no translation branch and text is always sent. The
     * empty check runs before the signature is added, so a signature alone is never sent. Example:
     * "Hello" becomes "Hello\n\n\n(<label>)\n\n<signature>".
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
                chat = EmojiUtil.filterEmoji(chat);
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
                result = EmojiUtil.filterEmoji(result);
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
                e.obj1 = "chat";
                e.obj2 = chatVo.getChatCWallDestId();
                PresentationTask.getInstance().dispatchEvent(e);
            } else {
                PresentationTask.Event e;
                if (chatRoom.getChatRoomKey() != null && !chatRoom.getChatRoomKey().equals("")) {
                    e = new PresentationTask.Event(67);
                }else{
                    e = new PresentationTask.Event(69);
                }
                e.obj1 = chatRoom;
                e.obj2 = chatVo;
                PresentationTask.getInstance().dispatchEvent(e);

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
     * Putting an empty Fragment in the bottom container clears what it showed.
     */
    private void clearBottomFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.o(R.id.bottomLayout, new Fragment());
            transaction.h();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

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
                // Each array entry must read "label|code". split takes a regex, so the pipe is
                // escaped. An entry without "|" throws at lang[1]. With duplicate labels the map
                // keeps the last code.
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
                // The chosen code is saved as the default result language before the room
                // translation starts.
                Config.sharedInstance().setSaveTranslateResultLanguage(ChatViewActivity.this, languageMap.get(languageSpinner.getSelectedItem().toString()));
                String languageCode = languageMap.get(languageSpinner.getSelectedItem().toString());
                translateChatRoom(chatRoom.getChatRoomKey(), languageCode, 1);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Exceptions from the fragment transaction are printed and swallowed, and the panel stays as
     * it was.
     */
    private void showBottomFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.o(R.id.bottomLayout, fragment);
            transaction.h();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Builds the plug-in's JSON settings from the login rules. A JSONException stops the start,
     * and the exception is only printed.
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

    private void openChatRoomUrl(){
        hideKeyboard();
        LinkPreviewEvent linkEvent = new LinkPreviewEvent();
        linkEvent.url = LoginUserVO.sharedInstance().getRuleURL25URL() + "/view?roomkey=" + chatRoom.getChatRoomKey();
        linkEvent.hideToolbar = true;
        linkEvent.keepTitle = true;

        // Other parts of the app open the link by receiving this event from the EventBus.
        ChatViewEvent event = new ChatViewEvent(13);
        event.payload = linkEvent;

        EventBus.getDefault().post(event);
    }

    private void showRightMenu() {
        hideKeyboard();
        if (chatRoom != null){
            // The fragment is created once and reused, so chatRoom and chatAdapter are fixed at
            // the first call.
            if (chatInfoFragment == null) {
                chatInfoFragment = new ChatRoomFragment();
                chatInfoFragment.chatRoom = chatRoom;
                chatInfoFragment.albumController = chatAdapter;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left_alpha, R.anim.slide_out_right_alpha);
            transaction.o(R.id.rightMenuLayout, chatInfoFragment);
            transaction.h();
        }
    }

    /**
     * Requires rootNode to have at least one child, since child 0 is the starting point. Returns
     * true only when a batch holds a match; then all gathered chats, oldest first, go out in one
     * event.
     */
    private boolean loadPreviousChats(boolean localFlag){
        ArrayList<ChatVO> chatList = new ArrayList<ChatVO>();
        ArrayList<ChatVO> list;
        int MAX = 30;
        hasUnread = false;
        chatLoaded = false;
        // Loops until a batch holds a match or loadChatBatch sets hasUnread because history ran
        // out. Example: batches of 30, 30 and 12 with no match stop after the third, and nothing
        // is posted.
        while(!hasUnread){

            ChatVO chatVo = (ChatVO) rootNode.getChild(0).getValue();

            list = new ArrayList<ChatVO>();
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
     * Setting panelVisible routes later sendChat calls into translation.
     */
    private void enableTranslation(){
        bottomBar.setVisibility(View.VISIBLE);
        attachButton.setVisibility(View.GONE);
        panelVisible = true;
    }

    /**
     * Rebuilds treeNodes from the current room's chat list. Index i of that list is used as the
     * rootNode child index, so the tree children must match the list one to one. Only content kind
     * 1 is searched.
     */
    private boolean searchInChats(boolean scrollToResult) {
        boolean found = false;
        chatRoom = Chats.sharedInstance().getCurrentChatMst();

        // Keeps the previous result list so its size can be subtracted below.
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
                    // Example: 5 matches now and 3 kept from before gives index 5 - 3 - 1 = 1.
                    searchIndex = treeNodes.size() - restoredNodes.size() - 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            highlightSearchResult(searchIndex);
                        }
                    }, 1000);
                }else{
                    // Example: 4 matches gives index 3, the last match in list order.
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
     * Disables input and hides the attach and send controls. Nothing in this method brings them
     * back.
     */
    private void showUploadProgress() {
        inputEdit.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        attachButtonIcon.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        sendIcon.setVisibility(View.GONE);
    }

    /**
     * Shared by loadPreviousChats and loadChatBatch. hasUnread ends the paging loop and chatLoaded
     * is its result. Both are reset at the start of every load.
     */
    boolean hasUnread = false;
    boolean chatLoaded = false;

    /**
     * On the first call chatList is empty and the given list is used. On later calls the given
     * list is ignored and the 30 messages older than chatList's oldest entry are fetched instead,
     * so each call pages further back. Batches are prepended, so chatList keeps the older-first
     * order of earlier batches.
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
     * If the input had focus, event 30 is posted first. The current user's login id is dropped
     * first, so a list holding only that user opens nothing.
     */
    private void showMemberList(ArrayList<String> unreadChatUserList) {
        if (inputFocused == true) {
            EventBus.getDefault().post(new MainActivity.MyEvent(30));
        }
        unreadChatUserList.remove(LoginUserVO.sharedInstance().loginID);
        if (unreadChatUserList.size() > 0) {

            // The panel is created once, so the room and unread list from the first call stay in
            // place on later calls.
            if (extraPanel == null) {
                extraPanel = new ChatUnreadUserFragment();
                extraPanel.chatRoom = chatRoom;
                extraPanel.unreadUserIds = unreadChatUserList;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.o(R.id.rightMenuLayout, extraPanel);
            transaction.h();

        }
    }

    /**
     * Returns null when the asset can't be opened or decoded. assetManager must be set before this
     * is called.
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
     * If the file does not exist, nothing changes. Otherwise the background image is shown and the
     * title bar gets the primary colour.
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
}
