/*
 * Restarts the MQTT push service after device boot when MQTT push is enabled, forwarding the boot
 * intent itself with its component replaced by PushMqttService.
 */
package com.belrolia.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.belrolia.util.Config;

public class BootCompleteReceiver extends WakefulBroadcastReceiver {
    public static final String TAG = "BootCompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            String t = "==BootCompleteReceiver startWakefulService : " + Config.sharedInstance().enableMqttPush;
            if(Config.sharedInstance().enableMqttPush){
                ComponentName comp = new ComponentName(context.getPackageName(), PushMqttService.class.getName());
                int api = Build.VERSION.SDK_INT;
                intent.setComponent(comp);
                // From Android O on, background service starts are restricted, so the service is
                // started as a foreground service; older releases use the wakeful start, which
                // holds a wake lock until the service releases it.
                if (api >= Build.VERSION_CODES.O){
                    context.startForegroundService(intent);
                }else {
                    startWakefulService(context, intent);
                }
            }
        }
    }
}
