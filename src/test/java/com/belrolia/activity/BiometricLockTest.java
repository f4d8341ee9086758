/*
 * Logs alice in through the app, turns on the lock screen and her biometric setting in the Config
 * singleton, and makes Robolectric's BiometricManager shadow report that it can authenticate.
 * MainActivity is then stopped and, once the application's inForeground flag drops, restarted.
 * Only that return may start ScreenLockActivity in biometric mode.
 */
package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;

import com.belrolia.stub.StubServers;
import com.belrolia.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.util.ArrayList;
import java.util.List;

/** The process's start and stop (AppLifecycleObserver) lock the app with biometrics on return. */
@RunWith(RobolectricTestRunner.class)
public class BiometricLockTest {
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Config.sharedInstance().serverPort = String.valueOf(StubServers.start(0, 0, 0, 0, 0, 0, 0).dsPort);
	}

	@After
	public void tearDown() {
		endSession(screens);
	}

	/** A site with the lock screen, a user with biometrics on: back in the app after a stop, the biometric lock screen opens. */
	@Test
	public void returnAfterAStopOpensTheBiometricLockScreen() {
		ActivityController<MainActivity> controller = launch();
		MainActivity main = controller.get();
		screens.add(main);
		assertTrue(logIn(main, "alice", "alice1234"));
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.inForeground.get());
		Config.sharedInstance().enableLockScreen = true;
		Config.sharedInstance().saveBiometric(main, true);
		((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
		// Drops the intents queued by launch and login, so later reads of the started-activity
		// queue see only what the stop and return start.
		shadowOf(app).clearNextStartedActivities();

		controller.pause().stop();
		assertTrue("the app goes to the background", runUntil(() -> !app.inForeground.get(), 3000));
		// Going to the background by itself must start nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		controller.restart().resume();
		// The condition is never true, so this only lets 300 ms pass for the return to start the
		// lock screen; the result is ignored.
		runUntil(() -> false, 300);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ScreenLockActivity.class.getName(), started.getComponent().getClassName());
		// getIntExtra falls back to 0, so 1 tells the biometric mode apart from a missing extra.
		assertEquals(1, started.getIntExtra("LOCK_AUTH_MODE_BIOMETRIC", 0));
	}
}
