// Stands in for TreeNodeWrapperView of the forked AndroidTreeView library (package com.unnamed.b.atv) the
// app was built against, written with the rest of the stand-in tree library (see TreeNode).
package com.unnamed.b.atv.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The view of one tree node: the node's own row on top and, below it, the container of its children
 * (hidden while the node is collapsed). The container takes the tree's container style.
 */
public class TreeNodeWrapperView extends LinearLayout {

	private final FrameLayout nodeContainer;
	private final LinearLayout nodeItemsContainer;

	public TreeNodeWrapperView(Context context, int containerStyle) {
		super(context);
		setOrientation(VERTICAL);

		nodeContainer = new FrameLayout(context);
		addView(nodeContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		nodeItemsContainer = new LinearLayout(context, null, 0, containerStyle);
		nodeItemsContainer.setOrientation(VERTICAL);
		nodeItemsContainer.setVisibility(GONE);
		addView(nodeItemsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Puts the node's row in place of the one shown; a null row leaves the node without one. */
	public void insertNodeView(View nodeView) {
		if (nodeView != null && nodeView.getParent() == nodeContainer) {
			return;
		}
		nodeContainer.removeAllViews();
		if (nodeView != null) {
			if (nodeView.getParent() instanceof ViewGroup) {
				((ViewGroup) nodeView.getParent()).removeView(nodeView);
			}
			ViewGroup.LayoutParams params = nodeView.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			nodeContainer.addView(nodeView, params);
		}
	}

	public ViewGroup getNodeContainer() {
		return nodeContainer;
	}

	public ViewGroup getNodeItemsContainer() {
		return nodeItemsContainer;
	}
}
