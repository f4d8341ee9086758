/*
 * Renders a group row in a tree of alerts, whose value is the list of alerts in that group. It
 * shows the first alert's system name, the total count, and how many alerts have read state 0, and
 * it swaps the expand arrow. Its checkbox drives selection downward: ticking the group marks the
 * group node and every child row that uses an AlertViewHolder.
 */
package com.belrolia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belrolia.data.AlertVO;
import com.belrolia.uca.R;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class AlertGroupViewHolder extends TreeNode.BaseNodeViewHolder<ArrayList<AlertVO>> {

    private TextView valueText;
    private TextView onlineCountText;
    private TextView totalCountText;
    private MaterialIconView arrowIcon;
    private CheckBox selectBox;
    /**
     * Inflated once and reused, so later createNodeView calls only refresh text and selection on
     * the same widgets.
     */
    private View rootView = null;


    public AlertGroupViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final ArrayList<AlertVO> value) {

        if(rootView==null){

            rootView = LayoutInflater.from(context).inflate(R.layout.holder_alert_list_group, null, false);
            valueText = rootView.findViewById(R.id.node_value);
            onlineCountText = rootView.findViewById(R.id.count_label_online);
            totalCountText = rootView.findViewById(R.id.count_label_total);
            arrowIcon = rootView.findViewById(R.id.arrow_icon);
            selectBox = rootView.findViewById(R.id.node_selector);
            // The listener captures the node from the first call and writes the selection to that
            // node before pushing it to each child.
            selectBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isSelected) {
                    node.setSelected(isSelected);
                    // Select all child nodes
                    for (TreeNode n : node.getChildren()) {
                        // Only children whose holder is an AlertViewHolder follow the group
                        // selection; other child holders are skipped.
                        if(n.getViewHolder() instanceof AlertViewHolder) {
                            AlertViewHolder cn = (AlertViewHolder) n.getViewHolder();
                            cn.setNodeSelected(isSelected);
                        }
                    }
                }
            });
        }

        // A null or empty list leaves the labels as they were, since value.get(0) needs at least
        // one element.
        if(value != null && value.size() > 0) {

            // Example: read states 0, 1, 0 give 2 in the online label and 3 in the total label.
            int onlineCount = 0;
            for (AlertVO alert : value) {
                if (alert.getReadState() == 0) {
                    onlineCount++;
                }
            }

            valueText.setText(value.get(0).getSystemName());
            totalCountText.setText(Integer.toString(value.size()));
            onlineCountText.setText(Integer.toString(onlineCount));

        }

        // Runs after the listener is set, so restoring the state also propagates it to alert
        // children.
        selectBox.setChecked(node.isSelected());

        return rootView;
    }

    @Override
    public void toggle(boolean active) {
        // Chevron-up when active, chevron-down otherwise; arrowIcon exists only after
        // createNodeView has run.
        arrowIcon.setIcon(active ? MaterialDrawableBuilder.IconValue.CHEVRON_UP : MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
    }

}
