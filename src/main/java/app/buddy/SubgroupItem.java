/*
 * Carries one subgroup record for a tree list header row, plus checkable and selected flags. It
 * also holds an optional listener that SubgroupAdapter calls with the tree entry each time the
 * row's checkbox is toggled.
 */
package app.buddy;

import com.belrolia.data.SubgroupVO;
import com.belrolia.uca.R;

import app.tree.LayoutItemType;
import app.tree.ListEntry;

public class SubgroupItem implements LayoutItemType {
    public SubgroupVO subgroup;
    public SubgroupCheckListener listener;

    private boolean selected = false;
    private boolean checkable = false;

    public SubgroupItem(SubgroupVO subgroup){
        this.subgroup = subgroup;
    }

    @Override
    public int getLayoutId(){
        return R.layout.holder_buddy_subgroup;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setListener(SubgroupCheckListener listener) {
        this.listener = listener;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // Changing checkable in either direction clears the selection without calling the
        // listener.
        this.selected = false;
    }

    public interface SubgroupCheckListener {
        void onCheckChanged(ListEntry entry, boolean isChecked);
    }
}
