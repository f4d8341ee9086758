/*
 * Binds a SubgroupItem to a group header row in a tree list. The row shows the group name with
 * emoji rendered as images, its total and online member counts, and either an expand arrow or a
 * selection checkbox. bindView fills the texts, then bindCheckBox decides which control appears. A
 * checkbox tap flips the item's selection and notifies the item's own listener with the tree
 * entry.
 */
package app.buddy;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrolia.data.SubgroupVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.EmojiString;

import app.tree.ListEntry;
import app.tree.ListItemAdapter;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class SubgroupAdapter extends ListItemAdapter<SubgroupAdapter.SubgroupHolder>{
    @Override
    public int getLayoutId(){
        return R.layout.holder_buddy_subgroup;
    }

    @Override
    public SubgroupHolder provideViewHolder(View itemView) {
        return new SubgroupHolder(itemView);
    }

    @Override
    public void bindView(SubgroupHolder holder, int position, final ListEntry entry) {
        SubgroupItem item = (SubgroupItem) entry.getItem();
        SubgroupVO subgroup = item.subgroup;

        if( subgroup != null) {
            // The plain name goes in first so the row still shows it if the HTML conversion below
            // throws.
            holder.nameView.setText(subgroup.getSubgroupName());
            String temp = EmojiString.toHtml(subgroup.getSubgroupName());
            try {
                // Emoji markup is rendered with an image getter for 18dp by 18dp images.
                holder.nameView.setText(Html.fromHtml(temp, CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18f, holder.nameView.getContext().getResources()), CmmAndUtil.dpToPx(18f, holder.nameView.getContext().getResources())), null));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            holder.totalCountView.setText(Integer.toString(subgroup.getSubBuddyCount()));
            holder.onlineCountView.setText(String.valueOf(subgroup.getOnlineSubBuddyCount()));
        }

        // Runs even when the item has no subgroup, so the control still follows the checkable
        // flag.
        bindCheckBox(holder, item, entry);

        // Update indicator
        if (entry.isExpanded()) {
            // Only the expanded state sets an icon here; for a collapsed entry the arrow keeps
            // whatever icon it already shows.
            holder.arrowIcon.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
        }
    }

    /**
     * Arrow and checkbox are mutually exclusive. The box is set from item.isSelected() on each bind.
     */
    public void bindCheckBox(SubgroupHolder holder, final SubgroupItem item, final ListEntry entry) {
        if (holder.arrowIcon != null) { holder.arrowIcon.setVisibility(item.isCheckable() ? View.GONE : View.VISIBLE); }
        if (holder.selectorCheckBox != null) {
            holder.selectorCheckBox.setVisibility(item.isCheckable() ? View.VISIBLE : View.GONE);
            if (item.isCheckable()) {
                holder.selectorCheckBox.setChecked(item.isSelected());
                holder.selectorCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is flipped before the box is redrawn and the listener called,
                        // so both see the new value.
                        item.setSelected(!item.isSelected());
                        holder.selectorCheckBox.setChecked(item.isSelected());

                        if (item.listener != null) {
                            item.listener.onCheckChanged(entry, item.isSelected());
                        }
                    }
                });
            }
        }
    }

    /**
     * Static, unlike BuddyPersonHolder, so it holds no reference to an adapter.
     */
    public static class SubgroupHolder extends ListItemAdapter.ViewHolder {
        private TextView nameView;
        private TextView onlineCountView;
        private TextView totalCountView;
        private MaterialIconView arrowIcon;
        private CheckBox selectorCheckBox;

        public SubgroupHolder(View view){
            super(view);

            nameView = (TextView) view.findViewById(R.id.node_value);
            onlineCountView = (TextView) view.findViewById(R.id.count_label_online);
            totalCountView = (TextView) view.findViewById(R.id.count_label_total);
            arrowIcon = (MaterialIconView) view.findViewById(R.id.arrow_icon);
            selectorCheckBox = (CheckBox) view.findViewById(R.id.node_selector);
        }

        /**
         * Exposes the arrow so code outside the adapter can change its icon.
         */
        public MaterialIconView getArrowIcon() {
            return arrowIcon;
        }
    }
}
