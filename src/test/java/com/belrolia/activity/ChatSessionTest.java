package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.dialog;
import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.mainTab;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.AppLauncher.shown;
import static com.belrolia.activity.AppLauncher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.record.BaseRecord;
import com.belrolia.record.NsLoginRecord;
import com.belrolia.record.RecordConstants;
import com.belrolia.record.SbChatRecord;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

import app.filetransfer.NotificationTask;
import app.filetransfer.PresentationTask;

/**
 * Chat through the NS session (NotificationTask) against the stand-in servers: carol logs in
 * through the app; bob is a second NS client on a raw socket, written with the app's own record
 * classes (NsLoginRecord, SbChatRecord).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {

	private StubServers stub;
	private Peer bob;
	private Peer carolsPhone;
	private final List<Activity> screens = new ArrayList<>();
	private ActivityController<ChatViewActivity> roomScreen;

	@Before
	public void setUp() throws Exception {
		// All ports are 0, so the real ports are read back from stub. The app reaches the servers
		// through the DS port set in Config.
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		// A peer is null when the test failed before creating it or never used one; endSession
		// skips null peers.
		endSession(screens, bob, carolsPhone);
	}

	/** A line typed in the room goes out through the session to the other member, whose answer shows in the room. */
	@Test
	public void chatLineGoesOutAndComesBackThroughTheSession() throws Exception {
		logInAs("carol", "carol1234");
		bob = new Peer(stub.nsPort, "bob");

		// the buddy list's "chat" item: ChatEvent 11 with the buddy; the chat list opens the room
		BuddyVO buddy = Buddys.sharedInstance().getBuddy("bob");
		assertNotNull(buddy);
		ArrayList<BuddyVO> buddies = new ArrayList<>();
		buddies.add(buddy);
		ChatListFragment.ChatEvent open = new ChatListFragment.ChatEvent(11);
		open.data1 = buddies;
		EventBus.getDefault().post(open);
		ChatViewActivity room = openedRoom();
		ChatMstVO chatRoom = Chats.sharedInstance().getCurrentChatMst();

		((EditText) room.findViewById(R.id.inputChat)).setText("hello bob");
		room.findViewById(R.id.btnSend).performClick();

		// bob's connection can carry other records as well; only a chat record sent by carol
		// passes.
		SbChatRecord line = bob.awaitChat(c -> "carol".equals(c.sendId), 10000);
		assertEquals("hello bob", line.chatData);
		assertEquals(chatRoom.getChatRoomKey(), line.roomKey);

		// The answer reuses the room key, type, chat key and destinations of carol's line, so it
		// lands in the same room rather than a new one.
		bob.say(line.roomKey, line.roomType, line.chatKey, line.destId, "B1", 0, "hi carol");
		assertTrue(runUntil(() -> find(chatRoom, "hi carol") != null, 10000));
		assertEquals("bob", find(chatRoom, "hi carol").getChatSayId());
		assertNotNull("the sent line stays in the room", find(chatRoom, "hello bob"));
		assertTrue("the room shows the answer", shows(room.getWindow().getDecorView(), "hi carol"));
	}

	/**
	 * A line for a room that is not open counts as unread in the chat list, a line the user
	 * sent from another device does not; opening the room reads the line and tells the sender.
	 */
	@Test
	public void lineToAClosedRoomIsUnreadUntilTheRoomIsOpened() throws Exception {
		MainActivity main = logInAs("carol", "carol1234");
		bob = new Peer(stub.nsPort, "bob");
		carolsPhone = new Peer(stub.nsPort, "carol");

		// destId holds the member ids, a carriage return, then the display names in the same
		// order.
		String key = "ROOM-bob-carol", chatKey = key + "|bob|carol|", dest = "bob|carol\rBob Lee,Carol Park";
		// This line comes from carol's own second connection. It must end up as carol's own line
		// and must not add to the unread count, so only bob's line counts and both counts are 1.
		carolsPhone.say(key, ChatMstVO.CHATROOMTYPE_1TO1, chatKey, dest, "C1", RecordConstants.CHAT_DATA_NEW_CHAT, "from my phone");
		bob.say(key, ChatMstVO.CHATROOMTYPE_1TO1, chatKey, dest, "B1", 0, "are you there");
		Chats chats = Chats.sharedInstance();
		assertTrue(runUntil(() -> chats.getChatMstByRoomKey(key) != null && find(chats.getChatMstByRoomKey(key), "are you there") != null
				&& find(chats.getChatMstByRoomKey(key), "from my phone") != null, 10000));
		ChatMstVO chatRoom = chats.getChatMstByRoomKey(key);
		assertEquals(ChatVO.CHAT_SAYUSER_KIND_MINE, find(chatRoom, "from my phone").getChatSayUserKind());
		assertEquals(1, chatRoom.getNotReadCount());
		assertEquals(1, chats.getNotReadCount());

		ChatListFragment list = tab(main, ChatListFragment.class);
		RecyclerView rooms = list.getView().findViewById(R.id.listView);
		assertTrue(runUntil(() -> rooms.findViewHolderForAdapterPosition(0) != null, 5000));
		View row = rooms.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("1", ((TextView) row.findViewById(R.id.notReadCount)).getText().toString());

		row.performClick();
		openedRoom();
		SbChatRecord receipt = bob.awaitChat(c -> c.chatCmd == RecordConstants.CHAT_READ_OK, 10000);
		assertEquals(key, receipt.roomKey);
		// The receipt may carry bob's line key in its own field or inside its chat data; either
		// passes.
		assertTrue(receipt.lineKey.equals("B1") || receipt.chatData.contains("B1"));
		assertEquals(0, chatRoom.getNotReadCount());
		assertEquals(0, chats.getNotReadCount());
	}

	/** When the NS drops the session the app logs in again by itself (events 105, 109, 108) and the new session carries chat. */
	@Test
	public void lostSessionLogsInAgainAndCarriesChat() throws Exception {
		logInAs("carol", "carol1234");
		NotificationTask first = NotificationTask.getInstance();

		// the servers go down and come back on the same ports
		stub = StubServers.start(stub.dsPort, stub.csPort, stub.nsPort, stub.psPort, stub.fsPort, stub.fetchPort, stub.httpPort);
		// The wait needs a new instance that is also alive, so a session that never noticed the
		// drop does not pass.
		assertTrue(runUntil(() -> NotificationTask.getInstance() != first && NotificationTask.getInstance().isAlive(), 20000));

		bob = new Peer(stub.nsPort, "bob");
		String key = "ROOM-bob-carol";
		bob.say(key, ChatMstVO.CHATROOMTYPE_1TO1, key + "|bob|carol|", "bob|carol\rBob Lee,Carol Park", "B1", RecordConstants.CHAT_DATA_NEW_CHAT, "still there?");
		assertTrue(runUntil(() -> Chats.sharedInstance().getChatMstByRoomKey(key) != null, 10000));
	}

	/**
	 * CWall (rule FUNC_COMP_60): a line for a room with a member of a department carol's may not
	 * reach (users.xml) shows the block dialog and goes nowhere; a line for bob alone goes out.
	 */
	@Test
	public void cwallBlocksALineToABarredDepartmentAndLetsAnAllowedOneOut() throws Exception {
		stub.setRule("FUNC_COMP_60", "", "");
		MainActivity main = logInAs("carol", "carol1234");
		bob = new Peer(stub.nsPort, "bob");
		String key = "ROOM-bob-carol-dave";
		bob.say(key, ChatMstVO.CHATROOMTYPE_1TON, key + "|bob|carol|dave|", "bob|carol|dave\rBob Lee,Carol Park,Dave Choi", "B1",
				RecordConstants.CHAT_DATA_NEW_CHAT, "lunch?");
		RecyclerView rooms = tab(main, ChatListFragment.class).getView().findViewById(R.id.listView);
		assertTrue(runUntil(() -> rooms.findViewHolderForAdapterPosition(0) != null, 10000));
		rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
		// This room gets its own controller instead of going through openedRoom, so it can be
		// ended before bob's room opens.
		ActivityController<ChatViewActivity> group = Robolectric.buildActivity(ChatViewActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
		screens.add(group.get());
		((EditText) group.get().findViewById(R.id.inputChat)).setText("to all");
		group.get().findViewById(R.id.btnSend).performClick();
		String blocked = group.get().getString(R.string.NS_CWallFilter_Block_Chat_Send);
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), blocked), 10000));
		ShadowDialog.getLatestDialog().dismiss();
		// Only one room screen is live when the next line is sent.
		group.pause().stop().destroy();

		// the chat with bob, from the buddy list's "chat" item (ChatEvent 11)
		ArrayList<BuddyVO> buddies = new ArrayList<>();
		buddies.add(Buddys.sharedInstance().getBuddy("bob"));
		ChatListFragment.ChatEvent open = new ChatListFragment.ChatEvent(11);
		open.data1 = buddies;
		EventBus.getDefault().post(open);
		ChatViewActivity withBob = openedRoom();
		((EditText) withBob.findViewById(R.id.inputChat)).setText("hello bob");
		withBob.findViewById(R.id.btnSend).performClick();
		// The blocked "to all" was sent first, so if it had gone out it would be the record taken
		// here and the assertion would fail.
		assertEquals("the blocked line never went out", "hello bob", bob.awaitChat(c -> "hello bob".equals(c.chatData) || "to all".equals(c.chatData), 10000).chatData);
	}

	/** CWall on: bob's chat button on carol's profile opens their room, and no other screen takes the check's answer as its own. */
	@Test
	public void cwallOpensAChatFromAProfileWithNoOtherScreensDialog() throws Exception {
		stub.setRule("FUNC_COMP_60", "", "");
		MainActivity main = logInAs("bob", "bob1234");
		BuddyListTest.row(text(tab(main, BuddyListFragment.class).getView(), t -> t.getText().toString().startsWith("Carol Park"))).performClick();
		shown(main, BuddyProfileFragment.class).getView().findViewById(R.id.button2).performClick();
		assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		openedRoom();
		assertEquals("carol", Chats.sharedInstance().getCurrentChatMst().getBuddyExceptLoginUser("bob").get(0).getUserId());
		runUntil(() -> false, 1000); // another screen's answer would have shown its dialog by now
		// Every dialog shown during the test is checked, not only the latest.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(shows(d.getWindow().getDecorView(), main.getString(R.string.sen064)));
	}

	/** A line carol deletes from its long-press menu (15040) stays deleted when the room is opened again. */
	@Test
	public void deletedLineStaysDeletedWhenTheRoomIsOpenedAgain() throws Exception {
		stub.setRule("FUNC_CHAT_33", "ALL_DEL=TRUE", ""); // the site lets users delete their own lines
		logInAs("carol", "carol1234");
		bob = new Peer(stub.nsPort, "bob");
		ChatListFragment.ChatEvent open = new ChatListFragment.ChatEvent(11);
		open.data1 = new ArrayList<>(List.of(Buddys.sharedInstance().getBuddy("bob")));
		EventBus.getDefault().post(open);
		ChatViewActivity room = openedRoom();
		((EditText) room.findViewById(R.id.inputChat)).setText("sent by mistake");
		room.findViewById(R.id.btnSend).performClick();
		bob.awaitChat(c -> "sent by mistake".equals(c.chatData), 10000);
		String lineKey = find(Chats.sharedInstance().getCurrentChatMst(), "sent by mistake").getChatLineKey();

		runUntil(() -> false, 300); // the room draws the line
		TextView line = text(room.getWindow().getDecorView(), t -> "sent by mistake".contentEquals(t.getText()));
		// Only ACTION_DOWN is sent, with no UP, so the long press fires on its timeout while
		// runUntil runs the looper.
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue("a long press opens the line's menu", runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		View delete = text(dialog(), t -> room.getString(R.string.lb095).contentEquals(t.getText()));
		// The label itself has no click listener; climb to the menu row that handles the click.
		while (!delete.hasOnClickListeners())
			delete = (View) delete.getParent(); // the menu row
		delete.performClick();
		dialog().findViewById(R.id.btnNext).performClick();
		// The delete goes out to bob with chatCmd 15040, carrying the deleted line's key.
		assertEquals(lineKey, bob.awaitChat(c -> c.chatCmd == 15040, 10000).lineKey);

		room.onBackPressed();
		assertTrue(room.isFinishing());
		// onBackPressed only marks the activity finishing, so the controller runs the rest of its
		// lifecycle. roomScreen still holds this room because no other room was opened since.
		roomScreen.pause().stop().destroy(); // as Android ends a finished activity
		// The same event with the same buddy list opens the room a second time. The line is then
		// looked up by key because its state is checked, not its content.
		EventBus.getDefault().post(open);
		openedRoom();
		ChatMstVO chatRoom = Chats.sharedInstance().getCurrentChatMst();
		assertTrue(runUntil(() -> byKey(chatRoom, lineKey) != null, 10000));
		assertEquals(ChatVO.CHAT_DELETED, byKey(chatRoom, lineKey).getchatGubun());
	}

	private MainActivity logInAs(String userId, String password) {
		MainActivity main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, userId, password));
		return main;
	}

	/** The room the chat list started (ActivityStack.launchActivity), created as Android would. */
	private ChatViewActivity openedRoom() {
		// getNextStartedActivity consumes the intent, so each start can be taken only once. A
		// second call without a new start fails the assertNotNull.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("a room was opened", started);
		assertEquals(ChatViewActivity.class.getName(), started.getComponent().getClassName());
		// The activity is built from the started intent so it gets the extras the list put in. The
		// controller is kept so a test can end this room.
		roomScreen = Robolectric.buildActivity(ChatViewActivity.class, started).setup().visible();
		screens.add(roomScreen.get());
		return roomScreen.get();
	}

	static <T extends Fragment> T tab(MainActivity main, Class<T> kind) {
		for (Fragment f : mainTab(main).getChildFragmentManager().getFragments())
			if (kind.isInstance(f))
				return kind.cast(f);
		throw new AssertionError("no " + kind.getSimpleName() + " tab");
	}

	/**
	 * Ends a test's app session so that nothing of it reaches the next test: the screens leave the
	 * event bus (a process-wide singleton), the session goes without the reconnect it would start
	 * (event 105), the peers leave after it (their leaving is told to the app on the main looper
	 * otherwise), and the main looper takes the app threads' last events before Robolectric drops its
	 * queue, which would leave EventBus's main-thread poster stuck for the next test.
	 */
	static void endSession(List<?> screens, Peer... peers) {
		for (Object screen : screens)
			if (screen != null)
				unregister(screen);
		PresentationTask.getInstance().setPresenter(null);
		NotificationTask.releaseInstance();
		for (Peer p : peers)
			if (p != null)
				p.close();
		StubServers.stop();
		runUntil(() -> false, 500);
	}

	static void unregister(Object subscriber) {
		if (EventBus.getDefault().isRegistered(subscriber))
			EventBus.getDefault().unregister(subscriber);
		// Child fragments are visited only for added fragments, because getChildFragmentManager
		// throws on a fragment that is not attached.
		FragmentManager fm = subscriber instanceof FragmentActivity ? ((FragmentActivity) subscriber).getSupportFragmentManager()
				: subscriber instanceof Fragment && ((Fragment) subscriber).isAdded() ? ((Fragment) subscriber).getChildFragmentManager() : null;
		if (fm != null)
			for (Fragment f : fm.getFragments())
				unregister(f);
	}

	static boolean shows(View v, String text) {
		// Only shown TextViews count, so text in a hidden view does not satisfy the check.
		// contentEquals also matches a styled CharSequence.
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()))
			return true;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				if (shows(((ViewGroup) v).getChildAt(k), text))
					return true;
		return false;
	}

	private static ChatVO find(ChatMstVO room, String content) {
		if (room.getChatDataList() == null)
			return null;
		// The list is copied before the loop, so a change to the room's list during it cannot
		// throw ConcurrentModificationException. A null list means no lines and gives null.
		for (ChatVO c : new ArrayList<>(room.getChatDataList()))
			if (content.equals(c.getChatContent()))
				return c;
		return null;
	}

	private static ChatVO byKey(ChatMstVO room, String lineKey) {
		if (room.getChatDataList() != null)
			for (ChatVO c : new ArrayList<>(room.getChatDataList()))
				if (lineKey.equals(c.getChatLineKey()))
					return c;
		return null;
	}

	/** A second member on its own NS connection, logging in and chatting with the app's record classes. */
	static final class Peer {
		private final Socket socket;
		private final DataOutputStream out;
		private final LinkedBlockingQueue<BaseRecord> received = new LinkedBlockingQueue<>();
		private final String userId;

		Peer(int nsPort, String userId) throws Exception {
			this.userId = userId;
			socket = new Socket(StubServers.HOST, nsPort);
			out = new DataOutputStream(socket.getOutputStream());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			NsLoginRecord login = new NsLoginRecord();
			login.Cmd = RecordConstants.NS_CONNECT;
			login.state = 1;
			login.connectType = 4;
			login.userId = userId;
			login.groupCode = login.orgGroupCode1 = login.orgGroupCode2 = login.orgGroupCode3 = "";
			login.connectIp = StubServers.HOST;
			login.connectTime = "20240101000000";
			login.deviceId = userId + "-device";
			assertTrue(login.sndRecord(out));
			NsLoginRecord reply = new NsLoginRecord();
			assertTrue(reply.rcvRecord(in));
			// The reply is read here, before the reader thread starts, so the peer is logged in
			// before any test uses it. The state is compared as a string because the constant is
			// one.
			assertEquals(RecordConstants.NS_CONNECT_OK, Integer.toString(reply.state));
			// read with its own code: the app's BaseRecord.rcvRecord would ask the app under test to reconnect when this socket closes
			Thread reader = new Thread(() -> {
				try {
					while (true) {
						BaseRecord r = new BaseRecord();
						r.Cmd = Integer.reverseBytes(in.readInt()); // command and size (which counts these 8 bytes) little-endian
						r.Size = Integer.reverseBytes(in.readInt());
						// A Size of 20 leaves a 12-byte tail. A Size of 8 or less reads no tail,
						// and the next int starts the next frame.
						if (r.Size > 8) {
							r.tailData = new byte[r.Size - 8];
							in.readFully(r.tailData);
						}
						received.add(r);
					}
				} catch (IOException e) {
					// the connection closed
				}
			}, "peer-" + userId);
			// Daemon, so a reader still blocked on readInt cannot keep the JVM alive. close() ends
			// it by making the read throw.
			reader.setDaemon(true);
			reader.start();
		}

		/** The first chat record received that matches, while the app's main looper runs. */
		SbChatRecord awaitChat(Predicate<SbChatRecord> which, long millis) {
			long end = System.currentTimeMillis() + millis;
			while (true) {
				// The wait runs the main looper instead of sleeping, so work the app posts there
				// can proceed. The remaining time is clamped at zero, so a pass after the deadline
				// still polls once before failing.
				runUntil(() -> !received.isEmpty(), Math.max(0, end - System.currentTimeMillis()));
				BaseRecord r = received.poll();
				if (r == null)
					throw new AssertionError("no such chat record reached " + userId);
				SbChatRecord c = new SbChatRecord();
				// Records that are not chat, fail to parse or do not match are dropped, not
				// requeued, so a later await on this peer never sees them.
				if (r.Cmd == RecordConstants.SB_CHAT_DATA && c.rcvRecord(r) && which.test(c))
					return c;
			}
		}

		/** The first record with this command received, while the app's main looper runs. */
		BaseRecord await(int cmd, long millis) {
			long end = System.currentTimeMillis() + millis;
			while (true) {
				runUntil(() -> !received.isEmpty(), Math.max(0, end - System.currentTimeMillis()));
				BaseRecord r = received.poll();
				if (r == null)
					throw new AssertionError("no record " + cmd + " reached " + userId);
				// Records with another command are consumed here and lost to later calls.
				if (r.Cmd == cmd)
					return r;
			}
		}

		/** Any record, as the member's client writes it. */
		void send(BaseRecord record) {
			assertTrue(record.sndRecord(out));
		}

		/** A chat line as a member's client writes it (5003, plain text). */
		void say(String roomKey, int roomType, String chatKey, String destId, String lineKey, int chatCmd, String text) {
			SbChatRecord c = new SbChatRecord();
			c.Cmd = RecordConstants.SB_CHAT_DATA;
			c.roomKey = roomKey;
			c.roomType = roomType;
			c.lineKey = lineKey;
			c.chatSendDate = DateUtil.getTimeGmt();
			c.chatIp = "MOBILE";
			c.fontName = "";
			c.sendId = userId;
			c.sendName = userId;
			c.encrptyKey = "NO|";
			c.chatCmd = chatCmd;
			c.chatKey = chatKey;
			c.chatData = text;
			c.destId = destId;
			assertTrue(c.sndRecord(out));
		}

		void close() {
			try {
				socket.close();
			} catch (Exception e) {
				// closing
			}
		}
	}
}
