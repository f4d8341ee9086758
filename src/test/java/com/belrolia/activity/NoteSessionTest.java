package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.mainTab;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.AppLauncher.shown;
import static com.belrolia.activity.ChatSessionTest.tab;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.belrolia.data.AlertVO;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Messages;
import com.belrolia.record.NsMessageConfirmRecord;
import com.belrolia.record.NsMessageRecord;
import com.belrolia.record.RecordConstants;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.alert.AlertManager;

/**
 * Notes (쪽지) and alerts through the NS session against the stand-in servers: carol logs in
 * through the app; bob is a second NS client (ChatSessionTest.Peer) writing the app's own
 * NsMessageRecord.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSessionTest {

	private StubServers stub;
	private ChatSessionTest.Peer bob;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
		main = launch().get();
		assertTrue(logIn(main, "carol", "carol1234"));
	}

	@After
	public void tearDown() {
		endSession(Collections.singletonList(main), bob);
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
