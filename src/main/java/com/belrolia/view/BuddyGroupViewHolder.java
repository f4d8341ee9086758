/*
 * Renders a group row in a buddy tree: the group name with emoji drawn as images, total and live
 * buddy counts, and an expand arrow. In edit mode it shows one of two selectors, chosen by user
 * rule 91: an image toggled on click, or a checkbox. Unless singleSelect is set, either selector
 * copies the group's new state to every child whose holder is a BuddyNodeViewHolder; with
 * singleSelect the group node is kept unselected. updateSelection lets outside code set the group
 * state directly.
 */
package com.belrolia.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolia.data.GroupVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.EmojiString;
import com.unnamed.b.atv.model.TreeNode;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class BuddyGroupViewHolder extends TreeNode.BaseNodeViewHolder<GroupVO> {

    private TextView nameText;
    private TextView onlineCountText;
    private TextView totalCountText;
    private MaterialIconView arrowIcon;
    private CheckBox selectBox;
    private ImageView selectorImage;
    private View rootView = null;
    private boolean singleSelect; // when set, the group node stays unselected and does not select its children

    public BuddyGroupViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, GroupVO value) {

        // Widgets are looked up once; unlike the alert holders, no selector listener is attached
        // here, and that is left to toggleSelectionMode.
        if (rootView == null) {

            rootView = LayoutInflater.from(context).inflate(R.layout.holder_buddy_group, null, false);
            nameText = rootView.findViewById(R.id.node_value);
            onlineCountText = rootView.findViewById(R.id.count_label_online);
            totalCountText = rootView.findViewById(R.id.count_label_total);
            arrowIcon = rootView.findViewById(R.id.arrow_icon);
            selectBox = rootView.findViewById(R.id.node_selector);
            selectorImage = rootView.findViewById(R.id.node_selector_img);
        }

        if (value != null) {

            // The name goes through EmojiString.toHtml and then Html.fromHtml with an image getter
            // sized 18 dp square; if parsing throws, the label keeps its previous text.
            String v = EmojiString.toHtml(value.getGroupName());
            try{
                Spanned spanned = Html.fromHtml(v, CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18, context.getResources()), CmmAndUtil.dpToPx(18, context.getResources())), null);
                nameText.setText(spanned);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            totalCountText.setText(Integer.toString(value.getBuddyCount()));
            onlineCountText.setText(String.valueOf(value.getLiveBuddyCount()));
        }

        // The arrow is only set to chevron-up here; a collapsed node keeps whatever icon the view
        // already has.
        if (node.isExpanded()) {
            arrowIcon.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
        }

        // No listener is attached on the first build, so this only syncs the box; after
        // toggleSelectionMode has run, a change here also fires that listener.
        selectBox.setChecked(node.isSelected());

        return rootView;
    }

    @Override
    public void toggle(boolean active) {
        arrowIcon.setIcon(active ? MaterialDrawableBuilder.IconValue.CHEVRON_UP : MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
    }

    public boolean getSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void toggleSelectionMode(boolean editModeEnabled) {

        // In edit mode the arrow is hidden for either selector.
        if (arrowIcon != null) {
            arrowIcon.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
        }
        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
            if (selectorImage != null) {
                selectorImage.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);

                if (editModeEnabled) {

                    // The image reflects the current node state each time edit mode is entered,
                    // and the click listener is replaced on each call.
                    if (mNode.isSelected()) {
                        selectorImage.setImageResource(R.drawable.ic_check_circle_light);
                    } else {
                        selectorImage.setImageResource(R.drawable.ic_unselect_circle_outline);
                    }
                    selectorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Example: clicking an unselected group once makes it selected and
                            // shows the check image. Without singleSelect, it then calls
                            // selectNode(true) on each buddy child; with singleSelect, the node is
                            // reset to unselected and the children are untouched.
                            mNode.setSelected(!mNode.isSelected());

                            if (mNode.isSelected()) {
                                selectorImage.setImageResource(R.drawable.ic_check_circle_light);
                            } else {
                                selectorImage.setImageResource(R.drawable.ic_unselect_circle_outline);
                            }

                            // Select all child nodes unless single selection is enabled
                            if (getSingleSelect()) {
                                mNode.setSelected(false);
                            } else {
                                mNode.setSelected(mNode.isSelected());
                                for (TreeNode n : mNode.getChildren()) {
                                    if (n.getViewHolder() instanceof BuddyNodeViewHolder) {
                                        BuddyNodeViewHolder cn = (BuddyNodeViewHolder) n.getViewHolder();
                                        cn.selectNode(mNode.isSelected());
                                    }
                                }
                            }

                        }
                    });

                }
            }
        } else {
            if (selectBox != null) {
                selectBox.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
                arrowIcon.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
                // The box is synced before this call's listener is attached, so on the first call
                // the sync does not reach the children; on later calls the earlier listener is
                // still set and can reach them.
                selectBox.setChecked(mNode.isSelected());
                selectBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isSelected) {
                        // Select all child nodes unless single selection is enabled
                        if (getSingleSelect()) {
                            // With singleSelect, ticking the box selects neither the node nor its
                            // children.
                            mNode.setSelected(false);
                        } else {
                            mNode.setSelected(isSelected);
                            for (TreeNode n : mNode.getChildren()) {
                                if (n.getViewHolder() instanceof BuddyNodeViewHolder) {
                                    BuddyNodeViewHolder cn = (BuddyNodeViewHolder) n.getViewHolder();
                                    cn.selectNode(isSelected);
                                }
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Sets the given state on both the rule 91 image selector and the checkbox.
     */
    public void updateSelection(boolean isSelectedMode) {

        // Only one control is updated: the image under rule 91, and the checkbox otherwise. This
        // method itself does not touch the children, and the image path uses the filled circle
        // drawable rather than the check drawable used on click.
        if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
            mNode.setSelected(isSelectedMode);
            if (mNode.isSelected()) {
                selectorImage.setImageResource(R.drawable.ic_select_circle_fill);
            } else {
                selectorImage.setImageResource(R.drawable.ic_unselect_circle_outline);
            }
        }else{
            mNode.setSelected(isSelectedMode);
            // Ticking the box fires the listener set in toggleSelectionMode, if any, which can
            // pass the state on to the children.
            selectBox.setChecked(mNode.isSelected());
        }
    }
}
