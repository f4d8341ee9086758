package com.belrolia.vguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belrolia.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** V-Guard's start (MessageEvent 66) refuses without a licence key: the app tells the user and closes. */
@RunWith(RobolectricTestRunner.class)
public class VGuardManagerTest {
	private ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) controller.pause().stop().destroy();
	}

	@Test
	public void withoutALicenceKeyTheAppRefusesToRun() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowSettings.setCanDrawOverlays(true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		EventBus.getDefault().post(new MainActivity.MessageEvent(66));
		ShadowLooper.idleMainLooper();

		assertFalse(VGuardManager.getInstance().isSdkReady());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("V-Guard"));
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
