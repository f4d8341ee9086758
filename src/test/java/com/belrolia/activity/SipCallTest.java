package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.dialog;
import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.AppLauncher.shown;
import static com.belrolia.activity.AppLauncher.text;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static com.belrolia.activity.ChatSessionTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.Chats;
import com.belrolia.data.Servers;
import com.belrolia.receiver.FirebaseMessagingService;
import com.belrolia.record.RecordConstants;
import com.belrolia.record.SbChatRecord;
import com.belrolia.sip.SipUtil;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * SIP calls and conferences on a site with voice chat on, through the PortSIP stand-in, the SIP relay
 * the DS stand-in names and the PBX's REST stand-in: the app is one side, the other is a raw relay
 * client (SipPhone).
 */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {

	private StubServers stub;
	private ChatSessionTest.Peer peer;
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
		// Set before the app is launched in each test.
		Config.sharedInstance().enableVoiceChat = true;
		// Code that checks Settings.canDrawOverlays under Robolectric sees the permission as
		// granted.
		ShadowSettings.setCanDrawOverlays(true);
	}

	@After
	public void tearDown() {
		// isSunjin lives on a singleton. The conference test sets it, so it is reset here or it
		// would carry into later tests.
		Servers.sharedInstance().isSunjin = false;
		// peer stays null in tests that create no Peer.
		endSession(screens, peer);
	}

	/** Bob calls carol from her profile: it rings, she answers, he hangs up, and the call's line with its length reaches their room. */
	@Test
	public void callFromAProfileRingsConnectsAndLeavesItsLine() throws Exception {
		MainActivity main = logInAs("bob");
		peer = new ChatSessionTest.Peer(stub.nsPort, "carol"); // carol's phone comes online, so she can be called
		assertTrue(runUntil(() -> Buddys.sharedInstance().getBuddy("carol").getConnectionTypeList().contains("4"), 5000));
		// The constructor waits for REGISTERED, so carol is reachable before bob dials.
		SipPhone carol = new SipPhone(stub.sipPort, "7003", "Carol Park");

		BuddyListFragment list = tab(main, BuddyListFragment.class);
		BuddyListTest.row(text(list.getView().findViewById(R.id.recycle_view), t -> t.getText().toString().startsWith("Carol Park"))).performClick();
		shown(main, BuddyProfileFragment.class).getView().findViewById(R.id.button4).performClick();
		assertTrue(BuddyListTest.click(dialog(), main.getString(R.string.sip016)));
		ActivityController<VoiceCallActivity> controller = started(VoiceCallActivity.class);
		VoiceCallActivity call = controller.get();

		// Field 1 is the call id that RINGING, ANSWER and CLOSE echo. Field 2 is the caller's
		// extension, bob's 7002.
		String[] invite = carol.await("INVITE");
		assertEquals("7002", invite[2]);
		carol.send("RINGING", invite[1]);
		TextView state = call.findViewById(R.id.tvState);
		// getText returns a CharSequence, hence contentEquals.
		assertTrue(runUntil(() -> call.getString(R.string.call_ringing).contentEquals(state.getText()), 5000));
		carol.send("ANSWER", invite[1]);
		// Visible call controls are taken as the connected state.
		assertTrue(runUntil(() -> call.findViewById(R.id.layoutControls).getVisibility() == View.VISIBLE, 5000));

		call.findViewById(R.id.btnHangUp).performClick();
		assertEquals(invite[1], carol.await("CLOSE")[1]);
		assertTrue(runUntil(call::isFinishing, 5000));
		// Finishing does not destroy the activity under Robolectric, so it is destroyed here.
		controller.destroy();
		SbChatRecord line = peer.awaitChat(c -> c.chatCmd == 15102, 10000);
		// The line's data is the call's length as mm:ss, for example 00:03. The message shows the
		// actual data when it fails.
		assertTrue(line.chatData, line.chatData.matches("\\d\\d:\\d\\d"));
	}

	/** Bob's call wakes carol's phone through the VoIP push; the call screen takes the waiting invite, she answers, bob hangs up. */
	@Test
	public void callFromTheVoipPushIsAnsweredOnTheCallScreen() throws Exception {
		logInAs("carol");
		SipPhone bob = new SipPhone(stub.sipPort, "7002", "Bob Lee");
		// The INVITE is sent before the push, so a waiting invite is there for the call screen to
		// take.
		bob.send("INVITE", "call-1", "7003", "0");
		voipPush("7002", "7003");

		ActivityController<VoiceCallActivity> controller = started(VoiceCallActivity.class);
		VoiceCallActivity call = controller.get();
		call.findViewById(R.id.btnAnswer).performClick();
		assertEquals("call-1", bob.await("ANSWER")[1]);
		assertTrue(runUntil(() -> call.findViewById(R.id.layoutControls).getVisibility() == View.VISIBLE, 5000));

		bob.send("CLOSE", "call-1");
		assertTrue(runUntil(call::isFinishing, 5000));
		controller.destroy();
	}

	/** During a phone call the VoIP push starts the reject dialog, which turns the invite down as busy and leaves the missed call's line. */
	@Test
	public void callDuringAPhoneCallIsRejectedAsBusy() throws Exception {
		logInAs("carol");
		peer = new ChatSessionTest.Peer(stub.nsPort, "bob");
		SipPhone bob = new SipPhone(stub.sipPort, "7002", "Bob Lee");
		bob.send("INVITE", "call-2", "7003", "0");
		Context app = RuntimeEnvironment.getApplication();
		// OFFHOOK makes the device report a phone call in progress.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		voipPush("7002", "7003");

		ActivityController<VoiceCallRejectDialogActivity> controller = started(VoiceCallRejectDialogActivity.class);
		String[] reject = bob.await("REJECT");
		// 486 is the SIP Busy Here status.
		assertEquals("486", reject[2]);
		assertTrue(runUntil(controller.get()::isFinishing, 5000));
		controller.destroy();
		peer.awaitChat(c -> c.chatCmd == 15103, 10000);

		// Another push while no invite waits: carol closes its dialog, and after her phone call bob's next call rings her as usual.
		voipPush("7002", "7003");
		ActivityController<VoiceCallRejectDialogActivity> closed = started(VoiceCallRejectDialogActivity.class);
		closed.get().findViewById(R.id.layoutPanel).performClick();
		assertTrue(runUntil(closed.get()::isFinishing, 5000));
		closed.destroy();
		// The phone call ends before bob's next INVITE, so it should ring rather than be refused.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		bob.send("INVITE", "call-3", "7003", "0");
		// runUntil returns false when a full second passes with no REJECT. received is read
		// directly, without consuming it.
		assertFalse("the closed dialog rejected the call busy", runUntil(() -> bob.received.stream().anyMatch(m -> m[0].equals("REJECT")), 1000));
		voipPush("7002", "7003");
		ActivityController<VoiceCallActivity> call = started(VoiceCallActivity.class);
		call.get().findViewById(R.id.btnAnswer).performClick();
		assertEquals("call-3", bob.await("ANSWER")[1]);
		bob.send("CLOSE", "call-3");
		assertTrue(runUntil(call.get()::isFinishing, 5000));
		call.destroy();
	}

	/**
	 * On a site with conference calls, bob starts one from a room of three (attach item "conference",
	 * voice): the room's extension answers his call and calls the members; carol's phone (raw) takes it,
	 * and dave's (in the room, not bob's buddy) rings.
	 * When bob, the last one left, leaves, the room's closing line is posted and the room is destroyed.
	 */
	@Test
	public void conferenceOfARoomIsJoinedAndEndsWithTheLastToLeave() throws Exception {
		Config.sharedInstance().isConferenceCallActivated = true;
		Servers.sharedInstance().isSunjin = true; // the site the code shows the conference item on
		MainActivity main = logInAs("bob");
		peer = new ChatSessionTest.Peer(stub.nsPort, "carol");
		SipPhone carol = new SipPhone(stub.sipPort, "7003", "Carol Park");
		SipPhone dave = new SipPhone(stub.sipPort, "7004", "Dave Choi");
		String key = "ROOM-3";
		// The dest id is the room key followed by each member, with bars around every entry. The
		// names are ids, then a carriage return, then the display names in the same order.
		peer.say(key, ChatMstVO.CHATROOMTYPE_1TON, key + "|bob|carol|dave|", "bob|carol|dave\rBob Lee,Carol Park,Dave Choi", "C1",
				RecordConstants.CHAT_DATA_NEW_CHAT, "meet now?");
		assertTrue(runUntil(() -> Chats.sharedInstance().getChatMstByRoomKey(key) != null, 10000));
		ChatMstVO chatRoom = Chats.sharedInstance().getChatMstByRoomKey(key);
		// dave is not bob's buddy, so his SIP id only arrives with his profile. The conference
		// needs it before it starts.
		assertTrue("dave's profile fills the room's member", runUntil(() -> "7004".equals(chatRoom.getBuddy("dave").getUserSipId()), 5000));
		Chats.sharedInstance().setCurrentChatMst(chatRoom);
		ChatViewActivity room = Robolectric.buildActivity(ChatViewActivity.class).setup().visible().get();
		screens.add(room);

		// The attach item tagged "8" is the conference item the method comment describes.
		room.getWindow().getDecorView().findViewWithTag("8").performClick();
		assertTrue(BuddyListTest.click(dialog(), main.getString(R.string.sip016)));
		String[] invite = carol.await("INVITE");
		carol.send("ANSWER", invite[1]);
		// dave is called from the same room extension that called carol.
		assertEquals(invite[2], dave.await("INVITE")[2]); // the room calls dave too
		ActivityController<VoiceCallActivity> controller = started(VoiceCallActivity.class);
		VoiceCallActivity call = controller.get();
		assertTrue(runUntil(() -> call.findViewById(R.id.layoutControls).getVisibility() == View.VISIBLE, 5000));
		// The app's SIP extension is now the room's.
		assertEquals(invite[2], SipUtil.sharedInstance().getExtensionNumber());
		peer.awaitChat(c -> c.chatCmd == 15104 && key.equals(c.roomKey), 10000); // the conference's start line

		// carol leaves first, so bob's hang-up makes him the last one left.
		carol.send("CLOSE", invite[1]);
		call.findViewById(R.id.btnHangUp).performClick();
		peer.awaitChat(c -> c.chatCmd == 15105 && key.equals(c.roomKey), 10000); // the last one left: its end line
		assertTrue(runUntil(call::isFinishing, 5000));
		controller.destroy();
		String search = "http://" + StubServers.HOST + ":" + stub.httpPort + "/conference_room_search?extension_number=" + invite[2];
		assertTrue("the room is destroyed", runUntil(() -> read(search).contains("no such room"), 5000));
	}

	private static String read(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return String.valueOf(e);
		}
	}

	private MainActivity logInAs(String userId) {
		MainActivity main = launch().get();
		screens.add(main);
		// Stub accounts use the user id followed by "1234" as the password.
		assertTrue(logIn(main, userId, userId + "1234"));
		return main;
	}

	/** The FCM push the PBX sends for a call to a phone that is not registered. */
	private static void voipPush(String from, String to) {
		Bundle b = new Bundle();
		b.putString("msg_type", "call");
		b.putString("send_from", "sip:" + from + "@voip.example");
		b.putString("send_to", "sip:" + to + "@voip.example");
		// Calls the service directly in place of an FCM delivery.
		Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
	}

	/** The screen the app started, created as Android would. */
	private <T extends Activity> ActivityController<T> started(Class<T> kind) {
		Intent[] intent = new Intent[1];
		assertTrue(kind.getSimpleName() + " started", runUntil(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// getNextStartedActivity removes each intent it returns, so started screens of other
			// kinds are dropped here.
			if (next != null && kind.getName().equals(next.getComponent().getClassName()))
				intent[0] = next;
			return intent[0] != null;
		}, 5000));
		// Built with the intent the app itself started, so its extras reach the screen.
		ActivityController<T> controller = Robolectric.buildActivity(kind, intent[0]).setup();
		screens.add(controller.get());
		return controller;
	}

	/** The other side's phone: a raw client of the SIP relay, one tab-separated line per message. */
	private static final class SipPhone {
		private final OutputStream out;
		private final LinkedBlockingQueue<String[]> received = new LinkedBlockingQueue<>();

		SipPhone(int port, String extension, String display) throws Exception {
			Socket socket = new Socket(StubServers.HOST, port);
			out = socket.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Thread reader = new Thread(() -> {
				try {
					// A limit of -1 keeps trailing empty fields, so field positions stay fixed.
					for (String line; (line = in.readLine()) != null;)
						received.add(line.split("\t", -1));
				} catch (Exception e) {
					// the relay closed the line
				}
			}, "sip-phone-" + extension);
			// Daemon, so an open relay socket does not keep the test JVM alive.
			reader.setDaemon(true);
			reader.start();
			// Registers with the same SIP password Config gives the app.
			send("REGISTER", extension, Config.sharedInstance().getSipPassword(RuntimeEnvironment.getApplication()), display);
			await("REGISTERED");
		}

		void send(String... fields) throws Exception {
			out.write((String.join("\t", fields) + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		/** The first message of this kind, while the app's main looper runs. */
		String[] await(String kind) {
			// Messages of other kinds are consumed and lost. Awaits must therefore follow arrival
			// order, or a later await times out.
			while (true) {
				assertTrue("no " + kind + " reached the phone", runUntil(() -> !received.isEmpty(), 10000));
				String[] message = received.poll();
				if (message[0].equals(kind))
					return message;
			}
		}
	}
}
