package com.belrolia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.ChatMstVO;
import com.belrolia.uca.R;
import com.belrolia.view.BuddyNodeHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import app.filetransfer.PresentationTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The members who have not read a chat line yet, faded in over the room by
 * ChatViewActivity.showMemberList. The caller sets chatRoom and unreadUserIds (without the user's
 * own id); the buddies are looked up through PresentationTask (event 203), which answers with
 * BuddyListEvent 0.
 */
public class ChatUnreadUserFragment extends Fragment {

    public ChatMstVO chatRoom;
    public ArrayList<String> unreadUserIds;

    private View rootView;
    private ViewGroup container;
    private TextView emptyView;
    private TreeNode rootNode;
    private AndroidTreeView treeView;

    /**
     * Reply of PresentationTask event 203. type 0: buddyList holds the buddies of the requested
     * ids that could be found.
     */
    public static class BuddyListEvent {
        public int type;
        public ArrayList<BuddyVO> buddyList;

        public BuddyListEvent(int type) {
            this.type = type;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView; the panel is reused while the room is open.
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.fragment_chat_unread_users, container, false);
        rootView.setOnClickListener(closeClickListener);
        rootView.findViewById(R.id.btnClose).setOnClickListener(closeClickListener);

        ((TextView) rootView.findViewById(R.id.titleText)).setText(String.format(getString(R.string.unread_users_title), unreadUserIds.size()));
        this.container = (ViewGroup) rootView.findViewById(R.id.container);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        PresentationTask.Event event = new PresentationTask.Event(203);
        event.userIds = unreadUserIds;
        PresentationTask.getInstance().postEvent(event);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BuddyListEvent event) {
        if (event.type != 0 || event.buddyList == null) return;

        // An empty answer leaves the text in place with "no items".
        if (event.buddyList.size() == 0) {
            emptyView.setText(R.string.ui_no_items);
            return;
        }
        emptyView.setVisibility(View.GONE);

        rootNode = TreeNode.root();
        for (BuddyVO buddy : event.buddyList) {
            rootNode.addChild(new TreeNode(buddy).setViewHolder(new BuddyNodeHolder(getActivity())));
        }

        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(BuddyNodeHolder.class);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        treeView.setUseAutoToggle(false);
        container.addView(treeView.getView());
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ChatViewActivity) getActivity()).fadeOutFragment();
        }
    };

    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            BuddyVO buddy = (BuddyVO) value;
            Fragment fragment = new BuddyProfileFragment();
            Bundle data = new Bundle();
            data.putString("USERID", buddy.getUserId());
            data.putString("from", "chat");
            fragment.setArguments(data);

            ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(13);
            event.data = fragment;
            EventBus.getDefault().post(event);
        }
    };
}
