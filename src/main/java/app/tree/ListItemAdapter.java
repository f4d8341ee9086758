package app.tree;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds one kind of tree item: the items whose layout id equals {@link #getLayoutId()}.
 */
public abstract class ListItemAdapter<VH extends ListItemAdapter.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    /**
     * position is the row in TreeAdapter at bind time; taps elsewhere that expand or collapse rows
     * can move it later.
     */
    public abstract void bindView(VH holder, int position, ListEntry entry);

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
