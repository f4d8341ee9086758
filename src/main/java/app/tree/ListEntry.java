package app.tree;

import java.util.ArrayList;

/**
 * One node of the buddy tree: an item ({@link LayoutItemType}), its level (0 group, 1 buddy,
 * 2 subgroup when given; otherwise one below its parent), its children and whether they are shown.
 */
public class ListEntry<T> {

    private final T item;
    /**
     * -1 means no level yet. addChild replaces any negative level with the parent's level + 1.
     */
    private int level;
    private ListEntry parent;
    private final Children children = new Children();
    private boolean expanded = false;

    public ListEntry(T item) {
        this(item, -1);
    }

    public ListEntry(T item, int level) {
        this.item = item;
        this.level = level;
    }

    public T getItem() {
        return item;
    }

    public int getLevel() {
        return level;
    }

    public ListEntry getParent() {
        return parent;
    }

    /**
     * The child list itself, so callers can remove or reorder children. Its own (non-generic)
     * type keeps the elements typed as ListEntry even where the entry is used as a raw type.
     */
    public Children getChildren() {
        return children;
    }

    /** Adds a child; a child made without a level gets this entry's level + 1. */
    public ListEntry<T> addChild(ListEntry child) {
        child.parent = this;
        // The level is fixed when the child is added. A parent still at -1 gives its child 0, and
        // placing the parent later leaves the children's levels as they were.
        if (child.level < 0) {
            child.level = level + 1;
        }
        children.add(child);
        return this;
    }

    public ListEntry<T> addChild(ListEntry child, int level) {
        // A negative level given here is replaced in addChild just like an unset one.
        child.level = level;
        return addChild(child);
    }

    /** A list of child entries. */
    public static class Children extends ArrayList<ListEntry> {
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
    }

    public void collapse() {
        expanded = false;
    }

    /** Flips the expanded state and returns the new state. */
    public boolean toggle() {
        expanded = !expanded;
        return expanded;
    }
}
