package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.mdmAgent;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.belrolia.data.Servers;
import com.belrolia.stub.StubServers;
import com.belrolia.util.Config;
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

/** J33: at an HMC site with the security solution, the app starts and stops its work mode through the MDM agent. */
@RunWith(RobolectricTestRunner.class)
public class MdmAgentTest {
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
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
		Servers.sharedInstance().isHMC = true;
		Config.sharedInstance().enableSecuritySolution = true;
		MdmAgentService agent = mdmAgent();
		agent.userId = "carol";
		agent.rooted = true;
		String app = RuntimeEnvironment.getApplication().getPackageName();

		ActivityController<MainActivity> first = launch();
		screens.add(first.get());
		AlertDialog rooted = rootedDialog();
		assertNotNull("the app says the device is rooted", rooted);
		rooted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("and ends", runUntil(first.get()::isFinishing, 2000));
		assertFalse(agent.workAppsRunning.contains(app));
		first.pause().stop().destroy();
		runUntil(() -> false, 1000);

		agent.rooted = false;
		ActivityController<MainActivity> second = launch();
		screens.add(second.get());
		assertTrue("started, the app enters work mode", runUntil(() -> agent.workAppsRunning.contains(app), 5000));
		second.pause().stop();
		assertTrue("stopped, it leaves it", runUntil(() -> !agent.workAppsRunning.contains(app), 5000));
	}

	/** The MDM state dialog that tells of a rooted device, once shown. */
	private static AlertDialog rootedDialog() {
		AlertDialog[] found = new AlertDialog[1];
		runUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing()
						&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("\ub8e8\ud305"))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		}, 5000);
		return found[0];
	}
}
