package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.dialog;
import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.mainTab;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.AppLauncher.shown;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static com.belrolia.activity.ChatSessionTest.shows;
import static com.belrolia.activity.ChatSessionTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrolia.data.LoginUserVO;
import com.belrolia.record.NsClientUserRecord;
import com.belrolia.record.RecordConstants;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * The user's own account on the More tab: the password change of the settings screen (DS 3400)
 * and the own profile photo, uploaded to the app's HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

	private StubServers stub;
	private MainActivity main;
	private ChatSessionTest.Peer bob;

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
		stub.setRule("FUNC_COMP_26", "KIND=URL_PASS", ""); // the settings screen offers the password change
		stub.setRule("FUNC_USER_92", "CHANGE_PICTURE=TRUE", ""); // the own profile offers the photo change
		// The rules are set before launch and login so the app reads them when alice logs in.
		main = launch().get();
		assertTrue(logIn(main, "alice", "alice1234"));
	}

	@After
	public void tearDown() {
		endSession(Collections.singletonList(main), bob);
	}

	/**
	 * More tab, settings, "change password": a wrong current password and a confirmation that
	 * differs are refused on the screen; the right ones close it, and the new password logs in.
	 */
	@Test
	public void changedPasswordLogsInAfterLoggingOut() throws Exception {
		assertTrue(tap(tab(main, MoreFragment.class).getView(), main.getString(R.string.lb182)));
		SettingFragment settings = shown(main, SettingFragment.class);
		settings.getView().findViewById(R.id.btnChangePassword).performClick();
		PasswordChangeFragment screen = shown(main, PasswordChangeFragment.class);
		String mismatch = main.getString(R.string.sen024);

		// First a wrong current password, then a confirmation that differs from the new one; both
		// get the same message sen024.
		for (String[] typed : new String[][] { { "alice0000", "alice5678", "alice5678" }, { "alice1234", "alice5678", "alice9999" } }) {
			enter(screen, typed);
			assertTrue(String.join("/", typed) + " refused", shows(dialog(), mismatch));
			// Dismissed so the next dialog() call finds the next refusal, not this one.
			ShadowDialog.getLatestDialog().dismiss();
			assertTrue("the screen stays", screen.isAdded() && screen.getView() != null);
		}

		enter(screen, new String[] { "alice1234", "alice5678", "alice5678" });
		assertTrue("the screen closes", runUntil(() -> !screen.isAdded(), 5000));

		// The new password is checked by a fresh login, not by what the screen reports.
		logOut();
		assertTrue("the new password logs in", logIn(main, "alice", "alice5678"));
	}

	/**
	 * The own profile's menu, "status message": a buddy's session is told (NS 4030), and after
	 * logging in again the main tabs still show it.
	 */
	@Test
	public void statusMessageReachesABuddyAndStaysAfterLoggingInAgain() throws Exception {
		// bob connects before the change so his session is there to be told.
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		tab(main, MoreFragment.class).getView().findViewById(R.id.profileLayout).performClick();
		shown(main, BuddyProfileFragment.class).getView().findViewById(R.id.btnMenu).performClick();
		assertTrue(tap(dialog(), main.getString(R.string.lb055)));
		View input = dialog();
		((EditText) input.findViewById(R.id.inputText)).setText("On leave");
		input.findViewById(R.id.btnNext).performClick();

		NsClientUserRecord told = new NsClientUserRecord();
		// rcvRecord returns true only when the received record parses.
		assertTrue(told.rcvRecord(bob.await(RecordConstants.NS_CHANGE_ALIAS, 10000)));
		assertEquals("alice", told.userId);
		// The status text travels in tailXml.
		assertEquals("On leave", told.tailXml);

		logOut();
		assertTrue(logIn(main, "alice", "alice1234"));
		// Read after logging in again, so the text must come back from the server.
		TextView alias = mainTab(main).getView().findViewById(R.id.mainTabMyAlias);
		assertEquals("On leave", alias.getText().toString());
	}

	/** Through a proxy the own profile offers no photo change (the photo upload needs the direct line). */
	@Test
	public void noPhotoChangeThroughAProxy() {
		// Set before opening the profile, because the photo button's visibility is decided when
		// the profile is shown.
		Config.sharedInstance().proxyUse = "Y";
		tab(main, MoreFragment.class).getView().findViewById(R.id.profileLayout).performClick();
		BuddyProfileFragment profile = shown(main, BuddyProfileFragment.class);
		assertEquals(View.GONE, profile.getView().findViewById(R.id.btnProfilePhoto).getVisibility());
	}

	/**
	 * The own profile's photo button, "album", a PNG picked in the gallery: the app uploads it
	 * for alice, and after logging in again her picture URL is where the HTTP server serves it.
	 */
	@Test
	public void pickedPhotoIsUploadedAndBecomesTheProfilePicture() throws Exception {
		File png = new File(main.getCacheDir(), "me.png");
		// A 40x30 solid red image is enough; only its size is checked later.
		BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++)
				red.setRGB(x, y, 0xFF0000);
		assertTrue(ImageIO.write(red, "png", png));

		tab(main, MoreFragment.class).getView().findViewById(R.id.profileLayout).performClick();
		BuddyProfileFragment profile = shown(main, BuddyProfileFragment.class);
		profile.getView().findViewById(R.id.btnProfilePhoto).performClick();
		assertTrue(tap(dialog(), main.getString(R.string.lb149)));

		// the gallery the app starts, and the system picker it hands on to, answering with the PNG
		ShadowActivity.IntentForResult toGallery = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull("the gallery is started", toGallery);
		assertEquals(GalleryActivity.class.getName(), toGallery.intent.getComponent().getClassName());
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery.intent).setup().get();
		ShadowActivity.IntentForResult toPicker = shadowOf(gallery).getNextStartedActivityForResult();
		shadowOf(gallery).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(gallery.isFinishing());
		// The gallery's own result code and data are handed back to main, as Android does when the
		// gallery finishes.
		shadowOf(main).receiveResult(toGallery.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

		String url = "http://" + StubServers.HOST + ":" + stub.httpPort + "/profile_picture?USER_ID=alice";
		BufferedImage[] stored = new BufferedImage[1];
		// The array lets the lambda keep the image it fetched; the poll repeats until the server
		// answers 200 with a decodable image.
		assertTrue("the HTTP server has alice's picture", runUntil(() -> (stored[0] = get(url)) != null, 10000));
		// the app's 200-wide thumbnail of the 40x30 image (Robolectric's bitmaps keep sizes, not pixels)
		assertEquals("200x150", stored[0].getWidth() + "x" + stored[0].getHeight());

		logOut();
		assertTrue(logIn(main, "alice", "alice1234"));
		// After the re-login, the picture URL comes back from the server.
		assertEquals(url, LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl());
	}

	private static void enter(PasswordChangeFragment screen, String[] typed) {
		View v = screen.getView();
		((EditText) v.findViewById(R.id.editOrgPassword)).setText(typed[0]);
		((EditText) v.findViewById(R.id.editNewPassword1)).setText(typed[1]);
		((EditText) v.findViewById(R.id.editNewPassword2)).setText(typed[2]);
		v.findViewById(R.id.btnApply).performClick();
	}

	/** The current tab's menu, "log out", confirmed (as BuddyListTest does). */
	private void logOut() {
		mainTab(main).getView().findViewById(R.id.mainTabMenu).performClick();
		assertTrue(tap(dialog(), main.getString(R.string.lb046)));
		dialog().findViewById(R.id.btnNext).performClick();
		// Waits for both the main tabs to go and the login button to appear, so logIn is not
		// called too early.
		assertTrue("the login screen is back", runUntil(() -> mainTab(main) == null && main.findViewById(R.id.loginButton) != null, 10000));
	}

	/** The image the URL serves, or null while it serves none. */
	private static BufferedImage get(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Any answer but 200, or any failure, gives null, so the caller simply polls again.
			if (c.getResponseCode() != 200)
				return null;
			try (InputStream in = c.getInputStream()) {
				return ImageIO.read(in);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Taps the row that shows the label: the nearest view holding its text that reacts to a tap. */
	private static boolean tap(View root, String label) {
		View t = find(root, label);
		// Returns false when the label is not found or no view on its path reacts to a tap.
		for (View p = t; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
			if (p.hasOnClickListeners())
				return p.performClick();
		return false;
	}

	private static View find(View v, String label) {
		// Only shown views match, so a hidden copy of the label is not tapped.
		if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View t = find(((ViewGroup) v).getChildAt(k), label);
				if (t != null)
					return t;
			}
		return null;
	}
}
