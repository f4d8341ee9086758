/*
 * Checks that choices made on the settings screen are written to the "UCA" preferences and read
 * back both by Config and by a newly opened settings screen. MainActivity is launched against stub
 * servers and logged in as alice. The settings fragment is opened and closed by posting
 * MainActivity.MessageEvent on EventBus. fragment() then waits until the matching fragment's view
 * exists in fragLayout or secondLayout.
 */
package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.google.android.material.slider.Slider;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings chosen on the settings screen are kept in prefs "UCA" and read back by Config and the screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	private StubServers stub;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		if (controller != null) controller.pause().stop().destroy();
		StubServers.stop();
	}

	@Test
	public void enterKeyAndFontSizeAreSavedAndReadBack() throws Exception {
		controller = launch();
		MainActivity activity = controller.get();
		assertTrue(logIn(activity, "alice", "alice1234"));

		SettingFragment settings = openSettings(activity);
		CompoundButton enterKey = settings.getView().findViewById(R.id.switchChatEnterKey);
		// Assumes fresh preferences, where the enter-key option starts off.
		assertFalse(enterKey.isChecked());
		enterKey.performClick();
		// The click saves the setting at once; Config reads true without any separate apply step.
		assertTrue(Config.sharedInstance().getChatEnterKey(activity));

		settings.getView().findViewById(R.id.btnChatFontSize).performClick();
		assertTrue(runUntil(() -> fragment(activity, R.id.secondLayout) instanceof FontSizeFragment, 5000));
		Slider slider = fragment(activity, R.id.secondLayout).getView().findViewById(R.id.slider);
		// Slider position 75 is stored as 17 under OPT1706, and Config returns the same 17.
		slider.setValue(75);
		assertEquals(17f, activity.getSharedPreferences("UCA", 0).getFloat("OPT1706", 0), 0);
		assertEquals(17f, Config.sharedInstance().getChatFontSize(activity), 0);

		// the screen opened again shows what was saved
		MainActivity.MessageEvent close = new MainActivity.MessageEvent(12);
		// Event 12, carrying the fragment, closes that fragment. The wait below is not asserted;
		// it only gives fragLayout time to change.
		close.data = settings;
		EventBus.getDefault().post(close);
		runUntil(() -> fragment(activity, R.id.fragLayout) != settings, 2000);
		// A fresh SettingFragment reads its switch state from the saved preferences.
		assertTrue(((CompoundButton) openSettings(activity).getView().findViewById(R.id.switchChatEnterKey)).isChecked());
	}

	/** As the More tab's "setting" entry does. */
	private static SettingFragment openSettings(MainActivity activity) {
		// Event 11 shows the fragment in its data inside fragLayout; the wait compares by identity
		// with that same instance.
		MainActivity.MessageEvent event = new MainActivity.MessageEvent(11);
		event.data = new SettingFragment();
		EventBus.getDefault().post(event);
		assertTrue(runUntil(() -> fragment(activity, R.id.fragLayout) == event.data, 5000));
		return (SettingFragment) event.data;
	}

	private static Fragment fragment(MainActivity activity, int id) {
		Fragment f = activity.getSupportFragmentManager().findFragmentById(id);
		// Treats a fragment whose view is not yet created as absent, so callers wait until it is
		// actually shown.
		return f != null && f.getView() != null ? f : null;
	}
}
