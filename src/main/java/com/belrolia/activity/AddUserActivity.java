/*
 * Lets the user pick people from three tree views and then open a chat with them: an organization
 * tree whose children load on demand, a list of server search results, and the locally stored
 * buddy groups. The tab buttons decide which container is visible, and the apply button turns the
 * selected BuddyVO nodes into either a ChatViewEvent on the EventBus or a filter request. Anything
 * that needs the server is posted as a PresentationTask event, and replies arrive as AddUserEvent
 * objects that onMessage handles on the main thread, branching on event.what. Requests and replies
 * share loadingDialog, selectedBuddies, selectedOrgs, orgBuddyNodes and searchNodes. onCreate
 * registers with EventBus and sets Config.modeAddUser, and onDestroy undoes both.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.GroupVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.OrgVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.ColorUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.BuddyGroupViewHolder;
import com.belrolia.view.BuddyNodeViewHolder;
import com.belrolia.view.OrgGroupNodeHolder;
import com.belrolia.view.BuddyViewHolder2;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import app.security.helper.SecurityHelper;
import app.filetransfer.PresentationTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddUserActivity extends Activity {
    public static final String TAG = AddUserActivity.class.getSimpleName();

    /**
     * Holds the one loading dialog currently shown. onApply and searchBuddies set it, and openChat
     * and the reply branches of onMessage dismiss it. A second show replaces the reference without
     * dismissing the first dialog.
     */
    private Dialog loadingDialog;
    /**
     * Set by onPause only when this activity is on top of ActivityStack. It is cleared by
     * onResume, by onDestroy, or by its own task once it has run.
     */
    private Timer timer;

    protected LoginUserVO loginUser;

    private LinearLayout searchLayout;

    private LinearLayout orgIndicator;
    private LinearLayout searchIndicator;
    private LinearLayout buddyIndicator;
    /**
     * Read from resources in onCreate. The active tab's indicator gets this color, and the other
     * two get ColorUtil.getColor(Color.WHITE, 0).
     */
    private int indicatorColor;

    private TextView titleView;

    private ImageButton orgTabButton;
    private ImageButton searchTabButton;
    private ImageButton buddyTabButton;

    private ViewGroup orgContainer;
    private ViewGroup searchContainer;
    private ViewGroup buddyContainer;

    /**
     * One view serves all three tabs. tabClickListener swaps its text to the message for the tab
     * being shown.
     */
    private TextView emptyView;

    private AndroidTreeView orgTreeView;
    private AndroidTreeView searchTreeView;
    private AndroidTreeView buddyTreeView;
    private TreeNode orgRoot;
    private TreeNode searchRoot;
    private TreeNode buddyRoot;
    /**
     * Buddy nodes currently attached under the org tree, kept so refreshBuddyNodes can redraw
     * them. Entries are added when org children are built and removed when those children are
     * rebuilt.
     */
    private ArrayList<TreeNode> orgBuddyNodes = new ArrayList<TreeNode>();
    /**
     * Nodes of the latest search result. searchBuddies deletes them from searchRoot and clears
     * this list before each new request.
     */
    private ArrayList<TreeNode> searchNodes = new ArrayList<TreeNode>();
    /**
     * Set only by onBackPressed so that the onPause which follows skips the background timer.
     * onPause resets it to false.
     */
    private boolean backPressed = false;

    /**
     * Filled from the "ADDING_USERS" intent extra when present, otherwise left empty. Every buddy
     * view holder built here receives this same list.
     */
    private ArrayList<BuddyVO> addingUsers = new ArrayList<BuddyVO>();

    /**
     * onApply rebuilds this list and case 5 of onMessage appends org members to it. openChat
     * replaces it when the filter rule is on, and case 4 reads it when it posts the chat.
     */
    ArrayList<BuddyVO> selectedBuddies = new ArrayList<BuddyVO>();
    /**
     * Orgs whose member lists are still pending. Case 5 removes each one as its reply arrives and
     * opens the chat once the list is empty.
     */
    ArrayList<OrgVO> selectedOrgs = new ArrayList<OrgVO>();

    /**
     * Branches on the tag that onCreate gave each button: "organization", "search", and any other
     * tag, which falls to the buddy branch. Each branch colors one indicator, sets the title,
     * shows one container and hides the other two. The empty view appears only when that tab's
     * root has no direct children. For example, the search tab before any search shows the text of
     * R.string.sen091.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (tag.equals("organization")) {
                orgIndicator.setBackgroundColor(indicatorColor);
                searchIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                buddyIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));

                titleView.setText(getString(R.string.tap01));

                orgContainer.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                buddyContainer.setVisibility(View.GONE);

                if (orgRoot.getChildren().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setText(getString(R.string.sen111));
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (tag.equals("search")) {
                orgIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                searchIndicator.setBackgroundColor(indicatorColor);
                buddyIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));

                titleView.setText(getString(R.string.lb026));

                orgContainer.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                buddyContainer.setVisibility(View.GONE);

                if (searchRoot.getChildren().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setText(getString(R.string.sen091));
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                orgIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                searchIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                buddyIndicator.setBackgroundColor(indicatorColor);

                titleView.setText(getString(R.string.tap02));

                orgContainer.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                buddyContainer.setVisibility(View.VISIBLE);

                if (buddyRoot.getChildren().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setText(getString(R.string.sen112));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * An org tap toggles expansion by hand, because auto toggle is off for this tree. On the first
     * expand org.orgList is still null, so the node's holder is marked as loading and event 39
     * carries the org and the node. The reply lands in case 0 of onMessage. Later expands rebuild
     * the children from the cached orgList instead of asking again.
     */
    TreeNode.TreeNodeClickListener orgClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode treeNode, Object value) {
            if (value instanceof OrgVO) {
                OrgVO org = (OrgVO) value;
                if (treeNode.isExpanded()) {
                    orgTreeView.collapseNode(treeNode);
                } else {
                    if (org.orgList == null) {
                        OrgGroupNodeHolder vh = (OrgGroupNodeHolder) treeNode.getViewHolder();
                        // While the holder is marked as loading, repeated taps return early and no
                        // duplicate request is posted. Case 0 clears the flag when the reply
                        // comes.
                        if (vh.isLoading()) {
                            return;
                        }
                        vh.setLoading(true);
                        PresentationTask.Event msg = new PresentationTask.Event(39);
                        msg.param1 = org;
                        msg.param2 = treeNode;
                        PresentationTask.getInstance().postEvent(msg);
                    } else {
                        if (org.orgList != null && org.orgList.size() > 0) {
                            // Removes children from the last index down to 0 so that no removal
                            // shifts a child that has not been visited yet. With 3 children,
                            // indices 2, 1 and 0 are removed in that order.
                            for (int i = treeNode.getChildren().size(); i > 0; i--) {
                                TreeNode child = treeNode.getChild(i - 1);
                                orgTreeView.removeNode(child);

                                if (child.getValue() instanceof BuddyVO) {
                                    // Keeps orgBuddyNodes in step with the tree, so
                                    // refreshBuddyNodes never reloads a node that has been
                                    // detached.
                                    orgBuddyNodes.remove(child);
                                }
                            }

                            // Entries in orgList that are neither OrgVO nor BuddyVO are skipped,
                            // so they get no node and no selection state.
                            for (Object childObj : org.orgList) {
                                TreeNode child;
                                if (childObj instanceof OrgVO) {
                                    child = new TreeNode((OrgVO) childObj).setViewHolder(new OrgGroupNodeHolder(AddUserActivity.this));
                                    treeNode.addChildren(child);
                                } else if (childObj instanceof BuddyVO) {
                                    BuddyViewHolder2 vh = new BuddyViewHolder2(AddUserActivity.this);
                                    vh.setFavoriteList(addingUsers);
                                    vh.setGroupKey(org.getGroupName());
                                    child = new TreeNode((BuddyVO) childObj).setViewHolder(vh);
                                    treeNode.addChildren(child);
                                    orgBuddyNodes.add(child);
                                } else {
                                    continue;
                                }
                                // Each rebuilt child copies its parent's selection. Expanding a
                                // selected org therefore shows all of its children as selected.
                                child.setSelected(treeNode.isSelected());
                            }
                        }
                        // This also runs when the cached orgList is empty. The node is then
                        // expanded with no children.
                        orgTreeView.expandNode(treeNode);
                    }
                }
            } else if (value instanceof BuddyVO) {
                BuddyViewHolder2 vh = (BuddyViewHolder2) treeNode.getViewHolder();
                vh.refreshSelectionState();
            }
        }
    };

    /**
     * The search tree holds only buddy nodes under its root, so taps on any other value do
     * nothing.
     */
    TreeNode.TreeNodeClickListener searchClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode treeNode, Object value) {
            if (value instanceof BuddyVO) {
                BuddyViewHolder2 vh = (BuddyViewHolder2) treeNode.getViewHolder();
                vh.refreshSelectionState();
            }
        }
    };

    /**
     * Auto toggle is off for the buddy tree, so this listener does all the work. A buddy tap
     * toggles selection through its BuddyNodeViewHolder, and a group tap expands or collapses the
     * group.
     */
    TreeNode.TreeNodeClickListener buddyClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode treeNode, Object value) {
            if (value instanceof BuddyVO) {
                ((BuddyNodeViewHolder) treeNode.getViewHolder()).toggleSelection();
            } else if (value instanceof GroupVO) {
                if (treeNode.isExpanded()) {
                    buddyTreeView.collapseNode(treeNode);
                } else {
                    buddyTreeView.expandNode(treeNode);
                }
            }
        }
    };

    private SearchView searchView;
    private ImageView andOrButton;
    private Button searchButton;
    private Button applyButton;
    private String searchText;
    /**
     * Typing only stores the text in searchText, and submitting runs searchBuddies. Both methods
     * return false, which leaves SearchView's own default handling in place.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            searchBuddies(s);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            searchText = s;
            return false;
        }
    };

    /**
     * Returning false keeps SearchView's default close behavior of clearing the text field.
     */
    SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            return false;
        }
    };

    /**
     * The rule flag picks the path. onApply reads only the visible tab and can expand selected
     * orgs into their members. collectSelectedBuddies merges the buddies selected in all three
     * trees and ignores orgs.
     */
    View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
                onApply();
            } else {
                ArrayList<BuddyVO> buddies = collectSelectedBuddies();
                openChat(buddies);
            }
        }
    };

    /**
     * Starts from empty selection lists and shows the loading dialog before reading any selection.
     * The tab is chosen by visibility in this order: search, then buddy, otherwise org. On the org
     * path with at least one selected org, member requests are posted and the method returns, and
     * openChat runs later from case 5 once every org has answered. In every other case openChat
     * gets the collected buddies at once.
     */
    private void onApply() {
        selectedBuddies = new ArrayList<BuddyVO>();
        selectedOrgs = new ArrayList<OrgVO>();

        loadingDialog = RoundDialog.showLoadingDialog(AddUserActivity.this, null, getString(R.string.sen012));

        if (searchLayout.getVisibility() == View.VISIBLE) {
            List<TreeNode> selectedNodes = searchTreeView.getSelected();
            if (selectedNodes == null) {
                return;
            }
            for (TreeNode n : selectedNodes) {
                if (n.getValue() instanceof BuddyVO) {
                    BuddyVO buddy = (BuddyVO) n.getValue();
                    // indexOf compares with equals, so a buddy selected under two different orgs
                    // is added only once.
                    if (selectedBuddies.indexOf(buddy) < 0) {
                        selectedBuddies.add(buddy);
                    }
                }
            }
        } else if (buddyContainer.getVisibility() == View.VISIBLE) {
            List<TreeNode> selectedNodes = buddyTreeView.getSelected();
            if (selectedNodes == null) {
                return;
            }
            for (TreeNode n : selectedNodes) {
                if (n.getValue() instanceof BuddyVO) {
                    BuddyVO buddy = (BuddyVO) n.getValue();
                    if (selectedBuddies.indexOf(buddy) < 0) {
                        selectedBuddies.add(buddy);
                    }
                }
            }
        } else {
            List<TreeNode> selectedNodes = orgTreeView.getSelected();
            if (selectedNodes == null) {
                return;
            }
            for (TreeNode n : selectedNodes) {
                if (n.getValue() instanceof BuddyVO) {
                    BuddyVO buddy = (BuddyVO) n.getValue();
                    if (selectedBuddies.indexOf(buddy) < 0) {
                        selectedBuddies.add(buddy);
                    }
                } else if (n.getValue() instanceof OrgVO) {
                    OrgVO org = (OrgVO) n.getValue();
                    if (selectedOrgs.indexOf(org) < 0) {
                        selectedOrgs.add(org);
                    }
                } else {
                    continue;
                }
            }

            if(selectedOrgs.size() != 0){
                // 선택된 조직에서 선택된 하위 조직에서 조직이 포함 되어있을 경우
                // 하위 조직을 삭제 함
                if(selectedOrgs.size() > 1) {
                    // The reverse pass checks children before their parents are removed. Take a
                    // selection listed as A, then A's child B, then B's child C. Reversed, C is
                    // checked while B is still in the list and is dropped, then B is dropped
                    // because A is present, leaving only A. In forward order B would be removed
                    // first, and C would survive because its parent is no longer in the list.
                    Collections.reverse(selectedOrgs);
                    ArrayList<OrgVO> tempOrgList = new ArrayList<OrgVO>();
                    // Removals happen on selectedOrgs while the loop walks this copy, which avoids
                    // a ConcurrentModificationException.
                    tempOrgList.addAll(selectedOrgs);
                    for (OrgVO childOrg : tempOrgList) {
                        if (selectedOrgs.contains(childOrg.getParnetOrgVo()))
                            selectedOrgs.remove(childOrg);
                    }
                    if(selectedOrgs.size() == 0) {
                        return;
                    }
                    // The second reverse restores the original order of the orgs that remain.
                    Collections.reverse(selectedOrgs);
                }

                // Posts one request per remaining org. Case 5 of onMessage removes each org from
                // selectedOrgs as its reply is handled.
                requestOrgBuddies(selectedOrgs);
                return;
            }
        }
        openChat(selectedBuddies);
    }

    /**
     * Walks the selections of the org, search and buddy trees in that order and keeps the first
     * occurrence of each buddy, compared with equals. Selected org nodes are ignored. The result
     * is empty when nothing is selected, and openChat reports that case.
     */
    private ArrayList<BuddyVO> collectSelectedBuddies() {
        ArrayList<BuddyVO> buddies = new ArrayList<BuddyVO>();
        List<TreeNode> selectedNodes;
        selectedNodes = orgTreeView.getSelected();
        if (selectedNodes != null) {
            for (TreeNode n : selectedNodes) {
                if (n.getValue() instanceof BuddyVO) {
                    BuddyVO buddy = (BuddyVO) n.getValue();
                    if (buddies.indexOf(buddy) < 0) {
                        buddies.add(buddy);
                    }
                }
            }
        }

        selectedNodes = searchTreeView.getSelected();
        if (selectedNodes != null) {
            for (TreeNode n : selectedNodes) {
                if (n.getValue() instanceof BuddyVO) {
                    BuddyVO buddy = (BuddyVO) n.getValue();
                    if (buddies.indexOf(buddy) < 0) {
                        buddies.add(buddy);
                    }
                }
            }
        }

        selectedNodes = buddyTreeView.getSelected();
        if (selectedNodes != null) {
            for (TreeNode n : selectedNodes) {
                if (n.getValue() instanceof BuddyVO) {
                    BuddyVO buddy = (BuddyVO) n.getValue();
                    if (buddies.indexOf(buddy) < 0) {
                        buddies.add(buddy);
                    }
                }
            }
        }

        return buddies;
    }

    /**
     * Each org gets its own event 200 with arg1 set to 5. The pending orgs this leaves in
     * selectedOrgs are consumed by case 5 of onMessage.
     */
    private void requestOrgBuddies(ArrayList<OrgVO> list) {
        for (OrgVO org : list) {
            PresentationTask.Event msg = new PresentationTask.Event(200);
            msg.param1 = org;
            msg.arg1 = 5;
            PresentationTask.getInstance().postEvent(msg);
        }
    }

    /**
     * The message type this activity receives from EventBus. The value of what chooses the branch
     * in onMessage, and each branch reads only the fields it needs. The list field is a raw
     * ArrayList, and each branch casts its elements. In cases 0, 1 and 5 a flag of 0 marks the
     * success path.
     */
    public static class AddUserEvent {
        public int what;
        public int flag;
        public ArrayList list;
        public TreeNode node;
        public OrgVO org;
        public String text;
        public String key;
        public String type;

        public AddUserEvent(int i) {
            what = i;
        }
    }

    /**
     * Posts event 74 with a type of "chat" and the joined user ids from openChat. Case 4 of
     * onMessage handles a reply that carries a type of "note" or "chat".
     */
    private void sendWallFilterRequest(String type, String content) {
        PresentationTask.Event msg = new PresentationTask.Event(74);
        msg.param1 = type;
        msg.param2 = content;
        PresentationTask.getInstance().postEvent(msg);
    }

    /**
     * The length check reads searchText, which onQueryTextChange keeps equal to the SearchView
     * text, while the query that gets posted is the argument. A null or one-character text such as
     * "a" only shows a dialog; "ab" goes ahead.
     */
    private void searchBuddies(String query) {
        if (searchText == null || searchText.length() < 2) {
            RoundDialog.showDialog(this, null, getString(R.string.sen235), null, null, null, 0, true);
            return;
        }

        // Old results are removed before the request is sent, so case 1 always fills an empty
        // root.
        for (TreeNode node : searchNodes) {
            searchRoot.deleteChild(node);
        }
        searchNodes.clear();
        searchContainer.setVisibility(View.VISIBLE);

        PresentationTask.Event msg = new PresentationTask.Event(40);
        msg.param1 = query;
        PresentationTask.getInstance().postEvent(msg);
        // The dialog is shown after the event is posted. Case 1 dismisses it when the results
        // arrive.
        loadingDialog = RoundDialog.showLoadingDialog(this, null, getString(R.string.sen057));
    }

    /**
     * Matches nodes by object identity, not equals, so only nodes that hold the very same BuddyVO
     * instance are redrawn. Cases 0 and 1 put the shared instances from Buddys into the nodes, and
     * that is what lets them match here. Every element of vos is cast to BuddyVO. Each node is
     * compared with each element, so the cost grows as nodes times elements.
     */
    private void refreshBuddyNodes(ArrayList vos) {
        for (TreeNode node : orgBuddyNodes) {
            for (Object obj : vos) {
                BuddyVO vo = (BuddyVO) obj;
                if (node.getValue() != vo) {
                    continue;
                }
                node.setValue(vo);
                node.reloadData();
            }
        }
        for (TreeNode node : searchNodes) {
            for (Object obj : vos) {
                BuddyVO vo = (BuddyVO) obj;
                if (node.getValue() != vo) {
                    continue;
                }
                node.setValue(vo);
                node.reloadData();
            }
        }
    }

    /**
     * Dismisses any loading dialog first, whichever path called it. An empty list shows a message
     * and keeps the screen open. With the filter rule on, the buddies are stored in
     * selectedBuddies for case 4 and a "chat" filter request is sent, and the screen stays open
     * until that reply. Otherwise a ChatViewEvent(10) carrying the list is posted and the activity
     * finishes.
     */
    private void openChat(ArrayList<BuddyVO> buddies) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (buddies.size() == 0) {
            RoundDialog.showDialog(this, null, getString(R.string.sen064), null, null, null, 0, true);
            return;
        }
        if (LoginUserVO.sharedInstance().isRuleComp60CWallFilterSearch()) {
            StringBuilder userIds = new StringBuilder();
            if (buddies != null && buddies.size() > 0) {
                for (int i = 0; i < buddies.size(); i++) {
                    // A "|" follows every id except the last. Ids u1, u2 and u3 give "u1|u2|u3".
                    userIds.append(i != buddies.size() - 1 ? (buddies.get(i).getUserId() + "|") : buddies.get(i).getUserId());
                }
            }
            selectedBuddies = buddies;
            sendWallFilterRequest("chat", userIds.toString());
        } else {
            ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(10);
            event.buddyList = buddies;
            EventBus.getDefault().post(event);
            finish();
        }
    }

    /**
     * Back press, the close button and the pincode path in onPause all leave through here, which
     * calls markLaunching before finishing. Cases 3 and 4 of onMessage call finish directly.
     */
    public void exit() {
        ActivityStack.getInstance().markLaunching();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The flag must be set before exit so that the onPause this triggers skips the background
        // timer.
        backPressed = true;
        exit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pins the orientation to the one Config reports as current. Any value other than landscape or
     * portrait leaves the orientation unspecified.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int orientation = Config.sharedInstance().getCurrentScreenRotation(this);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Without a login buddy the activity finishes here, before it registers with EventBus or
        // builds any view.
        if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
            finish();
            return;
        }

        // Registration happens before any request is posted, so no AddUserEvent reply can be
        // missed.
        EventBus.getDefault().register(this);

        if (Config.sharedInstance().enableNewTitleBar) {
            setContentView(R.layout.fragment_add_user_2);
        } else {
            setContentView(R.layout.fragment_add_user);
        }

        // The flag stays true for the lifetime of this activity, and onDestroy sets it back to
        // false.
        Config.sharedInstance().modeAddUser = true;

        if (this.getIntent().getSerializableExtra("ADDING_USERS") != null) {
            // The extra is cast without a check, so it must hold an ArrayList of BuddyVO.
            addingUsers = (ArrayList<BuddyVO>) this.getIntent().getSerializableExtra("ADDING_USERS");
        }

        MaterialIconView btnClose = (MaterialIconView)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a view has focus, the soft keyboard is hidden first and exit runs 600 ms
                // later on the Timer's own thread. With no focused view, exit runs at once.
                final View viewFocus = getCurrentFocus();
                if (viewFocus != null) {
                    ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
                    Timer delay = new Timer();
                    delay.schedule(new TimerTask() {
                        public void run() {
                            exit();
                        }
                    }, 600);
                } else {
                    exit();
                }
            }
        });

        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        orgIndicator = (LinearLayout) findViewById(R.id.indicatorOrg);
        searchIndicator = (LinearLayout) findViewById(R.id.indicatorSearch);
        buddyIndicator = (LinearLayout) findViewById(R.id.indicatorBuddy);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.tap01));

        orgTabButton = (ImageButton) findViewById(R.id.btnTabOrganization);
        searchTabButton = (ImageButton) findViewById(R.id.btnTabSearch);
        buddyTabButton = (ImageButton) findViewById(R.id.btnTabBuddy);
        // These tags are the strings tabClickListener branches on.
        orgTabButton.setTag("organization");
        orgTabButton.setOnClickListener(tabClickListener);
        searchTabButton.setTag("search");
        searchTabButton.setOnClickListener(tabClickListener);
        buddyTabButton.setTag("buddy");
        buddyTabButton.setOnClickListener(tabClickListener);

        orgContainer = (ViewGroup) findViewById(R.id.containerOrg);
        searchContainer = (ViewGroup) findViewById(R.id.containerSearch);
        buddyContainer = (ViewGroup) findViewById(R.id.containerBuddy);

        emptyView = (TextView) findViewById(R.id.noitem);
        emptyView.setVisibility(View.GONE);

        LinearLayout tabBarLayout = (LinearLayout) findViewById(R.id.tabBarLayout);
        LinearLayout tabIndicatorLayout = (LinearLayout) findViewById(R.id.tabIndicatorLayout);
        // All three indicators start out colored. The configuration branches below then choose
        // which tab looks active.
        indicatorColor = getResources().getColor(R.color.colorInicator);
        orgIndicator.setBackgroundColor(indicatorColor);
        searchIndicator.setBackgroundColor(indicatorColor);
        buddyIndicator.setBackgroundColor(indicatorColor);

        // Under this server flag the title bar, tab bar and indicator bar all take the configured
        // branch color.
        if (Servers.sharedInstance().isVelrolix) {
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
            tabBarLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
            tabIndicatorLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        if (Config.sharedInstance().enableBgGradient) {
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
            titleLayout.setBackground(Util.createBgGradient(getApplicationContext()));
        }

        // With the org list disabled, the org tab is hidden and the screen opens on the search
        // tab.
        if (Config.sharedInstance().disableOrgList) {
            orgTabButton.setVisibility(View.GONE);
            orgIndicator.setVisibility(View.GONE);
            orgContainer.setVisibility(View.GONE);
            searchIndicator.setBackgroundColor(indicatorColor);
            titleView.setText(getString(R.string.lb026));
            searchLayout.setVisibility(View.VISIBLE);
        }

        // 친구 목록과 검색이 모두 비활성화된 경우 탭을 숨김
        if (Config.sharedInstance().disableBuddyList && Config.sharedInstance().disableSearch) {
            buddyTabButton.setVisibility(View.GONE);
            buddyIndicator.setVisibility(View.GONE);
            buddyContainer.setVisibility(View.GONE);
            // Hiding the tab bar and indicator row leaves the user with no way to switch tabs.
            tabBarLayout.setVisibility(View.GONE);
            tabIndicatorLayout.setVisibility(View.GONE);
        }
        // 친구 목록만 비활성화된 경우
        else if (Config.sharedInstance().disableBuddyList) {
            buddyTabButton.setVisibility(View.GONE);
            buddyIndicator.setVisibility(View.GONE);
            buddyContainer.setVisibility(View.GONE);
        }
        // 일반적인 경우 조직 탭을 표시
        else if (!Config.sharedInstance().disableOrgList) {
            orgIndicator.setBackgroundColor(indicatorColor);
            searchIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
            buddyIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
            titleView.setText(getString(R.string.tap01));

            orgContainer.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            buddyContainer.setVisibility(View.GONE);
        }

        searchView = (SearchView) findViewById(R.id.searchView);
        andOrButton = (ImageView) findViewById(R.id.btnAndOr);
        searchButton = (Button) findViewById(R.id.btnSearch);

        searchView.setIconifiedByDefault(false);
        // The plate and text field are looked up by their framework id names through
        // getIdentifier. The plate lookup is null-checked before it is styled.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(id);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(0xffeeeeee);
        }

        AutoCompleteTextView searchSrcText = (AutoCompleteTextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        searchSrcText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // setTextCursorDrawable(int) exists only from API 29, so it is called only when SDK_INT is
        // above 28.
        if (Build.VERSION.SDK_INT > 28) {
            searchSrcText.setTextCursorDrawable(R.drawable.custom_edittext_cursor_color);
        }
        searchView.setOnCloseListener(closeListener);
        searchView.setOnQueryTextListener(queryListener);

        // Whenever the search field loses focus it asks for focus again, so the focus stays on the
        // query.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    searchView.requestFocus();
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBuddies(searchText);
            }
        });

        // Index 0 of R.array.searchkeyword appends " and " and index 1 appends " or ". The result
        // is written back into the SearchView without submitting it.
        andOrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoundDialog.showSingleChoiceDialog(AddUserActivity.this, getString(R.string.lb213), R.array.searchkeyword, new RoundDialog.SingleChoiceDialogCallback() {
                    @Override
                    public void onPositiveClicked(Integer selectedIndex, CharSequence text) {
                        if (selectedIndex == 0) {
                            searchText += " and ";
                        } else if (selectedIndex == 1) {
                            searchText += " or ";
                        }
                        searchView.setQuery(searchText, false);
                    }

                    @Override
                    public void onNegativeClicked() {

                    }
                }, 1, true);
            }
        });

        // Only the login user's top-level orgs are added here. Their children are loaded when an
        // org is first expanded.
        orgRoot = TreeNode.root();
        loginUser = LoginUserVO.sharedInstance();
        if (loginUser != null && loginUser.getOrgList() != null) {
            for (OrgVO org : loginUser.getOrgList()) {
                TreeNode node = new TreeNode(org).setViewHolder(new OrgGroupNodeHolder(this));
                orgRoot.addChildren(node);
            }
        }

        // All three trees use the same settings. Selection mode is on so that getSelected works,
        // and auto toggle is off so that the click listeners decide expansion.
        orgTreeView = new AndroidTreeView(this, orgRoot);
        orgTreeView.setDefaultAnimation(false);
        orgTreeView.setUse2dScroll(false);
        orgTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        orgTreeView.setDefaultViewHolder(OrgGroupNodeHolder.class);
        orgTreeView.setDefaultNodeClickListener(orgClickListener);
        orgTreeView.setUseAutoToggle(false);
        orgTreeView.setSelectionModeEnabled(true);
        orgContainer.addView(orgTreeView.getView());

        searchRoot = TreeNode.root();
        searchTreeView = new AndroidTreeView(this, searchRoot);
        searchTreeView.setDefaultAnimation(false);
        searchTreeView.setUse2dScroll(false);
        searchTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        searchTreeView.setDefaultViewHolder(BuddyViewHolder2.class);
        searchTreeView.setDefaultNodeClickListener(searchClickListener);
        searchTreeView.setUseAutoToggle(false);
        searchTreeView.setSelectionModeEnabled(true);
        searchContainer.addView(searchTreeView.getView());

        buddyRoot = TreeNode.root();
        // The buddy tree is built in full at creation. Each buddy holder is given addingUsers as
        // its preset list.
        ArrayList<GroupVO> buddyVOList = Buddys.sharedInstance().getGroupList();
        if (buddyVOList != null && buddyVOList.size() > 0) {
            for (GroupVO group : buddyVOList) {
                TreeNode groupNode = new TreeNode(group).setViewHolder(new BuddyGroupViewHolder(this));
                buddyRoot.addChildren(groupNode);
                for (BuddyVO buddy : group.getBuddyList()) {
                    BuddyNodeViewHolder nodeViewHolder = new BuddyNodeViewHolder(this);
                    nodeViewHolder.setPresetBuddies(addingUsers);
                    TreeNode buddyNode = new TreeNode(buddy).setViewHolder(nodeViewHolder);
                    groupNode.addChildren(buddyNode);
                }
            }
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
        buddyTreeView = new AndroidTreeView(this, buddyRoot);
        buddyTreeView.setDefaultAnimation(false);
        buddyTreeView.setUse2dScroll(false);
        buddyTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        buddyTreeView.setDefaultViewHolder(BuddyNodeViewHolder.class);
        buddyTreeView.setDefaultNodeClickListener(buddyClickListener);
        buddyTreeView.setUseAutoToggle(false);
        buddyTreeView.setSelectionModeEnabled(true);
        buddyContainer.addView(buddyTreeView.getView());
        // Every group is expanded at the start, so all buddies are visible as soon as the tab is
        // opened.
        buddyTreeView.expandAll();

        applyButton = (Button) findViewById(R.id.btApply);
        if (Servers.sharedInstance().isKSM) {
            applyButton.setTextSize(16);
        } else {
            applyButton.setTextSize((float) 14.0);
        }
        applyButton.setOnClickListener(applyClickListener);
        applyButton.setText(getString(R.string.lb153));

        // The matching removeActivity call is in onDestroy.
        ActivityStack.getInstance().addActivity(this);

        if (Servers.sharedInstance().isKSM) {
            SecurityHelper.apply(this);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a pending background timer so that it cannot report a state after this activity
        // is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        Config.sharedInstance().modeAddUser = false;

        ActivityStack.getInstance().removeActivity(this);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so every branch can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AddUserEvent event) {
        switch (event.what) {
            case 0: {
                // The loading flag is cleared whenever a node comes with the reply, even on
                // failure. On failure org.orgList stays null, so the next tap posts the request
                // again.
                TreeNode node = event.node;
                if (node != null) {
                    ((OrgGroupNodeHolder) node.getViewHolder()).setLoading(false);
                }

                if (event.flag == 0) {
                    if (event.list != null) {
                        OrgVO org = event.org;
                        // Caching the list here sends later expands of this org through the
                        // rebuild path in orgClickListener.
                        org.orgList = event.list;

                        ArrayList<BuddyVO> resultList = new ArrayList<BuddyVO>();

                        for (Object obj : event.list) {
                            TreeNode child;
                            if (obj instanceof OrgVO) {
                                child = new TreeNode((OrgVO) obj).setViewHolder(new OrgGroupNodeHolder(this));
                                event.node.addChildren(child);
                                child.setSelected(event.node.isSelected());
                            } else if (obj instanceof BuddyVO) {
                                BuddyVO buddy = (BuddyVO) obj;

                                // A buddy already in Buddys is updated and the stored instance
                                // goes into the tree, which lets refreshBuddyNodes match it by
                                // identity. An unknown buddy is added to Buddys, and all unknown
                                // buddies are collected into resultList.
                                BuddyVO b = Buddys.sharedInstance().getBuddy(buddy.getUserId());
                                if (b != null) {
                                    b.updateBuddyVO(buddy);
                                    b.updateGroupField(buddy, org);
                                    BuddyViewHolder2 vh = new BuddyViewHolder2(this);
                                    vh.setFavoriteList(addingUsers);
                                    vh.setGroupKey(org.getGroupName());
                                    child = new TreeNode(b).setViewHolder(vh);
                                } else {
                                    Buddys.sharedInstance().addBuddyAndGroup(buddy, null);
                                    resultList.add(buddy);
                                    BuddyViewHolder2 vh = new BuddyViewHolder2(this);
                                    vh.setGroupKey(org.getGroupName());
                                    vh.setFavoriteList(addingUsers);
                                    child = new TreeNode(buddy).setViewHolder(vh);
                                }
                                event.node.addChildren(child);
                                child.setSelected(event.node.isSelected());
                                orgBuddyNodes.add(child);
                            }
                        }

                        // Event 38 is posted only when at least one buddy was new to Buddys.
                        if (resultList.size() > 0) {
                            PresentationTask.Event msg = new PresentationTask.Event(38);
                            msg.param1 = resultList;
                            PresentationTask.getInstance().postEvent(msg);
                        }

                        orgTreeView.expandNode(event.node);
                    }
                }
            }
            break;

            case 1: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // Resets the tree's root before the results are added under searchRoot.
                searchTreeView.setRoot(searchRoot);

                if (event.flag == 0) {
                    if (event.list != null) {
                        if (event.list.size() > 0) {
                            emptyView.setVisibility(View.GONE);

                            ArrayList<BuddyVO> resultList = new ArrayList<BuddyVO>();
                            for (Object obj : event.list) {
                                if (obj instanceof BuddyVO) {
                                    BuddyVO buddy = (BuddyVO) obj;
                                    TreeNode child;

                                    // Buddies are merged with Buddys as in case 0, except that no
                                    // group field is updated. List entries that are not BuddyVO
                                    // are skipped.
                                    BuddyVO b = Buddys.sharedInstance().getBuddy(buddy.getUserId());
                                    if (b != null) {
                                        b.updateBuddyVO(buddy);
                                        BuddyViewHolder2 vh = new BuddyViewHolder2(this);
                                        vh.setFavoriteList(addingUsers);
                                        child = new TreeNode(b).setViewHolder(vh);
                                    } else {
                                        Buddys.sharedInstance().addBuddyAndGroup(buddy, null);
                                        BuddyViewHolder2 vh = new BuddyViewHolder2(this);
                                        vh.setFavoriteList(addingUsers);
                                        child = new TreeNode(buddy).setViewHolder(vh);
                                    }

                                    searchRoot.addChildren(child);
                                    searchNodes.add(child);
                                }
                            }

                            // The list is emptied after its nodes are built, so the sender's list
                            // object holds nothing afterwards.
                            event.list.clear();
                        } else {
                            // An empty result removes the root node and shows the empty view with
                            // whatever text the search tab last gave it.
                            searchTreeView.removeNode(searchRoot);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    searchTreeView.expandNode(searchRoot);
                }
            }
            break;

            case 2: {
                if (event.list != null) {
                    // Redraws existing org and search nodes that hold the buddies in this list.
                    refreshBuddyNodes(event.list);
                }
            }
            break;

            case 3: {
                // Finishes directly, without calling markLaunching as exit does.
                finish();
            }
            break;

            case 4: {
                if (event.type == null) {
                    return;
                }

                String msg = event.text;

                // A non-empty key means the filter refused the request. The message shown depends
                // on the type, and the screen stays open. An empty or null key posts the chat with
                // the buddies passed to openChat and then finishes.
                if (!CmmStringUtil.nullCheck(event.key, "").isEmpty()) {
                    // A type other than "note" or "chat" shows no dialog, but the screen still
                    // returns without finishing.
                    switch (event.type) {
                        case "note": {
                            RoundDialog.showDialog(this, null, getString(R.string.NS_CWallFilter_Block_Message), null, null, null, 0, true);
                            break;
                        }

                        case "chat": {
                            RoundDialog.showDialog(this, null, getString(R.string.NS_CWallFilter_Block_Chat), null, null, null, 0, true);
                            break;
                        }
                    }
                    return;
                } else {
                    ChatViewActivity.ChatViewEvent chatViewEvent = new ChatViewActivity.ChatViewEvent(10);
                    chatViewEvent.buddyList = selectedBuddies;
                    EventBus.getDefault().post(chatViewEvent);
                }

                finish();
            }
            break;

            // On success, every pending org whose group code equals the reply org's code is
            // removed from selectedOrgs. The reply's members are added to selectedBuddies only if
            // such an org was found. When the last pending org is removed, the chat opens with
            // everything gathered so far. For example, with X and Y pending, the reply for X adds
            // X's members, and the reply for Y empties the list and calls openChat. A reply that
            // arrives when nothing is pending is ignored.
            case 5: {
                if (event.flag == 0) {
                    Boolean check = false;
                    ArrayList<BuddyVO> buddies = event.list;
                    OrgVO org = event.org;
                    ArrayList<OrgVO> tempOrg = new ArrayList<OrgVO>();
                    tempOrg.addAll(selectedOrgs);

                    if (selectedOrgs.size() != 0) {
                        String groupCode = org.getGroupCode();
                        for (int i = 0; i < tempOrg.size(); i++) {
                            if (tempOrg.get(i).getGroupCode().equals(groupCode)) {
                                selectedOrgs.remove(i);
                                check = true;
                            }
                        }
                        if (check == true) {
                            selectedBuddies.addAll(buddies);
                        }
                        if(selectedOrgs.size() == 0) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            openChat(selectedBuddies);
                        }
                    }
                }else{
                    // A failed member request shows an error, closes the loading dialog and drops
                    // the remaining pending orgs from selectedOrgs.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    selectedOrgs.clear();
                    RoundDialog.showDialog(this, null, getString(R.string.sen038), null, null, null, 0, true);
                }
            }
            break;
        }
    }

    /**
     * With a pincode enabled, the activity exits and posts MessageEvent(62) on every pause. A
     * pause that is not caused by the back button, while this activity is on top, schedules a
     * check 60 * 1000 = 60000 ms later. That check reports the background state unless
     * ActivityStack already counts the app as in the background.
     */
    @Override
    public void onPause() {
        ActivityStack.getInstance().setChatActive(true);

        if (Config.sharedInstance().enablePincode) {
            exit();
            EventBus.getDefault().post(new MainActivity.MessageEvent(62));
        }

        if (backPressed) {
            backPressed = false;
        } else {
            if (ActivityStack.getInstance().isTopActivity(this)) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!ActivityStack.getInstance().isInBackground()) {
                            ActivityStack.getInstance().sendBackgroundState(AddUserActivity.this);
                        }
                        timer = null;
                    }
                }, 60 * 1000);
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityStack.getInstance().setChatActive(false);

        // Returning from the background reports the foreground state. Otherwise any pending
        // background timer is cancelled, so a pause shorter than 60 seconds reports nothing.
        if (ActivityStack.getInstance().isInBackground()) {
            ActivityStack.getInstance().sendForegroundState(this);
        } else if (timer != null) {
            timer.cancel();
            timer = null;
        }

        super.onResume();
    }
}
