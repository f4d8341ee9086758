package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.mainTab;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.AppLauncher.shown;
import static com.belrolia.activity.ChatSessionTest.tab;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static com.belrolia.activity.AppLauncher.dialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.belrolia.data.AlertVO;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Messages;
import com.belrolia.data.Servers;
import com.belrolia.record.NsMessageConfirmRecord;
import com.belrolia.record.NsMessageRecord;
import com.belrolia.record.RecordConstants;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.alert.AlertManager;

/**
 * Notes (쪽지) and alerts through the NS session against the stand-in servers: carol logs in
 * through the app; bob is a second NS client (ChatSessionTest.Peer) writing the app's own
 * NsMessageRecord.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSessionTest {

	private StubServers stub;
	private ChatSessionTest.Peer bob, dave;
	private MainActivity main;
	private MessageSearchActivity search;

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
		main = launch().get();
		assertTrue(logIn(main, "carol", "carol1234"));
	}

	@After
	public void tearDown() {
		endSession(Arrays.asList(main, search), bob, dave);
	}

	/**
	 * A note written on the compose screen reaches the receiver (4011); the answer comes in as
	 * unread, shows in the notes tab, and opening it (body from FETCH) tells its sender (4018).
	 */
	@Test
	public void noteGoesOutAndTheAnswerIsReadInTheNoteBox() throws Exception {
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		MessageListFragment notes = tab(main, MessageListFragment.class);

		// the buddy list's "note" item: the compose screen with the buddy as receiver
		BuddyVO buddy = Buddys.sharedInstance().getBuddy("bob");
		assertNotNull(buddy);
		ArrayList<BuddyVO> to = new ArrayList<>();
		to.add(buddy);
		MessageListFragment.MessageEvent write = new MessageListFragment.MessageEvent(8);
		write.data = to;
		EventBus.getDefault().post(write);
		ComposeMessageFragment compose = shown(main, ComposeMessageFragment.class);
		((EditText) compose.getView().findViewById(R.id.etMsgSubject)).setText("lunch");
		((EditText) compose.getView().findViewById(R.id.etMsgBody)).setText("noon at the canteen?");
		compose.getView().findViewById(R.id.btnSend).performClick();

		NsMessageRecord sent = new NsMessageRecord();
		assertTrue(sent.rcvRecord(bob.await(RecordConstants.NS_SEND_MSG, 10000)));
		assertEquals("carol", sent.sendId);
		assertEquals("lunch", sent.subject);
		assertTrue(sent.msgBody, sent.msgBody.contains("noon at the canteen?"));
		assertTrue(sent.destIds.contains("bob"));

		// bob answers with a note of his own
		NsMessageRecord answer = new NsMessageRecord();
		answer.Cmd = RecordConstants.NS_SEND_MSG;
		answer.encrypteKey = "NO";
		answer.key = "NOTE-bob-1";
		answer.gubun = "CONFIRM";
		answer.subject = "re: lunch";
		answer.sendId = "bob";
		answer.sendName = "Bob Lee";
		answer.sendDate = DateUtil.getTimeGmt();
		answer.resDate = "";
		answer.resGubun = 1;
		answer.msgBody = "yes, see you";
		answer.destNames = "Carol Park";
		answer.destIds = "carol";
		bob.send(answer);

		Messages messages = Messages.sharedInstance();
		assertTrue(runUntil(() -> messages.getMessageInList("NOTE-bob-1") != null, 10000));
		MessageVO received = messages.getMessageInList("NOTE-bob-1");
		assertEquals("bob", received.getSenderId());
		assertEquals(MessageVO.MESSAGE_STATE_NEW, received.getReadState());
		assertEquals(1, messages.getUnreadCount());

		// the row in the notes tab opens the note; its body comes from FETCH and reading it is confirmed
		assertTrue("the note is listed", click(notes.getView(), "re: lunch"));
		MessageDetailFragment detail = shown(main, MessageDetailFragment.class);
		NsMessageConfirmRecord confirm = new NsMessageConfirmRecord();
		assertTrue(confirm.rcvRecord(bob.await(RecordConstants.NS_CONFIRM_MSG, 10000)));
		assertEquals("NOTE-bob-1", confirm.key);
		assertEquals("carol", confirm.recvId);
		assertEquals("bob", confirm.sendId);
		assertEquals(MessageVO.MESSAGE_STATE_READ, received.getReadState());
		assertEquals(0, messages.getUnreadCount());
		assertEquals("re: lunch", ((TextView) detail.getView().findViewById(R.id.tvSubject)).getText().toString());
	}

	/**
	 * bob writes to carol and dave, passing on a file carol put on FS: carol's note lists both
	 * receivers, its file downloads, and her reply-all reaches both; once dave has read it, her sent
	 * note's receivers (FETCH) show who read it.
	 */
	@Test
	public void noteToTwoIsAnsweredToAllWithItsFileAndReadBy() throws Exception {
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		dave = new ChatSessionTest.Peer(stub.nsPort, "dave");
		MessageListFragment notes = tab(main, MessageListFragment.class);
		byte[] content = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
		Files.write(picked.toPath(), content);

		// carol sends bob the file: the app puts it on FS
		ComposeMessageFragment compose = compose(Buddys.sharedInstance().getBuddy("bob"), "minutes");
		ComposeMessageFragment.MessageEvent pick = new ComposeMessageFragment.MessageEvent(1);
		pick.payload = picked.getPath();
		EventBus.getDefault().post(pick);
		compose.getView().findViewById(R.id.btnSend).performClick();
		NsMessageRecord first = new NsMessageRecord();
		assertTrue(first.rcvRecord(bob.await(RecordConstants.NS_SEND_MSG, 20000)));
		dialog().findViewById(R.id.btnNext).performClick();

		// bob passes it on to carol and dave
		NsMessageRecord toBoth = note("NOTE-bob-2", "minutes for all", "Carol Park,Dave Choi", "carol|dave");
		toBoth.msgFile = first.msgFile;
		bob.send(toBoth);
		dave.await(RecordConstants.NS_SEND_MSG, 10000);
		assertTrue(runUntil(() -> Messages.sharedInstance().getMessageInList("NOTE-bob-2") != null, 10000));
		assertTrue(click(notes.getView(), "minutes for all"));
		MessageDetailFragment detail = shown(main, MessageDetailFragment.class);
		View screen = detail.getView();
		assertTrue("both receivers", runUntil(() -> ChatSessionTest.shows(screen, "Carol Park " + main.getString(R.string.lb027, 1)), 10000));
		assertTrue(((TextView) screen.findViewById(R.id.tvFileDesc)).getText().toString().endsWith("minutes.txt"));

		// the file label lists the file, which downloads
		screen.findViewById(R.id.tvFileDesc).performClick();
		BaseActivity files = shown(main, BaseActivity.class);
		files.getView().findViewById(R.id.btnSelectAll).performClick();
		files.getView().findViewById(R.id.btnDownFile).performClick();
		File down = new File(CmmAndUtil.getDefaultDownDir(), "minutes.txt");
		assertTrue("the file comes down", runUntil(() -> down.length() == content.length, 10000));
		assertArrayEquals(content, Files.readAllBytes(down.toPath()));
		files.getView().findViewById(R.id.btnClose).performClick();

		// reply-all goes to bob and dave
		screen.findViewById(R.id.btnMenu).performClick();
		assertTrue(click(dialog(), main.getString(R.string.lb076)));
		ComposeMessageFragment reply = shown(main, ComposeMessageFragment.class);
		((EditText) reply.getView().findViewById(R.id.etMsgBody)).setText("thanks");
		reply.getView().findViewById(R.id.btnSend).performClick();
		NsMessageRecord toBob = new NsMessageRecord(), toDave = new NsMessageRecord();
		assertTrue(toBob.rcvRecord(bob.await(RecordConstants.NS_SEND_MSG, 10000)));
		assertTrue(toDave.rcvRecord(dave.await(RecordConstants.NS_SEND_MSG, 10000)));
		assertEquals(toBob.key, toDave.key);
		assertEquals(new HashSet<>(Arrays.asList("bob", "dave")), new HashSet<>(Arrays.asList(toBob.destIds.split("\\|"))));
		dialog().findViewById(R.id.btnNext).performClick();
		screen.findViewById(R.id.btnClose).performClick();

		// dave reads it; carol's sent box (FETCH) opens it and its receivers show who read it
		NsMessageConfirmRecord read = new NsMessageConfirmRecord();
		read.Cmd = RecordConstants.NS_CONFIRM_MSG;
		read.key = toDave.key;
		read.gubun = toDave.gubun;
		read.recvId = "dave";
		read.sendId = "carol";
		read.sendDate = DateUtil.getTimeGmt();
		dave.send(read);
		runUntil(() -> false, 500);
		((Spinner) notes.getView().findViewById(R.id.messageBoxSpinner)).setSelection(2);
		assertTrue(runUntil(() -> click(notes.getView(), "Re : minutes for all"), 10000));
		MessageDetailFragment sent = shown(main, MessageDetailFragment.class);
		runUntil(() -> sent.message.getRecieverCount(1) == 2, 5000);
		sent.getView().findViewById(R.id.tvRecvInfo).performClick();
		MessageReceiverFragment readBy = shown(main, MessageReceiverFragment.class);
		assertTrue("both receivers", runUntil(() -> ChatSessionTest.shows(readBy.getView(), "Dave Choi")
				&& ChatSessionTest.shows(readBy.getView(), "Bob Lee"), 10000));
		assertEquals("only bob has not read it", 1, count(readBy.getView(), main.getString(R.string.lb065)));
	}

	/** The notes tab's Search refuses a one-letter word and finds bob's note by a word in its subject. */
	@Test
	public void noteSearchFindsANoteByAWordAndRefusesOneLetter() throws Exception {
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		bob.send(note("NOTE-bob-3", "budget review", "Carol Park", "carol"));
		bob.send(note("NOTE-bob-4", "lunch", "Carol Park", "carol"));
		assertTrue(runUntil(() -> Messages.sharedInstance().getMessageInList("NOTE-bob-4") != null, 10000));
		tab(main, MessageListFragment.class).onMenuClicked2();
		assertTrue(click(dialog(), main.getString(R.string.lb026)));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		search = Robolectric.buildActivity(MessageSearchActivity.class, started).setup().visible().get();
		EditText word = search.findViewById(R.id.editSearchText);

		word.setText("b");
		search.findViewById(R.id.btnSearch).performClick();
		assertTrue(ChatSessionTest.shows(dialog(), main.getString(R.string.sen235)));
		dialog().findViewById(R.id.btnNext).performClick();

		word.setText("budget");
		search.findViewById(R.id.btnSearch).performClick();
		View found = search.getWindow().getDecorView();
		assertTrue(runUntil(() -> ChatSessionTest.shows(found, "budget review"), 10000));
		assertFalse(ChatSessionTest.shows(found, "lunch"));
	}

	/** On a Kyobo site the scheduled box's next page follows the notes it holds: 31 come as 30, then the oldest. */
	@Test
	public void kyoboScheduledBoxLoadsItsNextPage() throws Exception {
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		ChatSessionTest.Peer desk = new ChatSessionTest.Peer(stub.nsPort, "carol"); // carol's PC writes them
		Servers.sharedInstance().isKyobo = true;
		try {
			for (int k = 1; k <= 31; k++) {
				NsMessageRecord plan = note("NOTE-carol-" + k, "plan " + k, "Bob Lee", "bob");
				plan.sendId = "carol";
				plan.sendName = "Carol Park";
				plan.resDate = "20991231090000";
				desk.send(plan);
				bob.await(RecordConstants.NS_SEND_MSG, 10000);
			}
			View notes = tab(main, MessageListFragment.class).getView();
			((Spinner) notes.findViewById(R.id.messageBoxSpinner)).setSelection(3);
			assertTrue(runUntil(() -> ChatSessionTest.shows(notes, "plan 2"), 10000));
			assertFalse(ChatSessionTest.shows(notes, "plan 1"));
			lastRow(notes.findViewById(R.id.messageListContainer)).performClick();
			assertTrue("the next page", runUntil(() -> ChatSessionTest.shows(notes, "plan 1"), 10000));
		} finally {
			Servers.sharedInstance().isKyobo = false;
			desk.close();
		}
	}

	/** An alert from another system (9002) counts as unread, shows in the alert list and is read by opening it. */
	@Test
	public void alertFromAnotherSystemShowsAndIsReadFromTheList() {
		AlertManager alerts = AlertManager.getInstance(RuntimeEnvironment.getApplication());
		int before = alerts.getUnreadCount();
		String key = stub.postAlert("carol", "HR", "payday", "salary paid", null, true);
		assertTrue(runUntil(() -> alerts.findAlert(key) != null, 10000));
		AlertVO alert = alerts.findAlert(key);
		assertEquals("payday", alert.getSubject());
		assertEquals(before + 1, alerts.getUnreadCount());
		TabLayout tabs = mainTab(main).getView().findViewById(R.id.mainTabLayout);
		TabLayout.Tab more = null;
		for (int k = 0; k < tabs.getTabCount(); k++)
			if (main.getString(R.string.tap05).contentEquals(tabs.getTabAt(k).getText()))
				more = tabs.getTabAt(k);
		assertEquals("the More tab counts it", before + 1, more.getBadge().getNumber());

		// the More tab's alarm row opens the list, its row opens the alert
		assertTrue(click(tab(main, MoreFragment.class).getView(), main.getString(R.string.lb181)));
		AlertListFragment list = shown(main, AlertListFragment.class);
		assertTrue("the alert is listed", runUntil(() -> click(list.getView(), "payday"), 5000));
		assertTrue(runUntil(() -> alert.getReadState() == 1, 5000));
		assertEquals(before, alerts.getUnreadCount());
	}

	/** On a Daesang site an alert with no option opens showing its message. */
	@Test
	public void daesangAlertWithNoOptionShowsItsMessage() {
		Servers.sharedInstance().isDaesang = true;
		try {
			AlertManager alerts = AlertManager.getInstance(RuntimeEnvironment.getApplication());
			String key = stub.postAlert("carol", "HR", "payday", "salary paid", null, false);
			assertTrue(runUntil(() -> alerts.findAlert(key) != null, 10000));
			assertTrue(click(tab(main, MoreFragment.class).getView(), main.getString(R.string.lb181)));
			AlertListFragment list = shown(main, AlertListFragment.class);
			assertTrue(runUntil(() -> click(list.getView(), "payday"), 5000));
			WebView content = shown(main, AlertDetailFragment.class).getView().findViewById(R.id.wvContent);
			assertEquals("salary paid", shadowOf(content).getLastLoadDataWithBaseURL().data);
		} finally {
			Servers.sharedInstance().isDaesang = false;
		}
	}

	/** An alert that asks for its notification (9002) raises one; a plain alert (9001) doesn't. */
	@Test
	public void alertAskingForItsNotificationRaisesOne() {
		AlertManager alerts = AlertManager.getInstance(RuntimeEnvironment.getApplication());
		NotificationManager nm = main.getSystemService(NotificationManager.class);
		String plain = stub.postAlert("carol", "HR", "payday", "salary paid", null, false);
		assertTrue(runUntil(() -> alerts.findAlert(plain) != null, 10000));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		String popup = stub.postAlert("carol", "HR", "bonus", "bonus paid", null, true);
		assertTrue(runUntil(() -> alerts.findAlert(popup) != null, 10000));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals("bonus", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
	}

	/** The compose screen from the buddy list's "note" item, the subject and a body typed. */
	private ComposeMessageFragment compose(BuddyVO to, String subject) {
		assertNotNull(to);
		MessageListFragment.MessageEvent write = new MessageListFragment.MessageEvent(8);
		write.data = new ArrayList<>(Collections.singletonList(to));
		EventBus.getDefault().post(write);
		ComposeMessageFragment compose = shown(main, ComposeMessageFragment.class);
		((EditText) compose.getView().findViewById(R.id.etMsgSubject)).setText(subject);
		((EditText) compose.getView().findViewById(R.id.etMsgBody)).setText("see attached");
		return compose;
	}

	/** A plain note from bob, as his client writes it. */
	private static NsMessageRecord note(String key, String subject, String destNames, String destIds) {
		NsMessageRecord note = new NsMessageRecord();
		note.Cmd = RecordConstants.NS_SEND_MSG;
		note.encrypteKey = "NO";
		note.key = key;
		note.gubun = "CONFIRM";
		note.subject = subject;
		note.sendId = "bob";
		note.sendName = "Bob Lee";
		note.sendDate = DateUtil.getTimeGmt();
		note.resDate = "";
		note.resGubun = 1;
		note.msgBody = "see the file";
		note.destNames = destNames;
		note.destIds = destIds;
		return note;
	}

	private static int count(View v, String text) {
		int n = v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? 1 : 0;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				n += count(((ViewGroup) v).getChildAt(k), text);
		return n;
	}

	/** The last clickable view: the row that loads a box's next page. */
	private static View lastRow(View v) {
		View last = v.hasOnClickListeners() ? v : null;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View row = lastRow(((ViewGroup) v).getChildAt(k));
				last = row != null ? row : last;
			}
		return last;
	}

	/** Clicks the row (the nearest clickable view) that holds the text. */
	static boolean click(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
				if (p.hasOnClickListeners())
					return p.performClick();
			return false;
		}
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				if (click(((ViewGroup) v).getChildAt(k), text))
					return true;
		return false;
	}
}
