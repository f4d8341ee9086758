package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.ChatSessionTest.shows;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.record.SbChatRecord;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.filetransfer.NotificationTask;

/**
 * A chat line typed while the session is down: carol (logged in through the app) has the room with
 * bob open when the stand-in servers go down; the line stays in the room marked offline and goes
 * out by itself once the app has logged in again (events 105, 109, 108, ChatEvent 23).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineChatTest {

	private StubServers stub;
	private ChatSessionTest.Peer bob;
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Every port is 0 here; the restart below reuses the ports this start reports, so the DS
		// port saved into Config stays valid across the outage.
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		endSession(screens, bob);
	}

	/** A line typed while the servers are down is kept offline in the room and sent after the app logs in again. */
	@Test
	public void lineTypedWhileDownIsKeptAndSentWhenTheSessionIsBack() throws Exception {
		MainActivity main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, "carol", "carol1234"));

		// the buddy list's "chat" item on bob: ChatEvent 11; the chat list opens the room
		ArrayList<BuddyVO> buddies = new ArrayList<>();
		buddies.add(Buddys.sharedInstance().getBuddy("bob"));
		ChatListFragment.ChatEvent open = new ChatListFragment.ChatEvent(11);
		open.data1 = buddies;
		EventBus.getDefault().post(open);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("a room was opened", started);
		ChatViewActivity room = Robolectric.buildActivity(ChatViewActivity.class, started).setup().visible().get();
		screens.add(room);
		ChatMstVO chatRoom = Chats.sharedInstance().getCurrentChatMst();

		// the servers go down; the app notices the lost session (event 105)
		NotificationTask first = NotificationTask.getInstance();
		// first is taken before the stop, so the wait can tell when the app has replaced its
		// NotificationTask, the sign that it noticed the lost session; the line is typed only
		// after that.
		StubServers.stop();
		assertTrue(runUntil(() -> NotificationTask.getInstance() != first, 10000));

		((EditText) room.findViewById(R.id.inputChat)).setText("sent while away");
		room.findViewById(R.id.btnSend).performClick();
		// The send may land a little later than the click, so the room is polled rather than
		// checked once.
		assertTrue("the line stays in the room", runUntil(() -> find(chatRoom, "sent while away") != null, 5000));
		assertTrue("kept as offline", find(chatRoom, "sent while away").getOffline());
		assertTrue("the room shows it as offline", runUntil(() -> shows(room.getWindow().getDecorView(), "offline"), 5000));

		// the servers come back on the same ports and bob connects; the app logs in again by itself
		// (109, 108) and the chat list resends what ChatDatabase kept offline (ChatEvent 23, event 47)
		stub = StubServers.start(stub.dsPort, stub.csPort, stub.nsPort, stub.psPort, stub.fsPort, stub.fetchPort, stub.httpPort);
		// bob connects only after the restart, because the stop ended any earlier NS session.
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		// The 30 s covers the app's own re-login (109, 108) as well as the resend.
		SbChatRecord line = bob.awaitChat(c -> "carol".equals(c.sendId), 30000);
		assertEquals("sent while away", line.chatData);
		assertEquals(chatRoom.getChatRoomKey(), line.roomKey);
	}

	private static ChatVO find(ChatMstVO room, String content) {
		if (room.getChatDataList() == null)
			return null;
		// Walks over a copy, so the loop does not fail if the app adds a line to the room
		// meanwhile.
		for (ChatVO c : new ArrayList<>(room.getChatDataList()))
			if (content.equals(c.getChatContent()))
				return c;
		return null;
	}
}
