/*
 * Builds a buddy picker with three tabs: an organization tree whose children load on demand, a
 * server-side search tree, and the local buddy-group tree. onCreateView builds all three
 * AndroidTreeView instances. Entries are preselected from ComposeMessageFragment's recipient lists
 * according to mode, and the apply button is labelled from pickMode. Requests go out as
 * PresentationTask events, and answers come back over EventBus as BuddyEvent objects on the main
 * thread, where onMessage fills org children and search results, refreshes nodes, handles filter
 * checks and collects org members. Apply hands the chosen buddies to SelectionCallback and pops
 * the fragment. EventBus registration and Config.modeAddUser are tied to the lifetime of the view.
 */
package com.belrolia.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.GroupVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.OrgVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.ColorUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.BuddyGroupViewHolder;
import com.belrolia.view.BuddyNodeViewHolder;
import com.belrolia.view.BuddyViewHolder2;
import com.belrolia.view.OrgGroupNodeHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import app.filetransfer.PresentationTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides the view references, the instance holds shared selection state. selectedBuddies,
 * selectedOrgs and loadingDialog are written by the apply path and finished by onMessage, so a
 * pick can span several asynchronous replies before the callback fires.
 */
public class BuddyPickerFragment extends Fragment {
    private static final String TAG = BuddyPickerFragment.class.getSimpleName();

    /**
     * Receives the final list of buddies. It is called from returnBuddies or from onMessage case
     * 3, and not at all when the selection is empty or a filter dialog is declined.
     */
    public interface SelectionCallback {
        void onBuddiesSelected(ArrayList<BuddyVO> buddies);
    }

    /**
     * This may stay null. Every call site checks for null, so without a callback the fragment
     * still pops but delivers nothing.
     */
    private SelectionCallback callback;

    /**
     * Values 1, 2 and 3 choose which ComposeMessageFragment recipient list (to, cc, bcc) drives
     * preselection, and any other value preselects nothing. It must be set before onCreateView,
     * because the trees are built there.
     */
    public int mode;
    /**
     * Has no setter and is read in onCreateView, so assign it before the view is created. It picks
     * the apply label (0 to 4) and whether clicking a buddy changes its selection (non-zero) or
     * opens its profile (0). In returnBuddies it also picks the filter type: "chat" for 1 and
     * "note" for 3 or 4.
     */
    public int pickMode;

    /**
     * Tab switching changes the visibility of orgContainer, searchLayout and buddyContainer.
     * gatherSelection reads these visibilities to decide which tab is active, so they act as state
     * as well as presentation.
     */
    private ViewGroup orgContainer;
    private ViewGroup searchContainer;
    private ViewGroup buddyContainer;
    /**
     * One empty-state label serves all three tabs, and each tab switch rewrites its text.
     */
    private TextView emptyView;

    /**
     * The three roots live as long as the view. The tab listener tests their child counts to
     * decide on the empty state, and for orgRoot only the top-level orgs are counted.
     */
    private TreeNode orgRoot;
    private AndroidTreeView orgTree;
    private TreeNode searchRoot;
    private AndroidTreeView searchTree;
    private TreeNode buddyRoot;
    private AndroidTreeView buddyTree;

    private Button applyButton;
    private Button searchButton;

    private SearchView searchView;
    /**
     * Written on every keystroke by queryListener and extended by the and/or picker. The length
     * check in performSearch reads this field.
     */
    private String searchText;
    private ImageView andOrToggle;

    private TextView titleView;

    protected LoginUserVO loginUser;

    /**
     * Buddy nodes created under the org tree. refreshBuddies reloads them, and the org click
     * listener drops entries when it rebuilds a node's children from cache.
     */
    private ArrayList<TreeNode> addedBuddyNodes = new ArrayList<>();
    /**
     * Nodes currently under searchRoot. performSearch deletes them before each new query, so
     * results from one search never pile onto the next.
     */
    private ArrayList<TreeNode> searchResultNodes = new ArrayList<>();

    /**
     * A single slot shared by performSearch, gatherSelection, returnBuddies and onMessage. Whoever
     * finishes the work dismisses the dialog and nulls the field, and opening a new one overwrites
     * the reference.
     */
    private Dialog loadingDialog;

    private View rootView;

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    private LinearLayout searchLayout;
    private LinearLayout orgIndicator;
    private LinearLayout searchIndicator;
    private LinearLayout buddyIndicator;
    private int tintColor;

    private ImageButton orgTabButton;
    private ImageButton searchTabButton;
    private ImageButton buddyTabButton;


