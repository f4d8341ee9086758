package com.belrolia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatRoomManager;
import com.belrolia.data.ChatVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.data.ThumbChatData;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.BuddyNodeHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import app.filetransfer.PresentationTask;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat room drawer that ChatViewActivity.showRightMenu slides into rightMenuLayout: the room's
 * photos from the album, its members (tap for the profile, invite, the owner removes a member with
 * a long press), the room's notification switch and leaving the room. The caller sets chatRoom and
 * albumController before the view is built.
 */
public class ChatRoomFragment extends Fragment {

    /**
     * Must be set before onCreateView, which reads it without a null check.
     */
    public ChatMstVO chatRoom;
    /**
     * May stay null; the album then shows as empty.
     */
    public AlbumController albumController;

    private View rootView;
    private ViewGroup container;
    /**
     * Both are replaced on every showMembers.
     */
    private TreeNode rootNode;
    private AndroidTreeView treeView;

    private LinearLayout albumContainer;
    private View albumScroll;
    private TextView albumEmpty;
    private TextView albumAllButton;
    private TextView memberTitle;
    private TextView pushButton;

    /**
     * Posted to the drawer. type 0: the chat list changed, so members and the switch are read
     * again; 1: the album's thumbnails are loaded (data, a list of ThumbChatData); 2: buddies'
     * states changed (data, the changed BuddyVO list).
     */
    public static class ChatRoomEvent {
        /**
         * type picks the handling in onMessage; other values are ignored.
         */
        public int type;
        public Object data;

        public ChatRoomEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Reply about the room's members. type 4: the owner's removal of buddy was sent.
     */
    public static class RoomEvent {
        public int type;
        public BuddyVO buddy;

        public RoomEvent(int type) {
            this.type = type;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView. The fragment is reused by ChatViewActivity, so
        // each new view registers once.
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.fragment_chatroom_menu, container, false);

        if (Servers.sharedInstance().isVelrolix) {
            rootView.findViewById(R.id.titleLayout).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }
        // Applied after the branch color, so the gradient wins when both flags are set.
        if (Config.sharedInstance().enableBgGradient) {
            ((RelativeLayout) rootView.findViewById(R.id.titleLayout)).setBackground(Util.createBgGradient(getContext()));
        }

        MaterialIconView btnClose = (MaterialIconView) rootView.findViewById(R.id.btnClose);
        btnClose.setIcon(MaterialDrawableBuilder.IconValue.CLOSE);
        btnClose.setColor(getResources().getColor(R.color.titleText));
        btnClose.setOnClickListener(closeClickListener);
        // A tap on the dimmed strip beside the panel closes the drawer too.
        rootView.findViewById(R.id.dimView).setOnClickListener(closeClickListener);

        albumContainer = (LinearLayout) rootView.findViewById(R.id.albumContainer);
        albumScroll = rootView.findViewById(R.id.albumScroll);
        albumEmpty = (TextView) rootView.findViewById(R.id.albumEmpty);
        albumAllButton = (TextView) rootView.findViewById(R.id.btnAlbumAll);
        albumAllButton.setOnClickListener(albumAllClickListener);

        memberTitle = (TextView) rootView.findViewById(R.id.memberTitle);
        this.container = (ViewGroup) rootView.findViewById(R.id.container);

        // Inviting is not offered in alarm rooms (type 4), when the site turns it off, or to a user
        // who may not chat.
        TextView inviteButton = (TextView) rootView.findViewById(R.id.btnInvite);
        if (Config.sharedInstance().disableInviteUser || chatRoom.getChatRoomType() == 4
                || !LoginUserVO.sharedInstance().getRuleChat1CanCallChat()) {
            inviteButton.setVisibility(View.GONE);
        } else {
            inviteButton.setOnClickListener(inviteClickListener);
        }

        pushButton = (TextView) rootView.findViewById(R.id.btnPush);
        pushButton.setOnClickListener(pushClickListener);
        rootView.findViewById(R.id.btnLeave).setOnClickListener(leaveClickListener);

