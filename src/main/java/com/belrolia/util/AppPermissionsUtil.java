/*
 * Decides which Android runtime permissions and special access rights the app needs, checks
 * whether they are granted, and walks the user through granting them. getPermissions and
 * getSpecialPermissions choose their lists from the API level, the Config voice chat and
 * conference flags, and the Servers isSAMSUNG flag. CheckAllPermission and requestPermission apply
 * the same rules, so a change to one must be mirrored in the others. requestPermission first asks
 * for ordinary runtime permissions. Only once all of those are granted does it move on to
 * all-files access and then overlay drawing, each through a dialog that opens a system settings
 * screen. Request and deny counters are kept in the private "PermissionReq" preferences and decide
 * whether the system prompt or the settings dialog is shown.
 */
package com.belrolia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belrolia.activity.MainActivity;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppPermissionsUtil {
    /**
     * A pseudo-permission name, not a manifest permission; getSpecialPermissions lists it, and
     * CheckSpecialPermission maps it to Settings.canDrawOverlays.
     */
    public static final String CAN_DRAW_OVERLAY = "CAN_DRAW_OVERLAY";
    /**
     * The request code passed to ActivityCompat.requestPermissions, so the activity's
     * permission-result callback can tell these results apart.
     */
    public static final int REQUEST_PERMISSION_RESULT = 1001;

    /**
     * The runtime set for Android 11 (R) and later when voice or conference calling is enabled;
     * storage permissions are absent because on R and later storage is covered by all-files
     * access.
     */
    private static String[] permissionsR = new String[]{
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    /**
     * The same R-and-later set without RECORD_AUDIO, used when none of the voice or conference
     * flags is on.
     */
    private static String[] permissionsR_notSIP = new String[]{
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.CAMERA
    };

    /**
     * The pre-R set with voice enabled, where storage is still requested as ordinary runtime
     * permissions.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    private static String[] permissions_notSIP = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * The positive button opens the system overlay-permission screen for this package; declining
     * does nothing, so the next requestPermission call asks again while overlay drawing is still
     * off.
     */
    private static void requestSpecialPermission(Activity context) {
        RoundDialog.showDialog(context, context.getString(R.string.Request_Permission), context.getString(R.string.Overlay_Window_Permission_Guide), context.getString(R.string.AgreePermission), null, new RoundDialog.DialogCallback() {

            @Override
            public void onPositiveClicked() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }

            @Override
            public void onNegativeClicked() {
            }

        }, 0, false);
    }

    private static void showFileAccessPermissionReqDialog(Context context) {
        RoundDialog.showDialog(context, context.getString(R.string.Request_Permission), context.getString(R.string.Storage_Permission_Guide_R), context.getString(R.string.AgreePermission), null, new RoundDialog.DialogCallback() {
            @Override
            public void onPositiveClicked() {
                try {
                    // Tries the per-app all-files access screen first, addressed to this package
                    // through the data URI.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(String.format("package:%s", new Object[]{context.getApplicationContext().getPackageName()})));
                    context.startActivity(intent);
                } catch (Exception ex) {
                    // If starting the per-app screen throws, for example because no activity
                    // handles it, this falls back to the general all-files access list without
                    // package data, where the user must find the app themselves.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onNegativeClicked() {
            }
        }, 0, false);
    }

    /**
     * Used when the system prompt will not be shown; it sends the user to the app details settings
     * page to grant permissions by hand.
     */
    private static void showRequestPermissionDialog(Activity context) {
        RoundDialog.showDialog(context, context.getString(R.string.Request_Permission), context.getString(R.string.sen232), context.getString(R.string.AgreePermission), null, new RoundDialog.DialogCallback() {

            @Override
            public void onPositiveClicked() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }

            @Override
            public void onNegativeClicked() {}
        }, 0, false);
    }

    /**
     * Returns true only if everything requestPermission would ask for is granted. On R and later
     * it fails if any getPermissions entry is missing, if the app is not external storage manager,
     * or, when a voice or conference flag or isSAMSUNG is set, if overlay drawing is off. From M
     * to Q the storage-manager test is dropped. Example: on R with all runtime permissions
     * granted, storage manager granted, every flag false and overlay off, the result is true.
     */
    public static boolean CheckAllPermission(Context context) {
        boolean result = true;
        // permission check
        List<String> needPermissions = new ArrayList<>();
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Because && binds tighter than ||, the trailing terms apply whatever the flags are;
            // the parenthesised part only adds the overlay test when a flag is set.
            if ((Config.sharedInstance().enableVoiceChat || Config.sharedInstance().enableVoiceChatAll || Config.sharedInstance().isConferenceCallActivated || Servers.sharedInstance().isSAMSUNG) && (!needPermissions.isEmpty() || !Environment.isExternalStorageManager() || !Settings.canDrawOverlays(context)) || !needPermissions.isEmpty() || !Environment.isExternalStorageManager()) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((Config.sharedInstance().enableVoiceChat || Config.sharedInstance().enableVoiceChatAll || Config.sharedInstance().isConferenceCallActivated || Servers.sharedInstance().isSAMSUNG) && (!needPermissions.isEmpty() || !Settings.canDrawOverlays(context)) || !needPermissions.isEmpty()) {
                return false;
            }
        } else {
            // Below M runtime permissions are granted at install, so only the list result counts.
            result = needPermissions.isEmpty();
        }

        return result;
    }
    public static boolean CheckPermission(Context context, String permissionName) {
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Returns false for any name other than MANAGE_EXTERNAL_STORAGE or CAN_DRAW_OVERLAY, and for
     * each of those on devices below the API level that offers the check (R and M respectively).
     */
    public static boolean CheckSpecialPermission(Context context, String specialPermissionName) {
        boolean result = false;
        switch (specialPermissionName) {
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    result = Environment.isExternalStorageManager();
                } else {
                    result = false;
                }
                break;
            case CAN_DRAW_OVERLAY:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    result = Settings.canDrawOverlays(context);
                } else {
                    result = false;
                }
        }
        return result;
    }
    /**
     * Posts MainActivity.MessageEvent with code 70 on the default EventBus; what follows is up to
     * its subscriber, and the event is posted whatever the current permission state.
     */
    public static void ShowPermissionActivity() {
        EventBus.getDefault().post(new MainActivity.MessageEvent(70));
    }

    /**
     * Returns the stored "denyCount", 0 if it was never written; on API 30 and later
     * requestPermission stops showing the system prompt once this reaches 2.
     */
    public static int getDenyCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("PermissionReq", context.MODE_PRIVATE);
        return pref.getInt("denyCount", 0);
    }
    /**
     * A read-then-write increment; commit writes synchronously, so the new value is stored before
     * this returns.
     */
    public static void addDenyCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("PermissionReq", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("denyCount", getDenyCount(context) + 1);
        editor.commit();
    }

    /**
     * Returns the stored "requestCount", 0 if it was never written; on M to Q requestPermission
     * treats 0 as the first request.
     */
    public static int isFirstPermissionReq(Context context) {
        SharedPreferences pref = context.getSharedPreferences("PermissionReq", context.MODE_PRIVATE);
        return pref.getInt("requestCount", 0);
    }
    /**
     * requestPermission calls this on every run, whether or not a prompt was shown.
     */
    public static void addPermissionReqCnt(Context context) {
        SharedPreferences pref = context.getSharedPreferences("PermissionReq", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("requestCount", isFirstPermissionReq(context) + 1);
        editor.commit();
    }


    /**
     * RECORD_AUDIO is included only when a voice or conference flag is set; isSAMSUNG plays no
     * part here, although it does in the overlay checks. Example: an R device with enableVoiceChat
     * true gets permissionsR.
     */
    public static String[] getPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (Config.sharedInstance().enableVoiceChat || Config.sharedInstance().enableVoiceChatAll || Config.sharedInstance().isConferenceCallActivated)) {
            return permissionsR;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return permissionsR_notSIP;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && (Config.sharedInstance().enableVoiceChat || Config.sharedInstance().enableVoiceChatAll || Config.sharedInstance().isConferenceCallActivated)) {
            return permissions;
        } else {
            return permissions_notSIP;
        }
    }

    /**
     * Returns names for CheckSpecialPermission. On R and later it always includes
     * MANAGE_EXTERNAL_STORAGE, with CAN_DRAW_OVERLAY added first when a voice or conference flag
     * or isSAMSUNG is set. On M to Q it can hold only CAN_DRAW_OVERLAY, and below M it is empty.
     */
    public static ArrayList<String> getSpecialPermissions(){
        ArrayList<String> specialPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Config.sharedInstance().enableVoiceChat || Config.sharedInstance().enableVoiceChatAll || Config.sharedInstance().isConferenceCallActivated || Servers.sharedInstance().isSAMSUNG) {
                specialPermissions.add(CAN_DRAW_OVERLAY);
            }
            specialPermissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Config.sharedInstance().enableVoiceChat || Config.sharedInstance().enableVoiceChatAll || Config.sharedInstance().isConferenceCallActivated || Servers.sharedInstance().isSAMSUNG)
            specialPermissions.add(CAN_DRAW_OVERLAY);
        }
        return specialPermissions;
    }

    /**
     * Advances one step per call: if any runtime permission is missing it asks for those;
     * otherwise it asks for at most one special permission. Callers must call it again, for
     * example after returning from settings, to move on.
     */
    public static void requestPermission(Activity context) {
        // 권한 Check
        List<String> needPermissions = new ArrayList<>();
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        if (!needPermissions.isEmpty()) {

            if (Build.VERSION.SDK_INT >= 30) {
                // Once denyCount reaches 2 the user is sent to app settings instead, matching
                // Android 11's rule that two denials stop the system prompt.
                if (getDenyCount(context) < 2) {
                    // Requests the whole getPermissions array, including entries already granted;
                    // the system prompts only for the missing ones.
                    ActivityCompat.requestPermissions(context, getPermissions(),
                            AppPermissionsUtil.REQUEST_PERMISSION_RESULT);
                } else {
                    showRequestPermissionDialog(context);
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(context, getPermissions(),
                        AppPermissionsUtil.REQUEST_PERMISSION_RESULT);
            } else {
                // On the first request shouldShowRequestPermissionRationale returns false even
                // though nothing has been denied, so the rationale test below is skipped.
                if (isFirstPermissionReq(context) == 0) {
                    ActivityCompat.requestPermissions(context, getPermissions(),
                            AppPermissionsUtil.REQUEST_PERMISSION_RESULT);
                } else {
                    boolean allGotiT = true;

                    // After the first request, a false rationale flag for a still-missing
                    // permission means the system will not prompt for it again, so a single such
                    // permission is enough to send the user to settings.
                    for (String permission : needPermissions) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                            allGotiT = false;
                        }
                    }

                    if (allGotiT) {
                        ActivityCompat.requestPermissions(context, getPermissions(),
                                AppPermissionsUtil.REQUEST_PERMISSION_RESULT);
                    } else {
                        showRequestPermissionDialog(context);
                    }
                }
            }
            // Counts the request whether the system prompt or the settings dialog was shown.
            AppPermissionsUtil.addPermissionReqCnt(context);
        } else {
            AppPermissionsUtil.addPermissionReqCnt(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // All-files access is asked first; the overlay check below is reached only once
                // storage manager access is granted, so at most one special dialog opens per call.
                if (!Environment.isExternalStorageManager()) {
                    showFileAccessPermissionReqDialog(context);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Config.sharedInstance().enableVoiceChat || Config.sharedInstance().enableVoiceChatAll || Config.sharedInstance().isConferenceCallActivated || Servers.sharedInstance().isSAMSUNG) {
                        if (!Settings.canDrawOverlays(context)) {
                            requestSpecialPermission(context);
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Config.sharedInstance().enableVoiceChat || Config.sharedInstance().enableVoiceChatAll || Config.sharedInstance().isConferenceCallActivated || Servers.sharedInstance().isSAMSUNG) {
                    if (!Settings.canDrawOverlays(context)) {
                        requestSpecialPermission(context);
                    }
                }
            }
        }
    }
}
