package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.ChatSessionTest.shows;
import static com.belrolia.activity.ChatSessionTest.tab;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrolia.data.ChatMstVO;
import com.belrolia.data.Chats;
import com.belrolia.record.BaseRecord;
import com.belrolia.record.RecordConstants;
import com.belrolia.stub.StubServers;
import com.belrolia.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.filetransfer.NotificationTask;

/**
 * Background and foreground: carol's app goes out of sight and, a minute later, gives up its
 * NS session (event 106); back in front it logs in again by itself (107, 110, 108) and reloads its
 * lists. Bob (ChatSessionTest.Peer) watches her presence and writes to her meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	private StubServers stub;
	private ChatSessionTest.Peer bob;
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		endSession(screens, bob);
	}

	/**
	 * Paused and stopped, the app keeps its session until MainActivity's timer (a java.util.Timer of
	 * 60 s, real time: the main looper's clock does not drive it) sends the background state; then
	 * bob sees carol go offline. A line bob sends her meanwhile shows in her chat list once she is
	 * back, her app having logged in again on a new session that bob sees online.
	 */
	@Test
	public void backgroundDropsTheSessionAndForegroundLogsInAgain() throws Exception {
		ActivityController<MainActivity> controller = launch();
		MainActivity main = controller.get();
		screens.add(main);
		assertTrue(logIn(main, "carol", "carol1234"));
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		NotificationTask first = NotificationTask.getInstance();

		controller.pause().stop();
		assertFalse("the session stays until the timer", ActivityStack.getInstance().isInBackground());
		assertTrue("the timer sends the background state", runUntil(() -> ActivityStack.getInstance().isInBackground(), 75000));
		awaitState("carol\u00070\u0007"); // her session closed: the NS tells bob she is offline

		String key = "ROOM-bob-carol";
		bob.say(key, ChatMstVO.CHATROOMTYPE_1TO1, key + "|bob|carol|", "bob|carol\rBob Lee,Carol Park", "B1",
				RecordConstants.CHAT_DATA_NEW_CHAT, "are you back?");
		runUntil(() -> false, 1000);
		assertNull("no session reads it meanwhile", Chats.sharedInstance().getChatMstByRoomKey(key));

		controller.restart().resume();
		awaitState("carol\u00071\u0007"); // logged in again by itself
		assertTrue(runUntil(() -> NotificationTask.getInstance() != first && NotificationTask.getInstance().isAlive(), 10000));
		ChatListFragment list = tab(main, ChatListFragment.class);
		assertTrue("the reloaded chat list shows bob's line",
				runUntil(() -> Chats.sharedInstance().getChatMstByRoomKey(key) != null && shows(list.getView(), "are you back?"), 15000));
	}

	/** Waits until bob is told carol's state: a 4010 whose text ("id BEL state BEL type") starts so. */
	private void awaitState(String prefix) {
		while (true) {
			BaseRecord r = bob.await(RecordConstants.NS_CHANGE_STATE, 15000);
			if (r.tailData != null && new String(r.tailData, StandardCharsets.UTF_8).startsWith(prefix))
				return;
		}
	}
}
