/*
 * Runs as a started service that cannot be bound. onStartCommand returns START_STICKY, so the
 * system recreates the service after killing it. onCreate caches the application object, and
 * onDestroy stops the Ring instance and clears that reference.
 */
package com.belrolia.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belrolia.activity.MainApplication;
import com.belrolia.sip.Ring;

public class PortSipService extends Service {
	static PortSipService instance;
	private MainApplication myApplication;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = (MainApplication) getApplicationContext();
	}
	
	@Override
	public void onDestroy() {
		Ring.getInstance(this).stop();
		myApplication = null;
		super.onDestroy();
	}
}
