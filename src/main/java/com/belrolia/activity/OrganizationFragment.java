/*
 * Shows the organization tree and a buddy-search tree in one tab, fills org branches on demand,
 * and turns taps, long presses and menu picks into profile, invite, chat, note and conference
 * requests. Taps and menu items post PresentationTask events that carry the OrgVO and its
 * TreeNode. Replies come back as TreeEvent objects on the EventBus main thread, where onMessage
 * builds child nodes, reuses BuddyVO objects from the Buddys registry and expands the node.
 * orgBuddyNodes and searchResultNodes hold the buddy nodes this class creates, so BUDDY_UPDATE and
 * UPDATE_TREE can redraw them. Multi-select actions store their code in pendingAction, turn
 * selected orgs into members through PICK_COMPLETED, and finish in the onMessage case whose code
 * equals that action.
 */
package com.belrolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.filetransfer.PresentationTask;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.Chats;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.OrgVO;
import com.belrolia.data.Servers;
import com.belrolia.sip.SipUtil;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.urls.UCLog;
import com.belrolia.view.OrgGroupNodeHolder;
import com.belrolia.view.BuddyViewHolder2;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MainTabFragment.TabContent so the tab host can call onTabScrolled and onMenuClicked2.
 * Every other entry point is a tree listener, a SearchView listener or the onMessage subscriber,
 * which is registered only while the view exists.
 */
public class OrganizationFragment extends Fragment implements MainTabFragment.TabContent {

    /**
     * These three codes equal TreeEvent.INVITE_BUDDY_COMPLETED, LAUNCH_CHAT and SEND_NOTE. Posting
     * new TreeEvent(pendingAction) after a selection has been gathered therefore lands in the
     * matching onMessage case, so both sets of numbers must change together.
     */
    public static final int ACTION_INVITE_BUDDY = 1001;//    //4:초대
    public static final int ACTION_LAUNCH_CHAT = 1002;//    //11: chat
    public static final int ACTION_SEND_MESSAGE = 1003;    //8:note

    public static final String TAG = OrganizationFragment.class.getSimpleName();
    private SearchView searchView;
    private LinearLayout searchLayout;
    private Button cancelButton;
    /**
     * Holds the org tree's view. It also serves as the Handler for the delayed chat posts in
     * CHAT_CHANNEL_RESULT. onCreateView assigns it through this.container because its own
     * parameter has the same name.
     */
    private ViewGroup container;
    /**
     * Overlay that holds the search results. dispatchSelectedBuddies reads whether it is VISIBLE
     * to decide whether the selection comes from buddyTreeView or from orgTreeView.
     */
    private ViewGroup searchContainer;
    private AndroidTreeView orgTreeView;
    private AndroidTreeView buddyTreeView;
    /**
     * Reread from LoginUserVO.sharedInstance() in onCreateView and on UPDATE_TREE. Its BuddyVO
     * holds the findMyORG, firstORG, pull-name and view-code state that the isGNE expansion code
     * reads and consumes.
     */
    protected LoginUserVO loginUser;
    /**
     * Root of the org tree. onCreateView adds its children in the order of loginUser.getOrgList(),
     * and onResume and requestMyDeptOrg rely on that order when they pair list index i with
     * orgRoot.getChild(i).
     */
    private TreeNode orgRoot;
    private TreeNode searchRoot;
    /**
     * One slot shared by every flow that shows a loading dialog. A new show overwrites the
     * reference, and each result case that ends a flow dismisses the dialog and sets this back to
     * null.
     */
    private Dialog loadingDialog;
    /**
     * Mirrors the live SearchView text from onQueryTextChange. searchBuddies checks the length of
     * this value rather than the submitted string.
     */
    private String searchQuery;
    /**
     * Buddy nodes placed in the org tree. refreshBuddyNodes and UPDATE_TREE walk this list to
     * redraw them. The click listener removes a node's old buddy children from the list before it
     * rebuilds them. Each entry must hold a BuddyVO, because refreshBuddyNodes casts without
     * checking.
     */
    private ArrayList<TreeNode> orgBuddyNodes = new ArrayList<>();
    /**
     * Children of searchRoot from the latest search. searchBuddies detaches them from searchRoot
     * and clears this list before it sends each new query.
     */
    private ArrayList<TreeNode> searchResultNodes = new ArrayList<>();
    /**
     * Recipients of the last chat or note that went through the filter check. The list is filled
     * before postSelectionEvent so that the CHAT_CHANNEL_RESULT case can send to them, or to the
     * subset getCWallFilterRecvList returns, once the answer arrives.
     */
    private ArrayList<BuddyVO> recentBuddies = new ArrayList<>();
    /**
     * Replaced with a new list at the start of each dispatchSelectedBuddies call. PICK_COMPLETED
     * adds the members of each answered org here, and the finishing cases send this list as it
     * stands.
     */
    ArrayList<BuddyVO> selectedBuddies = new ArrayList<>();
    /**
     * Orgs from the current multi-selection whose members have not arrived yet. PICK_COMPLETED
     * removes each one as it is answered, and an empty list means the pending action can finish.
     */
    ArrayList<OrgVO> selectedOrgs = new ArrayList<>();
    /**
     * 0 means no multi-select action is waiting; otherwise it holds one of the ACTION_ codes set
     * just before dispatchSelectedBuddies. PICK_COMPLETED posts the finishing event only when this
     * is non-zero. Only the three menu items assign it, so it keeps its last value after an action
     * completes.
     */
    private int pendingAction = 0;

    static {
        new OrganizationFragment();
    }

