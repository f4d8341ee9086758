/*
 * Lays out every item view of a ListAdapter side by side in one horizontal LinearLayout inside a
 * horizontal scroll view, without recycling views. setAdapter moves a single DataSetObserver from
 * the old adapter to the new one and rebuilds the row at once. Later adapter changes rebuild it
 * through populate, and an invalidation just empties it.
 */
package com.brariro.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 가로로 스크롤되는 목록 (원격 지원의 창 목록). 어댑터의 항목 뷰를 가로로 늘어놓고,
 * 어댑터 자료가 바뀌면 다시 만든다.
 */
public class HorizontalListView extends HorizontalScrollView {

	private final LinearLayout itemContainer;
	private ListAdapter adapter;

	/**
	 * One shared instance, so it can be unregistered from the old adapter when another is set.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			itemContainer.removeAllViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row grow wider than the screen, so the scroll view has
		// something to scroll.
		addView(itemContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		populate();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void populate() {
		itemContainer.removeAllViews();
		if (adapter == null) {
			return;
		}
		// Asks for a new view at every position with a null convertView, so each change costs one
		// getView per item.
		for (int i = 0; i < adapter.getCount(); i++) {
			itemContainer.addView(adapter.getView(i, null, itemContainer));
		}
	}
}
