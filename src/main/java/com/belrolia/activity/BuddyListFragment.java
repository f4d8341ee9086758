package com.belrolia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.buddy.BuddyItem;
import app.buddy.BuddyPersonAdapter;
import app.core.buddy.GroupAdapter;
import app.core.buddy.GroupItem;
import app.buddy.SubgroupAdapter;
import app.buddy.SubgroupItem;
import app.filetransfer.PresentationTask;

import com.melnykov.fab.FloatingActionButton;
import com.belrolia.data.BuddyChageData;
import com.belrolia.data.BuddyFacade;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatVO;
import com.belrolia.data.GroupVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.data.SubgroupVO;
import com.belrolia.uca.R;
import com.belrolia.util.BuddyUtil;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.view.LinearLayoutManagerWithSmoothScroller;

import app.tree.ListEntry;
import app.tree.ListItemAdapter;
import app.tree.TreeAdapter;
import app.text.emoji.EmojiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuddyListFragment extends Fragment implements MainTabFragment.TabContent {
    private static final String TAG = BuddyListFragment.class.getSimpleName();
    private static int viewMode = 0;
    List<ListEntry> nodes;
    TextView emptyView;
    TreeAdapter adapter;
    Buddys buddys;
    private boolean subgroupMode = false;
    private SwipeRefreshLayout swipeRefresh;
    private ArrayList<BuddyVO> selectedBuddies = new ArrayList();
    private LoginUserVO loginUser;
    private boolean subgroupChecked = false;
    private ArrayList<BuddyVO> chatFilterBuddies = new ArrayList();
    GroupItem.GroupCheckListener groupCheckListener = new GroupItem.GroupCheckListener() {
        @Override
        public void onCheckChanged(final ListEntry node, boolean checked) {
            String TAG = BuddyListFragment.TAG;
            String str = "그룹 onCheckedChanged -> isChecked -> " + checked;
            int i = BuddyListFragment.viewMode;
            if (i == 1) {
                BuddyListFragment.this.applyCheckState(node, true, true, checked);
            } else if (i == 2) {
                BuddyListFragment.this.applyCheckState(node, false, true, checked);
            }
            BuddyListFragment.this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BuddyListFragment.this.adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    SubgroupItem.SubgroupCheckListener subgroupCheckListener = new SubgroupItem.SubgroupCheckListener() {
        @Override
        public void onCheckChanged(ListEntry node, boolean isChecked) {
            int mode = BuddyListFragment.viewMode;
            if (mode == 1) {
                BuddyListFragment.this.applyCheckState(node, true, true, isChecked);
            } else if (mode == 2) {
                BuddyListFragment.this.subgroupChecked = isChecked;
                BuddyListFragment.this.applyCheckState(node, false, !BuddyListFragment.this.subgroupChecked, isChecked);
            }
        }
    };
    View.OnClickListener addGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BuddyPickerFragment addUserFragment = new BuddyPickerFragment();
            addUserFragment.pickMode = 0;
            addUserFragment.setCallback(new BuddyPickerFragment.SelectionCallback() {
                @Override
                public void onBuddiesSelected(ArrayList<BuddyVO> buddyList) {
                    BuddyEvent buddyEvent = new BuddyEvent(4);
                    buddyEvent.obj = buddyList;
                    EventBus.getDefault().post(buddyEvent);
                }
            });
            MainActivity.MessageEvent event = new MainActivity.MessageEvent(13);
            event.data = addUserFragment;
            EventBus.getDefault().post(event);
        }
    };
    View.OnClickListener buddyOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new BuddyEvent(12));
        }
    };
    private FloatingActionButton addGroupFab;
    private FloatingActionButton buddyOptionFab;
    private RecyclerView recyclerView;
    private RelativeLayout toolLayout;
    private Button okButton;
    private Button cancelButton;
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int mode = BuddyListFragment.viewMode;
            if (mode != 1) {
                if (mode == 2) {
                    ArrayList<GroupVO> groupList = Buddys.sharedInstance().getGroupList();
                    ArrayList<GroupVO> checkedGroupList = new ArrayList<>();
                    ArrayList<SubgroupVO> checkedSubgroupList = new ArrayList<>();
                    ArrayList<ListEntry> subNode = new ArrayList<>();
                    for (int i = 0; i < groupList.size(); i++) {
                        GroupVO group = groupList.get(i);
                        ListEntry node = BuddyListFragment.this.nodes.get(i);
                        GroupItem item = (GroupItem) node.getItem();
                        if (item.isSelected()) {
                            checkedGroupList.add(item.group);
                        }
                        subNode.clear();
                        for (int j = 0; j < node.getChildren().size(); j++) {
                            subNode.add((ListEntry) node.getChildren().get(j));
                        }
                        if (group.getSubgroupList().size() > 0) {
                            for (int j2 = 0; j2 < subNode.size(); j2++) {
                                if (subNode.get(j2).getLevel() == 2) {
                                    SubgroupItem subgroupItem = (SubgroupItem) subNode.get(j2).getItem();
                                    if (subgroupItem.isSelected()) {
                                        checkedSubgroupList.add(subgroupItem.subgroup);
                                    }
                                }
                            }
                        }
                    }
                    BuddyEvent buddyEvent = new BuddyEvent(26);
                    buddyEvent.obj = checkedGroupList;
                    buddyEvent.obj2 = checkedSubgroupList;
                    buddyEvent.buddyList = BuddyListFragment.this.selectedBuddies;
                    EventBus.getDefault().post(buddyEvent);
                }
            } else {
                ArrayList<GroupVO> groupList2 = Buddys.sharedInstance().getGroupList();
                ArrayList<GroupVO> delGroupList = new ArrayList<>();
                ArrayList<SubgroupVO> delSubgroupList = new ArrayList<>();
                ArrayList<BuddyChageData> delSubgroupBuddyList = new ArrayList<>();
                ArrayList<ListEntry> subNode2 = new ArrayList<>();
                ArrayList<ListEntry> subBuddyNode = new ArrayList<>();
                ArrayList<BuddyChageData> delSubgroupBuddyList2 = new ArrayList<>();
                for (int i2 = 0; i2 < groupList2.size(); i2++) {
                    GroupVO group2 = groupList2.get(i2);
                    ListEntry nodes = BuddyListFragment.this.nodes.get(i2);
                    GroupItem item2 = (GroupItem) nodes.getItem();
                    if (item2.isSelected()) {
                        delGroupList.add(item2.group);
                    } else {
                        subNode2.addAll(nodes.getChildren());
                        for (int j3 = 0; j3 < subNode2.size(); j3++) {
                            int level = subNode2.get(j3).getLevel();
                            if (level == 1) {
                                BuddyItem item3 = (BuddyItem) subNode2.get(j3).getItem();
                                if (item3.isSelected()) {
                                    delSubgroupBuddyList.add(new BuddyChageData(group2, item3.buddy));
                                }
                            } else if (level == 2) {
                                SubgroupItem subgroupItem2 = (SubgroupItem) subNode2.get(j3).getItem();
                                if (subgroupItem2.isSelected()) {
                                    delSubgroupList.add(subgroupItem2.subgroup);
                                }
                                subBuddyNode.addAll(subNode2.get(j3).getChildren());
                                for (int j4 = 0; j4 < subBuddyNode.size(); j4++) {
                                    BuddyItem item4 = (BuddyItem) subBuddyNode.get(j4).getItem();
                                    if (item4.isSelected()) {
                                        delSubgroupBuddyList2.add(new BuddyChageData(subgroupItem2.subgroup, item4.buddy));
                                    }
                                }
                            }
                        }
                    }
                }
                if (delGroupList.size() == 0 && delSubgroupList.size() == 0 && delSubgroupBuddyList.size() == 0 && delSubgroupBuddyList2.size() == 0) {
                    RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen064), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                    return;
                }
                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen130), (String) null, (String) null, new RoundDialog.DialogCallback() {
                    @Override
                    public void onPositiveClicked() {
                        ArrayList<GroupVO> groupList = new ArrayList<>(Buddys.sharedInstance().getGroupList());
                        ArrayList<GroupVO> delGroupList = new ArrayList<>();
                        ArrayList<SubgroupVO> delSubgroupList = new ArrayList<>();
                        ArrayList<BuddyChageData> delBuddyList = new ArrayList<>();
                        ArrayList<BuddyChageData> delSubgroupBuddyList = new ArrayList<>();
                        ArrayList<ListEntry> subNode = new ArrayList<>();
                        ArrayList<ListEntry> subBuddyNode = new ArrayList<>();
                        for (int i = 0; i < groupList.size(); i++) {
                            GroupVO group = groupList.get(i);
                            ListEntry nodes = BuddyListFragment.this.nodes.get(i);
                            GroupItem item = (GroupItem) nodes.getItem();
                            if (item.isSelected()) {
                                delGroupList.add(item.group);
                                BuddyListFragment.this.buddys.getGroupList().remove(item.group);
                            } else {
                                subNode.clear();
                                subNode.addAll(nodes.getChildren());
                                for (int j = 0; j < subNode.size(); j++) {
                                    int level = subNode.get(j).getLevel();
                                    if (level == 1) {
                                        BuddyItem item2 = (BuddyItem) subNode.get(j).getItem();
                                        if (item2.isSelected()) {
                                            delBuddyList.add(new BuddyChageData(group, item2.buddy));
                                            group.getBuddyList().remove(item2.buddy);
                                        }
                                    } else if (level == 2) {
                                        SubgroupItem subgroupItem = (SubgroupItem) subNode.get(j).getItem();
                                        if (subgroupItem.isSelected()) {
                                            delSubgroupList.add(subgroupItem.subgroup);
                                            subgroupItem.subgroup.getParentGroup().getSubgroupList().remove(subgroupItem.subgroup);
                                        }
                                        subBuddyNode.clear();
                                        subBuddyNode.addAll(subNode.get(j).getChildren());
                                        for (int j2 = 0; j2 < subBuddyNode.size(); j2++) {
                                            BuddyItem item3 = (BuddyItem) subBuddyNode.get(j2).getItem();
                                            if (item3.isSelected()) {
                                                delSubgroupBuddyList.add(new BuddyChageData(subgroupItem.subgroup, item3.buddy));
                                                subgroupItem.subgroup.getSubgroupBuddyList().remove(item3.buddy);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        BuddyListFragment.this.adapter.updateNodes(BuddyListFragment.this.nodes);
                        if (delBuddyList.size() > 0) {
                            Iterator<BuddyChageData> it = delBuddyList.iterator();
                            while (it.hasNext()) {
                                BuddyChageData data = it.next();
                                PresentationTask.Event ev = new PresentationTask.Event(27);
                                ev.param1 = Buddys.sharedInstance().makeXmlBuddysChange(data.buddyVO, data.groupVO, "D");
                                ev.param2 = Buddys.sharedInstance().makeBuddyXml();
                                PresentationTask.getInstance().postEvent(ev);
                            }
                        }
                        if (delGroupList.size() > 0) {
                            PresentationTask.Event ev2 = new PresentationTask.Event(27);
                            ev2.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(delGroupList, "D");
                            ev2.param2 = Buddys.sharedInstance().makeBuddyXml();
                            PresentationTask.getInstance().postEvent(ev2);
                        }
                        if (delSubgroupList.size() > 0) {
                            PresentationTask.Event ev3 = new PresentationTask.Event(27);
                            ev3.param1 = Buddys.sharedInstance().makeXmlBuddySubgroupChanage(delSubgroupList, "D");
                            ev3.param2 = Buddys.sharedInstance().makeBuddyXml();
                            PresentationTask.getInstance().postEvent(ev3);
                        }
                        if (delSubgroupBuddyList.size() > 0) {
                            Iterator<BuddyChageData> it2 = delSubgroupBuddyList.iterator();
                            while (it2.hasNext()) {
                                BuddyChageData data2 = it2.next();
                                PresentationTask.Event request = new PresentationTask.Event(27);
                                request.param1 = Buddys.sharedInstance().makeXmlSubBuddysChange(data2.buddyVO, data2.subgroupVO, "D");
                                request.param2 = Buddys.sharedInstance().makeBuddyXml();
                                PresentationTask.getInstance().postEvent(request);
                            }
                        }
                        BuddyListFragment.this.rebuildTree();
                    }

                    @Override
                    public void onNegativeClicked() {
                    }
                }, 1, true);
            }
        }
    };
    TreeAdapter.NodeListener treeClickListener = new TreeAdapter.NodeListener() {
        @Override
        public void onToggleIcon(boolean expand, RecyclerView.ViewHolder holder) {
            MaterialIconView arrowIcon;
            MaterialDrawableBuilder.IconValue iconValue;
            if (BuddyListFragment.this.subgroupMode) {
                SubgroupAdapter.SubgroupHolder subgroupHolder = (SubgroupAdapter.SubgroupHolder) holder;
                arrowIcon = subgroupHolder.getArrowIcon();
                if (!expand) {
                    iconValue = MaterialDrawableBuilder.IconValue.CHEVRON_DOWN;
                } else {
                    iconValue = MaterialDrawableBuilder.IconValue.CHEVRON_UP;
                }
                arrowIcon.setIcon(iconValue);
                return;
            }
            GroupAdapter.GroupHolder groupHolder = (GroupAdapter.GroupHolder) holder;
            MaterialIconView arrowIcon2 = groupHolder.getArrowIcon();
            if (!expand) {
                iconValue = MaterialDrawableBuilder.IconValue.CHEVRON_DOWN;
            } else {
                iconValue = MaterialDrawableBuilder.IconValue.CHEVRON_UP;
            }
            arrowIcon2.setIcon(iconValue);
        }

        @Override
        public boolean onNodeClicked(ListEntry node, RecyclerView.ViewHolder holder) {
            if (node.getItem() instanceof GroupItem) {
                GroupItem item = (GroupItem) node.getItem();
                BuddyListFragment.this.showGroupMenu(node, item.group);
            } else if (node.getItem() instanceof SubgroupItem) {
                SubgroupItem item2 = (SubgroupItem) node.getItem();
                BuddyListFragment.this.showSubgroupMenu(node, item2.subgroup);
            } else {
                BuddyItem item3 = (BuddyItem) node.getItem();
                BuddyListFragment.this.showBuddyMenu(node, item3.buddy);
            }
            return true;
        }

        @Override
        public boolean onNodeToggled(ListEntry node, RecyclerView.ViewHolder holder) {
            if (node.getItem() instanceof GroupItem) {
                BuddyListFragment.this.subgroupMode = false;
                if (!node.isExpanded() && holder.getPosition() > 3) {
                    BuddyListFragment.this.recyclerView.smoothScrollToPosition(holder.getLayoutPosition() - 3);
                }
            } else if (node.getItem() instanceof SubgroupItem) {
                String TAG = BuddyListFragment.TAG;
                String str = "onTreeNodeClickListener subgroup isExpand? -> " + node.isExpanded();
                BuddyListFragment.this.subgroupMode = true;
                if (!node.isExpanded() && holder.getPosition() > 3) {
                    BuddyListFragment.this.recyclerView.smoothScrollToPosition(holder.getLayoutPosition() - 3);
                }
            } else {
                BuddyListFragment.this.subgroupMode = false;
                BuddyItem buddyItem = (BuddyItem) node.getItem();
                BuddyProfileFragment profileFragment = new BuddyProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putString("USERID", buddyItem.buddy.getUserId());
                profileFragment.setArguments(bundle);
                MainActivity.MessageEvent messageEvent = new MainActivity.MessageEvent(13);
                messageEvent.data = profileFragment;
                EventBus.getDefault().post(messageEvent);
                return false;
            }
            onToggleIcon(!node.isExpanded(), holder);
            return false;
        }
    };

    private void refreshGroupCheckStates() {
        ArrayList<GroupVO> groupList = this.buddys.getGroupList();
        for (int i = 0; i < groupList.size(); i++) {
            ListEntry node = this.nodes.get(i);
            GroupItem groupItem = (GroupItem) node.getItem();
            ArrayList<ListEntry> subNodes = new ArrayList<>();
            subNodes.addAll(node.getChildren());
            boolean allSelected = true;
            for (int j = 0; j < subNodes.size(); j++) {
                if (subNodes.get(j).getItem() instanceof BuddyItem && !((BuddyItem) subNodes.get(j).getItem()).isSelected()) {
                    allSelected = false;
                }
            }
            if (allSelected) {
                groupItem.setSelected(true);
            } else {
                groupItem.setSelected(false);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    private ArrayList<BuddyVO> collectCheckedBuddies() {
        ArrayList<GroupVO> groupList = Buddys.sharedInstance().getGroupList();
        ArrayList<ListEntry> subNode = new ArrayList<>();
        ArrayList<BuddyVO> checkedList = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            ListEntry node = this.nodes.get(i);
            GroupItem item = (GroupItem) node.getItem();
            subNode.addAll(node.getChildren());
            for (int j = 0; j < subNode.size(); j++) {
                if (!(subNode.get(j).getItem() instanceof BuddyItem)) {
                    continue;
                }
                BuddyItem buddyItem = (BuddyItem) subNode.get(j).getItem();
                if (buddyItem.isSelected() || item.isSelected()) {
                    checkedList.add(buddyItem.buddy);
                }
            }
            subNode.clear();
        }
        return checkedList;
    }

    public static int getViewMode() {
        return viewMode;
    }

    @SuppressLint({"StringFormatInvalid"})
    private boolean checkBuddyLimit(int count) {
        boolean ret1 = true;
        if (this.loginUser.isRuleFuncUser701() && count > this.loginUser.getRuleFuncUser701MaxBuddyCount()) {
            RoundDialog.showDialog(getContext(), (String) null, String.format(getResources().getString(R.string.sen306), new Object[]{Integer.valueOf(this.loginUser.getRuleFuncUser701MaxBuddyCount())}), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
            ret1 = false;
        }
        if (this.loginUser.isRuleFuncUser701() || count <= 200) {
            return ret1;
        }
        RoundDialog.showDialog(getContext(), (String) null, String.format(getResources().getString(R.string.sen306), new Object[]{200}), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
        return false;
    }

    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private boolean checkGroupLimit(int count) {
        boolean ret1 = true;
        if (this.loginUser.isRuleFuncUser701() && count > this.loginUser.getRuleFuncUser701MaxGroupCount()) {
            RoundDialog.showDialog(getContext(), (String) null, String.format(getResources().getString(R.string.sen342), new Object[]{Integer.valueOf(this.loginUser.getRuleFuncUser701MaxGroupCount())}), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
            ret1 = false;
        }
        if (this.loginUser.isRuleFuncUser701() || count <= 50) {
            return ret1;
        }
        RoundDialog.showDialog(getContext(), (String) null, String.format(getResources().getString(R.string.sen342), new Object[]{50}), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
        return false;
    }

    // Level 1 children are buddies, level 2 children are subgroups
    private void applyCheckState(ListEntry node, boolean groupChecked, boolean subgroupFlag, boolean isChecked) {
        ArrayList<ListEntry> subBuddyNode = new ArrayList<>();
        ArrayList<ListEntry> buddyNode = new ArrayList<>();
        ArrayList<ListEntry> subNode = new ArrayList<>();
        for (int i = 0; i < node.getChildren().size(); i++) {
            subNode.add(node.getChildren().get(i));
            int level = subNode.get(i).getLevel();
            if (level == 1) {
                BuddyItem buddyItem = (BuddyItem) node.getChildren().get(i).getItem();
                buddyItem.setCheckable(groupChecked);
            } else if (level == 2) {
                ListEntry subgroup = node.getChildren().get(i);
                SubgroupItem subgroupItem = (SubgroupItem) subgroup.getItem();
                subgroupItem.setCheckable(subgroupFlag);
                if (viewMode != 2 && subgroupItem.subgroup.getSubgroupBuddyList() != null && subgroupItem.subgroup.getSubgroupBuddyList().size() > 0) {
                    for (int j = 0; j < subgroup.getChildren().size(); j++) {
                        BuddyItem subBuddyItem = (BuddyItem) subgroup.getChildren().get(j).getItem();
                        subBuddyItem.setCheckable(groupChecked);
                    }
                }
            }
        }
    }

    private void sendFilterRequest(String filterType, String filterValue) {
        PresentationTask.Event event = new PresentationTask.Event(74);
        event.param1 = filterType;
        event.param2 = filterValue;
        PresentationTask.getInstance().postEvent(event);
    }

    private void enableCheckMode() {
        ArrayList<GroupVO> groupList = this.buddys.getGroupList();
        for (int i = 0; i < groupList.size(); i++) {
            ListEntry node = this.nodes.get(i);
            GroupItem item = (GroupItem) node.getItem();
            item.setSelected(false);
            item.setCheckable(true);
            item.setListener(new GroupItem.GroupCheckListener() {
                @Override
                public void onCheckChanged(ListEntry node, boolean isChecked) {
                    ArrayList<ListEntry> subNode = new ArrayList<>();
                    subNode.addAll(node.getChildren());
                    for (int j = 0; j < subNode.size(); j++) {
                        if (!(subNode.get(j).getItem() instanceof BuddyItem)) {
                            continue;
                        }
                        BuddyItem subItem = (BuddyItem) subNode.get(j).getItem();
                        subItem.setSelected(isChecked);
                        BuddyListFragment.this.adapter.notifyDataSetChanged();
                    }
                }
            });
            applyCheckState(node, true, true, true);
        }
        this.adapter.notifyDataSetChanged();
    }

    private void rebuildTree() {
        if (this.buddys == null || this.buddys.getGroupList() == null) {
            this.emptyView.setVisibility(0);
        } else {
            this.nodes.clear();
            ArrayList<GroupVO> groupList = this.buddys.getGroupList();
            if (groupList.size() > 0) {
                for (GroupVO groupVO : groupList) {
                    GroupItem groupItem = new GroupItem(groupVO);
                    if (viewMode == 1) {
                        groupItem.setCheckable(true);
                    }
                    groupItem.setListener(groupCheckListener);
                    ListEntry groupNode = new ListEntry(groupItem, 0);
                    this.nodes.add(groupNode);
                    for (BuddyVO buddyVO : groupVO.getBuddyList()) {
                        BuddyItem buddyItem = new BuddyItem(buddyVO);
                        ListEntry buddyNode = new ListEntry(buddyItem, 1);
                        if (viewMode == 1) {
                            buddyItem.setCheckable(true);
                        }
                        groupNode.addChild(buddyNode, 1);
                    }
                    for (SubgroupVO subgroupVO : groupVO.getSubgroupList()) {
                        ListEntry subgroupNode = new ListEntry(new SubgroupItem(subgroupVO), 2);
                        groupNode.addChild(subgroupNode, 2);
                        Iterator<BuddyVO> it2 = subgroupVO.getSubgroupBuddyList().iterator();
                        while (it2.hasNext()) {
                            subgroupNode.addChild(new ListEntry(new BuddyItem(it2.next()), 1), 1);
                        }
                    }
                }
            } else {
                this.emptyView.setVisibility(0);
            }
            int expandBuddyOption = Config.sharedInstance().expandBuddyOption;
            if (expandBuddyOption != 0) {
                if (expandBuddyOption == 1) {
                    for (int i = 0; i < groupList.size(); i++) {
                        this.nodes.get(i).expand();
                    }
                }
            } else if (this.nodes.size() > 0) {
                this.nodes.get(0).expand();
            }
            setViewMode(viewMode);
        }
        this.adapter.updateNodes(this.nodes);
        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
            enableCheckMode();
        }
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        ArrayList<GroupVO> groupList = this.buddys.getGroupList();
        if (mode == 0) {
            for (int i = 0; i < groupList.size(); i++) {
                ListEntry node = this.nodes.get(i);
                ((GroupItem) node.getItem()).setCheckable(false);
                applyCheckState(node, false, false, false);
            }
            this.adapter.notifyDataSetChanged();
            this.toolLayout.setVisibility(8);
            this.addGroupFab.show();
            this.buddyOptionFab.show();
        } else if (mode == 1) {
            for (int i2 = 0; i2 < groupList.size(); i2++) {
                ListEntry node2 = this.nodes.get(i2);
                GroupItem groupItem = (GroupItem) node2.getItem();
                groupItem.setSelected(false);
                groupItem.setCheckable(true);
                applyCheckState(node2, true, true, true);
            }
            this.adapter.notifyDataSetChanged();
            this.toolLayout.setVisibility(0);
            this.okButton.setText(getResources().getString(R.string.lb165));
            this.addGroupFab.hide();
            this.buddyOptionFab.hide();
        } else if (mode == 2) {
            for (int i3 = 0; i3 < groupList.size(); i3++) {
                ListEntry node3 = this.nodes.get(i3);
                ((GroupItem) node3.getItem()).setCheckable(true);
                applyCheckState(node3, false, true, true);
            }
            this.adapter.notifyDataSetChanged();
            this.toolLayout.setVisibility(0);
            this.okButton.setText(getResources().getString(R.string.lb158));
            this.addGroupFab.hide();
            this.buddyOptionFab.hide();
        }
    }

    public void showGroupMenu(final ListEntry node, final GroupVO group) {
        ArrayList<RoundDialog.MenuListItem> selectList = new ArrayList<>();
        selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb203), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                if (BuddyListFragment.this.checkGroupLimit(BuddyListFragment.this.buddys.getGroupList().size() + 1)) {
                    RoundDialog.showInputDialog(BuddyListFragment.this.getContext(), BuddyListFragment.this.getString(R.string.lb205), BuddyListFragment.this.getString(R.string.sen010), new RoundDialog.InputDialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked(Dialog dialog, CharSequence input) {
                            String groupName = input.toString();
                            if (groupName.isEmpty()) {
                                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen308), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            } else if (CmmStringUtil.checkXmlReservedKeyword(groupName)) {
                                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen300), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            } else {
                                BuddyEvent buddyEvent = new BuddyEvent(19);
                                buddyEvent.obj = groupName;
                                buddyEvent.obj2 = group;
                                EventBus.getDefault().post(buddyEvent);
                            }
                        }
                    }, 1, true);
                }
            }
        }));
        selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb215), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                RoundDialog.showInputDialog(BuddyListFragment.this.getContext(), BuddyListFragment.this.getString(R.string.lb215), group.getGroupName(), BuddyListFragment.this.getString(R.string.sen010), new RoundDialog.InputDialogCallback() {
                    @Override
                    public void onNegativeClicked() {
                    }

                    @Override
                    public void onPositiveClicked(Dialog dialog, CharSequence input) {
                        if (CmmStringUtil.checkXmlReservedKeyword(input.toString())) {
                            RoundDialog.showDialog(BuddyListFragment.this.getContext(), BuddyListFragment.this.getString(R.string.sen300));
                        } else if ("".equals(CmmStringUtil.nullCheck(input.toString().trim(), ""))) {
                            RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen308), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        } else {
                            BuddyEvent buddyEvent = new BuddyEvent(20);
                            buddyEvent.obj = input.toString();
                            buddyEvent.obj2 = group;
                            EventBus.getDefault().post(buddyEvent);
                            if (BuddyListFragment.this.buddys.getGroupByName(input.toString()) != null) {
                                RoundDialog.showDialog(BuddyListFragment.this.getContext(), BuddyListFragment.this.getString(R.string.ApplyChangeGroupName));
                            } else {
                                String name = Config.sharedInstance().enableChatUnicodeEmoji ? input.toString() : EmojiUtil.removeEmoji(input.toString());
                                group.setGroupOldName(group.getGroupName());
                                group.setGroupName(name);
                                BuddyListFragment.this.adapter.notifyDataSetChanged();
                                PresentationTask.Event ev = new PresentationTask.Event(27);
                                ev.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(group, "M");
                                ev.param2 = Buddys.sharedInstance().makeBuddyXml();
                                PresentationTask.getInstance().postEvent(ev);
                            }
                        }
                    }
                }, 1, true);
            }
        }));
        selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb052), new GroupMenuCallback(this, node, group)));
        selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb424), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                if (BuddyListFragment.this.checkGroupLimit(group.getSubgroupList().size() + 1)) {
                    RoundDialog.showInputDialog(BuddyListFragment.this.getContext(), BuddyListFragment.this.getString(R.string.lb205), BuddyListFragment.this.getString(R.string.sen010), new RoundDialog.InputDialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked(Dialog dialog, CharSequence input) {
                            String subgroupName = input.toString();
                            if (subgroupName.isEmpty()) {
                                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen308), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            } else if (CmmStringUtil.checkXmlReservedKeyword(subgroupName)) {
                                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen300), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            } else if (group.getGroupName().trim().equals(subgroupName.trim())) {
                                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen169), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            } else {
                                BuddyEvent buddyEvent = new BuddyEvent(22);
                                buddyEvent.obj = subgroupName;
                                buddyEvent.obj2 = group;
                                EventBus.getDefault().post(buddyEvent);
                            }
                        }
                    }, 1, true);
                }
            }
        }));
        if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat()) {
            selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb037), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    ArrayList<BuddyVO> chatBuddies = new ArrayList<>();
                    Iterator<BuddyVO> it = group.getBuddyList().iterator();
                    while (it.hasNext()) {
                        chatBuddies.add(it.next());
                    }
                    if (BuddyListFragment.this.loginUser.isRuleComp60CWallFilterSearch()) {
                        StringBuilder recvIds = new StringBuilder();
                        if (chatBuddies.size() > 0) {
                            for (int i = 0; i < chatBuddies.size(); i++) {
                                recvIds.append(i == chatBuddies.size() ? chatBuddies.get(i).getUserId() : chatBuddies.get(i).getUserId() + "|");
                            }
                        }
                        if (!(BuddyListFragment.this.chatFilterBuddies == null || BuddyListFragment.this.chatFilterBuddies.size() <= 0 || BuddyListFragment.this.chatFilterBuddies == null)) {
                            BuddyListFragment.this.chatFilterBuddies.clear();
                        }
                        BuddyListFragment.this.chatFilterBuddies.addAll(chatBuddies);
                        BuddyListFragment.this.sendFilterRequest("chat", recvIds.toString());
                        return;
                    }
                    ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(11);
                    chatEvent.data1 = chatBuddies;
                    EventBus.getDefault().post(chatEvent);
                }
            }));
        }
        if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
            selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb057), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    ArrayList<BuddyVO> chatBuddies = new ArrayList<>();
                    Iterator<BuddyVO> it = group.getBuddyList().iterator();
                    while (it.hasNext()) {
                        chatBuddies.add(it.next());
                    }
                    if (BuddyListFragment.this.loginUser.isRuleComp60CWallFilterSearch()) {
                        StringBuilder recvIds = new StringBuilder();
                        if (chatBuddies.size() > 0) {
                            for (int i = 0; i < chatBuddies.size(); i++) {
                                recvIds.append(i == chatBuddies.size() ? chatBuddies.get(i).getUserId() : chatBuddies.get(i).getUserId() + "|");
                            }
                        }
                        if (!(BuddyListFragment.this.chatFilterBuddies == null || BuddyListFragment.this.chatFilterBuddies.size() <= 0 || BuddyListFragment.this.chatFilterBuddies == null)) {
                            BuddyListFragment.this.chatFilterBuddies.clear();
                        }
                        BuddyListFragment.this.chatFilterBuddies.addAll(chatBuddies);
                        BuddyListFragment.this.sendFilterRequest("note", recvIds.toString());
                        return;
                    }
                    MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(8);
                    messageEvent.data = chatBuddies;
                    EventBus.getDefault().post(messageEvent);
                }
            }));
        }
        if (selectList.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(), group.getGroupName(), selectList);
        }
    }

    public void showBuddyMenu(final ListEntry node, final BuddyVO buddy) {
        ArrayList<RoundDialog.MenuListItem> selectList = new ArrayList<>();
        selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb036), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                BuddyProfileFragment profileFragment = new BuddyProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putString("USERID", buddy.getUserId());
                profileFragment.setArguments(bundle);
                MainActivity.MessageEvent messageEvent = new MainActivity.MessageEvent(13);
                messageEvent.data = profileFragment;
                EventBus.getDefault().post(messageEvent);
            }
        }));
        selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb165), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen130), (String) null, (String) null, new RoundDialog.DialogCallback() {
                    @Override
                    public void onNegativeClicked() {
                    }

                    @Override
                    public void onPositiveClicked() {
                        ListEntry parent = node.getParent();
                        PresentationTask.Event ev = new PresentationTask.Event(27);
                        int level = parent.getLevel();
                        if (level == 0) {
                            GroupItem groupItem = (GroupItem) parent.getItem();
                            if (BuddyListFragment.this.buddys.getGroupList().indexOf(groupItem.group) >= 0) {
                                groupItem.group.removeBuddy(buddy);
                                parent.getChildren().remove(node);
                                BuddyListFragment.this.adapter.updateNodes(BuddyListFragment.this.nodes);
                            }
                            ev.param1 = Buddys.sharedInstance().makeXmlBuddysChange(buddy, groupItem.group, "D");
                        } else if (level == 2) {
                            SubgroupItem subgroupItem = (SubgroupItem) parent.getItem();
                            if (subgroupItem.subgroup.getParentGroup().getSubgroupList().indexOf(subgroupItem.subgroup) >= 0) {
                                subgroupItem.subgroup.removeSubBuddy(buddy);
                                parent.getChildren().remove(node);
                                BuddyListFragment.this.adapter.updateNodes(BuddyListFragment.this.nodes);
                            }
                            ev.param1 = Buddys.sharedInstance().makeXmlSubBuddysChange(buddy, subgroupItem.subgroup, "D");
                        }
                        ev.param2 = Buddys.sharedInstance().makeBuddyXml();
                        PresentationTask.getInstance().postEvent(ev);
                    }
                }, 1, true);
            }
        }));
        if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat()) {
            selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb037), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    ArrayList<BuddyVO> chatBuddies = new ArrayList<>();
                    chatBuddies.add(buddy);
                    if (BuddyListFragment.this.loginUser.isRuleComp60CWallFilterSearch()) {
                        StringBuilder recvIds = new StringBuilder();
                        if (chatBuddies.size() > 0) {
                            for (int i = 0; i < chatBuddies.size(); i++) {
                                recvIds.append(i == chatBuddies.size() ? chatBuddies.get(i).getUserId() : chatBuddies.get(i).getUserId() + "|");
                            }
                        }
                        if (!(BuddyListFragment.this.chatFilterBuddies == null || BuddyListFragment.this.chatFilterBuddies.size() <= 0 || BuddyListFragment.this.chatFilterBuddies == null)) {
                            BuddyListFragment.this.chatFilterBuddies.clear();
                        }
                        BuddyListFragment.this.chatFilterBuddies.addAll(chatBuddies);
                        BuddyListFragment.this.sendFilterRequest("chat", recvIds.toString());
                        return;
                    }
                    ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(11);
                    chatEvent.data1 = chatBuddies;
                    EventBus.getDefault().post(chatEvent);
                }
            }));
        }
        if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
            selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb057), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    ArrayList<BuddyVO> chatBuddies = new ArrayList<>();
                    chatBuddies.add(buddy);
                    if (BuddyListFragment.this.loginUser.isRuleComp60CWallFilterSearch()) {
                        StringBuilder recvIds = new StringBuilder();
                        if (chatBuddies.size() > 0) {
                            for (int i = 0; i < chatBuddies.size(); i++) {
                                recvIds.append(i == chatBuddies.size() ? chatBuddies.get(i).getUserId() : chatBuddies.get(i).getUserId() + "|");
                            }
                        }
                        if (!(BuddyListFragment.this.chatFilterBuddies == null || BuddyListFragment.this.chatFilterBuddies.size() <= 0 || BuddyListFragment.this.chatFilterBuddies == null)) {
                            BuddyListFragment.this.chatFilterBuddies.clear();
                        }
                        BuddyListFragment.this.chatFilterBuddies.addAll(chatBuddies);
                        BuddyListFragment.this.sendFilterRequest("note", recvIds.toString());
                        return;
                    }
                    MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(8);
                    messageEvent.data = chatBuddies;
                    EventBus.getDefault().post(messageEvent);
                }
            }));
        }
        if (!LoginUserVO.sharedInstance().isRuleFuncMobile11()) {
            selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb040), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    String userTelMobile = buddy.getUserTelMobile();
                    if (userTelMobile != null && userTelMobile.length() > 0) {
                        CmmAndUtil.doActionSendSMS(BuddyListFragment.this.getContext(), userTelMobile);
                    } else {
                        RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen231), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                    }
                }
            }));
        }
        selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb039), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                String userTelMobile = buddy.getUserTelMobile();
                if (userTelMobile != null && userTelMobile.length() > 0) {
                    CmmAndUtil.doActionCallByTelNo(BuddyListFragment.this.getContext(), userTelMobile);
                } else {
                    RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen231), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                }
            }
        }));
        if (selectList.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(), buddy.getUserName(), selectList);
        }
    }

    public void showSubgroupMenu(final ListEntry node, final SubgroupVO subgroup) {
        ArrayList<RoundDialog.MenuListItem> selectList = new ArrayList<>();
        selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb215), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                RoundDialog.showInputDialog(BuddyListFragment.this.getContext(), BuddyListFragment.this.getString(R.string.lb215), subgroup.getSubgroupName(), BuddyListFragment.this.getString(R.string.sen010), new RoundDialog.InputDialogCallback() {
                    @Override
                    public void onNegativeClicked() {
                    }

                    @Override
                    public void onPositiveClicked(Dialog dialog, CharSequence input) {
                        if (CmmStringUtil.checkXmlReservedKeyword(input.toString())) {
                            RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen300), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        } else if ("".equals(CmmStringUtil.nullCheck(input.toString().trim(), ""))) {
                            RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen308), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        } else {
                            BuddyEvent buddyEvent = new BuddyEvent(23);
                            buddyEvent.obj = input.toString();
                            buddyEvent.obj2 = subgroup;
                            EventBus.getDefault().post(buddyEvent);
                        }
                    }
                }, 1, true);
            }
        }));
        selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb052), new SubgroupMenuCallback(this, node, subgroup)));
        if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat()) {
            selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb037), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    ArrayList<BuddyVO> chatBuddies = new ArrayList<>();
                    Iterator<BuddyVO> it = subgroup.getSubgroupBuddyList().iterator();
                    while (it.hasNext()) {
                        chatBuddies.add(it.next());
                    }
                    if (BuddyListFragment.this.loginUser.isRuleComp60CWallFilterSearch()) {
                        StringBuilder recvIds = new StringBuilder();
                        if (chatBuddies.size() > 0) {
                            for (int i = 0; i < chatBuddies.size(); i++) {
                                recvIds.append(i == chatBuddies.size() ? chatBuddies.get(i).getUserId() : chatBuddies.get(i).getUserId() + "|");
                            }
                        }
                        if (!(BuddyListFragment.this.chatFilterBuddies == null || BuddyListFragment.this.chatFilterBuddies.size() <= 0 || BuddyListFragment.this.chatFilterBuddies == null)) {
                            BuddyListFragment.this.chatFilterBuddies.clear();
                        }
                        BuddyListFragment.this.chatFilterBuddies.addAll(chatBuddies);
                        BuddyListFragment.this.sendFilterRequest("chat", recvIds.toString());
                        return;
                    }
                    ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(11);
                    chatEvent.data1 = chatBuddies;
                    EventBus.getDefault().post(chatEvent);
                }
            }));
        }
        if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
            selectList.add(new RoundDialog.MenuListItem(getString(R.string.lb057), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    ArrayList<BuddyVO> chatBuddies = new ArrayList<>();
                    Iterator<BuddyVO> it = subgroup.getSubgroupBuddyList().iterator();
                    while (it.hasNext()) {
                        chatBuddies.add(it.next());
                    }
                    if (BuddyListFragment.this.loginUser.isRuleComp60CWallFilterSearch()) {
                        StringBuilder recvIds = new StringBuilder();
                        if (chatBuddies.size() > 0) {
                            for (int i = 0; i < chatBuddies.size(); i++) {
                                recvIds.append(i == chatBuddies.size() ? chatBuddies.get(i).getUserId() : chatBuddies.get(i).getUserId() + "|");
                            }
                        }
                        if (!(BuddyListFragment.this.chatFilterBuddies == null || BuddyListFragment.this.chatFilterBuddies.size() <= 0 || BuddyListFragment.this.chatFilterBuddies == null)) {
                            BuddyListFragment.this.chatFilterBuddies.clear();
                        }
                        BuddyListFragment.this.chatFilterBuddies.addAll(chatBuddies);
                        BuddyListFragment.this.sendFilterRequest("note", recvIds.toString());
                        return;
                    }
                    MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(8);
                    messageEvent.data = chatBuddies;
                    EventBus.getDefault().post(messageEvent);
                }
            }));
        }
        if (selectList.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(), subgroup.getSubgroupName(), selectList);
        }
    }

    @Override
    public void onTabScrolled() {
    }

    @Override
    public void onMenuClicked2() {
        ArrayList<RoundDialog.MenuListItem> selectList2 = new ArrayList<>();
        selectList2.add(new RoundDialog.MenuListItem(getString(R.string.lb125), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                EventBus.getDefault().post(new BuddyEvent(12));
            }
        }));
        if (Servers.sharedInstance().isUCWORKSCloud || Config.sharedInstance().enableUseAllOption) {
            selectList2.add(new RoundDialog.MenuListItem(getString(R.string.lb055), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    EventBus.getDefault().post(new MainTabFragment.MainEvent(5));
                }
            }));
            selectList2.add(new RoundDialog.MenuListItem(getString(R.string.lb211), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    EventBus.getDefault().post(new MainTabFragment.MainEvent(6));
                }
            }));
        }
        selectList2.add(new RoundDialog.MenuListItem(getString(R.string.lb165), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {
                if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
                    BuddyListFragment.this.confirmDeleteSelected();
                } else {
                    BuddyListFragment.this.setViewMode(1);
                }
            }
        }));
        if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat()) {
            selectList2.add(new RoundDialog.MenuListItem(getString(R.string.lb037), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
                        ArrayList<BuddyVO> checkedBuddies = BuddyListFragment.this.collectCheckedBuddies();
                        if (checkedBuddies.size() == 0) {
                            RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen064), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            return;
                        }
                        ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(11);
                        chatEvent.data1 = checkedBuddies;
                        EventBus.getDefault().post(chatEvent);
                        return;
                    }
                    BuddyPickerFragment addUserFragment = new BuddyPickerFragment();
                    addUserFragment.pickMode = 1;
                    addUserFragment.setCallback(new BuddyPickerFragment.SelectionCallback() {
                        @Override
                        public void onBuddiesSelected(ArrayList<BuddyVO> buddyList) {
                            Iterator<BuddyVO> it = buddyList.iterator();
                            boolean ret = false;
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                } else if (BuddyUtil.getCanChat(LoginUserVO.sharedInstance(), it.next())) {
                                    ret = true;
                                    break;
                                }
                            }
                            if (!ret) {
                                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen052), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                                return;
                            }
                            ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(11);
                            chatEvent.data1 = buddyList;
                            EventBus.getDefault().post(chatEvent);
                        }
                    });
                    MainActivity.MessageEvent messageEvent = new MainActivity.MessageEvent(13);
                    messageEvent.data = addUserFragment;
                    EventBus.getDefault().post(messageEvent);
                }
            }));
        }
        if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()) {
            selectList2.add(new RoundDialog.MenuListItem(getString(R.string.lb057), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
                        ArrayList<BuddyVO> checkedBuddies = BuddyListFragment.this.collectCheckedBuddies();
                        if (checkedBuddies.size() == 0) {
                            RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen064), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            return;
                        }
                        MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(8);
                        messageEvent.data = checkedBuddies;
                        EventBus.getDefault().post(messageEvent);
                        return;
                    }
                    BuddyPickerFragment addUserFragment = new BuddyPickerFragment();
                    addUserFragment.pickMode = 3;
                    addUserFragment.setCallback(new BuddyPickerFragment.SelectionCallback() {
                        @Override
                        public void onBuddiesSelected(ArrayList<BuddyVO> buddyList) {
                            MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(8);
                            messageEvent.data = buddyList;
                            EventBus.getDefault().post(messageEvent);
                        }
                    });
                    MainActivity.MessageEvent messageEvent2 = new MainActivity.MessageEvent(13);
                    messageEvent2.data = addUserFragment;
                    EventBus.getDefault().post(messageEvent2);
                }
            }));
        }
        if (!LoginUserVO.sharedInstance().getRuleUser110Logout()) {
            selectList2.add(new RoundDialog.MenuListItem(getString(R.string.lb046), new RoundDialog.MenuListDialogCallback() {
                @Override
                public void onMenuClicked() {
                    RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen126), (String) null, (String) null, new RoundDialog.DialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked() {
                            PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
                        }
                    }, 1, true);
                }
            }));
        }
        if (selectList2.size() > 0) {
            RoundDialog.showMenuListDialog(getContext(), getString(R.string.tap02), selectList2, 2);
        }
    }

    public void confirmDeleteSelected() {
        if (collectCheckedBuddies().size() == 0) {
            RoundDialog.showDialog(getContext(), (String) null, getString(R.string.sen064), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
            return;
        }
        RoundDialog.showDialog(getContext(), (String) null, getString(R.string.sen130), (String) null, (String) null, new RoundDialog.DialogCallback() {
            @Override
            public void onPositiveClicked() {
                ArrayList<GroupVO> groupList = new ArrayList<>(Buddys.sharedInstance().getGroupList());
                ArrayList<GroupVO> delGroupList = new ArrayList<>();
                ArrayList<SubgroupVO> delSubgroupList = new ArrayList<>();
                ArrayList<BuddyChageData> delBuddyList = new ArrayList<>();
                ArrayList<BuddyChageData> delSubgroupBuddyList = new ArrayList<>();
                ArrayList<ListEntry> subNode = new ArrayList<>();
                ArrayList<ListEntry> subBuddyNode = new ArrayList<>();
                for (int i = 0; i < groupList.size(); i++) {
                    GroupVO group = groupList.get(i);
                    ListEntry node = BuddyListFragment.this.nodes.get(i);
                    GroupItem item = (GroupItem) node.getItem();
                    if (item.isSelected()) {
                        delGroupList.add(item.group);
                        BuddyListFragment.this.buddys.getGroupList().remove(item.group);
                    } else {
                        subNode.clear();
                        subNode.addAll(node.getChildren());
                        for (int j = 0; j < subNode.size(); j++) {
                            int level = subNode.get(j).getLevel();
                            if (level == 1) {
                                BuddyItem item2 = (BuddyItem) subNode.get(j).getItem();
                                if (item2.isSelected()) {
                                    delBuddyList.add(new BuddyChageData(group, item2.buddy));
                                    group.getBuddyList().remove(item2.buddy);
                                }
                            } else if (level == 2) {
                                SubgroupItem subgroupItem = (SubgroupItem) subNode.get(j).getItem();
                                if (subgroupItem.isSelected()) {
                                    delSubgroupList.add(subgroupItem.subgroup);
                                    subgroupItem.subgroup.getParentGroup().getSubgroupList().remove(subgroupItem.subgroup);
                                }
                                subBuddyNode.clear();
                                subBuddyNode.addAll(subNode.get(j).getChildren());
                                for (int j2 = 0; j2 < subBuddyNode.size(); j2++) {
                                    BuddyItem item3 = (BuddyItem) subBuddyNode.get(j2).getItem();
                                    if (item3.isSelected()) {
                                        delSubgroupBuddyList.add(new BuddyChageData(subgroupItem.subgroup, item3.buddy));
                                        subgroupItem.subgroup.getSubgroupBuddyList().remove(item3.buddy);
                                    }
                                }
                            }
                        }
                    }
                }
                BuddyListFragment.this.adapter.updateNodes(BuddyListFragment.this.nodes);
                if (delBuddyList.size() > 0) {
                    Iterator<BuddyChageData> it = delBuddyList.iterator();
                    while (it.hasNext()) {
                        BuddyChageData data = it.next();
                        PresentationTask.Event ev = new PresentationTask.Event(27);
                        ev.param1 = Buddys.sharedInstance().makeXmlBuddysChange(data.buddyVO, data.groupVO, "D");
                        ev.param2 = Buddys.sharedInstance().makeBuddyXml();
                        PresentationTask.getInstance().postEvent(ev);
                    }
                }
                if (delGroupList.size() > 0) {
                    PresentationTask.Event ev2 = new PresentationTask.Event(27);
                    ev2.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(delGroupList, "D");
                    ev2.param2 = Buddys.sharedInstance().makeBuddyXml();
                    PresentationTask.getInstance().postEvent(ev2);
                }
                if (delSubgroupList.size() > 0) {
                    PresentationTask.Event ev3 = new PresentationTask.Event(27);
                    ev3.param1 = Buddys.sharedInstance().makeXmlBuddySubgroupChanage(delSubgroupList, "D");
                    ev3.param2 = Buddys.sharedInstance().makeBuddyXml();
                    PresentationTask.getInstance().postEvent(ev3);
                }
                if (delSubgroupBuddyList.size() > 0) {
                    Iterator<BuddyChageData> it2 = delSubgroupBuddyList.iterator();
                    while (it2.hasNext()) {
                        BuddyChageData data2 = it2.next();
                        PresentationTask.Event request = new PresentationTask.Event(27);
                        request.param1 = Buddys.sharedInstance().makeXmlSubBuddysChange(data2.buddyVO, data2.subgroupVO, "D");
                        request.param2 = Buddys.sharedInstance().makeBuddyXml();
                        PresentationTask.getInstance().postEvent(request);
                    }
                }
                BuddyListFragment.this.rebuildTree();
                BuddyListFragment.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onNegativeClicked() {
            }
        }, 1, true);
    }

    public static class BuddyEvent {
        public ArrayList<BuddyVO> buddyList;
        public Object extraObject;
        public int flag;
        public String key;
        public Object obj;
        public Object obj2;
        public String text;
        public int type;
        public String value;

        public BuddyEvent(int type2) {
            this.type = type2;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_buddylist, container, false);
        this.addGroupFab = (FloatingActionButton) view.findViewById(R.id.btnFloatAddGroup);
        this.addGroupFab.setOnClickListener(this.addGroupClickListener);
        this.buddyOptionFab = (FloatingActionButton) view.findViewById(R.id.btnFloatBuddyOption);
        this.buddyOptionFab.setOnClickListener(this.buddyOptionClickListener);
        if (Servers.sharedInstance().isVelrolix) {
            this.addGroupFab.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
            this.buddyOptionFab.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }
        this.toolLayout = (RelativeLayout) view.findViewById(R.id.toolLayout);
        this.okButton = (Button) view.findViewById(R.id.button_ok);
        this.cancelButton = (Button) view.findViewById(R.id.button_cancel);
        this.emptyView = (TextView) view.findViewById(R.id.noitem);
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        this.swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        this.buddys = Buddys.sharedInstance();
        this.loginUser = LoginUserVO.sharedInstance();
        this.nodes = new ArrayList();
        if (!(this.buddys == null || this.buddys.getGroupList() == null)) {
            ArrayList<GroupVO> groupList = this.buddys.getGroupList();
            if (groupList.size() > 0) {
                for (GroupVO groupVO : groupList) {
                    GroupItem groupItem = new GroupItem(groupVO);
                    groupItem.setListener(this.groupCheckListener);
                    ListEntry groupNode = new ListEntry(groupItem, 0);
                    this.nodes.add(groupNode);
                    for (BuddyVO buddyVO : groupVO.getBuddyList()) {
                        BuddyItem buddyItem = new BuddyItem(buddyVO);
                        groupNode.addChild(new ListEntry(buddyItem, 1), 1);
                    }
                    for (SubgroupVO subgroupVO : groupVO.getSubgroupList()) {
                        SubgroupItem subgroupItem = new SubgroupItem(subgroupVO);
                        subgroupItem.setListener(this.subgroupCheckListener);
                        ListEntry subgroupNode = new ListEntry(subgroupItem, 2);
                        groupNode.addChild(subgroupNode, 2);
                        Iterator<BuddyVO> it2 = subgroupVO.getSubgroupBuddyList().iterator();
                        while (it2.hasNext()) {
                            BuddyItem buddyItem2 = new BuddyItem(it2.next());
                            subgroupNode.addChild(new ListEntry(buddyItem2, 1), 1);
                        }
                    }
                }
            } else {
                this.emptyView.setVisibility(0);
            }
            int expandBuddyOption = Config.sharedInstance().expandBuddyOption;
            if (expandBuddyOption != 0) {
                if (expandBuddyOption == 1) {
                    for (int i = 0; i < groupList.size(); i++) {
                        this.nodes.get(i).expand();
                    }
                }
            } else if (this.nodes.size() > 0) {
                this.nodes.get(0).expand();
            }
        } else {
            this.emptyView.setVisibility(0);
        }
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
        this.adapter = new TreeAdapter(this.nodes, Arrays.asList(new ListItemAdapter[]{new BuddyPersonAdapter(), new GroupAdapter(), new SubgroupAdapter()}));
        this.adapter.setNodeListener(this.treeClickListener);
        this.recyclerView.setAdapter(this.adapter);
        this.swipeRefresh.setDistanceToTriggerSync(10);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PresentationTask.getInstance().postEvent(new PresentationTask.Event(44));
            }
        });
        this.okButton.setOnClickListener(this.okClickListener);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuddyListFragment.this.setViewMode(0);
            }
        });
        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
            enableCheckMode();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BuddyEvent event) {
        switch (event.type) {
            case 1:
                if (event.obj != null && event.flag == 0) {
                    ArrayList<BuddyVO> buddyList = (ArrayList) event.obj;
                    ArrayList<BuddyVO> sendBuddyList = new ArrayList<>();
                    Iterator<BuddyVO> it = buddyList.iterator();
                    while (it.hasNext()) {
                        BuddyVO sourceBuddy = it.next();
                        BuddyVO buddy = this.buddys.findBuddy(sourceBuddy.getUserId());
                        if (buddy != null) {
                            buddy.updateBuddyVO(sourceBuddy);
                            sendBuddyList.add(buddy);
                            if (buddy == LoginUserVO.sharedInstance().getBuddyVo()) {
                                EventBus.getDefault().post(new MainTabFragment.MainEvent(8));
                            }
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                    OrganizationFragment.TreeEvent treeEvent = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.BUDDY_UPDATE);
                    treeEvent.list = sendBuddyList;
                    EventBus.getDefault().post(treeEvent);
                    EventBus.getDefault().post(new ChatListFragment.ChatEvent(5));
                    EventBus.getDefault().post(new BuddyProfileFragment.ProfileEvent(8));
                    EventBus.getDefault().post(new MainTabFragment.MainEvent(9));
                    EventBus.getDefault().post(new MoreFragment.BusEvent(21));
                    if (LoginUserVO.sharedInstance().getRuleComp20DisplayLangEnable()) {
                        int type = ((Integer) event.obj2).intValue();
                        if (type != 47 || event.extraObject == null) {
                            return;
                        }
                        ChatVO chatVO = (ChatVO) event.extraObject;
                        BuddyVO buddy2 = Buddys.sharedInstance().getBuddy(chatVO.getChatSayId());
                        if (buddy2 != null && buddy2.getUserName() != null) {
                            chatVO.setChatSayName(buddy2.getUserName());
                        }
                        ChatListFragment.ChatEvent chatEvent = new ChatListFragment.ChatEvent(47);
                        chatEvent.data1 = chatVO;
                        EventBus.getDefault().post(chatEvent);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 2:
                if (event.obj != null) {
                    ArrayList<BuddyVO> buddyList2 = (ArrayList) event.obj;
                    ArrayList<BuddyVO> targetBuddyList = (ArrayList) event.obj2;
                    if (targetBuddyList != null && targetBuddyList.size() > 0) {
                        int size = targetBuddyList.size();
                        Iterator<BuddyVO> it2 = targetBuddyList.iterator();
                        while (it2.hasNext()) {
                            BuddyVO target = it2.next();
                            BuddyVO temp2 = this.buddys.getBuddy(target.getUserId());
                            if (temp2 != null) {
                                temp2.updateBuddyVO(target);
                            }
                        }
                    }
                    ChatListFragment.ChatEvent chatEvent2 = new ChatListFragment.ChatEvent(11);
                    chatEvent2.data1 = buddyList2;
                    EventBus.getDefault().post(chatEvent2);
                    return;
                }
                return;
            case 4:
                if (event.obj != null) {
                    final ArrayList<BuddyVO> buddyList3 = (ArrayList) event.obj;
                    buddyList3.remove(LoginUserVO.sharedInstance().getBuddyVo());
                    if (buddyList3.size() == 0) {
                        RoundDialog.showDialog(getContext(), (String) null, getString(R.string.sen064), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        return;
                    }
                    ArrayList<String> nameList = this.buddys.getGroupNameList();
                    nameList.add(getString(R.string.lb205));
                    RoundDialog.showSingleChoiceDialog(getContext(), getString(R.string.lb025), nameList, new RoundDialog.SingleChoiceDialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked(Integer index, CharSequence text) {
                            if (index.intValue() < BuddyListFragment.this.buddys.getGroupList().size()) {
                                GroupVO groupVO = BuddyListFragment.this.buddys.getGroupByName(text.toString());
                                if (groupVO != null) {
                                    int count = groupVO.getBuddyList().size() + buddyList3.size();
                                    if (BuddyListFragment.this.checkBuddyLimit(count)) {
                                        BuddyEvent buddyEvent = new BuddyEvent(6);
                                        buddyEvent.obj = groupVO;
                                        buddyEvent.buddyList = buddyList3;
                                        EventBus.getDefault().post(buddyEvent);
                                    }
                                }
                            } else if (BuddyListFragment.this.checkBuddyLimit(buddyList3.size())) {
                                BuddyEvent buddyEvent2 = new BuddyEvent(5);
                                buddyEvent2.obj = buddyList3;
                                EventBus.getDefault().post(buddyEvent2);
                            }
                        }
                    }, 1, true);
                    return;
                }
                return;
            case 5:
                if (event.obj != null) {
                    final ArrayList<BuddyVO> buddyList4 = (ArrayList) event.obj;
                    RoundDialog.showInputDialog(getContext(), getString(R.string.lb205), getString(R.string.sen010), new RoundDialog.InputDialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked(Dialog dialog, CharSequence text) {
                            String TAG = BuddyListFragment.TAG;
                            String temp = text.toString().trim();
                            if (temp.isEmpty()) {
                                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen308), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            } else if (CmmStringUtil.checkXmlReservedKeyword(temp)) {
                                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen300), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            } else if (BuddyListFragment.this.buddys.getGroupByName(temp) != null) {
                                RoundDialog.showDialog(BuddyListFragment.this.getContext(), (String) null, BuddyListFragment.this.getString(R.string.sen169), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            } else {
                                if (!Config.sharedInstance().enableChatUnicodeEmoji) {
                                    temp = EmojiUtil.removeEmoji(temp);
                                }
                                GroupVO groupVO = new GroupVO();
                                groupVO.setGroupName(temp);
                                BuddyListFragment.this.buddys.addGroup(groupVO);
                                ListEntry<Object> node = new ListEntry<>(new GroupItem(groupVO), 0);
                                BuddyListFragment.this.nodes.add(node);
                                BuddyListFragment.this.adapter.updateNodes(BuddyListFragment.this.nodes);
                                PresentationTask.Event ev = new PresentationTask.Event(27);
                                ev.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(groupVO, "I");
                                ev.param2 = Buddys.sharedInstance().makeBuddyXml();
                                PresentationTask.getInstance().postEvent(ev);
                                BuddyEvent buddyEvent = new BuddyEvent(6);
                                buddyEvent.obj = groupVO;
                                buddyEvent.buddyList = buddyList4;
                                EventBus.getDefault().post(buddyEvent);
                            }
                        }
                    }, 1, true);
                    return;
                }
                return;
            case 6:
                if (!(event.obj == null || event.buddyList == null)) {
                    GroupVO group = (GroupVO) event.obj;
                    ArrayList<BuddyVO> buddyList5 = event.buddyList;
                    if (buddyList5.size() == 1 && group.getBuddyList().indexOf(buddyList5.get(0)) >= 0) {
                        RoundDialog.showDialog(getContext(), (String) null, String.format(getString(R.string.sen178), new Object[]{group.getGroupName()}), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        return;
                    }
                    group.addBuddysWithResult(buddyList5);
                    if (buddyList5.size() > 0) {
                        int index = this.buddys.getGroupList().indexOf(group);
                        if (index < 0) {
                            return;
                        }
                        ListEntry<GroupItem> groupNode = this.nodes.get(index);
                        Iterator<BuddyVO> it3 = buddyList5.iterator();
                        while (it3.hasNext()) {
                            groupNode.addChild(new ListEntry<>(new BuddyItem(it3.next())));
                        }
                        this.adapter.updateNodes(this.nodes);
                        PresentationTask.Event ev2 = new PresentationTask.Event(27);
                        ev2.param1 = Buddys.sharedInstance().makeXmlBuddysChange(buddyList5, group, "I");
                        ev2.param2 = Buddys.sharedInstance().makeBuddyXml();
                        PresentationTask.getInstance().postEvent(ev2);
                        if (event.obj2 != null) {
                            BuddyProfileFragment.ProfileEvent profileEvent = new BuddyProfileFragment.ProfileEvent(5);
                            profileEvent.payload = group.getGroupName();
                            profileEvent.mode = 1;
                            EventBus.getDefault().post(profileEvent);
                        } else {
                            RoundDialog.showDialog(getContext(), (String) null, String.format(getString(R.string.sen177), new Object[]{group.getGroupName()}), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            ArrayList<GroupVO> groupList = new BuddyFacade().parseFromXML(Buddys.sharedInstance().makeBuddyXml());
                            BuddyEvent buddyEvent = new BuddyEvent(15);
                            buddyEvent.flag = 1;
                            buddyEvent.obj = groupList;
                            EventBus.getDefault().post(buddyEvent);
                        }
                    }
                }
                setViewMode(0);
                this.emptyView.setVisibility(4);
                return;
            case 7:
                if (event.obj != null) {
                    String userId = (String) event.obj;
                    BuddyVO buddyVO = this.buddys.getBuddy(userId);
                    ArrayList<BuddyVO> list = new ArrayList<>();
                    PresentationTask.Event ev3 = new PresentationTask.Event(32);
                    list.add(buddyVO);
                    ev3.param1 = list;
                    PresentationTask.getInstance().postEvent(ev3);
                    return;
                }
                return;
            case 8:
                if (event.obj != null && event.obj2 != null) {
                    String userId2 = (String) event.obj;
                    String aliasName = (String) event.obj2;
                    BuddyVO buddyVO2 = this.buddys.getBuddy(userId2);
                    if (buddyVO2 != null) {
                        buddyVO2.setUserAliasName(aliasName);
                        ArrayList<BuddyVO> list2 = new ArrayList<>();
                        OrganizationFragment.TreeEvent treeEvent2 = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.BUDDY_UPDATE);
                        list2.add(buddyVO2);
                        treeEvent2.list = list2;
                        EventBus.getDefault().post(treeEvent2);
                        if (buddyVO2.getUserId().equals(LoginUserVO.sharedInstance().getUserId())) {
                            EventBus.getDefault().post(new MainTabFragment.MainEvent(7));
                            EventBus.getDefault().post(new MoreFragment.BusEvent(20));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 9:
                try {
                    if (event.obj != null) {
                        if (new BuddyFacade().changeGroupAndBuddyFromXml((String) event.obj)) {
                            Iterator<GroupVO> it4 = this.buddys.getGroupList().iterator();
                            while (it4.hasNext()) {
                                it4.next().updateBuddyCount();
                            }
                            rebuildTree();
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 10:
                if (event.obj != null) {
                    String[] userList = (String[]) event.obj;
                    BuddyFacade facade = new BuddyFacade();
                    ArrayList<BuddyVO> changeList = new ArrayList<>();
                    for (String user : userList) {
                        BuddyVO buddyVO3 = facade.updateBuddyState(CmmStringUtil.parseData(user, "\u0007"));
                        if (buddyVO3 != null) {
                            changeList.add(buddyVO3);
                            if (buddyVO3.getUserId().equals(LoginUserVO.sharedInstance().getUserId()) && buddyVO3.getUserState() != 0) {
                                EventBus.getDefault().post(new MainTabFragment.MainEvent(8));
                                EventBus.getDefault().post(new MoreFragment.BusEvent(22));
                            }
                        }
                    }
                    if (changeList.size() > 0) {
                        Iterator<GroupVO> it5 = Buddys.sharedInstance().getGroupList().iterator();
                        while (it5.hasNext()) {
                            it5.next().updateBuddyCount();
                        }
                        this.adapter.notifyDataSetChanged();
                        OrganizationFragment.TreeEvent treeEvent3 = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.BUDDY_UPDATE);
                        treeEvent3.list = changeList;
                        EventBus.getDefault().post(treeEvent3);
                        ChatRoomFragment.ChatRoomEvent chatRoomEvent = new ChatRoomFragment.ChatRoomEvent(2);
                        chatRoomEvent.data = changeList;
                        EventBus.getDefault().post(chatRoomEvent);
                        return;
                    }
                    return;
                }
                return;
            case 11:
            case 31:
                this.adapter.notifyDataSetChanged();
                return;
            case 12:
                String[] viewOptions = Config.sharedInstance().buddyViewOption;
                Integer[] initValue = new Integer[viewOptions.length];
                if (Config.sharedInstance().disableBuddyViewTitle) {
                    for (int i = 0; i < viewOptions.length; i++) {
                        initValue[i] = Integer.valueOf(Integer.parseInt(viewOptions[i]) - 1);
                    }
                } else {
                    for (int i2 = 0; i2 < viewOptions.length; i2++) {
                        initValue[i2] = Integer.valueOf(Integer.parseInt(viewOptions[i2]));
                    }
                }
                if (Servers.sharedInstance().isHallym) {
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), Integer.valueOf(R.array.buddyviewhallym), initValue, new RoundDialog.MultiChoiceDialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked(Integer[] selectedIndices, CharSequence[] info) {
                            if (Config.sharedInstance().disableBuddyViewTitle) {
                                Config.sharedInstance().setBuddyViewOptionWithoutTitle(BuddyListFragment.this.getContext(), selectedIndices);
                            } else {
                                Config.sharedInstance().setBuddyViewOption(BuddyListFragment.this.getContext(), selectedIndices);
                            }
                            EventBus.getDefault().post(new BuddyEvent(11));
                            EventBus.getDefault().post(new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.UPDATE_TREE));
                        }
                    }, 1, true);
                    return;
                } else if (Servers.sharedInstance().isWTC || Servers.sharedInstance().isKITA || Servers.sharedInstance().isCOEX) {
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), Integer.valueOf(R.array.buddyViewKita), initValue, new RoundDialog.MultiChoiceDialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked(Integer[] selectedIndices, CharSequence[] info) {
                            if (Config.sharedInstance().disableBuddyViewTitle) {
                                Config.sharedInstance().setBuddyViewOptionWithoutTitle(BuddyListFragment.this.getContext(), selectedIndices);
                            } else {
                                Config.sharedInstance().setBuddyViewOption(BuddyListFragment.this.getContext(), selectedIndices);
                            }
                            EventBus.getDefault().post(new BuddyEvent(11));
                            EventBus.getDefault().post(new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.UPDATE_TREE));
                        }
                    }, 1, true);
                    return;
                } else if (Servers.sharedInstance().isVelrolix) {
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), Integer.valueOf(R.array.buddyviewVelrolix), initValue, new RoundDialog.MultiChoiceDialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked(Integer[] selectedIndices, CharSequence[] info) {
                            if (Config.sharedInstance().disableBuddyViewTitle) {
                                Config.sharedInstance().setBuddyViewOptionWithoutTitle(BuddyListFragment.this.getContext(), selectedIndices);
                            } else {
                                Config.sharedInstance().setBuddyViewOption(BuddyListFragment.this.getContext(), selectedIndices);
                            }
                            EventBus.getDefault().post(new BuddyEvent(11));
                            EventBus.getDefault().post(new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.UPDATE_TREE));
                        }
                    }, 1, true);
                    return;
                } else if (Servers.sharedInstance().isSSYENC) {
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), Integer.valueOf(R.array.buddyviewssyenc), initValue, new RoundDialog.MultiChoiceDialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked(Integer[] selectedIndices, CharSequence[] info) {
                            if (Config.sharedInstance().disableBuddyViewTitle) {
                                Config.sharedInstance().setBuddyViewOptionWithoutTitle(BuddyListFragment.this.getContext(), selectedIndices);
                            } else {
                                Config.sharedInstance().setBuddyViewOption(BuddyListFragment.this.getContext(), selectedIndices);
                            }
                            EventBus.getDefault().post(new BuddyEvent(11));
                            EventBus.getDefault().post(new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.UPDATE_TREE));
                        }
                    }, 1, true);
                    return;
                } else {
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), Integer.valueOf(R.array.buddyview), initValue, new RoundDialog.MultiChoiceDialogCallback() {
                        @Override
                        public void onNegativeClicked() {
                        }

                        @Override
                        public void onPositiveClicked(Integer[] selectedIndices, CharSequence[] info) {
                            if (Config.sharedInstance().disableBuddyViewTitle) {
                                Config.sharedInstance().setBuddyViewOptionWithoutTitle(BuddyListFragment.this.getContext(), selectedIndices);
                            } else {
                                Config.sharedInstance().setBuddyViewOption(BuddyListFragment.this.getContext(), selectedIndices);
                            }
                            EventBus.getDefault().post(new BuddyEvent(11));
                            EventBus.getDefault().post(new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.UPDATE_TREE));
                        }
                    }, 1, true);
                    return;
                }
            case 13:
                if (event.obj != null) {
                    ArrayList<BuddyVO> buddyList6 = (ArrayList) event.obj;
                    ArrayList<BuddyVO> targetBuddyList2 = (ArrayList) event.obj2;
                    if (targetBuddyList2 != null) {
                        Iterator<BuddyVO> it6 = targetBuddyList2.iterator();
                        while (it6.hasNext()) {
                            BuddyVO target2 = it6.next();
                            BuddyVO temp3 = this.buddys.getBuddy(target2.getUserId());
                            if (temp3 != null) {
                                temp3.updateBuddyVO(target2);
                            }
                        }
                    }
                    if (buddyList6.size() == 0) {
                        RoundDialog.showDialog(getContext(), (String) null, getString(R.string.sen064), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        return;
                    }
                    ComposeMessageFragment messageFragment = new ComposeMessageFragment();
                    messageFragment.sendMode = 0;
                    messageFragment.preselectedBuddies = buddyList6;
                    messageFragment.extras = (HashMap) event.extraObject;
                    MainActivity.MessageEvent messageEvent = new MainActivity.MessageEvent(11);
                    messageEvent.data = messageFragment;
                    EventBus.getDefault().post(messageEvent);
                    return;
                }
                return;
            case 14:
                PresentationTask.getInstance().postEvent(new PresentationTask.Event(44));
                return;
            case 15:
                this.swipeRefresh.setRefreshing(false);
                if (event.flag > 0) {
                    ArrayList<BuddyVO> list3 = new ArrayList<>();
                    if (event.obj != null) {
                        ArrayList<GroupVO> groupList2 = (ArrayList) event.obj;
                        if (event.obj2 != null) {
                            for (BuddyVO sourceBuddy2 : (ArrayList<BuddyVO>) event.obj2) {
                                BuddyVO buddy3 = this.buddys.findBuddy(sourceBuddy2.getUserId());
                                if (buddy3 == null) {
                                    list3.add(sourceBuddy2);
                                    this.buddys.addBuddyAndGroup(sourceBuddy2, null);
                                } else {
                                    buddy3.updateBuddyVO(sourceBuddy2);
                                }
                            }
                        }
                        this.buddys.setGroupList(groupList2);
                        Iterator<GroupVO> it7 = this.buddys.getGroupList().iterator();
                        while (it7.hasNext()) {
                            it7.next().updateBuddyCount();
                        }
                        rebuildTree();
                        EventBus.getDefault().post(new MainTabFragment.MainEvent(9));
                        if (list3.size() > 0) {
                            PresentationTask.Event addEvent = new PresentationTask.Event(38);
                            addEvent.param1 = list3;
                            PresentationTask.getInstance().postEvent(addEvent);
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 16:
                if (event.obj != null) {
                    ArrayList<BuddyVO> sourceList = (ArrayList) event.obj;
                    if (sourceList != null) {
                        Iterator<BuddyVO> it8 = sourceList.iterator();
                        while (it8.hasNext()) {
                            BuddyVO target3 = it8.next();
                            BuddyVO temp5 = this.buddys.getBuddy(target3.getUserId());
                            if (temp5 != null) {
                                temp5.updateBuddyVO(target3);
                            }
                        }
                        if (event.obj2 != null) {
                            ChatListFragment.ChatEvent ev4 = new ChatListFragment.ChatEvent(28);
                            ev4.data1 = event.obj2;
                            EventBus.getDefault().post(ev4);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 17:
                if (event.obj != null) {
                    GroupVO groupVO2 = new GroupVO();
                    groupVO2.setGroupName((String) event.obj);
                    this.buddys.addGroup(groupVO2);
                    ListEntry<Object> node2 = new ListEntry<>(new GroupItem(groupVO2), 0);
                    this.nodes.add(node2);
                    this.adapter.updateNodes(this.nodes);
                    PresentationTask.Event ev5 = new PresentationTask.Event(27);
                    ev5.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(groupVO2, "I");
                    ev5.param2 = Buddys.sharedInstance().makeBuddyXml();
                    PresentationTask.getInstance().postEvent(ev5);
                    BuddyEvent buddyEvent2 = new BuddyEvent(6);
                    buddyEvent2.obj = groupVO2;
                    buddyEvent2.obj2 = event.obj2;
                    buddyEvent2.buddyList = event.buddyList;
                    EventBus.getDefault().post(buddyEvent2);
                    return;
                }
                return;
            case 18:
                if (event.obj != null) {
                    ArrayList<BuddyVO> list4 = (ArrayList) event.obj;
                    if (list4 != null) {
                        Iterator<BuddyVO> it9 = list4.iterator();
                        while (it9.hasNext()) {
                            BuddyVO sourceBuddy3 = it9.next();
                            BuddyVO buddy4 = this.buddys.getBuddy(sourceBuddy3.getUserId());
                            if (buddy4 != null) {
                                buddy4.updateBuddyVO(sourceBuddy3);
                            }
                        }
                        ChatListFragment.ChatEvent chatEvent3 = new ChatListFragment.ChatEvent(30);
                        chatEvent3.data1 = event.obj2;
                        EventBus.getDefault().post(chatEvent3);
                        return;
                    }
                    return;
                }
                return;
            case 19:
                if (event.obj != null && event.obj2 != null) {
                    String groupName = (String) event.obj;
                    GroupVO groupVO3 = (GroupVO) event.obj2;
                    if (this.buddys.getGroupByName(groupName) != null) {
                        RoundDialog.showDialog(getContext(), (String) null, getString(R.string.sen169), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        return;
                    }
                    GroupVO tempGroup = new GroupVO();
                    tempGroup.setGroupName(groupName);
                    this.buddys.addGroup(tempGroup);
                    GroupItem item2 = new GroupItem(tempGroup);
                    item2.setListener(this.groupCheckListener);
                    ListEntry<GroupItem> node3 = new ListEntry<>(item2, 0);
                    this.nodes.add(node3);
                    this.adapter.updateNodes(this.nodes);
                    PresentationTask.Event ev6 = new PresentationTask.Event(27);
                    ev6.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(tempGroup, "I");
                    ev6.param2 = Buddys.sharedInstance().makeBuddyXml();
                    PresentationTask.getInstance().postEvent(ev6);
                    this.emptyView.setVisibility(4);
                    return;
                }
                return;
            case 20:
                if (event.obj != null && event.obj2 != null) {
                    String groupName2 = (String) event.obj;
                    GroupVO tempGroup2 = (GroupVO) event.obj2;
                    if (this.buddys.getGroupByName(groupName2) == null) {
                        String name = groupName2;
                        if (!Config.sharedInstance().enableChatUnicodeEmoji) {
                            name = EmojiUtil.removeEmoji(groupName2);
                        }
                        tempGroup2.setGroupOldName(tempGroup2.getGroupName());
                        tempGroup2.setGroupName(name);
                        this.adapter.notifyDataSetChanged();
                        PresentationTask.Event ev7 = new PresentationTask.Event(27);
                        ev7.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(tempGroup2, "M");
                        ev7.param2 = Buddys.sharedInstance().makeBuddyXml();
                        PresentationTask.getInstance().postEvent(ev7);
                        return;
                    }
                    return;
                }
                return;
            case 21:
                if (!(event.obj == null || event.obj2 == null)) {
                    ListEntry<GroupItem> groupNode2 = (ListEntry) event.obj;
                    GroupVO tempGroup3 = (GroupVO) event.obj2;
                    this.buddys.removeGroup(tempGroup3);
                    this.nodes.remove(groupNode2);
                    this.adapter.updateNodes(this.nodes);
                    if (this.nodes.size() == 0) {
                        this.emptyView.setVisibility(0);
                    }
                    PresentationTask.Event ev8 = new PresentationTask.Event(27);
                    ev8.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(tempGroup3, "D");
                    ev8.param2 = Buddys.sharedInstance().makeBuddyXml();
                    PresentationTask.getInstance().postEvent(ev8);
                    return;
                }
                return;
            case 22:
                if (event.obj != null && event.obj2 != null) {
                    String subgroupName = (String) event.obj;
                    GroupVO group2 = (GroupVO) event.obj2;
                    if (group2.getSubgroupByName(subgroupName) != null) {
                        RoundDialog.showDialog(getContext(), (String) null, getString(R.string.sen169), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        return;
                    }
                    SubgroupVO tempSubGroup = new SubgroupVO(subgroupName, group2);
                    group2.addSubgroup(tempSubGroup);
                    ListEntry<GroupItem> groupNode3 = new ListEntry<>(new GroupItem(group2), 0);
                    SubgroupItem subgroupItem = new SubgroupItem(tempSubGroup);
                    subgroupItem.setListener(this.subgroupCheckListener);
                    groupNode3.addChild(new ListEntry<>(subgroupItem, 2), 2);
                    String xml = Buddys.sharedInstance().makeBuddyXml();
                    ArrayList<GroupVO> groupList3 = new BuddyFacade().parseFromXML(xml);
                    BuddyEvent buddyEvent3 = new BuddyEvent(15);
                    buddyEvent3.flag = 1;
                    buddyEvent3.obj = groupList3;
                    EventBus.getDefault().post(buddyEvent3);
                    this.adapter.updateNodes(this.nodes);
                    PresentationTask.Event ev9 = new PresentationTask.Event(27);
                    ev9.param1 = Buddys.sharedInstance().createSubgroupXmlData(group2, tempSubGroup, "I");
                    ev9.param2 = xml;
                    PresentationTask.getInstance().postEvent(ev9);
                    this.emptyView.setVisibility(4);
                    return;
                }
                return;
            case 23:
                if (event.obj != null && event.obj2 != null) {
                    String subgroupName2 = (String) event.obj;
                    SubgroupVO tempSubGroup2 = (SubgroupVO) event.obj2;
                    if (tempSubGroup2.getParentGroup().getSubgroupByName(subgroupName2) != null) {
                        RoundDialog.showDialog(getContext(), (String) null, getString(R.string.sen169), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        return;
                    }
                    String name2 = subgroupName2;
                    if (!Config.sharedInstance().enableChatUnicodeEmoji) {
                        name2 = EmojiUtil.removeEmoji(subgroupName2);
                    }
                    tempSubGroup2.setSubgroupOldName(tempSubGroup2.getSubgroupName());
                    tempSubGroup2.setSubgroupName(name2);
                    this.adapter.notifyDataSetChanged();
                    PresentationTask.Event ev10 = new PresentationTask.Event(27);
                    ev10.param1 = Buddys.sharedInstance().makeXmlBuddySubgroupChanage(tempSubGroup2, "M");
                    ev10.param2 = Buddys.sharedInstance().makeBuddyXml();
                    PresentationTask.getInstance().postEvent(ev10);
                    return;
                }
                return;
            case 24:
                if (event.obj != null && event.obj2 != null) {
                    ListEntry<SubgroupItem> subgroupNode3 = (ListEntry) event.obj;
                    SubgroupVO tempSubGroup3 = (SubgroupVO) event.obj2;
                    tempSubGroup3.getParentGroup().getSubgroupList().remove(tempSubGroup3);
                    this.adapter.updateNodes(this.nodes);
                    PresentationTask.Event ev11 = new PresentationTask.Event(27);
                    ev11.param1 = Buddys.sharedInstance().makeXmlBuddySubgroupChanage(tempSubGroup3, "D");
                    ev11.param2 = Buddys.sharedInstance().makeBuddyXml();
                    PresentationTask.getInstance().postEvent(ev11);
                    String xml2 = Buddys.sharedInstance().makeBuddyXml();
                    ArrayList<GroupVO> groupList4 = new BuddyFacade().parseFromXML(xml2);
                    BuddyEvent buddyEvent4 = new BuddyEvent(15);
                    buddyEvent4.flag = 1;
                    buddyEvent4.obj = groupList4;
                    EventBus.getDefault().post(buddyEvent4);
                    return;
                }
                return;
            case 25:
                if (event.obj != null) {
                    BuddyVO me = LoginUserVO.sharedInstance().getBuddyVo();
                    this.selectedBuddies = (ArrayList) event.obj;
                    this.selectedBuddies.remove(me);
                    if (this.selectedBuddies.size() == 0) {
                        RoundDialog.showDialog(getContext(), (String) null, getString(R.string.sen064), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        return;
                    } else if (this.buddys == null || this.buddys.getGroupList() == null) {
                        return;
                    } else {
                        if (this.buddys.getGroupList().size() == 0) {
                            BuddyEvent buddyEvent5 = new BuddyEvent(5);
                            buddyEvent5.obj = this.selectedBuddies;
                            EventBus.getDefault().post(buddyEvent5);
                            return;
                        }
                        setViewMode(2);
                        return;
                    }
                } else {
                    return;
                }
            case 26:
                ArrayList<GroupVO> groupList5 = new ArrayList<>();
                ArrayList<SubgroupVO> subgroupList = new ArrayList<>();
                boolean addGroup = false;
                boolean addSubgroup = false;
                if (!(event.obj == null || (groupList5 = (ArrayList) event.obj).size() <= 0)) {
                    addGroup = true;
                }
                if (!(event.obj2 == null || (subgroupList = (ArrayList) event.obj2).size() <= 0)) {
                    addSubgroup = true;
                }
                if (addGroup || addSubgroup) {
                    final ArrayList<BuddyVO> buddyList7 = event.buddyList;
                    if (buddyList7 != null) {
                        buddyList7.remove(LoginUserVO.sharedInstance().getBuddyVo());
                        if (addGroup) {
                            Iterator<GroupVO> it10 = groupList5.iterator();
                            while (it10.hasNext()) {
                                GroupVO group3 = it10.next();
                                BuddyEvent buddyEvent6 = new BuddyEvent(6);
                                buddyEvent6.obj = group3;
                                buddyEvent6.buddyList = buddyList7;
                                EventBus.getDefault().post(buddyEvent6);
                            }
                        }
                        if (addSubgroup) {
                            Iterator<SubgroupVO> it11 = subgroupList.iterator();
                            while (it11.hasNext()) {
                                BuddyEvent buddyEvent7 = new BuddyEvent(27);
                                buddyEvent7.obj = it11.next();
                                buddyEvent7.buddyList = buddyList7;
                                EventBus.getDefault().post(buddyEvent7);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                RoundDialog.showDialog(getContext(), (String) null, getString(R.string.sen114), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                return;
            case 27:
                if (event.obj != null && event.buddyList != null) {
                    SubgroupVO subgroup = (SubgroupVO) event.obj;
                    ArrayList<BuddyVO> buddyList8 = event.buddyList;
                    ArrayList<BuddyVO> sameBuddyList = new ArrayList<>();
                    if (buddyList8.size() == 1 && subgroup.getSubgroupBuddyList().indexOf(buddyList8.get(0)) >= 0) {
                        RoundDialog.showDialog(getContext(), (String) null, String.format(getString(R.string.sen178), new Object[]{subgroup.getSubgroupName()}), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        return;
                    } else if (buddyList8.size() > 0) {
                        SubgroupItem item3 = new SubgroupItem(subgroup);
                        ListEntry<SubgroupItem> subgroupNode4 = new ListEntry<>(item3, 2);
                        Iterator<BuddyVO> it12 = buddyList8.iterator();
                        while (it12.hasNext()) {
                            BuddyVO buddy5 = it12.next();
                            if (item3.subgroup.isAddedSubBuddy(buddy5.getUserId())) {
                                sameBuddyList.add(buddy5);
                            } else {
                                ListEntry<Object> subBuddyNode = new ListEntry<>(new BuddyItem(buddy5));
                                subgroupNode4.addChild(subBuddyNode, 1);
                            }
                        }
                        buddyList8.removeAll(sameBuddyList);
                        if (buddyList8.size() > 0) {
                            if (checkBuddyLimit(item3.subgroup.getSubgroupBuddyList().size() + buddyList8.size())) {
                                item3.subgroup.addBuddiesToSubgroup(buddyList8);
                                String xml3 = Buddys.sharedInstance().makeBuddyXml();
                                ArrayList<GroupVO> groupList6 = new BuddyFacade().parseFromXML(xml3);
                                BuddyEvent buddyEvent8 = new BuddyEvent(15);
                                buddyEvent8.flag = 1;
                                buddyEvent8.obj = groupList6;
                                EventBus.getDefault().post(buddyEvent8);
                                this.adapter.notifyDataSetChanged();
                                this.adapter.updateNodes(this.nodes);
                                PresentationTask.Event ev12 = new PresentationTask.Event(27);
                                ev12.param1 = Buddys.sharedInstance().addBuddyToSubgroup(buddyList8, subgroup, "I");
                                ev12.param2 = Buddys.sharedInstance().makeBuddyXml();
                                PresentationTask.getInstance().postEvent(ev12);
                                if (event.obj2 != null) {
                                    BuddyProfileFragment.ProfileEvent profileEvent2 = new BuddyProfileFragment.ProfileEvent(5);
                                    profileEvent2.payload = subgroup.getSubgroupName();
                                    profileEvent2.mode = 1;
                                    EventBus.getDefault().post(profileEvent2);
                                    setViewMode(0);
                                    this.emptyView.setVisibility(4);
                                    return;
                                }
                                RoundDialog.showDialog(getContext(), (String) null, String.format(getString(R.string.sen177), new Object[]{subgroup.getSubgroupName()}), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                            } else {
                                return;
                            }
                        } else {
                            RoundDialog.showDialog(getContext(), (String) null, getString(R.string.lb312), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                        }
                    } else {
                        RoundDialog.showDialog(getContext(), (String) null, getString(R.string.lb312), (String) null, (String) null, (RoundDialog.DialogCallback) null, 0, true);
                    }
                }
                setViewMode(0);
                this.emptyView.setVisibility(4);
                return;
            case 28:
                if (event.key != null) {
                    final String userId3 = event.value;
                    if (!CmmStringUtil.nullCheck(event.text, "").isEmpty()) {
                        String str = event.key;
                        char c = 65535;
                        int hashCode = str.hashCode();
                        if (hashCode != 3052376) {
                            if (hashCode == 3387378 && str.equals("note")) {
                                c = 1;
                            }
                        } else if (str.equals("chat")) {
                            c = 0;
                        }
                        if (c == 0) {
                            RoundDialog.showDialog(getContext(), (String) null, getString(R.string.NS_CWallFilter_Block_Chat), (String) null, (String) null, new RoundDialog.DialogCallback() {
                                @Override
                                public void onNegativeClicked() {
                                }

                                @Override
                                public void onPositiveClicked() {
                                    if (!CmmStringUtil.nullCheck(userId3, "").isEmpty()) {
                                        ArrayList<BuddyVO> sendBuddyList = BuddyVO.getCWallFilterRecvList(BuddyListFragment.this.chatFilterBuddies, userId3);
                                        if (sendBuddyList.size() > 0) {
                                            ChatListFragment.ChatEvent mainEvent = new ChatListFragment.ChatEvent(11);
                                            mainEvent.data1 = sendBuddyList;
                                            EventBus.getDefault().post(mainEvent);
                                        }
                                    }
                                }
                            }, 1, true);
                            return;
                        } else if (c == 1) {
                            RoundDialog.showDialog(getContext(), (String) null, getString(R.string.NS_CWallFilter_Block_Message), (String) null, (String) null, new RoundDialog.DialogCallback() {
                                @Override
                                public void onNegativeClicked() {
                                }

                                @Override
                                public void onPositiveClicked() {
                                    if (!CmmStringUtil.nullCheck(userId3, "").isEmpty()) {
                                        ArrayList<BuddyVO> sendBuddyList = BuddyVO.getCWallFilterRecvList(BuddyListFragment.this.chatFilterBuddies, userId3);
                                        if (sendBuddyList.size() > 0) {
                                            MessageListFragment.MessageEvent messageEvent = new MessageListFragment.MessageEvent(8);
                                            messageEvent.data = sendBuddyList;
                                            EventBus.getDefault().post(messageEvent);
                                        }
                                    }
                                }
                            }, 1, true);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        String str2 = event.key;
                        char c2 = 65535;
                        int hashCode2 = str2.hashCode();
                        if (hashCode2 != 3052376) {
                            if (hashCode2 == 3387378 && str2.equals("note")) {
                                c2 = 1;
                            }
                        } else if (str2.equals("chat")) {
                            c2 = 0;
                        }
                        if (c2 == 0) {
                            ChatListFragment.ChatEvent chatEvent4 = new ChatListFragment.ChatEvent(11);
                            chatEvent4.data1 = this.chatFilterBuddies;
                            EventBus.getDefault().post(chatEvent4);
                            return;
                        } else if (c2 == 1) {
                            MessageListFragment.MessageEvent filterEvent = new MessageListFragment.MessageEvent(8);
                            filterEvent.data = this.chatFilterBuddies;
                            EventBus.getDefault().post(filterEvent);
                            return;
                        } else {
                            return;
                        }
                    }
                } else {
                    return;
                }
            case 29:
                if (this.toolLayout.getVisibility() == 0) {
                    setViewMode(0);
                    return;
                }
                return;
            case 30:
                refreshGroupCheckStates();
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
