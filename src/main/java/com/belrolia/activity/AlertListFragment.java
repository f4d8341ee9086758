/*
 * Shows AlertManager's alerts as an AndroidTreeView tree inside this fragment, and keeps that tree
 * in step with the manager as EventBus messages arrive. When Config.enableAlertGroup is on, the
 * tree has two levels: one header node per list in mgr.getSortedGroups(), each holding that list's
 * alerts. When it is off, the alerts from mgr.getAlerts() sit directly under the root.
 * onCreateView builds the tree once. After that, onMessage patches it by position, so root child i
 * must match sorted group i (or alert i), and group child j must match that group's list entry j.
 * The static mode field, set by setMode, switches between browsing and multi-select: it drives the
 * tree's selection flag, the tool bar and the floating delete button. Confirmed deletions remove
 * nodes and post a MoreFragment.BusEvent of type 4 listing the removed alerts.
 */
package com.belrolia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.alert.AlertManager;

import com.melnykov.fab.FloatingActionButton;
import com.belrolia.data.AlertVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.AlertGroupViewHolder;
import com.belrolia.view.AlertViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlertListFragment extends Fragment
{
    private static final String TAG = AlertListFragment.class.getSimpleName();

    // 0: view mode, 1: selection mode
    private static int mode;

    /**
     * Visible only in selection mode; onMessage type 6 checks its visibility to tell whether
     * selection mode is on.
     */
    private RelativeLayout toolLayout;
    /**
     * Shown whenever the root has no children, that is, no group headers in grouped layout or no
     * alert nodes in flat layout.
     */
    private TextView emptyView;
    private Button okButton;
    private Button cancelButton;
    /**
     * Shown in view mode and hidden in selection mode by setMode; tapping it only enters selection
     * mode.
     */
    private FloatingActionButton deleteButton;

    /**
     * Invisible tree root. Its children are group header nodes whose value is an ArrayList of
     * AlertVO, or plain alert nodes whose value is an AlertVO, depending on enableAlertGroup.
     */
    private TreeNode rootNode;
    /**
     * Renders rootNode into container and holds the selection-mode flag that every AlertViewHolder
     * is told about on rebind.
     */
    private AndroidTreeView treeView;
    private ViewGroup container;

    /**
     * In view mode, a long press on an alert enters selection mode. A long press on a group header
     * instead asks for confirmation and then deletes the whole group. In selection mode, a long
     * press on any node opens the select/deselect-all menu. Returning true reports the long press
     * as handled.
     */
    TreeNode.TreeNodeLongClickListener nodeLongClickListener = (node, value) ->
    {
        AlertManager mgr = AlertManager.getInstance(getContext());

        switch (mode)
        {
            case 0:

                if (value instanceof AlertVO)
                {
                    setMode(1);
                }
                else if (value instanceof ArrayList)
                {
                    // Header values are ArrayLists of alerts, so this branch only fires for group
                    // headers in grouped layout.
                    RoundDialog.showDialog(getContext(), null, getString(R.string.sen234), null, null, new RoundDialog.DialogCallback()
                    {
                        @Override
                        public void onPositiveClicked()
                        {
                            // Alerts are read from the header's child nodes rather than from the
                            // manager's group list. Each one is dropped from its system group and
                            // collected for the event payload.
                            ArrayList<AlertVO> alerts = new ArrayList<>();

                            for (TreeNode childNode : node.getChildren())
                            {
                                AlertVO alertVO = (AlertVO) childNode.getValue();

                                mgr.removeFromSystemGroup(alertVO);

                                alerts.add(alertVO);
                            }
                            // The header is removed once, after every child has been read, which
                            // takes the whole group off the screen.
                            treeView.removeNode(node);


                            // The removed alerts go out as a type 4 MoreFragment.BusEvent, the
                            // same type that the multi-select delete and the clear-all menu post.
                            MoreFragment.BusEvent event = new MoreFragment.BusEvent(4);
                            event.payload = alerts;
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onNegativeClicked()
                        {

                        }
                    }, 1, true);
                }
                break;

            case 1:

                // The pressed node is passed along, but the menu items act on every alert node in
                // the tree.
                showSelectMenu(node);

                break;
        }

        return true;
    };

    /**
     * Deletion itself is done later by okClickListener, once the user has picked alerts in
     * selection mode.
     */
    View.OnClickListener deleteClickListener = view -> setMode(1);

    /**
     * Acts only in selection mode. With nothing selected it shows a message dialog with no
     * callback. Otherwise it asks for confirmation and deletes every selected alert node.
     */
    View.OnClickListener okClickListener = view ->
    {
        AlertManager mgr = AlertManager.getInstance(getContext());

        if (mode == 1)
        {
            // The selection is captured when OK is tapped, and the confirmation callback works on
            // that captured list.
            final List<TreeNode> selectedNodes = treeView.getSelected();

            if (selectedNodes.size() == 0)
            {
                RoundDialog.showDialog(getContext(), null, getContext().getString(R.string.sen114), null, null, null, 0, true);

            }
            else
            {
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen096), null, null, new RoundDialog.DialogCallback()
                {
                    @Override
                    public void onPositiveClicked()
                    {
                        ArrayList<AlertVO> alertVOs = new ArrayList<>();
                        if (selectedNodes != null)
                        {
                            for (TreeNode node : selectedNodes)
                            {
                                AlertVO alertVO = (AlertVO) node.getValue();
                                alertVOs.add((AlertVO) node.getValue());

                                // In grouped layout, each alert's header is found by the position
                                // of its group list within getSortedGroups, which relies on root
                                // children being kept in that same order. For example, if the
                                // alert's system group is third in the sorted list, idx is 2 and
                                // root child 2 is its header.
                                if (Config.sharedInstance().enableAlertGroup)
                                {
                                    // The alert node is removed before its group is touched, so
                                    // the header lookup below works on the group as it stands.
                                    treeView.removeNode(node);

                                    ArrayList<AlertVO> alertGroup = mgr.getAlertGroups().get(alertVO.getSystemName());
                                    int idx = mgr.getSortedGroups().indexOf(alertGroup);

                                    TreeNode groupNode = rootNode.getChild(idx);

                                    mgr.removeFromSystemGroup(alertVO);

                                    // This size check runs after removeFromSystemGroup. A group
                                    // that still holds alerts keeps its header, which is rebound
                                    // and redrawn. A group left with none has its header removed;
                                    // for instance, selecting all three alerts of a three-alert
                                    // group removes the header on the third pass.
                                    if (alertGroup.size() > 0)
                                    {
                                        groupNode.setValue(alertGroup);
                                        groupNode.reloadData();
                                    }
                                    else
                                    {
                                        treeView.removeNode(groupNode);
                                    }

                                }
                                else
                                {
                                    // In flat layout, removing the node is the only tree change.
                                    treeView.removeNode(node);
                                }
                            }


                            // One event is posted for the whole batch, carrying every confirmed
                            // alert in selection order.
                            MoreFragment.BusEvent event = new MoreFragment.BusEvent(4);
                            event.payload = alertVOs;
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onNegativeClicked()
                    {

                    }
                }, 1, true);
            }
        }
    };

    /**
     * Marks every alert node as selected through its view holder, walking header then children in
     * grouped layout and root children in flat layout, then posts MoreFragment.BusEvent type 2.
     */
    View.OnClickListener selectAllListener = (view) ->
    {
        if (Config.sharedInstance().enableAlertGroup)
        {
            for (TreeNode groupNode : rootNode.getChildren()) {
                for (TreeNode childNode : groupNode.getChildren()) {
                    AlertViewHolder holder = (AlertViewHolder) childNode.getViewHolder();
                    holder.setNodeSelected(true);
                }
            }
        }
        else
        {
            for (TreeNode childNode : rootNode.getChildren())
            {
                AlertViewHolder holder = (AlertViewHolder) childNode.getViewHolder();
                holder.setNodeSelected(true);
            }
        }

        EventBus.getDefault().post(new MoreFragment.BusEvent(2));
    };

    /**
     * Mirror of selectAllListener: clears the selected state on every alert node and posts the
     * same type 2 event.
     */
    View.OnClickListener deselectAllListener = (view) ->
    {
        if (Config.sharedInstance().enableAlertGroup)
        {
            for (TreeNode groupNode : rootNode.getChildren()) {
                for (TreeNode childNode : groupNode.getChildren()) {
                    AlertViewHolder holder = (AlertViewHolder) childNode.getViewHolder();
                    holder.setNodeSelected(false);
                }
            }
        }
        else
        {
            for (TreeNode childNode : rootNode.getChildren())
            {
                AlertViewHolder holder = (AlertViewHolder)childNode.getViewHolder();
                holder.setNodeSelected(false);
            }
        }

        EventBus.getDefault().post(new MoreFragment.BusEvent(2));
    };

    public static int getMode()
    {
        return mode;
    }

    private void updateEmptyView()
    {
        // Counts root children, so in grouped layout one header is enough to hide the empty view,
        // even if the header is collapsed.
        emptyView.setVisibility(rootNode.getChildren().size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Linear search of the root's children using AlertVO.equals, returning the first matching
     * position or -1. For values [a, b, c] and b it returns 1. It only finds alerts in flat
     * layout, where root children hold AlertVO values.
     */
    private int indexOfAlertNode(AlertVO alertVO)
    {
        List<TreeNode> children = rootNode.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            if (alertVO.equals(children.get(i).getValue())) return i;
        }
        return -1;
    }

    /**
     * Handles a tap on an alert and a tap on a group header differently. An alert tap toggles the
     * alert's selection in selection mode; otherwise it posts MoreFragment.BusEvent type 6
     * carrying the alert. A header tap expands or collapses the header by hand, because auto
     * toggle is switched off in onCreateView.
     */
    TreeNode.TreeNodeClickListener nodeClickListener = (node, value) ->
    {
        if (value instanceof AlertVO)
        {
            if (treeView.isSelectionModeEnabled())
            {
                AlertViewHolder holder = (AlertViewHolder)node.getViewHolder();
                holder.toggleNodeSelected();
            }
            else
            {
                MoreFragment.BusEvent event = new MoreFragment.BusEvent(6);
                event.payload = value;

                EventBus.getDefault().post(event);
            }
        }
        else
        {
            if (node.isExpanded())
            {
                if (treeView.isSelectionModeEnabled())
                {
                    // In selection mode, each child's stored selected flag is copied back onto its
                    // holder before the group collapses, so the check marks match the nodes.
                    for (TreeNode childNode : node.getChildren())
                    {
                        AlertViewHolder holder = (AlertViewHolder)childNode.getViewHolder();
                        holder.setNodeSelected(childNode.isSelected());
                    }
                }

                treeView.collapseNode(node);
            }
            else
            {
                if (treeView.isSelectionModeEnabled())
                {
                    // The same resync runs before expanding, so children that were selected while
                    // hidden come back shown as selected.
                    for (TreeNode childNode : node.getChildren())
                    {
                        AlertViewHolder holder = (AlertViewHolder)childNode.getViewHolder();
                        holder.setNodeSelected(childNode.isSelected());
                    }
                }

                treeView.expandNode(node);
            }
        }
    };

    /**
     * Rebinds a group's existing child nodes by position: child i takes alerts.get(i), is redrawn,
     * and is told the current selection mode. The group node must already have at least
     * alerts.size() children. For example, sorted list [x, n, y] makes child 0 show x, child 1
     * show n and child 2 show y; the nodes are reused and only their values change.
     */
    private void bindGroupChildren(TreeNode groupNode, List<AlertVO> alerts)
    {
        int i = 0;

        for (AlertVO alertVO : alerts) {
            TreeNode childNode = groupNode.getChild(i);
            childNode.setValue(alertVO);
            childNode.reloadData();

            AlertViewHolder childHolder = (AlertViewHolder)childNode.getViewHolder();

            childHolder.toggleSelectionMode(treeView.isSelectionModeEnabled());

            i++;
        }

        updateEmptyView();
    }

    /**
     * Flat-layout counterpart of bindGroupChildren. Root child i takes the manager's alert i, so
     * the root must have as many children as getAlerts() returns.
     */
    private void bindAlerts()
    {
        int i=0;

        for (AlertVO alertVO : AlertManager.getInstance(getContext()).getAlerts())
        {
            TreeNode childNode = rootNode.getChild(i);
            childNode.setValue(alertVO);
            childNode.reloadData();

            AlertViewHolder childHolder = (AlertViewHolder)childNode.getViewHolder();

            childHolder.toggleSelectionMode(treeView.isSelectionModeEnabled());

            i++;
        }

        updateEmptyView();
    }

    /**
     * Builds the title-bar menu with three entries. The first enters selection mode. The second,
     * after confirmation, clears the list. The third collects every alert whose read state is 0
     * and posts them as MoreFragment.BusEvent type 7.
     */
    public void showMenu()
    {
        ArrayList<RoundDialog.MenuListItem> items = new ArrayList<>();

        items.add(new RoundDialog.MenuListItem(getString(R.string.lb204), new RoundDialog.MenuListDialogCallback()
        {
            @Override
            public void onMenuClicked()
            {
                setMode(1);
            }
        }));
        items.add(new RoundDialog.MenuListItem(getString(R.string.lb161), new RoundDialog.MenuListDialogCallback()
        {
            @Override
            public void onMenuClicked()
            {
                AlertManager mgr = AlertManager.getInstance(getContext());

                RoundDialog.showDialog(getContext(), null, getString(R.string.sen144), null, null, new RoundDialog.DialogCallback()
                {
                    @Override
                    public void onPositiveClicked()
                    {
                        // The manager's groups are cleared only in grouped layout; in flat layout
                        // the manager is left as it is here.
                        if (Config.sharedInstance().enableAlertGroup)
                        {
                            mgr.clearGroups();
                        }

                        // The count is taken first because each removal shrinks the children list,
                        // so child 0 is removed that many times. For example, three headers means
                        // three removals of child 0.
                        int groupCounts = rootNode.getChildren().size();
                        for (int i=0; i<groupCounts; i++)
                        {
                            treeView.removeNode(rootNode.getChild(0));
                        }

                        // The payload is a new list filled from getAlerts(), not the manager's own
                        // list object.
                        ArrayList<AlertVO> alerts = new ArrayList<>();
                        for (AlertVO alertVO : mgr.getAlerts())
                        {
                            alerts.add(alertVO);
                        }

                        MoreFragment.BusEvent event = new MoreFragment.BusEvent(4);
                        event.payload = alerts;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onNegativeClicked()
                    {

                    }
                }, 1, true);
            }
        }));
        items.add(new RoundDialog.MenuListItem(getString(R.string.lb219), new RoundDialog.MenuListDialogCallback()
        {
            @Override
            public void onMenuClicked()
            {
                AlertManager mgr = AlertManager.getInstance(getContext());
                ArrayList<AlertVO> alerts = new ArrayList<>();
                for (AlertVO alertVO : mgr.getAlerts())
                {
                    if (alertVO.getReadState() == 0)
                    {
                        alerts.add(alertVO);
                    }
                }

                MoreFragment.BusEvent event = new MoreFragment.BusEvent(7);
                event.payload = alerts;
                EventBus.getDefault().post(event);
            }
        }));


        if (items.size() > 0)
        {
            RoundDialog.showMenuListDialog(getContext(), items, 2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState)
    {
        // Runs before any view work.
        CmmAndUtil.checkRestartFirstFragment(getActivity());

        // Registered here and unregistered in onDestroyView, so onMessage only receives events
        // while this view exists.
        EventBus.getDefault().register(this);



        View view = inflater.inflate(Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_alert_list_2 : R.layout.fragment_alert_list, rootView, false);

        // The empty listener makes the root view clickable, so it consumes touches instead of
        // passing them to views behind the fragment.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {}
        });


        // When both isVelrolix and enableBgGradient are set, the gradient is applied second and
        // replaces this color.
        if (Servers.sharedInstance().isVelrolix)
        {
            RelativeLayout titleLayout = view.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        if (Config.sharedInstance().enableBgGradient)
        {
            RelativeLayout titleLayout = view.findViewById(R.id.titleLayout);
            titleLayout.setBackground(Util.createBgGradient(getContext()));
        }

        toolLayout = view.findViewById(R.id.toolLayout);

        emptyView = view.findViewById(R.id.emptylayout);


        deleteButton = view.findViewById(R.id.btnFloatDelete);
        deleteButton.setOnClickListener(deleteClickListener);
        if (Servers.sharedInstance().isVelrolix)
        {
            deleteButton.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        okButton = view.findViewById(R.id.button_ok);
        cancelButton = view.findViewById(R.id.button_cancel);


        MaterialIconView btnBack = view.findViewById(R.id.btnClose);
        btnBack.setOnClickListener(view2 ->
        {
            MainActivity.MessageEvent event = new MainActivity.MessageEvent(12);
            event.data = AlertListFragment.this;
            EventBus.getDefault().post(event);
        });

        MaterialIconView btnMenu = view.findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(view2 -> {
            showMenu();
        });


        container = view.findViewById(R.id.container);

        rootNode = TreeNode.root();



        // Initial tree build. If the manager or its data is null, nothing is added and the empty
        // view keeps its layout default.
        AlertManager mgr = AlertManager.getInstance(getContext());

        if (Config.sharedInstance().enableAlertGroup)
        {
            if (mgr != null && mgr.getAlertGroups() != null)
            {
                List<ArrayList<AlertVO>> sortedGroups = mgr.getSortedGroups();
                if (!sortedGroups.isEmpty() && sortedGroups.size() > 0)
                {
                    emptyView.setVisibility(View.GONE);

                    for (ArrayList<AlertVO> alertGroup : sortedGroups)
                    {
                        // Each header is created inside its own try block, so one failing group is
                        // skipped without stopping the others. If the header fails, that group's
                        // alerts are skipped too.
                        try
                        {
                            TreeNode groupNode = new TreeNode(alertGroup).setViewHolder(new AlertGroupViewHolder(getActivity()));
                            rootNode.addChildren(groupNode);

                            if (alertGroup != null)
                            {
                                for (AlertVO alertVO : alertGroup)
                                {
                                    // A failing alert is skipped, which leaves that group with
                                    // fewer children than its list holds.
                                    try
                                    {
                                        TreeNode alertNode = new TreeNode(alertVO).setViewHolder(new AlertViewHolder(getActivity()));
                                        groupNode.addChildren(alertNode);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            if (mgr != null && mgr.getAlerts() != null)
            {
                ArrayList<AlertVO> alertList = mgr.getAlerts();
                if (!alertList.isEmpty() && alertList.size() > 0)
                {
                    emptyView.setVisibility(View.GONE);

                    for (AlertVO alertVO : alertList)
                    {
                        try
                        {
                            TreeNode alertNode = new TreeNode(alertVO).setViewHolder(new AlertViewHolder(getActivity()));
                            rootNode.addChildren(alertNode);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The tree view is created only after rootNode is filled, so it renders all of the initial
        // nodes.
        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(false);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(AlertViewHolder.class);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        treeView.setDefaultNodeLongClickListener(nodeLongClickListener);
        // With auto toggle off, header taps do not expand or collapse on their own;
        // nodeClickListener does this so it can resync selection first.
        treeView.setUseAutoToggle(false);

        container.addView(treeView.getView());

        Button selectAll = view.findViewById(R.id.button_select_all);
        selectAll.setOnClickListener(selectAllListener);

        Button deselectAll = view.findViewById(R.id.button_deselect_all);
        deselectAll.setOnClickListener(deselectAllListener);

        okButton.setOnClickListener(okClickListener);
        // Cancel only leaves selection mode; any selected flags stay on the nodes.
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setMode(0);
            }
        });

        // The sort spinner is used only in grouped layout; in flat layout its whole row is hidden.
        if (Config.sharedInstance().enableAlertGroup)
        {
            Spinner sortSpinner = view.findViewById(R.id.spinnerSort);

            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.row_spinner_sort, getResources().getStringArray(R.array.sortAlarm));
            sortSpinner.setAdapter(arrayAdapter);

            // The stored sort type is selected first. The listener can then be called for that
            // same position, and the mgr.sortMode comparison stops it from re-sorting when nothing
            // changed.
            sortSpinner.setSelection(Config.sharedInstance().getAlarmSortType(getContext()));
            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (mgr.sortMode != position) {
                        Config.sharedInstance().setAlertSortType(getContext(), position);

                        // The change is posted as an AlertUpdateEvent rather than applied
                        // directly, so it goes through the case 4 branch of onMessage on the main
                        // thread.
                        AlertListFragment.AlertUpdateEvent sortEvent = new AlertListFragment.AlertUpdateEvent(4);
                        sortEvent.sortType = position;
                        EventBus.getDefault().post(sortEvent);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        else
        {
            RelativeLayout spinnerSortLayout = view.findViewById(R.id.spinnerSortLayout);
            spinnerSortLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    /**
     * Runs on the main thread and patches the tree according to event.type, relying on the tree
     * mirroring the manager's order. Each alert case wraps its work in try/catch, so a bad event
     * is logged and leaves the rest of the tree as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AlertListFragment.AlertUpdateEvent event)
    {
        AlertManager mgr = AlertManager.getInstance(getContext());

        switch (event.type)
        {
            // leave selection mode
            case 6:

                // Tool-bar visibility stands in for mode, so the event does nothing when selection
                // mode is already off.
                if (toolLayout.getVisibility() == View.VISIBLE)
                {
                    setMode(0);
                }

                break;

            // alert changed
            case 1:
                if (event.data != null)
                {
                    try
                    {
                        AlertVO alertVO = (AlertVO)(event.data);
                        AlertViewHolder holder;

                        if (Config.sharedInstance().enableAlertGroup)
                        {
                            // The header is rebound first, then the alert's child is found at the
                            // alert's index within its group list. For example, with group [p, q,
                            // r] and alert q, child 1 is refreshed.
                            ArrayList<AlertVO> alertGroup = mgr.getAlertGroups().get(alertVO.getSystemName());
                            int idx = mgr.getSortedGroups().indexOf(alertGroup);

                            TreeNode groupNode = rootNode.getChild(idx);
                            groupNode.setValue(alertGroup);
                            groupNode.reloadData();

                            TreeNode alertNode = groupNode.getChild(alertGroup.indexOf(alertVO));
                            if (alertNode == null) return;
                            alertNode.setValue(alertVO);
                            alertNode.reloadData();

                            holder = (AlertViewHolder)alertNode.getViewHolder();
                            holder.toggleSelectionMode(treeView.isSelectionModeEnabled());
                        }
                        else
                        {
                            // Flat layout searches the tree itself rather than the manager's list,
                            // and does nothing if the alert has no node.
                            int idx = indexOfAlertNode(alertVO);
                            if (idx < 0) return;

                            TreeNode alertNode = rootNode.getChild(idx);
                            alertNode.setValue(event.data);
                            alertNode.reloadData();

                            holder = (AlertViewHolder)alertNode.getViewHolder();
                            holder.toggleSelectionMode(treeView.isSelectionModeEnabled());
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                break;

            // alert added
            case 0:
                if (event.data != null)
                {
                    try
                    {
                        AlertVO alertVO = (AlertVO)event.data;
                        // A node is made up front for either layout; its value is overwritten by
                        // the rebind that follows.
                        TreeNode alertNode = new TreeNode(event.data).setViewHolder(new AlertViewHolder(getActivity()));

                        if (Config.sharedInstance().enableAlertGroup)
                        {
                            ArrayList<AlertVO> alertGroup = mgr.getAlertGroups().get(alertVO.getSystemName());
                            int idx = mgr.getSortedGroups().indexOf(alertGroup);
                            TreeNode groupNode;

                            // A group of size 1 means this alert is the first in its system group,
                            // so a new header is inserted at the group's sorted position. Any
                            // larger group already has a header, which is refreshed.
                            if (alertGroup.size() == 1)
                            {
                                groupNode = new TreeNode(alertGroup).setViewHolder(new AlertGroupViewHolder(getActivity()));
                                treeView.addNode(idx, rootNode, groupNode);
                            }
                            else
                            {
                                groupNode = rootNode.getChild(idx);
                                groupNode.setValue(alertGroup);
                                groupNode.reloadData();
                            }

                            // The new child goes in at position 0, but the sort and rebind below
                            // rewrite every child's value. For example, a group of three with two
                            // existing nodes gains a third node, and then child i shows sorted
                            // entry i.
                            treeView.addNode(0, groupNode, alertNode);

                            mgr.sortAlerts(alertGroup);

                            bindGroupChildren(groupNode, alertGroup);
                        }
                        else
                        {
                            // Same approach flat: one extra root child, then the whole list is
                            // sorted and rebound by position.
                            treeView.addNode(0, rootNode, alertNode);
                            mgr.sortAlerts(mgr.getAlerts());
                            bindAlerts();
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;

            // alert removed
            case 2:
                if (event.data != null)
                {
                    try
                    {
                        AlertVO alertVO = (AlertVO)event.data;

                        if (Config.sharedInstance().enableAlertGroup)
                        {
                            ArrayList<AlertVO> alertGroup = mgr.getAlertGroups().get(alertVO.getSystemName());
                            int idx = mgr.getSortedGroups().indexOf(alertGroup);

                            TreeNode groupNode = rootNode.getChild(idx);

                            // The alert's child is found before removeFromSystemGroup, while the
                            // alert's index within alertGroup still points at its node.
                            TreeNode alertNode = groupNode.getChild(alertGroup.indexOf(alertVO));
                            if (alertNode != null)
                            {
                                treeView.removeNode(alertNode);
                            }

                            mgr.removeFromSystemGroup(alertVO);

                            // As with the multi-select delete, a header is kept and redrawn while
                            // its group still has alerts, and removed once the group is empty.
                            if (alertGroup.size() > 0)
                            {
                                groupNode.setValue(alertGroup);
                                groupNode.reloadData();
                            }
                            else
                            {
                                treeView.removeNode(groupNode);
                            }
                        }
                        else
                        {
                            // In flat layout only the node is removed; the manager is not touched
                            // in this branch.
                            int idx = indexOfAlertNode(alertVO);
                            if (idx >= 0)
                            {
                                TreeNode alertNode = rootNode.getChild(idx);
                                treeView.removeNode(alertNode);
                            }


                        }

                        updateEmptyView();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                break;

            // alert read
            case 3:
            {
                if (event.data != null)
                {
                    try
                    {
                        AlertVO alertVO = (AlertVO)event.data;
                        AlertViewHolder holder;

                        if (Config.sharedInstance().enableAlertGroup)
                        {
                            List<ArrayList<AlertVO>> sortedGroups = mgr.getSortedGroups();
                            ArrayList<AlertVO> alertGroup = mgr.getAlertGroups().get(alertVO.getSystemName());
                            int idx = sortedGroups.indexOf(alertGroup);

                            // The header is rebound along with the alert, so anything the header
                            // derives from its group list is redrawn.
                            TreeNode groupNode = rootNode.getChild(idx);
                            groupNode.setValue(alertGroup);
                            groupNode.reloadData();

                            TreeNode alertNode = groupNode.getChild(alertGroup.indexOf(alertVO));
                            if (alertNode != null)
                            {
                                alertNode.setValue(alertVO);
                                alertNode.reloadData();

                                holder = (AlertViewHolder)alertNode.getViewHolder();
                                holder.toggleSelectionMode(treeView.isSelectionModeEnabled());
                            }
                        }
                        else
                        {
                            // Flat layout finds the node by the alert's index in getAlerts(),
                            // which relies on root children being in that list's order.
                            int idx = mgr.getAlerts().indexOf(alertVO);
                            if (idx >= 0)
                            {
                                TreeNode alertNode = rootNode.getChild(idx);
                                if (alertNode != null)
                                {
                                    alertNode.setValue(alertVO);
                                    alertNode.reloadData();

                                    holder = (AlertViewHolder) alertNode.getViewHolder();
                                    holder.toggleSelectionMode(treeView.isSelectionModeEnabled());
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Runs for this type whether or not data was given.
                updateEmptyView();
            }
            break;

            // open a web page: close this screen and hand the url on
            case 5:
                if (event.data != null)
                {
                    String url = (String)event.data;

                    // Posts the same MainActivity.MessageEvent type 12, with this fragment as
                    // data, that the close button posts, then passes the url to BandWebFragment as
                    // param1 of a type 0 BandEvent.
                    MainActivity.MessageEvent eventHideAlarm = new MainActivity.MessageEvent(12);
                    eventHideAlarm.data = this;
                    EventBus.getDefault().post(eventHideAlarm);

                    BandWebFragment.BandEvent event1 = new BandWebFragment.BandEvent(0);
                    event1.param1 = url;
                    EventBus.getDefault().post(event1);
                }
                else
                {
                    updateEmptyView();
                }
                break;

            // sort order changed
            case 4:
                if (mgr != null)
                {
                    // sortMode is written first, so the getSortedGroups and sortAlerts calls below
                    // run with the new value already in place.
                    mgr.sortMode = event.sortType;

                    // Nothing is rebuilt when the tree is empty; only the manager's sortMode
                    // changes.
                    if (rootNode.getChildren().size() > 0)
                    {
                        if (Config.sharedInstance().enableAlertGroup)
                        {
                            List<ArrayList<AlertVO>> sortedGroups = mgr.getSortedGroups();
                            if (sortedGroups != null)
                            {
                                // All headers are removed first, using the same
                                // count-then-remove-child-0 pattern as the clear menu.
                                int groupCounts = rootNode.getChildren().size();
                                for (int j = 0; j < groupCounts; j++)
                                {
                                    treeView.removeNode(rootNode.getChild(0));
                                }

                                int i = 0;

                                for (ArrayList<AlertVO> alertGroup : sortedGroups)
                                {
                                    // Header nodes are rebuilt in the new group order, so group i
                                    // is bound to root child i.
                                    TreeNode groupNode = new TreeNode(alertGroup).setViewHolder(new AlertGroupViewHolder(getActivity()));
                                    treeView.addNode(i, rootNode, groupNode);

                                    for (int j = 0; j < alertGroup.size(); j++)
                                    {
                                        // Children are added in the group's current order, and
                                        // then the sorted list is rebound onto them by position.
                                        treeView.addNode(j, groupNode, new TreeNode(alertGroup.get(j)).setViewHolder(new AlertViewHolder(getActivity())));
                                    }

                                    mgr.sortAlerts(alertGroup);
                                    bindGroupChildren(groupNode, alertGroup);

                                    i++;
                                }
                            }
                        }
                        else
                        {
                            // The flat layout keeps its node count, so sorting and rebinding
                            // values in place is enough.
                            mgr.sortAlerts(mgr.getAlerts());
                            bindAlerts();
                        }
                    }
                }

                break;
        }
    }

    /**
     * Stores the new value in the static mode, then sets the tree's selection flag, the tool bar
     * and the floating button to match. A value other than 0 or 1 is stored but changes nothing on
     * screen.
     */
    public void setMode(int newMode)
    {
        mode = newMode;

        switch (mode)
        {
            case 0:

                treeView.setSelectionModeEnabled(false);
                toolLayout.setVisibility(View.GONE);

                deleteButton.show();

                break;

            case 1:

                treeView.setSelectionModeEnabled(true);
                toolLayout.setVisibility(View.VISIBLE);

                deleteButton.hide();

                break;
        }
    }

    /**
     * Offers two entries that select or deselect every alert node, walking the tree the same way
     * the tool-bar buttons do. Unlike those buttons, these entries post no MoreFragment.BusEvent.
     */
    public void showSelectMenu(TreeNode groupNode)
    {
        ArrayList<RoundDialog.MenuListItem> items = new ArrayList<>();

        items.add(new RoundDialog.MenuListItem(getString(R.string.lb062), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {

                if (Config.sharedInstance().enableAlertGroup)
                {
                    for (TreeNode groupNode : rootNode.getChildren()) {
                        for (TreeNode childNode : groupNode.getChildren()) {
                            AlertViewHolder holder = (AlertViewHolder) childNode.getViewHolder();
                            holder.setNodeSelected(true);
                        }
                    }
                }
                else
                {
                    for (TreeNode childNode : rootNode.getChildren())
                    {
                        AlertViewHolder holder = (AlertViewHolder)childNode.getViewHolder();
                        holder.setNodeSelected(true);
                    }
                }
            }
        }));
        items.add(new RoundDialog.MenuListItem(getString(R.string.lb063), new RoundDialog.MenuListDialogCallback() {
            @Override
            public void onMenuClicked() {

                if (Config.sharedInstance().enableAlertGroup)
                {
                    for (TreeNode groupNode : rootNode.getChildren()) {
                        for (TreeNode childNode : groupNode.getChildren()) {
                            AlertViewHolder holder = (AlertViewHolder) childNode.getViewHolder();
                            holder.setNodeSelected(false);
                        }
                    }
                }
                else
                {
                    for (TreeNode childNode : rootNode.getChildren())
                    {
                        AlertViewHolder holder = (AlertViewHolder)childNode.getViewHolder();
                        holder.setNodeSelected(false);
                    }
                }
            }
        }));

        if (items.size() > 0)
        {
            RoundDialog.showMenuListDialog(getContext(), items);
        }
    }

    /**
     * Message consumed by onMessage. data must be an AlertVO for types 0 to 3 and a String for
     * type 5, because onMessage casts it to those types. sortType is read only for type 4, and
     * types not listed in the switch are ignored.
     */
    public static class AlertUpdateEvent
    {
        public int type;
        public Object data;
        public int sortType;

        /**
         * Only the type is set; data stays null and sortType stays 0 until the sender fills them
         * in.
         */
        public AlertUpdateEvent(int type)
        {
            this.type = type;
        }
    }
}
