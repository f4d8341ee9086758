package com.belrolia.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.alert.AlertManager;
import app.filetransfer.PresentationTask;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.Chats;
import com.belrolia.data.GroupVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Messages;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.EmojiString;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.UserStateViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen after login: a title bar (name of the shown tab, the user's own state and
 * status message, the tab's menu button), the tab pages and the tab bar. The tabs are the keys of
 * the "tap" setting (Config.topMenuList) that the site's flags and the user's rules allow; every
 * tab stays created, so each one keeps receiving its events while another is shown.
 */
public class MainTabFragment extends Fragment {

    /**
     * A page of the tab bar. onTabScrolled is called on the page that is being left, onMenuClicked2
     * when the title bar's menu button is pressed while the page is shown.
     */
    public interface TabContent {
        void onTabScrolled();
        void onMenuClicked2();
    }

    /**
     * Posted to this screen. what: 4/13 alarm count changed, 5 edit my status message, 6 change my
     * state, 7 my status message changed, 8 my state changed, 9 buddies changed, 10 activity
     * stopped, 11 unread chat or note count changed, 14 show the tab named in payload, 15 show
     * the notes tab.
     */
    public static class MainEvent {
        public int what;
        public Object payload;

        public MainEvent(int what) {
            this.what = what;
        }
    }

    /** unread counts shown on the tabs, kept for the app icon's badge when the app goes to the background */
    public static int unreadTotalCount, unreadChatCount, unreadMessageCount, unreadNoticeCount;

    // the default of the "tap" setting when it names no tab
    private static final String DEFAULT_TABS = "buddy,organization,chat,message,band,more";

    private final ArrayList<String> tabKeys = new ArrayList<>();
    private final ArrayList<Fragment> tabPages = new ArrayList<>();
    private int currentTab = -1;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;
    private TextView myAliasView;
    private ImageView myStateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);

        RelativeLayout titleLayout = view.findViewById(R.id.mainTabTitleLayout);
        if (Servers.sharedInstance().isVelrolix) {
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }
        if (Config.sharedInstance().enableBgGradient) {
            titleLayout.setBackground(Util.createBgGradient(getContext()));
        }

        titleView = view.findViewById(R.id.mainTabTitle);
        myAliasView = view.findViewById(R.id.mainTabMyAlias);
        myStateView = view.findViewById(R.id.mainTabMyState);

        ImageButton menuButton = view.findViewById(R.id.mainTabMenu);
        menuButton.setOnClickListener(v -> {
            if (currentTab >= 0) {
                showTabMenu(tabPages.get(currentTab));
            }
        });

        createTabs();

        viewPager = view.findViewById(R.id.mainTabPager);
        viewPager.setOffscreenPageLimit(Math.max(1, tabPages.size() - 1));
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return tabPages.get(position);
            }

            @Override
            public int getCount() {
                return tabPages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(tabKeys.get(position));
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (currentTab >= 0 && currentTab != position) {
                    tabScrolled(tabPages.get(currentTab));
                }
                currentTab = position;
                updateTitle();
            }
        });

        tabLayout = view.findViewById(R.id.mainTabLayout);
        tabLayout.setTabMode(tabPages.size() > 5 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        int start = tabKeys.indexOf(CmmStringUtil.nullCheck(Config.sharedInstance().startTap, "").trim());
        currentTab = start >= 0 ? start : (tabPages.size() > 0 ? 0 : -1);
        if (currentTab > 0) {
            viewPager.setCurrentItem(currentTab, false);
        }

        updateTitle();
        updateMyInfo();
        updateBadges();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * One page per key of the "tap" setting, in its order. A key whose screen the site turns off
     * (disable.buddyList, disable.orgList) or the user's rules don't give (band, notice board) gets
     * no tab; unknown keys are skipped.
     */
    private void createTabs() {
        tabKeys.clear();
        tabPages.clear();

        String[] keys = Config.sharedInstance().topMenuList;
        for (int pass = 0; pass < 2 && tabPages.isEmpty(); pass++) {
            if (pass == 1 || keys == null) {
                keys = CmmStringUtil.parseData(DEFAULT_TABS, ",");
            }
            for (String key : keys) {
                key = key.trim();
                if (tabKeys.contains(key)) {
                    continue;
                }
                Fragment page = createTab(key);
                if (page != null) {
                    tabKeys.add(key);
                    tabPages.add(page);
                }
            }
        }
    }

    private Fragment createTab(String key) {
        LoginUserVO loginUser = LoginUserVO.sharedInstance();
        switch (key) {
            case "buddy":
                return Config.sharedInstance().disableBuddyList ? null : new BuddyListFragment();
            case "organization":
                return Config.sharedInstance().disableOrgList ? null : new OrganizationFragment();
            case "chat":
                return new ChatListFragment();
            case "message":
                return new MessageListFragment();
            case "more":
                return new MoreFragment();
            case "band":
                return loginUser.isBandActivated() ? BandWebFragment.getInstance() : null;
            case "mail":
                return new MailWebFragment();
            case "office":
                return new OfficeFragment();
            case "notice":
                return loginUser.isRuleFuncMobile2() ? NoticeFragment.getInstance() : null;
            case "link":
                return new ExternalLinkFragment();
            default:
                return null;
        }
    }

    private String getTabTitle(String key) {
        switch (key) {
            case "buddy":
                return getString(R.string.tap02);
            case "organization":
                return getString(R.string.tap01);
            case "chat":
                return getString(R.string.tap03);
            case "message":
                return getString(R.string.screens_tab_message);
            case "more":
                return getString(R.string.tap05);
            case "notice": {
                String label = CmmStringUtil.nullCheck(LoginUserVO.sharedInstance().getRuleFuncMobile2Label(), "");
                return label.length() > 0 ? label : getString(R.string.tap06);
            }
            case "band":
                return getString(R.string.tap07);
            case "office":
                return getString(R.string.tap08);
            case "mail":
                return getString(R.string.tap09);
            case "link":
                return getString(Servers.sharedInstance().isSUNGBUK ? R.string.bsc : R.string.out_link);
            default:
                return key;
        }
    }

    private static void showTabMenu(Fragment page) {
        if (page instanceof TabContent) {
            ((TabContent) page).onMenuClicked2();
        }
    }

    private static void tabScrolled(Fragment page) {
        if (page instanceof TabContent) {
            ((TabContent) page).onTabScrolled();
        }
    }

    private void selectTab(String key) {
        int index = tabKeys.indexOf(key);
        if (index >= 0 && viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * The title is the shown tab's name; the buddy tab adds how many buddies are online.
     */
    private void updateTitle() {
        if (titleView == null || currentTab < 0) {
            return;
        }
        String key = tabKeys.get(currentTab);
        String title = getTabTitle(key);
        if (key.equals("buddy")) {
            ArrayList<BuddyVO> buddyList = Buddys.sharedInstance().getBuddyList();
            String myId = LoginUserVO.sharedInstance().getUserId();
            int online = 0;
            int total = 0;
            HashSet<BuddyVO> grouped = new HashSet<BuddyVO>();
            for (GroupVO group : Buddys.sharedInstance().getGroupList()) {
                grouped.addAll(group.getBuddyList());
            }
            synchronized (buddyList) {
                // the user's own entry (LoginTask adds it first) is not one of the buddies the list shows,
                // nor are the users met in chats, which Buddys holds without a group
                for (BuddyVO buddy : buddyList) {
                    if (buddy.getUserId().equals(myId) || !grouped.contains(buddy)) {
                        continue;
                    }
                    total++;
                    if (buddy.userStateOnline()) {
                        online++;
                    }
                }
                title = getString(R.string.screens_buddy_count, title, online, total);
            }
        }
        titleView.setText(title);
    }

    private void updateMyInfo() {
        BuddyVO me = LoginUserVO.sharedInstance().getBuddyVo();
        if (me == null || myStateView == null) {
            return;
        }
        BuddyVO.setUserState(myStateView, me.getUserState());
        String alias = CmmStringUtil.nullCheck(me.getUserAliasName(), "");
        int size = CmmAndUtil.dpToPx(14.0F, getResources());
        myAliasView.setText(Html.fromHtml(EmojiString.toHtml(alias), CmmImageGetter.getInstanace(size, size), null));
        myAliasView.setVisibility(alias.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Unread chats, notes and alarms: the badges of the chat, notes and more tabs, and the totals
     * that the background report (ActivityStack.sendBackgroundState) sends.
     */
    private void updateBadges() {
        int chatCount = Chats.sharedInstance().getNotReadCount();
        int messageCount = Messages.sharedInstance().getUnreadCount();
        int alarmCount = getContext() != null ? AlertManager.getInstance(getContext()).getUnreadCount() : 0;

        unreadChatCount = chatCount;
        unreadMessageCount = messageCount;
        unreadNoticeCount = alarmCount;
        unreadTotalCount = chatCount + messageCount + alarmCount;

        setBadge("chat", chatCount);
        setBadge("message", messageCount);
        setBadge("more", alarmCount);
    }

    private void setBadge(String key, int count) {
        int index = tabKeys.indexOf(key);
        if (tabLayout == null || index < 0 || index >= tabLayout.getTabCount()) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (count > 0) {
            tab.getOrCreateBadge().setNumber(count);
        } else {
            tab.removeBadge();
        }
    }

    /**
     * My status message: the server tells the buddies, the screens showing it are updated here.
     */
    private void showStatusMessageDialog() {
        final BuddyVO me = LoginUserVO.sharedInstance().getBuddyVo();
        if (me == null) {
            return;
        }
        RoundDialog.showInputDialog(getContext(), getString(R.string.lb055), null, me.getUserAliasName(), new RoundDialog.InputDialogCallback() {
            @Override
            public void onPositiveClicked(Dialog dialog, CharSequence text) {
                String alias = text.toString();
                me.setUserAliasName(alias);

                PresentationTask.Event event = new PresentationTask.Event(34);
                event.param1 = alias;
                PresentationTask.getInstance().postEvent(event);

                EventBus.getDefault().post(new MainEvent(7));
                EventBus.getDefault().post(new MoreFragment.BusEvent(20));
            }

            @Override
            public void onNegativeClicked() {
            }
        }, 1, true);
    }

    /**
     * The states a user can choose (1 online to 7 in a meeting), the current one marked; a tap
     * sends the new state.
     */
    private void showStateDialog() {
        final BuddyVO me = LoginUserVO.sharedInstance().getBuddyVo();
        if (me == null) {
            return;
        }
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final TreeNode root = TreeNode.root();
        for (int state = BuddyVO.USERSTATE_1ONLINE; state <= BuddyVO.USERSTATE_7INAMEETING; state++) {
            root.addChild(new TreeNode(state).setViewHolder(new UserStateViewHolder(getContext())));
        }
        AndroidTreeView stateView = new AndroidTreeView(getContext(), root);
        stateView.setDefaultAnimation(false);
        stateView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        stateView.setDefaultNodeClickListener((node, value) -> {
            for (TreeNode child : root.getChildren()) {
                ((UserStateViewHolder) child.getViewHolder()).setNodeSelected(child == node);
            }
            dialog.dismiss();

            int state = (Integer) value;
            me.setUserState(state);

            PresentationTask.Event event = new PresentationTask.Event(33);
            event.param1 = state;
            PresentationTask.getInstance().postEvent(event);

            EventBus.getDefault().post(new MainEvent(8));
            EventBus.getDefault().post(new MoreFragment.BusEvent(22));
        });
        dialog.setContentView(stateView.getView());
        dialog.show();
    }

    /** the chat list changed (event 5: lines arrived, were read or rooms went): the badges follow */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ChatListFragment.ChatEvent event) {
        if (event.eventType == 5) {
            updateBadges();
        }
    }

    /** buddies' states changed (BuddyListFragment posts event 2 for the rooms): the online count follows */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ChatRoomFragment.ChatRoomEvent event) {
        if (event.type == 2) {
            updateTitle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MainEvent event) {
        switch (event.what) {
            case 4:
            case 11:
            case 13:
                updateBadges();
                break;

            case 5:
                showStatusMessageDialog();
                break;

            case 6:
                showStateDialog();
                break;

            case 7:
            case 8:
                updateMyInfo();
                break;

            case 9:
                updateTitle();
                break;

            case 10: {
                // the activity went out of sight: the counts are kept and the launcher badge shows
                // the total
                updateBadges();
                Config.sharedInstance().storeBadgeCount(getContext(), unreadTotalCount,
                        unreadChatCount, unreadMessageCount,
                        unreadNoticeCount);
                MainActivity.MessageEvent badgeEvent = new MainActivity.MessageEvent(28);
                badgeEvent.arg1 = unreadTotalCount;
                EventBus.getDefault().post(badgeEvent);
                break;
            }

            case 14:
                if (event.payload != null) {
                    selectTab((String) event.payload);
                }
                break;

            case 15:
                selectTab("message");
                break;
        }
    }
}
