// Stands in for AndroidTreeView of the forked AndroidTreeView library (package com.unnamed.b.atv) the app
// was built against. The served com.github.bmelnychuk:atv:1.2.9 lacks the fork's addNode(int, ..) and
// moveToMiddle(..), and the app casts getView() to the fork's VerticalScrollView, so the members the app
// calls are written here from its callers.
package com.unnamed.b.atv.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows a tree of TreeNodes as nested LinearLayouts inside a VerticalScrollView. Each node's view comes
 * from its view holder (or a holder of the default class) and is made when the node is first shown;
 * the children of a node are shown while it is expanded.
 */
public class AndroidTreeView {

	private static final String NODES_PATH_SEPARATOR = ";";
	private static final String PATH_SEPARATOR = ":";
	private static final long ANIMATION_MS_PER_DP = 1;

	private final Context mContext;
	private TreeNode mRoot;
	private int containerStyle;
	private Class<? extends TreeNode.BaseNodeViewHolder> defaultViewHolderClass;
	private TreeNode.TreeNodeClickListener nodeClickListener;
	private TreeNode.TreeNodeLongClickListener nodeLongClickListener;
	private boolean mSelectionModeEnabled;
	private boolean mUseDefaultAnimation;
	private boolean use2dScroll;
	private boolean enableAutoToggle = true;

	private VerticalScrollView scrollView;
	private LinearLayout rootItems;

	public AndroidTreeView(Context context, TreeNode root) {
		mContext = context;
		mRoot = root;
	}

	/** Shows another root; a tree already on screen is rebuilt from it. */
	public void setRoot(TreeNode root) {
		mRoot = root;
		if (rootItems != null) {
			expandNode(mRoot, false);
		}
	}

	/** Whether expanding and collapsing slide the children open and shut. */
	public void setDefaultAnimation(boolean defaultAnimation) {
		mUseDefaultAnimation = defaultAnimation;
	}

	/** The style of every children's container (its indentation). */
	public void setDefaultContainerStyle(int style) {
		containerStyle = style;
	}

	/** Whether the tree can also scroll sideways; it always scrolls up and down. */
	public void setUse2dScroll(boolean use2dScroll) {
		this.use2dScroll = use2dScroll;
	}

	/** Whether a click on a node expands or collapses it. */
	public void setUseAutoToggle(boolean enableAutoToggle) {
		this.enableAutoToggle = enableAutoToggle;
	}

