package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.dialog;
import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.mainTab;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.AppLauncher.shown;
import static com.belrolia.activity.AppLauncher.text;
import static com.belrolia.activity.ChatSessionTest.shows;
import static com.belrolia.activity.ChatSessionTest.tab;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.GroupVO;
import com.belrolia.record.BaseRecord;
import com.belrolia.record.NsStateRecord;
import com.belrolia.record.RecordConstants;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Collections;

import app.filetransfer.NotificationTask;

/**
 * The buddy list and presence against the stand-in servers: carol logs in through the app and
 * edits her buddy tree on the buddy tab (saved on DS); bob is a second NS client
 * (ChatSessionTest.Peer) whose state records (4010) reach her list, and hers reach him.
 */
@RunWith(RobolectricTestRunner.class)
public class BuddyListTest {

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
	 * The add button's picker puts bob into a new group, his row's menu removes him from his
	 * department group: the list shows it, and after logging out and in again DS gives the same tree.
	 */
	@Test
	public void buddyMovedToANewGroupStaysThereAfterLoggingInAgain() {
		BuddyListFragment list = tab(main, BuddyListFragment.class);
		Buddys buddys = Buddys.sharedInstance();
		GroupVO dept = groupOf("bob");
		assertNotNull("bob starts in carol's department group", dept);
		String deptName = dept.getGroupName();

		// the add button: pick bob on the picker's buddy tab, then "new group" and its name
		list.getView().findViewById(R.id.btnFloatAddGroup).performClick();
		BuddyPickerFragment picker = shown(main, BuddyPickerFragment.class);
		picker.getView().findViewById(R.id.btnTabBuddy).performClick();
		View bobRow = row(text(picker.getView().findViewById(R.id.containerBuddy), t -> t.getText().toString().startsWith("Bob Lee")));
		bobRow.findViewById(R.id.node_selector).performClick();
		picker.getView().findViewById(R.id.btApply).performClick();
		View choice = dialog();
		assertTrue(click(choice, main.getString(R.string.lb205)));
		choice.findViewById(R.id.btnNext).performClick();
		View input = dialog();
		((EditText) input.findViewById(R.id.inputText)).setText("Lunch");
		input.findViewById(R.id.btnNext).performClick();
		assertTrue(runUntil(() -> buddys.getGroupByName("Lunch") != null, 5000));
		assertTrue(buddys.getGroupByName("Lunch").getBuddyList().contains(buddys.getBuddy("bob")));
		assertTrue("the list shows the new group", runUntil(() -> shows(list.getView(), "Lunch"), 5000));

		// bob's row in the department group: long press, "delete", confirm
		View deptBobRow = row(text(list.getView().findViewById(R.id.recycle_view), t -> t.getText().toString().startsWith("Bob Lee")));
		assertTrue(deptBobRow.performLongClick());
		assertTrue(click(dialog(), main.getString(R.string.lb165)));
		dialog().findViewById(R.id.btnNext).performClick();
		assertFalse(buddys.getGroupByName(deptName).getBuddyList().contains(buddys.getBuddy("bob")));

		// log out (the buddy tab's menu) and in again: the tree comes from DS
		mainTab(main).getView().findViewById(R.id.mainTabMenu).performClick();
		assertTrue(click(dialog(), main.getString(R.string.lb046)));
		dialog().findViewById(R.id.btnNext).performClick();
		assertTrue("the login screen is back", runUntil(() -> mainTab(main) == null && main.findViewById(R.id.loginButton) != null, 10000));
		assertTrue(logIn(main, "carol", "carol1234"));
		GroupVO lunch = Buddys.sharedInstance().getGroupByName("Lunch");
		assertNotNull("the new group was saved", lunch);
		assertEquals("bob", lunch.getBuddyList().get(0).getUserId());
		assertFalse("the removal was saved", Buddys.sharedInstance().getGroupByName(deptName).getBuddyList()
				.contains(Buddys.sharedInstance().getBuddy("bob")));
		assertTrue(runUntil(() -> shows(tab(main, BuddyListFragment.class).getView(), "Lunch"), 5000));
	}

