/*
 * Shows the signed-in user's chat rooms, with a search mode and a multi-select mode for leaving
 * rooms, and acts as the main EventBus subscriber for chat traffic. onCreateView loads the rooms
 * from ChatDatabase into the shared Chats list, binds the list to ChatRoomListAdapter and
 * registers for events; onDestroyView unregisters. onMessage dispatches each ChatEvent by
 * eventType: it updates the in-memory rooms and their chats, writes them to ChatDatabase, forwards
 * work to the open ChatViewActivity, and posts requests to PresentationTask. The open chat screen
 * is tracked through events 20 and 21, and isCurrentRoom compares against it. Chats that fail to
 * send are kept in offlineChats and in the database until a resend succeeds. Most handlers end by
 * posting ChatEvent 5, which redraws the list when no chat screen is open and updates the
 * empty-list view.
 */
package com.belrolia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnykov.fab.FloatingActionButton;
import com.belrolia.data.AlertVO;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatRoomManager;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Messages;
import com.belrolia.data.Servers;
import com.belrolia.db.ChatDatabase;
import com.belrolia.record.NSUnreadRecord;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.UCACryptlib;
import com.unnamed.b.atv.model.TreeNode;

import app.buddy.ChatRoomListAdapter;
import app.buddy.ChatSearchAdapter;
import app.filetransfer.PresentationTask;
import app.common.util.CollectionUtil;
import app.text.emoji.EmojiUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MainTabFragment.TabContent so the main tab host can forward tab scrolls (ignored
 * here) and its menu button (onMenuClicked2) to this list.
 */
public class ChatListFragment extends Fragment implements MainTabFragment.TabContent {

    private static final String TAG = ChatListFragment.class.getSimpleName();

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView chatListView;
    private ChatRoomListAdapter chatListAdapter;

    private FloatingActionButton addChatFab;
    private FloatingActionButton searchFab;
    private FloatingActionButton searchCloseFab;

    private RelativeLayout toolLayout;
    private LinearLayout searchViewLayout;

    private SearchView searchView;
    private RecyclerView searchResultView;
    private ChatSearchAdapter searchResultAdapter;

    private String searchQuery;
    private Button searchButton;
    private Button searchCancelButton;

    private Button okButton;
    private Button cancelButton;
    private TextView emptyView;

    /**
     * Taken from Chats at view creation and handed to the adapter; chatItemListener and the rename
     * result (case 27) turn adapter positions into rooms through this list, so it must hold the
     * same room order the adapter shows.
     */
    private ArrayList<ChatMstVO> chatMstList;
    /**
     * The rooms found by the last searchChats call; searchItemListener indexes into it by the
     * clicked position, so it must not change while the search results are showing.
     */
    private ArrayList<ChatMstVO> searchResults;

    /**
     * Static, so the mode outlives this fragment's view and is shared by every instance: 0 is
     * normal browsing, 1 shows checkboxes and the leave toolbar. chatItemListener and the close
     * and delete listeners branch on it, and getEditMode exposes it to other classes.
     */
    private static int editMode = 0;

    /**
     * These three singletons are assigned only at the end of onCreateView, so anything that reads
     * them, such as setEditMode(0) or the search and event handlers, depends on the view having
     * been created first.
     */
    private Chats chats;
    private Buddys buddys;
    private LoginUserVO loginUser;

    /**
     * The chat screen currently open, set by ChatEvent 20 and cleared by ChatEvent 21; while it is
     * non-null, case 5 skips redrawing the room list.
     */
    private ChatViewActivity currentChatView = null;
    /**
     * Room keys from push launches (case 26); checkFcmPushLaunch uses only the first key and
     * clears the rest.
     */
    private ArrayList<String> pendingRoomKeys = new ArrayList<>();
    /**
     * Chats marked offline in cases 3 and 7 (mode 6), held in memory so that the next full load of
     * their room (eventType 1) can merge them back in through mergeOfflineChats.
     */
    private ArrayList<ChatVO> offlineChats = new ArrayList<>();

    /**
     * Resends every chat stored as offline in the database: each one is attached to its in-memory
     * room and posted to PresentationTask as event 49 when its command is 15031, as event 48 when
     * it carries files, and as event 47 otherwise. A chat whose room isn't in Chats is skipped and
     * stays in the database. Runs for ChatEvents 22, 23 and 24, and 24 is posted at the end of
     * onCreateView.
     */
    private void sendOfflineChats() {
        // This local list shadows the field of the same name; the in-memory offline queue is not
        // read or changed here.
        ArrayList<ChatVO> offlineChats = ChatDatabase.sharedInstance().getOfflineChatDataList();
        if( offlineChats != null && offlineChats.size() > 0 ) {
            for(ChatVO chat : offlineChats) {
                // 메모리 채팅 정보 처리
                ChatMstVO chatMst = Chats.sharedInstance().getChatMst(chat);
                if( chatMst != null ) {
                    // The room is attached before posting, because event 49 carries only the chat,
                    // so its receiver can reach the room through the chat alone.
                    chat.setChatMstVO(chatMst);
                    // Presentation 채팅 정보 재전송 처리
                    if(chat.getChatCmd() == 15031) {
                        PresentationTask.Event event = new PresentationTask.Event(49);
                        event.param1 = chat;
                        PresentationTask.getInstance().postEvent(event);
                    } else if( chat.getFiles() != null && chat.getFiles().length() > 0 ) {
                        PresentationTask.Event event = new PresentationTask.Event(48);
                        event.param1 = chatMst;
                        event.param2 = chat;
                        event.param3 = chat.getFileVo();
                        PresentationTask.getInstance().postEvent(event);
                    } else {
                        // 일반 채팅 정보 재전송 처리
                        PresentationTask.Event event = new PresentationTask.Event(47);
                        event.param1 = chatMst;
                        event.param2 = chat;
                        PresentationTask.getInstance().postEvent(event);
                    }
                }
            }
        }
    }

    /**
     * Appends each pending offline chat of the given room whose line key is not already in
     * chatVOS, then removes that room's chats from the pending list. A null room takes every
     * pending chat. This is an O(n·m) scan, and duplicates are decided by line key only. A null
     * chatVOS leaves the pending list untouched.
     */
    private void mergeOfflineChats(ArrayList<ChatVO> chatVOS, ChatMstVO chatRoom) {
        if( offlineChats != null && chatVOS != null ) {
            // The loop walks a copy because offlineChats.remove runs inside it; removing from the
            // list being iterated would throw ConcurrentModificationException.
            for(ChatVO offlineChat: new ArrayList<>(offlineChats)) {
                if( chatRoom != null && !chatRoom.getChatRoomKey().equals(offlineChat.getChatTempRoomKey()) ) continue;
                boolean exist = false;
                for(ChatVO chat : chatVOS) {
                    if( offlineChat.getChatLineKey().equals(chat.getChatLineKey()) ) {
                        exist = true;
                        break;
                    }
                }
                if( exist == false ) {
                    chatVOS.add(offlineChat);
                }
                offlineChats.remove(offlineChat);
            }
        }
    }

