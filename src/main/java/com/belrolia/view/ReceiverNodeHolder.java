/*
 * Shows one receiver of a message. The name, followed by "<" + user id + ">" when
 * getRuleMsg4DisUserId is true, is set once when the row is inflated. The read status is refreshed
 * on every call: the local read time when the receiver has read the message, or the lb065 text
 * otherwise.
 */
package com.belrolia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrolia.data.LetterBuddyVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.DateUtil;
import com.unnamed.b.atv.model.TreeNode;

public class ReceiverNodeHolder extends TreeNode.BaseNodeViewHolder<LetterBuddyVO> {
	private View rootView = null;
	private TextView descView;

	public ReceiverNodeHolder(Context context) {
		super(context);
	}

	@Override
	public void toggleSelectionMode(boolean editModeEnabled) {
	
	}

	@Override
	public View createNodeView(TreeNode node, LetterBuddyVO value) {
		if(rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.holder_message_receiver, null, false);
			TextView nameView = (TextView) rootView.findViewById(R.id.name);
			descView = (TextView) rootView.findViewById(R.id.desc);
			
			String name = value.getUserName() + (LoginUserVO.sharedInstance().getRuleMsg4DisUserId() ? "<" + value.getUserId() + ">" : "");
			nameView.setText(name); 
		}
		
		// Unlike the name, which keeps the first value's text, this line updates on each call.
		if(value.getIsRead()) {
			descView.setText(DateUtil.gmtToLocal14(value.getMsgReadDate()));
		}else {
			descView.setText(R.string.lb065);
		}
		 
		return rootView;
	}

}
