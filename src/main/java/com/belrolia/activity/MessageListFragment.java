package com.belrolia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.filetransfer.MessageFetcher;
import app.filetransfer.PresentationTask;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Messages;
import com.belrolia.data.Servers;
import com.belrolia.db.ChatDatabase;
import com.belrolia.record.NsMessageConfirmRecord;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.view.MessageNodeHolder;
import com.melnykov.fab.FloatingActionButton;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The notes tab: the note boxes of this site (received, unread, sent, scheduled; SAMSUNG sites add
 * important and blocked, Kyobo sites have received, sent and scheduled), one page of 30 at a time
 * from the FETCH server through PresentationTask, kept in Messages (received and sent) or here.
 * A row opens the note (MessageDetailFragment), an unsent row offers to send it again; the tab
 * menu writes a note, searches, or selects rows to delete (edit mode 1) or to mark read (edit
 * mode 2). New, read and deleted notes arrive as MessageEvents from the session.
 */
public class MessageListFragment extends Fragment implements MainTabFragment.TabContent {

    /**
     * what: 2/2222 received page, 3/3333 sent page, 4 note received, 5 note sent, 6 note read here,
     * 7 notes deleted on the server, 8 write to the buddies in data, 9 read confirmation (NS),
     * 11 open the note whose key is data, 14 newest received page, 15 write from a link (data:
     * user ids, params: title, body), 16 sort by intArg, 17 result of sending again, 18/19 session
     * (re)connected, 21 unread page, 2121 scheduled page (Kyobo), 22 note scheduled, 24 leave edit
     * mode, 25-28 names in the display language, 29 keyword result (status), 33/34/35 unread,
     * important and blocked pages (SAMSUNG), 36 keyword alert request failed (key).
     */
    public static class MessageEvent {
        public int what;
        public Object data;
        public HashMap<String, String> params;
        public boolean success;
        public int result;
        public ArrayList<String> keyList;
        public String status;
        public String key;
        public int intArg;

        public MessageEvent(int what) {
            this.what = what;
        }
    }

    private static final int BOX_RECV = 0;
    private static final int BOX_UNREAD = 1;
    private static final int BOX_SEND = 2;
    private static final int BOX_RES = 3;
    private static final int BOX_IM = 4;
    private static final int BOX_BL = 5;

    // 0: view, 1: select to delete, 2: select to mark read
    private static int editMode = 0;

    Messages messages = Messages.sharedInstance();

    private int[] boxes;
    private int box = BOX_RECV;
    // notes of the boxes that Messages doesn't keep (unread, scheduled, important, blocked)
    private final HashMap<Integer, ArrayList<MessageVO>> boxLists = new HashMap<>();
    private final boolean[] hasMore = new boolean[6];
    private final boolean[] loadingMore = new boolean[6];
    // a note to open (push) once the received page that holds it has arrived
    private String pendingOpenKey;

    private ViewGroup container;
    private TextView emptyView;
    private LinearLayout toolLayout;
    private FloatingActionButton newButton;
    private TreeNode rootNode;
    private AndroidTreeView treeView;

    public static int getEditMode() {
        return editMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_message_list, parent, false);

        if (Servers.sharedInstance().isSAMSUNG) {
            boxes = new int[] { BOX_RECV, BOX_UNREAD, BOX_IM, BOX_BL, BOX_SEND };
        } else if (Servers.sharedInstance().isKyobo) {
            boxes = new int[] { BOX_RECV, BOX_SEND, BOX_RES };
        } else {
            boxes = new int[] { BOX_RECV, BOX_UNREAD, BOX_SEND, BOX_RES };
        }
        for (int b : boxes) {
            if (b != BOX_RECV && b != BOX_SEND) {
                boxLists.put(b, new ArrayList<MessageVO>());
            }
        }

        container = view.findViewById(R.id.messageListContainer);
        emptyView = view.findViewById(R.id.messageListEmpty);
        toolLayout = view.findViewById(R.id.messageToolLayout);

