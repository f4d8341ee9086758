/*
 * Lets the user pick where to share: buddies from an organization tree, from keyword search
 * results or from buddy groups, or a single chat room, each shown in its own tab as an
 * AndroidTreeView. onCreate builds the trees from shared singletons. These are the login user's
 * organization list, the Buddys groups and the Chats rooms. Organization children and search
 * results load asynchronously: click handlers post PresentationTask events, and onMessage adds the
 * returned nodes when the matching reply arrives. orgBuddyNodes and searchResultNodes track buddy
 * nodes so later buddy updates can redraw them, and selectedChatNode holds the one chosen room.
 * Lifecycle hooks register the screen with ActivityStack and arm a one-minute timer that reports
 * the app going to background.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.data.GroupVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.OrgVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.ColorUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.BuddyGroupViewHolder;
import com.belrolia.view.BuddyNodeViewHolder;
import com.belrolia.view.BuddyViewHolder2;
import com.belrolia.view.OrgGroupNodeHolder;
import com.belrolia.view.ShareChatListViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import app.filetransfer.PresentationTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for choosing where to share: buddies from the organization tree, search results or buddy
 * groups, or a single chat room. Apply posts one event on the default EventBus and finishes;
 * replies from PresentationTask come back as ShareEvent on the main thread.
 */
public class ShareListActivity extends Activity {
    /**
     * Wraps the search tab's widgets. Tab switching toggles this layout, while searchContainer is
     * made visible by searchBuddies.
     */
    private LinearLayout searchLayout;
    /**
     * Strips under the tab buttons. The active tab's strip gets indicatorColor and the others get
     * the ColorUtil white value.
     */
    private LinearLayout orgIndicator;
    private LinearLayout searchIndicator;
    private LinearLayout buddyIndicator;
    private LinearLayout chatIndicator;
    private TextView titleView;
    private ImageButton orgTabButton;
    private ImageButton searchTabButton;
    private ImageButton buddyTabButton;
    private ImageButton chatTabButton;
    /**
     * Hosts for the four tree views. Which one is visible decides the tab on screen, and Apply
     * checks chatContainer's visibility to choose the event it posts.
     */
    private ViewGroup orgContainer;
    private ViewGroup searchContainer;
    private ViewGroup buddyContainer;
    private ViewGroup chatContainer;
    /**
     * All four trees have selection mode on, so Apply can read their selected nodes.
     */
    private AndroidTreeView orgTree;
    private AndroidTreeView searchTree;
    private AndroidTreeView groupTree;
    private AndroidTreeView chatTree;
    /**
     * Roots of the four trees. Only searchRoot is emptied and refilled after creation.
     */
    private TreeNode orgRoot;
    private TreeNode searchRoot;
    private TreeNode groupRoot;
    private TreeNode chatRoot;
    /**
     * Every BuddyVO node currently in the organization tree, kept so updateBuddyNodes can reload
     * them. Rebuilding a node's children removes the old buddy nodes from this list before adding
     * the new ones.
     */
    private ArrayList<TreeNode> orgBuddyNodes = new ArrayList<>();
    /**
     * Buddy nodes from the latest search. searchBuddies deletes them from searchRoot and clears
     * the list before each new request.
     */
    private ArrayList<TreeNode> searchResultNodes = new ArrayList<>();
    private SearchView searchView;
    private ImageView andOrButton;
    private Button searchButton;
    /**
     * Loading dialog opened by searchBuddies and dismissed by the search reply in onMessage. It is
     * null when no dialog is open.
     */
    private Dialog loadingDialog;
    private Button applyButton;
    /**
     * Armed in onPause, cancelled by onResume or onDestroy, and set to null by its own task after
     * it fires.
     */
    private Timer backTimer;
    /**
     * Set by onBackPressed so that the onPause which follows skips arming backTimer. onPause
     * resets it.
     */
    private boolean backPressed = false;
    /**
     * Latest text from onQueryTextChange, with the and/or picker appending to it. searchBuddies
     * checks this field's length, while the request carries the argument passed in.
     */
    private String  searchKeyword;
    /**
     * The one chat room node currently selected, or null. The node click listener and each
     * holder's check listener both update it.
     */
    private TreeNode selectedChatNode;

    protected LoginUserVO loginUser;
    /**
     * Read from R.color.colorInicator in onCreate before any indicator is coloured.
     */
    private int indicatorColor;

