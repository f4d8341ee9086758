/*
 * Reacts to lifecycle ON_STOP and ON_START events as the app moves between background and
 * foreground. It posts numbered MainActivity.MessageEvent objects on the default EventBus, shows a
 * VPN toast on KAFNA servers and opens the permission screen when any permission is missing. The
 * context field is read only by the foreground handler.
 */
package com.belrolia.receiver;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.belrolia.activity.MainActivity;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.AppPermissionsUtil;
import com.belrolia.util.Config;

import org.greenrobot.eventbus.EventBus;

public class AppLifecycleObserver implements LifecycleObserver {
    public static final String TAG = AppLifecycleObserver.class.getName();
    /**
     * Must be set by the registering code before the first ON_START, since onEnterForeground
     * dereferences it without a null check.
     */
    public Context context;

    public AppLifecycleObserver() {

    }

    /**
     * 앱이 백그라운드로 진입
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        // lifecycle stop
        if(Servers.sharedInstance().isHMC && Config.sharedInstance().enableSecuritySolution){
            EventBus.getDefault().post(new MainActivity.MessageEvent(69));
        }
    }

    /**
     * 앱이 포그라운드로 진입
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        if (Servers.sharedInstance().isKAFNA) {
            Toast.makeText(context, context.getString(R.string.kafna_turn_on_vpn), Toast.LENGTH_SHORT).show();
        }
        if(Servers.sharedInstance().isHMC && Config.sharedInstance().enableSecuritySolution){
            EventBus.getDefault().post(new MainActivity.MessageEvent(68));
        }

        boolean isPermissionsAllGranted = AppPermissionsUtil.CheckAllPermission(context.getApplicationContext());
        if (!isPermissionsAllGranted) {
            AppPermissionsUtil.ShowPermissionActivity();
        }

        // The lock-screen event is posted only when both the lock screen option and the stored
        // biometric setting are on.
        if(Config.sharedInstance().enableLockScreen && Config.sharedInstance().getBiometric(context)){
            EventBus.getDefault().post(new MainActivity.MessageEvent(89));
        }
    }
}
