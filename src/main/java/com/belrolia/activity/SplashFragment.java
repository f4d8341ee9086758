package com.belrolia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;

import org.greenrobot.eventbus.EventBus;

/**
 * The start picture shown over the login screen (MainActivity.onCreate unless disable.splash). It
 * takes every touch while shown and after SHOW_MILLIS asks MainActivity to take it away (event 29).
 */
public class SplashFragment extends Fragment {
    private static final long SHOW_MILLIS = 1500L;

    /**
     * Bound to the main looper, so removeTask runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable removeTask = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MainActivity.MessageEvent(29));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);

        TextView copyright = view.findViewById(R.id.splashCopyright);
        copyright.setText(CmmStringUtil.nullCheck(Config.sharedInstance().copyRight, ""));

        // A recreated view schedules again here; the earlier post was already removed in
        // onDestroyView, so only one stays pending.
        handler.postDelayed(removeTask, SHOW_MILLIS);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Without this, event 29 could still reach MainActivity after this view is gone.
        handler.removeCallbacks(removeTask);
        super.onDestroyView();
    }
}