	/** In the add button's picker a tap on bob's row opens his profile over it; the profile's close goes back to the picker. */
	@Test
	public void pickerRowOpensTheBuddysProfile() {
		tab(main, BuddyListFragment.class).getView().findViewById(R.id.btnFloatAddGroup).performClick();
		BuddyPickerFragment picker = shown(main, BuddyPickerFragment.class);
		picker.getView().findViewById(R.id.btnTabBuddy).performClick();
		row(text(picker.getView().findViewById(R.id.containerBuddy), t -> t.getText().toString().startsWith("Bob Lee"))).performClick();
		BuddyProfileFragment profile = shown(main, BuddyProfileFragment.class);
		assertEquals("bob", profile.getArguments().getString("USERID"));
		profile.getView().findViewById(R.id.btnClose).performClick();
		assertTrue(runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.thirdLayout) != profile, 5000));
		assertEquals(picker, main.getSupportFragmentManager().findFragmentById(R.id.secondLayout));
	}

	/**
	 * Bob's new state (4010) shows on his row in carol's list; carol's own new state, chosen on her
	 * profile's menu, reaches bob as a 4010.
	 */
	@Test
	public void statesGoBothWaysBetweenBuddies() throws Exception {
		BuddyListFragment list = tab(main, BuddyListFragment.class);
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		String[] names = main.getResources().getStringArray(R.array.userstatename);

		// bob goes busy, as the app's NotificationTask.changeStatus writes it
		NsStateRecord busy = new NsStateRecord();
		busy.Cmd = RecordConstants.NS_CHANGE_STATE;
		busy.state = BuddyVO.USERSTATE_3BUSY;
		busy.connectType = 4;
		busy.userId = busy.sendId = "bob";
		bob.send(busy);
		assertTrue(runUntil(() -> Buddys.sharedInstance().getBuddy("bob").getUserState() == BuddyVO.USERSTATE_3BUSY, 10000));
		String busyRow = " (" + names[BuddyVO.USERSTATE_3BUSY] + ")";
		assertTrue("carol's list shows bob busy", runUntil(() -> text(list.getView(),
				t -> t.getText().toString().startsWith("Bob Lee") && t.getText().toString().endsWith(busyRow)) != null, 5000));

		// carol: More tab, her profile, its menu, "change state", "in a meeting"
		tab(main, MoreFragment.class).getView().findViewById(R.id.profileLayout).performClick();
		BuddyProfileFragment profile = shown(main, BuddyProfileFragment.class);
		profile.getView().findViewById(R.id.btnMenu).performClick();
		assertTrue(click(dialog(), main.getString(R.string.lb211)));
		assertTrue(click(dialog(), names[BuddyVO.USERSTATE_7INAMEETING]));
		awaitState(bob, "carol", BuddyVO.USERSTATE_7INAMEETING);
	}

	/** Waits for a 4010 ("id BEL state BEL type", read as the app reads it) telling the peer the user's state. */
	private static void awaitState(ChatSessionTest.Peer peer, String userId, int state) {
		String expected = userId + "\u0007" + state + "\u0007";
		while (true) {
			BaseRecord r = peer.await(RecordConstants.NS_CHANGE_STATE, 10000);
			NsStateRecord rec = new NsStateRecord();
			if (rec.rcvRecord(new DataInputStream(new ByteArrayInputStream(r.tailData)), r) && rec.tailXml.startsWith(expected))
				return;
		}
	}

	private static GroupVO groupOf(String userId) {
		for (GroupVO g : Buddys.sharedInstance().getGroupList())
			for (BuddyVO b : g.getBuddyList())
				if (b.getUserId().equals(userId))
					return g;
		return null;
	}

	/** The nearest view holding v that reacts to a tap (as a tap on v lands there). */
	static View row(View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
			if (p.hasOnClickListeners())
				return p;
		throw new AssertionError("nothing to tap at " + (v instanceof TextView ? ((TextView) v).getText() : v));
	}

	/** Taps the row that shows the text. */
	static boolean click(View root, String label) {
		TextView t = text(root, v -> label.contentEquals(v.getText()));
		return t != null && row(t).performClick();
	}
}