    /**
     * Handles a room key that arrived from a push launch. If the open chat screen already shows
     * that room (compared by key, not by object), the screen refreshes its chats; otherwise
     * ChatEvent 12 is posted to find the room by key and open it. Called from cases 0 and 18, so a
     * key that could not be resolved earlier is tried again once rooms are loaded.
     */
    private void checkFcmPushLaunch() {
        if( pendingRoomKeys != null && pendingRoomKeys.size() > 0 ) {
            String roomKey = pendingRoomKeys.get(0);
            // Clearing before acting means only one key is acted on per call; for example, keys
            // [A, B] open A and drop B.
            pendingRoomKeys.clear();
            if( roomKey != null ) {
                String launchLog = "checkFcmPushLaunch -> roomKey -> " + roomKey;
                if( currentChatView != null && currentChatView.chatRoom.getChatRoomKey().equals(roomKey) ) {
                    currentChatView.requestChatRefresh();
                } else {
                    ChatEvent event = new ChatEvent(12);
                    event.data1 = roomKey;
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * Copies each room's unread count into Config under its room key. Needs an attached fragment,
     * since it passes getContext(); called after the room list is rebuilt in onCreateView and
     * after a refresh in case 18.
     */
    private void updateNotificationCounts() {
        Config config = Config.sharedInstance();
        for( ChatMstVO chatRoom : Chats.sharedInstance().getChatMstList() ) {
            config.setChatNotificationCount(getContext(), chatRoom.getChatRoomKey(), chatRoom.notReadCount);
        }
    }

    /**
     * Clears the offline flag on every chat in the open room whose line key matches the given
     * chat, and redraws each match; there is no break, so duplicates are all updated. Does nothing
     * when no chat screen is open or the chat's command is 15031. Called from case 25 after a
     * resend succeeds.
     */
    private void markChatAsOnline( ChatVO chat ) {
        if( currentChatView != null && chat.getChatCmd() != 15031 ) {
            ChatMstVO chatRoom = currentChatView.chatRoom;
            if( chatRoom.getChatDataList() != null ) {
                for( ChatVO item : chatRoom.getChatDataList() ) {
                    if( item.getChatLineKey().equals(chat.getChatLineKey()) ) {
                        item.setOffline(false);
                        currentChatView.updateChat(item);
                    }
                }
            }
        }
    }

    /**
     * Switches between normal mode (0) and select mode (1). Mode 0 hides the toolbar, shows the
     * search button and, if the chat permission rule allows, the add-chat button, then unchecks
     * every room so the next selection starts empty. Mode 1 shows the toolbar, closes search,
     * hides both buttons and shows checkboxes. Any other value only stores the mode and redraws.
     * Mode 0 iterates chats, so it needs onCreateView to have run.
     */
    public void setEditMode( int mode ) {
        editMode = mode;
        if( editMode == 0 ) {
            toolLayout.setVisibility(View.GONE);
            searchFab.show();
            if( LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false ) {
                addChatFab.hide();
            } else {
                addChatFab.show();
            }
            chatListAdapter.setShowCheckBoxes(false);
            for( ChatMstVO chat : chats.getChatMstList() ) {
                chat.setChecked(false);
            }
        } else if( editMode == 1 ) {
            toolLayout.setVisibility(View.VISIBLE);
            // Search is closed before checkboxes appear, so selections are made on the full room
            // list rather than on search results.
            exitSearchMode();
            searchFab.hide();
            addChatFab.hide();
            chatListAdapter.setShowCheckBoxes(true);
        }
        // A full redraw is needed because the checkbox visibility and checked state change on
        // every row at once.
        chatListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Registered first so that the ChatEvent 24 posted at the end of this method reaches
        // onMessage; posted from the main thread to a MAIN-mode subscriber, it is handled before
        // this method returns. EventBus throws if the same object registers twice, so this relies
        // on onDestroyView unregistering before the next view is created.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_chatlist, container, false);

        toolLayout = (RelativeLayout) view.findViewById(R.id.toolLayout);
        addChatFab = (FloatingActionButton) view.findViewById(R.id.btnFloatAddChat);
        // Without the chat permission rule, the add-chat button is hidden and gets no click
        // listener at all.
        if( LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false ) {
            addChatFab.setVisibility(View.GONE);
        } else {
            addChatFab.setOnClickListener(addChatClickListener);
        }

        searchFab = (FloatingActionButton) view.findViewById(R.id.btnFloatSearch);
        searchFab.setOnClickListener(searchOpenClickListener);

        // When this server flag is set, both action buttons take the branch color from Config.
        if( Servers.sharedInstance().isVelrolix ) {
            addChatFab.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
            searchFab.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        searchCloseFab = (FloatingActionButton) view.findViewById(R.id.btnFloatSearchClose);
        searchCloseFab.setOnClickListener(searchCloseClickListener);

        // Hidden without animation so the close button does not start out visible;
        // searchOpenClickListener shows it.
        searchCloseFab.hide(false);

        searchView = (SearchView) view.findViewById(R.id.searchView);
        searchViewLayout = (LinearLayout) view.findViewById(R.id.searchViewLayout);

        searchResultView = (RecyclerView) view.findViewById(R.id.seachContainer);
        chatListView = (RecyclerView) view.findViewById(R.id.listView);
        searchResultAdapter = new ChatSearchAdapter();
        searchResultView.setAdapter(searchResultAdapter);
        searchResultView.setLayoutManager(new LinearLayoutManager(getActivity()));

        searchButton = (Button) view.findViewById(R.id.btnSearch);
        searchCancelButton = (Button) view.findViewById(R.id.btnSearchCancel);

        okButton = (Button) view.findViewById(R.id.button_ok);
        cancelButton = (Button) view.findViewById(R.id.button_cancel);

        emptyView = (TextView) view.findViewById(R.id.noitem);

        // With local-DB mode, rooms are created from local storage only; otherwise the stored
        // rooms are updated. Either way this runs before the room list is read below, so the
        // adapter starts from the database state.
        if( Config.sharedInstance().enableLocalDB == true ) {
            ChatDatabase.sharedInstance().createChatRoomForLocalOnly();
        } else {
            ChatDatabase.sharedInstance().updateChatRoom();
        }


        // Runs after the database step so that the counts saved in Config match the rooms just
        // loaded.
        updateNotificationCounts();

        EventBus.getDefault().post(new MainTabFragment.MainEvent(11));
        ChatRoomManager.createChatRoomPushMapFromDB(getContext());

        // The adapter is given this same list reference, so the positions it reports line up with
        // chatMstList.get(position) in the click listeners.
        chatMstList = Chats.sharedInstance().getChatMstList();

        chatListAdapter = new ChatRoomListAdapter(getContext());
        // Stable ids plus a null item animator keep rows from being rebound with a change
        // animation on every notify call, which happens often since nearly every event ends in a
        // redraw.
        chatListAdapter.setHasStableIds(true);
        chatListView.setAdapter(chatListAdapter);
        chatListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        chatListAdapter.setChatRooms(chatMstList);
        chatListAdapter.setClickListener(chatItemListener);
        chatListView.setItemAnimator(null);
        chatListAdapter.notifyDataSetChanged();

        if( chatMstList.isEmpty() ) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // A 10-pixel pull is enough to start a refresh; the spinner is stopped in case 18, which
        // handles the refreshed room list.
        swipeRefreshLayout.setDistanceToTriggerSync(10);
        // Pull-to-refresh posts PresentationTask event 45 and nothing else; the results come back
        // later as ChatEvent 18.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PresentationTask.Event event = new PresentationTask.Event(45);
                PresentationTask.getInstance().postEvent(event);
            }
        });

        Button selectAll = (Button) view.findViewById(R.id.button_select_all);
        selectAll.setOnClickListener(selectAllClickListener);

        Button deselectAll = (Button) view.findViewById(R.id.button_deselect_all);
        deselectAll.setOnClickListener(deselectAllClickListener);

        okButton.setOnClickListener(deleteClickListener);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(0);
            }
        });

        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);

        // getIdentifier looks up the SearchView's internal framework views by name; the plate can
        // be absent on some platform builds, so it is null-checked before its background is set.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(id);
        if( searchPlate != null ) {
            searchPlate.setBackgroundColor(0xFFEEEEEE);
        }

        id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // The framework text field is cast to AutoCompleteTextView so that its text size and
        // cursor can be styled.
        AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // setTextCursorDrawable(int) exists only from API 29, which is what SDK_INT > 28 selects.
        if (Build.VERSION.SDK_INT > 28) {
            textView.setTextCursorDrawable(R.drawable.custom_edittext_cursor_color);
        }

        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnCloseListener(closeListener);

        searchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSearchMode();
            }
        });

        // The button searches with searchQuery, which onQueryTextChange keeps up to date; before
        // any typing it is null, and searchChats then shows the too-short dialog.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchChats(searchQuery);
            }
        });

        // Config can turn search off, which hides the whole search row.
        if( Config.sharedInstance().disableSearch ) searchViewLayout.setVisibility(View.GONE);

        chats = Chats.sharedInstance();
        buddys = Buddys.sharedInstance();
        loginUser = LoginUserVO.sharedInstance();

        // Triggers sendOfflineChats right away, because registration above has already happened;
        // chats stored as offline are resent each time the view is created.
        EventBus.getDefault().post(new ChatEvent(24));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in onCreateView; from now on ChatEvents
        // are not delivered to this fragment, so nothing touches its destroyed views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * A generic message passed over EventBus, where eventType selects the case in onMessage. The
     * meaning of mode, count, page and data1 to data4 depends on that case. For example, in case 1
     * data1 is a ChatMstVO and count is the row count, while in case 32 data1 is a room key and
     * count 9 enables input. Each case casts the data fields to the type it expects.
     */
    public static class ChatEvent {
        public int mode;
        public int count;
        public int page;
        public Object data1;
        public Object data2;
        public Object data3;
        public Object data4;
        public ArrayList<ChatVO> chatList;
        public boolean hasLocalBackup = false;
        public boolean localFlag = false;
        public boolean localSaved = false;
        public int eventType;

        public ChatEvent(int type) {
            this.eventType = type;
        }
    }


    /**
     * Runs on the main thread for every ChatEvent posted anywhere in the app; types with no case
     * fall to default and are ignored. Events this method posts from the main thread, such as
     * ChatEvent 5, are handled before the posting case finishes. An early return has the same
     * effect as a break, since nothing follows the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ChatEvent event) {
        String eventLog = "onMessage: event = " + event.eventType;

        switch (event.eventType) {
            // After the first tab load, a pending push room is opened and the search result rows
            // are redrawn.
            case 0:
            {
                checkFcmPushLaunch();

                searchResultAdapter.notifyDataSetChanged();
            }
            break;

            // Delivers a page of chats for a room: eventType 1 replaces the room's chats
            // (createLoadChatList, then replaceChatList in the view), and eventType 2 adds earlier
            // chats in front (insertPreviousChatList, then addChatNodes). data1 is the room,
            // chatList is the chats, count is the total and page is the last fetched page number.
            case 1:
            case 2:
            {
                emptyView.setVisibility(View.GONE);

                // When the page was already saved locally and local chat storage or chat search is
                // on, the list is passed to the chat screen as ChatViewEvent 55 and the handler
                // stops, which also skips the hasLocalBackup step at the end.
                if (event.localSaved && event.chatList != null && (Config.sharedInstance().enableLocalDBForChat || Config.sharedInstance().enableSearchChat) ) {
                    ChatViewActivity.ChatViewEvent chatViewEvent = new ChatViewActivity.ChatViewEvent(55);
                    chatViewEvent.chatList = event.chatList;
                    EventBus.getDefault().post(chatViewEvent);
                    return;
                }

                // Without a room or a chat list, only the empty view changes; the rest of the work
                // needs both.
                if (event.data1 == null || event.chatList == null) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    ChatMstVO chatRoom = (ChatMstVO) event.data1;
                    // Only the open room gets database work here. In mode 0 with a non-empty list,
                    // the chats are stored, and for a full load checkLastChatDataLoad may replace
                    // the list. In any other mode the list comes from the database: up to 10 chats
                    // before the first chat held in memory, or before now when the room has none,
                    // so paging can continue from local data.
                    if (isCurrentRoom(chatRoom)) {
                        if (event.mode == 0 && event.chatList.size() > 0) {
                            ChatDatabase.sharedInstance().insertChatList(chatRoom, event.chatList);
                            if (event.eventType == 1) {
                                event.chatList = ChatDatabase.sharedInstance().checkLastChatDataLoad(chatRoom, event.chatList);
                            }
                        } else {
                            if (chatRoom.getChatDataList() != null && chatRoom.getChatDataList().size() > 0) {
                                ChatVO currentChat = chatRoom.getChatDataList().get(0);
                                event.chatList = ChatDatabase.sharedInstance().getChatDataList(chatRoom, currentChat.getChatGmtSendDate(), 10);
                            } else {
                                event.chatList = ChatDatabase.sharedInstance().getChatDataList(chatRoom, DateUtil.getTimeMilisecondGmt(), 10);
                            }

                            // Mode 9 with nothing more in the database tells the chat screen
                            // through onSendFailed.
                            if( event.mode == 9 && event.chatList == null ) {
                                // 더이상 로딩할 데이터가 없음
                                currentChatView.onSendFailed();
                            }
                        }
                    }

                    // Offline chats are merged only into a full load, so a failed chat queued for
                    // this room shows up again after the screen reloads; the merge drops it from
                    // the queue even if its line key was already present.
                    if( event.eventType == 1 ) {
                        mergeOfflineChats(event.chatList, chatRoom);
                    }

                    // The same count is stored as both the row count and the total chat count, and
                    // page becomes the highest fetched page.
                    if (event.chatList != null) {
                        chatRoom.setRowCount(event.count);
                        chatRoom.setTotalChatCount(event.count);
                        chatRoom.setFetchMaxPageNo(event.page);

                        ArrayList<ChatVO> chatVOList = null;
                        ArrayList<ChatVO> backupChatVOList = null;
                        if( event.eventType == 1 ) {
                            chatVOList = chatRoom.createLoadChatList(event.chatList);
                        } else {
                            chatVOList = chatRoom.insertPreviousChatList(event.chatList);
                        }

                        // For the open room, checkReadOk returns the line keys to report as read
                        // and fills backupChatVOList with the chats it changed. Event 112 captures
                        // the room's unread count in arg1 before deleteNotReadCount clears it, and
                        // the app-wide count in count afterwards; swapping those steps would send
                        // the wrong numbers. For example, 3 unread in this room and 10 overall
                        // gives arg1 3 and count 7.
                        if( isCurrentRoom(chatRoom) ) {
                            backupChatVOList = new ArrayList<ChatVO>();

                            ArrayList<String> readLines = chatRoom.checkReadOk(event.chatList, backupChatVOList);
                            PresentationTask.Event event3 = new PresentationTask.Event(112);
                            event3.param1 = chatRoom;
                            event3.arg1 = chatRoom.getNotReadCount();
                            chatRoom.deleteNotReadCount(chatRoom.getNotReadCount());
                            event3.count = Chats.sharedInstance().getNotReadCount();
                            int notReadCount = Messages.sharedInstance().getUnreadCount();
                            PresentationTask.getInstance().postEvent(event3);

                            currentChatView.refreshTitle();

                            // The saved notification count is taken after the deletion above, so
                            // it stores the room's remaining count.
                            if( event.eventType == 1 ) {
                                currentChatView.replaceChatList(chatVOList);
                                Config.sharedInstance().setChatNotificationCount(getContext(), chatRoom.getChatRoomKey(), chatRoom.getNotReadCount());
                            } else {
                                currentChatView.addChatNodes(chatVOList);
                            }

                            // Read reports go out as event 24 with flag false; case 4 sends the
                            // same event with flag true when a single new chat is read live.
                            if (readLines.size() > 0) {
                                PresentationTask.Event messageEvent = new PresentationTask.Event(24);
                                messageEvent.param1 = chatRoom;
                                messageEvent.param2 = readLines;
                                messageEvent.flag = false;
                                PresentationTask.getInstance().postEvent(messageEvent);
                            }

                            // data1 is the same room object as chatRoom; the database receives the
                            // chats whose read state checkReadOk changed.
                            ChatDatabase.sharedInstance().updateNotReadChat((ChatMstVO) event.data1, backupChatVOList);
                        }

                        // ChatEvent 5 is handled at once, so the list redraw runs before the
                        // insertChatList call below.
                        EventBus.getDefault().post(new ChatEvent(5));

                        ChatDatabase.sharedInstance().insertChatList((ChatMstVO) event.data1, event.chatList);

                    } else {
                        // A null list after the database step stops the chat screen's progress and
                        // refresh indicators; the empty view is shown only on this path when a
                        // chat screen is open.
                        if (currentChatView != null) {
                            currentChatView.dismissProgress();
                            currentChatView.stopRefreshing();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // hasLocalBackup tells the chat screen, through ChatViewEvent 54 with localFlag,
                // that local data exists; it runs on every path of this case except the early
                // return for localSaved.
                if( event.hasLocalBackup && (Config.sharedInstance().enableLocalDBForChat || Config.sharedInstance().enableSearchChat) ) {
                    ChatViewActivity.ChatViewEvent chatViewEvent = new ChatViewActivity.ChatViewEvent(54);
                    chatViewEvent.localFlag = event.localFlag;
                    EventBus.getDefault().post(chatViewEvent);
                }

            }
            break;

            // Result of sending a chat: data2 is the chat and its room comes from the chat, while
            // data1 only has to be non-null. Mode 0 means delivered: the chat is added to its
            // room, shown if the room is open, stored, and the room moves to the top. Any other
            // mode keeps it as offline for a later resend.
            case 3: {
                if( event.data1 == null || event.data2 == null ) {
                    return;
                }

                ChatVO chat = (ChatVO)event.data2;
                ChatMstVO chatRoom = chat.getChatMstVO();
                if( event.mode == 0 ) {
                    chatRoom.addChat(chat);

                    if( isCurrentRoom(chatRoom) ) {
                        currentChatView.addChat(chat, event.mode, false);
                    }

                    // Chats with command 15013, or with kind 15014, 15015, 15120 or 15121, are
                    // shown but not written to the database; cases 4 and 7 use the same list.
                    if( chat.getChatCmd() != 15013 && chat.getchatGubun() != 15014 && chat.getchatGubun() != 15015 && chat.getchatGubun() != 15120 && chat.getchatGubun() != 15121
                            ) {
                        ChatDatabase.sharedInstance().insertChatData(chatRoom, chat, false);
                    }
                    chats.moveToTopChatMstSubjectAndDate(chat, getContext());
                } else {
                    // Here the room may be null: the chat is still queued in memory and saved as
                    // offline data, so sendOfflineChats can resend it later.
                    chat.setOffline(true);
                    offlineChats.add(chat);
                    if( chatRoom != null ) {
                        if (chatRoom.getChatDataList() != null) {
                            chatRoom.getChatDataList().add(chat);
                        }

                        if (isCurrentRoom(chatRoom)) {
                            currentChatView.addChat(chat, event.mode, false);
                        }
                    }
                    ChatDatabase.sharedInstance().insertOfflineChatData(chat);
                }

                EventBus.getDefault().post(new ChatEvent(5));
            }
            break;

            // A newly received chat. handleNewChatData decides whether it is accepted; if not,
            // only the title refresh for command 15037 and the list redraw below happen. An
            // accepted chat is reported to PresentationTask as event 23 with arg1 0, saved as the
            // room's backupLastChat, and added to its room; addChat's result says whether it was
            // new.
            case 4: {
                if( event.data1 == null ) return;

                ChatVO chat = (ChatVO) event.data1;
                AtomicBoolean isPollInfoNotiVO = new AtomicBoolean(false);
                if (chats.handleNewChatData(chat, isPollInfoNotiVO, 47)) {

                    PresentationTask.Event event2 = new PresentationTask.Event(23);
                    event2.param1 = chat;
                    event2.arg1 = 0;
                    PresentationTask.getInstance().postEvent(event2);

                    boolean notifyFlag;
                    ChatMstVO chatRoom = chat.getChatMstVO();
                    chatRoom.backupLastChat = chat;

                    boolean addAction = chatRoom.addChat(chat);

                    chats.updateChatMstSubjectAndDate(chat, getContext());
                    // For the open room, the chat gets the current GMT read date, and is shown and
                    // stored only if addChat really added it; a chat the room already had produces
                    // no display, no storage and no notification.
                    if( isCurrentRoom(chatRoom) ) {
                        chat.setChatGmtReadDate(DateUtil.getTimeGmt());
                        ArrayList<ChatVO> chatVOList = new ArrayList<ChatVO>();
                        chatVOList.add(chat);

                        if( addAction ) {
                            // When isChatActive() is false, the chat counts as read at once: one
                            // unread is removed, the read lines go out as event 24 with flag true,
                            // and no notification is shown. Otherwise it counts as unread unless
                            // the login user sent it, and the Config push setting decides on a
                            // notification.
                            if( ActivityStack.getInstance().isChatActive() == false ) {
                                chatRoom.deleteNotReadCount(1);
                                ArrayList<ChatVO> backupChatVOList = new ArrayList<ChatVO>();
                                ArrayList<String> readLines = chatRoom.checkReadOk(chatVOList, backupChatVOList);
                                if (readLines.size() > 0) {
                                    PresentationTask.Event messageEvent = new PresentationTask.Event(24);
                                    messageEvent.param1 = chatRoom;
                                    messageEvent.param2 = readLines;
                                    messageEvent.flag = true;
                                    PresentationTask.getInstance().postEvent(messageEvent);
                                }
                                notifyFlag = false;
                            } else {
                                if (chat.getChatSayId().equals(loginUser.getUserId()) == false) chatRoom.addNotReadCount(1, true);
                                notifyFlag = Config.sharedInstance().notificationPushChat;
                            }

                            currentChatView.addChat(chat, 0, true);
                            currentChatView.scrollToBottom();

                            if (chat.getChatCmd() != 15013 && chat.getchatGubun() != 15014 && chat.getchatGubun() != 15015 && chat.getchatGubun() != 15120 && chat.getchatGubun() != 15121) {
                                ChatDatabase.sharedInstance().insertChatData(chatRoom, chat, false);
                            }
                        } else {
                            notifyFlag = false;
                        }
                    } else {

                        // For any other room, a chat from someone else raises the unread count by
                        // one and saves the new count in Config under the room key; the chat is
                        // stored with the last argument true, where the open room's chats pass
                        // false.
                        if( chat.getChatSayId().equals(loginUser.getUserId()) == false ) {
                            chatRoom.addNotReadCount(1, true);
                            Config.sharedInstance().setChatNotificationCount(getContext(), chatRoom.getChatRoomKey(), chatRoom.getNotReadCount());
                        }

                        notifyFlag = Config.sharedInstance().notificationPushChat;

                        if (chat.getChatCmd() != 15013 && chat.getchatGubun() != 15014 && chat.getchatGubun() != 15015 && chat.getchatGubun() != 15120 && chat.getchatGubun() != 15121) {
                            ChatDatabase.sharedInstance().insertChatData(chatRoom, chat, true);
                        }
                    }

                    // Notifications are built here only while the display-language rule is off;
                    // with it on, case 50 updates the sender's name first and then posts ChatEvent
                    // 47, which shows the notification instead.
                    if( LoginUserVO.sharedInstance().getRuleComp20DisplayLangEnable() == false ) {
                        // 개별 채팅방 푸시 설정이 꺼져 있으면 알리지 않는다.
                        boolean backgroundFlag = ChatRoomManager.isEnabledChatRoomPush(chat.getChatTempRoomKey()) ? notifyFlag : false;

                        // 내가 보낸 채팅과 시스템 메시지는 푸시 알림 표시되지 않도록 한다.
                        boolean fromMe = chat.getChatSayId().equals(loginUser.getUserId());
                        // A room whose push is turned off, a chat the user sent, or a chat of kind
                        // 5 produces no notification; each check can only turn the flag off.
                        backgroundFlag = fromMe ? false : backgroundFlag;

                        backgroundFlag = chat.getchatGubun() == 5 ? false : backgroundFlag;

                        // The text is the chat content, or the font-name field when the content is
                        // empty; a kind-12 chat uses the video-meeting title string instead.
                        if (backgroundFlag) {
                            String message;
                            if (chat.getChatContent() != null && chat.getChatContent().length() > 0) {
                                message = chat.getChatContent();
                            } else {
                                message = chat.getChatFontName();
                            }
                            // 화상회의 채팅 푸쉬는 '회의초대'로 보이도록 한다.
                            if(chat.getchatGubun() == 12) message = getResources().getString(R.string.videoMeeting_open_title);

                            // Content containing "/face" or "/obj" goes through
                            // checkEmoticonInMsg, content starting with "EMOTICON" is replaced by
                            // the received-emoticon string, and anything else is shown as is. All
                            // three calls pass the same title, room key and settings; only the
                            // message differs.
                            if (message.contains("/face") || message.contains("/obj")) {
                                CmmAndUtil.showNotification(getContext(), getString(R.string.lb049) /* 제목 */,
                                        chat.getChatSayName(),
                                        CmmAndUtil.checkEmoticonInMsg(getContext(), message)/* 메시지내용 */,
                                        chat.getChatTempRoomKey() /* 채팅 방 구분을 위한 key */,
                                        "1",
                                        Config.sharedInstance().notificationPushChat,
                                        false,
                                        CmmImageGetter.getInstanace(55, 53));
                            } else if (message.startsWith("EMOTICON")) {
                                message = getContext().getString(R.string.received_emoticon);
                                CmmAndUtil.showNotification(getContext(), getString(R.string.lb049) /* 제목 */,
                                        chat.getChatSayName(),
                                        message /* 메시지내용 */,
                                        chat.getChatTempRoomKey() /* 채팅 방 구분을 위한 key */,
                                        "1",
                                        Config.sharedInstance().notificationPushChat,
                                        false,
                                        CmmImageGetter.getInstanace(55, 53));
                            } else {
                                CmmAndUtil.showNotification(getContext(), getString(R.string.lb049) /* 제목 */,
                                        chat.getChatSayName(),
                                        message /* 메시지내용 */,
                                        chat.getChatTempRoomKey() /* 채팅 방 구분을 위한 key */,
                                        "1",
                                        Config.sharedInstance().notificationPushChat,
                                        false,
                                        CmmImageGetter.getInstanace(55, 53));
                            }
                        }
                    }
                }

                // Runs even when handleNewChatData rejected the chat, so a command-15037 chat for
                // the open room still refreshes its title.
                if( chat.getChatCmd() == 15037 && isCurrentRoom(chat.getChatMstVO()) ) {
                    currentChatView.refreshTitle();
                }

                EventBus.getDefault().post(new ChatEvent(5));
            }
            break;

            // Room-list refresh, posted by most other cases. The adapter is redrawn and the rooms
            // are written back only while no chat screen is open; the empty view is updated in
            // every case, and ChatRoomFragment is told through ChatRoomEvent 0.
            case 5: {
                String updateLog = "> CHAT_LIST_UPDATED currentChatView = " + currentChatView;
                if (currentChatView == null) {
                    chatListAdapter.notifyDataSetChanged();
                    ChatDatabase.sharedInstance().updateChatRoom();
                }

                if( chatListAdapter.getItemCount() == 0 ) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                EventBus.getDefault().post(new ChatRoomFragment.ChatRoomEvent(0));
            }
            break;

            // A tap on a file node in a chat, forwarded to the chat screen only when that chat's
            // room is the open one; data1 is the chat, data2 the tree node, and mode is passed
            // through.
            case 6:
            {
                if( event.data1 == null || event.data2 == null ) return;

                ChatVO chat = (ChatVO)event.data1;
                TreeNode node = (TreeNode)event.data2;

                if( isCurrentRoom(chat.getChatMstVO()) ) {
                    currentChatView.onFileNodeClicked(node, event.mode);
                }
            }
            break;

            // Result of a file transfer for data1's chat. Mode 0 marks it sent (transfer state 2),
            // redraws it if its room is open, moves the room to the top, stores it and refreshes
            // the list. Mode 6 keeps it as offline like case 3, tolerating a missing room. Any
            // other mode only sets state 3, with no redraw or storage.
            case 7:
            {
                if( event.data1 == null ) return;

                ChatVO chat = (ChatVO)event.data1;
                if( event.mode == 0 ) {
                    chat.setOffline(false);
                    chat.setFileTransState(2);
                    if (isCurrentRoom(chat.getChatMstVO())) {
                        currentChatView.updateFileTransState(chat, event.mode);
                        currentChatView.updateChat(chat);
                    }

                    chats.moveToTopChatMstSubjectAndDate(chat, getContext());
                    ChatDatabase.sharedInstance().insertChatData(chat.getChatMstVO(), chat, false);
                    EventBus.getDefault().post(new ChatEvent(5));
                } else if(event.mode == 6) {
                    chat.setOffline(true);
                    ChatDatabase.sharedInstance().insertOfflineChatData(chat);
                    offlineChats.add(chat);
                    ChatMstVO roomInfo = chat.getChatMstVO();
                    // 채팅룸 정보가 없는 경우 처리
                    if( roomInfo != null) {
                        if (roomInfo.getChatDataList() != null)
                            roomInfo.getChatDataList().add(chat);

                        if (isCurrentRoom(roomInfo)) {
                            currentChatView.updateFileTransState(chat, event.mode);
                            currentChatView.updateChat(chat);
                        }
                    }
                } else {
                    chat.setFileTransState(3);
                }
            }
            break;

            // A room has been removed: it leaves memory, the list refreshes, and the database copy
            // is deleted. leaveCheckedRooms then leaves the last room still checked, if any, so in
            // select mode a batch of checked rooms is worked through one room per removal, highest
            // index first.
            case 8:
            {
                if( event.data1 == null ) return;

                ChatMstVO chatRoom = (ChatMstVO)event.data1;
                chats.remove(chatRoom);
                EventBus.getDefault().post(new ChatEvent(5));
                ChatDatabase.sharedInstance().deleteChatRoom(chatRoom);
                chatListAdapter.notifyDataSetChanged();
                leaveCheckedRooms();
            }
            break;

            // Someone read chats in a room. Skipped when local-DB mode is on. clearUnreadCount
            // fills backupReadChats with the chats it changed; the open room's screen gets them as
            // ChatViewEvent 21, while other rooms only refresh the list. Both paths store the
            // changed chats.
            case 9:
            {
                if( Config.sharedInstance().enableLocalDB == true ) break;

                if( event.data1 == null ) return;

                ChatVO chat = (ChatVO)event.data1;
                ChatMstVO chatRoom = chats.getChatMstByRoomKey(chat.getChatTempRoomKey());

                if( chatRoom != null ) {
                    ArrayList<ChatVO> backupReadChats = new ArrayList<>();
                    chatRoom.clearUnreadCount(chat, backupReadChats);

                    if( isCurrentRoom(chatRoom) ) {
                        ChatViewActivity.ChatViewEvent event1 = new ChatViewActivity.ChatViewEvent(21);
                        event1.payload = backupReadChats;
                        EventBus.getDefault().post(event1);
                    } else {
                        EventBus.getDefault().post(new ChatEvent(5));
                    }

                    ChatDatabase.sharedInstance().updateNotReadChat(chatRoom, backupReadChats);
                }
            }
            break;

            // A membership-change chat. handleChatChangeUser returns its room or null, and an
            // unknown room stops here. The chat is added if the room lacks it, and it is stored
            // unless the room type is 1.
            case 10:
            {
                String paramLog = "onMessage: event.param1 = " + event.data1;
                if( event.data1 == null ) return;

                ChatVO chat = (ChatVO)event.data1;
                ChatMstVO chatRoom = chats.handleChatChangeUser(chat);
                if( chatRoom == null ) return;

                boolean existChat = chatRoom.findChat(chat);
                if( !existChat ) {
                    chatRoom.addChat(chat);
                }

                if( chatRoom.getChatRoomType() != 1 ) {
                    ChatDatabase.sharedInstance().insertChatData(chatRoom, chat, false);
                }

                // Command 15002 in a type-1 room refreshes the list; if that room is open and the
                // sender is the login user, the chat screen leaves it and PresentationTask event
                // 45 is posted. Nothing else runs for this command in such a room.
                if( chat.getChatCmd() == 15002 && chatRoom.getChatRoomType() == 1 ) {
                    EventBus.getDefault().post(new ChatEvent(5));
                    if( isCurrentRoom(chatRoom) && chat.getChatSayId().equals(loginUser.loginID) ) {
                        currentChatView.leaveChatRoom();
                        PresentationTask.getInstance().postEvent(new PresentationTask.Event(45));
                    }
                    return;
                }

                boolean leaveRoom;
                // For command 15002 in other rooms, checkLeaveRoomByContent checks the chat
                // content against the login user's id to decide whether this user is the one
                // removed.
                if( chat.getChatCmd() == 15002 ) {
                    leaveRoom = chat.checkLeaveRoomByContent(LoginUserVO.sharedInstance().getBuddyVo().getUserId());
                } else {
                    leaveRoom = false;
                }
                String leaveLog = "onMessage: devuser leaveRoom = " + leaveRoom;
                String existLog = "onMessage: devuser existChat = " + existChat;

                // A new chat in the open room is shown, unless it removes this user, in which case
                // the screen leaves the room and event 45 is posted. If the chat already existed
                // or the room is not open, a removal of this user only posts event 45.
                if( !existChat && isCurrentRoom(chatRoom) ) {
                    if( chat.getChatCmd() != 15002 || !leaveRoom ) {
                        currentChatView.addChat(chat, 0, false);
                        currentChatView.scrollToBottom();
                    } else {
                        currentChatView.leaveChatRoom();
                        PresentationTask.getInstance().postEvent(new PresentationTask.Event(45));
                    }
                } else if( chat.getChatCmd() == 15002 && leaveRoom ) {
                    PresentationTask.getInstance().postEvent(new PresentationTask.Event(45));
                }

                EventBus.getDefault().post(new ChatEvent(5));
            }
            break;

            // Start a chat with buddies picked in BuddyPickerFragment (posted by
            // addChatClickListener). An empty pick shows a dialog. With more than one pick, the
            // login user's own buddy is removed if present. For example, [me, A] becomes [A] and
            // reuses the existing room with A, while [A, B] creates a new room. A different open
            // room is swapped through ChatViewEvent 18; with no chat screen, one is launched; if
            // the same room is already open, nothing is opened.
            case 11: {

                if( event.data1 != null ) {
                    ArrayList<BuddyVO> buddyList = (ArrayList<BuddyVO>) event.data1;

                    if( buddyList.size() == 0 ) {
                        RoundDialog.showDialog(getContext(),
                                null,
                                getString(R.string.sen064),
                                null, null, null, 0, true);
                        return;
                    }
                    // 단체 채팅방 생성
                    if( buddyList.size() > 1 ) {
                        buddyList.remove(LoginUserVO.sharedInstance().buddyVo);
                    }

                    // Exceptions while finding, creating or opening the room are only printed, and
                    // the list refresh below still runs.
                    ChatMstVO chatRoom;
                    try {
                        if (buddyList.size() == 1) {
                            chatRoom = chats.findChatMstWithBuddys(buddyList);
                        } else {
                            chatRoom = chats.createNewChatMstWithBuddys(buddyList);
                        }

                        chatRoom.createChatDataList();
                        if (chatRoom != null) {
                            if( chats.isCurrentChatMst(chatRoom) == false && currentChatView != null ) {
                                chats.setCurrentChatMst(chatRoom);

                                ChatViewActivity.ChatViewEvent chatViewEvent = new ChatViewActivity.ChatViewEvent(18);
                                chatViewEvent.payload = chatRoom;
                                EventBus.getDefault().post(chatViewEvent);
                            } else if( currentChatView == null ) {
                                chats.setCurrentChatMst(chatRoom);
                                ActivityStack.getInstance().launchActivity(getContext(), ChatViewActivity.class);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    EventBus.getDefault().post(new ChatEvent(5));
                }
            }
            break;

            // Opens the room with the key in data1; an unknown key does nothing. Posted by
            // checkFcmPushLaunch, case 26 and case 34.
            case 12: {
                if( event.data1 == null ) {
                    return;
                }

                String roomKey = (String) event.data1;
                String findLog = "FIND_CHATROOM_BY_KEY -> roomKey -> " + roomKey;

                final ChatMstVO chatRoom = chats.getChatMstByRoomKey(roomKey);
                if( chatRoom != null ) {
                    // With another room open, that screen leaves its room, a new ChatViewActivity
                    // is started by intent, and ChatViewEvent 18 carries the new room. Otherwise,
                    // including when this room is already current, the room is set current and the
                    // activity is launched through ActivityStack.
                    if( (chats.isCurrentChatMst(chatRoom) == false) && (currentChatView != null) ) {
                        chats.setCurrentChatMst(chatRoom);

                        currentChatView.leaveChatRoom();
                        Intent it = new Intent(getActivity(), ChatViewActivity.class);
                        startActivity(it);

                        ChatViewActivity.ChatViewEvent chatViewEvent = new ChatViewActivity.ChatViewEvent(18);
                        chatViewEvent.payload = chatRoom;
                        EventBus.getDefault().post(chatViewEvent);
                    } else {
                        chats.setCurrentChatMst(chatRoom);

                        ActivityStack.getInstance().launchActivity(getContext(), ChatViewActivity.class);
                    }

                    EventBus.getDefault().post(new ChatEvent(5));
                }
            } break;

            // data1 is a comma-separated list of user ids to chat with. The login user's id is
            // skipped; an id with no known buddy gets a placeholder BuddyVO with an empty name,
            // registered in Buddys and also listed in newBuddys. For example, "a,me,x" with x
            // unknown sends [a, x] and new [x] as event 37.
            case 13: {
                if( event.data1 != null ) {
                    String[] results = CmmStringUtil.parseData((String)event.data1, ",");

                    if (results != null) {
                        ArrayList<BuddyVO> buddyList = new ArrayList<>();
                        ArrayList<BuddyVO> newBuddys = new ArrayList<>();
                        for (int i = 0; i < results.length; i++) {
                            String buddyId = results[i];
                            if (loginUser.getUserId().equals(buddyId)) continue;

                            BuddyVO buddyVO = buddys.getBuddy(buddyId);
                            if ( buddyVO == null) {
                                buddyVO = new BuddyVO(buddyId, "", 2);
                                buddys.addBuddyAndGroup(buddyVO, null);
                                newBuddys.add(buddyVO);
                            }

                            buddyList.add(buddyVO);
                        }

                        PresentationTask.Event event2 = new PresentationTask.Event(37);
                        event2.param1 = buddyList;
                        event2.param2 = newBuddys;
                        PresentationTask.getInstance().postEvent(event2);
                    }
                }
            }
            break;

            // Adding buddies (data1) to a room (data2). Buddies already in the room are removed
            // from the caller's list first. If none remain, the chat screen gets ChatViewEvent 27
            // and nothing else happens. The break statements inside the try leave the switch.
            case 14:
            {
                try {
                    if( event.data1 == null || event.data2 == null ) {
                        return;
                    }

                    ArrayList<BuddyVO> buddyList = (ArrayList<BuddyVO>)event.data1;
                    ChatMstVO chatRoom = (ChatMstVO)event.data2;

                    for( BuddyVO buddy : chatRoom.getChatBuddyList() ) {
                        if( buddyList.indexOf(buddy) >= 0 ) buddyList.remove(buddy);
                    }

                    if( buddyList.size() == 0 ) {
                        ChatViewActivity.ChatViewEvent event1 = new ChatViewActivity.ChatViewEvent(27);
                        EventBus.getDefault().post(event1);
                        break;
                    }

                    // A maximum of 0 means no limit. Only the number of buddies being added is
                    // compared, not the room's total: with a maximum of 5, adding 6 shows the
                    // sen081 dialog with the maximum filled in.
                    int maxCount = LoginUserVO.sharedInstance().getRuleChat2MaxChatUser();
                    if(maxCount != 0 && maxCount!=0 && maxCount < buddyList.size()) {
                        RoundDialog.showDialog(getContext(),
                                null,
                                String.format(getString(R.string.sen081), maxCount),
                                null, null, null, 0, true);
                        break;
                    }

                    ChatVO newChat = null;
                    // A type-1 room is not extended: generateNewChatMst builds a new room with the
                    // added buddies and the chat screen switches to it. Other rooms get an
                    // add-user chat and the buddies locally, and PresentationTask event 67 sends
                    // them.
                    if( chatRoom.getChatRoomType() == 1 ) {
                        ChatMstVO newChatRoom = chats.generateNewChatMst(chatRoom, buddyList);
                        newChatRoom.createChatDataList();

                        ChatViewActivity.ChatViewEvent event1 = new ChatViewActivity.ChatViewEvent(18);
                        event1.payload = newChatRoom;
                        EventBus.getDefault().post(event1);

                    } else {
                        newChat = chatRoom.makeAddUserChatVOIntoNRoom(buddyList, LoginUserVO.sharedInstance(), chatRoom);
                        chatRoom.addBuddy(LoginUserVO.sharedInstance(), buddyList, true);

                        PresentationTask.Event event3 = new PresentationTask.Event(67);
                        event3.param1 = chatRoom;
                        event3.param2 = newChat;
                        PresentationTask.getInstance().postEvent(event3);
                    }

                    EventBus.getDefault().post(new ChatEvent(5));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;

            // Opens the given room in ChatViewActivity without leaving any open room first.
            case 15:
            {
                if( event.data1 == null ) return;

                ChatMstVO chatRoom = (ChatMstVO)event.data1;
                chats.setCurrentChatMst(chatRoom);
                ActivityStack.getInstance().launchActivity(getContext(), ChatViewActivity.class);
            }
            break;

            // The login user read a room's chats on another path. Skipped when local-DB mode is
            // on. The room's whole unread count is cleared, checkReadOkFromMe collects the chats
            // it changed, the list refreshes, and the open room's screen receives them as
            // ChatViewEvent 32.
            case 17:
            {
                if( Config.sharedInstance().enableLocalDB == true ) break;
                if( event.data1 == null ) return;

                ChatVO chat = (ChatVO)event.data1;
                ChatMstVO chatRoom = chats.getChatMstByRoomKey(chat.getChatTempRoomKey());
                if( chatRoom != null ) {
                    int clearReadCount = chatRoom.getNotReadCount();
                    chatRoom.deleteNotReadCount(clearReadCount);

                    ArrayList<ChatVO> backupReadChats = new ArrayList<>();
                    chatRoom.checkReadOkFromMe(chat, backupReadChats);

                    EventBus.getDefault().post(new ChatEvent(5));

                    if( isCurrentRoom(chatRoom) ) {
                        ChatViewActivity.ChatViewEvent event1 = new ChatViewActivity.ChatViewEvent(32);
                        event1.payload = backupReadChats;
                        EventBus.getDefault().post(event1);
                    }
                }
            } break;

            // Result of a room-list refresh. The pull-to-refresh spinner stops in every mode, but
            // only mode 0 applies the fresh rooms (data1).
            case 18:
            {
                swipeRefreshLayout.setRefreshing(false);
                if( event.mode == 0 ) {
                    ArrayList<ChatMstVO> freshChatMsts = (ArrayList<ChatMstVO>) event.data1;
                    ArrayList<BuddyVO> newBuddyList = new ArrayList<>();
                    // refreshChatMst merges the fresh rooms into Chats, fills newBuddyList with
                    // buddies not yet known, and returns the rooms that the comment below closes.
                    ArrayList<ChatMstVO> chatRooms = Chats.sharedInstance().refreshChatMst(freshChatMsts, newBuddyList);
                    if( chatRooms != null && chatRooms.size() > 0 ) {
                        if( currentChatView != null ) {
                            currentChatView.refreshTitle();
                        }
                        // Rooms that refreshChatMst returns are closed if one of them is open.
                        // refreshTitle runs first.
                        for(ChatMstVO room : chatRooms) {
                            if( currentChatView != null && currentChatView.chatRoom.getChatRoomKey().equals(room.getChatRoomKey()) ) {
                                currentChatView.leaveChatRoom();
                            }
                        }
                    }

                    // The merged rooms are written to the database and their unread counts copied
                    // to Config before any pending push key is resolved, so checkFcmPushLaunch can
                    // find a room that has only just arrived.
                    ChatDatabase.sharedInstance().updateChatRoom();
                    updateNotificationCounts();

                    // Unknown buddies found during the merge are handed to PresentationTask as
                    // event 60.
                    if( newBuddyList.size() > 0 ) {
                        PresentationTask.Event presentationEvent = new PresentationTask.Event(60);
                        presentationEvent.param1 = newBuddyList;
                        PresentationTask.getInstance().postEvent(presentationEvent);
                    }

                    checkFcmPushLaunch();

                    EventBus.getDefault().post(new ChatEvent(5));
                }
            } break;

            // With a non-zero mode and a chat in data2, the chat is stored as offline data in the
            // database only; it is not added to the in-memory offline queue.
            case 19:
            {
                if( event.data2 != null && event.mode != 0 ) {
                    ChatVO chat = (ChatVO) event.data2;
                    ChatDatabase.sharedInstance().insertOfflineChatData(chat);
                }
                EventBus.getDefault().post(new MainTabFragment.MainEvent(11));
            }
            break;

            // The chat screen registers itself here; isCurrentRoom and most chat updates depend on
            // this reference.
            case 20:
            {
                if( event.data1 != null ) currentChatView = (ChatViewActivity)event.data1;
            }
            break;

            // Clears both the current room in Chats and the screen reference, after which case 5
            // redraws the room list again.
            case 21:
            {
                Chats.sharedInstance().setCurrentChatMst(null);
                currentChatView = null;
            }
            break;

            // Resends the chats stored as offline.
            case 22:
            case 24:
            {
                sendOfflineChats();
            }
            break;

            // Closes search, resends offline chats, resets the chat data, asks any open chat
            // screen to reload, and posts event 45. The resend comes before resetChatData, so its
            // room lookups use the rooms held before the reset.
            case 23:
            {
                exitSearchMode();
                sendOfflineChats();
                resetChatView();
                PresentationTask.getInstance().postEvent(new PresentationTask.Event(45));
            }
            break;

            // A resend succeeded (mode 0): the chat in data2 is marked online in the open screen,
            // unless its command is 15031, and removed from the database's offline data; the
            // in-memory queue is not changed here.
            case 25:
            {
                if( event.mode == 0 && event.data2 != null ) {
                    ChatVO offlineChat = (ChatVO)event.data2;
                    if( offlineChat.getChatCmd() != 15031 ) {
                        markChatAsOnline(offlineChat);
                    }
                    ChatDatabase.sharedInstance().removeOfflineChatData(offlineChat);
                }
            } break;

            // Records a push-launch room key and asks case 12 to open it at once. The key stays
            // pending, so the next case 0 or 18 tries it again through checkFcmPushLaunch, which
            // refreshes the chat if the room is already open.
            case 26:
            {
                if( pendingRoomKeys == null ) {
                    pendingRoomKeys = new ArrayList<>();
                }

                pendingRoomKeys.add((String)event.data1);
                if( pendingRoomKeys.size() > 0 ) {
                    ChatEvent event2 = new ChatEvent(12);
                    event2.data1 = (String) event.data1;
                    EventBus.getDefault().post(event2);
                }
            }
            break;

            case 27:
            {
                if( event.data1 == null || event.data2 == null ) {
                    return;
                }

                if( event.mode == 0 ) {
                    ChatMstVO chatRoom = (ChatMstVO) event.data1;
                    String newSubject = (String) event.data2;
                    chatRoom.setEntryUserNames("BELROLIA_CHAT_ROOM_TITLE" + (char) 20 + newSubject); // 제목 저장
                    ChatDatabase.sharedInstance().updateChatRoomSubject(chatRoom, newSubject);
                    int index = chatMstList.indexOf(chatRoom);
                    chatListAdapter.notifyItemChanged(index);
                } else if( Config.sharedInstance().enableNewTitleBar == false ) {
                    Toast toast = Toast.makeText(getContext(), R.string.sen053, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            break;

            // A chat changed: the open room recomputes its destination name and the chat is
            // redrawn there, and the list refreshes for any room.
            case 28:
            {
                if( event.data1 != null ) {
                    ChatVO chatVO = (ChatVO) event.data1;
                    ChatMstVO chatRoom = chatVO.getChatMstVO();

                    if( isCurrentRoom(chatRoom) == true ) {
                        chatRoom.getDestNameForChat(loginUser.getBuddyVo().getUserId());
                        currentChatView.updateChat(chatVO);
                    }
                    EventBus.getDefault().post(new ChatEvent(5));
                }

            }
            break;

            // Redraws every room row without touching data.
            case 29:
            {
                chatListAdapter.notifyDataSetChanged();
            }
            break;

            // Refreshes the open chat screen's title and then the list.
            case 30:
            {
                if( currentChatView != null ) {
                    currentChatView.refreshTitle();
                }

                EventBus.getDefault().post(new ChatEvent(5));
            }
            break;

            // Does nothing while isChatActive() is true; otherwise the open chat screen shows its
            // message, or without one a long sen053 toast appears.
            case 31:
            {
                if (ActivityStack.getInstance().isChatActive() == true) break;

                if (currentChatView != null) {
                    currentChatView.showMessage();
                } else {
                    Toast toast = Toast.makeText(getContext(), R.string.sen053, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
            break;

            // Sets the state of the room with key data1: count 9 gives "R" and enables input in
            // the open screen, and any other count gives "E" and disables it. Only that room's row
            // is redrawn.
            case 32:
            {
                if( event.data1 == null ) return;

                String roomKey = (String) event.data1;
                ChatMstVO chatRoom = chats.getChatMstByRoomKey(roomKey);
                if( chatRoom != null ) {
                    chatRoom.setChatState(event.count == 9 ? "R" : "E");
                    if( isCurrentRoom(chatRoom) ) {
                        currentChatView.setInputEnabled(event.count == 9);
                    }
                    int index = chatMstList.indexOf(chatRoom);
                    chatListAdapter.notifyItemChanged(index);
                }
            }
            break;

            // Clears the unread count of the room that data1's chat belongs to and refreshes the
            // list; an unknown room is ignored.
            case 33:
            {
                if( event.data1 == null ) return;

                String roomKey = ((ChatVO) event.data1).getChatTempRoomKey();
                ChatMstVO chatRoom = chats.getChatMstByRoomKey(roomKey);
                if( chatRoom != null ) {
                    chatRoom.deleteNotReadCount(chatRoom.getNotReadCount());
                    EventBus.getDefault().post(new ChatEvent(5));
                }
            }
            break;

            // An alert (data1) becomes a chat in a room with one room per system name: the key is
            // derived from the system name by encodeSha1Hash. A sender not in Buddys gets a
            // temporary BuddyVO. A missing room is created as type 4, titled with the system name
            // and added to the database.
            case 34:
            {
                if( event.data1 != null ) {
                    AlertVO alertVO = (AlertVO)event.data1;

                    BuddyVO senderBuddy = Buddys.sharedInstance().getBuddy(alertVO.getSendId());
                    if( senderBuddy == null ) {
                        senderBuddy = new BuddyVO(alertVO.getSendId(), alertVO.getSendName(), 2);
                    }

                    ArrayList<BuddyVO> buddyList = new ArrayList<>();
                    buddyList.add(senderBuddy);

                    String roomKey = UCACryptlib.encodeSha1Hash(alertVO.getSystemName());
                    ChatMstVO chatRoom = Chats.sharedInstance().getChatMstByRoomKey(roomKey);
                    if( chatRoom == null ) {
                        chatRoom = new ChatMstVO(Chats.sharedInstance(), buddyList, LoginUserVO.sharedInstance());
                        chatRoom.regenerateRoomKeyForAlarmTalk(alertVO.getSystemName());

                        chatRoom.setChatRoomType(4);
                        chatRoom.setEntryUserNames("BELROLIA_CHAT_ROOM_TITLE" + (char) 20 + alertVO.getSystemName()); // 제목 저장
                        ChatDatabase.sharedInstance().addChatRoom(chatRoom);
                    }

                    boolean isUpdated = false;
                    // An alert whose key equals the room's last chat line key has already been
                    // delivered. It is not sent again; with mode 1 its room is opened through case
                    // 12.
                    if( chatRoom.backupLastChat != null ) {
                        if( chatRoom.backupLastChat.getChatLineKey().equals(alertVO.getKey()) )
                        {
                            isUpdated = true;
                            if( event.mode == 1 ) {
                                ChatEvent chatEvent = new ChatEvent(12);
                                chatEvent.data1 = roomKey;
                                EventBus.getDefault().post(chatEvent);
                            }
                        }
                    }

                    if( isUpdated ) break;

                    // A new alert is turned into a notification chat and handed to
                    // PresentationTask as event 62 with its room.
                    ChatVO notiChat = chatRoom.createNotiChatVO(LoginUserVO.sharedInstance(), alertVO);
                    PresentationTask.Event presentationEvent = new PresentationTask.Event(62);
                    presentationEvent.param1 = chatRoom;
                    presentationEvent.param2 = notiChat;
                    PresentationTask.getInstance().postEvent(presentationEvent);
                }

            }
            break;

            // Like case 11, but data2 is a chat to send once the room opens: it is parked on
            // MainApplication as the pending chat. When the room is already open, the screen
            // receives ChatViewEvent 30 instead of 18.
            case 35:
            {
                if( event.data1 == null || event.data2 == null ) return;

                ArrayList<BuddyVO> buddyList = (ArrayList<BuddyVO>)event.data1;

                if( buddyList.size() == 0 ) {
                    RoundDialog.showDialog(getContext(),
                            null,
                            getString(R.string.sen064),
                            null, null, null, 0, true);
                    return;
                }

                // 단체 채팅방 생성
                if( buddyList.size() > 1 ) {
                    buddyList.remove(LoginUserVO.sharedInstance().buddyVo);
                }

                ChatMstVO chatRoom;
                try {
                    if (buddyList.size() == 1) {
                        chatRoom = chats.findChatMstWithBuddys(buddyList);
                    } else {
                        chatRoom = chats.createNewChatMstWithBuddys(buddyList);
                    }

                    // Runs before the null check below, so a null room from find or create throws
                    // and ends up in the catch.
                    chatRoom.createChatDataList();

                    if (chatRoom != null) {
                        ((MainApplication) getActivity().getApplication()).setPendingChat((ChatVO) event.data2);

                        if (currentChatView != null) {
                            ChatViewActivity.ChatViewEvent chatViewEvent;
                            if (chats.isCurrentChatMst(chatRoom) == false) {
                                chats.setCurrentChatMst(chatRoom);
                                chatViewEvent = new ChatViewActivity.ChatViewEvent(18);
                            } else {
                                chatViewEvent = new ChatViewActivity.ChatViewEvent(30);
                            }
                            chatViewEvent.payload = chatRoom;
                            EventBus.getDefault().post(chatViewEvent);
                        } else {
                            chats.setCurrentChatMst(chatRoom);
                            ActivityStack.getInstance().launchActivity(getContext(), ChatViewActivity.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(new ChatEvent(5));
            }
            break;

            // Same as case 35 for a room given directly in data1, so no buddy lookup or room
            // creation happens.
            case 36:
            {
                if( event.data1 == null || event.data2 == null ) return;

                ChatMstVO chatRoom = (ChatMstVO)event.data1;
                if( chatRoom != null ) {
                    try {
                        ((MainApplication) getActivity().getApplication()).setPendingChat((ChatVO) event.data2);

                        if (currentChatView != null) {
                            ChatViewActivity.ChatViewEvent chatViewEvent;
                            if (chats.isCurrentChatMst(chatRoom) == false) {
                                chats.setCurrentChatMst(chatRoom);
                                chatViewEvent = new ChatViewActivity.ChatViewEvent(18);
                            } else {
                                chatViewEvent = new ChatViewActivity.ChatViewEvent(30);
                            }
                            chatViewEvent.payload = chatRoom;
                            EventBus.getDefault().post(chatViewEvent);
                        } else {
                            chats.setCurrentChatMst(chatRoom);
                            ActivityStack.getInstance().launchActivity(getContext(), ChatViewActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                EventBus.getDefault().post(new ChatEvent(5));
            }
            break;

            // Redraws the list, writes the rooms to the database and posts MainEvent 11, whatever
            // the fields hold.
            case 37:
            {
                chatListAdapter.notifyDataSetChanged();
                ChatDatabase.sharedInstance().updateChatRoom();
                EventBus.getDefault().post(new MainTabFragment.MainEvent(11));
            }
            break;

            // Records a voice call as a chat. During a call data1 is the room itself; otherwise
            // data1 is a buddy id and data3 a SIP id, used only when the id is empty. For example,
            // id "" with a SIP id finds the buddy by SIP id. No buddy found leaves an empty list,
            // which goes to createNewChatMstWithBuddys.
            case 38:
            {
                if( event.data1 == null ) return;

                try {
                    ChatMstVO chatRoom;
                    if( VoiceCallActivity.isInCall() ) {
                        chatRoom = (ChatMstVO) event.data1;
                    } else {
                        String buddyId = (String) event.data1;
                        String sipId = (String) event.data3;
                        String voiceLog = "## SEND_VOICE_CHAT_BY_ID with buddyId = " + buddyId + ", sipId = " + sipId;
                        ArrayList<BuddyVO> buddyList = new ArrayList<BuddyVO>();
                        BuddyVO buddyVO = null;

                        if (buddyId.length() > 0) {
                            buddyVO = buddys.getBuddy(buddyId);
                        } else if (sipId != null && sipId.length() > 0) {
                            buddyVO = buddys.getBuddyBySipid(sipId);
                        }

                        if (buddyVO != null) {
                            buddyList.add(buddyVO);
                            CollectionUtil.logItems(buddyList);
                        }

                        if (buddyList.size() == 1) {
                            chatRoom = chats.findChatMstWithBuddys(buddyList);
                        } else {
                            chatRoom = chats.createNewChatMstWithBuddys(buddyList);
                        }
                        chatRoom.createChatDataList();
                    }
                    // The voice chat is built from count and the text in data2. A room with a
                    // non-empty key is sent as event 67 and one without a key as event 69; the
                    // chat is also cached in PresentationTask.
                    ChatVO newChat = chatRoom.createVoiceChatVO(LoginUserVO.sharedInstance(), event.count, (String) event.data2);

                    PresentationTask.Event presentationEvent;
                    if( chatRoom.getChatRoomKey() != null && chatRoom.getChatRoomKey().equals("") == false ) {
                        presentationEvent = new PresentationTask.Event(67);
                    } else {
                        presentationEvent = new PresentationTask.Event(69);
                    }

                    presentationEvent.param1 = chatRoom;
                    presentationEvent.param2 = newChat;
                    PresentationTask.getInstance().postEvent(presentationEvent);
                    PresentationTask.getInstance().cacheChat(newChat);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(new ChatEvent(5));

            }
            break;

            // Result of deleting the user's own chat: data1 is the room, data2 the chat, data3 the
            // deletion message. Mode 0 updates the room subject, marks the message deleted, shows
            // it in the open screen, stores it and refreshes the list; otherwise an error is shown
            // in the chat screen or as the sen331 dialog.
            case 39:
                if( event.data2 != null && event.data3 != null ) {
                    ChatMstVO chatRoom = (ChatMstVO) event.data1;
                    ChatVO chat = (ChatVO)event.data2;
                    ChatVO newDeleteMessage = (ChatVO)event.data3;

                    if( event.mode == 0 ) {
                        chatRoom.updateChatSubjectForDeletedChat(newDeleteMessage);

                        newDeleteMessage.makeDeleted();
                        if( isCurrentRoom(chatRoom) ) {
                            currentChatView.onChatDeleted(newDeleteMessage);
                        }

                        ArrayList<ChatVO> chatVOS = new ArrayList<>();
                        chatVOS.add(newDeleteMessage);
                        ChatDatabase.sharedInstance().insertChatList(chatRoom, chatVOS);

                        EventBus.getDefault().post(new ChatEvent(5));
                    } else {
                        if( currentChatView != null ) currentChatView.showErrorDialog();
                        else {
                            RoundDialog.showDialog(getContext(),
                                    null,
                                    getString(R.string.sen331),
                                    null, null, null, 0, true);
                        }
                    }
                }
                break;

            // A chat deleted by someone else. handleDeletedChatVo finds its room. A chat that is
            // still in memory is updated like case 39. A chat that isn't in memory but was the
            // room's last line sets the line type to 10011 so the list row changes; otherwise
            // nothing happens.
            case 40: {
                if( event.data1 != null ) {
                    ChatVO chatVO = (ChatVO)event.data1;
                    ChatMstVO roomInfo = Chats.sharedInstance().handleDeletedChatVo(chatVO);
                    if( roomInfo != null ) {
                      ChatVO chat = roomInfo.findChat(chatVO.getChatLineKey());
                      if( chat != null ) {
                          roomInfo.updateChatSubjectForDeletedChat(chat);

                          chat.makeDeleted();

                          if( isCurrentRoom(roomInfo) ) {
                              currentChatView.onChatDeleted(chat);
                          }

                          ArrayList<ChatVO> chatVOS = new ArrayList<>();
                          chatVOS.add(chat);
                          ChatDatabase.sharedInstance().insertChatList(roomInfo, chatVOS);

                          EventBus.getDefault().post(new ChatEvent(5));
                      } else {
                          boolean lastDelete = roomInfo.checkLastChatForDeletedChat(chatVO.getChatLineKey());
                          if( lastDelete ) {
                              roomInfo.setChatLineType(10011);
                              EventBus.getDefault().post(new ChatEvent(5));
                          }
                      }
                  }
                }
                break;
            }

            // Forwards the request as PresentationTask event 45.
            case 41:
            {
                PresentationTask.getInstance().postEvent(new PresentationTask.Event(45));
            }
            break;

            // A poll chat is built from data1 and the room's subject and date are updated. The
            // open room's screen shows it; for other rooms it is stored directly. Either way the
            // room moves to the top.
            case 42:
            {
                if( event.data1 == null ) return;

                ChatVO chat = (ChatVO)event.data1;
                ChatMstVO chatRoom = chats.doSearchChatMst(chat);
                // An unknown room is skipped.
                if( chatRoom != null ) {
                    ChatVO pollChat = chatRoom.createPollChatVO(loginUser, chat);
                    chatRoom.updateChatSubjectAndDate(pollChat, getContext());
                    if( isCurrentRoom(chatRoom) ) {
                        currentChatView.addChat(pollChat, 0, false);
                    } else {
                        ArrayList<ChatVO> chatVOS = new ArrayList<>();
                        chatVOS.add(pollChat);
                        ChatDatabase.sharedInstance().insertChatList(chatRoom, chatVOS);
                    }
                    chats.moveToTopChatMstSubjectAndDate(pollChat, getContext());
                    EventBus.getDefault().post(new ChatEvent(5));
                }
            } break;

            // Sets a room's unread count from the server record; the list refreshes even when the
            // room is unknown.
            case 43:
            {
                if( event.data1 != null ) {
                    NSUnreadRecord record = (NSUnreadRecord) event.data1;
                    ChatMstVO chatRoom = chats.getChatMstByRoomKey(record.chatRoomKey);
                    if( chatRoom != null ) {
                        chatRoom.setNotReadCount(record.unreadChatroomMsgCount);
                    }
                    EventBus.getDefault().post(new ChatEvent(5));
                }
            }
            break;

            case 44:
            {
                if( event.data1 != null && event.data2 != null ) {
                    NSUnreadRecord record = (NSUnreadRecord) event.data1;
                    String keyLog = "CHAT_MSG_UNREAD_COUNT_UPDATED @ chatRoomKey = " + record.chatRoomKey;
                    String param1Log = "CHAT_MSG_UNREAD_COUNT_UPDATED @ param1 = " + event.data1;
                    String param2Log = "CHAT_MSG_UNREAD_COUNT_UPDATED @ param2 = " + event.data2;
                    ChatMstVO chatRoom = chats.getChatMstByRoomKey(record.chatRoomKey);
                    String[] chatLineInfo = (String[]) event.data2;

                    // Unknown rooms and lines are skipped. Each entry has the form
                    // "lineKey,count", and a malformed count throws.
                    if( currentChatView != null && chatRoom != null && currentChatView.chatRoom.getChatRoomKey().equals(chatRoom.getChatRoomKey()) ) {
                        for(String unreadInfo : chatLineInfo) {

                            // "채팅 라인 키,읽지 않은 수" 형식
                            String[] unreadData = CmmStringUtil.parseData(String.valueOf(unreadInfo), ",");

                            ChatVO chatVO = chatRoom.findChat(unreadData[0]);
                            if( chatVO == null ) continue;

                            CollectionUtil.logItems(unreadData);

                            int realCount = Integer.parseInt(unreadData[1]);
                            chatVO.setChatLineUnreadCount(realCount);
                            currentChatView.updateChat(chatVO);
                        }
                    } else {
                        String targetLog = "가야 할 곳 룸키: " + record.chatRoomKey;
                    }
                }
            }
            break;

            // Shows the sen333 toast.
            case 45:
            {
                Toast toast = Toast.makeText(getContext(), getString(R.string.sen333), Toast.LENGTH_SHORT);
                toast.show();
            }
            break;

            // Leaves select mode if the toolbar is showing; otherwise nothing changes.
            case 46: {
                if( toolLayout.getVisibility() == View.VISIBLE ) {
                    setEditMode(0);
                }
            }
            break;

            // Shows the notification for a received chat. It is posted by case 50 when the
            // display-language rule is on. For the open room, a notification appears only when the
            // chat is already in the room, isChatActive() is true and the push setting is on; for
            // other rooms the push setting alone decides. The suppressing rules and the message
            // choice below match case 4.
            case 47: {
                if (event.data1 == null) return;
                ChatVO chat = (ChatVO) event.data1;

                ChatMstVO chatRoom = chat.getChatMstVO();
                boolean existChat = chatRoom.findChat(chat);

                boolean notifyFlag;
                if( isCurrentRoom(chatRoom) ) {
                    notifyFlag = existChat && ActivityStack.getInstance().isChatActive() && Config.sharedInstance().notificationPushChat;
                } else {
                    notifyFlag = Config.sharedInstance().notificationPushChat;
                }

                // 개별 채팅방 푸시 설정이 꺼져 있으면 알리지 않는다.
                boolean backgroundFlag = ChatRoomManager.isEnabledChatRoomPush(chat.getChatTempRoomKey()) ? notifyFlag : false;

                // 내가 보낸 채팅과 시스템 메시지는 푸시 알림 표시되지 않도록 한다.
                boolean fromMe = chat.getChatSayId().equals(loginUser.getUserId());
                backgroundFlag = fromMe ? false : backgroundFlag;
                backgroundFlag = chat.getchatGubun() == 5 ? false : backgroundFlag;

                if (backgroundFlag) {
                    String message;
                    if (chat.getChatContent() != null && chat.getChatContent().length() > 0) {
                        message = chat.getChatContent();
                    } else {
                        message = chat.getChatFontName();
                    }
                    // 화상회의 채팅 푸쉬는 '회의초대'로 보이도록 한다.
                    if (chat.getchatGubun() == 12) message = getResources().getString(R.string.videoMeeting_open_title);

                    if (message.contains("/face") || message.contains("/obj")) {
                        CmmAndUtil.showNotification(getContext(), getString(R.string.lb049) /* 제목 */,
                                chat.getChatSayName(),
                                CmmAndUtil.checkEmoticonInMsg(getContext(), message)/* 메시지내용 */,
                                chat.getChatTempRoomKey() /* 채팅 방 구분을 위한 key */,
                                "1",
                                Config.sharedInstance().notificationPushChat,
                                false,
                                CmmImageGetter.getInstanace(55, 53));
                    } else if (message.startsWith("EMOTICON")) {
                        CmmAndUtil.showNotification(getContext(), getString(R.string.lb049) /* 제목 */,
                                chat.getChatSayName(),
                                getContext().getString(R.string.received_emoticon) /* 메시지내용 */,
                                chat.getChatTempRoomKey() /* 채팅 방 구분을 위한 key */,
                                "1",
                                Config.sharedInstance().notificationPushChat,
                                false,
                                CmmImageGetter.getInstanace(55, 53));
                    } else {
                        CmmAndUtil.showNotification(getContext(), getString(R.string.lb049) /* 제목 */,
                                chat.getChatSayName(),
                                message /* 메시지내용 */,
                                chat.getChatTempRoomKey() /* 채팅 방 구분을 위한 key */,
                                "1",
                                Config.sharedInstance().notificationPushChat,
                                false,
                                CmmImageGetter.getInstanace(55, 53));
                    }
                }
            } break;

            // Updated buddy details (data1, mode 0). Each known buddy is updated in place and
            // collected, unknown ids are skipped, and a change to the login user's own buddy also
            // posts MainEvent 8. The other screens are then told: buddy list, organization tree
            // (with the updated buddies), room list, profile, main tab and more tab.
            case 50:
            {
                if( event.data1 != null && event.mode == 0 ) {
                    ArrayList<BuddyVO> middleBuddyList = (ArrayList<BuddyVO>) event.data1;
                    ArrayList<BuddyVO> currentBuddyList = new ArrayList<BuddyVO>();
                    for(BuddyVO buddy : middleBuddyList) {
                        BuddyVO current = buddys.findBuddy(buddy.getUserId());
                        if( current != null ) {
                            current.updateBuddyVO(buddy);

                            currentBuddyList.add(current);
                            if( current == LoginUserVO.sharedInstance().getBuddyVo() ) {
                                EventBus.getDefault().post(new MainTabFragment.MainEvent(8));
                            }
                        }
                    }

                    EventBus.getDefault().post(new BuddyListFragment.BuddyEvent(31));
                    OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.BUDDY_UPDATE);
                    treeEvent.list = currentBuddyList;
                    EventBus.getDefault().post(treeEvent);
                    EventBus.getDefault().post(new ChatEvent(5));
                    EventBus.getDefault().post(new BuddyProfileFragment.ProfileEvent(8));
                    EventBus.getDefault().post(new MainTabFragment.MainEvent(9));

                    EventBus.getDefault().post(new MoreFragment.BusEvent(21));

                    // With the display-language rule on, data2 set to 47 and a chat in data4, the
                    // chat takes its sender's updated name and goes to case 47 for its
                    // notification; this is the path case 4 leaves notifications to.
                    if( LoginUserVO.sharedInstance().getRuleComp20DisplayLangEnable() == true && ((Integer) event.data2).intValue() == 47 ) {
                        if( event.data4 != null ) {
                            ChatVO chatVO = (ChatVO) event.data4;
                            BuddyVO buddyVO = Buddys.sharedInstance().getBuddy(chatVO.getChatSayId());
                            // An unknown sender keeps the name the chat already carries.
                            if( buddyVO != null && buddyVO.getUserName() != null ) chatVO.setChatSayName(buddyVO.getUserName());

                            ChatEvent chatEvent = new ChatEvent(47);
                            chatEvent.data1 = chatVO;

                            EventBus.getDefault().post(chatEvent);
                        }
                    }
                }
            } break;

            default:
                break;
        }

    }

    @Override
    public void onTabScrolled() {

    }

    /**
     * Builds the tab's menu: the select-mode item, plus a second item when getRuleUser110Logout()
     * is false, which asks for confirmation and then posts PresentationTask event 104.
     */
    @Override
    public void onMenuClicked2() {
        final ArrayList<RoundDialog.MenuListItem> mList = new ArrayList<>();
        mList.add(new RoundDialog.MenuListItem(getString(R.string.lb176), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                setEditMode(1);
            }
        }));

        if( LoginUserVO.sharedInstance().getRuleUser110Logout() == false ) {
            mList.add(new RoundDialog.MenuListItem(getString(R.string.lb046), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen126), null, null,
                            new RoundDialog.DialogCallback() {
                                @Override
                                public void onNegativeClicked() {
                                }

                                @Override
                                public void onPositiveClicked() {
                                    PresentationTask.Event event = new PresentationTask.Event(104);
                                    PresentationTask.getInstance().postEvent(event);
                                }
                            }, 1, true);
                }
            }));
        }

        if (mList.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(), getString(R.string.tap03), mList, 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the chat data held by Chats, then asks an open chat screen to reload what it shows.
     */
    private void resetChatView() {

        chats.resetChatData();
        if (currentChatView != null) {
            currentChatView.requestChatRefresh();
        }
    }

    /**
     * Compares by object identity with the open screen's room, so a different ChatMstVO with the
     * same key does not count as current; case 18 and checkFcmPushLaunch compare by key instead.
     */
    private boolean isCurrentRoom( ChatMstVO chatRoom ) {
        if( chatRoom == null ) {
            return false;
        }

        if( currentChatView != null && chatRoom == currentChatView.chatRoom ) {
            return true;
        }
        return false;
    }

    /**
     * Leaves one room by its index in the Chats list, only if it is checked: removed from memory
     * and the database, then a ChatVO of kind 1026 goes out as event 67 to report the leave. The
     * list is redrawn either way, and the empty view is shown once no rows remain.
     */
    private void leaveRoomAt( int index ) {

        String leaveLog = "processLeaveChatroomWithIndex = " + index;
        ChatMstVO chatRoom = (ChatMstVO)chats.getChatMstList().get(index);
        if( chatRoom.getChecked() == true ) {

            chats.remove(chatRoom);
            ChatDatabase.sharedInstance().deleteChatRoom(chatRoom);

            ChatVO chat = new ChatVO();
            chat.setChatGubun(1026);
            PresentationTask.Event event = new PresentationTask.Event(67);
            event.param1 = chatRoom;
            event.param2 = chat;
            PresentationTask.getInstance().postEvent(event);

            EventBus.getDefault().post(new MainTabFragment.MainEvent(11));
        }
        chatListAdapter.notifyDataSetChanged();

        if( chatListAdapter.getItemCount() == 0 ) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the search UI back to its closed state and shows the list again, with the empty view
     * over it when there are no rooms.
     */
    private void exitSearchMode() {
        if( LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false ) {
            addChatFab.hide();
        } else {
            addChatFab.show();
        }

        searchFab.show();
        searchCloseFab.hide();
        searchViewLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        searchCancelButton.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the results view's layout space; searchChats uses GONE
        // when nothing is found.
        searchResultView.setVisibility(View.INVISIBLE);
        // The query is cleared without submitting, so clearing does not start another search.
        searchView.setQuery("", false);
        searchView.clearFocus();

        chatListView.setVisibility(View.VISIBLE);
        if( chatListAdapter != null && chatListAdapter.getItemCount() > 0 ) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs at least 2 characters: "a" or null shows the sen235 dialog, while "ab" searches. The
     * room list is hidden and matches are put in searchResults. With matches, the results show and
     * the search button is swapped for cancel; with none, the empty view shows. The room list
     * stays hidden until exitSearchMode.
     */
    private void searchChats( String query ) {
        if( query == null || query.length() < 2) {
            RoundDialog.showDialog(getContext(),
                    null,
                    getString(R.string.sen235),
                    null, null, null, 0, true);
            return;
        }

        chatListView.setVisibility(View.GONE);

        ArrayList<ChatMstVO> chatRooms = chats.doSearchChatMstByString(query);
        searchResults = chatRooms;
        if( !chatRooms.isEmpty() && chatRooms.size() > 0 ) {
            searchResultAdapter.setChatRooms(chatRooms);
            searchResultAdapter.setClickListener(searchItemListener);
            searchResultAdapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            searchCancelButton.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            searchResultView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves only one room per call, the checked one with the highest index; the remaining checked
     * rooms are handled each time case 8 reports a removal.
     */
    private void leaveCheckedRooms() {

        int index = findLastCheckedIndex();
        if( index != -1 ) {
            leaveRoomAt(index);
        }
    }

    /**
     * Scans from the end, so checked rooms at indices 1 and 4 give 4; removing the highest index
     * first keeps the lower checked indices unchanged. Returns -1 for a missing or empty list or
     * when nothing is checked.
     */
    private int findLastCheckedIndex() {
        if( chats.getChatMstList() == null || chats.getChatMstList().size() == 0 ) {
            return -1;
        }
        for(int index = chats.getChatMstList().size()-1; index >= 0; index-- ){
            if( chats.getChatMstList().get(index).getChecked() ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Used only to refuse the leave action when no room is selected.
     */
    private boolean hasCheckedRoom() {

        ArrayList<ChatMstVO> chatRooms = chats.getChatMstList();
        for(ChatMstVO chatRoom : chatRooms) {
            if( chatRoom.getChecked() ) {
                return true;
            }
        }
        return false;
    }

    public static int getEditMode() {
        return editMode;
    }

    /**
     * Submitting searches right away; text changes are only stored for the search button.
     * Returning false lets SearchView run its default handling as well.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            searchChats(query);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            searchQuery = newText;
            return false;
        }
    };

    /**
     * Returning false lets SearchView handle closing itself.
     */
    SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {

        @Override
        public boolean onClose() {
            return false;
        }
    };

    /**
     * Opens the tapped search result. A room that checkLeakChatRoom flags asks for confirmation
     * with lb142 first, and on that path search mode stays open. Other rooms open at once and
     * search closes; errors are only printed.
     */
    ChatSearchAdapter.ChatSearchListener searchItemListener = new ChatSearchAdapter.ChatSearchListener() {

        @Override
        public void onItemClick(View view, int position) {

            try {
                if( searchResults == null ) return;

                final ChatMstVO chatRoom = searchResults.get(position);
                if( chatRoom.checkLeakChatRoom() ) {
                    RoundDialog.showDialog(getActivity(),
                            null,
                            getString(R.string.lb142),
                            null, null, new RoundDialog.DialogCallback() {
                                @Override
                                public void onNegativeClicked() {

                                }

                                @Override
                                public void onPositiveClicked() {
                                    chats.setCurrentChatMst(chatRoom);
                                    ActivityStack.getInstance().launchActivity(getContext(), ChatViewActivity.class);
                                }
                            }, 1, true);
                    return;
                }

                chats.setCurrentChatMst(chatRoom);
                ActivityStack.getInstance().launchActivity(getContext(), ChatViewActivity.class);

                exitSearchMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * In normal mode a tap opens the room, with the same confirmation for flagged rooms as in
     * search; in select mode it toggles the room's checked flag and redraws just that row. A long
     * press in normal mode opens showChatRoomMenu for the room.
     */
    ChatRoomListAdapter.ChatRoomListener chatItemListener = new ChatRoomListAdapter.ChatRoomListener() {

        @Override
        public void onItemClick(View view, int position) {

            try {
                if( editMode == 0 ) {

                    final ChatMstVO chatRoom = chatMstList.get(position);
                    if( chatRoom.checkLeakChatRoom() ) {
                        RoundDialog.showDialog(getContext(),
                                null,
                                getString(R.string.lb142),
                                null, null, new RoundDialog.DialogCallback() {
                                    @Override
                                    public void onNegativeClicked() {

                                    }

                                    @Override
                                    public void onPositiveClicked() {
                                        chats.setCurrentChatMst(chatRoom);
                                        ActivityStack.getInstance().launchActivity(getContext(), ChatViewActivity.class);
                                    }
                                }, 1, true);
                        return;
                    }

                    chats.setCurrentChatMst(chatRoom);
                    ActivityStack.getInstance().launchActivity(getContext(), ChatViewActivity.class);
                } else {
                    ChatMstVO chatRoom = chatMstList.get(position);

                    chatRoom.setChecked(!chatRoom.getChecked());
                    chatListAdapter.notifyItemChanged(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onItemLongClick(View view, int position) {

            try {
               if( editMode == 0 && chatMstList != null ) {
                    final ChatMstVO room = chatMstList.get(position);
                        showChatRoomMenu(room, position);
               }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Opens search: both action buttons hide, the close button shows, and the search row appears.
     */
    View.OnClickListener searchOpenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addChatFab.hide();
            searchFab.hide();
            searchCloseFab.show();
            if( searchViewLayout.getVisibility() == View.GONE ) {
                searchViewLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Closes search if it is open. The add-chat button reappears unless select mode is showing its
     * toolbar or the chat permission rule forbids it.
     */
    View.OnClickListener searchCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( searchViewLayout.getVisibility() == View.VISIBLE ) {
                exitSearchMode();
            }
            if( (editMode == 1 && toolLayout.getVisibility() == View.VISIBLE) || LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false ) {
                addChatFab.hide();
            } else {
                addChatFab.show();
            }
        }
    };

    /**
     * Asks MainActivity, through MessageEvent 13, to show a buddy picker in pick mode 1; the
     * picked buddies come back as ChatEvent 11, which finds or creates the room.
     */
    View.OnClickListener addChatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BuddyPickerFragment fragment = new BuddyPickerFragment();
            fragment.pickMode = 1;
            fragment.setCallback(new BuddyPickerFragment.SelectionCallback() {
                @Override
                public void onBuddiesSelected(ArrayList<BuddyVO> buddyList) {
                    ChatEvent chatEvent = new ChatEvent(11);
                    chatEvent.data1 = buddyList;
                    EventBus.getDefault().post(chatEvent);
                }
            });
            MainActivity.MessageEvent mainEvent = new MainActivity.MessageEvent(13);
            mainEvent.data = fragment;
            EventBus.getDefault().post(mainEvent);
        }
    };

    /**
     * Works only in select mode. With nothing checked, the sen334 dialog appears; after
     * confirming, leaveCheckedRooms leaves one room and case 8 continues with the rest.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( editMode == 1 ) {
                if( hasCheckedRoom() == false ) {
                    RoundDialog.showDialog(getContext(),
                            null,
                            getContext().getString(R.string.sen334),
                            null, null, null, 0, true);
                    return;
                }
                RoundDialog.showDialog(getContext(),
                        null,
                        getString(R.string.sen047),
                        null, null, new RoundDialog.DialogCallback() {
                            @Override
                            public void onNegativeClicked() {

                            }

                            @Override
                            public void onPositiveClicked() {
                                leaveCheckedRooms();
                            }
                        }, 1, true);
            }
        }
    };

    /**
     * Checks every room and redraws; the same flags are read by leaveCheckedRooms and
     * hasCheckedRoom.
     */
    View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for( ChatMstVO chatRoom : chats.getChatMstList() ) {
                chatRoom.setChecked(true);
            }
            chatListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Unchecks every room and redraws.
     */
    View.OnClickListener deselectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for( ChatMstVO chatRoom : chats.getChatMstList() ) {
                chatRoom.setChecked(false);
            }
            chatListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Long-press menu for one room. The first item, after confirmation, leaves the room directly,
     * whatever its checked flag. Rename is offered for rooms whose type isn't 1 when the owner id
     * is empty or belongs to the login user. The push on/off toggle is offered unless the login
     * user hides it.
     */
    public void showChatRoomMenu( final ChatMstVO room, final int position) {
        ArrayList<RoundDialog.MenuListItem> mList = new ArrayList<RoundDialog.MenuListItem>();
        mList.add(new RoundDialog.MenuListItem(getString(R.string.lb176), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                RoundDialog.showDialog(getContext(),
                        null,
                        getString(R.string.sen047),
                        null, null, new RoundDialog.DialogCallback() {
                            @Override
                            public void onNegativeClicked() {

                            }

                            @Override
                            public void onPositiveClicked() {
                                chats.remove(room);
                                ChatDatabase.sharedInstance().deleteChatRoom(room);

                                ChatVO chat = new ChatVO();
                                chat.setChatGubun(1026);
                                PresentationTask.Event event = new PresentationTask.Event(67);
                                event.param1 = room;
                                event.param2 = chat;
                                PresentationTask.getInstance().postEvent(event);

                                EventBus.getDefault().post(new MainTabFragment.MainEvent(11));
                                chatListAdapter.notifyDataSetChanged();

                                if( chatListAdapter.getItemCount() == 0 ) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 1, true);
            }
        }));

        if( (room == null || room.getChatRoomType() != 1) &&
                (room == null || room.getChatOwnerId().length() <= 0 || room.getChatOwnerId().equals(loginUser.buddyVo.getUserId()))) {
            // 대화방 이름 변경하기
            mList.add(new RoundDialog.MenuListItem(getString(R.string.lb223), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    RoundDialog.showInputDialog(getContext(),
                            getString(R.string.lb223),
                            getString(R.string.sen203),
                            new RoundDialog.InputDialogCallback() {
                                @Override
                                public void onNegativeClicked() {

                                }

                                @Override
                                public void onPositiveClicked(Dialog dialog, CharSequence inputText) {

                                    // Input with an XML reserved keyword gets the sen300 dialog.
                                    // Blank input does nothing. The trimmed text is sent as event
                                    // 42, and case 27 applies the result.
                                    if (CmmStringUtil.checkXmlReservedKeyword(inputText.toString()) == false) {

                                        if( inputText.toString().trim().length() > 0 ) {
                                            String keyword = inputText.toString().trim();

                                            // When unicode emoji are not allowed, any emoji in the
                                            // name rejects it, detected by a change in length:
                                            // "Team😀" shortens after removeEmoji, so the dialog
                                            // appears and nothing is sent.
                                            if( Config.sharedInstance().enableChatUnicodeEmoji == false ) {
                                                int originalLength = keyword.length();
                                                keyword = EmojiUtil.removeEmoji(keyword);
                                                if( originalLength != keyword.length() ) {
                                                    RoundDialog.showDialog(getContext(),
                                                            null,
                                                            getString(R.string.not_support_showing_emoticons_on_chatroom_Name),
                                                            null, null, null, 0, true);
                                                    return;
                                                }
                                            }

                                            PresentationTask.Event event = new PresentationTask.Event(42);
                                            event.param1 = room;
                                            event.param2 = keyword;
                                            PresentationTask.getInstance().postEvent(event);
                                        }

                                    } else {
                                        RoundDialog.showDialog(getContext(),
                                                null,
                                                getString(R.string.sen300),
                                                null, null, null, 0, true);
                                    }
                                }
                            }, 1, true);
                }
            }));
        }
        // 개별 채팅방 푸시 설정
        boolean loginUserHidePushOff = loginUser.isHidePushOffButtonInChatRoom();
        // The item offered is the opposite of the room's current push setting; choosing it saves
        // the new setting and redraws that row so it shows the change.
        if( !loginUserHidePushOff ) {
            boolean isEnabledPush = ChatRoomManager.isEnabledChatRoomPush(room.getChatRoomKey());
            if (isEnabledPush) {
                mList.add(new RoundDialog.MenuListItem(getString(R.string.lb228), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        ChatRoomManager.setEnableChatRoomPush(getContext(), room.getChatRoomKey(), false);
                        chatListAdapter.notifyItemChanged(position);
                    }
                }));
            } else {
                mList.add(new RoundDialog.MenuListItem(getString(R.string.lb229), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        ChatRoomManager.setEnableChatRoomPush(getContext(), room.getChatRoomKey(), true);
                        chatListAdapter.notifyItemChanged(position);
                    }
                }));
            }
        }
        // Works out the menu title. A type-4 room uses its entry names as they are. Otherwise a
        // renamed room shows the text after its last marker with every character 20 removed, a
        // room containing only the user shows the user's name, other entry names are used as they
        // are, and a room with more than two buddies joins the other members' names.
        if( mList.size() > 0 ) {
            String subject;
            if(room.getChatRoomType() != 4) {
                subject = room.getDestNameForChat(LoginUserVO.sharedInstance().getUserId());
                if(room.getEntryUserNames().startsWith("BELROLIA_CHAT_ROOM_TITLE")) {
                    int tagIndex = room.getEntryUserNames().lastIndexOf("BELROLIA_CHAT_ROOM_TITLE");
                    subject = room.getEntryUserNames().substring(tagIndex + ("BELROLIA_CHAT_ROOM_TITLE").length(), room.getEntryUserNames().length());
                    if(subject.contains(Character.toString((char) 20))) {
                        subject = subject.replaceAll(Character.toString((char) 20), "");
                    }
                } else if( room.isOnlyMyChatRoom( LoginUserVO.sharedInstance().getUserId() ) ) {
                    subject = LoginUserVO.sharedInstance().getUserName();
                } else if( room.getEntryUserNames() != null && room.getEntryUserNames().length() > 0 ) {
                    subject = room.getEntryUserNames();
                } else if( room.getChatBuddyListSize() > 2) {
                    subject = "";
                    for(BuddyVO buddy : room.getChatBuddyList()) {
                        if(LoginUserVO.sharedInstance().getUserName().equals(buddy.getUserName()) == false) {
                            // A comma is added only before the second and later names, so a room
                            // with me, A and B gives "A,B".
                            subject = "".equals(subject) ? subject : subject+",";
                            subject = subject + buddy.getUserName();
                        }
                    }
                } else {
                    // With two or fewer buddies, whichever of the first two isn't the login user
                    // (matched by name) is shown.
                    boolean myChat = LoginUserVO.sharedInstance().getUserName().equals(room.getChatBuddyList().get(0).getUserName());
                    subject = myChat ? room.getChatBuddyList().get(1).getUserName() : room.getChatBuddyList().get(0).getUserName();
                }
            } else {
                subject = room.getEntryUserNames();
            }
            RoundDialog.showMenuListDialog(getContext(), subject, mList);
        }

    }

}
