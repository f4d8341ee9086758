/*
 * Singleton that starts the V-Guard SDK. From Android 10 on, requestOverlayPermission makes
 * startup wait for the overlay permission. initSdk creates the SDK instance with one retry and,
 * when realtime scanning is not already running, starts an automatic update task. The static
 * dialog field holds whichever dialog was created last, and the dialogs close the app by casting
 * the context to MainActivity. Callers check isSdkReady before using other SDK functions.
 */
package com.belrolia.vguard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belrolia.activity.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import kr.co.zenvenix.vguard2.IntegrityCheckException;
import kr.co.zenvenix.vguard2.LicenseExpiredException;
import kr.co.zenvenix.vguard2.LicenseInvalidException;
import kr.co.zenvenix.vguard2.LicenseKeyNotFoundException;
import kr.co.zenvenix.vguard2.LicenseOverException;
import kr.co.zenvenix.vguard2.NetworkException;
import kr.co.zenvenix.vguard2.PermissionException;
import kr.co.zenvenix.vguard2.VGuardSdk;

public class VGuardManager {
    private static final VGuardManager instance = new VGuardManager();
    private static AlertDialog dialog;

    public static VGuardManager getInstance() {
        return instance;
    }

    /**
     * Below Android 10 this returns at once without calling initSdk. From Android 10 on, initSdk
     * runs here only when overlay drawing is already allowed; otherwise the user chooses between
     * the settings screen and closing the app.
     */
    public void requestOverlayPermission(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;

        // 안드로이드 10버전 이상에서 vguard sdk 로딩시 권한체크 검증
        if (!Settings.canDrawOverlays(context)) {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage("실시간 악성 앱 탐지 서비스의 정상적인 사용을 위해 '다른 앱 위에 그리기' 권한의 허용이 필요합니다. \n\n권한설정 화면으로 이동하시겠습니까?")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the overlay permission screen for this package, and
                            // FLAG_ACTIVITY_NEW_TASK lets it start from any context; initSdk is
                            // not called on this path.
                            Intent intent = new Intent();
                            intent.setAction( Settings.ACTION_MANAGE_OVERLAY_PERMISSION );
                            intent.setData( Uri.parse( "package:" + context.getPackageName() ) );
                            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                            context.startActivity( intent );
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VGuardManager.dialog.dismiss();
                            Toast.makeText(context, "구동에 필수로 필요한 '다른 앱 위에 표시' 권한이 허용되지 않아 V-Guard를 실행할 수 없습니다. \n앱을 종료 합니다.", Toast.LENGTH_SHORT).show();
                            ((MainActivity) context).finish();
                        }
                    })
                    .create();

            dialog.show();
        }
        else {
            initSdk(context);
        }
    }

    // 모든 V-Guard SDK Function 호출 상위 검증 flag
    public Boolean isSdkReady(){
        // Readiness is judged only by whether an existing SDK instance is available.
        if(VGuardSdk.getExistingInstance() != null){
            return true;
        }
        else{
            return false;
        }
    }

    public void initSdk(final Context context) {
        // Every listed SDK failure is swallowed, and success is judged afterwards through
        // getExistingInstance, so the second attempt runs only when the first left no instance.
        try {
            VGuardSdk.getInstance(context);
        } catch (NullPointerException | TimeoutException | IOException | PermissionException | IntegrityCheckException | NetworkException | LicenseOverException | LicenseExpiredException | LicenseKeyNotFoundException | LicenseInvalidException e) {
            // ignore
        }

        // 3. sdk 인스턴스 생성에 실패하면, 2회차 시도해봄
        if (VGuardSdk.getExistingInstance() == null) {
            try {
                VGuardSdk.getInstance(context);
            } catch (NullPointerException | TimeoutException | IOException | PermissionException | IntegrityCheckException | NetworkException | LicenseOverException | LicenseExpiredException | LicenseKeyNotFoundException | LicenseInvalidException e) {
                // ignore
            }

            // 2회차 시도 후 여전히 실패하면 경고 메시지 후 종료
            if (VGuardSdk.getExistingInstance() == null) {
                // After two failed attempts the error dialog closes the app, but execution still
                // continues below, where the null instance skips the update task.
                showErrorDialog(context, "V-Guard 실행에 실패하여 앱을 종료합니다.\n관리자에게 문의해 주세요.");
            }
        }

        VGuardSdk.initialized = false;

        // The automatic update task, which in AUTO mode also runs the rooting check and the first
        // scan, starts only when an instance exists and realtime scanning is not yet running.
        if (VGuardSdk.getExistingInstance() != null){
            if(!VGuardSdk.getExistingInstance().isRealtimeScanRunning(context)){
                new VGuardUpdateTask(context,VGuardSdk.UpdateMode.AUTO).execute(new ArrayList[0]);
            }
        }
    }

    // 단말 READ_PHONE 권한 체크
    public boolean hasPhonePermission(Activity activity) {
        // From Android 11 (API 30) the phone number permission is checked, and below that the
        // phone state permission; any status other than DENIED counts as granted.
        String requiredPermission = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R
                ? Manifest.permission.READ_PHONE_NUMBERS
                : Manifest.permission.READ_PHONE_STATE;

        return ContextCompat.checkSelfPermission(activity, requiredPermission) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * The dialog is not cancelable, so the confirm button is the only way out, and it finishes the
     * context cast to MainActivity.
     */
    public void showErrorDialog(final Context context, String msg) {
        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) context).finish();
                    }
                })
                .create();
        dialog.show();
    }
}
