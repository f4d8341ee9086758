package com.belrolia.vguard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * V-Guard realtime scanning: while bound (VGuardSdk.startRealtimeScan), an inexact repeating alarm
 * wakes RealtimeScanningReceiver, which asks this service to scan again.
 */
public class RealtimeScanningService extends Service {

    /** Scan target for the periodic scan (installed apps, as at start). */
    public static final int REALTIME_SCAN_CMD = 33;

    private static RealtimeScanningService instance;

    private final IBinder binder = new Binder();

    public static RealtimeScanningService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // RealtimeScanningReceiver reaches the service through this field. It is null before
        // onCreate and after onDestroy.
        instance = this;
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // The first alarm comes one hour after start, then roughly hourly. ELAPSED_REALTIME
            // does not wake the device, so an alarm due while it sleeps waits until it wakes.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR,
                    AlarmManager.INTERVAL_HOUR, alarmIntent());
        }
    }

    private PendingIntent alarmIntent() {
        Intent intent = new Intent(getApplicationContext(), RealtimeScanningReceiver.class);
        // The same request code and intent give the same PendingIntent each time, so a repeated
        // onCreate replaces the alarm instead of adding a second one.
        return PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Starts one background scan. */
    public void runScan() {
        new VGuardScanTask(this, REALTIME_SCAN_CMD).execute();
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
