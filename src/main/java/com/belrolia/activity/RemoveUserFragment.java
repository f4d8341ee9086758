/*
 * Lists buddyList as a flat, selectable tree and removes the chosen entries. The caller sets
 * buddyList and the listener before the view is created. Each buddy becomes a direct child of the
 * root, shown by RemoveUserViewHolder, and tapping a row toggles its selection. Delete either
 * reports that nothing is selected or asks for confirmation, then edits the list and closes the
 * fragment.
 */
package com.belrolia.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.RemoveUserViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class RemoveUserFragment extends Fragment {


    private View rootView;
    private TreeNode rootNode;
    private ViewGroup container;
    private AndroidTreeView treeView;
    /**
     * Removals act on this very list object, so whoever assigned it sees them.
     */
    public ArrayList<BuddyVO> buddyList;
    /**
     * Optional. Without it, confirming removes nothing but still closes the fragment.
     */
    private RemoveUserListener removeListener;


    public interface RemoveUserListener {
        void onBuddiesChanged(ArrayList<BuddyVO> buddies);
    }

    public void setRemoveListener(RemoveUserListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CmmAndUtil.checkRestartSecondFragment(getActivity());
        rootView = inflater.inflate(Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_remove_user_2 : R.layout.fragment_remove_user, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        if(Servers.sharedInstance().isVelrolix){
            View titleLayout = rootView.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }
        if(Config.sharedInstance().enableBgGradient)
            ((RelativeLayout) rootView.findViewById(R.id.titleLayout)).setBackground(
                    Util.createBgGradient(getContext()));

        this.container = rootView.findViewById(R.id.container);

        MaterialIconView btnClose = rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the button leaves buddyList unchanged.
                ActivityStack.getInstance().postFragmentPop(RemoveUserFragment.this);
            }
        });
        ((Button) rootView.findViewById(R.id.btDelete)).setOnClickListener(deleteClickListener);

        rootNode = TreeNode.root();

        // A null list gives an empty tree, so Delete then shows only the sen064 message.
        if (buddyList != null) {
            for (BuddyVO buddy : buddyList) {
                TreeNode groupNode = new TreeNode(buddy).setViewHolder(new RemoveUserViewHolder(getActivity()));
                rootNode.addChildren(groupNode);
            }
        }
        treeView = new AndroidTreeView(getActivity(), rootNode);

        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(RemoveUserViewHolder.class);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        // Taps go to nodeClickListener instead of expanding nodes. Selection mode lets getSelected
        // report the nodes chosen.
        treeView.setUseAutoToggle(false);
        treeView.setSelectionModeEnabled(true);
        this.container.addView(treeView.getView());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            RemoveUserViewHolder holder = (RemoveUserViewHolder) node.getViewHolder();
            holder.toggleSelection();
        }
    };

    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            RoundDialog.DialogCallback callback = null;
            String msg;
            Context context;
            int type;
            // With no selection, it shows a type 0 dialog with no callback. Otherwise it shows a
            // type 1 dialog that removes the entries when confirmed.
            if (treeView.getSelected().size() == 0) {
                context = getContext();
                msg = getString(R.string.sen064);
                type = 0;
            } else {
                context = getContext();
                msg = getString(R.string.sen130);
                type = 1;
                callback = new RoundDialog.DialogCallback() {
                    @Override
                    public void onNegativeClicked() {
                    }

                    @Override
                    public void onPositiveClicked() {
                        if (removeListener != null) {
                            // remove(Object) drops the first equal element, so each selected node
                            // removes one entry, even when duplicates exist.
                            for (TreeNode node : treeView.getSelected()) {
                                BuddyVO buddy = (BuddyVO) node.getValue();
                                buddyList.remove(buddy);
                            }
                            removeListener.onBuddiesChanged(buddyList);
                        }
                        // Closing happens whether or not a listener was set.
                        ActivityStack.getInstance().postFragmentPop(RemoveUserFragment.this);
                    }
                };
            }
            RoundDialog.showDialog(context, null, msg, null, null, callback, type, true);
        }
    };
}
