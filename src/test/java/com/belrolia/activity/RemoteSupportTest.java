/*
 * Drives one remote support session from start to end. Carol logs into the app and opens a 1:1
 * room with bob, who is driven as a raw client; his reply to her request makes the app start the
 * plug-in, then the remote viewer. Every activity the test builds is recorded in a shared list,
 * and tearDown hands that list to the shared cleanup together with bob. The start helper takes the
 * app's started activities in the order they were queued, so it must be called once for each
 * launch, in that order.
 */
package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.record.SbChatRecord;
import com.belrolia.stub.StubServers;
import com.belrolia.util.Config;
import com.brariro.hiremoteplugin.Activity_Login;
import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.ViewIds;
import com.brariro.lib.ZOOKLIB;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote support from a 1:1 room (rule FUNC_CUST_17) against the zooklib stand-in, whose remote
 * machine shows a blank screen: carol logs in through the app; bob is ChatSessionTest's raw NS client.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSupportTest {

	/**
	 * Fresh stub servers for each test; the app reaches them through ports read from this object.
	 */
	private StubServers stub;
	private ChatSessionTest.Peer bob;
	/**
	 * Collects every activity the test builds, so each one is closed in tearDown even after a
	 * failed assertion.
	 */
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		// Must be set before launch so that carol's login goes to this test's stub.
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		// bob is still null if the test failed before he connected.
		endSession(screens, bob);
	}

	/**
	 * The room's remote-control item asks bob (15015); his answer (15013) starts the plug-in, which
	 * opens the viewer on the remote screen. Its tools menu opens the remote info panel, and its exit
	 * ends the session back on the plug-in's screen.
	 */
	@Test
	public void remoteControlRequestOpensTheViewerAndItsExitEndsTheSession() throws Exception {
		// The host sent in this rule is the one the remote info panel must show later.
		stub.setRule("FUNC_CUST_17", "IP=" + StubServers.HOST + ",MAIN_PORT=7001,RELAY_PORT=7002", "");
		MainActivity main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, "carol", "carol1234"));
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		ArrayList<BuddyVO> buddies = new ArrayList<>();
		// Reads bob from the shared Buddys singleton, so this depends on carol's login having
		// loaded her buddies.
		buddies.add(Buddys.sharedInstance().getBuddy("bob"));
		ChatListFragment.ChatEvent open = new ChatListFragment.ChatEvent(11);
		open.data1 = buddies;
		// Posting the event makes the app start the room's activity, which start then builds from
		// the queued intent.
		EventBus.getDefault().post(open);
		ChatViewActivity room = start(ChatViewActivity.class).setup().visible().get();

		room.getWindow().getDecorView().findViewWithTag("9").performClick();
		SbChatRecord request = bob.awaitChat(c -> c.chatCmd == 15015, 10000);
		// bob's answer sends back the request's room key, room type, chat key, destination id and
		// data unchanged.
		bob.say(request.roomKey, request.roomType, request.chatKey, request.destId, "B1", 15013, request.chatData);
		// peek leaves the intent queued, so start can still take it next.
		assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		ActivityController<Activity_Login> plugIn = start(Activity_Login.class).setup().visible();
		assertTrue("the plug-in reports the session connected", runUntil(() -> plugIn.get().state == 2026, 5000));

		// Pausing the plug-in mirrors Android covering it with the viewer; it is resumed once the
		// viewer has finished.
		plugIn.pause();
		Activity_Remote viewer = start(Activity_Remote.class).setup().visible().get();
		assertTrue("the remote screen shows", runUntil(() -> viewer.screen.getVisibility() == View.VISIBLE, 5000));
		assertEquals(1024, viewer.screen.bitmap.getWidth());
		viewer.settingsDialog.findViewById(ViewIds.btn_tip_close).performClick();

		// the mouse pad: a slow drag, 1 px a move, still moves the cursor by half the finger's travel
		viewer.padPanel.padHandle.performClick();
		View pad = viewer.findViewById(ViewIds.pad_body_view);
		int x = viewer.viewer.GetMouseX();
		long t = SystemClock.uptimeMillis();
		// Down at x 100, then twenty 1 px moves to 121 with timestamps one millisecond apart, then
		// up at 120. That is 20 px of travel, so the cursor is expected to move by 10.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int k = 1; k <= 20; k++)
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 100 + k, 100, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, 120, 100, 0));
		assertEquals(x + 10, viewer.viewer.GetMouseX());

		viewer.findViewById(ViewIds.btn_menu_handle).performClick();
		viewer.findViewById(ViewIds.btn_menu_tools).performClick();
		viewer.menuPopup.menuItems[1].performClick(); // remote info
		assertTrue(viewer.tipPanel.isShowing());
		assertEquals(StubServers.HOST, ((TextView) viewer.tipPanel.findViewById(ViewIds.zookremote_info_ip)).getText().toString());
		viewer.tipPanel.findViewById(ViewIds.remoteinfo_back_btn).performClick();
		assertTrue(runUntil(() -> !viewer.tipPanel.isShowing(), 2000));

		viewer.findViewById(ViewIds.btn_menu_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("the viewer closes", runUntil(viewer::isFinishing, 2000));
		// Keeps the exit confirmation, so the dialog shown on resume can be told apart from it.
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		plugIn.resume();
		AlertDialog ended = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("the plug-in's screen says the session ended", ended != exit && ended.isShowing());
		ended.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The session counts as freed only when the library's static instance is cleared and the
		// plug-in is finishing.
		assertTrue("the session is freed", runUntil(() -> ZOOKLIB.instance == null && plugIn.get().isFinishing(), 2000));
	}

	/** The screen the app started last, built as Android would. */
	private <T extends Activity> ActivityController<T> start(Class<T> kind) {
		// getNextStartedActivity removes the intent it returns, so each call takes the next
		// activity start in the order the app queued them.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(kind.getSimpleName() + " was started", started);
		assertEquals(kind.getName(), started.getComponent().getClassName());
		// Building from the started intent passes the app's extras on to the activity.
		ActivityController<T> controller = Robolectric.buildActivity(kind, started);
		// Recorded before setup runs, so tearDown still closes the activity if a later step fails.
		screens.add(controller.get());
		return controller;
	}
}
