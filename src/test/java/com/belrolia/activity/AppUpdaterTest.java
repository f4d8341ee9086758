/*
 * Robolectric tests that start MainActivity against stub servers with the Velrolix flag on, pick
 * the updater intent it starts, build AppUpdaterActivity from that intent and check the result. A
 * newer store version prompts, downloads and hands the APK to the installer, and the app finishes.
 * The same version finishes the updater with no prompt and a SUCCESS result. Each test leaves its
 * MainActivity in the shared controller field for tearDown to close.
 */
package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.belrolia.data.Servers;
import com.belrolia.stub.StubServers;
import com.belrolia.util.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import velrolix.tsis.appupdater.AppUpdaterActivity;

/** On a Velrolix site the store updater asks the store for the app's latest version when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
	private StubServers stub;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0, 0);
		// The app reaches the stub DS through this port when it comes up.
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
		// updater() checks that the updater intent carries this same URL as SERVER_URL, so the
		// updater talks to the stub store.
		Config.sharedInstance().storeUrl = stub.storeUrl();
		Servers.sharedInstance().isVelrolix = true; // string.companyName=velrolix
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
	}

	@After
	public void tearDown() {
		// The guard skips a controller that is already destroyed, which
		// withoutStorageAccessTheAppClosesWithNoUpdater does on its own.
		if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
		// Servers is a shared singleton, so the flag is reset here so that it does not leak into
		// later tests.
		Servers.sharedInstance().isVelrolix = false;
		StubServers.stop();
	}

	@Test
	public void newerForcedVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		byte[] apk = new byte[30000];
		// Varied bytes make the byte-by-byte comparison meaningful; for example i = 40 gives 280,
		// which is stored as (byte) 24.
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
		// The test name treats version "2.0" with flag "F" as a newer forced update.
		stub.setStoreApp(RuntimeEnvironment.getApplication().getPackageName(), "2.0", "F", apk);
		AppUpdaterActivity updater = updater();

		// runUntil polls for up to 20000 ms until the prompt shows.
		assertTrue(runUntil(() -> prompt() != null, 20000));
		prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(runUntil(updater::isFinishing, 20000));
		// The name is built as package-version.apk from the values that setStoreApp was given.
		File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "com.belrolia.uca-2.0.apk");
		assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(updater).getNextStartedActivity().getAction());
		// The controller here is the MainActivity that updater() launched.
		assertTrue("the forced update ends the app", controller.get().isFinishing());
	}

	@Test
	public void sameVersionFinishesWithNoPrompt() throws Exception {
		stub.setStoreApp(RuntimeEnvironment.getApplication().getPackageName(), "1.0", "F", new byte[100]);
		AppUpdaterActivity updater = updater();

		assertTrue(runUntil(updater::isFinishing, 20000));
		assertNull(prompt());
		assertEquals(Activity.RESULT_OK, shadowOf(updater).getResultCode());
		assertEquals("SUCCESS", new JSONObject(shadowOf(updater).getResultIntent().getStringExtra("RESULT")).getString("UPDATE"));
	}

	/** Without storage access the updater doesn't start, and the app still closes cleanly. */
	@Test
	public void withoutStorageAccessTheAppClosesWithNoUpdater() {
		// Built directly with setup() instead of through launch(); the loop then checks every
		// intent it started.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		Intent started;
		while ((started = shadowOf(controller.get()).getNextStartedActivity()) != null)
			assertNotEquals(AppUpdaterActivity.class.getName(), started.getComponent().getClassName());
		controller.pause().stop().destroy();
	}

	/** The updater MainActivity starts (for result 6249) as the app comes up, created as Android would. */
	private AppUpdaterActivity updater() {
		controller = launch();
		Intent started;
		// Skips intents MainActivity started before the updater's.
		do {
			started = shadowOf(controller.get()).getNextStartedActivity();
		} while (started != null && !AppUpdaterActivity.class.getName().equals(started.getComponent().getClassName()));
		assertEquals(Config.sharedInstance().storeUrl, started.getStringExtra("SERVER_URL"));
		// Robolectric does not run activities that were only started, so the updater is built from
		// the captured intent.
		return Robolectric.buildActivity(AppUpdaterActivity.class, started).setup().get();
	}

	/** The updater's new-version prompt, while it shows. */
	private static AlertDialog prompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		// String.valueOf turns a null message into "null", which fails the text check.
		return d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("신규 버전")
				? (AlertDialog) d : null;
	}
}
