package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.mainTab;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The organization tab against the stand-in PS (users.xml: Belrolia > Management > Development,
 * Sales): the tree loads group by group (6009/6013), people are searched (6007) and a person's
 * profile is read (6005). carol logs in through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {

	private StubServers stub;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		endSession(Collections.singletonList(main));
	}

	/** The chart opens group by group down to the people of a department; a person opens their profile with the directory's details. */
	@Test
	public void chartShowsDepartmentsAndPeopleAndOpensAProfile() throws Exception {
		View org = organizationTab();
		tap(org, "Belrolia");
		assertTrue(runUntil(() -> find(org, "Management") != null, 10000));
		tap(org, "Management");
		assertTrue(runUntil(() -> find(org, "Alice Kim Director") != null, 10000));
		assertNotNull(find(org, "Development"));
		assertNotNull(find(org, "Sales"));
		// Checked right after Management opens: a sub-department's people must not be loaded until
		// its own group is tapped.
		assertNull("people of sub-departments wait for their group", find(org, "Dave Choi Sales Lead"));
		tap(org, "Sales");
		assertTrue(runUntil(() -> find(org, "Dave Choi Sales Lead") != null, 10000));
		assertNotNull(find(org, "Erin Jung Associate"));

		tap(org, "Dave Choi Sales Lead");
		// The profile opens in secondLayout, not inside the organization tab.
		View profile = main.findViewById(R.id.secondLayout);
		// The e-mail address is the field awaited, as the sign that the profile answer (6005) has
		// arrived; the other fields are then checked once.
		assertTrue(runUntil(() -> find(profile, "dave@belrolia.example") != null, 10000));
		assertEquals("Dave Choi", ((TextView) profile.findViewById(R.id.name)).getText().toString());
		for (String shown : new String[] { "Sales Lead", "Sales", "02-555-0104", "010-5550-0104" })
			assertNotNull(shown, find(profile, shown));
	}

	/** A search shows the people it finds; a query under 4 bytes is refused with a message instead of searched. */
	@Test
	public void searchFindsPeopleAndRefusesShortQueries() throws Exception {
		View org = organizationTab();
		SearchView search = org.findViewById(R.id.searchView);
		View results = org.findViewById(R.id.seachContainer);

		// "bo" is 2 bytes, under the 4-byte minimum; passing true submits the query as the
		// keyboard's search key would.
		search.setQuery("bo", true);
		// Valid only because a refused query opens no "searching" dialog; otherwise that dialog
		// would be the latest.
		Dialog refused = ShadowDialog.getLatestDialog(); // the refusal, no "searching" dialog after it
		assertNotNull(refused);
		assertEquals(main.getString(R.string.sen235), ((TextView) refused.findViewById(R.id.Content)).getText().toString());
		refused.dismiss();
		search.setQuery("Choi", true);
		assertTrue(runUntil(() -> find(results, "Dave Choi Sales Lead") != null, 10000));
		// Bob's name lacks "Choi", so the results hold only what the query matched, not the whole
		// directory.
		assertNull(find(results, "Bob Lee Manager"));
	}

	private View organizationTab() {
		main = launch().get();
		assertTrue(logIn(main, "carol", "carol1234"));
		TabLayout tabs = mainTab(main).getView().findViewById(R.id.mainTabLayout);
		// The tab is picked by its label tap01, not by position.
		for (int k = 0; k < tabs.getTabCount(); k++)
			if (main.getString(R.string.tap01).contentEquals(tabs.getTabAt(k).getText()))
				tabs.getTabAt(k).select();
		for (Fragment f : mainTab(main).getChildFragmentManager().getFragments())
			if (f instanceof OrganizationFragment)
				return f.getView();
		throw new AssertionError("no organization tab");
	}

	/** A tap on the row that shows the text, as the tree's row listener takes it. */
	private static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		// Climbs to the row that holds the listener; the loop assumes such an ancestor exists.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View v, String text) {
		// Hidden views count as absent, so a collapsed group's people are not found and the
		// assertNull above means something.
		if (!v.isShown())
			return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View found = find(((ViewGroup) v).getChildAt(k), text);
				if (found != null)
					return found;
			}
		return null;
	}

}
