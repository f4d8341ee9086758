/*
 * Keeps one shared connection to the MDM app's bound service and turns its answers into dialogs or
 * policy calls. checkMdmStatus checks that the MDM package is installed and then binds its
 * service. When the binder arrives, it stores mdmApi and either shows a state dialog or applies
 * the work-app enable policy. The other helpers call mdmApi directly, so they need checkMdmStatus
 * to have bound and connected first; setUnbindMDM releases that binding.
 */
package com.belrolia.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.lanrelor.mobikit.android.api.MdmStatus;
import com.lanrelor.mobikit.android.api.MdmApi;
import com.belrolia.activity.MainActivity;

public class ExafeMDMUtil {

    /**
     * Returns the instance created eagerly at class load, so every caller shares the same mdmApi
     * and mdmServiceConn.
     */
    public static ExafeMDMUtil sharedInstance() {
        return exafeMDMUtil;
    }

    private static final ExafeMDMUtil exafeMDMUtil = new ExafeMDMUtil();

    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected, so it is non-null only
     * while the MDM service is connected.
     */
    private MdmApi mdmApi = null;
    /**
     * Created by checkMdmStatus and never reset to null, even after unbinding.
     */
    private ServiceConnection mdmServiceConn = null;
    /**
     * Static and replaced on each showStateDialog call, so it refers only to the most recent
     * dialog.
     */
    private static AlertDialog alertPopup = null;

    private static final String TAG = "ExafeMDMUtil";

    // MDM 다운로드
    public void callInstallPage(Context ctx, String params) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
        // NEW_TASK lets this start an activity from a Context that is not an Activity, which
        // Android otherwise rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * These codes, plus 0 for the login case, are the resultCode values that showStateDialog
     * switches on when its button is pressed.
     */
    private static final int NOT_INSTALL = 1001;
    private static final int ERROR_MDM = 1111;
    private static final int ROOTED_DEVICE = 2002;

