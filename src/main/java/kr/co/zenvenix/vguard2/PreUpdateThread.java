package kr.co.zenvenix.vguard2;

import android.content.Context;

/**
 * Engine pre-update when the licence is checked over HTTPS: downloads the signed engine files
 * with the server's certificate installed, then checks the signed manifest. Result: 0 no answer
 * yet (timeout), -1 the pre-update failed, 1 integrity check failed, 2 engine ready.
 */
class PreUpdateThread extends Thread {

	private final Context context;
	/**
	 * Volatile, so the thread waiting on the result sees it without locking. It stays 0 until run
	 * finishes.
	 */
	private volatile int result = 0;

	PreUpdateThread(Context context) {
		this.context = context;
	}

	int getResult() {
		return result;
	}

	@Override
	public void run() {
		AppUpdater updater = new AppUpdater(context);
		// Zero or a negative count both mean failure.
		if (updater.preUpdate(context, ConfigPrefs.getUpdateAddress()) <= 0) {
			result = -1;
			return;
		}
		String dataDir = context.getApplicationInfo().dataDir + "/";
		// dataDir ends in "/" so file names can be appended.
		result = updater.performCheck(1, dataDir) ? 2 : 1;
	}
}