    /**
     * Handles a tap on any org-tree node. An expanded org collapses. An org whose orgList is still
     * null gets a load request posted with the OrgVO in param1 and the node in param2. An org with
     * a cached orgList has its children rebuilt from it and is then expanded. While isGNE holds
     * and the user's own node is not found yet, this splits into three paths; every other setup
     * uses the last one. A BuddyVO opens its profile.
     */
    TreeNode.TreeNodeClickListener orgClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            PresentationTask.Event event;
            // The isGNE paths apply only until isFindMyORG becomes true. expandPulledGroups sets
            // that flag once it sees a buddy child with the login user's id, and after that, taps
            // use the plain path further down.
            if (Servers.sharedInstance().isGNE && !loginUser.getBuddyVo().isFindMyORG()) {
                if (value instanceof OrgVO) {
                    OrgVO org = (OrgVO) value;
                    // Auto-toggle is turned off for this tree, so the listener collapses an
                    // expanded node itself and returns. expandPulledGroups clears the expanded
                    // flag on a child before it calls here, so that call loads or rebuilds the
                    // group instead of collapsing it.
                    if (node.isExpanded()) {
                        orgTreeView.collapseNode(node);
                        return;
                    }
                    // An org with exactly this group name has its own load-and-rebuild path.
                    // Unlike the school-user and remaining isGNE paths, its rebuild does not mark
                    // the parent expanded as it adds sub-org children, and no pulled-group walk
                    // follows.
                    if ("전체조직도".equals(org.getGroupName())) {
                        OrgGroupNodeHolder nodeHolder = (OrgGroupNodeHolder) node.getViewHolder();
                        if (org.orgList == null) {
                            // The loading flag is set before posting and cleared by the
                            // load-result cases in onMessage. A second tap while a request is out
                            // returns here, so each node sends at most one request at a time.
                            if (nodeHolder.isLoading()) return;
                            nodeHolder.setLoading(true);
                            event = new PresentationTask.Event(1);
                            event.param1 = org;
                            event.param2 = node;
                            PresentationTask.getInstance().postEvent(event);
                            return;
                        } else {
                            if (org.orgList.size() > 0) {
                                // Children are removed from the last index down, so each removal
                                // leaves the indices still to visit unchanged. Buddy nodes also
                                // leave orgBuddyNodes, so later refreshes stop touching detached
                                // nodes. When orgList is empty, this whole rebuild is skipped and
                                // the old children stay.
                                for (int i = node.getChildren().size(); i > 0; i--) {
                                    TreeNode itemNode = node.getChild(i - 1);
                                    orgTreeView.removeNode(itemNode);
                                    if (itemNode.getValue() instanceof BuddyVO)
                                        orgBuddyNodes.remove(itemNode);
                                }
                                // Each cached entry becomes a child. OrgVO entries get a group
                                // holder, BuddyVO entries get a BuddyViewHolder2 keyed by this
                                // org's group name, and any other type is skipped by continue
                                // before the selection step. Example: orgList [OrgVO D, BuddyVO
                                // u1, a String] gives two children, D and u1.
                                for (Object page : org.orgList) {
                                    TreeNode itemNode;
                                    if (page instanceof OrgVO) {
                                        itemNode = new TreeNode((OrgVO) page).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                                        node.addChildren(itemNode);
                                    } else if (page instanceof BuddyVO) {
                                        BuddyVO buddyVO = (BuddyVO) page;
                                        // The registry copy is used when Buddys knows the user id,
                                        // so updates applied to that shared object show in this
                                        // node. Otherwise the BuddyVO from orgList is used as it
                                        // is.
                                        BuddyVO sharedBuddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
                                        if (sharedBuddy != null) {
                                            BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                            holder.setGroupKey(org.getGroupName());
                                            itemNode = new TreeNode(sharedBuddy).setViewHolder(holder);
                                            node.addChildren(itemNode);
                                        } else {
                                            BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                            holder.setGroupKey(org.getGroupName());
                                            itemNode = new TreeNode(buddyVO).setViewHolder(holder);
                                            node.addChildren(itemNode);
                                        }
                                        orgBuddyNodes.add(itemNode);
                                    } else continue;
                                    // Each child takes the parent's selection, so a selected org
                                    // stays selected all the way down after its members are
                                    // redrawn.
                                    itemNode.setSelected(node.isSelected());
                                }
                            }
                        }
                    } else {
                        // School users: after a rebuild the node is expanded and, while the user
                        // has not been found, expandPulledGroups walks the new children to open
                        // the groups listed in the pull names. That walk can call back into this
                        // listener for each of those children.
                        if (loginUser.getBuddyVo().isSchoolUser()) {
                            if (org.orgList == null && !loginUser.getBuddyVo().isFindMyORG()) {
                                OrgGroupNodeHolder nodeHolder = (OrgGroupNodeHolder) node.getViewHolder();
                                if (nodeHolder.isLoading()) return;
                                nodeHolder.setLoading(true);
                                // The request code depends on findMyORG at the moment of the tap.
                                // Either request carries the org and the node that the result is
                                // attached to.
                                if (!loginUser.getBuddyVo().isFindMyORG())
                                    event = new PresentationTask.Event(1616);
                                else event = new PresentationTask.Event(1111);
                                event.param1 = org;
                                event.param2 = node;
                                PresentationTask.getInstance().postEvent(event);
                                return;
                            }
                            // Past the load guard, orgList is non-null here. Unlike the plain
                            // path, adding an OrgVO child in this path also sets the parent's
                            // expanded flag.
                            if (org.orgList.size() > 0) {
                                for (int i = node.getChildren().size(); i > 0; i--) {
                                    TreeNode itemNode = node.getChild(i - 1);
                                    orgTreeView.removeNode(itemNode);
                                    if (itemNode.getValue() instanceof BuddyVO)
                                        orgBuddyNodes.remove(itemNode);
                                }
                                for (Object page : org.orgList) {
                                    TreeNode itemNode = null;
                                    if (page instanceof OrgVO) {
                                        itemNode = new TreeNode((OrgVO) page).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                                        node.addChildren(itemNode);
                                        node.setExpanded(true);
                                    } else if (page instanceof BuddyVO) {
                                        BuddyVO buddyVO = (BuddyVO) page;
                                        BuddyVO sharedBuddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
                                        if (sharedBuddy != null) {
                                            BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                            holder.setGroupKey(org.getGroupName());
                                            itemNode = new TreeNode(sharedBuddy).setViewHolder(holder);
                                            node.addChildren(itemNode);
                                        } else {
                                            BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                            holder.setGroupKey(org.getGroupName());
                                            itemNode = new TreeNode(buddyVO).setViewHolder(holder);
                                            node.addChildren(itemNode);
                                        }
                                        orgBuddyNodes.add(itemNode);
                                    } else continue;
                                    itemNode.setSelected(node.isSelected());
                                }
                            }
                            // expandNode runs even when orgList was empty, in which case the node
                            // shows whatever children it already had.
                            orgTreeView.expandNode(node);
                            if (!loginUser.getBuddyVo().isFindMyORG()) {
                                expandPulledGroups(node);
                            }
                            return;
                        }
                        // Remaining isGNE orgs, neither the named org above nor under a school
                        // user: the same load-or-rebuild cycle, but no pulled-group walk follows
                        // the rebuild.
                        if (org.orgList == null) {
                            OrgGroupNodeHolder nodeHolder = (OrgGroupNodeHolder) node.getViewHolder();
                            if (nodeHolder.isLoading()) return;
                            nodeHolder.setLoading(true);
                            if (!loginUser.getBuddyVo().isFindMyORG())
                                event = new PresentationTask.Event(1616);
                            else event = new PresentationTask.Event(1111);
                            event.param1 = org;
                            event.param2 = node;
                            PresentationTask.getInstance().postEvent(event);
                            return;
                        } else {
                            if (org.orgList.size() > 0) {
                                for (int i = node.getChildren().size(); i > 0; i--) {
                                    TreeNode itemNode = node.getChild(i - 1);
                                    orgTreeView.removeNode(itemNode);
                                    if (itemNode.getValue() instanceof BuddyVO)
                                        orgBuddyNodes.remove(itemNode);
                                }
                                for (Object page : org.orgList) {
                                    TreeNode itemNode = null;
                                    if (page instanceof OrgVO) {
                                        itemNode = new TreeNode((OrgVO) page).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                                        node.addChildren(itemNode);
                                        node.setExpanded(true);
                                    } else if (page instanceof BuddyVO) {
                                        BuddyVO buddyVO = (BuddyVO) page;
                                        BuddyVO sharedBuddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
                                        if (sharedBuddy != null) {
                                            BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                            holder.setGroupKey(org.getGroupName());
                                            itemNode = new TreeNode(sharedBuddy).setViewHolder(holder);
                                            node.addChildren(itemNode);
                                        } else {
                                            BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                            holder.setGroupKey(org.getGroupName());
                                            itemNode = new TreeNode(buddyVO).setViewHolder(holder);
                                            node.addChildren(itemNode);
                                        }
                                        orgBuddyNodes.add(itemNode);
                                    } else continue;
                                    itemNode.setSelected(node.isSelected());
                                }
                            }
                        }
                    }
                    // Shared exit for the isGNE org paths that did not return early: the rebuilt
                    // or unchanged node is expanded.
                    orgTreeView.expandNode(node);
                    return;
                }
                // In the isGNE branch a BuddyVO falls through to the profile call at the end, and
                // any other value stops here.
                if (!(value instanceof BuddyVO)) {
                    return;
                }
            } else {
                // Setups without isGNE, or isGNE after the user's own node was found: a single
                // load-or-rebuild path for every org.
                if (value instanceof OrgVO) {
                    OrgVO org = (OrgVO) value;
                    if (node.isExpanded()) {
                        orgTreeView.collapseNode(node);
                        return;
                    }
                    if (org.orgList == null) {
                        OrgGroupNodeHolder nodeHolder = (OrgGroupNodeHolder) node.getViewHolder();
                        if (nodeHolder.isLoading()) return;
                        nodeHolder.setLoading(true);
                        if (org.getIsMyDept()) event = new PresentationTask.Event(1);
                        else event = new PresentationTask.Event(1);
                        event.param1 = org;
                        event.param2 = node;
                        PresentationTask.getInstance().postEvent(event);
                        return;
                    } else {
                        if (org.orgList.size() > 0) {
                            for (int i = node.getChildren().size(); i > 0; i--) {
                                TreeNode itemNode = node.getChild(i - 1);
                                orgTreeView.removeNode(itemNode);
                                if (itemNode.getValue() instanceof BuddyVO)
                                    orgBuddyNodes.remove(itemNode);
                            }
                            for (Object page : org.orgList) {
                                TreeNode itemNode = null;
                                if (page instanceof OrgVO) {
                                    itemNode = new TreeNode((OrgVO) page).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                                    node.addChildren(itemNode);
                                } else if (page instanceof BuddyVO) {
                                    BuddyVO buddyVO = (BuddyVO) page;
                                    BuddyVO sharedBuddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
                                    if (sharedBuddy != null) {
                                        BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                        holder.setGroupKey(org.getGroupName());
                                        itemNode = new TreeNode(sharedBuddy).setViewHolder(holder);
                                        node.addChildren(itemNode);
                                    } else {
                                        BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                        holder.setGroupKey(org.getGroupName());
                                        itemNode = new TreeNode(buddyVO).setViewHolder(holder);
                                        node.addChildren(itemNode);
                                    }
                                    orgBuddyNodes.add(itemNode);
                                } else continue;
                                itemNode.setSelected(node.isSelected());
                            }
                        }
                    }
                    orgTreeView.expandNode(node);
                    return;
                }
                if (!(value instanceof BuddyVO)) {
                    return;
                }
            }
            // Only a BuddyVO reaches this call, because both branches return for an OrgVO and for
            // any other type.
            openBuddyProfile(((BuddyVO) value).getUserId());
        }
    };

    // Opens the child groups listed in the login user's pull group names and marks whether the user was found
    private void expandPulledGroups(TreeNode node) {
        // Callers are the school-user rebuild, ORG_FULL_LOAD when isFirstORG holds, and the nested
        // clicks this method makes. Each matched name or code is removed from the user's lists
        // after use, so a consumed entry causes no further clicks on later passes. A click on a
        // child whose orgList is null only posts a load request.
        if (node != null) {
            if (node.size() == 0) return;
            // The child count is read once before the loop. The clicks change only those
            // children's own subtrees, not this node's child list, so the indices stay valid.
            int nodeSize = node.getChildren().size();
            for (int i = 0; i < nodeSize; i++) {
                TreeNode childNode = node.getChild(i);
                Object object = childNode.getValue();
                if (object instanceof OrgVO) {
                    OrgVO org = (OrgVO) childNode.getValue();
                    UCLog.e(TAG, "orgForGNE_MyDept: ############################### OrgVO   " + i + " 번째 조직도 !!! " +
                            childNode.isExpanded() + " ===> " + org.getGroupName() + " === (" + org.getGroupCode() + ")");
                    if (loginUser.getBuddyVo().isSchoolUser()) {
                        if (!loginUser.getBuddyVo().isFindMyORG()) {
                            if (loginUser.getBuddyVo().isFirstORG()) {
                                if (loginUser.getBuddyVo().getPullGroupNames().contains(org.getGroupName())) {
                                    // The listener collapses a node that is already expanded, so
                                    // the flag is cleared first to make the click load or rebuild
                                    // the group.
                                    if (childNode.isExpanded()) childNode.setExpanded(false);
                                    orgClickListener.onClick(childNode, childNode.getValue());
                                    UCLog.e(TAG, "orgForGNE_MyDept: onOrgTreeNodeClickListener SchoolUser 1 = " + ((OrgVO) childNode.getValue()).getGroupName());
                                    // The name is consumed after the click so the same group is
                                    // not reopened on a later pass. Example: pull names [A, B] and
                                    // children A and C leave [B] after this pass.
                                    loginUser.getBuddyVo().getPullGroupNames().remove(org.getGroupName());
                                } else {
                                    continue;
                                }
                            } else {
                                // When firstORG is false, a null or empty pull-name list skips the
                                // child; otherwise matching works as in the branch above.
                                if (loginUser.getBuddyVo().getPullGroupNames() != null && loginUser.getBuddyVo().getPullGroupNames().size() > 0) {
                                    if (loginUser.getBuddyVo().getPullGroupNames().contains(org.getGroupName())) {
                                        if (childNode.isExpanded()) childNode.setExpanded(false);
                                        orgClickListener.onClick(childNode, childNode.getValue());
                                        UCLog.e(TAG, "orgForGNE_MyDept: onOrgTreeNodeClickListener SchoolUser 2 = " + ((OrgVO) childNode.getValue()).getGroupName());
                                        loginUser.getBuddyVo().getPullGroupNames().remove(org.getGroupName());
                                    } else {
                                        continue;
                                    }
                                }
                            }
                        }
                    } else {
                        // Non-school users in firstORG mode need both the group code in
                        // userViewOrgGroupCodes and the name in pullGroupNames. A child whose
                        // orgList is already loaded is not clicked itself. Instead, its loaded
                        // sub-orgs that pass both checks are clicked, and the codes of the child
                        // and of each checked sub-org are dropped from the view-code list.
                        if (!loginUser.getBuddyVo().isFindMyORG()) {
                            if (loginUser.getBuddyVo().isFirstORG() && loginUser.getBuddyVo().getUserViewOrgGroupCodes().contains(org.getGroupCode())) {
                                if (loginUser.getBuddyVo().getPullGroupNames().contains(org.getGroupName())) {
                                    if (org.orgList != null && org.orgList.size() > 0) {
                                        for (int j = 0; j < org.orgList.size(); j++) {
                                            Object subObject = org.orgList.get(j);
                                            if (subObject instanceof OrgVO) {
                                                OrgVO subOrg = (OrgVO) org.orgList.get(j);
                                                if (!loginUser.getBuddyVo().getUserViewOrgGroupCodes().contains(subOrg.getGroupCode()))
                                                    continue;
                                                if (loginUser.getBuddyVo().getPullGroupNames().contains(subOrg.getGroupName())) {
                                                    // The grandchild node is taken by the same index j
                                                    // as the orgList entry. This relies on childNode's
                                                    // children having been built in orgList order, with
                                                    // no entries skipped before j.
                                                    orgClickListener.onClick(childNode.getChildren().get(j), childNode.getChildren().get(j).getValue());
                                                    loginUser.getBuddyVo().getPullGroupNames().remove(org.getGroupName());
                                                    loginUser.getBuddyVo().getPullGroupNames().remove(subOrg.getGroupName());
                                                }
                                                if (loginUser.getBuddyVo().getUserViewOrgGroupCodes().contains(org.getGroupCode())) {
                                                    // The list is edited and then written back through
                                                    // the setter, so the removal holds whether or not
                                                    // the getter returns the stored list itself.
                                                    ArrayList<String> orgGroupCodes = loginUser.getBuddyVo().getUserViewOrgGroupCodes();
                                                    orgGroupCodes.remove(org.getGroupCode());
                                                    loginUser.getBuddyVo().setUserViewOrgGroupCodes(orgGroupCodes);
                                                }
                                                if (loginUser.getBuddyVo().getUserViewOrgGroupCodes().contains(subOrg.getGroupCode())) {
                                                    ArrayList<String> orgGroupCodes = loginUser.getBuddyVo().getUserViewOrgGroupCodes();
                                                    orgGroupCodes.remove(subOrg.getGroupCode());
                                                    loginUser.getBuddyVo().setUserViewOrgGroupCodes(orgGroupCodes);
                                                }
                                            }
                                        }
                                    } else {
                                        // A child with no loaded orgList is clicked directly,
                                        // which posts its load request; its code is then dropped
                                        // from the view-code list.
                                        if (loginUser.getBuddyVo().getUserViewOrgGroupCodes().contains(org.getGroupCode())) {
                                            if (loginUser.getBuddyVo().getPullGroupNames().contains(org.getGroupName())) {
                                                if (childNode.isExpanded()) childNode.setExpanded(false);
                                                orgClickListener.onClick(childNode, childNode.getValue());
                                                loginUser.getBuddyVo().getPullGroupNames().remove(org.getGroupName());
                                            }
                                            if (loginUser.getBuddyVo().getUserViewOrgGroupCodes().contains(org.getGroupCode())) {
                                                ArrayList<String> orgGroupCodes = loginUser.getBuddyVo().getUserViewOrgGroupCodes();
                                                orgGroupCodes.remove(org.getGroupCode());
                                                loginUser.getBuddyVo().setUserViewOrgGroupCodes(orgGroupCodes);
                                            }
                                        }
                                    }
                                } else if (loginUser.getBuddyVo().getUserViewOrgGroupCodes().contains(org.getGroupCode())) {
                                    ArrayList<String> orgGroupCodes = loginUser.getBuddyVo().getUserViewOrgGroupCodes();
                                    orgGroupCodes.remove(org.getGroupCode());
                                    loginUser.getBuddyVo().setUserViewOrgGroupCodes(orgGroupCodes);
                                }
                            } else {
                                // Without firstORG, or when the code is not listed, the pull names
                                // alone decide. A listed code is dropped together with the name.
                                if (loginUser.getBuddyVo().getPullGroupNames() != null && loginUser.getBuddyVo().getPullGroupNames().size() > 0) {
                                    if (loginUser.getBuddyVo().getPullGroupNames().contains(org.getGroupName())) {
                                        if (childNode.isExpanded()) childNode.setExpanded(false);
                                        orgClickListener.onClick(childNode, childNode.getValue());
                                        loginUser.getBuddyVo().getPullGroupNames().remove(org.getGroupName());
                                        if (loginUser.getBuddyVo().getUserViewOrgGroupCodes().contains(org.getGroupCode())) {
                                            ArrayList<String> orgGroupCodes = loginUser.getBuddyVo().getUserViewOrgGroupCodes();
                                            orgGroupCodes.remove(org.getGroupCode());
                                            loginUser.getBuddyVo().setUserViewOrgGroupCodes(orgGroupCodes);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (object instanceof BuddyVO) {
                    BuddyVO buddy = (BuddyVO) childNode.getValue();
                    UCLog.e(TAG, "orgForGNE_MyDept: ############################### BuddyVO   " + i + " 번째 구성원 !!!");
                    // Finding the login user's own buddy among the children sets findMyORG. That
                    // ends the isGNE-specific tap paths and stops further pulled-group expansion,
                    // since every caller and branch checks that flag first.
                    if (loginUser.getUserId().equals(buddy.getUserId()))
                        loginUser.getBuddyVo().setFindMyORG(true);
                }
            }
        }
    }

    /**
     * Posts one request per org, each with arg1 set to 10, for the orgs whose members a
     * multi-select action still needs. The PICK_COMPLETED case then removes each answered org from
     * selectedOrgs.
     */
    private void requestOrgLists(ArrayList<OrgVO> orgs) {
        PresentationTask.Event event;
        for (OrgVO org : orgs) {
            event = new PresentationTask.Event(200);
            event.param1 = org;
            event.arg1 = 10;
            PresentationTask.getInstance().postEvent(event);
        }
    }

    /**
     * A long press on a buddy opens the buddy menu; any other value opens the org menu. Returning
     * true marks the press as handled.
     */
    TreeNode.TreeNodeLongClickListener orgLongClickListener = (node, value) -> {
        if (value instanceof BuddyVO) {
            showBuddyMenu(node);
        } else {
            showOrgMenu(node);
        }
        return true;
    };

    TreeNode.TreeNodeClickListener buddyClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            // Serves the search-result tree only. A tap opens the profile, then hides the soft
            // keyboard of the currently focused view, if there is one.
            if (value instanceof BuddyVO) {
                openBuddyProfile(((BuddyVO) value).getUserId());
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    };

    TreeNode.TreeNodeLongClickListener buddyLongClickListener = new TreeNode.TreeNodeLongClickListener() {
        @Override
        public boolean onLongClick(TreeNode node, Object value) {
            if (value instanceof BuddyVO) {
                BuddyVO buddy = (BuddyVO) value;
                // A long press on one's own entry shows no menu, but the method still returns true
                // so the press counts as handled.
                if (buddy.getUserId().equals(LoginUserVO.sharedInstance().getBuddyVo().getUserId())) {
                    return true;
                }
                showBuddyMenu(node);
            }
            return true;
        }
    };

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Only records the text; no search runs while typing. Returning false leaves the
            // SearchView's own handling in place.
            searchQuery = newText;
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            // Searches only on submit. The length check inside uses searchQuery, which holds the
            // same text by this point.
            searchBuddies(query);
            return false;
        }
    };

    SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            // Returning false lets the SearchView run its default close behaviour.
            return false;
        }
    };

    private void searchBuddies(String query) {
        try {
            // The query must be at least 4 bytes in UTF-8. Example: "abc" is 3 bytes and is
            // refused with a dialog, "abcd" is 4 and passes; one Hangul syllable is 3 bytes and is
            // refused, two are 6 and pass. searchQuery is null until the first text change, which
            // is also refused.
            if (searchQuery == null || searchQuery.getBytes("UTF-8").length < 4) {
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen235), null, null, null, 0, true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Old result nodes are detached from searchRoot before the request, so the BUDDY_SEARCH
        // reply starts from an empty tree.
        for (TreeNode node : searchResultNodes) searchRoot.deleteChild(node);
        searchResultNodes.clear();
        PresentationTask.Event event = new PresentationTask.Event(2);
        event.param1 = query;
        PresentationTask.getInstance().postEvent(event);
        // The BUDDY_SEARCH case dismisses this dialog whatever its result.
        loadingDialog = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.sen057));
        // The overlay and the cancel button show at once. The cancel button hides them again and
        // clears the query, but the result nodes stay until the next search.
        searchContainer.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only for an org from the login user's own list that is not marked as the user's
     * department. The match is by object identity, so a different OrgVO with the same codes does
     * not count.
     */
    private Boolean isOrgInLoginUserList(TreeNode node, OrgVO org) {
        if (org.getIsMyDept()) return false;
        if (loginUser == null || loginUser.getOrgList() == null) {
            return false;
        }
        for (OrgVO myDept : loginUser.getOrgList()) {
            if (org == myDept) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires conference calls to be enabled and a loaded orgList with at least two entries.
     * Example: orgList of size 1 gives false, size 2 gives true, and null (not loaded yet) gives
     * false.
     */
    private Boolean isConferenceOrg(OrgVO org) {
        if (Config.sharedInstance().isConferenceCallActivated) {
            if (org.orgList != null && org.orgList.size() >= 2) {
                return true;
            }
        }
        return false;
    }

    private boolean canShowConferenceMenu(Boolean isMy, OrgVO org) {
        // The conference items appear only for orgs outside the login user's own list that pass
        // isConferenceOrg.
        return !isMy && isConferenceOrg(org);
    }

    /**
     * Builds a BuddyProfileFragment with the user id under the "USERID" argument and hands it to
     * MainActivity as the data of a MessageEvent(13) on EventBus; this class does not show the
     * fragment itself.
     */
    private void openBuddyProfile(String userId) {
        BuddyProfileFragment profileFragment = new BuddyProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USERID", userId);
        profileFragment.setArguments(bundle);

        MainActivity.MessageEvent msgEvent = new MainActivity.MessageEvent(13);
        msgEvent.data = profileFragment;

        EventBus.getDefault().post(msgEvent);
    }

    /**
     * For every update, each tracked node whose user id matches takes the new object and redraws.
     * This runs in both the org tree and the search results, so a user shown in several places is
     * refreshed everywhere. Cost is nodes times updates.
     */
    private void refreshBuddyNodes(ArrayList<BuddyVO> buddys) {
        for (TreeNode node : orgBuddyNodes) {
            BuddyVO buddy = (BuddyVO) node.getValue();
            for (BuddyVO updated : buddys) {
                if (buddy.getUserId().equals(updated.getUserId())) {
                    node.setValue(updated);
                    node.reloadData();
                }
            }
        }
        for (TreeNode node : searchResultNodes) {
            BuddyVO buddy = (BuddyVO) node.getValue();
            for (BuddyVO updated : buddys) {
                if (buddy.getUserId().equals(updated.getUserId())) {
                    node.setValue(updated);
                    node.reloadData();
                }
            }
        }
    }

    /**
     * Collects the checked nodes of the visible tree for the action in pendingAction. Buddies
     * alone finish at once by posting TreeEvent(pendingAction). Selected orgs first need their
     * members, which are requested here and added back in PICK_COMPLETED. The loading dialog shown
     * here is dismissed by the finishing case.
     */
    private void dispatchSelectedBuddies() {
        selectedBuddies = new ArrayList<>();
        selectedOrgs = new ArrayList<>();
        loadingDialog = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.sen012));

        // While the search overlay is up, only buddies selected in the search tree count, and
        // duplicates are skipped through indexOf.
        if (searchContainer.getVisibility() == View.VISIBLE) {
            List<TreeNode> nodes = buddyTreeView.getSelected();
            if (nodes != null) {
                for (TreeNode node : nodes) {
                    if (node.getValue() instanceof BuddyVO) {
                        BuddyVO buddy = (BuddyVO) node.getValue();
                        if (selectedBuddies.indexOf(buddy) < 0)
                            selectedBuddies.add(buddy);
                    }
                }
            }
            EventBus.getDefault().post(new TreeEvent(pendingAction));
        } else {
            // Otherwise the org tree's selection is used, and both buddies and orgs are collected
            // without duplicates.
            List<TreeNode> nodes = orgTreeView.getSelected();
            if (nodes == null) return;
            for (TreeNode node : nodes) {
                if (node.getValue() instanceof BuddyVO) {
                    BuddyVO buddy = (BuddyVO) node.getValue();
                    if (selectedBuddies.indexOf(buddy) < 0) selectedBuddies.add(buddy);
                } else if (node.getValue() instanceof OrgVO) {
                    OrgVO org = (OrgVO) node.getValue();
                    if (selectedOrgs.indexOf(org) < 0) selectedOrgs.add(org);
                }
            }

            // An org whose parent org is also selected is dropped, because the parent's member
            // request covers it. Example: [A, A1], where A is A1's parent, becomes [A]. The list
            // is reversed before the scan and reversed back after, so the survivors keep their
            // selection order.
            if (selectedOrgs.size() != 0) {
                if (selectedOrgs.size() > 1) {
                    Collections.reverse(selectedOrgs);
                    ArrayList<OrgVO> reBuildOrgList = new ArrayList<>();
                    reBuildOrgList.addAll(selectedOrgs);
                    for (OrgVO selectedOrg : reBuildOrgList) {
                        if (selectedOrgs.contains(selectedOrg.getParnetOrgVo())) {
                            selectedOrgs.remove(selectedOrg);
                        }
                    }
                    if (selectedOrgs.size() == 0) {
                        return;
                    }
                    Collections.reverse(selectedOrgs);
                }
                // Members are fetched for the remaining orgs. The finishing event is posted later,
                // by PICK_COMPLETED, once selectedOrgs runs empty.
                requestOrgLists(selectedOrgs);
            } else {
                // A selection of only buddies needs no lookup, so the finishing event is posted at
                // once.
                EventBus.getDefault().post(new TreeEvent(pendingAction));
            }
        }

    }

    /**
     * Builds the long-press menu for a buddy node: the profile item always appears, and the
     * invite, chat and note items depend on configuration and login rules. All items read the
     * node's value when clicked, not when the menu is built.
     */
    public void showBuddyMenu(TreeNode node) {
        try {
            ArrayList<RoundDialog.MenuListItem> items = new ArrayList<>();
            items.add(new RoundDialog.MenuListItem(getString(R.string.lb036), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    BuddyVO buddy = (BuddyVO) node.getValue();
                    BuddyProfileFragment profileFragment = new BuddyProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("USERID", buddy.getUserId());
                    profileFragment.setArguments(bundle);

                    MainActivity.MessageEvent msgEvent = new MainActivity.MessageEvent(13);
                    msgEvent.data = profileFragment;

                    EventBus.getDefault().post(msgEvent);
                }
            }));

            BuddyVO buddy = (BuddyVO) node.getValue();
            // The invite item is hidden when the buddy list is disabled and when this is the login
            // user's own BuddyVO, compared by identity.
            if (!Config.sharedInstance().disableBuddyList && LoginUserVO.sharedInstance().getBuddyVo() != buddy) {
                items.add(new RoundDialog.MenuListItem(getString(R.string.lb164), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        ArrayList<BuddyVO> buddys = new ArrayList<>();
                        buddys.add((BuddyVO) node.getValue());
                        BuddyListFragment.BuddyEvent evnt = new BuddyListFragment.BuddyEvent(4);
                        evnt.obj = buddys;
                        EventBus.getDefault().post(evnt);
                    }
                }));
            }

            if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat()) {
                items.add(new RoundDialog.MenuListItem(getString(R.string.lb037), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        ArrayList<BuddyVO> buddys = new ArrayList<>();
                        buddys.add((BuddyVO) node.getValue());

                        // With the filter rule on, a chat is not opened at once. The recipients
                        // are stored in recentBuddies, and a selection request of type "chat" is
                        // posted; the CHAT_CHANNEL_RESULT case branches on the same type strings.
                        if (loginUser.isRuleComp60CWallFilterSearch()) {
                            StringBuilder userNameSB = new StringBuilder();
                            String buddyUserName;

                            // Each user id is followed by "|". Example: a single buddy "u1" gives
                            // "u1|", and buddies "u1" and "u2" would give "u1|u2|".
                            if (buddys.size() > 0) {
                                for (int i = 0; i < buddys.size(); i++) {
                                    buddyUserName = "";
                                    if (i != buddys.size()) {
                                        buddyUserName += (buddys.get(i).getUserId()) + "|";
                                        userNameSB.append(buddyUserName);
                                    } else {
                                        buddyUserName += buddys.get(i).getUserId();
                                        userNameSB.append(buddyUserName);
                                    }
                                }
                            }

                            // recentBuddies is emptied and refilled, so it holds only the
                            // recipients of this request.
                            if (recentBuddies != null && recentBuddies.size() > 0) {
                                recentBuddies.clear();
                            }
                            recentBuddies.addAll(buddys);
                            postSelectionEvent("chat", userNameSB.toString());
                        } else {
                            ChatListFragment.ChatEvent evnt = new ChatListFragment.ChatEvent(11);
                            evnt.data1 = buddys;
                            EventBus.getDefault().post(evnt);
                        }
                    }
                }));
            }

            if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
                items.add(new RoundDialog.MenuListItem(getString(R.string.lb057), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        ArrayList<BuddyVO> buddys = new ArrayList<>();
                        buddys.add((BuddyVO) node.getValue());

                        // Same flow as the chat item, with type "note" and MessageEvent(8) when no
                        // filter applies.
                        if (loginUser.isRuleComp60CWallFilterSearch()) {
                            StringBuilder userNameSB = new StringBuilder();
                            String buddyUserName;

                            if (buddys.size() > 0) {
                                for (int i = 0; i < buddys.size(); i++) {
                                    buddyUserName = "";
                                    if (i != buddys.size()) {
                                        buddyUserName += (buddys.get(i).getUserId()) + "|";
                                        userNameSB.append(buddyUserName);
                                    } else {
                                        buddyUserName += buddys.get(i).getUserId();
                                        userNameSB.append(buddyUserName);
                                    }
                                }
                            }

                            if (recentBuddies != null && recentBuddies.size() > 0) {
                                recentBuddies.clear();
                            }
                            recentBuddies.addAll(buddys);
                            postSelectionEvent("note", userNameSB.toString());
                        } else {
                            MessageListFragment.MessageEvent evnt = new MessageListFragment.MessageEvent(8);
                            evnt.data = buddys;
                            EventBus.getDefault().post(evnt);
                        }
                    }
                }));
            }

            if (items.size() > 0)
                RoundDialog.showMenuListDialog(getContext(), buddy.getUserName(), items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the long-press menu for an org node. For orgs outside the login user's list, chat and
     * note post server requests and show a loading dialog. An org in that list gets a direct note
     * addressed to the org as a single BuddyVO. The conference items are added when
     * canShowConferenceMenu allows.
     */
    public void showOrgMenu(TreeNode node) {
        try {
            OrgVO org = (OrgVO) node.getValue();
            Boolean isMy = isOrgInLoginUserList(node, org);

            // An org in the login user's list gets no menu at all while the filter rule is on.
            if (isMy) {
                if (loginUser.isRuleComp60CWallFilterSearch()) {
                    return;
                }
            }

            LoginUserVO loginUserVO = LoginUserVO.sharedInstance();
            // The menu is built only if at least one of chat, message or conference is possible
            // for this org.
            if (loginUserVO.getRuleChat1CanCallChat() || loginUserVO.getRuleMsg1CanSendMessage() || canShowConferenceMenu(isMy, org)) {

                ArrayList<RoundDialog.MenuListItem> items = new ArrayList<>();
                if (!isMy) {
                    if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat()) {
                        items.add(new RoundDialog.MenuListItem(getString(R.string.lb037), new RoundDialog.MenuListDialogCallback() {
                            @Override
                            public void onMenuClicked() {
                                // loadingDialog is stored so that a later result case, such as
                                // RULE_ORGCHAT, can dismiss it.
                                loadingDialog = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.sen057));
                                PresentationTask.Event evnt = new PresentationTask.Event(15);
                                evnt.param1 = org;
                                PresentationTask.getInstance().postEvent(evnt);
                            }
                        }));
                    }
                }

                if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
                    if (isMy) {
                        items.add(new RoundDialog.MenuListItem(getString(R.string.lb057), new RoundDialog.MenuListDialogCallback() {
                            @Override
                            public void onMenuClicked() {
                                ArrayList<BuddyVO> data = new ArrayList<>();
                                // The note goes straight to the message list with the org's id and
                                // group name, and no member lookup is made.
                                data.add(new BuddyVO(org.getOrgId(), org.getGroupName(), 8));
                                MessageListFragment.MessageEvent evnt = new MessageListFragment.MessageEvent(8);
                                evnt.data = data;
                                EventBus.getDefault().post(evnt);
                            }
                        }));
                    } else {
                        items.add(new RoundDialog.MenuListItem(getString(R.string.lb057), new RoundDialog.MenuListDialogCallback() {
                            @Override
                            public void onMenuClicked() {
                                loadingDialog = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.sen057));
                                PresentationTask.Event evnt = new PresentationTask.Event(14);
                                evnt.param1 = org;
                                PresentationTask.getInstance().postEvent(evnt);
                            }
                        }));
                    }

                    // Both conference items sit inside the message-rule check, so they appear only
                    // when sending messages is allowed. They post the org without a loading
                    // dialog.
                    if (canShowConferenceMenu(isMy, org)) {
                        items.add(new RoundDialog.MenuListItem(getString(R.string.lb428), new RoundDialog.MenuListDialogCallback() {
                            @Override
                            public void onMenuClicked() {
                                PresentationTask.Event event = new PresentationTask.Event(17);
                                event.param1 = org;
                                PresentationTask.getInstance().postEvent(event);
                            }
                        }));
                    }

                    if (canShowConferenceMenu(isMy, org)) {
                        items.add(new RoundDialog.MenuListItem(getString(R.string.lb429), new RoundDialog.MenuListDialogCallback() {
                            @Override
                            public void onMenuClicked() {
                                PresentationTask.Event event = new PresentationTask.Event(18);
                                event.param1 = org;
                                PresentationTask.getInstance().postEvent(event);
                            }
                        }));
                    }
                }

                if (items.size() > 0)
                    RoundDialog.showMenuListDialog(getContext(), org.getGroupName(), items);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //MainTabFragment.TabContent
    @Override
    public void onTabScrolled() {
        // Forwards the tab scroll to MainActivity as MessageEvent(30).
        EventBus.getDefault().post(new MainActivity.MessageEvent(30));
    }

    @Override
    public void onMenuClicked2() {
        try {
            // The soft keyboard is hidden first so it does not stay open under the menu dialog.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            ArrayList<RoundDialog.MenuListItem> items = new ArrayList<>();
            items.add(new RoundDialog.MenuListItem(getString(R.string.lb125), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    // With the buddy list disabled, view settings are handled by this class's own
                    // SETTINGS case; otherwise BuddyListFragment handles them.
                    if (Config.sharedInstance().disableBuddyList)
                        EventBus.getDefault().post(new TreeEvent(TreeEvent.SETTINGS));
                    else
                        EventBus.getDefault().post(new BuddyListFragment.BuddyEvent(12));
                }
            }));

            // These two items post MainTabFragment events 5 and 6, and are offered only under the
            // isUCWORKSCloud flag or the enableUseAllOption setting.
            if (Servers.sharedInstance().isUCWORKSCloud || Config.sharedInstance().enableUseAllOption) {
                items.add(new RoundDialog.MenuListItem(getString(R.string.lb055), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        MainTabFragment.MainEvent event = new MainTabFragment.MainEvent(5);
                        EventBus.getDefault().post(event);
                    }
                }));

                items.add(new RoundDialog.MenuListItem(getString(R.string.lb211), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        MainTabFragment.MainEvent event = new MainTabFragment.MainEvent(6);
                        EventBus.getDefault().post(event);
                    }
                }));
            }

            if (!Config.sharedInstance().disableBuddyList) {
                items.add(new RoundDialog.MenuListItem(getString(R.string.lb164), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        // isRuleFuncMobile91 is the same flag that enables selection mode on both
                        // trees. When it holds, the checked nodes are used through
                        // dispatchSelectedBuddies; otherwise a BuddyPickerFragment is opened and
                        // its callback posts the same event the finishing case would.
                        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
                            pendingAction = ACTION_INVITE_BUDDY;
                            dispatchSelectedBuddies();
                        } else {
                            BuddyPickerFragment dialog = new BuddyPickerFragment();
                            // Each picker gets the pickMode of its action: 0 for invite, 1 for
                            // chat and 3 for note.
                            dialog.pickMode = 0;
                            dialog.setCallback(new BuddyPickerFragment.SelectionCallback() {
                                @Override
                                public void onBuddiesSelected(ArrayList<BuddyVO> buddys) {
                                    BuddyListFragment.BuddyEvent evnt = new BuddyListFragment.BuddyEvent(4);
                                    evnt.obj = buddys;
                                    EventBus.getDefault().post(evnt);
                                }
                            });

                            MainActivity.MessageEvent msgEvent = new MainActivity.MessageEvent(13);
                            msgEvent.data = dialog;
                            EventBus.getDefault().post(msgEvent);
                        }
                    }
                }));
            }

            if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat()) {
                items.add(new RoundDialog.MenuListItem(getString(R.string.lb037), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
                            pendingAction = ACTION_LAUNCH_CHAT;
                            dispatchSelectedBuddies();
                        } else {
                            BuddyPickerFragment dialog = new BuddyPickerFragment();
                            dialog.pickMode = 1;
                            dialog.setCallback(new BuddyPickerFragment.SelectionCallback() {
                                @Override
                                public void onBuddiesSelected(ArrayList<BuddyVO> buddys) {
                                    ChatListFragment.ChatEvent evnt = new ChatListFragment.ChatEvent(11);
                                    evnt.data1 = buddys;
                                    EventBus.getDefault().post(evnt);
                                }
                            });

                            MainActivity.MessageEvent msgEvent = new MainActivity.MessageEvent(13);
                            msgEvent.data = dialog;
                            EventBus.getDefault().post(msgEvent);
                        }
                    }
                }));
            }

            if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
                items.add(new RoundDialog.MenuListItem(getString(R.string.lb057), new RoundDialog.MenuListDialogCallback() {
                    @Override
                    public void onMenuClicked() {
                        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
                            pendingAction = ACTION_SEND_MESSAGE;
                            dispatchSelectedBuddies();
                        } else {
                            BuddyPickerFragment dialog = new BuddyPickerFragment();
                            dialog.pickMode = 3;
                            dialog.setCallback(new BuddyPickerFragment.SelectionCallback() {
                                @Override
                                public void onBuddiesSelected(ArrayList<BuddyVO> buddys) {
                                    MessageListFragment.MessageEvent evnt = new MessageListFragment.MessageEvent(8);
                                    evnt.data = buddys;
                                    EventBus.getDefault().post(evnt);
                                }
                            });

                            MainActivity.MessageEvent msgEvent = new MainActivity.MessageEvent(13);
                            msgEvent.data = dialog;
                            EventBus.getDefault().post(msgEvent);
                        }
                    }
                }));
            }

            if (!LoginUserVO.sharedInstance().getRuleUser110Logout()) // false 일 경우 로그아웃 메뉴가 보여야 함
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


            if (items.size() > 0)
                RoundDialog.showMenuListDialog(getContext(), getString(R.string.tap01), items, 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

    //-------------- Android Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here and is undone in onDestroyView, so onMessage, which touches
        // the views built below, only runs while those views exist.
        EventBus.getDefault().register(this);
        View fragmentView = inflater.inflate(R.layout.fragment_organization, container, false);
        searchView = fragmentView.findViewById(R.id.searchView);
        searchLayout = fragmentView.findViewById(R.id.searchViewLayout);
        cancelButton = fragmentView.findViewById(R.id.btnCancel);
        this.container = fragmentView.findViewById(R.id.container);
        searchContainer = fragmentView.findViewById(R.id.seachContainer);
        // An empty listener makes the overlay clickable, so taps on its empty area are consumed
        // instead of reaching the views behind it.
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        searchView.setIconifiedByDefault(false);
        // The SearchView's inner plate and text field are looked up by their framework id names.
        // The plate is skipped if missing, but the text field is used without a null check.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = (View) searchView.findViewById(searchPlateId);
        if (searchPlate != null) searchPlate.setBackgroundColor(0xffeeeeee);

        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchText = searchView.findViewById(searchTextId);
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // setTextCursorDrawable takes effect only on API levels above P, so older devices keep the
        // default cursor.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            searchText.setTextCursorDrawable(R.drawable.custom_edittext_cursor_color);
        }
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnCloseListener(closeListener);

        // Cancel hides the overlay and the button, clears the query without submitting, and drops
        // focus so the keyboard can close.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButton.setVisibility(View.GONE);
                searchContainer.setVisibility(View.INVISIBLE);
                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        });

        if (Config.sharedInstance().disableSearch) searchLayout.setVisibility(View.GONE);

        // Top-level nodes come from the login user's org list. Entries that are not OrgVO are
        // skipped, which would shift the index pairing used in onResume and requestMyDeptOrg.
        orgRoot = TreeNode.root();
        loginUser = LoginUserVO.sharedInstance();
        if (loginUser != null) {
            try {
                if (loginUser.getOrgList() != null) {
                    for (int i = 0; i < loginUser.getOrgList().size(); i++) {
                        Object object = loginUser.getOrgList().get(i);
                        if (object instanceof OrgVO) {
                            OrgVO org = (OrgVO) loginUser.getOrgList().get(i);
                            TreeNode pageOrgRoot = new TreeNode(org).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                            orgRoot.addChildren(pageOrgRoot);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        orgTreeView = new AndroidTreeView(getActivity(), orgRoot);
        orgTreeView.setDefaultAnimation(false);
        orgTreeView.setUse2dScroll(false);
        orgTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        orgTreeView.setDefaultViewHolder(OrgGroupNodeHolder.class);
        orgTreeView.setDefaultNodeClickListener(orgClickListener);
        orgTreeView.setDefaultNodeLongClickListener(orgLongClickListener);
        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) orgTreeView.setSelectionModeEnabled(true);
        this.container.addView(orgTreeView.getView());
        // Auto-toggle is off so that the click listeners decide when to expand, collapse or load a
        // node.
        orgTreeView.setUseAutoToggle(false);

        // With isGNE, the org rule and firstORG all true, the first org's department is requested
        // at startup instead of waiting for a tap.
        if (Servers.sharedInstance().isGNE && loginUser.isRuleFuncOrg12()) {
            if (loginUser.getBuddyVo().isFirstORG()) requestMyDeptOrg();
        }

        // The search tree lives in its own root inside the overlay; taps on it open profiles
        // instead of loading org branches.
        searchRoot = TreeNode.root();
        buddyTreeView = new AndroidTreeView(getActivity(), searchRoot);
        buddyTreeView.setDefaultAnimation(false);
        buddyTreeView.setUse2dScroll(false);
        buddyTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        buddyTreeView.setDefaultViewHolder(BuddyViewHolder2.class);
        buddyTreeView.setDefaultNodeClickListener(buddyClickListener);
        buddyTreeView.setDefaultNodeLongClickListener(buddyLongClickListener);
        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) buddyTreeView.setSelectionModeEnabled(true);
        searchContainer.addView(buddyTreeView.getView());
        buddyTreeView.setUseAutoToggle(false);

        // Expansion state is restored only when the saved bundle holds a non-empty "tState"
        // string.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                orgTreeView.restoreState(state);
            }
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes first, so no tree event arrives while the views are being torn down.
        EventBus.getDefault().unregister(this);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because every case changes views or dialogs. Load-result cases clear
     * the node's loading flag before they check the result, so a failed load leaves the node
     * tappable again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TreeEvent event) {
        UCLog.e(TAG, "onMessage: event.what ===> " + event.what);
        switch (event.what) {
            case TreeEvent.ORG_PRE_FULL_LOAD: {
                TreeNode node = event.node;
                if (node != null) ((OrgGroupNodeHolder) node.getViewHolder()).setLoading(false);
                // A failed or empty reply stops here with nothing built and orgList left as it
                // was, so the next tap requests again.
                if (event.result != 0 || event.list == null) return;

                if (Servers.sharedInstance().isGNE && !loginUser.getBuddyVo().isFindMyORG()) {
                    OrgVO org = event.org;
                    org.orgList = event.list;
                    // In the isGNE phase only the org with this literal name is built, and only
                    // when the first returned entry is an OrgVO with this exact group code. Other
                    // replies just store the list in orgList and return.
                    if ("전체조직도".equals(org.getGroupName()) && "S100000001".equals(((OrgVO) org.orgList.get(0)).getGroupCode())) {
                        TreeNode pageOrgRoot = new TreeNode((OrgVO) event.list.get(0)).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                        if (org.orgList.get(0) != null) {
                            // The first org becomes one node whose OrgVO children are added with
                            // their expanded flag set; its buddy entries are not added here.
                            for (Object page : ((OrgVO) org.orgList.get(0)).orgList) {
                                if (page instanceof OrgVO) {
                                    OrgVO orgSub = (OrgVO) page;
                                    TreeNode pageNode = new TreeNode(orgSub).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                                    pageOrgRoot.addChildren(pageNode);
                                    pageNode.setExpanded(true);
                                }
                            }
                        }
                        event.node.addChildren(pageOrgRoot);
                        orgTreeView.expandNode(event.node);
                        loginUser.getBuddyVo().setMakeAllGNE(true);
                    }
                    return;
                }
                // Plain load: the reply becomes orgList, and every OrgVO and BuddyVO becomes a
                // child that takes the parent's selection.
                OrgVO org = event.org;
                org.orgList = event.list;
                ArrayList<BuddyVO> sync = new ArrayList<BuddyVO>();
                for (Object object : event.list) {
                    if (object instanceof OrgVO) {
                        TreeNode pageOrgRoot = new TreeNode((OrgVO) object).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                        event.node.addChildren(pageOrgRoot);
                        pageOrgRoot.setSelected(event.node.isSelected());
                    } else if (object instanceof BuddyVO) {
                        TreeNode buddyNode;
                        BuddyVO buddyVO = (BuddyVO) object;
                        BuddyVO buddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
                        if (buddy != null) {
                            // A known buddy is updated in place from the reply, so other nodes
                            // holding the same registry object show the new data too.
                            buddy.updateBuddyVO(buddyVO);
                            buddy.updateGroupField(buddyVO, org);
                            BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                            holder.setGroupKey(org.getGroupName());
                            buddyNode = new TreeNode(buddy).setViewHolder(holder);
                        } else {
                            // An unknown buddy gets its group fields from this org, joins the
                            // registry, and is queued in sync for a follow-up request.
                            buddyVO.handleGroupField(org);
                            Buddys.sharedInstance().addBuddyAndGroup(buddyVO, null);
                            sync.add(buddyVO);
                            BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                            holder.setGroupKey(org.getGroupName());
                            buddyNode = new TreeNode(buddyVO).setViewHolder(holder);
                        }
                        event.node.addChildren(buddyNode);
                        buddyNode.setSelected(event.node.isSelected());
                        orgBuddyNodes.add(buddyNode);
                    }
                }

                // The sync request is posted only when at least one new buddy was seen, and it is
                // sent at once here.
                if (sync.size() > 0) {
                    PresentationTask.Event enqueue = new PresentationTask.Event(38);
                    enqueue.param1 = sync;
                    PresentationTask.getInstance().postEvent(enqueue);
                }

                orgTreeView.expandNode(event.node);
                return;
            }
            case TreeEvent.ORG_FULL_LOAD: {
                // The loading flag is cleared before the result check, so a failed full load
                // leaves the node tappable again.
                TreeNode node = event.node;
                if (node != null) ((OrgGroupNodeHolder) node.getViewHolder()).setLoading(false);
                if (event.result != 0) return;

                // Only a non-empty list with an org is built; otherwise the method skips to the
                // pulled-group walk below.
                if (event.org != null && event.list != null && event.list.size() > 0) {
                    OrgVO org = event.org;
                    org.orgList = event.list;
                    ArrayList<BuddyVO> sync1 = new ArrayList<BuddyVO>();

                    for (Object object : event.list) {
                        if (object instanceof OrgVO) {
                            OrgVO orgSub = (OrgVO) object;
                            TreeNode pageOrgRoot = new TreeNode(orgSub).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                            // The first pull-group name picks the one sub-org whose own orgList is
                            // turned into nodes right away. This requires pullGroupNames to be
                            // non-empty.
                            if (((String) loginUser.getBuddyVo().getPullGroupNames().get(0)).equals(orgSub.getGroupName())) {
                                if (orgSub.orgList != null) {
                                    for (int i = 0; i < orgSub.orgList.size(); i++) {
                                        Object object1 = orgSub.orgList.get(i);
                                        if (object1 instanceof OrgVO) {
                                            OrgVO org1 = (OrgVO) object1;
                                            // Only sub-orgs whose parent id equals this org's
                                            // class id are attached. Example: class id "c1" keeps
                                            // an entry with parent "c1" and skips one with parent
                                            // "c2".
                                            if (orgSub.getClassId().equals(org1.getGroupParentId())) {
                                                TreeNode pageOrgRoot1 = new TreeNode(org1).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                                                pageOrgRoot.addChild(pageOrgRoot1);
                                                pageOrgRoot1.setExpanded(false);
                                                pageOrgRoot.setExpanded(true);
                                            }
                                        } else if (object1 instanceof BuddyVO) {
                                            TreeNode buddyNode;
                                            BuddyVO buddyVO = (BuddyVO) object1;
                                            BuddyVO buddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
                                            if (buddy != null) {
                                                buddy.updateBuddyVO(buddyVO);
                                                buddy.updateGroupField(buddyVO, orgSub);
                                                BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                                holder.setGroupKey(orgSub.getGroupName());
                                                buddyNode = new TreeNode(buddy).setViewHolder(holder);
                                                pageOrgRoot.addChildren(buddyNode);
                                            } else {
                                                Buddys.sharedInstance().addBuddyAndGroup(buddyVO, null);
                                                sync1.add(buddyVO);
                                                BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                                holder.setGroupKey(orgSub.getGroupName());
                                                buddyNode = new TreeNode(buddyVO).setViewHolder(holder);
                                                pageOrgRoot.addChildren(buddyNode);
                                            }
                                            orgBuddyNodes.add(buddyNode);
                                        }
                                    }
                                }
                                // Marks that the user's own branch was built during this load.
                                loginUser.getBuddyVo().setMakeMyGNE(true);
                            }

                            event.node.addChildren(pageOrgRoot);
                            // Sub-orgs listed in the pull names start expanded and all others
                            // start collapsed.
                            if (loginUser.getBuddyVo().getPullGroupNames().contains(orgSub.getGroupName())) {
                                pageOrgRoot.setExpanded(true);
                            } else pageOrgRoot.setExpanded(false);
                            pageOrgRoot.setSelected(event.node.isSelected());
                        } else if (object instanceof BuddyVO) {
                            TreeNode buddyNode;
                            BuddyVO buddyVO = (BuddyVO) object;
                            BuddyVO buddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
                            if (buddy != null) {
                                buddy.updateBuddyVO(buddyVO);
                                buddy.updateGroupField(buddyVO, org);
                                BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                holder.setGroupKey(org.getGroupName());
                                buddyNode = new TreeNode(buddy).setViewHolder(holder);
                            } else {
                                Buddys.sharedInstance().addBuddyAndGroup(buddyVO, null);
                                sync1.add(buddyVO);
                                BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                holder.setGroupKey(org.getGroupName());
                                buddyNode = new TreeNode(buddyVO).setViewHolder(holder);
                            }
                            event.node.addChildren(buddyNode);
                            orgBuddyNodes.add(buddyNode);
                        }

                        // This sits inside the loop, so the parent is expanded again after each
                        // entry.
                        orgTreeView.expandNode(event.node);
                    }

                    if (sync1.size() > 0) {
                        PresentationTask.Event enqueue = new PresentationTask.Event(38);
                        enqueue.param1 = sync1;
                        // New buddies are queued with a 2000 ms delay here, whereas
                        // ORG_PRE_FULL_LOAD posts at once.
                        PresentationTask.getInstance().postEventDelayed(enqueue, 2000L);
                    }
                }

                // With firstORG set, the pulled-group walk continues on the new children.
                if (loginUser.getBuddyVo().isFirstORG()) {
                    expandPulledGroups(event.node);
                }
                return;
            }
            case TreeEvent.ORG_LAZY_LOAD: {
                TreeNode node = event.node;
                if (node != null) ((OrgGroupNodeHolder) node.getViewHolder()).setLoading(false);
                if (event.result != 0) return;
                if (event.list == null) return;

                OrgVO orgMyDept = event.org;
                // The reply becomes orgList, so a later tap rebuilds from this cache.
                orgMyDept.orgList = event.list;
                ArrayList<BuddyVO> sync2 = new ArrayList<BuddyVO>();
                if (event.list.size() > 0 && event.list.get(0) instanceof OrgVO) {
                    OrgVO subOrgRoot = (OrgVO) event.list.get(0);
                    // Only a reply whose first entry is an OrgVO whose group code equals the first
                    // view code is built. This requires userViewOrgGroupCodes to be non-empty.
                    if (subOrgRoot.getGroupCode().equals(loginUser.getBuddyVo().getUserViewOrgGroupCodes().get(0))) {
                        TreeNode subRoot = new TreeNode(subOrgRoot).setViewHolder(new OrgGroupNodeHolder(getActivity()));

                        // Index 0 is the sub-root itself, so the scan starts at 1. Only OrgVO
                        // entries whose parent id equals the sub-root's class id are attached,
                        // each already expanded.
                        for (int j = 1; j < event.list.size(); j++) {
                            Object object1 = event.list.get(j);
                            if (object1 instanceof OrgVO) {
                                OrgVO org1 = (OrgVO) object1;
                                if (subOrgRoot.getClassId().equals(org1.getGroupParentId())) {
                                    TreeNode pageOrgRoot1 = new TreeNode(org1).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                                    pageOrgRoot1.setExpanded(true);
                                    subRoot.addChild(pageOrgRoot1);
                                    subRoot.setExpanded(true);
                                    UCLog.e(TAG, "ORG_INFO_RESULT_FOR_GNE: addChild ===> " + org1.getGroupName());
                                    // orgList is created on the first matching child and collects
                                    // every later match, so it mirrors the attached nodes.
                                    if (subOrgRoot.orgList == null) {
                                        // orgList is created on the first matching child and
                                        // collects later matches without duplicates.
                                        subOrgRoot.orgList = new ArrayList<OrgVO>();
                                    }
                                    if (!subOrgRoot.orgList.contains(org1)) subOrgRoot.orgList.add(org1);
                                }
                            }
                        }
                        event.node.addChildren(subRoot);
                        subRoot.setSelected(event.node.isSelected());
                        if (event.org.orgList == null) {
                            event.org.orgList = new ArrayList<OrgVO>();
                            event.org.orgList.add(subOrgRoot);
                        }
                    }
                }

                if (sync2.size() > 0) {
                    PresentationTask.Event enqueue = new PresentationTask.Event(38);
                    enqueue.param1 = sync2;
                    PresentationTask.getInstance().postEvent(enqueue);
                }
                orgTreeView.expandNode(event.node);
                return;
            }
            case TreeEvent.ORG_SUB_LAZY_LOAD: {
                TreeNode node = event.node;
                if (node != null) ((OrgGroupNodeHolder) node.getViewHolder()).setLoading(false);
                if (event.result != 0) return;

                // This case reads parentOrg.orgList and each child org's orgList directly, not
                // event.list. They must already be non-null, because the loops dereference them
                // without checks.
                OrgVO parentOrg = event.org;
                if (parentOrg == null) return;

                ArrayList<BuddyVO> sync3 = new ArrayList<BuddyVO>();

                for (Object object : parentOrg.orgList) {
                    if (object instanceof OrgVO) {
                        OrgVO org = (OrgVO) object;
                        // Each sub-org becomes a node with its own sub-orgs and members added one
                        // level down, and that node is expanded straight away.
                        TreeNode pageOrgRoot = new TreeNode(org).setViewHolder(new OrgGroupNodeHolder(getActivity()));
                        event.node.addChildren(pageOrgRoot);
                        for (Object page : org.orgList) {
                            if (page instanceof OrgVO) {
                                OrgVO subOrg = (OrgVO) page;
                                pageOrgRoot.addChildren(new TreeNode(subOrg).setViewHolder(new OrgGroupNodeHolder(getActivity())));
                            } else if (page instanceof BuddyVO) {
                                BuddyVO buddyVO = (BuddyVO) page;
                                BuddyVO buddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
                                TreeNode buddyNode;
                                if (buddy != null) {
                                    buddy.updateBuddyVO(buddyVO);
                                    buddy.updateGroupField(buddyVO, org);
                                    BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                    holder.setGroupKey(org.getGroupName());
                                    buddyNode = new TreeNode(buddy).setViewHolder(holder);
                                    pageOrgRoot.addChildren(buddyNode);
                                } else {
                                    Buddys.sharedInstance().addBuddyAndGroup(buddyVO, null);
                                    sync3.add(buddyVO);
                                    BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                                    holder.setGroupKey(org.getGroupName());
                                    buddyNode = new TreeNode(buddyVO).setViewHolder(holder);
                                    pageOrgRoot.addChildren(buddyNode);
                                }
                                orgBuddyNodes.add(buddyNode);
                            }
                        }
                        orgTreeView.expandNode(pageOrgRoot);
                    } else if (object instanceof BuddyVO) {
                        BuddyVO buddyVO = (BuddyVO) object;
                        BuddyVO buddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
                        TreeNode buddyNode;
                        if (buddy != null) {
                            buddy.updateBuddyVO(buddyVO);
                            buddy.updateGroupField(buddyVO, parentOrg);
                            BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                            holder.setGroupKey(parentOrg.getGroupName());
                            buddyNode = new TreeNode(buddy).setViewHolder(holder);
                        } else {
                            Buddys.sharedInstance().addBuddyAndGroup(buddyVO, null);
                            sync3.add(buddyVO);
                            BuddyViewHolder2 holder = new BuddyViewHolder2(getActivity());
                            holder.setGroupKey(parentOrg.getGroupName());
                            buddyNode = new TreeNode(buddyVO).setViewHolder(holder);
                        }
                        event.node.addChildren(buddyNode);
                        orgBuddyNodes.add(buddyNode);
                    }
                    // The parent is expanded again after every entry, because this call sits
                    // inside the loop.
                    orgTreeView.expandNode(event.node);
                }
                if (sync3.size() > 0) {
                    PresentationTask.Event enqueue = new PresentationTask.Event(38);
                    enqueue.param1 = sync3;
                    // New buddies are queued with the same 2000 ms delay as in ORG_FULL_LOAD.
                    PresentationTask.getInstance().postEventDelayed(enqueue, 2000L);
                }
                return;
            }
            case TreeEvent.BUDDY_SEARCH: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // The root is reattached before the result check, so even a failed search leaves
                // the tree bound to searchRoot.
                buddyTreeView.setRoot(searchRoot);
                if (event.result != 0) return;

                if (event.list != null) {
                    // An empty list shows a toast, and the tree stays empty.
                    if (event.list.size() == 0)
                        Toast.makeText(getActivity(), R.string.sen091, Toast.LENGTH_SHORT).show();

                    ArrayList<BuddyVO> sync = new ArrayList<BuddyVO>();

                    for (Object object : event.list) {
                        if (object instanceof BuddyVO) {
                            TreeNode buddyNode;
                            BuddyVO buddyVO = (BuddyVO) object;
                            BuddyVO buddy = Buddys.sharedInstance().getBuddy(buddyVO.getUserId());
                            if (buddy != null) {
                                buddy.updateBuddyVO(buddyVO);
                                // Known buddies are updated in place and shown through their
                                // registry object; unknown ones are added to the registry.
                                buddyNode = new TreeNode(buddy).setViewHolder(new BuddyViewHolder2(getActivity()));
                            } else {
                                Buddys.sharedInstance().addBuddyAndGroup(buddyVO, null);
                                sync.add(buddyVO);
                                buddyNode = new TreeNode(buddyVO).setViewHolder(new BuddyViewHolder2(getActivity()));
                            }
                            searchRoot.addChildren(buddyNode);
                            searchResultNodes.add(buddyNode);
                        }
                    }

                    // The reply list is emptied once its entries are in the tree.
                    event.list.clear();
                }

                buddyTreeView.expandNode(searchRoot);
                return;
            }
            case TreeEvent.BUDDY_UPDATE:
                // Redraws matching nodes in both trees through refreshBuddyNodes.
                if (event.list != null) refreshBuddyNodes(event.list);
                return;
            case TreeEvent.UPDATE_TREE:
                // Posted after the view-settings dialog. Setting each node's value to itself and
                // reloading redraws every tracked buddy node under the new options.
                loginUser = LoginUserVO.sharedInstance();
                for (TreeNode itemNode : orgBuddyNodes) {
                    itemNode.setValue(itemNode.getValue());
                    itemNode.reloadData();
                }

                for (TreeNode itemNode : searchResultNodes) {
                    itemNode.setValue(itemNode.getValue());
                    itemNode.reloadData();
                }
                return;
            case TreeEvent.RULE_ORGTALK: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // Reply to the org note request. On success, with the filter rule on, the members
                // go through the selection request as a "note"; otherwise they go straight to the
                // message list. Failure shows an error dialog.
                if (event.result == 0) {
                    ArrayList buddys = event.list;
                    if (loginUser.isRuleComp60CWallFilterSearch()) {
                        StringBuilder userNameSB = new StringBuilder();
                        if (buddys != null && buddys.size() > 0) {
                            for (int i = 0; i < buddys.size(); i++) {
                                // Each member id is followed by "|", as in the buddy menu.
                                // Example: members "u1" and "u2" give "u1|u2|".
                                if (i != buddys.size()) {
                                    userNameSB.append(((BuddyVO) buddys.get(i)).getUserId());
                                    userNameSB.append("|");
                                } else {
                                    userNameSB.append(((BuddyVO) buddys.get(i)).getUserId());
                                }
                            }
                        }
                        if (recentBuddies != null && recentBuddies.size() > 0) {
                            recentBuddies.clear();
                        }
                        recentBuddies.addAll(buddys);
                        postSelectionEvent("note", userNameSB.toString());
                        return;
                    }
                    MessageListFragment.MessageEvent evnt = new MessageListFragment.MessageEvent(8);
                    evnt.data = event.list;
                    EventBus.getDefault().post(evnt);
                    return;
                }
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen038), null, null, null, 0, true);
                return;
            }
            case TreeEvent.RULE_ORGCHAT: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // Same as RULE_ORGTALK, but the members go to a chat, with type "chat" and
                // ChatEvent(11).
                if (event.result == 0) {
                    ArrayList buddys = event.list;
                    if (loginUser.isRuleComp60CWallFilterSearch()) {
                        StringBuilder userNameSB = new StringBuilder();
                        if (buddys != null && buddys.size() > 0) {
                            for (int i = 0; i < buddys.size(); i++) {
                                if (i != buddys.size()) {
                                    userNameSB.append(((BuddyVO) buddys.get(i)).getUserId());
                                    userNameSB.append("|");
                                } else {
                                    userNameSB.append(((BuddyVO) buddys.get(i)).getUserId());
                                }
                            }
                        }
                        if (recentBuddies != null && recentBuddies.size() > 0) {
                            recentBuddies.clear();
                        }
                        recentBuddies.addAll(buddys);
                        postSelectionEvent("chat", userNameSB.toString());
                        return;
                    }
                    ChatListFragment.ChatEvent evnt = new ChatListFragment.ChatEvent(11);
                    evnt.data1 = buddys;
                    EventBus.getDefault().post(evnt);
                    return;
                }
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen038), null, null, null, 0, true);
                return;
            }
            case TreeEvent.ORGTALK_COMPLETED: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (event.result == 0) {
                    // An existing chat master is looked up by the reply's buddies. When found, it
                    // is set as the conference chat and an access token is requested with the
                    // SipUtil next-event type passed here; when not found, nothing else happens.
                    ChatMstVO chatMstVO = Chats.sharedInstance().findChatMstWithBuddys(event.list);
                    if (chatMstVO != null) {
                        SipUtil.sharedInstance().setChatMstVOConf(chatMstVO);
                        SipUtil.sharedInstance().generateAccessToken(SipUtil.NextEventType.PORTSIP_SERVER_CONFERENCE_ROOM_CREATE);
                    }
                    return;
                }
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen038), null, null, null, 0, true);
                return;
            }
            case TreeEvent.CHAT_CHANNEL_RESULT: {
                // A reply without a type is ignored.
                if (event.type == null) return;
                final String filteredIds = event.value1;
                // A non-empty value2 means some recipients were filtered. Example: value2 "" or
                // null sends to all of recentBuddies, and any other text shows the block dialog
                // first.
                boolean noFilter = CmmStringUtil.nullCheck(event.value2, "").isEmpty();
                String type = event.type;
                if (!noFilter) {
                    if ("chat".equals(type)) {
                        RoundDialog.showDialog(getContext(), null, getString(R.string.NS_CWallFilter_Block_Chat), null, null, new RoundDialog.DialogCallback() {
                            @Override
                            public void onNegativeClicked() {
                            }

                            @Override
                            public void onPositiveClicked() {
                                if (!CmmStringUtil.nullCheck(filteredIds, "").isEmpty()) {
                                    // On confirm, getCWallFilterRecvList builds the recipient list
                                    // from recentBuddies and value1, and nothing is sent when it
                                    // comes back empty.
                                    final ArrayList<BuddyVO> recvList = BuddyVO.getCWallFilterRecvList(recentBuddies, filteredIds);
                                    if (recvList.size() > 0) {
                                        // The chat event is posted 500 ms later on the container's
                                        // handler, while the note event further down posts at
                                        // once.
                                        container.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ChatListFragment.ChatEvent evnt = new ChatListFragment.ChatEvent(11);
                                                evnt.data1 = recvList;
                                                EventBus.getDefault().post(evnt);
                                            }
                                        }, 500L);
                                    }
                                }
                            }
                        }, 0, true);
                    } else if ("note".equals(type)) {
                        RoundDialog.showDialog(getContext(), null, getString(R.string.NS_CWallFilter_Block_Message), null, null, new RoundDialog.DialogCallback() {
                            @Override
                            public void onNegativeClicked() {
                            }

                            @Override
                            public void onPositiveClicked() {
                                if (!CmmStringUtil.nullCheck(filteredIds, "").isEmpty()) {
                                    ArrayList<BuddyVO> recvList = BuddyVO.getCWallFilterRecvList(recentBuddies, filteredIds);
                                    if (recvList.size() > 0) {
                                        MessageListFragment.MessageEvent evnt = new MessageListFragment.MessageEvent(8);
                                        evnt.data = recvList;
                                        EventBus.getDefault().post(evnt);
                                    }
                                }
                            }
                        }, 0, true);
                    }
                    return;
                }
                // No filter: all of recentBuddies get the chat, 500 ms later, or the note, at
                // once.
                if ("chat".equals(type)) {
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChatListFragment.ChatEvent evnt = new ChatListFragment.ChatEvent(11);
                            evnt.data1 = recentBuddies;
                            EventBus.getDefault().post(evnt);
                        }
                    }, 500L);
                } else if ("note".equals(type)) {
                    MessageListFragment.MessageEvent evnt = new MessageListFragment.MessageEvent(8);
                    evnt.data = recentBuddies;
                    EventBus.getDefault().post(evnt);
                }
                return;
            }
            case TreeEvent.PICK_COMPLETED: {
                // Reply for one org of a multi-selection. A matching org leaves selectedOrgs and
                // its members join selectedBuddies. When selectedOrgs runs empty and an action is
                // pending, that action's finishing event is posted.
                if (event.result == 0) {
                    boolean canRemove = false;
                    ArrayList<OrgVO> orgVOS = new ArrayList<>();
                    orgVOS.addAll(selectedOrgs);
                    if (selectedOrgs.size() != 0) {
                        // The org is matched by group code when the reply carries a non-empty one,
                        // otherwise by class id.
                        if (!"".equals(CmmStringUtil.nullCheck(event.org.getGroupCode(), ""))) {
                            String groupCode = event.org.getGroupCode();
                            for (int i = 0; i < orgVOS.size(); i++) {
                                if (orgVOS.get(i).getGroupCode().equals(groupCode)) {
                                    selectedOrgs.remove(i);
                                    canRemove = true;
                                }
                            }
                        } else {
                            String classId = event.org.getClassId();
                            for (int i = 0; i < orgVOS.size(); i++) {
                                if (orgVOS.get(i).getClassId().equals(classId)) {
                                    selectedOrgs.remove(i);
                                    canRemove = true;
                                }
                            }
                        }
                        // Members are added only when an org was matched, so a reply for an org no
                        // longer in the selection does not add anyone.
                        if (canRemove) {
                            selectedBuddies.addAll(event.list);
                        }
                        if (selectedOrgs.size() == 0 && pendingAction != 0) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            EventBus.getDefault().post(new TreeEvent(pendingAction));
                        }
                    }
                    return;
                }
                // Failure dismisses the loading dialog and shows an error, and the pending action
                // does not finish.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen038), null, null, null, 0, true);
                return;
            }
            case TreeEvent.SETTINGS: {
                // Stored options become preselected dialog indices. They must be numeric strings,
                // because Integer.parseInt is applied to each one.
                String[] options = Config.sharedInstance().buddyViewOption;
                Integer[] indexs = new Integer[options.length];
                if (Config.sharedInstance().disableBuddyViewTitle) {
                    for (int i = 0; i < options.length; i++) {
                        // Example: options {"1","3"} give indices {0,2} when the title row is
                        // disabled, and {1,3} otherwise.
                        indexs[i] = Integer.parseInt(options[i]) - 1;
                    }
                } else {
                    for (int i = 0; i < options.length; i++) {
                        indexs[i] = Integer.parseInt(options[i]);
                    }
                }

                // Server flags choose only which label array the dialog shows. Each branch saves
                // the choice the same way and then redraws.
                if (Servers.sharedInstance().isHallym) {
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), R.array.buddyviewhallym, indexs, new RoundDialog.MultiChoiceDialogCallback() {
                        @Override
                        public void onPositiveClicked(Integer[] which, CharSequence[] text) {
                            if (Config.sharedInstance().disableBuddyViewTitle) {
                                Config.sharedInstance().setBuddyViewOptionWithoutTitle(getContext(), which);
                            } else {
                                Config.sharedInstance().setBuddyViewOption(getContext(), which);
                            }
                            // Posting UPDATE_TREE redraws all buddy nodes under the new options.
                            EventBus.getDefault().post(new TreeEvent(TreeEvent.UPDATE_TREE));
                        }

                        @Override
                        public void onNegativeClicked() {
                        }
                    }, 1, true);
                } else if (Servers.sharedInstance().isWTC || Servers.sharedInstance().isKITA || Servers.sharedInstance().isCOEX) {
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), R.array.buddyViewKita, indexs, new RoundDialog.MultiChoiceDialogCallback() {
                        @Override
                        public void onPositiveClicked(Integer[] which, CharSequence[] text) {
                            if (Config.sharedInstance().disableBuddyViewTitle) {
                                Config.sharedInstance().setBuddyViewOptionWithoutTitle(getContext(), which);
                            } else {
                                Config.sharedInstance().setBuddyViewOption(getContext(), which);
                            }
                            EventBus.getDefault().post(new TreeEvent(TreeEvent.UPDATE_TREE));
                        }

                        @Override
                        public void onNegativeClicked() {
                        }
                    }, 1, true);
                } else if (Servers.sharedInstance().isVelrolix) {
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), R.array.buddyviewVelrolix, indexs, new RoundDialog.MultiChoiceDialogCallback() {
                        @Override
                        public void onPositiveClicked(Integer[] which, CharSequence[] text) {
                            if (Config.sharedInstance().disableBuddyViewTitle) {
                                Config.sharedInstance().setBuddyViewOptionWithoutTitle(getContext(), which);
                            } else {
                                Config.sharedInstance().setBuddyViewOption(getContext(), which);
                            }
                            EventBus.getDefault().post(new TreeEvent(TreeEvent.UPDATE_TREE));
                        }

                        @Override
                        public void onNegativeClicked() {
                        }
                    }, 1, true);
                } else if (Servers.sharedInstance().isSSYENC) {
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), R.array.buddyviewssyenc, indexs, new RoundDialog.MultiChoiceDialogCallback() {
                        @Override
                        public void onPositiveClicked(Integer[] which, CharSequence[] text) {
                            if (Config.sharedInstance().disableBuddyViewTitle) {
                                Config.sharedInstance().setBuddyViewOptionWithoutTitle(getContext(), which);
                            } else {
                                Config.sharedInstance().setBuddyViewOption(getContext(), which);
                            }
                            EventBus.getDefault().post(new TreeEvent(TreeEvent.UPDATE_TREE));
                        }

                        @Override
                        public void onNegativeClicked() {
                        }
                    }, 1, true);
                } else {
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), R.array.buddyview, indexs, new RoundDialog.MultiChoiceDialogCallback() {
                        @Override
                        public void onPositiveClicked(Integer[] which, CharSequence[] text) {
                            if (Config.sharedInstance().disableBuddyViewTitle) {
                                Config.sharedInstance().setBuddyViewOptionWithoutTitle(getContext(), which);
                            } else {
                                Config.sharedInstance().setBuddyViewOption(getContext(), which);
                            }
                            EventBus.getDefault().post(new TreeEvent(TreeEvent.UPDATE_TREE));
                        }

                        @Override
                        public void onNegativeClicked() {
                        }
                    }, 1, true);
                }
                return;
            }
            case TreeEvent.INVITE_BUDDY_COMPLETED: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // An empty selection shows a notice, and both trees keep their checks so the user
                // can adjust them.
                if (selectedBuddies.size() == 0) {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen064), null, null, null, 0, true);
                    return;
                }

                BuddyListFragment.BuddyEvent evnt1 = new BuddyListFragment.BuddyEvent(4);
                evnt1.obj = selectedBuddies;
                EventBus.getDefault().post(evnt1);

                // After sending, both trees are cleared so the next action starts from a clean
                // selection.
                orgTreeView.deselectAll();
                buddyTreeView.deselectAll();
                return;
            }
            case TreeEvent.LAUNCH_CHAT: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (selectedBuddies.size() == 0) {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen064), null, null, null, 0, true);
                    return;
                }

                // Same finish as the invite, sending selectedBuddies to a new chat through
                // ChatEvent(11).
                ChatListFragment.ChatEvent evnt2 = new ChatListFragment.ChatEvent(11);
                evnt2.data1 = selectedBuddies;
                EventBus.getDefault().post(evnt2);

                orgTreeView.deselectAll();
                buddyTreeView.deselectAll();
                return;
            }
            case TreeEvent.SEND_NOTE: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (selectedBuddies.size() == 0) {
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen064), null, null, null, 0, true);
                    return;
                }

                // Same finish as the invite, sending selectedBuddies to the note screen through
                // MessageEvent(8).
                MessageListFragment.MessageEvent evnt3 = new MessageListFragment.MessageEvent(8);
                evnt3.data = selectedBuddies;
                EventBus.getDefault().post(evnt3);

                orgTreeView.deselectAll();
                buddyTreeView.deselectAll();
                return;
            }
            case TreeEvent.NODE_SELECTED: {
                // Pushes the node's selection down to its children. Each child with a non-null
                // child list gets its own NODE_SELECTED event, so the selection spreads one level
                // per posted event, and each of those also starts its own upward pass.
                List<TreeNode> childrenNodes = event.node.getChildren();
                if (childrenNodes != null) {
                    for (TreeNode childNode : childrenNodes) {
                        orgTreeView.selectNode(childNode, event.node.isSelected());

                        if (childNode.getChildren() != null) {
                            TreeEvent event1 = new TreeEvent(TreeEvent.NODE_SELECTED);
                            event1.node = childNode;
                            EventBus.getDefault().post(event1);
                        }
                    }
                }

                TreeEvent event1 = new TreeEvent(TreeEvent.PARENT_NODE_SELECTED);
                event1.node = event.node;
                EventBus.getDefault().post(event1);
                return;
            }
            case TreeEvent.PARENT_NODE_SELECTED: {
                // Walks up one level per event and stops at a node with no parent.
                TreeNode node = event.node.getParent();
                if (node == null) return;

                List<TreeNode> childrenNodes = node.getChildren();
                if (childrenNodes == null) return;

                boolean allSelected = true;
                for (TreeNode childNode : childrenNodes) {
                    if (!childNode.isSelected()) allSelected = false;
                }

                // The parent is selected only when every child is selected. Example: children a
                // selected and b not selected leave the parent unselected, and the pass then moves
                // on to the parent's own parent.
                if (allSelected) orgTreeView.selectNode(node, true);
                else orgTreeView.selectNode(node, false);

                TreeEvent event1 = new TreeEvent(TreeEvent.PARENT_NODE_SELECTED);
                event1.node = node;
                EventBus.getDefault().post(event1);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With expandMyOrgSection on, each department org not loaded yet is requested on every
        // resume until its orgList is filled.
        if (Config.sharedInstance().expandMyOrgSection && loginUser != null && loginUser.getOrgList() != null) {
            int index = 0;
            for (OrgVO myOrg : loginUser.getOrgList()) {
                if (myOrg.getIsMyDept() && myOrg.orgList == null) {
                    PresentationTask.Event evnt = new PresentationTask.Event(16);
                    evnt.param1 = myOrg;
                    // The list index is paired with the root child at the same position, which
                    // holds only when onCreateView turned every list entry into a child.
                    evnt.param2 = orgRoot.getChild(index);
                    PresentationTask.getInstance().postEvent(evnt);
                }
                index++;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);
    }

    /**
     * Carries every reply and internal signal for onMessage. Which fields are set depends on what:
     * load replies set org, node, list and result; selection events set node only; the chat
     * channel reply sets type and the value strings.
     */
    public static class TreeEvent {
        public static final int ORG_PRE_FULL_LOAD = 0;
        public static final int BUDDY_SEARCH = 1;
        public static final int BUDDY_UPDATE = 2;
        public static final int UPDATE_TREE = 3;
        public static final int RULE_ORGTALK = 4;
        public static final int RULE_ORGCHAT = 5;
        public static final int ORG_SUB_LAZY_LOAD = 6;
        public static final int ORGTALK_COMPLETED = 8;
        public static final int CHAT_CHANNEL_RESULT = 9;
        public static final int PICK_COMPLETED = 10;
        public static final int SETTINGS = 11;

        /**
         * Codes from 1001 to 1003 double as pendingAction values, so they must stay equal to the
         * ACTION_ constants of the outer class.
         */
        public static final int INVITE_BUDDY_COMPLETED = 1001;
        public static final int LAUNCH_CHAT = 1002;
        public static final int SEND_NOTE = 1003;
        public static final int NODE_SELECTED = 1004;
        public static final int PARENT_NODE_SELECTED = 1005;
        public static final int ORG_LAZY_LOAD = 1111;
        public static final int ORG_FULL_LOAD = 6666;

        /**
         * 0 means success in every case that checks it; any other value takes the failure path.
         */
        public int result;
        public OrgVO org;
        public TreeNode node;
        /**
         * Raw list whose element type depends on the case: OrgVO and BuddyVO mixed for org loads,
         * BuddyVO for search, update and member replies.
         */
        public ArrayList list;

        // chat channel selection result
        public String type;
        public String value1;
        public String value2;

        /**
         * Selects the onMessage case; any value without a case is ignored.
         */
        public int what;

        public TreeEvent(int what) {
            this.what = what;
        }
    }

    private void postSelectionEvent(String type, String value) {
        // Sends the type ("chat" or "note") and the "|"-joined user ids as event 74; the
        // CHAT_CHANNEL_RESULT case branches on the same type strings.
        PresentationTask.Event evt = new PresentationTask.Event(74);
        evt.param1 = type;
        evt.param2 = value;
        PresentationTask.getInstance().postEvent(evt);
    }

    private void requestMyDeptOrg() {
        // Requests the first org's department for the first root child. This requires getOrgList()
        // to be non-empty and its first entry to have become orgRoot's first child.
        PresentationTask.Event evnt = new PresentationTask.Event(1616);
        evnt.param1 = loginUser.getOrgList().get(0);
        evnt.param2 = orgRoot.getChild(0);
        PresentationTask.getInstance().postEvent(evnt);
    }
}
