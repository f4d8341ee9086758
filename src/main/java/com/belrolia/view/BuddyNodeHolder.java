/*
 * Builds one buddy row for a tree list, inflating its views once and keeping them in fields for
 * later calls. Each createNodeView call reloads the masked avatar, sets the name and builds a
 * detail line from a configured list of numeric field codes. The checkbox listener writes the
 * checked state into the tree node. toggleSelectionMode swaps the arrow for the checkbox and
 * copies the node's selected flag back into the checkbox.
 */
package com.belrolia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.MaskTransformation;
import com.bumptech.glide.signature.StringSignature;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.unnamed.b.atv.model.TreeNode;

public class BuddyNodeHolder extends TreeNode.BaseNodeViewHolder<BuddyVO> {
	/**
	 * Null until the first createNodeView call, so it marks whether the view lookups and the
	 * listener setup have already been done for this holder.
	 */
	private View rootView = null;
	private CheckBox selectorCheckBox;
	private ImageView avatarImage;
	private ImageView stateImage;
	private ImageView arrowIcon;
	
	public BuddyNodeHolder(Context context) {
        super(context);
    }
    
	/**
	 * Left empty, so expanding or collapsing the node does not change how this row looks.
	 */
	@Override
	public void toggle(boolean active) {

	}
    
	@Override
	public View createNodeView(final TreeNode node, BuddyVO value) {
		if(rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.holder_chat_unread_user, null, false);
	    	avatarImage = (ImageView)rootView.findViewById(R.id.userImage);
	    	stateImage = (ImageView)rootView.findViewById(R.id.userState);
			selectorCheckBox = (CheckBox) rootView.findViewById(R.id.node_selector); 
			arrowIcon = (ImageView) rootView.findViewById(R.id.arrow_icon);
	
			// The listener captures the node passed to the first call, and every later checkbox
			// change is written to that node.
			selectorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					node.setSelected(isChecked);
				}
			});
		}
		
		try {
			String imageUrl = value.getUserImageUrl();
			// A stored shape of 1 selects the square mask; any other value uses the default mask.
			int mask = (Config.sharedInstance().getCurrentChatListProfileShape(context) == 1) ? R.drawable.mask_square : R.drawable.mask;
			if(imageUrl != null) {
				// The signature is the current time divided by Config.GLIDE_CACHE_TIME, so it
				// stays the same within one such interval and then changes. For example, with a
				// divisor of 600000, the times 1200000 and 1799999 both give "2" and share a cache
				// entry, while 1800000 gives "3" and forces a fresh load.
				Glide.with(context).load(imageUrl).bitmapTransform(new MaskTransformation(context, mask)).placeholder(R.drawable.ic_contact_picture)
				.signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME))).into(avatarImage);
			} else {
				// With no URL, the square contact drawable goes through the same mask, so the
				// fallback image matches the chosen shape.
				Glide.with(context).load(R.drawable.ic_contact_picture_square).bitmapTransform(new MaskTransformation(context, mask)).placeholder(R.drawable.ic_contact_picture)
				.signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME))).into(avatarImage);
			}
			
			// The state indicator is hidden for every buddy row.
			stateImage.setVisibility(View.GONE);
			
			TextView nameView = (TextView) rootView.findViewById(R.id.name);
			nameView.setText(value.getUserName() + " " + value.getUserPayCLName()); 
			
			TextView detailView = (TextView) rootView.findViewById(R.id.detail);
			TextView descView = (TextView) rootView.findViewById(R.id.userDescription);
			
			// Detail parts follow the order of the codes in buddyViewOption. Codes 1 to 3 are
			// joined with a space and codes 5 to 7 with a newline. No separator is added before
			// the first part, and empty or null fields are skipped.
			StringBuffer sbuf = new StringBuffer();
			String[] keyList = Config.sharedInstance().buddyViewOption;
			for(int i = 0; i < keyList.length; i++) {
				// A non-numeric code makes parseInt throw, and the catch below then skips the
				// detail text and the checkbox update for this call.
				int foo = Integer.parseInt(keyList[i]);
				// On isVelrolix servers, codes from 2 upward shift by one. Keys {"1","2","6"}
				// become 1, 3 and 7, which gives the group name, a space, the pay-RA name, a
				// newline and the email. A configured 7 becomes 8, matches no case and adds
				// nothing.
				if(Servers.sharedInstance().isVelrolix && foo >= 2) {
					foo += 1;
				}
				
				switch(foo) {
				case 0:
					// evaluated only; not added to the detail text
					CmmStringUtil.nullCheck(value.getUserPayCLName(), "").trim().equals("");
					break;
				case 1:
					if(!CmmStringUtil.nullCheck(value.getUserGroupName(), "").trim().equals("")) {
						if(sbuf.length() != 0)
							sbuf.append(" ");
						sbuf.append(value.getUserGroupName());
					}
					break;
				case 2:
					if(!CmmStringUtil.nullCheck(value.getUserClassName(), "").trim().equals("")) {
						if(sbuf.length() != 0)
							sbuf.append(" ");
						sbuf.append(value.getUserClassName());
					}
					break;
				case 3:
					if(!CmmStringUtil.nullCheck(value.getUserPayRAName(), "").trim().equals("")) {
						if(sbuf.length() != 0)
							sbuf.append(" ");
						sbuf.append(value.getUserPayRAName());
					}
					break;
				case 4:
					// evaluated only; not added to the detail text
					CmmStringUtil.nullCheck(value.getUserAliasName(), "").trim().equals("");
					break;
				case 5:
					if(!CmmStringUtil.nullCheck(value.getUserTelCompany(), "").trim().equals("")) {
						if(sbuf.length() != 0)
							sbuf.append("\n");
						sbuf.append(value.getUserTelCompany());
					}
					break;
				case 6:
					if(!CmmStringUtil.nullCheck(value.getUserTelMobile(), "").trim().equals("")) {
						if(sbuf.length() != 0)
							sbuf.append("\n");
						sbuf.append(value.getUserTelMobile());
					}
					break;
				case 7:
					if(!CmmStringUtil.nullCheck(value.getUserEmail(), "").trim().equals("")) {
						if(sbuf.length() != 0)
							sbuf.append("\n");
						sbuf.append(value.getUserEmail());
					}
					break;
				}
			}
			
			detailView.setText(sbuf.toString());
			// Runs after the text is filled, so a reused row shows the node's current selection.
			selectorCheckBox.setChecked(node.isSelected());
			
		} catch (Exception e) {
    		e.printStackTrace();
		}
		
		return rootView;
	}

	@Override
	public void toggleSelectionMode(boolean editModeEnabled) {
		// The views are null until createNodeView has run, so both checks let this be called
		// before the row exists.
		if(arrowIcon!=null) {
			arrowIcon.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
		}
		
		if(selectorCheckBox!=null) {
			selectorCheckBox.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
			selectorCheckBox.setChecked(mNode.isSelected());
		}
	}    
}
