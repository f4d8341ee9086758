/*
 * Shows one organisation group in a tree, inflating the row once with the group name. It keeps a
 * loading flag paired with a spinner and a chevron that follows the expanded state. In selection
 * mode, when the login user's isRuleFuncMobile91 is true, a tappable circle replaces the arrow.
 * Each tap flips the node's selection and posts a NODE_SELECTED TreeEvent on the default EventBus.
 */
package com.belrolia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrolia.activity.OrganizationFragment;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.OrgVO;
import com.belrolia.uca.R;
import com.unnamed.b.atv.model.TreeNode;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class OrgGroupNodeHolder extends TreeNode.BaseNodeViewHolder<OrgVO> {
	private MaterialIconView arrowIcon;
	private ProgressBar progressBar;
	/**
	 * Changed only through setLoading, which keeps the spinner in step with it.
	 */
	private boolean loading = false;
	private ImageView selectorImage;

	public OrgGroupNodeHolder(Context context) {
        super(context);
    }
    
    private View rootView = null;
    
    @Override
    public View createNodeView(final TreeNode node, OrgVO value) {
    	if(rootView == null) {
    		rootView = LayoutInflater.from(context).inflate(R.layout.holder_org_group, null, false);
    		TextView nodeValue = (TextView)rootView.findViewById(R.id.node_value);
    		if(value != null) {
    			nodeValue.setText(value.getGroupName());
    		}
    		arrowIcon = (MaterialIconView)rootView.findViewById(R.id.arrow_icon);
    		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
    		progressBar.setVisibility(View.INVISIBLE);
    		selectorImage = (ImageView) rootView.findViewById(R.id.node_selector_img);
    		
    	}
        
    	return rootView;
    }
    
    public boolean isLoading() {
    	return this.loading;
    }
    
    /**
     * Needs createNodeView to have run first, because progressBar is null before then.
     */
    public void setLoading(boolean value) {
    	this.loading = value;
    	progressBar.setVisibility(value ?  View.VISIBLE : View.INVISIBLE);
    }
    
	@Override
	public void toggle(boolean active) {
		// True shows the up chevron and false the down chevron; arrowIcon must already exist.
		arrowIcon.setIcon(active ? MaterialDrawableBuilder.IconValue.CHEVRON_UP : MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
	}
    
	@Override
	public void toggleSelectionMode(boolean editModeEnabled) {
		if(LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
			arrowIcon.setVisibility(editModeEnabled ? View.GONE :  View.VISIBLE);
			selectorImage.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
			// The circle image mirrors the node's selection before any tap, and the click handler
			// updates it again after each flip.
			if(mNode.isSelected()) {
				selectorImage.setImageResource(R.drawable.ic_check_circle_light);
			}else {
				selectorImage.setImageResource(R.drawable.ic_unselect_circle_outline);
			}
			
			// Each call replaces the previous listener, so repeated mode switches still leave a
			// single tap handler.
			selectorImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mNode.setSelected(!mNode.isSelected());
					if(mNode.isSelected()) {
						selectorImage.setImageResource(R.drawable.ic_check_circle_light);
					}else {
						selectorImage.setImageResource(R.drawable.ic_unselect_circle_outline);
					}
					OrganizationFragment.TreeEvent event = new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.NODE_SELECTED);
					// The event carries the node itself, so subscribers read its new selected
					// state from it.
					event.node = mNode;
					EventBus.getDefault().post(event);				
				}
			});
		}else {
			// Without the rule, only the arrow changes, and the selector image stays as the layout
			// leaves it.
			arrowIcon.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
		}
	}
    
}
