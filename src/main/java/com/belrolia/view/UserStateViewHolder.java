/*
 * Builds one row of a user-state picker in a tree list. The first createNodeView inflates the row,
 * labels it and shows the state icon for the integer state value, then marks the node selected
 * when that value equals the logged-in user's current state. The selector icon is green when
 * selected and white otherwise, and setNodeSelected keeps node and color in step.
 */
package com.belrolia.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.unnamed.b.atv.model.TreeNode;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class UserStateViewHolder extends TreeNode.BaseNodeViewHolder<Integer> {
    private MaterialIconView selectorIcon;
    private View rootView = null;

    public UserStateViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, Integer value) {
        // Everything, including the selection check against the current state, runs only on the
        // first call; later calls return the cached view unchanged.
        if(rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.holder_state_change, null, false);

            selectorIcon = (MaterialIconView) rootView.findViewById(R.id.nodeSelector);

            TextView textView = (TextView) rootView.findViewById(R.id.label);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.userState);

            // Unboxes the state value, so a null value throws here.
            int stateIndx = value;
            textView.setText( LoginUserVO.sharedInstance().getUserStateString(stateIndx, context.getResources().getStringArray(R.array.userstatename)));
            BuddyVO.setUserState(imageView, stateIndx);

            int currentState = LoginUserVO.sharedInstance().getBuddyVo().getUserState();

            if(currentState == stateIndx){
                mNode.setSelected(true);
            }
            else {
                mNode.setSelected(false);
            }

            int color = mNode.isSelected() ? Color.GREEN : Color.WHITE;
            selectorIcon.setColor(color);
        }
        return rootView;
    }

    /**
     * Needs createNodeView to have run, as selectorIcon is assigned only there.
     */
    public void setNodeSelected(boolean isSelected){
        mNode.setSelected(isSelected);

        int color = mNode.isSelected() ? Color.GREEN : Color.WHITE;
        selectorIcon.setColor(color);
    }
}
