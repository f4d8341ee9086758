/*
 * Runs one group-room receipt scenario with carol in the app and bob as a raw NS peer. Bob's line
 * creates the room, carol opens it from the chat list and answers, and bob's answer to her line is
 * a read receipt. Every activity built is kept in screens so that tearDown can unregister it from
 * the event bus.
 */
package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.AppLauncher.text;
import static com.belrolia.activity.ChatSessionTest.tab;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolia.data.ChatMstVO;
import com.belrolia.data.Chats;
import com.belrolia.record.RecordConstants;
import com.belrolia.record.SbChatRecord;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.filetransfer.PresentationTask;

/**
 * Read receipts in a group room against the stand-in servers: carol logs in through the app, bob
 * (ChatSessionTest.Peer) starts a room with her and dave, carol writes in it and bob reads her line.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiptTest {

	/**
	 * The room key is also the prefix of the chat key that bob's first line sends.
	 */
	private static final String KEY = "ROOM-bob-carol-dave";

	private StubServers stub;
	/**
	 * Stays null until the test connects bob; endSession skips null peers.
	 */
	private ChatSessionTest.Peer bob;
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		// The app finds DS through this port, so it must be set before launch and login.
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		endSession(screens, bob);
	}

	/**
	 * Carol's line shows 2 unread; bob's read receipt (15031, as PresentationTask.sendReadConfirmChat
	 * writes it) brings it to 1; tapping the count lists the members who have not read it (FETCH
	 * 25023, names from PS): dave, not bob.
	 */
	@Test
	public void readReceiptLowersTheCountAndTheCountListsWhoHasNotRead() throws Exception {
		MainActivity main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, "carol", "carol1234"));
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		bob.say(KEY, ChatMstVO.CHATROOMTYPE_1TON, KEY + "|bob|carol|dave|", "bob|carol|dave\rBob Lee,Carol Park,Dave Choi", "B1",
				RecordConstants.CHAT_DATA_NEW_CHAT, "lunch?");
		// The room exists in Chats only after the app has processed bob's record.
		assertTrue(runUntil(() -> Chats.sharedInstance().getChatMstByRoomKey(KEY) != null, 10000));

		RecyclerView rooms = tab(main, ChatListFragment.class).getView().findViewById(R.id.listView);
		// Position 0 holds the only room carol has.
		assertTrue(runUntil(() -> rooms.findViewHolderForAdapterPosition(0) != null, 5000));
		rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
		ChatViewActivity room = opened();
		View roomView = room.getWindow().getDecorView();
		assertTrue(runUntil(() -> text(roomView, t -> "lunch?".contentEquals(t.getText())) != null, 10000));

		((EditText) room.findViewById(R.id.inputChat)).setText("noon at the canteen");
		room.findViewById(R.id.btnSend).performClick();
		// Bob's copy of carol's line supplies the room type, chat key, destination and line key
		// that his receipt must repeat.
		SbChatRecord line = bob.awaitChat(c -> "noon at the canteen".equals(c.chatData), 10000);
		assertTrue(runUntil(() -> text(roomView, t -> "noon at the canteen".contentEquals(t.getText())) != null, 5000));
		View row = text(roomView, t -> "noon at the canteen".contentEquals(t.getText()));
		// Climbs from the text view to the row holding timeLayout, where the unread count and its
		// tap target live.
		while (row.findViewById(R.id.timeLayout) == null)
			row = (View) row.getParent();
		TextView count = row.findViewById(R.id.unreadCount);
		// Starts at 2: of the three members, only carol, the sender, has read it.
		assertTrue(runUntil(() -> count.isShown() && "2".contentEquals(count.getText()), 5000));

		// bob's client reads the line: a receipt with its line key and no content
		bob.say(KEY, line.roomType, line.chatKey, line.destId, line.lineKey, RecordConstants.CHAT_READ_OK, "");
		// The receipt bob sent above reuses carol's line key with CHAT_READ_OK and no content,
		// which lowers the count by one.
		assertTrue("the count drops to 1", runUntil(() -> "1".contentEquals(count.getText()), 10000));

		row.findViewById(R.id.timeLayout).performClick();
		// A one-element array lets the lambda below keep the fragment it finds for the later
		// assertion.
		Fragment[] panel = new Fragment[1];
		// Waits for both the panel and Dave's row, since the unread list is filled from a server
		// answer after the panel opens.
		assertTrue(runUntil(() -> (panel[0] = room.getSupportFragmentManager().findFragmentById(R.id.rightMenuLayout)) instanceof ChatUnreadUserFragment
				&& text(panel[0].getView(), t -> t.getText().toString().startsWith("Dave Choi")) != null, 10000));
		assertNull("bob has read it", text(panel[0].getView(), t -> t.getText().toString().startsWith("Bob Lee")));
	}

	/** The room the chat list started, created as Android would. */
	private ChatViewActivity opened() {
		// Takes the oldest intent in Robolectric's started-activity queue, which here is the room
		// the chat-list tap started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("a room was opened", intent);
		assertEquals(ChatViewActivity.class.getName(), intent.getComponent().getClassName());
		// setup() creates, starts and resumes the activity and visible() attaches its window, so
		// its views can be found and tapped.
		ChatViewActivity room = Robolectric.buildActivity(ChatViewActivity.class, intent).setup().visible().get();
		screens.add(room);
		return room;
	}

}