	/** The holder class made (with a Context) for nodes that have no holder of their own. */
	public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> viewHolder) {
		defaultViewHolderClass = viewHolder;
	}

	public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
		nodeClickListener = listener;
	}

	public void setDefaultNodeLongClickListener(TreeNode.TreeNodeLongClickListener listener) {
		nodeLongClickListener = listener;
	}

	/**
	 * The tree's view, made on the first call: a VerticalScrollView holding the root's children, with the
	 * root expanded.
	 */
	public View getView() {
		if (scrollView == null) {
			scrollView = new VerticalScrollView(mContext);
			rootItems = new LinearLayout(mContext);
			rootItems.setOrientation(LinearLayout.VERTICAL);
			if (use2dScroll) {
				HorizontalScrollView sideways = new HorizontalScrollView(mContext);
				sideways.addView(rootItems, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				scrollView.addView(sideways, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				scrollView.addView(rootItems, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			expandNode(mRoot, false);
		}
		return scrollView;
	}

	/** Expands every node of the tree. */
	public void expandAll() {
		expandNode(mRoot, true);
	}

	public void expandNode(TreeNode node) {
		expandNode(node, false);
	}

	public void collapseNode(TreeNode node) {
		node.setExpanded(false);
		if (node == mRoot) {
			return;
		}
		TreeNode.BaseNodeViewHolder holder = holderOf(node);
		holder.toggle(false);
		View items = holder.getNodeItemsView();
		if (mUseDefaultAnimation && items.getVisibility() == View.VISIBLE && items.isShown()) {
			collapse(items);
		} else {
			items.setVisibility(View.GONE);
		}
	}

	/** Expands the nodes whose paths (child indexes from the root, ":"-joined) the ";"-joined state names. */
	public void restoreState(String saveState) {
		if (TextUtils.isEmpty(saveState)) {
			return;
		}
		Set<String> paths = new HashSet<>(Arrays.asList(saveState.split(NODES_PATH_SEPARATOR)));
		markExpanded(mRoot, "", paths);
		if (rootItems != null) {
			expandNode(mRoot, false);
		}
	}

	private void markExpanded(TreeNode node, String path, Set<String> paths) {
		List<TreeNode> children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			String childPath = path.isEmpty() ? String.valueOf(i) : path + PATH_SEPARATOR + i;
			TreeNode child = children.get(i);
			child.setExpanded(paths.contains(childPath));
			markExpanded(child, childPath, paths);
		}
	}

	private void toggleNode(TreeNode node) {
		if (node.isExpanded()) {
			collapseNode(node);
		} else {
			expandNode(node, false);
		}
	}

	private void expandNode(TreeNode node, boolean includeSubnodes) {
		node.setExpanded(true);
		ViewGroup items = itemsViewOf(node);
		if (items == null) {
			return;
		}
		items.removeAllViews();
		for (TreeNode child : node.getChildren()) {
			placeNode(items, child, -1);
			if (child.isExpanded() || includeSubnodes) {
				expandNode(child, includeSubnodes);
			}
		}
		if (node != mRoot) {
			holderOf(node).toggle(true);
			if (mUseDefaultAnimation && items.getVisibility() != View.VISIBLE && ((View) items.getParent()).isShown()) {
				expand(items);
			} else {
				items.setVisibility(View.VISIBLE);
			}
		}
	}

	/** The container of the node's children's views; null for the root until the tree's view is made. */
	private ViewGroup itemsViewOf(TreeNode node) {
		return node == mRoot ? rootItems : holderOf(node).getNodeItemsView();
	}

	/** Puts the node's view into the container at index (-1 = at the end), wired to the tree's listeners. */
	private void placeNode(ViewGroup container, final TreeNode node, int index) {
		TreeNode.BaseNodeViewHolder holder = holderOf(node);
		holder.setContainerStyle(containerStyle);
		View view = holder.getView();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (!node.isExpanded()) {
			holder.getNodeItemsView().setVisibility(View.GONE);
		}
		if (mSelectionModeEnabled) {
			holder.toggleSelectionMode(true);
		}

		View row = holder.getNodeView();
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nodeClickListener != null) {
					nodeClickListener.onClick(node, node.getValue());
				}
				if (enableAutoToggle) {
					toggleNode(node);
				}
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return nodeLongClickListener != null && nodeLongClickListener.onLongClick(node, node.getValue());
			}
		});
	}

	/** The node's holder; a node without one gets a holder of the default class. */
	private TreeNode.BaseNodeViewHolder holderOf(TreeNode node) {
		TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
		if (holder == null) {
			try {
				// With no default class set this throws a NullPointerException; the library falls
				// back to its own simple holder class.
				holder = defaultViewHolderClass.getConstructor(Context.class).newInstance(mContext);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot make a " + defaultViewHolderClass, e);
			}
			node.setViewHolder(holder);
		}
		return holder;
	}

	/** Turns selection mode on or off; leaving it clears the selection. Shown holders are told. */
	public void setSelectionModeEnabled(boolean selectionModeEnabled) {
		if (!selectionModeEnabled) {
			deselectAll();
		}
		mSelectionModeEnabled = selectionModeEnabled;
		toggleSelectionMode(mRoot, selectionModeEnabled);
	}

	private void toggleSelectionMode(TreeNode parent, boolean selectionModeEnabled) {
		for (TreeNode node : parent.getChildren()) {
			TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
			if (holder != null && holder.isInitialized()) {
				holder.toggleSelectionMode(selectionModeEnabled);
			}
			toggleSelectionMode(node, selectionModeEnabled);
		}
	}

	public boolean isSelectionModeEnabled() {
		return mSelectionModeEnabled;
	}

	/** The selected nodes of the whole tree, in tree order; none outside selection mode. */
	public List<TreeNode> getSelected() {
		List<TreeNode> selected = new ArrayList<>();
		if (mSelectionModeEnabled) {
			collectSelected(mRoot, selected);
		}
		return selected;
	}

	private void collectSelected(TreeNode parent, List<TreeNode> selected) {
		for (TreeNode node : parent.getChildren()) {
			if (node.isSelected()) {
				selected.add(node);
			}
			collectSelected(node, selected);
		}
	}

	public void deselectAll() {
		deselect(mRoot);
	}

	private void deselect(TreeNode parent) {
		for (TreeNode node : parent.getChildren()) {
			selectNode(node, false);
			deselect(node);
		}
	}

	/** In selection mode, selects or deselects the node and lets its holder show it. */
	public void selectNode(TreeNode node, boolean selected) {
		if (!mSelectionModeEnabled) {
			return;
		}
		node.setSelected(selected);
		TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
		if (holder != null && holder.isInitialized()) {
			holder.toggleSelectionMode(true);
		}
	}

	/** Adds the node as the parent's last child; it is shown at once when the parent's children are. */
	public void addNode(TreeNode parent, TreeNode nodeToAdd) {
		addNode(parent.size(), parent, nodeToAdd);
	}

	/** Inserts the node as the parent's child at index; it is shown at once when the parent's children are. */
	public void addNode(int index, TreeNode parent, TreeNode nodeToAdd) {
		parent.addChild(index, nodeToAdd);
		if (parent.isExpanded() && isShownIn(parent)) {
			ViewGroup items = itemsViewOf(parent);
			placeNode(items, nodeToAdd, Math.min(index, items.getChildCount()));
		}
	}

	/** Whether the parent's children's container exists on this tree's view. */
	private boolean isShownIn(TreeNode parent) {
		if (parent == mRoot) {
			return rootItems != null;
		}
		TreeNode.BaseNodeViewHolder holder = parent.getViewHolder();
		return holder != null && holder.isInitialized();
	}

	/** Removes the node from its parent and its view from the screen. */
	public void removeNode(TreeNode node) {
		TreeNode parent = node.getParent();
		if (parent != null) {
			parent.deleteChild(node);
		}
		TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
		if (holder != null && holder.isInitialized()) {
			View view = holder.getView();
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
	}

	/** Scrolls the tree so that the node's view sits in the middle of it, when the node is on this tree's view. */
	public void moveToMiddle(TreeNode node) {
		TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
		if (scrollView == null || holder == null || !holder.isInitialized()) {
			return;
		}
		View view = holder.getView();
		int top = 0;
		View current = view;
		while (current != scrollView) {
			top += current.getTop();
			ViewParent parent = current.getParent();
			if (!(parent instanceof View)) {
				return;
			}
			current = (View) parent;
		}
		scrollView.scrollTo(scrollView.getScrollX(), top + view.getHeight() / 2 - scrollView.getHeight() / 2);
	}

	private static void expand(final View v) {
		int width = ((View) v.getParent()).getWidth();
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(durationFor(v, targetHeight));
		v.startAnimation(animation);
	}

	private static void collapse(final View v) {
		final int initialHeight = v.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
					v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
				}
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(durationFor(v, initialHeight));
		v.startAnimation(animation);
	}

	/** About one millisecond per dp of height. */
	private static long durationFor(View v, int heightPx) {
		return (long) (heightPx / v.getContext().getResources().getDisplayMetrics().density) * ANIMATION_MS_PER_DP;
	}
}
