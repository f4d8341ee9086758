/*
 * Holds one buddy record for a tree list row, plus checkbox flags that only matter while the item
 * is checkable.
 */
package app.buddy;

import com.belrolia.data.BuddyVO;
import com.belrolia.uca.R;

import app.tree.LayoutItemType;

public class BuddyItem implements LayoutItemType {
    public BuddyVO buddy;
    private boolean selected = false;
    private boolean checkable = false;

    public BuddyItem(BuddyVO buddy){
        this.buddy = buddy;
    }

    @Override
    public int getLayoutId(){
        return R.layout.holder_buddy_person;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Switching checkable on or off always clears the selection.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        this.selected = false;
    }
}
