/*
 * Drives the login screen against stub servers that ask Android for version 2.0 and hold an
 * upgrade APK, then checks the upgrade path end to end. The test waits for the upgrade prompt,
 * confirms it, and checks three things: the APK written to the public Download folder, the install
 * intent, and that the main tab never appeared. The stubs start in setUp, and tearDown tears down
 * the activity before stopping them.
 */
package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.mainTab;
import static com.belrolia.activity.AppLauncher.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A server asking for a newer version (login result 114) stops the login and the upgrade screen downloads and installs uca.apk. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFragmentTest {
	private StubServers stub;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		// The app finds the stub's DS through Config's serverPort, so this must be set before the
		// activity launches.
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		// controller stays null when a test fails before launch.
		if (controller != null) controller.pause().stop().destroy();
		StubServers.stop();
	}

	@Test
	public void forcedVersionDownloadsAndInstallsTheNewApk() throws Exception {
		byte[] apk = new byte[20000];
		// A repeating byte pattern (i*31 truncated, e.g. i=9 gives 279, stored as 23) lets
		// assertArrayEquals catch a shifted or cut-short download.
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
		stub.setMobileVersion("ios:9.0,android:2.0");
		stub.setUpgradeApk(apk);

		// storage as on a device: mounted, the public Download folder under the external storage root
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		controller = launch();
		MainActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.editUserId)).setText("alice");
		((EditText) activity.findViewById(R.id.editPassword)).setText("alice1234");
		activity.findViewById(R.id.loginButton).performClick();

		String upgradeAsk = activity.getString(R.string.sen099);
		assertTrue(runUntil(() -> shown(upgradeAsk) != null, 20000));
		// No main tab means the login stopped at the version check.
		assertNull(mainTab(activity));
		// Earlier starts are cleared so that getNextStartedActivity below returns the intent fired
		// by the upgrade.
		shadowOf(activity).clearNextStartedActivities();
		shown(upgradeAsk).findViewById(R.id.btnNext).performClick();

		// The activity finishing marks the end of the download and the start of the install.
		assertTrue(runUntil(activity::isFinishing, 20000));
		File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "uca.apk");
		assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(activity.getPackageName() + ".provider", install.getData().getAuthority());
		assertNull(mainTab(activity));
	}

	/**
	 * Returns the latest dialog only while it shows the given Content text, else null, so runUntil
	 * can poll it.
	 */
	private static Dialog shown(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) return null;
		TextView content = d.findViewById(R.id.Content);
		return content != null && text.contentEquals(content.getText()) ? d : null;
	}
}