        // Called only after every view above is found, since these methods write to those fields.
        // The same methods run again on events.
        showMembers();
        showPushState();
        showAlbum();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here lets the next onCreateView register again; EventBus throws when the
        // same subscriber registers twice.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * MAIN delivers on the main thread whatever thread posted, so the handlers can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ChatRoomEvent event) {
        switch (event.type) {
            case 0:
                showMembers();
                showPushState();
                break;
            case 1:
                showAlbum();
                break;
            case 2:
                // Only a change to one of this room's members redraws the list.
                if (event.data != null) {
                    // Unchecked cast: data must be a list of BuddyVO, or iteration throws
                    // ClassCastException. One match is enough to redraw.
                    for (BuddyVO buddy : (ArrayList<BuddyVO>) event.data) {
                        if (chatRoom.getIndexOfBuddy(buddy.getUserId()) > -1) {
                            showMembers();
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RoomEvent event) {
        // The removal line from the server updates the room again later; removing by user id
        // twice leaves the same members.
        if (event.type == 4 && event.buddy != null) {
            // Acts only for type 4 with a buddy; other RoomEvent types are ignored here.
            chatRoom.removeBuddy(LoginUserVO.sharedInstance(), event.buddy);
            showMembers();
        }
    }

    /**
     * Rebuilds the member tree from the room's buddy list, which includes the user.
     */
    private void showMembers() {
        // The count is the room's buddy list size, the user included.
        memberTitle.setText(String.format(getString(R.string.room_info_members), chatRoom.getChatBuddyListSize()));

        rootNode = TreeNode.root();
        for (BuddyVO buddy : chatRoom.getChatBuddyList()) {
            rootNode.addChild(new TreeNode(buddy).setViewHolder(new BuddyNodeHolder(getActivity())));
        }

        // A new tree view is built each time. Clearing the container drops the old one with its
        // scroll state.
        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(BuddyNodeHolder.class);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        treeView.setDefaultNodeLongClickListener(nodeLongClickListener);
        treeView.setUseAutoToggle(false);

        container.removeAllViews();
        container.addView(treeView.getView());
    }

    private void showPushState() {
        // Once hidden, the button is not shown again by later events in this view.
        if (LoginUserVO.sharedInstance().isHidePushOffButtonInChatRoom()) {
            pushButton.setVisibility(View.GONE);
            return;
        }
        // The label names the action: turning off while the room's notifications are on.
        boolean enabled = ChatRoomManager.isEnabledChatRoomPush(chatRoom.getChatRoomKey());
        pushButton.setText(enabled ? R.string.lb228 : R.string.lb229);
    }

    /**
     * Shows the album's thumbnails, newest first, once AlbumController has loaded them. Before
     * that the empty text stays, and ChatRoomEvent 1 brings the loaded list.
     */
    private void showAlbum() {
        // Cleared first, so showing again after ChatRoomEvent 1 does not add the thumbnails twice.
        albumContainer.removeAllViews();

        ArrayList<ThumbChatData> thumbs = null;
        // A null or unloaded controller counts as no photos.
        if (albumController != null && albumController.isLoaded()) {
            thumbs = albumController.getThumbList();
        }

        if (thumbs == null || thumbs.size() == 0) {
            albumScroll.setVisibility(View.GONE);
            albumEmpty.setVisibility(View.VISIBLE);
            albumAllButton.setVisibility(View.GONE);
            return;
        }

        albumScroll.setVisibility(View.VISIBLE);
        albumEmpty.setVisibility(View.GONE);
        albumAllButton.setVisibility(View.VISIBLE);

        // 64 dp squares with 4 dp margins on each side, so each thumbnail takes 72 dp of the
        // strip.
        int size = CmmAndUtil.dpToPx(64, getResources());
        int margin = CmmAndUtil.dpToPx(4, getResources());
        for (int i = 0; i < thumbs.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Bitmap thumb = thumbs.get(i).getThumbImage();
            // A thumbnail without a bitmap still gets a view, so each view's index stays that of
            // its list item.
            if (thumb != null) {
                imageView.setImageBitmap(thumb);
            } else {
                imageView.setImageResource(R.drawable.ic_file_circle_jpg);
            }

            // The gallery reads the same list from the application, so the index matches.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // albumController is not null here, because the thumbnails came from it.
                    albumController.openGallery(getActivity(), position);
                }
            });
            albumContainer.addView(imageView);
        }
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The room's back handling slides the drawer out and removes it.
            getActivity().onBackPressed();
        }
    };

    View.OnClickListener albumAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityStack.getInstance().openImageGalleryAlbum(getActivity(), ChatImageGalleryActivity.class, true);
        }
    };

    View.OnClickListener inviteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same invite screen as the attach menu's invite item, with the current members.
            ActivityStack.getInstance().startActivityWithExtra(getActivity(), AddUserActivity.class, "ADDING_USERS", chatRoom.getChatBuddyList());
        }
    };

    View.OnClickListener pushClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read at tap time, so repeated taps alternate between on and off.
            boolean enabled = ChatRoomManager.isEnabledChatRoomPush(chatRoom.getChatRoomKey());
            ChatRoomManager.setEnableChatRoomPush(getContext(), chatRoom.getChatRoomKey(), !enabled);
            showPushState();
            // The chat list redraws its rows, which show the room's notification state.
            EventBus.getDefault().post(new ChatListFragment.ChatEvent(29));
        }
    };

    View.OnClickListener leaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RoundDialog.showDialog(getContext(), null, getString(R.string.room_info_leave_confirm), null, null, new RoundDialog.DialogCallback() {
                @Override
                public void onNegativeClicked() {
                }

                @Override
                public void onPositiveClicked() {
                    // The room sends its leave line (gubun 1026) and closes.
                    EventBus.getDefault().post(new ChatViewActivity.ChatViewEvent(100));
                }
            }, 1, true);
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

            // The room shows the profile over itself; back closes the profile before the drawer.
            ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(13);
            event.data = fragment;
            EventBus.getDefault().post(event);
        }
    };

    TreeNode.TreeNodeLongClickListener nodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
        @Override
        public boolean onLongClick(TreeNode node, Object value) {
            final BuddyVO buddy = (BuddyVO) value;
            // A null owner id makes the owner test fail; myId must not be null.
            String myId = LoginUserVO.sharedInstance().getUserId();
            // Only the owner of a group room (types 2 and 3) removes members, never himself.
            if ((chatRoom.getChatRoomType() != 2 && chatRoom.getChatRoomType() != 3)
                    || !myId.equals(chatRoom.getChatOwnerId()) || myId.equals(buddy.getUserId())) {
                // false leaves the long press unhandled, so no dialog opens.
                return false;
            }

            RoundDialog.showDialog(getContext(), null, String.format(getString(R.string.room_info_kick_confirm), buddy.getUserName()), null, null, new RoundDialog.DialogCallback() {
                @Override
                public void onNegativeClicked() {
                }

                @Override
                public void onPositiveClicked() {
                    // A 15002 line with the buddy: once the line key comes back, PresentationTask
                    // sends the removal and answers with RoomEvent 4.
                    ChatVO chat = new ChatVO();
                    chat.setChatCmd(15002);
                    PresentationTask.Event event = new PresentationTask.Event(67);
                    event.param1 = chatRoom;
                    event.param2 = chat;
                    event.param3 = buddy;
                    PresentationTask.getInstance().postEvent(event);
                }
            }, 1, true);
            return true;
        }
    };
}
