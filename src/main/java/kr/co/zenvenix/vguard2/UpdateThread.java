package kr.co.zenvenix.vguard2;

import android.content.Context;

/**
 * Engine update check at start: asks the V-Guard server for the pattern version, updates the
 * engine files when a newer version is out, then checks the signed manifest of the installed
 * files. Result: 0 no answer yet (timeout), 1 engine files missing or update failed, 2 engine
 * ready, 3 integrity check failed.
 */
class UpdateThread extends Thread {

	private final Context context;
	private final String dbaDigest;
	private final String dbxDigest;
	private volatile int result = 0;

	UpdateThread(Context context, String dbaDigest, String dbxDigest) {
		this.context = context;
		this.dbaDigest = dbaDigest;
		this.dbxDigest = dbxDigest;
	}

	int getResult() {
		return result;
	}

	@Override
	public void run() {
		// Missing digests give 1 without contacting the server.
		if (dbaDigest == null || dbxDigest == null) {
			result = 1;
			return;
		}
		int status = new ServerClient(context).checkStatus(ConfigPrefs.getCheckingAuth());
		// -2 leaves the result at 0, which callers read the same as a timeout.
		if (status == -2) {
			result = 0;
			return;
		}
		AppUpdater updater = new AppUpdater(context);
		// Only status 1 updates. Any other status goes straight to the integrity check.
		if (status == 1 && updater.update(context, ConfigPrefs.getUpdateAddress(), false) <= 0) {
			result = 1;
			return;
		}
		String dataDir = context.getApplicationInfo().dataDir + "/";
		result = updater.performCheck(0, dataDir) ? 2 : 3;
	}
}
