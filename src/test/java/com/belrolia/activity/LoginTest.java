/*
 * Robolectric tests that drive the login flow through the login screen against stub servers.
 * Before each test, the servers start, the config points at their DS port, and MainActivity is
 * launched. After each test, the activity is torn down and the servers stop. Each test logs in
 * through AppLauncher and then checks either the main tabs' content or the text of the latest
 * dialog.
 */
package com.belrolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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

/** The login job as a user does it: the login screen, LoginTask against the stand-in servers, NS, the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private StubServers servers;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void startServers() throws Exception {
		servers = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		// The port is set before the activity is launched, so the launched app starts out pointed
		// at the stub DS.
		Config.sharedInstance().serverPort = String.valueOf(servers.dsPort);
		controller = AppLauncher.launch();
		activity = controller.get();
	}

	@After
	public void stopServers() {
		// destroyed, the activity leaves EventBus (a static shared by the tests that follow)
		controller.pause().stop().destroy();
		StubServers.stop();
	}

	@Test
	public void userLogsInAndSeesTheBuddyList() {
		assertTrue(AppLauncher.logIn(activity, "bob", "bob1234"));
		View tabs = AppLauncher.mainTab(activity).getView();
		// Polls for up to 5000 ms, because the buddy list may fill in after the login returns.
		assertTrue(AppLauncher.runUntil(() -> shows(tabs, "Carol Park"), 5000));
	}

	/** uca.useCSDomain: the login screen's domain list comes from DS 3091 and the id goes out with its code. */
	@Test
	public void domainLoginReachesTheMainTabs() {
		// The activity from setUp is torn down and relaunched so that the new screen starts with
		// useCSDomain set; the field now holds the new controller, which stopServers tears down.
		controller.pause().stop().destroy();
		Config.sharedInstance().useCSDomain = true;
		controller = AppLauncher.launch();
		activity = controller.get();
		// The login waits until csDomainCode is filled in, otherwise the id would go out without
		// it.
		assertTrue(AppLauncher.runUntil(() -> Config.sharedInstance().csDomainCode != null, 5000));
		assertTrue(AppLauncher.logIn(activity, "bob", "bob1234"));
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() {
		assertFalse(AppLauncher.logIn(activity, "bob", "wrong"));
		assertEquals(activity.getString(R.string.sen009), dialogText());
		assertNotNull(activity.findViewById(R.id.loginButton));
	}

	@Test
	public void emptyIdIsRefusedBeforeAnyRequest() {
		// A blank id of one space counts as empty.
		assertFalse(AppLauncher.logIn(activity, " ", "bob1234"));
		assertEquals(activity.getString(R.string.sen006), dialogText());
	}

	@Test
	public void unreachableServerIsReported() {
		// With the servers stopped, the connection fails, and the dialog text is only checked for
		// its sen004 prefix.
		StubServers.stop();
		assertFalse(AppLauncher.logIn(activity, "bob", "bob1234"));
		assertTrue(dialogText().startsWith(activity.getString(R.string.sen004)));
	}

	@Test
	public void expiredLicenceFromTheServerRefusesTheLogin() {
		servers.setLicenseWarning("license_expired");
		assertFalse(AppLauncher.logIn(activity, "bob", "bob1234"));
		assertEquals(activity.getString(R.string.sen034), dialogText());
	}

	/**
	 * Fails the test when no dialog has been shown, and otherwise returns the text of the latest
	 * dialog's Content view.
	 */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return ((TextView) dialog.findViewById(R.id.Content)).getText().toString();
	}

	/**
	 * Depth-first search of the view tree that matches on a substring, so a TextView reading
	 * "Carol Park" plus other text also counts.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}
}
