/*
 * Handles the scan alarm: when both the realtime scanning service instance and an SDK instance
 * exist, it asks the service to run a scan, and otherwise it cancels the alarm so it stops firing.
 */
package com.belrolia.vguard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.zenvenix.vguard2.VGuardSdk;

/**
 * 알람 수신 시 실시간 검사 서비스를 호출하고, 서비스가 없으면 알람을 해제
 */
public class RealtimeScanningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (RealtimeScanningService.getInstance() != null && VGuardSdk.getExistingInstance() != null) {
            RealtimeScanningService.getInstance().runScan();
        } else {
            System.out.println("[BindRootScanReceiver] Service isn't Running State....");
            deleteAlarm(context);
        }
    }

    /**
     * Rebuilds a PendingIntent with the same target class and request code 0 so that
     * AlarmManager.cancel matches an alarm registered with an equal intent, then cancels the
     * PendingIntent itself as well.
     */
    private void deleteAlarm(Context context){
        // 알람매니저 획득
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // 알람 등록 해제
        Intent alarmIntent = new Intent(context, RealtimeScanningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);

        // PendingIntent도 취소
        pendingIntent.cancel();

        System.out.println("[deleteAlarmForPreventAutoStarting] Cancel Alarm!!");
    }
}
