/*
 * Exercises the document viewer from two entry points: a file line in a chat room and a note's
 * attachment list. setUp starts the stub servers, aims Config at the DS port, and sets the viewer
 * rules so the conversion server is the stub's HTTP port and txt files qualify. It then launches
 * MainActivity, logs carol in and connects bob as a raw peer. Each test sends report.txt out, has
 * bob pass it back, and opens it. assertViewerShowsTheFile then waits for DocumentWebViewFragment
 * in the given layout and fetches the page it loaded. Every activity a test creates goes into
 * screens so tearDown can end them together with bob.
 */
package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.AppLauncher.shown;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static com.belrolia.activity.ChatSessionTest.tab;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.Chats;
import com.belrolia.data.Messages;
import com.belrolia.record.NsMessageRecord;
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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The document viewer with the site's viewer rules (FUNC_VIEWER_1 the conversion server, here
 * the stand-in HTTP server; FUNC_VIEWER_2 the extensions): FS names the file's URL (7050), the
 * conversion server takes it and the viewer loads its page. carol logs in through the app; bob is
 * ChatSessionTest's raw NS client.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewerTest {

	/**
	 * Written into report.txt and searched for in the page the viewer loads, which ties the page
	 * to this file's content.
	 */
	private static final String TEXT = "quarterly figures: up 4%";

	private StubServers stub;
	private ChatSessionTest.Peer bob;
	private MainActivity main;
	/**
	 * Every activity the test builds must be added here; tearDown passes the list to endSession.
	 */
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
		// The rule value is "URL=" plus the stub's HTTP address; assertViewerShowsTheFile later
		// requires the loaded URL to start with this host and port.
		stub.setRule("FUNC_VIEWER_1", "URL=http://" + StubServers.HOST + ":" + stub.httpPort, "");
		// txt must be listed so report.txt is treated as viewable.
		stub.setRule("FUNC_VIEWER_2", "txt,pdf", "");
		main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, "carol", "carol1234"));
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
	}

	@After
	public void tearDown() {
		// Receives all screens plus bob, so activities built inside a test must already be in
		// screens.
		endSession(screens, bob);
	}

	/** A text file line in the room, tapped, opens the viewer on the file's page; back closes it. */
	@Test
	public void fileLineTappedInTheRoomOpensTheViewer() throws Exception {
		ArrayList<BuddyVO> buddies = new ArrayList<>();
		buddies.add(Buddys.sharedInstance().getBuddy("bob"));
		// ChatEvent 11 with bob in data1 makes the app start ChatViewActivity, the same step as
		// FileTransferTest.roomWithBob.
		ChatListFragment.ChatEvent open = new ChatListFragment.ChatEvent(11);
		open.data1 = buddies;
		EventBus.getDefault().post(open);
		// Robolectric only records the start request; the activity is built from that intent on
		// the next line.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ChatViewActivity room = Robolectric.buildActivity(ChatViewActivity.class, started).setup().visible().get();
		screens.add(room);

		// FileCopyTask copies the picked file and sends it; bob then receives it as a chat with
		// chatCmd 15035.
		room.new FileCopyTask().execute(new String[] { picked().getPath() });
		SbChatRecord line = bob.awaitChat(c -> c.chatCmd == 15035, 20000);
		// bob echoes carol's line with the same room fields and chatData, so a file line from bob
		// appears in the room.
		bob.say(line.roomKey, line.roomType, line.chatKey, line.destId, "B1", 15035, line.chatData);
		assertTrue(runUntil(() -> Chats.sharedInstance().getCurrentChatMst().getChatDataList().stream()
				.anyMatch(c -> "bob".equals(c.getChatSayId())), 10000));
		// A condition that never holds makes runUntil just run the main loop for 300 ms.
		runUntil(() -> false, 300); // the room draws the line
		List<View> taps = new ArrayList<>();
		FileTransferTest.collect(room.getWindow().getDecorView(), R.id.tapLayout, taps);
		// The last visible tapLayout is the newest line, bob's file line.
		taps.get(taps.size() - 1).performClick();

		// In the chat room the viewer fills fragLayout; from a note it fills thirdLayout of
		// MainActivity.
		assertViewerShowsTheFile(room, R.id.fragLayout);
		room.onBackPressed();
		assertTrue("back closes the viewer", runUntil(() -> !(room.getSupportFragmentManager().findFragmentById(R.id.fragLayout) instanceof DocumentWebViewFragment), 5000));
	}

	/** A note's attachment, picked in its attachment list and viewed, opens the viewer; its close button closes it. */
	@Test
	public void noteAttachmentOpensTheViewer() throws Exception {
		// carol's note to bob with the file goes up to FS; bob answers with the same attachment
		ArrayList<BuddyVO> to = new ArrayList<>();
		to.add(Buddys.sharedInstance().getBuddy("bob"));
		// MessageEvent 8 with the recipient list in data opens ComposeMessageFragment, which
		// shown() then returns.
		MessageListFragment.MessageEvent write = new MessageListFragment.MessageEvent(8);
		write.data = to;
		EventBus.getDefault().post(write);
		ComposeMessageFragment compose = shown(main, ComposeMessageFragment.class);
		ArrayList<String> files = new ArrayList<>();
		files.add(picked().getPath());
		compose.new FileCopyTask().execute(files);
		// btRemoveFile turns visible once the copy finishes and the attachment is listed, so
		// sending earlier could go out without it.
		assertTrue(runUntil(() -> compose.getView().findViewById(R.id.btRemoveFile).getVisibility() == View.VISIBLE, 5000));
		((EditText) compose.getView().findViewById(R.id.etMsgSubject)).setText("figures");
		((EditText) compose.getView().findViewById(R.id.etMsgBody)).setText("attached");
		compose.getView().findViewById(R.id.btnSend).performClick();
		NsMessageRecord sent = new NsMessageRecord();
		// rcvRecord parses bob's raw NS_SEND_MSG and returns true on success; the parsed msgFile
		// is reused below.
		assertTrue(sent.rcvRecord(bob.await(RecordConstants.NS_SEND_MSG, 20000)));

		NsMessageRecord answer = new NsMessageRecord();
		answer.Cmd = RecordConstants.NS_SEND_MSG;
		answer.encrypteKey = "NO";
		answer.key = "NOTE-bob-2";
		answer.gubun = "CONFIRM";
		answer.subject = "re: figures";
		answer.sendId = "bob";
		answer.sendName = "Bob Lee";
		answer.sendDate = DateUtil.getTimeGmt();
		// The chained assignment sets both resDate and msgBody to the empty string.
		answer.resDate = answer.msgBody = "";
		// Reusing carol's msgFile makes bob's note point at the file she already uploaded to FS.
		answer.msgFile = sent.msgFile;
		answer.destNames = "Carol Park";
		answer.destIds = "carol";
		bob.send(answer);
		// The answer's key is how Messages finds the note once carol's app has stored it.
		assertTrue(runUntil(() -> Messages.sharedInstance().getMessageInList("NOTE-bob-2") != null, 10000));

		// the note opens from the notes tab, its attachment list from the note
		NoteSessionTest.click(tab(main, MessageListFragment.class).getView(), "re: figures");
		MessageDetailFragment detail = shown(main, MessageDetailFragment.class);
		assertTrue(runUntil(() -> detail.getView().findViewById(R.id.tvFileDesc).getVisibility() == View.VISIBLE, 5000));
		detail.getView().findViewById(R.id.tvFileDesc).performClick();
		// The attachment list sits in thirdLayout as a BaseActivity; it needs its view before rows
		// can be clicked.
		assertTrue(runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.thirdLayout) instanceof BaseActivity
				&& main.getSupportFragmentManager().findFragmentById(R.id.thirdLayout).getView() != null, 5000));
		BaseActivity attachments = (BaseActivity) main.getSupportFragmentManager().findFragmentById(R.id.thirdLayout);
		// click returns whether a row with that text was found; report.txt is the name picked()
		// writes.
		assertTrue(NoteSessionTest.click(attachments.getView(), "report.txt"));
		attachments.getView().findViewById(R.id.btnDownFile).performClick();

		DocumentWebViewFragment viewer = assertViewerShowsTheFile(main, R.id.thirdLayout);
		viewer.getView().findViewById(R.id.btnClose).performClick();
		assertTrue("its close button closes the viewer", runUntil(() -> !(main.getSupportFragmentManager().findFragmentById(R.id.thirdLayout) instanceof DocumentWebViewFragment), 5000));
	}

	private static File picked() throws Exception {
		// Each call rewrites report.txt in the cache dir with TEXT, so both tests send the same
		// name and content.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
		Files.write(picked.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
		return picked;
	}

	/** The viewer shows in the screen's area and loads the conversion server's page, which holds the file's text. */
	private static DocumentWebViewFragment assertViewerShowsTheFile(FragmentActivity screen, int area) throws Exception {
		assertTrue("the viewer opens", runUntil(() -> screen.getSupportFragmentManager().findFragmentById(area) instanceof DocumentWebViewFragment, 10000));
		Fragment viewer = screen.getSupportFragmentManager().findFragmentById(area);
		WebView page = viewer.getView().findViewById(R.id.webView);
		// getLastLoadedUrl stays null until the WebView is asked to load a page.
		assertTrue("the viewer loads the page", runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10000));
		String url = shadowOf(page).getLastLoadedUrl();
		// StubServers.running() supplies the port because this helper is static; passing url as
		// the message shows the actual URL on failure.
		assertTrue(url, url.startsWith("http://" + StubServers.HOST + ":" + StubServers.running().httpPort + "/SynapDocViewServer/viewer/doc.html?key="));
		// Fetching the page over HTTP and finding TEXT shows the conversion server received this
		// very file.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(TEXT));
		}
		return (DocumentWebViewFragment) viewer;
	}
}
