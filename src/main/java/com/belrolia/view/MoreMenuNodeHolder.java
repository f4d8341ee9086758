/*
 * Builds one row of a "more" menu picked by a string key. On the first createNodeView call it
 * chooses the icon and title: from a string resource, from a label set on the login user, or, for
 * "profile", from the user's avatar. Later calls return the same cached view unchanged, even with
 * a different key. updateNotReadCount shows or hides the count badge.
 */
package com.belrolia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.MaskTransformation;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.unnamed.b.atv.model.TreeNode;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class MoreMenuNodeHolder extends TreeNode.BaseNodeViewHolder<String> {
	private TextView notReadCountView;
	private View rootView = null;
	
	public MoreMenuNodeHolder(Context context) {
        super(context);
    }
    
	@Override
	public View createNodeView(TreeNode node, String value) {
		if(rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.holder_more_list, null, false);
			// The icon is cast to MaterialIconView, so the layout's icon must be that type even
			// when it shows the profile avatar.
			ImageView iconView = (MaterialIconView) rootView.findViewById(R.id.icon);
			TextView titleView = (TextView) rootView.findViewById(R.id.title);
			notReadCountView = (TextView) rootView.findViewById(R.id.notReadCount);
			
			try {
				// res stays 0 for an unknown key, which leaves the title as the layout sets it.
				// Branches that set their own text return early, so the lookup at the end runs
				// only for setting, alarm, calendar, ceo, and channel without a custom name.
				int res = 0;
				if(value.equals("profile")) {
					String imageUrl = LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl();
					if(imageUrl != null) {
						Glide.with(context).load(imageUrl).bitmapTransform(new MaskTransformation(context, R.drawable.mask)).placeholder(R.drawable.ic_contact_picture).into(iconView);
					} else {
						iconView.setImageResource(R.drawable.ic_contact_picture);
					}
					titleView.setText("My profile");
					// rootView is already assigned, so returning early here still hands back the
					// inflated row.
					return rootView;
				}else if(value.equals("setting")) {
					iconView.setImageResource(R.drawable.ic_settings);
					res = R.string.lb182;
				}else if(value.equals("alarm")) {
					iconView.setImageResource(R.drawable.ic_alarm);
					res = R.string.lb181;
				}else if(value.equals("channel")) {
					iconView.setImageResource(R.drawable.ic_channel_36dp);
					res = R.string.lb180;
					// A configured channel name takes priority; when it is null the code falls
					// through to lb180.
					if(LoginUserVO.sharedInstance().getRuleUser117ChannelName() != null) {
						titleView.setText(LoginUserVO.sharedInstance().getRuleUser117ChannelName());
						return rootView;
					}
				}else if(value.equals("calendar")) {
					iconView.setImageResource(R.drawable.ic_today_grey_600_36dp);
					res = R.string.lb308;
				}else if(value.equals("ceo")) { 
					iconView.setImageResource(R.drawable.ic_assignment_grey_600_36dp);
					res = R.string.lb309;
				}else if(value.equals("func_mobile_3")) {
					iconView.setImageResource(R.drawable.ic_poll);
					titleView.setText(LoginUserVO.sharedInstance().getRuleFuncMobile3Label());
					return rootView;
				}else if(value.equals("func_mobile_4")) {
					iconView.setImageResource(R.drawable.ic_in_office);
					titleView.setText(LoginUserVO.sharedInstance().getRuleFuncMobile4Label());
					return rootView;
				}else if(value.equals("mail")) {
					iconView.setImageResource(R.drawable.ic_more_email);
					titleView.setText(LoginUserVO.sharedInstance().getRuleFuncMobile20Value1Label());
					return rootView;
				}else if(value.equals("todo")) {
					iconView.setImageResource(R.drawable.ic_todo);
					titleView.setText(LoginUserVO.sharedInstance().getRuleFuncMobile21Value1Label());
					return rootView;
				}else if(value.equals("project")) {
					iconView.setImageResource(R.drawable.ic_project);
					titleView.setText(LoginUserVO.sharedInstance().getRuleFuncMobile22Value1Label());
					return rootView;
				}else if(value.equals("schedule")) {
					iconView.setImageResource(R.drawable.ic_schedule_outline);
					titleView.setText(LoginUserVO.sharedInstance().getRuleFuncMobile23Value1Label());
					return rootView;
				}else if(value.equals("conference")) {
					iconView.setImageResource(R.drawable.ic_conference);
					titleView.setText(LoginUserVO.sharedInstance().getRuleFuncMobile25Value1Label());
					return rootView;
				}else if(value.equals("chatbot")) {
					iconView.setImageResource(R.drawable.ic_chatbot);
					titleView.setText(LoginUserVO.sharedInstance().getRuleFuncMobile24Value1Label());
					return rootView;
				}
				if(res != 0) {
					titleView.setText(context.getString(res));
				}
			}catch(Exception e) {
				// On any exception the row is returned with whatever icon and title were set
				// before it.
				e.printStackTrace();
			}
		}
		return rootView;
	}
	
	/**
	 * Call only after createNodeView, since notReadCountView is null before then. A count of 150
	 * shows "99+", 7 shows "7", and zero or less hides the badge.
	 */
	public void updateNotReadCount(int count) {
		String message = "morelist holder - updateAlertNotReadCount = " + count;
		if(count > 0) {
			if(notReadCountView.getVisibility() == View.INVISIBLE) {
				notReadCountView.setVisibility(View.VISIBLE);
			}
			
			if(count > 99) {
				notReadCountView.setText("99+");
			}else {
				notReadCountView.setText(String.valueOf(count));
			}
		}else {
			notReadCountView.setVisibility(View.INVISIBLE);
		}
	}
}
