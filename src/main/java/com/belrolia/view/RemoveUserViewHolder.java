/*
 * Shows one user as a named checkbox row in a tree for picking users to remove, keeping the
 * checkbox and the TreeNode's selected flag in step.
 */
package com.belrolia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belrolia.data.BuddyVO;
import com.belrolia.uca.R;
import com.unnamed.b.atv.model.TreeNode;

public class RemoveUserViewHolder extends TreeNode.BaseNodeViewHolder<BuddyVO> {
    private View rootView;
    private CheckBox selectorBox;
    private TextView nameView;

    public RemoveUserViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, BuddyVO value) {
        
        if (rootView != null) return rootView;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        
        rootView = inflater.inflate(R.layout.holder_remove_user, null, false);
        
        nameView = (TextView) rootView.findViewById(R.id.name);
        nameView.setText(value.getUserName());

        selectorBox = (CheckBox) rootView.findViewById(R.id.node_selector);
        // Attached before setChecked below, so restoring a checked state also selects the node; an
        // unchecked start fires no change and leaves the node as it was.
        selectorBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                node.setSelected(b);
            }
        });
        
        selectorBox.setChecked(value.getIsSelected());

        return rootView;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        
    }
    
    /**
     * Requires createNodeView to have run, since selectorBox is set there; setChecked re-enters
     * the listener, which sets the node to the value it already has.
     */
    public void toggleSelection() {
        mNode.setSelected(!mNode.isSelected());
        selectorBox.setChecked(mNode.isSelected());
    }
}
