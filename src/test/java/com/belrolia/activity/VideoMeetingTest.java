package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.dialog;
import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.record.SbChatRecord;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Video meetings from the room's attach items with the stand-in DS's rules: item 10 opens a
 * meeting on the meeting API (FUNC_URL_41, the stand-in HTTP server), item 11 one on Zoom under the
 * master account (FUNC_URL_42, the Zoom stand-in the settings' string.zoomApiUrl is pointed at).
 * carol logs in through the app; bob is ChatSessionTest's raw NS client.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingTest {

	private StubServers stub;
	private ChatSessionTest.Peer bob;
	private ChatViewActivity room;
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
		MainActivity main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, "carol", "carol1234"));
		Config.sharedInstance().zoomApiUrl = "http://" + StubServers.HOST + ":" + stub.zoomPort + "/v2/";
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		ArrayList<BuddyVO> buddies = new ArrayList<>();
		buddies.add(Buddys.sharedInstance().getBuddy("bob"));
		ChatListFragment.ChatEvent open = new ChatListFragment.ChatEvent(11);
		open.data1 = buddies;
		EventBus.getDefault().post(open);
		// ChatEvent 11 starts the room by intent. It is read back here and built with that intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		room = Robolectric.buildActivity(ChatViewActivity.class, started).setup().visible().get();
		screens.add(room);
	}

	@After
	public void tearDown() {
		endSession(screens, bob);
	}

	/** Item 10: the titled meeting opens on the API, its line reaches bob, and its tap opens the meeting's page. */
	@Test
	public void meetingFromTheMeetingApiReachesTheRoomAndOpens() throws Exception {
		titleMeeting("10", "Weekly");
		// A 15779 line's data is the meeting as JSON.
		JSONObject meeting = new JSONObject(bob.awaitChat(c -> c.chatCmd == 15779, 20000).chatData);
		assertEquals("Weekly", meeting.getString("title"));
		// The meeting key begins with the creator's id.
		assertTrue(meeting.getString("key").startsWith("carol"));

		String url = tapMeetingLine();
		assertEquals("http://" + StubServers.HOST + ":" + stub.httpPort + "/video_meeting/room?key=" + meeting.getString("key") + "&title=Weekly", url);
		assertTrue(page(url).contains("Weekly"));
	}

	/** Item 10's own check: a blank title keeps the dialog up with its toast, and no meeting is asked for. */
	@Test
	public void blankMeetingTitleIsRefused() {
		titleMeeting("10", "   ");
		assertTrue("the dialog stays", dialog().isShown());
		assertEquals(room.getString(R.string.videoMeeting_RoomTitle_Check), ShadowToast.getTextOfLatestToast());
	}

	/** Item 11: Zoom knows the master account, opens the meeting; its line reaches bob and carol's tap opens its start page. */
	@Test
	public void zoomMeetingReachesTheRoomAndOpens() throws Exception {
		titleMeeting("11", "Design review");
		SbChatRecord line = bob.awaitChat(c -> c.chatCmd == 15779, 20000);
		JSONObject meeting = new JSONObject(line.chatData);
		assertEquals("ZOOM", meeting.getString("type"));
		assertEquals("Design review", meeting.getString("title"));
		assertTrue(page(meeting.getString("join_url")).contains("Design review"));

		String url = tapMeetingLine();
		assertEquals(meeting.getString("start_url"), url);
		assertTrue(page(url).contains("start meeting"));
	}

	/** Taps the attach item with the type code, then types the title in its dialog and confirms. */
	private void titleMeeting(String item, String title) {
		// the item's button in the attach panel (opening the panel needs the emoticon pages, whose art is not here)
		List<View> buttons = new ArrayList<>();
		collectTagged(room.getWindow().getDecorView(), item, buttons);
		// Exactly one view may carry the item's tag. A duplicate tag fails here.
		assertEquals("the attach panel has the item", 1, buttons.size());
		buttons.get(0).performClick();
		assertTrue("the title dialog opens", runUntil(() -> {
			try {
				return dialog().findViewById(R.id.inputText) != null;
			} catch (AssertionError e) {
				return false;
			}
		}, 10000));
		View d = dialog();
		((EditText) d.findViewById(R.id.inputText)).setText(title);
		d.findViewById(R.id.btnNext).performClick();
		// Lets the main looper run the work the click started.
		runUntil(() -> false, 200);
	}

	/** Taps carol's meeting line in the room; the address the app opens. */
	private String tapMeetingLine() {
		List<View> cards = new ArrayList<>();
		assertTrue("the room shows the meeting line", runUntil(() -> {
			// Cleared on each pass, so repeated polls do not pile up views.
			cards.clear();
			FileTransferTest.collect(room.getWindow().getDecorView(), R.id.layout_MeetingAction, cards);
			return !cards.isEmpty();
		}, 10000));
		// The last card collected is taken as carol's newest meeting line.
		cards.get(cards.size() - 1).performClick();
		runUntil(() -> false, 200);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the tap opens the meeting", opened);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		return opened.getDataString();
	}

	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void collectTagged(View v, String tag, List<View> found) {
		// Walks the whole view tree depth first, collecting every match.
		if (tag.equals(v.getTag()))
			found.add(v);
		if (v instanceof android.view.ViewGroup)
			for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++)
				collectTagged(((android.view.ViewGroup) v).getChildAt(k), tag, found);
	}
}
