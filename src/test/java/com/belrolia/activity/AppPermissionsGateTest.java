package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belrolia.uca.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Without the permissions it needs, the login button opens the permission screen instead of logging in. */
@RunWith(RobolectricTestRunner.class)
public class AppPermissionsGateTest {
	private ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) controller.pause().stop().destroy();
	}

	@Test
	public void loginWithoutPermissionsOpensThePermissionScreen() {
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		MainActivity activity = controller.get();
		assertTrue(runUntil(() -> activity.findViewById(R.id.loginButton) != null, 10000));
		runUntil(() -> false, 2000); // the splash screen stays a moment
		// Cleared so that the next started activity read below is the one the click causes, not
		// one from start-up.
		shadowOf(activity).clearNextStartedActivities();

		((EditText) activity.findViewById(R.id.editUserId)).setText("alice");
		((EditText) activity.findViewById(R.id.editPassword)).setText("alice1234");
		activity.findViewById(R.id.loginButton).performClick();
		// With a true condition, runUntil idles the main looper once for 50 ms and returns, which
		// runs the work the click posted.
		runUntil(() -> true, 0);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(AppPermissionsActivity.class.getName(), next.getComponent().getClassName());
		// The login button still shows, so the login screen was not replaced.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loginButton).getVisibility());
	}
}
