// Stands in for TreeNode of the forked AndroidTreeView library (package com.unnamed.b.atv) the app was built
// against. The served com.github.bmelnychuk:atv:1.2.9 lacks the fork's getChild(int), setValue(..) and
// reloadData(), so the members the app calls are written here from its callers.
package com.unnamed.b.atv.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.unnamed.b.atv.view.TreeNodeWrapperView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the tree: a value, its parent and children, and its selection and expansion state. Its view
 * comes from its view holder.
 */
public class TreeNode {

	private TreeNode mParent;
	private final List<TreeNode> children = new ArrayList<>();
	private Object mValue;
	private boolean mSelected;
	private boolean mExpanded;
	private BaseNodeViewHolder mViewHolder;

	/** An empty node to hang the top level of a tree on. */
	public static TreeNode root() {
		return new TreeNode(null);
	}

	public TreeNode(Object value) {
		mValue = value;
	}

	public TreeNode addChild(TreeNode childNode) {
		return addChild(children.size(), childNode);
	}

	/** Inserts the child at index (0 = first). */
	public TreeNode addChild(int index, TreeNode childNode) {
		childNode.mParent = this;
		children.add(index, childNode);
		return this;
	}

	public TreeNode addChildren(TreeNode... nodes) {
		for (TreeNode node : nodes) {
			addChild(node);
		}
		return this;
	}

	/** Removes the child and returns the index it had, or -1 when it is not a child of this node. */
	public int deleteChild(TreeNode child) {
		int index = children.indexOf(child);
		if (index >= 0) {
			children.remove(index);
			child.mParent = null;
		}
		return index;
	}

	public List<TreeNode> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/** The child at index, or null when there is none there. */
	public TreeNode getChild(int index) {
		return index >= 0 && index < children.size() ? children.get(index) : null;
	}

	public int size() {
		return children.size();
	}

	public TreeNode getParent() {
		return mParent;
	}

	public Object getValue() {
		return mValue;
	}

	public void setValue(Object value) {
		mValue = value;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public TreeNode setExpanded(boolean expanded) {
		mExpanded = expanded;
		return this;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
		mViewHolder = viewHolder;
		if (viewHolder != null) {
			viewHolder.mNode = this;
		}
		return this;
	}

	public BaseNodeViewHolder getViewHolder() {
		return mViewHolder;
	}

	/** Rebuilds this node's view from its current value, when the view exists. */
	public void reloadData() {
		if (mViewHolder != null) {
			mViewHolder.reloadData();
		}
	}

	public interface TreeNodeClickListener {
		void onClick(TreeNode node, Object value);
	}

	public interface TreeNodeLongClickListener {
		boolean onLongClick(TreeNode node, Object value);
	}

	/**
	 * Makes the view of one node. The view is made the first time it is asked for: createNodeView gives the
	 * node's own row, which sits in a wrapper above the container of the node's children.
	 */
	public static abstract class BaseNodeViewHolder<E> {
		protected TreeNode mNode;
		protected Context context;
		private TreeNodeWrapperView mView;
		private int containerStyle;

		public BaseNodeViewHolder(Context context) {
			this.context = context;
		}

		/** The node's wrapper view (its row plus its children's container), made on first use. */
		public View getView() {
			if (mView == null) {
				mView = new TreeNodeWrapperView(context, containerStyle);
				mView.insertNodeView(createNodeView(mNode, (E) mNode.getValue()));
			}
			return mView;
		}

		public boolean isInitialized() {
			return mView != null;
		}

		/** The style of the children's container, used when the view is made. */
		public void setContainerStyle(int style) {
			containerStyle = style;
		}

		/** The row holding the view createNodeView made. */
		public ViewGroup getNodeView() {
			return ((TreeNodeWrapperView) getView()).getNodeContainer();
		}

		/** The container the children's views go into. */
		public ViewGroup getNodeItemsView() {
			return ((TreeNodeWrapperView) getView()).getNodeItemsContainer();
		}

		/** Binds the node's value into a view and returns it; a holder may return the same view each time. */
		public abstract View createNodeView(TreeNode node, E value);

		/** Called when the node is expanded (true) or collapsed (false). */
		public void toggle(boolean active) {
		}

		/** Called when the tree enters (true) or leaves (false) selection mode, and to show a changed selection. */
		public void toggleSelectionMode(boolean editModeEnabled) {
		}

		/** Binds the node's current value again; a holder that made a new view has it put in place of the old. */
		public void reloadData() {
			if (mView != null) {
				mView.insertNodeView(createNodeView(mNode, (E) mNode.getValue()));
			}
		}
	}
}