        Spinner boxSpinner = view.findViewById(R.id.messageBoxSpinner);
        ArrayList<String> boxNames = new ArrayList<>();
        for (int b : boxes) {
            boxNames.add(getBoxName(b));
        }
        boxSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.row_spinner_sort, boxNames));
        boxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                if (boxes[position] != box) {
                    box = boxes[position];
                    setEditMode(0);
                    rebuildTree();
                    requestPage(box, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        String[] sortNames = getResources().getStringArray(R.array.sortMessage);
        messages.sortType = Config.sharedInstance().getMessageSortType(getContext());
        TextView sortText = view.findViewById(R.id.messageSortText);
        sortText.setText(sortNames[messages.sortType]);
        sortText.setOnClickListener(new SortClickListener(this, sortText, sortNames));

        newButton = view.findViewById(R.id.btnFloatNewMessage);
        if (!LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
            newButton.setVisibility(View.GONE);
        } else {
            newButton.setOnClickListener(v -> openCompose(null, null));
        }

        Button selectAll = view.findViewById(R.id.messageSelectAll);
        selectAll.setOnClickListener(v -> selectAllRows(true));
        Button deselectAll = view.findViewById(R.id.messageDeselectAll);
        deselectAll.setOnClickListener(v -> selectAllRows(false));
        Button cancelButton = view.findViewById(R.id.messageEditCancel);
        cancelButton.setOnClickListener(v -> setEditMode(0));
        Button okButton = view.findViewById(R.id.messageEditOk);
        okButton.setOnClickListener(v -> applyEdit());

        rebuildTree();
        if (PresentationTask.getInstance().ready.get()) {
            requestPage(box, false);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        editMode = 0;
        super.onDestroyView();
    }

    private String getBoxName(int b) {
        switch (b) {
            case BOX_UNREAD:
                return getString(R.string.screens_box_unread);
            case BOX_SEND:
                return getString(R.string.screens_box_sent);
            case BOX_RES:
                return getString(R.string.screens_box_scheduled);
            case BOX_IM:
                return getString(R.string.screens_box_important);
            case BOX_BL:
                return getString(R.string.screens_box_blocked);
            default:
                return getString(R.string.screens_box_received);
        }
    }

    // the notes of a box as they are kept (Messages' own lists for received and sent)
    private ArrayList<MessageVO> listOf(int b) {
        if (b == BOX_RECV) {
            return messages.getMessageInList();
        } else if (b == BOX_SEND) {
            return messages.getMessageOutList();
        }
        ArrayList<MessageVO> list = boxLists.get(b);
        if (list == null) {
            list = new ArrayList<>();
            boxLists.put(b, list);
        }
        return list;
    }

    /**
     * Asks PresentationTask for the first (more == false) or next page of a box; the page comes
     * back as a MessageEvent.
     */
    private void requestPage(int b, boolean more) {
        if (b == BOX_RES && !Servers.sharedInstance().isKyobo) {
            // scheduled notes are the ones written here (event 22); the server has no list of them
            return;
        }
        loadingMore[b] = more;
        int loaded;
        synchronized (messages) {
            loaded = more ? listOf(b).size() : 0;
        }

        PresentationTask.Event event;
        if (Servers.sharedInstance().isSAMSUNG && b != BOX_SEND) {
            event = new PresentationTask.Event(208);
            event.threadKey = b == BOX_UNREAD ? MessageFetcher.SQL_UNREAD
                    : b == BOX_IM ? MessageFetcher.SQL_IM
                    : b == BOX_BL ? MessageFetcher.SQL_BL : MessageFetcher.SQL_RECV;
            event.searchWord = "";
            if (more) {
                synchronized (messages) {
                    ArrayList<MessageVO> list = listOf(b);
                    if (list.size() > 0) {
                        event.searchWord = list.get(list.size() - 1).getKey();
                    }
                }
            }
        } else if (b == BOX_RECV) {
            event = new PresentationTask.Event(3);
        } else if (b == BOX_SEND) {
            event = new PresentationTask.Event(5);
        } else {
            // the unread list, or on Kyobo sites the scheduled list
            event = new PresentationTask.Event(1086);
        }
        // 1086 for the unread list takes how many notes are unread, the others first (0) or next (1)
        event.arg1 = event.what == 1086 && b == BOX_UNREAD ? messages.getUnreadCount() : (more ? 1 : 0);
        event.count = loaded;
        PresentationTask.getInstance().postEvent(event);
    }

    /**
     * A page has arrived: the first page replaces the box's notes, a next page adds to them.
     */
    @SuppressWarnings("unchecked")
    private void onPage(int b, boolean success, Object data) {
        boolean more = loadingMore[b];
        loadingMore[b] = false;
        if (!success || data == null) {
            // 1 (no notes) or a failure: the box keeps what it shows, and has no further page
            hasMore[b] = false;
            if (b == box) {
                rebuildTree();
            }
            return;
        }
        ArrayList<MessageVO> page = (ArrayList<MessageVO>) data;
        synchronized (messages) {
            if (b == BOX_RECV || b == BOX_SEND) {
                // MessageFetcher files the normal pages itself; the Kyobo ones are filed here
                if (Servers.sharedInstance().isKyobo) {
                    messages.putMessages(page, b == BOX_RECV, more);
                }
            } else {
                ArrayList<MessageVO> list = listOf(b);
                if (!more) {
                    list.clear();
                }
                for (MessageVO message : page) {
                    replaceOrAdd(list, message, false);
                }
            }
        }
        hasMore[b] = b != BOX_UNREAD && page.size() >= MessageFetcher.PAGE_SIZE;

        if (b == BOX_RECV && pendingOpenKey != null) {
            MessageVO message = messages.getMessageInList(pendingOpenKey);
            if (message != null) {
                pendingOpenKey = null;
                openMessage(message);
            }
        }
        requestNames(b, page);
        if (b == box) {
            rebuildTree();
        }
    }

    private static MessageVO find(List<MessageVO> list, String key) {
        for (MessageVO message : list) {
            if (message.getKey() != null && message.getKey().equals(key)) {
                return message;
            }
        }
        return null;
    }

    private static void replaceOrAdd(ArrayList<MessageVO> list, MessageVO message, boolean atTop) {
        MessageVO old = find(list, message.getKey());
        if (old != null) {
            list.set(list.indexOf(old), message);
        } else if (atTop) {
            list.add(0, message);
        } else {
            list.add(message);
        }
    }

    private void removeEverywhere(MessageVO message) {
        synchronized (messages) {
            messages.getMessageInList().remove(find(messages.getMessageInList(), message.getKey()));
            messages.getMessageOutList().remove(find(messages.getMessageOutList(), message.getKey()));
            for (ArrayList<MessageVO> list : boxLists.values()) {
                list.remove(find(list, message.getKey()));
            }
        }
    }

    /**
     * With the display-language rule on, the names of senders (received boxes) or receivers (sent
     * and scheduled) are asked for again in the user's language; they come back as events 25-28.
     */
    private void requestNames(int b, ArrayList<MessageVO> page) {
        if (!LoginUserVO.sharedInstance().getRuleComp20DisplayLangEnable() || page.isEmpty()) {
            return;
        }
        ArrayList<String> keys = new ArrayList<>();
        for (MessageVO message : page) {
            keys.add(message.getKey());
        }
        PresentationTask.Event event = new PresentationTask.Event(202);
        event.keyList = keys;
        if (b == BOX_SEND || b == BOX_RES) {
            ArrayList<BuddyVO> receivers = new ArrayList<>();
            for (MessageVO message : page) {
                for (int kind = MessageVO.MESSAGE_RECEIVER_TO; kind <= MessageVO.MESSAGE_RECEIVER_BCC; kind++) {
                    receivers.addAll(message.getRecieveList(kind));
                }
            }
            if (receivers.isEmpty()) {
                return;
            }
            event.buddyList = receivers;
            event.param2 = b == BOX_SEND ? 26 : 27;
        } else {
            ArrayList<String> senders = new ArrayList<>();
            for (MessageVO message : page) {
                if (!senders.contains(message.getSenderId())) {
                    senders.add(message.getSenderId());
                }
            }
            event.userIds = senders;
            event.param2 = 25;
        }
        PresentationTask.getInstance().postEvent(event);
    }

    @SuppressWarnings("unchecked")
    private void applyNames(int what, MessageEvent event) {
        if (event.data == null || event.keyList == null) {
            return;
        }
        HashMap<String, String> names = new HashMap<>();
        for (BuddyVO buddy : (ArrayList<BuddyVO>) event.data) {
            names.put(buddy.getUserId(), buddy.getUserName());
        }
        ArrayList<MessageVO> all = new ArrayList<>();
        synchronized (messages) {
            all.addAll(messages.getMessageInList());
            all.addAll(messages.getMessageOutList());
            for (ArrayList<MessageVO> list : boxLists.values()) {
                all.addAll(list);
            }
        }
        for (MessageVO message : all) {
            if (!event.keyList.contains(message.getKey())) {
                continue;
            }
            if (what == 25 || what == 28) {
                String name = names.get(message.getSenderId());
                if (name != null) {
                    message.setSenderName(name);
                }
            } else {
                for (int kind = MessageVO.MESSAGE_RECEIVER_TO; kind <= MessageVO.MESSAGE_RECEIVER_BCC; kind++) {
                    for (BuddyVO receiver : message.getRecieveList(kind)) {
                        String name = names.get(receiver.getUserId());
                        if (name != null) {
                            receiver.setUserName(name);
                        }
                    }
                }
            }
        }
        rebuildTree();
    }

    /**
     * The shown box in the chosen order (R.array.sortMessage: newest, oldest, subject A-Z, Z-A),
     * plus a last row that loads the next page when the box has one.
     */
    private void rebuildTree() {
        if (container == null) {
            return;
        }
        ArrayList<MessageVO> shown;
        synchronized (messages) {
            shown = new ArrayList<>(listOf(box));
        }
        final int sortType = messages.sortType;
        Collections.sort(shown, (m1, m2) -> {
            switch (sortType) {
                case 1:
                    return CmmStringUtil.nullCheck(m1.getSendDate(), "").compareTo(CmmStringUtil.nullCheck(m2.getSendDate(), ""));
                case 2:
                    return CmmStringUtil.nullCheck(m1.getSubject(), "").compareToIgnoreCase(CmmStringUtil.nullCheck(m2.getSubject(), ""));
                case 3:
                    return CmmStringUtil.nullCheck(m2.getSubject(), "").compareToIgnoreCase(CmmStringUtil.nullCheck(m1.getSubject(), ""));
                default:
                    return CmmStringUtil.nullCheck(m2.getSendDate(), "").compareTo(CmmStringUtil.nullCheck(m1.getSendDate(), ""));
            }
        });

        rootNode = TreeNode.root();
        for (MessageVO message : shown) {
            rootNode.addChild(new TreeNode(message).setViewHolder(new MessageNodeHolder(getActivity())));
        }
        if (hasMore[box] && !shown.isEmpty()) {
            rootNode.addChild(new TreeNode(new MessageVO()).setViewHolder(new MessageNodeHolder(getActivity())));
        }

        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(false);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(MessageNodeHolder.class);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        treeView.setDefaultNodeLongClickListener(nodeLongClickListener);
        treeView.setUseAutoToggle(false);

        container.removeAllViews();
        container.addView(treeView.getView());
        if (editMode != 0) {
            treeView.setSelectionModeEnabled(true);
        }
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final TreeNode.TreeNodeClickListener nodeClickListener = (node, value) -> {
        final MessageVO message = (MessageVO) value;
        if (treeView.isSelectionModeEnabled()) {
            if (!message.isEmpty) {
                ((MessageNodeHolder) node.getViewHolder()).toggleNodeSelected();
            }
            return;
        }
        if (message.isEmpty) {
            requestPage(box, true);
            return;
        }
        if (message.getOffline()) {
            RoundDialog.showDialog(getContext(), null, getString(R.string.screens_message_resend), null, null, new RoundDialog.DialogCallback() {
                @Override
                public void onPositiveClicked() {
                    PresentationTask.Event event = new PresentationTask.Event(50);
                    event.param1 = message;
                    PresentationTask.getInstance().postEvent(event);
                }

                @Override
                public void onNegativeClicked() {
                }
            }, 1, true);
            return;
        }
        openMessage(message);
    };

    private final TreeNode.TreeNodeLongClickListener nodeLongClickListener = (node, value) -> {
        if (editMode == 0 && !((MessageVO) value).isEmpty) {
            setEditMode(1);
        }
        return true;
    };

    private void setEditMode(int mode) {
        editMode = mode;
        if (toolLayout == null) {
            return;
        }
        toolLayout.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
            newButton.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        }
        if (treeView != null) {
            if (mode == 0) {
                treeView.deselectAll();
            }
            treeView.setSelectionModeEnabled(mode != 0);
        }
    }

    private void selectAllRows(boolean selected) {
        for (TreeNode node : rootNode.getChildren()) {
            if (!((MessageVO) node.getValue()).isEmpty) {
                ((MessageNodeHolder) node.getViewHolder()).setNodeSelected(selected);
            }
        }
    }

    private ArrayList<MessageVO> selectedMessages() {
        ArrayList<MessageVO> selected = new ArrayList<>();
        for (TreeNode node : treeView.getSelected()) {
            MessageVO message = (MessageVO) node.getValue();
            if (!message.isEmpty) {
                selected.add(message);
            }
        }
        return selected;
    }

    private void applyEdit() {
        final ArrayList<MessageVO> selected = selectedMessages();
        if (selected.isEmpty()) {
            RoundDialog.showDialog(getContext(), null, getString(R.string.sen114), null, null, null, 0, true);
            return;
        }
        if (editMode == 2) {
            markRead(selected);
            setEditMode(0);
            return;
        }
        RoundDialog.showDialog(getContext(), null, getString(R.string.screens_message_delete_confirm), null, null, new RoundDialog.DialogCallback() {
            @Override
            public void onPositiveClicked() {
                deleteMessages(selected);
                setEditMode(0);
            }

            @Override
            public void onNegativeClicked() {
            }
        }, 1, true);
    }

    /**
     * Received notes go with one delete request for the received box, sent notes with one for the
     * sent box; a scheduled note is withdrawn (event 71). Notes never sent are only dropped here.
     */
    private void deleteMessages(ArrayList<MessageVO> selected) {
        ArrayList<MessageVO> received = new ArrayList<>();
        ArrayList<MessageVO> sent = new ArrayList<>();
        int unread = 0;
        for (MessageVO message : selected) {
            if (message.getOffline()) {
                ChatDatabase.sharedInstance().removeOfflineMessageData(message);
            } else if (box == BOX_RES) {
                PresentationTask.Event event = new PresentationTask.Event(71);
                event.param1 = message;
                PresentationTask.getInstance().postEvent(event);
            } else if (MessageVO.MESSAGE_KIND_RECIEVE.equals(message.getKind())) {
                received.add(message);
                if (message.getReadState() == MessageVO.MESSAGE_STATE_NEW) {
                    unread++;
                }
            } else {
                sent.add(message);
            }
            ChatDatabase.sharedInstance().deleteMessage(message);
            removeEverywhere(message);
        }
        if (received.size() > 0) {
            PresentationTask.Event event = new PresentationTask.Event(70);
            event.param1 = received;
            event.param2 = "RECV";
            PresentationTask.getInstance().postEvent(event);
        }
        if (sent.size() > 0) {
            PresentationTask.Event event = new PresentationTask.Event(70);
            event.param1 = sent;
            event.param2 = "SEND";
            PresentationTask.getInstance().postEvent(event);
        }
        if (unread > 0) {
            messages.deleteNotReadMessage(unread);
            EventBus.getDefault().post(new MainTabFragment.MainEvent(11));
        }
        rebuildTree();
    }

    private void markRead(ArrayList<MessageVO> selected) {
        int count = 0;
        for (MessageVO message : selected) {
            if (MessageVO.MESSAGE_KIND_RECIEVE.equals(message.getKind()) && message.getReadState() == MessageVO.MESSAGE_STATE_NEW) {
                setRead(message, DateUtil.getTimeGmt());
                PresentationTask.Event event = new PresentationTask.Event(9);
                event.param1 = message;
                PresentationTask.getInstance().postEvent(event);
                count++;
            }
        }
        if (count > 0) {
            messages.deleteNotReadMessage(count);
            EventBus.getDefault().post(new MainTabFragment.MainEvent(11));
        }
        rebuildTree();
    }

    private void setRead(MessageVO message, String readDate) {
        message.setReadState(MessageVO.MESSAGE_STATE_READ);
        message.setReadDate(readDate);
        // the received box may hold its own copy of a note opened from another box
        MessageVO listed = messages.getMessageInList(message.getKey());
        if (listed != null && listed != message) {
            listed.setReadState(MessageVO.MESSAGE_STATE_READ);
            listed.setReadDate(readDate);
        }
        ArrayList<MessageVO> unreadList = boxLists.get(BOX_UNREAD);
        if (unreadList != null) {
            unreadList.remove(find(unreadList, message.getKey()));
        }
    }

    private void openMessage(MessageVO message) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        fragment.message = message;
        MainActivity.MessageEvent event = new MainActivity.MessageEvent(11);
        event.data = fragment;
        EventBus.getDefault().post(event);
    }

    private void openCompose(ArrayList<BuddyVO> receivers, HashMap<String, String> extras) {
        ComposeMessageFragment fragment = new ComposeMessageFragment();
        fragment.sendMode = 0;
        fragment.preselectedBuddies = receivers;
        fragment.extras = extras;
        MainActivity.MessageEvent event = new MainActivity.MessageEvent(11);
        event.data = fragment;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onTabScrolled() {
        if (editMode != 0) {
            setEditMode(0);
        }
    }

    @Override
    public void onMenuClicked2() {
        ArrayList<RoundDialog.MenuListItem> items = new ArrayList<>();
        if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
            items.add(new RoundDialog.MenuListItem(getString(R.string.lb085), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    openCompose(null, null);
                }
            }));
        }
        items.add(new RoundDialog.MenuListItem(getString(R.string.lb026), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                ActivityStack.getInstance().markLaunching();
                startActivity(new Intent(getActivity(), MessageSearchActivity.class));
            }
        }));
        items.add(new RoundDialog.MenuListItem(getString(R.string.lb165), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                setEditMode(1);
            }
        }));
        if (box != BOX_SEND && box != BOX_RES) {
            items.add(new RoundDialog.MenuListItem(getString(R.string.screens_message_mark_read), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    setEditMode(2);
                }
            }));
        }
        if (!LoginUserVO.sharedInstance().getRuleUser110Logout()) {
            items.add(new RoundDialog.MenuListItem(getString(R.string.lb046), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen126), null, null, new RoundDialog.DialogCallback() {
                        @Override
                        public void onPositiveClicked() {
                            PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
                        }

                        @Override
                        public void onNegativeClicked() {
                        }
                    }, 1, true);
                }
            }));
        }
        RoundDialog.showMenuListDialog(getContext(), getString(R.string.screens_tab_message), items, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unchecked")
    public void onMessage(MessageEvent event) {
        switch (event.what) {
            case 2:
            case 2222:
                onPage(BOX_RECV, event.success, event.data);
                break;

            case 14:
                // the newest received page; result is MessageFetcher's status (0: notes came)
                onPage(BOX_RECV, event.result == 0, event.data);
                break;

            case 3:
            case 3333:
                onPage(BOX_SEND, event.success, event.data);
                break;

            case 21:
            case 33:
                onPage(BOX_UNREAD, event.success, event.data);
                break;

            case 2121:
                onPage(BOX_RES, event.success, event.data);
                break;

            case 34:
                onPage(BOX_IM, event.success, event.data);
                break;

            case 35:
                onPage(BOX_BL, event.success, event.data);
                break;

            case 4: {
                // a note has come in
                if (event.data == null) {
                    break;
                }
                MessageVO message = (MessageVO) event.data;
                message.init(); // receivers, read state and attachments from the record's fields
                boolean isNew;
                synchronized (messages) {
                    isNew = find(messages.getMessageInList(), message.getKey()) == null;
                    replaceOrAdd(messages.getMessageInList(), message, true);
                    if (boxLists.containsKey(BOX_UNREAD)) {
                        replaceOrAdd(boxLists.get(BOX_UNREAD), message, true);
                    }
                }
                if (isNew) {
                    messages.setUnreadCount(messages.getUnreadCount() + 1);
                }
                if (LoginUserVO.sharedInstance().getRuleComp20DisplayLangEnable()) {
                    PresentationTask.Event nameEvent = new PresentationTask.Event(202);
                    nameEvent.userIds = new ArrayList<>();
                    nameEvent.userIds.add(message.getSenderId());
                    nameEvent.keyList = new ArrayList<>();
                    nameEvent.keyList.add(message.getKey());
                    nameEvent.param2 = 28;
                    PresentationTask.getInstance().postEvent(nameEvent);
                }
                EventBus.getDefault().post(new MainTabFragment.MainEvent(11));
                rebuildTree();
                break;
            }

            case 5: {
                // a note sent from here, from the user's other device, or kept unsent
                if (event.data == null) {
                    break;
                }
                synchronized (messages) {
                    replaceOrAdd(messages.getMessageOutList(), (MessageVO) event.data, true);
                }
                rebuildTree();
                break;
            }

            case 6: {
                // a note was read in its detail screen, which has already lowered the unread count
                if (event.data != null) {
                    MessageVO message = (MessageVO) event.data;
                    setRead(message, message.getReadDate());
                }
                EventBus.getDefault().post(new MainTabFragment.MainEvent(11));
                rebuildTree();
                break;
            }

            case 7:
                requestPage(box, false);
                break;

            case 8:
                if (event.data != null) {
                    openCompose((ArrayList<BuddyVO>) event.data, null);
                }
                break;

            case 9: {
                // read confirmation: a note of the user's read on another device is read here too
                if (event.data == null) {
                    break;
                }
                NsMessageConfirmRecord record = (NsMessageConfirmRecord) event.data;
                if (!record.recvId.equals(LoginUserVO.sharedInstance().getUserId())) {
                    break;
                }
                MessageVO message = messages.getMessageInList(record.key);
                if (message != null && message.getReadState() == MessageVO.MESSAGE_STATE_NEW) {
                    setRead(message, record.sendDate);
                    messages.deleteNotReadMessage(1);
                    EventBus.getDefault().post(new MainTabFragment.MainEvent(11));
                    rebuildTree();
                }
                break;
            }

            case 11: {
                // open a note (push): now if it is listed, else when the received page has it
                if (event.data == null) {
                    break;
                }
                String key = (String) event.data;
                MessageVO message = messages.getMessageInList(key);
                if (message != null) {
                    openMessage(message);
                } else {
                    pendingOpenKey = key;
                    requestPage(BOX_RECV, false);
                }
                break;
            }

            case 15: {
                // write a note from a link: comma-separated user ids, title and body
                ArrayList<BuddyVO> receivers = new ArrayList<>();
                String[] ids = event.data != null ? CmmStringUtil.parseData((String) event.data, ",") : null;
                if (ids != null) {
                    for (String id : ids) {
                        id = id.trim();
                        if (id.length() == 0 || id.equals(LoginUserVO.sharedInstance().getUserId())) {
                            continue;
                        }
                        BuddyVO buddy = Buddys.sharedInstance().getBuddy(id);
                        receivers.add(buddy != null ? buddy : new BuddyVO(id, "", 9));
                    }
                }
                openCompose(receivers, event.params);
                break;
            }

            case 16:
                messages.sortType = event.intArg;
                rebuildTree();
                break;

            case 17: {
                // result of sending an unsent note again
                if (event.data == null) {
                    break;
                }
                MessageVO message = (MessageVO) event.data;
                if (event.result == 0) {
                    message.setOffline(false);
                    ChatDatabase.sharedInstance().removeOfflineMessageData(message);
                    Toast.makeText(getContext(), R.string.sen078, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.sen079, Toast.LENGTH_SHORT).show();
                }
                rebuildTree();
                break;
            }

            case 18:
            case 19: {
                // the session is (again) up: notes kept unsent join the sent box, the lists reload
                ArrayList<MessageVO> offline = ChatDatabase.sharedInstance().getOfflineMessageDataList();
                if (offline != null) {
                    synchronized (messages) {
                        for (MessageVO message : offline) {
                            message.setOffline(true);
                            replaceOrAdd(messages.getMessageOutList(), message, true);
                        }
                    }
                }
                if (Servers.sharedInstance().isSAMSUNG) {
                    PresentationTask.getInstance().postEvent(new PresentationTask.Event(206));
                }
                if (box == BOX_RECV && !Servers.sharedInstance().isSAMSUNG && !Servers.sharedInstance().isKyobo) {
                    PresentationTask.getInstance().postEvent(new PresentationTask.Event(12));
                } else {
                    requestPage(box, false);
                }
                break;
            }

            case 22:
                // a note scheduled for later
                if (event.data != null && boxLists.containsKey(BOX_RES)) {
                    replaceOrAdd(boxLists.get(BOX_RES), (MessageVO) event.data, true);
                    if (box == BOX_RES) {
                        rebuildTree();
                    }
                }
                break;

            case 24:
                setEditMode(0);
                break;

            case 25:
            case 26:
            case 27:
            case 28:
                applyNames(event.what, event);
                break;

            case 29: {
                // keywords of the note filter (SAMSUNG)
                String status = CmmStringUtil.nullCheck(event.status, "");
                if (status.equals("REFRESH")) {
                    rebuildTree();
                } else if (status.equals("A01") || status.equals("A02")) {
                    Toast.makeText(getContext(), R.string.screens_message_keyword_saved, Toast.LENGTH_SHORT).show();
                    PresentationTask.Event syncEvent = new PresentationTask.Event(206);
                    syncEvent.state = "changed";
                    PresentationTask.getInstance().postEvent(syncEvent);
                } else {
                    Toast.makeText(getContext(), R.string.sen040, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 36:
                Toast.makeText(getContext(), R.string.sen040, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
