package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.dialog;
import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.mainTab;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.AppLauncher.text;
import static com.belrolia.activity.ChatSessionTest.shows;
import static com.belrolia.activity.ChatSessionTest.tab;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.belrolia.data.ChatMstVO;
import com.belrolia.data.Chats;
import com.belrolia.record.RecordConstants;
import com.belrolia.record.SbChatRecord;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.belrolia.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The chat list tab against the stand-in servers: carol logs in through the app, bob
 * (ChatSessionTest.Peer) starts a group room with her and dave, and carol works on it from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

	private static final String KEY = "ROOM-bob-carol-dave";

	private StubServers stub;
	private ChatSessionTest.Peer bob;
	private MainActivity main;
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
		main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, "carol", "carol1234"));
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		bob.say(KEY, ChatMstVO.CHATROOMTYPE_1TON, KEY + "|bob|carol|dave|", "bob|carol|dave\rBob Lee,Carol Park,Dave Choi", "B1",
				RecordConstants.CHAT_DATA_NEW_CHAT, "lunch?");
		assertTrue(runUntil(() -> Chats.sharedInstance().getChatMstByRoomKey(KEY) != null, 10000));
	}

	@After
	public void tearDown() {
		endSession(screens, bob);
	}

	/**
	 * The room row's menu "rename": the list shows the new name and bob gets the title line (15037).
	 * The row's menu "leave": the room leaves carol's list and bob is told (5010, 15002). Dave,
	 * logging in afterwards on this phone, finds the room under its new name in his list from FETCH.
	 */
	@Test
	public void roomRenamedAndLeftFromTheListKeepsItsNameForTheOthers() {
		ChatListFragment list = tab(main, ChatListFragment.class);
		assertTrue(roomRow(list).performLongClick());
		assertTrue(click(dialog(), main.getString(R.string.lb223)));
		View input = dialog();
		((EditText) input.findViewById(R.id.inputText)).setText("Lunch crew");
		input.findViewById(R.id.btnNext).performClick();

		SbChatRecord title = bob.awaitChat(c -> c.chatCmd == RecordConstants.CHAT_CHANGE_TITLE, 10000);
		assertEquals(KEY, title.roomKey);
		assertTrue(title.chatData, title.chatData.endsWith("Lunch crew"));
		assertTrue("carol's list shows the name", runUntil(() -> shows(list.getView(), "Lunch crew"), 5000));

		// the row's menu "leave", confirmed
		assertTrue(roomRow(list).performLongClick());
		assertTrue(click(dialog(), main.getString(R.string.lb176)));
		dialog().findViewById(R.id.btnNext).performClick();
		SbChatRecord left = new SbChatRecord();
		assertTrue(left.rcvRecord(bob.await(RecordConstants.SB_CHAT_USER_CHANGE, 10000)));
		assertEquals(KEY, left.roomKey);
		assertEquals(RecordConstants.CHAT_DEL_USER, left.chatCmd);
		assertNull(Chats.sharedInstance().getChatMstByRoomKey(KEY));
		assertTrue(runUntil(() -> !shows(list.getView(), "Lunch crew"), 5000));

		// log out (the tab menu) and in as dave: his list comes from the server
		mainTab(main).getView().findViewById(R.id.mainTabMenu).performClick();
		assertTrue(click(dialog(), main.getString(R.string.lb046)));
		dialog().findViewById(R.id.btnNext).performClick();
		assertTrue(runUntil(() -> mainTab(main) == null && main.findViewById(R.id.loginButton) != null, 10000));
		assertTrue(logIn(main, "dave", "dave1234"));
		ChatListFragment davesList = tab(main, ChatListFragment.class);
		assertTrue("dave's list shows the name", runUntil(() -> shows(davesList.getView(), "Lunch crew"), 10000));
	}

	/**
	 * A line's menu "forward" in the room, bob picked on the share screen's buddy tab: the room
	 * gives way to carol's room with bob, and bob receives the line there.
	 */
	@Test
	public void lineForwardedToABuddyReachesHim() {
		roomRow(tab(main, ChatListFragment.class)).performClick();
		ActivityController<ChatViewActivity> group = started(ChatViewActivity.class);
		View groupView = group.get().getWindow().getDecorView();
		assertTrue(runUntil(() -> text(groupView, t -> "lunch?".contentEquals(t.getText())) != null, 10000));
		// a long press on a text line: the finger stays down a second
		View line = text(groupView, t -> "lunch?".contentEquals(t.getText()));
		long down = SystemClock.uptimeMillis();
		line.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
		runUntil(() -> false, 1500);
		line.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(click(dialog(), main.getString(R.string.lb217)));

		ShareListActivity share = started(ShareListActivity.class).get();
		share.findViewById(R.id.btnTabBuddy).performClick();
		// an OK with nobody chosen only says so; the line stays to forward
		share.findViewById(R.id.btApply).performClick();
		View empty = dialog();
		assertTrue(shows(empty, main.getString(R.string.sen064)) && !share.isFinishing());
		empty.findViewById(R.id.btnNext).performClick();
		assertTrue(click(share.findViewById(R.id.containerBuddy), t -> t.getText().toString().startsWith("Bob Lee")));
		share.findViewById(R.id.btApply).performClick();
		assertTrue(runUntil(() -> group.get().isFinishing(), 5000));
		group.pause().stop().destroy();
		View withBob = started(ChatViewActivity.class).get().getWindow().getDecorView();

		SbChatRecord forwarded = bob.awaitChat(c -> "lunch?".equals(c.chatData) && "carol".equals(c.sendId), 10000);
		assertEquals(ChatMstVO.CHATROOMTYPE_1TO1, forwarded.roomType);
		assertEquals(Chats.sharedInstance().getCurrentChatMst().getChatRoomKey(), forwarded.roomKey);
		assertTrue("carol's room with bob shows the line", runUntil(() -> shows(withBob, "lunch?"), 5000));
	}

	/**
	 * The main tabs follow at once: bob, online since the setup, counts in the buddy title (carol
	 * herself doesn't, nor dave, met in the room), his lines raise the chats badge, and deleting a room
	 * in edit mode lowers it. Bob going offline while carol's connection is down counts once the
	 * reconnect has reloaded the buddy list.
	 */
	@Test
	public void buddyTitleAndChatsBadgeFollowPresenceAndUnreadLines() {
		TextView title = mainTab(main).getView().findViewById(R.id.mainTabTitle);
		assertTrue(title.getText().toString(), runUntil(() -> title.getText().toString().endsWith("(1/1)"), 5000));
		TabLayout tabs = mainTab(main).getView().findViewById(R.id.mainTabLayout);
		TabLayout.Tab chatTab = tabs.getTabAt(indexOf(tabs, main.getString(R.string.tap03)));
		assertEquals(1, chatTab.getBadge().getNumber());

		String key = "ROOM-bob-carol";
		for (String line : new String[] { "one", "two" })
			bob.say(key, ChatMstVO.CHATROOMTYPE_1TO1, key + "|bob|carol|", "bob|carol\rBob Lee,Carol Park", "B-" + line,
					RecordConstants.CHAT_DATA_NEW_CHAT, line);
		assertTrue(runUntil(() -> chatTab.getBadge().getNumber() == 3, 10000));

		// the connection drops (the app's socket error path); bob leaves before the reconnect
		Util.reconnectSocketServer("NS", "connection reset");
		while (!new String(bob.await(RecordConstants.NS_CHANGE_STATE, 10000).tailData, StandardCharsets.UTF_8).startsWith("carol\u00070"))
			; // bob is told carol's session closed
		bob.close();
		assertTrue(title.getText().toString(), runUntil(() -> title.getText().toString().endsWith("(0/1)"), 15000));

		// the tab menu's "delete" (edit mode), the group room checked, deleted and confirmed
		ChatListFragment list = tab(main, ChatListFragment.class);
		chatTab.select();
		mainTab(main).getView().findViewById(R.id.mainTabMenu).performClick();
		assertTrue(click(dialog(), main.getString(R.string.lb176)));
		int group = Chats.sharedInstance().getChatMstList().indexOf(Chats.sharedInstance().getChatMstByRoomKey(KEY));
		RecyclerView rooms = list.getView().findViewById(R.id.listView);
		assertTrue(runUntil(() -> rooms.findViewHolderForAdapterPosition(group) != null, 5000));
		rooms.findViewHolderForAdapterPosition(group).itemView.performClick();
		list.getView().findViewById(R.id.button_ok).performClick();
		dialog().findViewById(R.id.btnNext).performClick();
		assertTrue(runUntil(() -> Chats.sharedInstance().getChatMstByRoomKey(KEY) == null, 5000));
		assertEquals(2, chatTab.getBadge().getNumber());
		list.getView().findViewById(R.id.button_cancel).performClick(); // edit mode ends
	}

	private static int indexOf(TabLayout tabs, String name) {
		for (int k = 0; k < tabs.getTabCount(); k++)
			if (name.contentEquals(tabs.getTabAt(k).getText()))
				return k;
		throw new AssertionError("no tab " + name);
	}

	/** The screen the app started last, created as Android would. */
	private <T extends Activity> ActivityController<T> started(Class<T> kind) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(kind.getSimpleName() + " was started", intent);
		assertEquals(kind.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(kind, intent).setup().visible();
		screens.add(screen.get());
		return screen;
	}

	private static View roomRow(ChatListFragment list) {
		RecyclerView rooms = list.getView().findViewById(R.id.listView);
		assertTrue(runUntil(() -> rooms.findViewHolderForAdapterPosition(0) != null, 5000));
		return rooms.findViewHolderForAdapterPosition(0).itemView;
	}

	/** Taps the clickable row holding the text. */
	private static boolean click(View root, String label) {
		return click(root, t -> label.contentEquals(t.getText()));
	}

	private static boolean click(View root, Predicate<TextView> which) {
		TextView t = text(root, which);
		for (View p = t; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
			if (p.hasOnClickListeners())
				return p.performClick();
		return false;
	}

}