    /**
     * MDM 설치 및 MDM 연동 정책 체크
     */
    public void checkMdmStatus(Context context) {

        //MDM앱을 찾을 수 없으면 설치화면으로 이동
        try {
            // Any installed version passes; only a missing package reaches the catch, which shows
            // the NOT_INSTALL dialog and skips binding entirely.
            context.getPackageManager().getPackageInfo("com.lanrelor.mobikit.android", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            String msg = "MDM \uc774 \uc124\uce58\ub418\uc9c0 \uc54a\uc544 \uc124\uce58\ud398\uc774\uc9c0\ub85c \uc774\ub3d9\ud569\ub2c8\ub2e4.";
            showStateDialog(context, msg, NOT_INSTALL);
            return;
        }

        Intent intent = new Intent().setAction("mobikit.android.intent.action.ACTION_MDM_API");
        // Naming the package makes the service intent explicit, which bindService requires on
        // Android 5.0 and later.
        intent.setPackage("com.lanrelor.mobikit.android");
        mdmServiceConn = new ServiceConnection() {
            // Starts at -1 and is replaced by checkPermission before it is tested.
            private int permissionStatus = -1;

            public void onServiceConnected(ComponentName name, IBinder binder) {
                mdmApi = MdmApi.Stub.asInterface(binder);

                try {
                    MdmStatus mdmStatus = mdmApi.getStatus(context.getPackageName());
                    permissionStatus = mdmApi.checkPermission(context.getPackageName());

                    // The rooted check runs before the permission checks, so a rooted device with
                    // permission 2 still gets the ROOTED_DEVICE dialog.
                    if (mdmStatus.isJailbroken()) {
                        //루팅된 시스템에서는 실행하실 수 없습니다.
                        //앱을 종료합니다.
                        String msg = "\ub8e8\ud305\ub41c \uc2dc\uc2a4\ud15c\uc5d0\uc11c\ub294 \uc2e4\ud589\ud558\uc2e4 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\uc571\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4.";
                        showStateDialog(context, msg, ROOTED_DEVICE);
                    } else if (permissionStatus == 0) {
                        //MDM 로그인이 필요합니다.
                        String msg = "MDM \ub85c\uadf8\uc778\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.\nMDM \ub85c\uadf8\uc778 \ud654\uba74\uc73c\ub85c \uc774\ub3d9\ud569\ub2c8\ub2e4.";
                        showStateDialog(context, msg, 0);
                    } else if (permissionStatus != 2) {
                        //MDM 상태가 적절하지 않습니다.
                        //앱을 종료합니다.
                        String msg = "MDM \uc0c1\ud0dc\uac00 \uc801\uc808\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\uc571\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4.";
                        showStateDialog(context, msg, ERROR_MDM);
                    } else {

                        //MDM 업무앱 실행정책 적용
                        setMDMEnterWorkApp(context);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    String msg = "MDM \uacfc \ud1b5\uc2e0\uc5d0 \uc624\ub958\uac00 \uc788\uc2b5\ub2c8\ub2e4.\n\ucd5c\uc2e0 MDM \uc778\uc9c0 \ud655\uc778\ud574 \uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.";
                    showStateDialog(context, msg, ERROR_MDM);

                }
            }

            public void onServiceDisconnected(ComponentName name) {
                mdmApi = null;
            }
        };

        //MDM 서비스 바인드
        try {
            // If binding throws, the exception is only printed, so no dialog appears and mdmApi
            // stays null.
            context.bindService(intent, mdmServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showStateDialog(Context context, String msg, int resultCode) {

        // The dialog cannot be dismissed by back or an outside tap, so its single button is the
        // only way forward.
        alertPopup = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // For code 0, the button launches the MDM app; for ERROR_MDM and
                        // ROOTED_DEVICE it does nothing extra. Unlisted codes also fall through to
                        // finish.
                        switch (resultCode) {
                            case 0:
                                // MDM 로그인 화면으로 이동
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.lanrelor.mobikit.android");
                                context.startActivity(intent);
                                break;
                            case ERROR_MDM:
                                // MDM 상태 오류 (실행 불가)
                                break;
                            case ROOTED_DEVICE:
                                // 단말 루팅상태
                                break;
                            // With a blank download URL, a new ERROR_MDM dialog is shown and
                            // return skips finish here; that second dialog's button then finishes
                            // the activity.
                            case NOT_INSTALL:
                                if (CmmStringUtil.nullCheck(Config.sharedInstance().ExafeMDMDownloadUrl, "").equals("")) {
                                    String exitText = "MDM \ub2e4\uc6b4\ub85c\ub4dc \ub9c1\ud06c\uac00 \uc720\ud6a8\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\uc571\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4. ";
                                    showStateDialog(context, exitText, ERROR_MDM);
                                    return;
                                } else
                                    callInstallPage(context, Config.sharedInstance().ExafeMDMDownloadUrl);

                                break;
                        }

                        ((MainActivity) context).finish();
                    }
                }).create();
        alertPopup.show();
    }

    /**
     * MDM 업무앱 실행 정책 값
     */
    public void setMDMEnterWorkApp(Context context) {

        try {
            // A RemoteException skips the toast and shows the ERROR_MDM dialog, which ends the
            // activity when confirmed.
            mdmApi.enableApp(context.getPackageName());
            Toast.makeText(context, "MDM \uc5c5\ubb34\uc571 \uc2e4\ud589\uc815\ucc45\uc774 \uc801\uc6a9 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
        } catch (RemoteException e) {
            e.printStackTrace();
            String msg = "MDM \uc0c1\ud0dc\uac00 \uc801\uc808\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\uc571\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4.";
            showStateDialog(context, msg, ERROR_MDM);
        }
    }

    /**
     * MDM 업무앱 종료 정책 값
     */
    public void setMDMExitWorkApp(Context context) {

        try {
            // Mirrors setMDMEnterWorkApp but calls disableApp; a failure likewise leads to an
            // ERROR_MDM dialog and finishing.
            mdmApi.disableApp(context.getPackageName());
            Toast.makeText(context, "MDM \uc5c5\ubb34\uc571 \uc885\ub8cc\uc815\ucc45\uc774 \uc801\uc6a9 \ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
        } catch (RemoteException e) {
            e.printStackTrace();
            String msg = "MDM \uc0c1\ud0dc\uac00 \uc801\uc808\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\uc571\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4.";
            showStateDialog(context, msg, ERROR_MDM);
        }
    }

    /**
     * MDM 앱 아이콘이 노출/미노출 정책 값
     */
    public void setMDMAppIconHide(Context context) {

        try {
            // Calls lockDevice with this app's package name. A RemoteException is only printed,
            // with no dialog.
            mdmApi.lockDevice(context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setMDMAppIconShow(Context context) {

        try {
            // Calls removeProfile with this app's package name, and failures are only printed.
            mdmApi.removeProfile(context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * MDM 앱이 설치 확인
     */
    public boolean isMDMInstalled(Context context) {

        try {
            // Uses the same package lookup as checkMdmStatus, but reports the result as a boolean
            // instead of showing a dialog.
            context.getPackageManager().getPackageInfo("com.lanrelor.mobikit.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * MDM 앱을 실행시킨다.
     */
    public void launchMDMApplication(Context context) {

        // When the MDM package is absent, nothing happens. Launch failures, such as a null launch
        // intent, are caught and printed.
        if (isMDMInstalled(context)) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.lanrelor.mobikit.android");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 마지막 버전 리턴받음 (String)
     */
    public String getLastPackageVersion(Context context) throws RemoteException {

        // Passes this app's package name as both arguments to sendCommand. A RemoteException
        // propagates to the caller rather than being caught here.
        String lastversion = mdmApi.sendCommand(context.getPackageName(), context.getPackageName());

        return lastversion;
    }

    /**
     * MDM 앱과 연결 유무 리턴
     */
    public boolean isMDMConnection() {

        // True once checkMdmStatus has created the connection object. It does not show that the
        // service is currently connected, and it stays true after setUnbindMDM.
        if (mdmServiceConn != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * MDM 인증 토큰 요청
     */
    public String getMDMAuthToken(Context context) {
        String tokenRet = "";

        try {
            // Returns the string from getProfile, or null if the call throws a RemoteException.
            tokenRet = mdmApi.getProfile(context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }

        return tokenRet;

    }

    /**
     * 단말 MDM 상태값
     */
    public int getMDMStatus(Context context) {
        // 9999 is returned when checkPermission throws; otherwise the raw code is returned, with
        // the same meanings checkMdmStatus uses (0 = login needed, 2 = allowed).
        int statusRet = 9999;

        try {
            statusRet = mdmApi.checkPermission(context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return statusRet;
    }

    /**
     * 단말 MDM 유저 ID
     */
    public String getMDMUserID(Context context) {
        String userIDRet = "";

        try {
            // Returns the string from getVersion for this package, or null on a RemoteException.
            userIDRet = mdmApi.getVersion(context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }

        return userIDRet;
    }

    /**
     * 단말 MDM 추가 Status 값 및 모두 리턴
     */
    public String getMDMRichStatus(Context context) {
        MdmStatus getRichStatus = null;

        try {
            getRichStatus = mdmApi.getStatus(context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }

        // Builds four newline-terminated lines from isCompliant, isJailbroken, isEncrypted and
        // getErrorCode, in that order; a RemoteException returns null instead.
        String msg = new StringBuffer()
                .append("getRichStatus().isLastVersion() : " + getRichStatus.isCompliant() + "\n")
                .append("getRichStatus().isRootedDevice() : " + getRichStatus.isJailbroken() + "\n")
                .append("getRichStatus().isVendorPushEnabled() : " + getRichStatus.isEncrypted() + "\n")
                .append("getRichStatus().getOperationStatus() : " + getRichStatus.getErrorCode() + "\n")
                .toString();

        return msg;
    }

    /**
     * This method and the next two return false on a RemoteException, so false does not tell a
     * failed call apart from a real false value.
     */
    public boolean getMDMRichStatus_isLastVersion(Context context) {
        MdmStatus getRichStatus = null;

        try {
            getRichStatus = mdmApi.getStatus(context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }

        // Returns the status's isCompliant flag.
        return getRichStatus.isCompliant();
    }

    public boolean getMDMRichStatus_isRootedDevice(Context context) {
        MdmStatus getRichStatus = null;

        try {
            getRichStatus = mdmApi.getStatus(context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }

        // Returns isJailbroken, the same flag checkMdmStatus uses to block a rooted device.
        return getRichStatus.isJailbroken();
    }

    public boolean getMDMRichStatus_isVendorPushEnabled(Context context) {
        MdmStatus getRichStatus = null;

        try {
            getRichStatus = mdmApi.getStatus(context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }

        // Returns the status's isEncrypted flag.
        return getRichStatus.isEncrypted();
    }

    public void setUnbindMDM(Context context) {

        // Unbinds only when a connection object exists, but mdmServiceConn is not cleared
        // afterwards.
        if (mdmServiceConn != null) {
            context.unbindService(mdmServiceConn);
        }
    }
}
