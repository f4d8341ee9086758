package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** With the band tab on, the login-time band token request opens the Band tab's page for the user. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		StubServers stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
		// "band" in the tab list is what puts the Band tab among the main tabs.
		Config.sharedInstance().topMenuList = CmmStringUtil.parseData("buddy,chat,band,more", ",");
	}

	@After
	public void tearDown() {
		ChatSessionTest.endSession(screens);
	}

	@Test
	public void bandTabLoadsTheBandPageWithTheUsersToken() throws Exception {
		MainActivity main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, "bob", "bob1234"));
		WebView web = ChatSessionTest.tab(main, BandWebFragment.class).getView().findViewById(R.id.webView);
		// The page loads only after the login-time token request is answered, so the test waits up
		// to 10 s for a URL.
		assertTrue(runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));

		String token = Config.sharedInstance().getAccessTokenForUCBand();
		// A non-empty token keeps the prefix check below from passing with no token in the URL.
		assertFalse(token.isEmpty());
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:5000/band?token=" + token + "&lang="));
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("Bob Lee"));
	}
}
