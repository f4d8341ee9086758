/*
 * Renders a single alert row in the tree: the subject, the received date converted from GMT to
 * local time, and a read or unread look chosen from the read state. A checkbox mirrors the node's
 * selected flag. The group holder drives it through setNodeSelected, and edit mode drives it
 * through toggleSelectionMode, which also shifts the date label's margin.
 */
package com.belrolia.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolia.data.AlertVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.DateUtil;
import com.unnamed.b.atv.model.TreeNode;

public class AlertViewHolder extends TreeNode.BaseNodeViewHolder<AlertVO> {

    private TextView subjectText;
    private TextView dateText;
    private ImageView readIcon;
    private View rootView;
    private CheckBox selectBox;


    public AlertViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final AlertVO value) {

        // Views and the checkbox listener are set up once, and the box is synced with the node
        // only on this first build; after that, toggleSelectionMode and the setters keep it in
        // step.
        if(rootView==null){

            rootView = LayoutInflater.from(context).inflate(R.layout.holder_alert_list, null, false);
            LinearLayout centerLayout = rootView.findViewById(R.id.centerLayout);
            readIcon = rootView.findViewById(R.id.readMessage);
            subjectText = rootView.findViewById(R.id.subject);
            dateText = rootView.findViewById(R.id.date);

            selectBox = rootView.findViewById(R.id.node_selector);
            selectBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    node.setSelected(isChecked);
                }
            });
            selectBox.setChecked(node.isSelected());
        }

        // A null subject or date keeps the text already in the reused view rather than clearing
        // it.
        if(value.getSubject() != null) {
            subjectText.setText(value.getSubject());
        }
        if(value.getRecvDate() != null) {
            dateText.setText(DateUtil.gmtToLocal14WithLine(value.getRecvDate(), context));
        }

        // Read state 0 is drawn as unread, with a black subject and the not-read icon; any other
        // value gives dark gray and the read icon.
        if(value.getReadState() == 0){
            subjectText.setTextColor(Color.BLACK);
            readIcon.setImageResource(R.drawable.ic_not_read);
        }else{
            subjectText.setTextColor(Color.DKGRAY);
            readIcon.setImageResource(R.drawable.ic_read);
        }

        return rootView;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // selectBox is null until createNodeView has run, so mode changes before that are ignored.
        if(selectBox != null){
            selectBox.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
            selectBox.setChecked(mNode.isSelected());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dateText.getLayoutParams();
            if(editModeEnabled){
                // In edit mode the date label's right margin becomes pixelTodp(30); leaving edit
                // mode restores 0.
                params.rightMargin = CmmAndUtil.pixelTodp(30.0f,context);
            }else{
                params.rightMargin = 0;
            }
            dateText.setLayoutParams(params);
        }
    }

    public void toggleNodeSelected() {

        // Flips the node flag first, then copies it to the box; setChecked fires the listener,
        // which writes the same value back to the node.
        mNode.setSelected(!mNode.isSelected());
        if(selectBox != null){
            selectBox.setChecked(mNode.isSelected());
        }
    }

    public void setNodeSelected(boolean selected) {

        mNode.setSelected(selected);
        if(selectBox != null){
            selectBox.setChecked(selected);
        }
    }
}
