/*
 * Turns a tree of ListEntry into a flat RecyclerView list: flatten walks the roots depth-first
 * into displayNodes, adding an entry's children only while it is expanded, and adapter positions
 * index that list. Each row's layout id is its view type, and the matching ListItemAdapter from
 * itemAdapters creates and binds its holder. A tap expands or collapses a row by splicing its
 * visible descendants into or out of displayNodes with range notifications, while updateNodes
 * rebuilds everything from new roots.
 */
package app.tree;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a tree of {@link ListEntry}: shows the root entries and, under each
 * expanded entry, its children. A tap toggles the entry unless the listener consumes it; a long
 * tap goes to the listener.
 */
public class TreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface NodeListener {
        /** A long tap on an entry; true if handled. */
        boolean onNodeClicked(ListEntry node, RecyclerView.ViewHolder holder);

        /** A tap on an entry, before it is toggled; true stops the toggle. */
        boolean onNodeToggled(ListEntry node, RecyclerView.ViewHolder holder);

        /** After an entry was expanded (true) or collapsed (false). */
        void onToggleIcon(boolean expand, RecyclerView.ViewHolder holder);
    }

    private final List<? extends ListItemAdapter> itemAdapters;
    /**
     * Visible rows in screen order, so position i is row i; it must keep mirroring the tree's
     * expanded states.
     */
    private final List<ListEntry> displayNodes = new ArrayList<>();
    private NodeListener nodeListener;

    public TreeAdapter(List<ListEntry> roots, List<? extends ListItemAdapter> itemAdapters) {
        this.itemAdapters = itemAdapters;
        if (roots != null) {
            flatten(roots, displayNodes);
        }
    }

    public void setNodeListener(NodeListener listener) {
        this.nodeListener = listener;
    }

    /** Rebuilds the shown rows from these roots. */
    public void updateNodes(List<ListEntry> roots) {
        displayNodes.clear();
        if (roots != null) {
            flatten(roots, displayNodes);
        }
        notifyDataSetChanged();
    }

    /**
     * Pre-order walk: for roots A (expanded, children B and C) and D, the rows are A, B, C, D, and
     * if B is expanded its children follow B before C. A collapsed entry hides its whole subtree
     * even when descendants are marked expanded.
     */
    private static void flatten(List<ListEntry> nodes, List<ListEntry> out) {
        for (ListEntry node : nodes) {
            out.add(node);
            if (node.isExpanded()) {
                flatten(node.getChildren(), out);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item must implement LayoutItemType; its layout id doubles as the view type, so
        // onCreateViewHolder can inflate it directly.
        return ((LayoutItemType) displayNodes.get(position).getItem()).getLayoutId();
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    /**
     * Linear search returning the first adapter with this layout id; a missing one throws instead
     * of binding with the wrong adapter.
     */
    private ListItemAdapter adapterFor(int layoutId) {
        for (ListItemAdapter adapter : itemAdapters) {
            if (adapter.getLayoutId() == layoutId) {
                return adapter;
            }
        }
        throw new IllegalStateException("no ListItemAdapter for layout " + layoutId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return adapterFor(viewType).provideViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ListEntry node = displayNodes.get(position);
        // Listeners are set again on every bind so they capture this holder, and they read the
        // position at click time, because expanding or collapsing rows above shifts positions
        // without a rebind.
        adapterFor(holder.getItemViewType()).bindView((ListItemAdapter.ViewHolder) holder, position, node);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION while the row is being removed or a pending adapter change is not
                // yet laid out.
                if (pos == RecyclerView.NO_POSITION) return;
                ListEntry entry = displayNodes.get(pos);
                if (nodeListener != null && nodeListener.onNodeToggled(entry, holder)) return;
                if (entry.isLeaf()) return;
                boolean expanded = entry.isExpanded();
                if (expanded) {
                    // Rows leave displayNodes before the notification, so the count already
                    // matches when RecyclerView asks; for an entry at 2 showing three descendant
                    // rows, rows 3 to 5 go and notifyItemRangeRemoved(3, 3) follows.
                    int removed = removeShownChildren(entry, pos + 1);
                    entry.collapse();
                    notifyItemRangeRemoved(pos + 1, removed);
                } else {
                    // flatten of the children uses their own expanded states, so descendants that
                    // were expanded before reappear with their children.
                    entry.expand();
                    List<ListEntry> shown = new ArrayList<>();
                    flatten(entry.getChildren(), shown);
                    displayNodes.addAll(pos + 1, shown);
                    notifyItemRangeInserted(pos + 1, shown.size());
                }
                // Gets the new state: true after expanding, false after collapsing.
                if (nodeListener != null) nodeListener.onToggleIcon(!expanded, holder);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                // Without a listener the long press reports not handled, so the view's default
                // long-press handling goes on.
                if (pos == RecyclerView.NO_POSITION || nodeListener == null) return false;
                return nodeListener.onNodeClicked(displayNodes.get(pos), holder);
            }
        });
    }

    // Removes the rows shown under entry (starting at start); returns how many.
    private int removeShownChildren(ListEntry entry, int start) {
        List<ListEntry> shown = new ArrayList<>();
        flatten(entry.getChildren(), shown);
        for (int i = 0; i < shown.size(); i++) {
            // Removing at the same index works because each removal shifts the next row down into
            // start; the count equals the shown subtree only while the tree is unchanged since the
            // rows were built, so structural changes need updateNodes.
            displayNodes.remove(start);
        }
        return shown.size();
    }
}
