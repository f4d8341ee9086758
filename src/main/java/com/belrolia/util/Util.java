package com.belrolia.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import com.belrolia.uca.R;
import com.belrolia.util.urls.UCLog;

import app.filetransfer.PresentationTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Util {

    // Gradient Drawable creater using defined constants
    public static GradientDrawable createBgGradient(Context context){

        GradientDrawable bgGradient = new GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                context.getResources().getColor(R.color.colorGradientStart),
                context.getResources().getColor(R.color.colorGradientEnd)
        });

        return bgGradient;
    }

    // dip to pixel
    public static int dipToPixcel(Context context, int size){
        return (int)(size * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Converts DP to PX
     */
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Generate a value suitable for use in View.setId(int).
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // Values stay in 1..0x00FFFFFF; 0 is skipped because it is not a usable view id.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
    public static boolean isMDMactivated( Context context )
    {
        boolean ret = false;
        DevicePolicyManager deviceManger = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = deviceManger.getActiveAdmins();
        // getActiveAdmins returns null when no admin is active, so this method then returns false.
        if (activeAdmins != null){
            for (ComponentName activeAdmin:activeAdmins){
                if ( deviceManger.getCameraDisabled(activeAdmin)
                &&( 0==activeAdmin.getPackageName().compareTo("com.funnnew.android.ksmmdm") ) )
                {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public static void reconnectSocketServer(String tag,String sendError){
        UCLog.e(tag,"send socket error with message = "+sendError);
        PresentationTask.Event message = new PresentationTask.Event(105);
        PresentationTask.getInstance().postEvent(message);
    }
}
