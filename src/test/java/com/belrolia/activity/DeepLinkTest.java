package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.mainTab;
import static com.belrolia.activity.AppLauncher.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belrolia.data.LoginUserVO;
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

/** A link with id, password and action=message signs in and opens a note to the listed user, filled in. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
	private StubServers stub;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		// Config is a shared singleton, so the port is set here, before launch(), so the app reads
		// the stub's port.
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		// controller stays null when a test fails before launch(), hence the guard; pause, stop,
		// destroy takes the activity down in lifecycle order.
		if (controller != null) controller.pause().stop().destroy();
		StubServers.stop();
	}

	@Test
	public void linkSignsInAndOpensAPrefilledNote() {
		controller = launch();
		MainActivity activity = controller.get();
		// The link goes to the already running activity, as a second VIEW intent would; title and
		// body carry %20, which the later assertions expect decoded to spaces.
		controller.newIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("uca://open?id=bob&password=bob1234&action=message&list=carol&title=Weekly%20report&body=See%20attached")));

		// runUntil returns false on timeout; 20 s leaves room for the login round trip to the
		// stub.
		assertTrue(runUntil(() -> mainTab(activity) != null, 20000));
		assertEquals("bob", LoginUserVO.sharedInstance().getUserId());
		// compose() is null until the compose fragment fills fragLayout and has a view, so it
		// doubles as the polling condition.
		assertTrue(runUntil(() -> compose(activity) != null, 5000));
		ComposeMessageFragment note = compose(activity);
		assertEquals("Weekly report", ((EditText) note.getView().findViewById(R.id.etMsgSubject)).getText().toString());
		assertEquals("See attached", ((EditText) note.getView().findViewById(R.id.etMsgBody)).getText().toString());
		// list=carol in the link becomes the first preselected buddy.
		assertEquals("carol", note.preselectedBuddies.get(0).getUserId());
	}

	/** The link's password is wrong; the one the user then types on the login screen is hashed as typed ones are. */
	@Test
	public void afterAFailedLinkTheTypedPasswordSignsIn() {
		stub.setRule("FUNC_ENCRYPT_3", "SHA-256", ""); // the site takes passwords hashed
		controller = launch();
		MainActivity activity = controller.get();
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("uca://open?id=bob&password=wrong")));

		// A showing dialog is the only sign the test waits for that the link's sign-in failed.
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
		assertTrue(logIn(activity, "bob", "bob1234"));
	}

	private static ComposeMessageFragment compose(MainActivity activity) {
		Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragLayout);
		// Returns null both when fragLayout holds another fragment and when the compose view is
		// not yet created.
		return f instanceof ComposeMessageFragment && f.getView() != null ? (ComposeMessageFragment) f : null;
	}
}