    /**
     * Tab buttons carry the string tags set in onCreate. Each branch lights one indicator, sets
     * the title and shows one container. Any tag other than the three named ones falls through to
     * the chat tab.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tabId = (String) v.getTag();

            if (tabId.equals("organization")) {
                orgIndicator.setBackgroundColor(indicatorColor);
                searchIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                buddyIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                chatIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                titleView.setText(getString(R.string.tap01));
                orgContainer.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                buddyContainer.setVisibility(View.GONE);
            } else if (tabId.equals("search")) {
                orgIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                searchIndicator.setBackgroundColor(indicatorColor);
                buddyIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                chatIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                titleView.setText(getString(R.string.lb026));
                orgContainer.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                buddyContainer.setVisibility(View.GONE);
            } else if (tabId.equals("buddy")) {
                orgIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                searchIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                buddyIndicator.setBackgroundColor(indicatorColor);
                chatIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                titleView.setText(getString(R.string.tap02));
                orgContainer.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                buddyContainer.setVisibility(View.VISIBLE);
            } else {
                // Chat Tab
                orgIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                searchIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                buddyIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                chatIndicator.setBackgroundColor(indicatorColor);
                titleView.setText(getString(R.string.tap03));
                orgContainer.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                buddyContainer.setVisibility(View.GONE);
                chatContainer.setVisibility(View.VISIBLE);
                // Returns early so the shared line below, which hides the chat list for the other
                // tabs, does not undo showing it.
                return;
            }

            // Reached from the organization, search and buddy branches. Hiding the chat list makes
            // Apply treat the screen as buddy selection.
            chatContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Auto toggle is off for this tree, so this listener expands and collapses organization nodes
     * itself. An OrgVO whose orgList is null has not been loaded: the click posts a request, and
     * onMessage action 0 later fills and expands the node. Once loaded, each expand rebuilds the
     * children from orgList without a new request.
     */
    TreeNode.TreeNodeClickListener orgNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            if (value instanceof  OrgVO) {
                OrgVO organiztion = (OrgVO) value;

                if (node.isExpanded()) {
                    orgTree.collapseNode(node);
                } else {
                    // orgList stays null until the action 0 reply stores it. A loaded but empty
                    // list skips the rebuild and only expands the node.
                    if (organiztion.orgList == null) {
                        OrgGroupNodeHolder holder = (OrgGroupNodeHolder) node.getViewHolder();
                        // While a request is pending, further clicks return here so no second
                        // request is posted. onMessage clears the flag when any reply for the node
                        // arrives.
                        if (holder.isLoading()) {
                            // already loading
                            return;
                        }
                        holder.setLoading(true);
                        // request the children of this organization
                        PresentationTask.Event message = new PresentationTask.Event(63);
                        message.param1 = organiztion;
                        message.param2 = node;
                        PresentationTask.getInstance().postEvent(message);
                    } else {
                        if (organiztion.orgList != null && organiztion.orgList.size() > 0) {
                            // Walks children from last to first so removing one does not shift the
                            // ones still to visit. With three children it removes index 2, then 1,
                            // then 0. Buddy nodes also leave orgBuddyNodes here.
                            for (int i = node.getChildren().size(); i > 0; i--) {
                                TreeNode tnode = node.getChild(i-1);
                                orgTree.removeNode(tnode);
                                if (tnode.getValue() instanceof BuddyVO) {
                                    orgBuddyNodes.remove(tnode);
                                }
                            }

                            // Builds fresh nodes and holders from orgList. Buddy nodes get this
                            // organization's group name as their group key and rejoin
                            // orgBuddyNodes, and sub-organizations come back unexpanded.
                            for (Object obj : organiztion.orgList) {
                                TreeNode newnode = null;
                                if (obj instanceof OrgVO) {
                                    OrgGroupNodeHolder holder = new OrgGroupNodeHolder(ShareListActivity.this);
                                    newnode = new TreeNode((OrgVO) obj).setViewHolder(holder);
                                    node.addChildren(newnode);
                                } else if (obj instanceof BuddyVO) {
                                    BuddyViewHolder2 viewHolder = new BuddyViewHolder2(ShareListActivity.this);
                                    viewHolder.setGroupKey(organiztion.getGroupName());
                                    newnode = new TreeNode((BuddyVO) obj).setViewHolder(viewHolder);
                                    node.addChildren(newnode);
                                    orgBuddyNodes.add(newnode);
                                }
                            }
                        }
                        orgTree.expandNode(node);
                    }
                }
            } else if (value instanceof BuddyVO) {
                // A buddy click only calls refreshSelectionState on its holder and never expands
                // or collapses anything.
                BuddyViewHolder2 holder = (BuddyViewHolder2)node.getViewHolder();
                holder.refreshSelectionState();
            }
        }
    };

    /**
     * Default click listener of the search tree, whose nodes are all buddies.
     */
    TreeNode.TreeNodeClickListener buddyNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            if (value instanceof  BuddyVO) {
                BuddyViewHolder2 holder = (BuddyViewHolder2)node.getViewHolder();
                holder.refreshSelectionState();
            }
        }
    };

    /**
     * In the buddy group tree, a buddy click toggles selection through its BuddyNodeViewHolder. A
     * group click opens or closes the group, since auto toggle is off.
     */
    TreeNode.TreeNodeClickListener groupNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            if (value instanceof  BuddyVO) {
                BuddyNodeViewHolder holder = (BuddyNodeViewHolder)node.getViewHolder();
                holder.toggleSelection();
            } else if (value instanceof GroupVO) {
                if (node.isExpanded()) {
                    groupTree.collapseNode(node);
                } else {
                    groupTree.expandNode(node);
                }
            }
        }
    };

    /**
     * Keeps at most one room selected. Say A is selected and B is clicked: A is cleared, B is set
     * and selectedChatNode becomes B. Clicking B again clears B and sets selectedChatNode to null.
     */
    TreeNode.TreeNodeClickListener chatNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            if (selectedChatNode != node) {
                if (selectedChatNode != null) {
                    ShareChatListViewHolder holder = (ShareChatListViewHolder)selectedChatNode.getViewHolder();
                    holder.setNodeSelected(false);
                }
                ShareChatListViewHolder holder = (ShareChatListViewHolder)node.getViewHolder();
                holder.setNodeSelected(true);
                selectedChatNode = node;
            } else {
                if (selectedChatNode != null && selectedChatNode == node) {
                    ShareChatListViewHolder holder = (ShareChatListViewHolder)node.getViewHolder();
                    holder.setNodeSelected(false);
                    selectedChatNode = null;
                }
            }
        }
    };

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            searchBuddies(query);
            // Returning false leaves SearchView's default submit handling in place. The search
            // request itself is already posted by searchBuddies.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Only records the text. Nothing is searched until a submit or the search button.
            searchKeyword = newText;
            return false;
        }
    };

    SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            // Returning false keeps SearchView's default close behaviour of clearing the field.
            return false;
        }
    };

    View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainApplication app = (MainApplication) ShareListActivity.this.getApplication();
            // The pending chat is taken from the application once the selection holds something, so
            // an empty selection leaves it for the next press.
            Object event;

            // Chat list visible means a room is being chosen. Otherwise buddies are gathered from
            // all three buddy trees, including tabs not on screen.
            if (chatContainer.getVisibility() == View.VISIBLE) {
                List<TreeNode> nodes = chatTree.getSelected();
                // With nothing selected, a dialog is shown and the screen stays open without
                // posting an event.
                if (nodes.size() == 0) {
                    RoundDialog.showDialog(ShareListActivity.this, null, getString(R.string.sen114), null,
                            null, null, 0, true);
                    return;
                }
                // Chat event 36 carries the first selected chat node's value as data1; the chat
                // listeners keep at most one node checked.
                ChatListFragment.ChatEvent e = new ChatListFragment.ChatEvent(36);
                e.data1 = nodes.get(0).getValue();
                e.data2 = app.takePendingOpenChat();
                event = e;
            } else {
                // Uses the merged, duplicate-free list from the organization, search and group
                // trees.
                ArrayList<BuddyVO> selectedBuddies = getSelectedBuddies();
                if (selectedBuddies.size() == 0) {
                    RoundDialog.showDialog(ShareListActivity.this, null, getString(R.string.sen064), null,
                            null, null, 0, true);
                    return;
                }
                ChatViewActivity.ChatViewEvent e = new ChatViewActivity.ChatViewEvent(28);
                e.buddies = selectedBuddies;
                e.chat = app.takePendingOpenChat();
                event = e;
            }
            // The chosen targets leave this screen only through this EventBus post. No activity
            // result is set before finish.
            EventBus.getDefault().post(event);
            ShareListActivity.this.finish();
        }
    };

    /**
     * Matches nodes by reference (==), so only nodes holding the same BuddyVO objects as the
     * update list are reloaded. setValue then stores that same object again, and reloadData
     * redraws the node. The check runs over every node against every update, in both tracked
     * lists.
     */
    private void updateBuddyNodes(ArrayList<BuddyVO> updated) {
        for (TreeNode node : orgBuddyNodes) {
            for (BuddyVO buddy : updated) {
                if (node.getValue() == buddy) {
                    node.setValue(buddy);
                    node.reloadData();
                }
            }
        }
        for (TreeNode node : searchResultNodes) {
            for (BuddyVO buddy : updated) {
                if (node.getValue() == buddy) {
                    node.setValue(buddy);
                    node.reloadData();
                }
            }
        }
    }

    /**
     * Collects selected buddies from the organization, search and group trees, in that order.
     * indexOf, which relies on BuddyVO.equals, drops a buddy already added from an earlier tree.
     * OrgVO and GroupVO nodes are skipped. An empty list, never null, is returned when nothing is
     * selected.
     */
    private ArrayList<BuddyVO> getSelectedBuddies() {
        ArrayList<BuddyVO> buddies = new ArrayList<>();
        BuddyVO buddy;

        // organization
        List<TreeNode> nodes = orgTree.getSelected();
        // A null selection list is treated like an empty one; the same holds for the two trees
        // below.
        if (nodes != null) {
            for (TreeNode node : nodes) {
                if (node.getValue() instanceof BuddyVO) {
                    buddy = (BuddyVO) node.getValue();
                    if (buddies.indexOf(buddy) < 0) {
                        buddies.add(buddy);
                    }
                }
            }
        }

        // search
        nodes = searchTree.getSelected();
        if (nodes != null) {
            for (TreeNode node : nodes) {
                if (node.getValue() instanceof BuddyVO) {
                    buddy = (BuddyVO) node.getValue();
                    if (buddies.indexOf(buddy) < 0) {
                        buddies.add(buddy);
                    }
                }
            }
        }

        // buddy group
        nodes = groupTree.getSelected();
        if (nodes != null) {
            for (TreeNode node : nodes) {
                if (node.getValue() instanceof BuddyVO) {
                    buddy = (BuddyVO) node.getValue();
                    if (buddies.indexOf(buddy) < 0) {
                        buddies.add(buddy);
                    }
                }
            }
        }

        return buddies;
    }

    private void searchBuddies(String keyword) {
        // Needs at least two characters in searchKeyword. With "a" the dialog appears and nothing
        // is sent; with "ab" the search goes ahead.
        if (searchKeyword == null || searchKeyword.length() < 2) {
            RoundDialog.showDialog(ShareListActivity.this, null, getString(R.string.sen235), null,
                    null, null, 0, true);
            return;
        }

        // Removes last search's nodes from the root before clearing the list, so the tree and
        // searchResultNodes stay in step.
        for (TreeNode treeNode : searchResultNodes)
        {
            searchRoot.deleteChild(treeNode);
        }
        searchResultNodes.clear();
        // The results area stays hidden until the first search is sent.
        searchContainer.setVisibility(View.VISIBLE);

        // request an organization search
        PresentationTask.Event message = new PresentationTask.Event(64);
        message.param1 = keyword;
        PresentationTask.getInstance().postEvent(message);

        // Kept in loadingDialog so the action 1 reply can dismiss it, whether the search succeeded
        // or failed.
        loadingDialog = RoundDialog.showLoadingDialog(ShareListActivity.this, null, getString(R.string.sen057));
    }

    @Override
    public void onBackPressed() {
        // Set before closeScreen so the onPause caused by finishing does not arm the background
        // timer.
        backPressed = true;
        closeScreen();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once when LoginUserVO has no buddy, before the layout is set or EventBus
        // registration happens.
        if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
            finish();
            return;
        }

        // A rotation value of 2 locks landscape and 1 locks portrait; any other value leaves
        // orientation to the system.
        int screenRotation = Config.sharedInstance().getCurrentScreenRotation(this);
        if (screenRotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenRotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Registered here and unregistered in onDestroy. ShareEvent replies only reach onMessage
        // while this screen is registered.
        EventBus.getDefault().register(ShareListActivity.this);

        if (Config.sharedInstance().enableNewTitleBar) {
            setContentView(R.layout.fragment_share_activity_2);
        } else {
            setContentView(R.layout.fragment_share_activity);
        }

        MaterialIconView buttonClose = (MaterialIconView) findViewById(R.id.btnClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a view has focus, the keyboard is hidden first and closeScreen runs 600 ms
                // later on the Timer's thread. With no focused view, the screen closes at once.
                final View view = ShareListActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            closeScreen();
                        }
                    }, 600);
                } else {
                    closeScreen();
                }
            }
        });

        searchLayout = (LinearLayout)findViewById(R.id.searchLayout);

        orgIndicator = (LinearLayout)findViewById(R.id.indicatorOrg);
        searchIndicator = (LinearLayout)findViewById(R.id.indicatorSearch);
        buddyIndicator = (LinearLayout)findViewById(R.id.indicatorBuddy);
        chatIndicator = (LinearLayout)findViewById(R.id.indicatorChat);

        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(getString(R.string.tap01));

        orgTabButton = (ImageButton)findViewById(R.id.btnTabOrganization);
        searchTabButton = (ImageButton)findViewById(R.id.btnTabSearch);
        buddyTabButton = (ImageButton)findViewById(R.id.btnTabBuddy);
        chatTabButton = (ImageButton)findViewById(R.id.btnTabChat);

        // These tags are the strings tabClickListener compares against.
        orgTabButton.setTag("organization");
        orgTabButton.setOnClickListener(tabClickListener);
        searchTabButton.setTag("search");
        searchTabButton.setOnClickListener(tabClickListener);
        buddyTabButton.setTag("buddy");
        buddyTabButton.setOnClickListener(tabClickListener);
        chatTabButton.setTag("chat");
        chatTabButton.setOnClickListener(tabClickListener);

        orgContainer = (ViewGroup)findViewById(R.id.containerOrg);
        searchContainer = (ViewGroup)findViewById(R.id.containerSearch);
        buddyContainer = (ViewGroup)findViewById(R.id.containerBuddy);
        chatContainer = (ViewGroup)findViewById(R.id.containerChatList);

        LinearLayout tabLayout = (LinearLayout)findViewById(R.id.tabBarLayout);
        LinearLayout indicaLayout = (LinearLayout)findViewById(R.id.tabIndicatorLayout);

        indicatorColor = getResources().getColor(R.color.colorInicator);

        // All four strips start lit. The Config branches below then reset them for whichever tab
        // opens first.
        orgIndicator.setBackgroundColor(indicatorColor);
        searchIndicator.setBackgroundColor(indicatorColor);
        buddyIndicator.setBackgroundColor(indicatorColor);
        chatIndicator.setBackgroundColor(indicatorColor);

        if (Servers.sharedInstance().isVelrolix) {
            RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
            tabLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
            indicaLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        if (Config.sharedInstance().enableBgGradient) {
            RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
            titleLayout.setBackground(Util.createBgGradient(getApplicationContext()));
        }

        // Without the organization tab, the screen starts on the search tab.
        if (Config.sharedInstance().disableOrgList) {
            orgTabButton.setVisibility(View.GONE);
            orgIndicator.setVisibility(View.GONE);
            orgContainer.setVisibility(View.GONE);
            searchIndicator.setBackgroundColor(indicatorColor);
            titleView.setText(getString(R.string.lb026));
            searchLayout.setVisibility(View.VISIBLE);
        }

        // With both the buddy list and search disabled, the whole tab bar and indicator row are
        // hidden. With only the buddy list disabled, just its tab is hidden. Otherwise every
        // indicator but chat is reset and the screen opens on the chat tab.
        if (Config.sharedInstance().disableBuddyList && Config.sharedInstance().disableSearch) {
            buddyTabButton.setVisibility(View.GONE);
            buddyIndicator.setVisibility(View.GONE);
            buddyContainer.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            indicaLayout.setVisibility(View.GONE);
        } else if (Config.sharedInstance().disableBuddyList) {
            buddyTabButton.setVisibility(View.GONE);
            buddyIndicator.setVisibility(View.GONE);
            buddyContainer.setVisibility(View.GONE);
        } else {
            orgIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
            searchIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
            buddyIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
            chatIndicator.setBackgroundColor(indicatorColor);
            titleView.setText(getString(R.string.tap03));
            orgContainer.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            buddyContainer.setVisibility(View.GONE);
            chatContainer.setVisibility(View.VISIBLE);
        }

        /* Tab 1 : Search */
        searchView = (SearchView) findViewById(R.id.searchView);
        andOrButton = (ImageView) findViewById(R.id.btnAndOr);
        searchButton = (Button) findViewById(R.id.btnSearch);

        searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
        // The plate and text field are framework-internal views inside SearchView, looked up by
        // name through getIdentifier. The plate lookup is null-checked before use.
        int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(plateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(0xFFEEEEEE);
        }

        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchTextView = (AutoCompleteTextView)searchView.findViewById(id);
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // setTextCursorDrawable(int) exists only from API 29, the first level above P, so older
        // devices keep the default cursor.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            searchTextView.setTextCursorDrawable(R.drawable.custom_edittext_cursor_color);
        }

        searchView.setOnCloseListener(closeListener);
        searchView.setOnQueryTextListener(queryTextListener);
        // Whenever the query field loses focus, focus is requested back so the field stays active.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b == false) // lost focus
                    searchView.requestFocus();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes searchKeyword, which holds the last text typed into the query field.
                searchBuddies(searchKeyword);
            }
        });

        andOrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoundDialog.showSingleChoiceDialog(ShareListActivity.this, getString(R.string.lb213),
                        R.array.searchkeyword, new RoundDialog.SingleChoiceDialogCallback() {
                    @Override
                    public void onNegativeClicked() {
                    }

                    @Override
                    public void onPositiveClicked(Integer which, CharSequence text) {
                        // Choice 0 appends " and " and choice 1 appends " or ", so "kim" becomes
                        // "kim and ". setQuery with false writes the text back without submitting.
                        if (which == 0) {
                            searchKeyword += " and ";
                        } else if (which == 1) {
                            searchKeyword += " or ";
                        }
                        searchView.setQuery(searchKeyword, false);
                    }
                }, 1, true);
            }
        });

        // Only the login user's top-level organizations are added here. Their children load on
        // first click.
        orgRoot = TreeNode.root();

        // build org tree
        loginUser = LoginUserVO.sharedInstance();
        if (loginUser != null) {
            ArrayList<OrgVO> orgList = loginUser.getOrgList();
            if (orgList != null) {
                for (OrgVO orgVO : orgList) {
                    OrgGroupNodeHolder holder = new OrgGroupNodeHolder(this);
                    TreeNode parent = new TreeNode(orgVO).setViewHolder(holder);
                    orgRoot.addChildren(parent);
                }
            }
        }

        // Animation is off, and auto toggle is off so the click listener decides expansion.
        // Selection mode is on so getSelectedBuddies can read this tree.
        orgTree = new AndroidTreeView(this, orgRoot);
        orgTree.setDefaultAnimation(false);
        orgTree.setUse2dScroll(false);
        orgTree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        orgTree.setDefaultViewHolder(OrgGroupNodeHolder.class);
        orgTree.setDefaultNodeClickListener(orgNodeClickListener);
        orgTree.setUseAutoToggle(false);
        orgTree.setSelectionModeEnabled(true);
        orgContainer.addView(orgTree.getView());

        // 검색 결과 노드들
        searchRoot = TreeNode.root();
        // Starts empty. Search replies in onMessage add the nodes.
        searchTree = new AndroidTreeView(this, searchRoot);
        searchTree.setDefaultAnimation(false);
        searchTree.setUse2dScroll(false);
        searchTree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        searchTree.setDefaultViewHolder(BuddyViewHolder2.class);
        searchTree.setDefaultNodeClickListener(buddyNodeClickListener);
        searchTree.setUseAutoToggle(false);
        searchTree.setSelectionModeEnabled(true);
        searchContainer.addView(searchTree.getView());

        // buddy tree
        groupRoot = TreeNode.root();
        // Unlike the organization tree, every group and all its buddies are built up front from
        // Buddys, then shown fully expanded.
        ArrayList<GroupVO> groupList = Buddys.sharedInstance().getGroupList();

        if (groupList != null) {
            for (GroupVO group : groupList) {
                BuddyGroupViewHolder holder = new BuddyGroupViewHolder(this);
                TreeNode groupNode = new TreeNode(group).setViewHolder(holder);
                groupRoot.addChildren(groupNode);

                ArrayList<BuddyVO> bl = group.getBuddyList();
                for (BuddyVO bo : bl) {
                    BuddyNodeViewHolder bholder = new BuddyNodeViewHolder(this);
                    TreeNode buddyNode = new TreeNode(bo).setViewHolder(bholder);
                    groupNode.addChildren(buddyNode);
                }
            }
        }

        groupTree = new AndroidTreeView(this, groupRoot);
        groupTree.setDefaultAnimation(false);
        groupTree.setUse2dScroll(false);
        groupTree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        groupTree.setDefaultViewHolder(BuddyNodeViewHolder.class);
        groupTree.setDefaultNodeClickListener(groupNodeClickListener);
        groupTree.setUseAutoToggle(false);
        groupTree.setSelectionModeEnabled(true);
        buddyContainer.addView(groupTree.getView());
        groupTree.expandAll();

        // chat tree
        chatRoot = TreeNode.root();
        // A flat list with one node per ChatMstVO under the root.
        ArrayList<ChatMstVO> chatList = Chats.sharedInstance().getChatMstList();

        if (chatList != null) {
            for (ChatMstVO chat : chatList) {
                ShareChatListViewHolder holder = new ShareChatListViewHolder(this);
                TreeNode chatNode = new TreeNode(chat).setViewHolder(holder);
                chatRoot.addChildren(chatNode);
            }
        }

        chatTree = new AndroidTreeView(this, chatRoot);
        chatTree.setDefaultAnimation(true);
        chatTree.setUse2dScroll(false);
        chatTree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        chatTree.setDefaultViewHolder(ShareChatListViewHolder.class);
        chatTree.setDefaultNodeClickListener(chatNodeClickListener);
        chatTree.setUseAutoToggle(false);
        chatTree.setSelectionModeEnabled(true);
        chatContainer.addView(chatTree.getView());
        chatTree.expandAll();

        List<TreeNode> nodes = chatRoot.getChildren();
        for (final TreeNode child : nodes) {
            ShareChatListViewHolder holder = (ShareChatListViewHolder) child.getViewHolder();
            // The check box path mirrors chatNodeClickListener, so selectedChatNode stays correct
            // however the room is toggled.
            holder.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // Unchecks the previous room before checking this one. Both listeners call
                        // setNodeSelected on each other's state, so single selection holds whichever
                        // path the change comes from.
                        if (selectedChatNode != null && selectedChatNode != child) {
                            ShareChatListViewHolder holder = (ShareChatListViewHolder)selectedChatNode.getViewHolder();
                            holder.setNodeSelected(false);
                        }
                        ShareChatListViewHolder holder = (ShareChatListViewHolder)child.getViewHolder();
                        holder.setNodeSelected(true);
                        selectedChatNode = child;
                    } else {
                        // Unchecking a room that is not the selected one changes nothing.
                        if (selectedChatNode == child) {
                            ShareChatListViewHolder holder = (ShareChatListViewHolder)child.getViewHolder();
                            holder.setNodeSelected(false);
                            selectedChatNode = null;
                        }
                    }
                }
            });
        }

        applyButton = (Button)findViewById(R.id.btApply);
        applyButton.setOnClickListener(applyClickListener);

        // Removed again in onDestroy. onPause relies on it when asking ActivityStack whether this
        // is the top activity.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        // Cancel any existing timer we might have
        if (backTimer != null) {
            backTimer.cancel();
            backTimer = null;
        }

        ActivityStack.getInstance().removeActivity(this);

        EventBus.getDefault().unregister(ShareListActivity.this); // disable event notification

        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers replies on the UI thread, so tree and dialog changes here are made
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(final ShareEvent event) {
        switch (event.action) {
            case 2: // updated buddies
                if (event.buddies != null) {
                    // Redraws matching nodes in the organization and search trees. The group tree
                    // is left as is.
                    updateBuddyNodes(event.buddies);
                }
                break;
            case 1: // organization search result
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // Called on every search reply, before the status check.
                searchTree.setRoot(searchRoot);

                if (event.status != 0) {
                    // Error
                } else {
                    if (event.buddies != null) {
                        ArrayList<BuddyVO> newBuddies = new ArrayList<>();

                        for (Object obj : event.buddies) {
                            if (obj instanceof BuddyVO) {
                                BuddyVO buddy = (BuddyVO) obj;
                                // Merges each result into the shared Buddys store. For a known
                                // user ID, the stored BuddyVO is updated in place and the node
                                // shows that stored object, so updateBuddyNodes' reference match
                                // finds it. An unknown user is added to the store and shown as
                                // received.
                                BuddyVO oldBuddy = Buddys.sharedInstance().getBuddy(buddy.getUserId());
                                TreeNode buddyNode;

                                if (oldBuddy != null) {
                                    BuddyVO oldb = oldBuddy;
                                    oldb.updateBuddyVO(buddy);
                                    BuddyViewHolder2 viewHolder = new BuddyViewHolder2(ShareListActivity.this);
                                    buddyNode = new TreeNode(oldBuddy).setViewHolder(viewHolder);
                                } else {
                                    Buddys.sharedInstance().addBuddyAndGroup(buddy, null);
                                    BuddyViewHolder2 viewHolder = new BuddyViewHolder2(ShareListActivity.this);
                                    buddyNode = new TreeNode((BuddyVO) obj).setViewHolder(viewHolder);
                                    newBuddies.add(buddy);
                                }

                                searchRoot.addChildren(buddyNode);
                                searchResultNodes.add(buddyNode);
                            }
                        }

                        // The reply list is emptied once its entries sit in the tree.
                        event.buddies.clear();
                    }

                    searchTree.expandNode(searchRoot);
                }
                break;
            case 0: // children of an organization loaded
                // Clears the loading flag even on error, so another click on the node can post a
                // new request.
                if (event.parentNode != null) {
                    OrgGroupNodeHolder holderp = (OrgGroupNodeHolder) event.parentNode.getViewHolder();
                    holderp.setLoading(false);
                }

                if (event.status != 0) {
                    // Error
                } else {
                    if (event.buddies != null) {
                        OrgVO organiztion = event.org;
                        // Storing the mixed list as orgList marks the organization as loaded.
                        // Later expands rebuild from it in orgNodeClickListener without another
                        // request.
                        organiztion.orgList = event.buddies;

                        ArrayList<BuddyVO> newBuddies = new ArrayList<>();

                        for (Object obj : event.buddies) {
                            TreeNode newnode = null;
                            if (obj instanceof OrgVO) {
                                OrgVO orgVO = (OrgVO) obj;
                                OrgGroupNodeHolder holder = new OrgGroupNodeHolder(ShareListActivity.this);
                                newnode = new TreeNode(orgVO).setViewHolder(holder);
                                event.parentNode.addChildren(newnode);
                            } else if (obj instanceof BuddyVO) {
                                BuddyVO buddy = (BuddyVO) obj;
                                BuddyVO olddy = Buddys.sharedInstance().getBuddy(buddy.getUserId());
                                // A known buddy is updated in place, including its group fields
                                // for this organization, and the node holds the stored object.
                                // Both branches add the node to orgBuddyNodes.
                                if (olddy != null) {
                                    olddy.updateBuddyVO(buddy);
                                    olddy.updateGroupField(buddy, organiztion);
                                    BuddyViewHolder2 viewHolder = new BuddyViewHolder2(ShareListActivity.this);
                                    viewHolder.setGroupKey(organiztion.getGroupName());
                                    newnode = new TreeNode(olddy).setViewHolder(viewHolder);
                                    event.parentNode.addChildren(newnode);
                                } else {
                                    Buddys.sharedInstance().addBuddyAndGroup(buddy, null);
                                    newBuddies.add(buddy);
                                    BuddyViewHolder2 viewHolder = new BuddyViewHolder2(ShareListActivity.this);
                                    viewHolder.setGroupKey(organiztion.getGroupName());
                                    newnode = new TreeNode((BuddyVO) obj).setViewHolder(viewHolder);
                                    event.parentNode.addChildren(newnode);
                                }
                                orgBuddyNodes.add(newnode);
                            }
                        }

                        // Only buddies that were not already in Buddys go into this request.
                        if (newBuddies.size() > 0) {
                            // request details of the newly added buddies
                            PresentationTask.Event message = new PresentationTask.Event(38);
                            message.param1 = newBuddies;
                            PresentationTask.getInstance().postEvent(message);
                        }

                        orgTree.expandNode(event.parentNode);
                    }
                }
                break;
            case 3: // close
                // Ends the screen directly with finish, so ActivityStack.markLaunching is not
                // called as it would be in closeScreen.
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        // Set to true on pause and back to false in onResume.
        ActivityStack.getInstance().setChatActive(true);
        // With pincode enabled, any pause closes this screen and posts a MainActivity message,
        // whatever the reason for the pause.
        if (Config.sharedInstance().enablePincode) {
            closeScreen();
            EventBus.getDefault().post(new MainActivity.MessageEvent(62));
        }

        if (backPressed) {
            backPressed = false;
        } else {
            // The timer is armed only when ActivityStack reports this activity on top and the
            // pause did not come from back. If no resume cancels it within 60000 ms, one minute,
            // it sends background state, unless the app is already marked as background.
            if (ActivityStack.getInstance().isTopActivity(ShareListActivity.this)) {
                backTimer = new Timer();
                backTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Back timer expired, notify app going to background
                        if (!ActivityStack.getInstance().isInBackground()) {
                            ActivityStack.getInstance().sendBackgroundState(ShareListActivity.this);
                        }
                        backTimer = null;
                    }
                }, 60000);
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityStack.getInstance().setChatActive(false);
        // Returning from background reports foreground state. Otherwise a pending backTimer is
        // cancelled so background state is not sent.
        if (ActivityStack.getInstance().isInBackground()) {
            ActivityStack.getInstance().sendForegroundState(ShareListActivity.this);
        } else {
            if (backTimer != null) {
                backTimer.cancel();
                backTimer = null;
            }
        }

        super.onResume();
    }

    public void closeScreen() {
        // Back, the close button and a pincode pause all end the screen here, with
        // ActivityStack.markLaunching called before finish.
        ActivityStack.getInstance().markLaunching();
        finish();
    }

    /**
     * Reply from PresentationTask. action: 0 org children loaded, 1 search result, 2 buddies updated,
     * 3 close. A status other than 0 means the request failed. buddies is a raw list that can mix
     * OrgVO and BuddyVO.
     */
    public static class ShareEvent {
        public int                  action;
        public int                  status;
        /**
         * For action 0, the node whose children were loaded. Its holder's loading flag is cleared
         * and the new child nodes are attached to it.
         */
        public TreeNode parentNode;
        /**
         * For action 0, the organization that receives the reply list as its orgList and supplies
         * the group key for buddy holders.
         */
        public OrgVO org;
        public ArrayList buddies;

        public ShareEvent(int action) {
            this.action = action;
        }
    }
}