    /**
     * Dispatches on the tag string set in onCreateView. Any tag other than "organization" or
     * "search" is treated as the buddy tab. Each branch gives tintColor to one indicator, sets the
     * other two to ColorUtil.getColor(Color.WHITE, 0), and shows the empty label only if that
     * tab's root has no children.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();

            if (tag.equals("organization")) {
                orgIndicator.setBackgroundColor(tintColor);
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
                searchIndicator.setBackgroundColor(tintColor);
                buddyIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                titleView.setText(getString(R.string.lb026));
                orgContainer.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                buddyContainer.setVisibility(View.GONE);

                // Search results survive tab switches, so returning to this tab after a search
                // hides the empty label.
                if (searchRoot.getChildren().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setText(getString(R.string.sen091));
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                orgIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                searchIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                buddyIndicator.setBackgroundColor(tintColor);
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every tree, listener and preselection is built here rather than in onCreate. As a result,
     * mode, pickMode and the callback only need to be set before the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        CmmAndUtil.checkRestartSecondFragment(this.getActivity());

        // Registration is tied to the view's lifetime and balanced in onDestroyView. EventBus
        // throws if the same object registers twice, so the pair must stay symmetric.
        EventBus.getDefault().register(this);

        // Both layouts must contain every id looked up below, because the lookups are not
        // null-checked.
        rootView = inflater.inflate(Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_add_user_2 : R.layout.fragment_add_user, container, false);

        // An empty listener makes the root view clickable, so taps on blank areas are consumed
        // instead of reaching views beneath the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { }
        });

        // Stays true while this view exists and is reset in onDestroyView.
        Config.sharedInstance().modeAddUser = true;

        MaterialIconView btnClose = ((MaterialIconView) rootView.findViewById(R.id.btnClose));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing pops the fragment without calling the callback, so nothing is returned.
                ActivityStack.getInstance().postFragmentPop(BuddyPickerFragment.this);
            }
        });

        searchLayout = rootView.findViewById(R.id.searchLayout);
        orgIndicator = rootView.findViewById(R.id.indicatorOrg);
        searchIndicator  = rootView.findViewById(R.id.indicatorSearch);
        buddyIndicator  = rootView.findViewById(R.id.indicatorBuddy);
        titleView  =  rootView.findViewById(R.id.title);
        titleView.setText(getString(R.string.tap01));

        orgTabButton = rootView.findViewById(R.id.btnTabOrganization);
        searchTabButton = rootView.findViewById(R.id.btnTabSearch);
        buddyTabButton = rootView.findViewById(R.id.btnTabBuddy);

        // These tags are the strings that tabClickListener compares against.
        orgTabButton.setTag("organization");
        orgTabButton.setOnClickListener(tabClickListener);
        searchTabButton.setTag("search");
        searchTabButton.setOnClickListener(tabClickListener);
        buddyTabButton.setTag("buddy");
        buddyTabButton.setOnClickListener(tabClickListener);

        orgContainer = rootView.findViewById(R.id.containerOrg);
        searchContainer = rootView.findViewById(R.id.containerSearch);
        buddyContainer = rootView.findViewById(R.id.containerBuddy);

        emptyView = rootView.findViewById(R.id.noitem);
        emptyView.setVisibility(View.GONE);

        LinearLayout tabBarLayout = rootView.findViewById(R.id.tabBarLayout);
        LinearLayout tabIndicatorLayout = rootView.findViewById(R.id.tabIndicatorLayout);

        // All three indicators start tinted. The configuration blocks below then reset the
        // indicators of tabs that are not initially active.
        tintColor = getResources().getColor(R.color.colorInicator);
        orgIndicator.setBackgroundColor(tintColor);
        searchIndicator.setBackgroundColor(tintColor);
        buddyIndicator.setBackgroundColor(tintColor);

        // When Servers reports isVelrolix, the title bar, tab bar and indicator strip take the
        // branch colour from Config.
        if(Servers.sharedInstance().isVelrolix){
            RelativeLayout tileLayout = rootView.findViewById(R.id.titleLayout);
            tileLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
            tabBarLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
            tabIndicatorLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        // 그라디언트 BG 지정
        if(Config.sharedInstance().enableBgGradient) {
            ((RelativeLayout) rootView.findViewById(R.id.titleLayout)).setBackground(Util.createBgGradient(getContext()));
        }

        // Without the org list, the search tab is shown as the initial tab. The else branch below
        // shows the organization tab only when the org list is enabled.
        if (Config.sharedInstance().disableOrgList) {
            orgTabButton.setVisibility(View.GONE);
            orgIndicator.setVisibility(View.GONE);
            orgContainer.setVisibility(View.GONE);
            searchIndicator.setBackgroundColor(this.tintColor);
            titleView.setText(getString(R.string.lb026));
            searchLayout.setVisibility(View.VISIBLE);
        }

        // With both the buddy list and search disabled, the whole tab bar and indicator strip are
        // hidden. What remains visible is whatever the layout and the disableOrgList block left
        // shown.
        if (Config.sharedInstance().disableBuddyList && Config.sharedInstance().disableSearch){
            buddyTabButton.setVisibility(View.GONE);
            buddyIndicator.setVisibility(View.GONE);
            buddyContainer.setVisibility(View.GONE);

            // 탭 버튼/인디케이터 삭제
            tabBarLayout.setVisibility(View.GONE);
            tabIndicatorLayout.setVisibility(View.GONE);
        }else
        if (Config.sharedInstance().disableBuddyList) {
            buddyTabButton.setVisibility(View.GONE);
            buddyIndicator.setVisibility(View.GONE);
            buddyContainer.setVisibility(View.GONE);
        } else {
            // Default case: the org tab becomes active when the org list is enabled. Otherwise the
            // search tab chosen in the disableOrgList block stays active, and in both cases the
            // buddy tab starts hidden and untinted.
            if (!Config.sharedInstance().disableOrgList) {
                orgIndicator.setBackgroundColor(tintColor);
                searchIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
                titleView.setText(getString(R.string.tap01));
                orgContainer.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }
            buddyIndicator.setBackgroundColor(ColorUtil.getColor(Color.WHITE, 0));
            buddyContainer.setVisibility(View.GONE);
        }

        searchView = rootView.findViewById(R.id.searchView);

        andOrToggle = rootView.findViewById(R.id.btnAndOr);
        searchButton = rootView.findViewById(R.id.btnSearch);

        searchView.setIconifiedByDefault(false);
        // The plate is a framework-internal view found by resource name, so the lookup can fail.
        // The null check skips recolouring when it does.
        int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(plateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(0xFFEEEEEE);
        }

        // Reaches the SearchView's internal text field by its framework resource name to set its
        // text size to 15dp.
        AutoCompleteTextView searchEditText = (AutoCompleteTextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // setTextCursorDrawable(int) exists only from API 29, hence the check for greater than 28.
        if (Build.VERSION.SDK_INT > 28) {
            searchEditText.setTextCursorDrawable(R.drawable.custom_edittext_cursor_color);
        }

        searchView.setOnCloseListener(this.closeListener);
        searchView.setOnQueryTextListener(this.queryListener);

        // The button searches with whatever was last typed (searchText), without needing a submit
        // from the keyboard.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch(searchText);
            }
        });

        // Choice 0 appends " and " and choice 1 appends " or ", so "kim" becomes "kim and ".
        // setQuery with submit false only rewrites the field, and onQueryTextChange then stores
        // the same text back into searchText.
        andOrToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoundDialog.showSingleChoiceDialog(getContext(), BuddyPickerFragment.this.getString(R.string.lb213), R.array.searchkeyword, new RoundDialog.SingleChoiceDialogCallback() {
                    @Override
                    public void onPositiveClicked(Integer selectedIndex, CharSequence selectedText) {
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

        // One node per top-level org of the logged-in user. Their children are fetched only when a
        // node is first expanded.
        orgRoot = TreeNode.root();

        loginUser = LoginUserVO.sharedInstance();
        if (loginUser != null && loginUser.getOrgList() != null) {
            for (OrgVO org : loginUser.getOrgList()) {
                TreeNode orgNode = new TreeNode(org).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                orgRoot.addChildren(orgNode);
            }
        }

        // Auto-toggle is off, so expanding and collapsing happen only through the click listeners.
        // Selection mode is on so that getSelected can report checked nodes at apply time.
        orgTree = new AndroidTreeView(getActivity(), orgRoot);
        orgTree.setDefaultAnimation(false);
        orgTree.setUse2dScroll(false);
        orgTree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        orgTree.setDefaultViewHolder(OrgGroupNodeHolder.class);
        orgTree.setDefaultNodeClickListener(orgNodeClickListener);
        orgTree.setUseAutoToggle(false);
        orgTree.setSelectionModeEnabled(true);

        orgContainer.addView(orgTree.getView());

        // The search tree starts empty and is filled by onMessage case 1.
        searchRoot = TreeNode.root();
        searchTree = new AndroidTreeView(getActivity(), searchRoot);
        searchTree.setDefaultAnimation(false);
        searchTree.setUse2dScroll(false);
        searchTree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        searchTree.setDefaultViewHolder(BuddyViewHolder2.class);
        searchTree.setDefaultNodeClickListener(searchNodeClickListener);
        searchTree.setUseAutoToggle(false);
        searchTree.setSelectionModeEnabled(true);

        searchContainer.addView(searchTree.getView());

        buddyRoot = TreeNode.root();

        // The buddy tree is built in full from the cached group list. Each group holder and buddy
        // holder receives the preselection for the current mode before it is attached.
        ArrayList<GroupVO> groups = Buddys.sharedInstance().getGroupList();
        if (groups != null && groups.size() > 0) {
            for (GroupVO group : groups) {
                TreeNode groupNode = null;

                BuddyGroupViewHolder buddyGroupViewHolder = new BuddyGroupViewHolder(getActivity());
                applyGroupPreselection(group, buddyGroupViewHolder);

                groupNode = new TreeNode(group).setViewHolder(buddyGroupViewHolder);
                buddyRoot.addChildren(groupNode);

                for (BuddyVO buddy : group.getBuddyList()) {
                    BuddyNodeViewHolder buddyNodeViewHolder = new BuddyNodeViewHolder(getActivity());
                    // Only the buddy-tab holder type is passed, so the search-holder branch of
                    // applyPreselection is skipped.
                    applyPreselection(buddyNodeViewHolder, null);
                    TreeNode buddyNode = new TreeNode(buddy).setViewHolder(buddyNodeViewHolder);
                    groupNode.addChildren(buddyNode);
                }
            }

            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }

        buddyTree = new AndroidTreeView(getActivity(), buddyRoot);
        buddyTree.setDefaultAnimation(false);
        buddyTree.setUse2dScroll(false);
        buddyTree.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        buddyTree.setDefaultViewHolder(BuddyNodeViewHolder.class);
        buddyTree.setDefaultNodeClickListener(buddyNodeClickListener);
        buddyTree.setUseAutoToggle(false);
        buddyTree.setSelectionModeEnabled(true);

        buddyContainer.addView(buddyTree.getView());
        // Groups start expanded, because auto-toggle is off and only a click on a group collapses
        // it.
        buddyTree.expandAll();

        applyButton = rootView.findViewById(R.id.btApply);

        // Servers.isKSM selects a 16sp label and all other setups use 14sp.
        if (Servers.sharedInstance().isKSM) {
            applyButton.setTextSize(16.0f);
        } else {
            applyButton.setTextSize(14.0f);
        }

        applyButton.setOnClickListener(applyClickListener);

        // pickMode values 0, 2 and 4 share one label, while 1 and 3 each have their own. Any other
        // value keeps the text from the layout.
        switch (pickMode) {
            case 0:
                applyButton.setText(getString(R.string.lb153));
                break;
            case 1:
                applyButton.setText(getString(R.string.lb037));
                break;
            case 2:
                applyButton.setText(getString(R.string.lb153));
                break;
            case 3:
                applyButton.setText(getString(R.string.lb028));
                break;
            case 4:
                applyButton.setText(getString(R.string.lb153));
                break;
        }

        return rootView;
    }

    /**
     * Clears the add-user flag and unregisters before the view goes away. It then posts
     * MainActivity.MessageEvent with code 30 for that event's subscribers.
     */
    @Override
    public void onDestroyView() {
        Config.sharedInstance().modeAddUser = false;

        EventBus.getDefault().unregister(this);

        EventBus.getDefault().post(new MainActivity.MessageEvent(30));

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hands the static recipient list chosen by mode to whichever holder is non-null:
     * BuddyNodeViewHolder for the buddy tab, BuddyViewHolder2 for the org and search trees. Each
     * mode uses a different setter pair. An empty list leaves the holder untouched, and mode
     * values outside 1 to 3 do nothing.
     */
    private void applyPreselection(BuddyNodeViewHolder buddyNodeViewHolder, BuddyViewHolder2 buddySearchViewHolder) {

        switch (mode) {
            case 1: //초대 대상자
                if (ComposeMessageFragment.toRecipients.size() > 0) {
                    if (buddyNodeViewHolder != null) {
                        buddyNodeViewHolder.setSharedBuddies(ComposeMessageFragment.toRecipients);
                    }

                    if (buddySearchViewHolder != null) {
                        buddySearchViewHolder.setSearchList(ComposeMessageFragment.toRecipients);
                    }
                }

                break;
            case 2: // 참조 대상자
                if (ComposeMessageFragment.ccRecipients.size() > 0) {
                    if (buddyNodeViewHolder != null) {
                        buddyNodeViewHolder.setPendingBuddies(ComposeMessageFragment.ccRecipients);
                    }

                    if (buddySearchViewHolder != null) {
                        buddySearchViewHolder.setSelectedList(ComposeMessageFragment.ccRecipients);
                    }
                }

                break;
            case 3: // 숨은 참조 대상자
                if (ComposeMessageFragment.bccRecipients.size() > 0) {
                    if (buddyNodeViewHolder != null) {
                        buddyNodeViewHolder.setExcludedBuddies(ComposeMessageFragment.bccRecipients);
                    }

                    if (buddySearchViewHolder != null) {
                        buddySearchViewHolder.setReceiveList(ComposeMessageFragment.bccRecipients);
                    }
                }

                break;
        }

    }

    /**
     * Marks a group holder as single-selected when the mode's recipient list contains every buddy
     * of the group, or when the list size equals the group size. For example, a group of three
     * whose three buddies are all in ccRecipients is marked in mode 2. Because containsAll of an
     * empty list is true, an empty group is marked whenever the list is non-empty.
     */
    private void applyGroupPreselection(GroupVO group, BuddyGroupViewHolder buddyGroupViewHolder) {

        switch (mode) {
            case 1: //초대 대상자
                if (ComposeMessageFragment.toRecipients.size() > 0) {
                    if (ComposeMessageFragment.toRecipients.containsAll(group.getBuddyList())
                            || ComposeMessageFragment.toRecipients.size() == group.getBuddyList().size()) {
                        buddyGroupViewHolder.setSingleSelect(true);
                    }
                }

                break;
            case 2: // 참조 대상자
                if (ComposeMessageFragment.ccRecipients.size() > 0) {
                    if (ComposeMessageFragment.ccRecipients.containsAll(group.getBuddyList())
                            || ComposeMessageFragment.ccRecipients.size() == group.getBuddyList().size()) {
                        buddyGroupViewHolder.setSingleSelect(true);
                    }
                }

                break;
            case 3: // 숨은 참조 대상자
                if (ComposeMessageFragment.bccRecipients.size() > 0) {
                    if (ComposeMessageFragment.bccRecipients.containsAll(group.getBuddyList())
                            || ComposeMessageFragment.bccRecipients.size() == group.getBuddyList().size()) {
                        buddyGroupViewHolder.setSingleSelect(true);
                    }
                }

                break;
        }

    }

    /**
     * Queries shorter than two characters, or a null searchText, only show a dialog and send
     * nothing. Otherwise the old results are removed, event 30 is posted with the trimmed query
     * (so "ab " is sent as "ab"), and a loading dialog appears until onMessage case 1 dismisses
     * it.
     */
    private void performSearch(String query) {

        if (searchText == null || searchText.length() < 2) {
            RoundDialog.showDialog(getContext(), null, getString(R.string.sen235), null, null, null, 0, true);
            return;
        }

        // Deleting through the tracked list removes only nodes from earlier searches, then the
        // list is reset to match the emptied root.
        for (TreeNode node : searchResultNodes) {
            searchRoot.deleteChild(node);
        }
        searchResultNodes.clear();

        searchContainer.setVisibility(View.VISIBLE);

        PresentationTask.Event event = new PresentationTask.Event(30);
        event.param1 = query.trim();
        PresentationTask.getInstance().postEvent(event);

        String.format("Query of search: %s", query);

        loadingDialog = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.sen057));
    }

    /**
     * Posts one event 200 per org, each carrying the org and arg1 = 4. Progress is tracked in
     * onMessage case 4, which removes orgs from selectedOrgs by group code and finishes once none
     * are left.
     */
    private void requestOrgs(ArrayList<OrgVO> selectedOrgs) {
        for (OrgVO org : selectedOrgs) {
            PresentationTask.Event event = new PresentationTask.Event(200);
            event.param1 = org;
            event.arg1 = 4;
            PresentationTask.getInstance().postEvent(event);
        }
    }

    // Asks the server to check the selected user ids against the filter for the given type ("chat" or "note").
    private void sendFilterMessage(String type, String userIds) {
        PresentationTask.Event event = new PresentationTask.Event(74);
        event.param1 = type;
        event.param2 = userIds;
        PresentationTask.getInstance().postEvent(event);
    }

    /**
     * Used when the login rule isRuleFuncMobile91 holds. It reads only the active tab: search if
     * searchLayout is visible, otherwise the buddy tab if buddyContainer is visible, otherwise the
     * org tree. Both shared selection lists are replaced first, and duplicates are skipped through
     * indexOf, which relies on equals.
     */
    private void gatherSelection() {
        selectedBuddies = new ArrayList<>();
        selectedOrgs = new ArrayList<>();

        loadingDialog = RoundDialog.showLoadingDialog(this.getContext(), null, this.getString(R.string.sen012));

        if (searchLayout.getVisibility() == View.VISIBLE) {
            List<TreeNode> nodes = searchTree.getSelected();

            if (nodes == null) {
                return;
            }

            BuddyVO buddy;

            for (TreeNode node : nodes) {
                if (node.getValue() instanceof BuddyVO) {
                    buddy = (BuddyVO) node.getValue();

                    if (selectedBuddies.indexOf(buddy) < 0) {
                        selectedBuddies.add(buddy);
                    }
                }
            }
        } else {
            if (buddyContainer.getVisibility() == View.VISIBLE) {
                List<TreeNode> nodes = buddyTree.getSelected();

                if (nodes == null) {
                    return;
                }

                BuddyVO buddy;

                for (TreeNode node : nodes) {
                    if (node.getValue() instanceof BuddyVO) {
                        buddy = (BuddyVO) node.getValue();

                        if (selectedBuddies.indexOf(buddy) < 0) {
                            selectedBuddies.add(buddy);
                        }
                    }
                }
            } else {
                // In the org tab a selection can mix individual buddies and whole orgs. Orgs are
                // gathered separately so their members can be fetched.
                List<TreeNode> nodes = orgTree.getSelected();

                if (nodes == null) {
                    return;
                }

                BuddyVO buddy;
                OrgVO org;

                for (TreeNode node : nodes) {
                    if (node.getValue() instanceof BuddyVO) {
                        buddy = (BuddyVO) node.getValue();

                        if (selectedBuddies.indexOf(buddy) < 0) {
                            selectedBuddies.add(buddy);
                        }
                    } else if (node.getValue() instanceof OrgVO) {
                        org = (OrgVO) node.getValue();

                        if (selectedOrgs.indexOf(org) < 0) {
                            selectedOrgs.add(org);
                        }
                    }
                }

                // When any org is selected, the buddies gathered so far stay in selectedBuddies.
                // The org members are added in onMessage case 4, which calls returnBuddies once
                // every requested org has answered.
                if (selectedOrgs.size() != 0) {
                    if (selectedOrgs.size() > 1) {
                        // Drops every org whose direct parent is also selected, so only the higher
                        // org is requested. For example, [A, A1] with A1 under A becomes [A]. Only
                        // the direct parent is checked, so a grandchild stays unless its own
                        // parent was picked. The second reverse restores the original order.
                        Collections.reverse(selectedOrgs);

                        ArrayList<OrgVO> selectedOrgs2 = new ArrayList<>();
                        selectedOrgs2.addAll(selectedOrgs);

                        for (OrgVO org3 : selectedOrgs2) {
                            if (selectedOrgs.contains(org3.getParnetOrgVo()) == true) {
                                selectedOrgs.remove(org3);
                            }
                        }

                        if (selectedOrgs.size() == 0) {
                            return;
                        }

                        Collections.reverse(selectedOrgs);
                    }

                    requestOrgs(selectedOrgs);

                    return;
                }
            }
        }

        // Reached from the search and buddy tabs, and from the org tab when no org was selected.
        returnBuddies(selectedBuddies);
    }

    /**
     * Dismisses any loading dialog first. An empty list shows a dialog and leaves the picker open.
     * Under isRuleComp60CWallFilterSearch the list is kept in the field, and for pickMode 1, 3 or
     * 4 a filter request is sent and the method returns without popping. onMessage case 3 then
     * finishes the job. All other paths deliver to the callback and pop.
     */
    private void returnBuddies(ArrayList<BuddyVO> selectedBuddies) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (0 == selectedBuddies.size()) {
            RoundDialog.showDialog(this.getContext(), null, this.getString(R.string.sen064), null, null, null, 0, true);
            return;
        }

        if (LoginUserVO.sharedInstance().isRuleComp60CWallFilterSearch()) {
            // The filter reply in onMessage case 3 delivers this stored list when no filtering is
            // needed, so it must be saved before the request goes out.
            this.selectedBuddies = selectedBuddies;
            StringBuilder sb = new StringBuilder();

            if (selectedBuddies != null && selectedBuddies.size() > 0) {
                for (int i=0; i<selectedBuddies.size(); i++) {
                    sb.append(i!=selectedBuddies.size() ? selectedBuddies.get(i).getUserId() + "|" : selectedBuddies.get(i).getUserId());
                }
            }

            if (pickMode == 1) {
                sendFilterMessage("chat", sb.toString());
                return;
            } else if (pickMode == 3 || pickMode == 4) {
                sendFilterMessage("note", sb.toString());
                return;
            } else {
                if (callback != null) {
                    callback.onBuddiesSelected(selectedBuddies);
                }

            }
        } else {
            if (callback != null) {
                callback.onBuddiesSelected(selectedBuddies);
            }
        }

        ActivityStack.getInstance().postFragmentPop(this);
    }

    /**
     * Unlike gatherSelection, this takes the union of selected buddies across all three trees,
     * whichever tab is showing. The order is org, then search, then buddy tree, with duplicates
     * skipped by equals.
     */
    private ArrayList<BuddyVO> getSelectedBuddies() {
        ArrayList<BuddyVO> selectedBuddies = new ArrayList<>();

        List<TreeNode> nodes = orgTree.getSelected();

        if (nodes != null) {
            BuddyVO buddy;

            for (TreeNode node : nodes) {
                if (node.getValue() instanceof BuddyVO) {
                    buddy = (BuddyVO) node.getValue();

                    if (selectedBuddies.indexOf(buddy) < 0) {
                        selectedBuddies.add(buddy);
                    }
                }
            }
        }
        nodes = searchTree.getSelected();

        if (nodes != null) {
            BuddyVO buddy;

            for (TreeNode node : nodes) {
                if (node.getValue() instanceof BuddyVO) {
                    buddy = (BuddyVO) node.getValue();

                    if (selectedBuddies.indexOf(buddy) < 0) {
                        selectedBuddies.add(buddy);
                    }
                }
            }
        }

        nodes = buddyTree.getSelected();

        if (nodes != null) {
            BuddyVO buddy;

            for (TreeNode node : nodes) {
                if (node.getValue() instanceof BuddyVO) {
                    buddy = (BuddyVO) node.getValue();

                    if (selectedBuddies.indexOf(buddy) < 0) {
                        selectedBuddies.add(buddy);
                    }
                }
            }
        }

        return selectedBuddies;
    }

    /**
     * Nodes are matched by reference (==), so only nodes holding the very same BuddyVO instance
     * are redrawn. The setValue call stores the same object again before reloadData. Nodes in the
     * buddy tab are not scanned.
     */
    private void refreshBuddies(ArrayList<BuddyVO> buddies) {
        for (TreeNode node : addedBuddyNodes) {
            for (BuddyVO buddy : buddies) {
                if (node.getValue() == buddy) {
                    node.setValue(buddy);
                    node.reloadData();
                }
            }
        }

        for (TreeNode node : searchResultNodes) {
            for (BuddyVO buddy : buddies) {
                if (node.getValue() == buddy) {
                    node.setValue(buddy);
                    node.reloadData();
                }
            }
        }
    }

    /**
     * Shared between gatherSelection, returnBuddies and onMessage cases 3 and 4. The apply path
     * fills them, and asynchronous replies complete or consume them.
     */
    ArrayList<BuddyVO> selectedBuddies = new ArrayList<>();
    ArrayList<OrgVO> selectedOrgs = new ArrayList<>();

    /**
     * Returning false lets SearchView run its default close behaviour.
     */
    SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            return false;
        }
    };

    /**
     * Typing only records the text. A keyboard submit searches with the submitted query, and
     * returning false leaves SearchView's default submit handling in place.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            searchText = newText;

            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            performSearch(query);

            return false;
        }
    };

    /**
     * The login rule picks the path. With isRuleFuncMobile91 the selection comes from the active
     * tab only, and orgs may be expanded to their members. Otherwise the selected buddies of all
     * trees are returned directly.
     */
    View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
                gatherSelection();
            } else {
                ArrayList<BuddyVO> selectedBuddies = getSelectedBuddies();

                returnBuddies(selectedBuddies);
            }
        }
    };

    /**
     * For an org node, an expanded node collapses. An org without a cached orgList requests its
     * children through event 29 carrying the org and the node, and onMessage case 0 attaches them.
     * A cached org has its children rebuilt from the cache and is then expanded. Buddy nodes
     * follow the same pickMode rule as the other trees.
     */
    TreeNode.TreeNodeClickListener orgNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            if (value instanceof OrgVO) {
                final OrgVO org = (OrgVO) value;

                if (node.isExpanded()) {
                    orgTree.collapseNode(node);
                } else {
                    // orgList is a raw list that can mix child OrgVO and BuddyVO entries. It stays
                    // null until onMessage case 0 caches a reply.
                    ArrayList buddies = org.orgList;

                    if (buddies == null) {

                        // The loading flag on the holder blocks a second request while the first
                        // is still outstanding. onMessage case 0 clears it on success and on
                        // failure alike.
                        OrgGroupNodeHolder holder = (OrgGroupNodeHolder)node.getViewHolder();
                        if (holder.isLoading()) {
                            return;
                        } else {
                            holder.setLoading(true);
                        }

                        PresentationTask.Event event = new PresentationTask.Event(29);
                        event.param1 = org;
                        event.param2 = node;

                        PresentationTask.getInstance().postEvent(event);
                    } else {
                        // An empty cached list leaves the existing children in place, and the node
                        // is still expanded.
                        if (buddies != null && buddies.size() > 0) {
                            int i = node.getChildren().size();

                            // Removal runs from the last child back to the first, so indices of
                            // children not yet visited stay valid while nodes are detached.
                            while (i > 0) {
                                TreeNode child = node.getChild(i - 1);

                                orgTree.removeNode(child);

                                if (child.getValue() instanceof BuddyVO) {
                                    // Keeps addedBuddyNodes in step with the tree, so
                                    // refreshBuddies does not reload detached nodes.
                                    addedBuddyNodes.remove(child);
                                }

                                i--;
                            }

                            for (Object o : buddies) {
                                TreeNode newNode = null;

                                if (o instanceof OrgVO) {
                                    newNode = new TreeNode((OrgVO) o).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                                } else if (o instanceof BuddyVO) {
                                    BuddyViewHolder2 buddyViewHolder2 = new BuddyViewHolder2(getActivity());
                                    buddyViewHolder2.setGroupKey(org.getGroupName());

                                    applyPreselection(null, buddyViewHolder2);

                                    newNode = new TreeNode((BuddyVO) o).setViewHolder(buddyViewHolder2);
                                }

                                if (newNode != null) {
                                    if (o instanceof BuddyVO) {
                                        addedBuddyNodes.add(newNode);
                                    }

                                    node.addChildren(newNode);
                                    // A new child copies the parent's selected state, so a checked
                                    // org expands into checked members.
                                    newNode.setSelected(node.isSelected());
                                }
                            }
                        }

                        orgTree.expandNode(node);
                    }
                }
            } else if (value instanceof BuddyVO) {
                // With a non-zero pickMode the tap updates the row's selection display. With
                // pickMode 0 it opens BuddyProfileFragment for that user id, marked as coming from
                // "addUser".
                if (pickMode != 0) {
                    ((BuddyViewHolder2) node.getViewHolder()).refreshSelectionState();
                } else {
                    Fragment f = new BuddyProfileFragment();
                    Bundle args = new Bundle();
                    args.putString("USERID", ((BuddyVO) value).getUserId());
                    args.putString("from", "addUser");
                    f.setArguments(args);

                    ActivityStack.getInstance().postFragmentHide(f);
                }
            }
        }
    };

    /**
     * The search tree holds only buddy nodes. It behaves like buddy taps in the org tree, since
     * both use BuddyViewHolder2.
     */
    TreeNode.TreeNodeClickListener searchNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            if (value instanceof BuddyVO) {
                if (pickMode != 0) {
                    ((BuddyViewHolder2) node.getViewHolder()).refreshSelectionState();
                } else {
                    Fragment f = new BuddyProfileFragment();
                    Bundle args = new Bundle();
                    args.putString("USERID", ((BuddyVO) value).getUserId());
                    args.putString("from", "addUser");
                    f.setArguments(args);

                    ActivityStack.getInstance().postFragmentHide(f);
                }
            }
        }
    };

    /**
     * Buddy rows here use BuddyNodeViewHolder.toggleSelection. Group rows must expand and collapse
     * here, because auto-toggle is disabled.
     */
    TreeNode.TreeNodeClickListener buddyNodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            if (value instanceof BuddyVO) {
                if (pickMode != 0) {
                    ((BuddyNodeViewHolder) node.getViewHolder()).toggleSelection();
                } else {
                    Fragment f = new BuddyProfileFragment();

                    Bundle args = new Bundle();
                    args.putString("USERID", ((BuddyVO) value).getUserId());
                    args.putString("from", "addUser");
                    f.setArguments(args);

                    ActivityStack.getInstance().postFragmentHide(f);
                }
            } else if (value instanceof GroupVO) {
                if (node.isExpanded()) {
                    buddyTree.collapseNode(node);
                } else {
                    buddyTree.expandNode(node);
                }
            }
        }
    };



    /**
     * Runs on the main thread because every branch touches views. Types: 0 is org children, 1 is
     * search results, 2 refreshes changed buddies, 3 is a filter reply, and 4 is org members for a
     * pending apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BuddyEvent event) {

        switch (event.type) {
            case 0:
                // The loading flag is reset before the status check, so a failed load can be
                // retried with another tap.
                if (event.targetNode != null) {
                    OrgGroupNodeHolder holder = (OrgGroupNodeHolder) event.targetNode.getViewHolder();
                    holder.setLoading(false);
                }

                // Caching into org.orgList makes the next expand of this node take the
                // rebuild-from-cache path in orgNodeClickListener instead of sending a new
                // request.
                if (event.status == 0) {
                    if (event.buddies != null) {
                        event.org.orgList = event.buddies;

                        ArrayList<BuddyVO> updatedBuddies = new ArrayList<>();

                        for (Object o : event.buddies) {
                            TreeNode newNode = null;

                            if (o instanceof OrgVO) {
                                newNode = new TreeNode((OrgVO) o).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                                event.targetNode.addChildren(newNode);
                                newNode.setSelected(event.targetNode.isSelected());
                            } else if (o instanceof BuddyVO) {
                                BuddyVO buddy = (BuddyVO) o;
                                BuddyVO buddyInList = null;
                                // A buddy already known to Buddys is updated in place and reused,
                                // so the tree shares that instance and refreshBuddies' reference
                                // match can find it. Unknown buddies are added to Buddys and
                                // collected for event 38.
                                buddyInList = Buddys.sharedInstance().getBuddy(buddy.getUserId());

                                BuddyViewHolder2 buddyViewHolder2 = new BuddyViewHolder2(getActivity());

                                applyPreselection(null, buddyViewHolder2);

                                if (buddyInList == null) {
                                    Buddys.sharedInstance().addBuddyAndGroup(buddy, null);
                                    updatedBuddies.add(buddy);
                                    buddyViewHolder2.setGroupKey(event.org.getGroupName());
                                    newNode = new TreeNode(buddy).setViewHolder(buddyViewHolder2);
                                } else {
                                    buddyInList.updateBuddyVO(buddy);
                                    buddyInList.updateGroupField(buddy, event.org);
                                    buddyViewHolder2.setGroupKey(event.org.getGroupName());
                                    newNode = new TreeNode(buddyInList).setViewHolder(buddyViewHolder2);
                                }

                                event.targetNode.addChildren(newNode);
                                newNode.setSelected(event.targetNode.isSelected());

                                // Every buddy node built here is tracked, whichever of the two
                                // branches created its value.
                                addedBuddyNodes.add(newNode);
                            }
                        }

                        // Event 38 is posted only when at least one buddy was new to Buddys, and
                        // it carries just those buddies.
                        if (updatedBuddies.size() > 0) {
                            PresentationTask.Event presentationEvent = new PresentationTask.Event(38);
                            presentationEvent.param1 = updatedBuddies;
                            PresentationTask.getInstance().postEvent(presentationEvent);
                        }

                        orgTree.expandNode(event.targetNode);
                    }
                }
                break;
            case 1:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // Re-binds the search tree to the same root before new result nodes are appended.
                searchTree.setRoot(searchRoot);

                if (event.status == 0) {
                    BuddyVO buddyVO;
                    BuddyVO existingBuddy = null;

                    ArrayList<BuddyVO> updateTarget = new ArrayList<>();
                    if (updateTarget.size() > 0) {
                        updateTarget.clear();
                    }

                    if (event.buddies != null) {
                        if (event.buddies.size() > 0) {
                            emptyView.setVisibility(View.GONE);

                            for (Object o : event.buddies) {
                                if (o instanceof BuddyVO) {
                                    buddyVO = (BuddyVO) o;

                                    existingBuddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());

                                    TreeNode node = null;

                                    BuddyViewHolder2 buddyViewHolder2 = new BuddyViewHolder2(getActivity());

                                    applyPreselection(null, buddyViewHolder2);

                                    // Reusing the cached instance keeps search nodes matchable by
                                    // refreshBuddies and shows merged data from Buddys.
                                    if (existingBuddy != null) {
                                        existingBuddy.updateBuddyVO(buddyVO);
                                        node = new TreeNode(existingBuddy).setViewHolder(buddyViewHolder2);
                                    } else {
                                        Buddys.sharedInstance().addBuddyAndGroup(buddyVO, null);
                                        updateTarget.add(buddyVO);

                                        node = new TreeNode(buddyVO).setViewHolder(buddyViewHolder2);
                                    }

                                    searchRoot.addChildren(node);
                                    searchResultNodes.add(node);
                                }
                            }
                        } else {
                            searchTree.removeNode(searchRoot);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        searchTree.expandNode(searchRoot);
                        // The list object carried by the event is emptied after use, so whoever
                        // posted it sees it cleared.
                        event.buddies.clear();
                    }

                }
                break;
            case 2:
                // Type 2 only redraws org and search nodes whose BuddyVO is one of the changed
                // instances.
                ArrayList<BuddyVO> changedBuddies = event.buddies;
                if(changedBuddies != null) {
                    refreshBuddies(changedBuddies);
                }
                break;
            case 3:
                // A null filterType ignores the reply. An empty or null filterValue delivers the
                // stored selectedBuddies and pops at once. A non-empty value shows a dialog chosen
                // by filterType, "note" or "chat". Any other type does nothing.
                if (event.filterType != null) {

                    String target = event.filterTarget;

                    if (!CmmStringUtil.nullCheck(event.filterValue, "").isEmpty()) {

                        switch (event.filterType) {
                            case "note":
                                RoundDialog.showDialog(getContext(), null , getString(R.string.NS_CWallFilter_Block_Message), null, null, new RoundDialog.DialogCallback() {
                                    @Override
                                    public void onPositiveClicked() {

                                        if (!CmmStringUtil.nullCheck(target, "").isEmpty()) {
                                            // This local list shadows the field. It filters the
                                            // union from getSelectedBuddies against filterTarget,
                                            // and the callback fires and the fragment pops only if
                                            // the result is non-empty.
                                            ArrayList<BuddyVO> selectedBuddies = BuddyVO.getCWallFilterRecvList(getSelectedBuddies(), target);

                                            if (selectedBuddies.size() > 0) {
                                                if (callback != null) {
                                                    callback.onBuddiesSelected(selectedBuddies);
                                                }

                                                ActivityStack.getInstance().postFragmentPop(BuddyPickerFragment.this);
                                            }
                                        }

                                    }

                                    @Override
                                    public void onNegativeClicked() {

                                    }
                                }, 1, true);

                                break;

                            case "chat":
                                RoundDialog.showDialog(getContext(), null , getString(R.string.NS_CWallFilter_Block_Chat), null, null, new RoundDialog.DialogCallback() {
                                    @Override
                                    public void onPositiveClicked() {

                                        if (!CmmStringUtil.nullCheck(target, "").isEmpty()) {
                                            ArrayList<BuddyVO> selectedBuddies = BuddyVO.getCWallFilterRecvList(getSelectedBuddies(), target);

                                            if (selectedBuddies.size() > 0) {
                                                if (callback != null) {
                                                    callback.onBuddiesSelected(selectedBuddies);
                                                }

                                                ActivityStack.getInstance().postFragmentPop(BuddyPickerFragment.this);
                                            }
                                        }

                                    }

                                    @Override
                                    public void onNegativeClicked() {

                                    }
                                }, 1, true);

                                break;
                        }
                    } else {
                        if (callback != null) {
                            callback.onBuddiesSelected(selectedBuddies);
                        }

                        ActivityStack.getInstance().postFragmentPop(this);
                    }
                }

                break;
            // Each successful reply removes the org whose group code matches event.org from
            // selectedOrgs and adds its members to selectedBuddies. While orgs remain the method
            // returns and waits. With two orgs pending, the first reply leaves one and returns,
            // and the second empties the list and calls returnBuddies with the combined members.
            case 4:
                if (event.status == 0) {

                    Boolean isFlagWasDown = false;
                    ArrayList<BuddyVO> buddyList = event.buddies;
                    OrgVO currentOrg = event.org;

                    //org 배열이 없어질때까지
                    ArrayList<OrgVO> cachedSelectedOrg = new ArrayList();
                    cachedSelectedOrg.addAll(selectedOrgs);

                    if (selectedOrgs.size() != 0) {
                        String currentOrgCode = currentOrg.getGroupCode();

                        for (int i=0; i<cachedSelectedOrg.size(); i++) {

                            if (cachedSelectedOrg.get(i).getGroupCode().equals(currentOrgCode)) {
                                selectedOrgs.remove(i);
                                isFlagWasDown = true;
                            }
                        }

                        if (isFlagWasDown) {
                            // Members are appended without a duplicate check, so a buddy belonging
                            // to two requested orgs appears twice in the result.
                            selectedBuddies.addAll(buddyList);
                        }

                        if (selectedOrgs.size() == 0) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        } else {
                            return;
                        }

                        returnBuddies(selectedBuddies);
                    }
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // On failure the pending org list is cleared, so any later replies fail the
                    // non-empty check and are ignored.
                    selectedOrgs.clear();
                    RoundDialog.showDialog(getContext(), null , getString(R.string.sen038), null, null, null, 0, true);
                }

                break;
        }

    }

    /**
     * A single event type carries every asynchronous answer, and each type reads its own fields.
     * Type 0 uses status, org, buddies and targetNode. Type 1 uses status and buddies. Type 2 uses
     * buddies. Type 3 uses the three filter strings. Type 4 uses status, org and buddies. The
     * buddies list is raw and may mix OrgVO and BuddyVO.
     */
    public static class BuddyEvent {
        public int type;
        public int status;
        public String filterType;
        public String filterTarget;
        public String filterValue;
        public OrgVO org;
        public ArrayList buddies;
        public TreeNode targetNode;

        public BuddyEvent(int type) {
            this.type = type;
        }
    }
}
