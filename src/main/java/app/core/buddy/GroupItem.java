/*
 * Pairs one buddy group with the checkable and selected flags that GroupAdapter reads on each
 * bind; both flags start false.
 */
package app.core.buddy;

import com.belrolia.data.GroupVO;
import com.belrolia.uca.R;

import app.tree.LayoutItemType;
import app.tree.ListEntry;

/**
 * Tree entry for one buddy group, bound through holder_buddy_group; the listener, if set, hears
 * checkbox changes made in GroupAdapter.
 */
public class GroupItem implements LayoutItemType {
    public GroupVO group;
    public GroupCheckListener listener;

    /**
     * The adapter reads this only while the item is checkable.
     */
    private boolean selected = false;
    private boolean checkable = false;

    public GroupItem(GroupVO group) {
        this.group = group;
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_buddy_group;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setListener(GroupCheckListener listener) {
        this.listener = listener;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // Any change of mode, on or off, clears the selection, so a row that becomes checkable
        // starts unchecked.
        this.selected = false;
    }

    public interface GroupCheckListener {
        void onCheckChanged(ListEntry entry, boolean isChecked);
    }
}
