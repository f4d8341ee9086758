/*
 * Shows a view supplied by the caller as a sheet that slides in from the bottom, then slides out
 * before it is removed. The view must be set through setRootView before onCreateView runs.
 * Removing the fragment is left to event listeners: dismiss posts MainActivity MessageEvent 33 and
 * dismissToChat posts ChatViewActivity ChatViewEvent 16. Each posts only after the slide-out
 * animation ends, and each carries this fragment.
 */
package com.belrolia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.belrolia.uca.R;

import org.greenrobot.eventbus.EventBus;

public class BottomSheetFragment extends Fragment {
    private View rootView;
    private RelativeLayout backgroundLayout;
    private LinearLayout bottomLayout;
    /**
     * Chooses which slide-out a background tap uses. With false the tap runs dismiss; with true it
     * runs dismissToChat.
     */
    private boolean useMenuOnBackgroundClick = false;

    public void dismiss() {
        Animation slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        // The platform's short animation time replaces whatever duration the animation resource
        // declares.
        slideOutAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                MainActivity.MessageEvent event = new MainActivity.MessageEvent(33);
                event.data = BottomSheetFragment.this;
                EventBus.getDefault().post(event);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        bottomLayout.startAnimation(slideOutAnimation);
    }

    /**
     * Runs the same slide-out but posts no event, so the caller's listener decides what happens
     * when it ends.
     */
    public void slideOutWithListener(Animation.AnimationListener listener) {
        Animation slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        slideOutAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        slideOutAnimation.setAnimationListener(listener);
        bottomLayout.startAnimation(slideOutAnimation);
    }

    public void dismissToChat() {
        Animation slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        slideOutAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                ChatViewActivity.ChatViewEvent event = new ChatViewActivity.ChatViewEvent(16);
                event.data = BottomSheetFragment.this;
                EventBus.getDefault().post(event);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        bottomLayout.startAnimation(slideOutAnimation);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Posts MessageEvent 32 at once, with no animation.
     */
    public void notifyHidden() {
        MainActivity.MessageEvent event = new MainActivity.MessageEvent(32);
        event.data = this;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no root view set, none of the wiring runs and onCreateView returns null, so the
        // fragment has no view. The supplied view must contain backgroundLayout and bottomLayout.
        if (rootView != null) {
            backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.backgroundLayout);
            backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (useMenuOnBackgroundClick) {
                        dismissToChat();
                    } else {
                        dismiss();
                    }
                }
            });

            bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);

            Animation slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
            slideInAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            // Only the bottom part slides in; the background appears at once.
            bottomLayout.startAnimation(slideInAnimation);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
