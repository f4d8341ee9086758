/*
 * Passes each scroll change to one listener with direction and top or bottom hints. It detects a
 * stopped scroll by re-checking every 100 ms until the position is the same at two checks in a
 * row. "At bottom" compares the last child's bottom edge with the visible window, within 10 px.
 */
package com.unnamed.b.atv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 대화 트리를 담는 세로 스크롤 뷰: 스크롤 변화와 스크롤이 멈춘 때를 알리고, 맨 아래에 있는지 알려 준다.
 */
public class VerticalScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);

		void onScrollEnded();

		void onScrollUp();

		void onScrollDown();

		void onScrollTop();

		void onScrollBottom();
	}

	private static final int END_CHECK_DELAY_MS = 100;
	private static final int BOTTOM_TOLERANCE_PX = 10;

	/** 마지막 스크롤이 맨 아래에서 끝났는지 */
	public boolean isScrollEnded = true;

	private OnScrollListener onScrollListener;
	private int lastCheckedScrollY;

	/**
	 * Example: a check at y 400 after 400 reports the end. At 520 after 400 it records 520 and
	 * checks again 100 ms later.
	 */
	private final Runnable scrollEndCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollY() == lastCheckedScrollY) {
				isScrollEnded = isBottom();
				if (onScrollListener != null) {
					onScrollListener.onScrollEnded();
				}
			} else {
				lastCheckedScrollY = getScrollY();
				postDelayed(this, END_CHECK_DELAY_MS);
			}
		}
	};

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
			if (t < oldt) {
				onScrollListener.onScrollUp();
			} else if (t > oldt) {
				onScrollListener.onScrollDown();
			}
			// Top is tested before bottom, so content shorter than the view reports only
			// onScrollTop at y 0.
			if (t == 0) {
				onScrollListener.onScrollTop();
			} else if (isBottom()) {
				onScrollListener.onScrollBottom();
			}
		}
		// Dropping the pending check first keeps a single check chain alive, so a long fling
		// restarts the wait instead of stacking checks.
		removeCallbacks(scrollEndCheck);
		lastCheckedScrollY = t;
		postDelayed(scrollEndCheck, END_CHECK_DELAY_MS);
	}

	/** 맨 아래(또는 내용이 화면보다 짧음)인지 */
	public boolean isBottom() {
		return distanceToBottom() <= BOTTOM_TOLERANCE_PX;
	}

	/** 사용자가 위로 올려 보고 있는지 (맨 아래에서 한 화면의 1/4 이상 떨어져 있음) */
	public boolean isScrollUpShortly() {
		return distanceToBottom() > getHeight() / 4;
	}

	/**
	 * With no child this is 0, which counts as bottom. It is negative when the child is shorter
	 * than the view.
	 */
	private int distanceToBottom() {
		if (getChildCount() == 0) {
			return 0;
		}
		View child = getChildAt(getChildCount() - 1);
		return child.getBottom() - (getScrollY() + getHeight());
	}
}
