package com.belrolia.util.urls;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 파일 전송 진행률 원형 표시: 진행 뷰(setProgress(int) 가 있는 뷰)의 값을 새 값까지 움직인다.
 */
public class CircularProgressUtil {

	private ObjectAnimator animator;

	public void startProgress(View progressView, int progress) {
		// Only an animation on the same view is cancelled. One on a different view keeps running
		// after this field is overwritten.
		if (animator != null && animator.getTarget() == progressView) {
			animator.cancel();
		}
		// With a single value, the animation starts from the view's current progress, so it
		// continues from wherever the last one stopped.
		animator = ObjectAnimator.ofInt(progressView, "progress", progress);
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
}
