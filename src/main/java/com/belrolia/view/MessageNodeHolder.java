/*
 * Renders one message row. An empty message gets a placeholder layout; otherwise the description,
 * read icon and text colour depend on the kind ("send", "res" or "recv") and the message state.
 * Views are inflated once per holder, and selection passes between node and checkbox through the
 * listener and the toggle and set methods. When isSAMSUNG is set, the content replaces the subject
 * and a colour strip marks the first keyword found.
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

import com.belrolia.data.BuddyVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageKeywordVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.DateUtil;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class MessageNodeHolder extends TreeNode.BaseNodeViewHolder<MessageVO> {
	private View rootView;
	private ImageView readStateIcon;
	private TextView subjectView;
	private TextView descView;
	private MaterialIconView attachmentIcon;
	private TextView receiveTime;
	private CheckBox selectorCheckBox;

	public MessageNodeHolder(Context context) {
        super(context);
    }
    
    @Override
    public View createNodeView(final TreeNode node, MessageVO messageValue) {
    	// Whichever message first builds the view decides the layout this holder keeps. In the
    	// empty case the checkbox stays null, so the selection methods skip it.
    	if(messageValue.isEmpty) {
    		if(rootView == null) {
    			rootView = LayoutInflater.from(context).inflate(R.layout.holder_message_list_empty, null, false);
    			selectorCheckBox = null;
    		}
    		return rootView;
    	}
    	
    	if(rootView == null) {
    		rootView = LayoutInflater.from(context).inflate(R.layout.holder_message_list, null, false);
    		readStateIcon = (ImageView) rootView.findViewById(R.id.readMessage);
    		attachmentIcon = (MaterialIconView) rootView.findViewById(R.id.attachment);
    		subjectView = (TextView) rootView.findViewById(R.id.subject);
    		descView = (TextView) rootView.findViewById(R.id.desc);
    		receiveTime = (TextView) rootView.findViewById(R.id.tvRecvTime);
    		selectorCheckBox = (CheckBox) rootView.findViewById(R.id.node_selector); 

    		selectorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    			@Override
    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    				node.setSelected(isChecked);
    			}
    		});
    	}
    	
    	// "send" and "res" are treated as outgoing, so the description names the first receiver
    	// and counts the rest.
    	if(messageValue.getKind().equals("send") || messageValue.getKind().equals("res")) {				
    		ArrayList<BuddyVO> receiverList = messageValue.getRecieveList(1);
			if(!receiverList.isEmpty()) {
				int foo = receiverList.size();
				if(foo > 1) {
					// With three receivers this gives "To " plus the first name, a space, and
					// lb027 formatted with 2. The later branch is reached only for exactly one
					// receiver, because the list is known to be non-empty.
					String format = context.getString(R.string.lb027);
					String desc = "To " + receiverList.get(0).getUserName() + " " + String.format(format, foo - 1);
					descView.setText(desc);
				}else if(foo > 0) {
					String desc = "To " + receiverList.get(0).getUserName();
					descView.setText(desc);
				}
				
			}			
		}else if(messageValue.getKind().equals("recv")) {	
			String sender = "From ";
			// An empty sender name falls back to the sender id. The name must not be null, because
			// equals is called on it.
			sender += messageValue.getSenderName().equals("") ? messageValue.getSenderId() : messageValue.getSenderName();
			descView.setText(sender);
		}
		
		if(messageValue.getSubject() != null) {
			subjectView.setText(messageValue.getSubject());
		}
		// The icon is only ever hidden here, so a message with files depends on the layout's
		// default visibility.
		if(messageValue.getFileCount() == 0) {
			attachmentIcon.setVisibility(View.GONE);		
		}
		// The send date must not be null, since isEmpty is called on it directly.
		if(!messageValue.getSendDate().isEmpty()) {
			receiveTime.setText(DateUtil.gmtToLocal14WithLine(messageValue.getSendDate(), context));
		}
		
		// Checks run in this order: offline outgoing, then unread received, then outgoing with a
		// reservation date (schedule icon). Each of these uses black text; every other case gets
		// the read icon and dark gray text.
		if((messageValue.getKind().equals("send") || messageValue.getKind().equals("res")) && messageValue.getOffline()) {
			descView.setTextColor(Color.BLACK);
			readStateIcon.setImageResource(R.drawable.ic_offline_message);
		}else {
			if(messageValue.getKind().equals("recv") && messageValue.getReadState() == 0) {
				descView.setTextColor(Color.BLACK);
				readStateIcon.setImageResource(R.drawable.ic_not_read);
			}else if((messageValue.getKind().equals("send") || messageValue.getKind().equals("res")) && !messageValue.getResDate().equals("")) {
				descView.setTextColor(Color.BLACK);
				readStateIcon.setImageResource(R.drawable.ic_schedule);
			}else {
				descView.setTextColor(Color.DKGRAY);
				readStateIcon.setImageResource(R.drawable.ic_read);
			}
		}
		
		// Important keywords are checked before block keywords, so an important match wins the
		// strip colour. A miss sets the strip transparent until a match stops the loop, and with
		// both lists empty the background is left as it was.
		if(Servers.sharedInstance().isSAMSUNG) {
			LinearLayout keywordColorView = (LinearLayout) rootView.findViewById(R.id.keywordColorView);
			
			if(messageValue.getContent() != null) {
				subjectView.setText(messageValue.getContent());
			
				ArrayList<MessageKeywordVO> list = new ArrayList<>();
				list.addAll(LoginUserVO.sharedInstance().importantKeywordList);
				list.addAll(LoginUserVO.sharedInstance().blockKeywordList);
				if(list.size() > 0) {		
					for(MessageKeywordVO vo : list) {
						if(messageValue.getContent().contains(vo.getKeyword())){
							// The keyword colour must be a string Color.parseColor accepts,
							// because nothing here catches its IllegalArgumentException.
							keywordColorView.setBackgroundColor(Color.parseColor(vo.getColor()));
							break;
						}else {
							keywordColorView.setBackgroundColor(Color.TRANSPARENT);
						}
					}	
					
				}
				keywordColorView.setVisibility(View.VISIBLE);
			}
		}
    	
		return rootView;
    }
    
    public void toggleNodeSelected() {
    	// Flips the node's selection first, then mirrors the result into the checkbox if the full
    	// layout exists.
    	mNode.setSelected(!mNode.isSelected());
    	if(selectorCheckBox!=null)
    		selectorCheckBox.setChecked(mNode.isSelected());
    }
    
    public void setNodeSelected(boolean selected) {
    	mNode.setSelected(selected);
    	if(selectorCheckBox != null) {
			selectorCheckBox.setChecked(selected);
    	}
    }

	@Override
	public void toggleSelectionMode(boolean editModeEnabled) {
		// receiveTime is set only with the full layout, the same layout that sets the checkbox, so
		// this check also keeps receiveTime from being null below.
		if(selectorCheckBox!=null) {
			selectorCheckBox.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
			selectorCheckBox.setChecked(mNode.isSelected());
			// The cast requires the time view's parent to be a RelativeLayout. In edit mode a
			// margin of 30, converted by CmmAndUtil.pixelTodp, keeps the time clear of the
			// checkbox.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) receiveTime.getLayoutParams();
			if(editModeEnabled) {
				params.rightMargin = CmmAndUtil.pixelTodp(30, context);
			}else {
				params.rightMargin = 0;
			}
			receiveTime.setLayoutParams(params);
		}
	}    
}
