package app.tree;

/**
 * An item shown in a {@link TreeAdapter}: the layout it is drawn with also picks the
 * {@link ListItemAdapter} that binds it.
 */
public interface LayoutItemType {
    /**
     * Used as the RecyclerView view type and inflated directly, so it must be a layout resource.
     */
    int getLayoutId();
}
