package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.mdmAgent;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belrolia.data.Servers;
import com.belrolia.stub.StubServers;
import com.belrolia.util.Config;
import com.lanrelor.mobikit.android.MdmAgentLoginActivity;
import com.lanrelor.mobikit.android.MdmAgentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** At an HMC site with the security solution, the app starts and stops its work mode through the MDM agent. */
@RunWith(RobolectricTestRunner.class)
public class MdmAgentTest {
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// The app reaches DS through this port, so it must be set before any launch.
		Config.sharedInstance().serverPort = String.valueOf(StubServers.start(0, 0, 0, 0, 0, 0, 0).dsPort);
	}

	@After
	public void tearDown() {
		endSession(screens);
	}

	/**
	 * On a rooted device the agent's status ends the app at its start; started again on the device
	 * restored, the app enters work mode (enableApp), and leaves it when it stops (disableApp).
	 */
	@Test
	public void rootedDeviceEndsTheAppAndStartAndStopEnterAndLeaveWorkMode() {
		// The MDM path needs both flags: the HMC site and the security solution.
		Servers.sharedInstance().isHMC = true;
		Config.sharedInstance().enableSecuritySolution = true;
		MdmAgentService agent = mdmAgent();
		// A logged-in MDM user, unlike in the next test, moves the app past the login prompt.
		agent.userId = "carol";
		agent.rooted = true;
		String app = RuntimeEnvironment.getApplication().getPackageName();

		ActivityController<MainActivity> first = launch();
		screens.add(first.get());
		// The dialog is found by text inside its message, not by the whole message.
		AlertDialog rooted = stateDialog("\ub8e8\ud305");
		assertNotNull("the app says the device is rooted", rooted);
		rooted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("and ends", runUntil(first.get()::isFinishing, 2000));
		assertFalse(agent.workAppsRunning.contains(app));
		first.pause().stop().destroy();
		// A condition that never holds lets the main loop run for the full second, so the first
		// app is gone before the second launch.
		runUntil(() -> false, 1000);

		agent.rooted = false;
		ActivityController<MainActivity> second = launch();
		screens.add(second.get());
		assertTrue("started, the app enters work mode", runUntil(() -> agent.workAppsRunning.contains(app), 5000));
		// Stopping without destroying is already enough to leave work mode.
		second.pause().stop();
		assertTrue("stopped, it leaves it", runUntil(() -> !agent.workAppsRunning.contains(app), 5000));
	}

	/**
	 * Nobody logged in to the MDM: the app says the MDM login is needed, and its OK starts the
	 * agent's launcher screen, its MDM login.
	 */
	@Test
	public void noMdmLoginHandsOverToTheAgentsLoginScreen() {
		Servers.sharedInstance().isHMC = true;
		Config.sharedInstance().enableSecuritySolution = true;
		ActivityController<MainActivity> main = launch();
		screens.add(main.get());
		AlertDialog login = stateDialog("MDM \ub85c\uadf8\uc778");
		assertNotNull("the app asks for the MDM login", login);
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("the app hands over and ends", runUntil(main.get()::isFinishing, 2000));
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertNotNull("a screen is started", started);
		assertEquals(MdmAgentLoginActivity.class.getName(), started.getComponent().getClassName());
	}

	/** The MDM state dialog whose message holds the text, once shown. */
	private static AlertDialog stateDialog(String text) {
		AlertDialog[] found = new AlertDialog[1];
		runUntil(() -> {
			// getShownDialogs keeps dismissed dialogs too, so only those still showing are
			// accepted. When several match, the last one wins.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing()
						&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		}, 5000);
		return found[0];
	}
}
