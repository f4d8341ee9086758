package com.belrolia.vguard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.zenvenix.vguard2.FileInfo;
import kr.co.zenvenix.vguard2.VGuardSdk;

/**
 * Runs one V-Guard scan of the given target in the background: counts the files, starts the
 * engine's scan thread, follows the engine status until the scan thread is done, then reads the
 * findings ("type,path,hash" lines) from the last status, reports them to the server and shows
 * them.
 */
public class VGuardScanTask extends AsyncTask<Void, Void, ArrayList<FileInfo>> {

    private static final long POLL_MS = 500;
    private static final long MAX_WAIT_MS = 5 * 60 * 1000;

    private final Context context;
    private final int scanCmd;

    public VGuardScanTask(Context context, int scanCmd) {
        this.context = context;
        this.scanCmd = scanCmd;
    }

    @Override
    protected ArrayList<FileInfo> doInBackground(Void... params) {
        ArrayList<FileInfo> findings = new ArrayList<>();
        VGuardSdk sdk = VGuardSdk.getExistingInstance();
        if (sdk == null) {
            return findings;
        }
        try {
            // With nothing to scan, the engine is never started and the result is an empty list.
            if (sdk.getScanFileCount(scanCmd) <= 0) {
                return findings;
            }
            sdk.startScanThread(scanCmd);
            long start = SystemClock.elapsedRealtime();
            String lastStatus = "";
            String status;
            // "NULL" means the scan thread released its busy flag: the scan is over.
            while (!"NULL".equals(status = sdk.getEngineStatus(0))) {
                // The last status seen before "NULL" holds the findings that are read after the
                // loop.
                lastStatus = status;
                // The task gives up after 5 minutes (300,000 ms, about 600 polls of 500 ms) and
                // calls getEngineStatus(1) before leaving.
                if (SystemClock.elapsedRealtime() - start > MAX_WAIT_MS) {
                    sdk.getEngineStatus(1);
                    break;
                }
                SystemClock.sleep(POLL_MS);
            }
            // After a timeout, the findings come from whatever status was seen last.
            findings = sdk.findFiles(lastStatus);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return findings;
    }

    @Override
    protected void onPostExecute(ArrayList<FileInfo> findings) {
        if (findings == null || findings.isEmpty()) {
            return;
        }
        VGuardSdk sdk = VGuardSdk.getExistingInstance();
        if (sdk != null) {
            sdk.writeReport(null, null, findings, Integer.toString(scanCmd));
        }
        StringBuilder message = new StringBuilder("악성 코드가 발견되었습니다.\n");
        for (FileInfo info : findings) {
            message.append('\n').append(info.getPath());
        }
        // A dialog needs an Activity context. When run from the service, only a toast can be
        // shown.
        if (!(context instanceof Activity)) {
            Toast.makeText(context, message.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message.toString())
                .setPositiveButton("확인", null)
                .show();
    }
}
