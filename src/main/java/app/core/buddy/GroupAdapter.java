/*
 * bindView takes the GroupItem held by each ListEntry, writes the group's name and counts, and
 * then shows either the expand arrow or the checkbox, depending on the item's checkable flag. A
 * checkbox click changes the item's selected flag first and then passes the entry and the new
 * state to the item's listener. GroupHolder looks up the row views once; the arrow and checkbox
 * are null-checked, so a layout without them still binds.
 */
package app.core.buddy;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrolia.data.GroupVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.EmojiString;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import app.tree.ListEntry;
import app.tree.ListItemAdapter;

/**
 * Binds a buddy group row: name with emoji images, total and online counts, checkbox and arrow.
 */
public class GroupAdapter extends ListItemAdapter<GroupAdapter.GroupHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.holder_buddy_group;
    }

    @Override
    public GroupHolder provideViewHolder(View itemView) {
        return new GroupHolder(itemView);
    }

    @Override
    public void bindView(GroupHolder holder, int position, final ListEntry entry) {
        // Every entry bound here must hold a GroupItem; any other item type fails this cast with a
        // ClassCastException.
        final GroupItem item = (GroupItem) entry.getItem();
        GroupVO group = item.group;

        // With a null group, the name and counts keep whatever the recycled row last showed.
        if (group != null) {
            String temp = EmojiString.toHtml(group.getGroupName());
            try {
                // Emoji become HTML image tags that the getter draws 18dp square, converted to
                // pixels for this screen. A failure is only logged, and the old name stays.
                int size = CmmAndUtil.dpToPx(18f, holder.nameView.getContext().getResources());
                holder.nameView.setText(Html.fromHtml(temp, CmmImageGetter.getInstanace(size, size), null));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            holder.totalCountView.setText(Integer.toString(group.getBuddyCount()));
            holder.onlineCountView.setText(String.valueOf(group.getLiveBuddyCount()));
        }

        // Arrow and checkbox are mutually exclusive.
        if (holder.arrowIcon != null) {
            // A checkable row hides the arrow, so it offers either selection or expansion, never
            // both.
            holder.arrowIcon.setVisibility(item.isCheckable() ? View.GONE : View.VISIBLE);
            holder.arrowIcon.setIcon(entry.isExpanded() ? MaterialDrawableBuilder.IconValue.CHEVRON_UP
                    : MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
        }
        if (holder.selectorCheckBox != null) {
            holder.selectorCheckBox.setVisibility(item.isCheckable() ? View.VISIBLE : View.GONE);
            if (item.isCheckable()) {
                // The box is set from the item on every bind, because a recycled row may still
                // show another group's state.
                holder.selectorCheckBox.setChecked(item.isSelected());
                holder.selectorCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is flipped first and the box is then set from it, so the model
                        // and the view agree before the listener hears the new state.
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

    public static class GroupHolder extends ListItemAdapter.ViewHolder {
        private final TextView nameView;
        private final TextView onlineCountView;
        private final TextView totalCountView;
        private final MaterialIconView arrowIcon;
        private final CheckBox selectorCheckBox;

        public GroupHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.node_value);
            onlineCountView = (TextView) view.findViewById(R.id.count_label_online);
            totalCountView = (TextView) view.findViewById(R.id.count_label_total);
            arrowIcon = (MaterialIconView) view.findViewById(R.id.arrow_icon);
            selectorCheckBox = (CheckBox) view.findViewById(R.id.node_selector);
        }

        public MaterialIconView getArrowIcon() {
            return arrowIcon;
        }
    }
}
