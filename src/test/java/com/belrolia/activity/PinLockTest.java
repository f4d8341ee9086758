/*
 * Drives the PIN lock screen that MainActivity shows after login and on resume. The Robolectric
 * controller is launched through AppLauncher against stub servers started on free ports, and
 * Config's server port points at the stub's DS port before any launch. Each test turns on
 * Config.enablePincode before logging in. Keys are pressed by finding the lock fragment in
 * lockScreeLayout and clicking its digit buttons by their text. The Config singleton and the
 * controller field are shared between a test and tearDown.
 */
package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.pinlock.core.view.PinLockFragment;

import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** The PIN lock MainActivity shows after login and on resume, and its lockout after 5 wrong PINs. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
	private StubServers stub;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		// Skips the lifecycle calls when no activity was launched or it is already destroyed; the
		// stub servers are stopped in either case.
		if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
		StubServers.stop();
	}

	// A site with the PIN lock: the first login asks for a new PIN twice, a return to the app asks for it again, and the right PIN opens the app.
	@Test
	public void pinCreatedAtLoginUnlocksTheAppOnReturn() {
		controller = launch();
		MainActivity activity = controller.get();
		// Set after launch but before logIn, so the login path sees the lock as enabled.
		Config.sharedInstance().enablePincode = true;
		assertTrue(logIn(activity, "alice", "alice1234"));

		assertTrue(runUntil(() -> pinScreen(activity) != null, 5000));
		type(activity, "123456");
		type(activity, "123456");
		// Typing the same six digits twice creates and confirms the PIN, which Config then returns
		// as the saved one.
		assertEquals("123456", Config.sharedInstance().getPincode(activity));
		assertTrue(runUntil(() -> pinScreen(activity) == null, 5000));

		// A pause followed by a resume stands in for leaving the app and returning, which brings
		// the lock screen back.
		controller.pause().resume();
		assertTrue(runUntil(() -> pinScreen(activity) != null, 5000));
		type(activity, "123456");
		assertTrue(runUntil(() -> pinScreen(activity) == null, 5000));
		assertTrue(Config.sharedInstance().getLogin(activity));
	}

	// Five wrong PINs end the session: event 113 → MessageEvent 2 clears the saved login and kills the process; four do not.
	@Test
	public void fiveWrongPinsClearTheLoginAndKillTheApp() {
		controller = launch();
		MainActivity activity = controller.get();
		Config.sharedInstance().enablePincode = true;
		// Saving a PIN first means the resume asks for the existing PIN rather than a new one.
		Config.sharedInstance().savePincode(activity, "123456");
		assertTrue(logIn(activity, "alice", "alice1234"));
		assertEquals("alice", Config.sharedInstance().getEncyptLoginId(activity));

		controller.pause().resume();
		assertTrue(runUntil(() -> pinScreen(activity) != null, 5000));
		for (int i = 0; i < 4; i++) type(activity, "654321");
		// The condition is never true, so this only runs the looper for 500 ms, giving a delayed
		// lockout time to show before the four-wrong state is checked.
		runUntil(() -> false, 500);
		assertTrue(Config.sharedInstance().getLogin(activity));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		type(activity, "654321");
		assertTrue(runUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()), 5000));
		assertFalse(Config.sharedInstance().getLogin(activity));
		assertNull(Config.sharedInstance().getEncyptLoginId(activity));
	}

	private static PinLockFragment pinScreen(MainActivity activity) {
		Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.lockScreeLayout);
		// Returns null both when no lock fragment is attached and when its view is gone, so the
		// waits above can tell when the lock closes.
		return f instanceof PinLockFragment && f.getView() != null ? (PinLockFragment) f : null;
	}

	private static void type(MainActivity activity, String digits) {
		View root = pinScreen(activity).getView();
		// Each character is matched to a button's text; a digit with no matching button fails with
		// a NullPointerException.
		for (char c : digits.toCharArray()) find(root, String.valueOf(c)).performClick();
		runUntil(() -> true, 0);
	}

	private static Button find(View v, String text) {
		// Depth-first search that returns the first Button whose text equals the given string.
		if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = find(((ViewGroup) v).getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}
}
