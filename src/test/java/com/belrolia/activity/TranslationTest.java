package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.dialog;
import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.AppLauncher.text;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static com.belrolia.activity.ChatSessionTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
 * Translation against the stand-ins: the rule FUNC_URL_40 names the HTTP stand-in's /translate
 * and its key; files go through FS 7450/7451, auto translation through NS 4758/4759. carol logs in
 * through the app; bob is ChatSessionTest's raw NS client. Spinner positions: 0 Korean, 1 English.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

	private StubServers stub;
	private ChatSessionTest.Peer bob;
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
		stub.setRule("FUNC_URL_40", "http://" + StubServers.HOST + ":" + stub.httpPort, "test-key");
	}

	@After
	public void tearDown() {
		endSession(screens, bob);
	}

	/** A line's menu, Translate, English to Korean: the translation shows under the line, a word the service lacks marked. */
	@Test
	public void chatLineIsTranslatedFromItsMenu() throws Exception {
		ChatViewActivity room = roomOfCarolWithBob();
		ChatMstVO chatRoom = Chats.sharedInstance().getCurrentChatMst();
		ChatVO line = receive(chatRoom, "hello big team");

		translateFromMenu(room, "hello big team", 1, 0);
		// The service lacks "big", which comes back bracketed as [big].
		assertTrue(runUntil(() -> "안녕하세요 [big] 팀".equals(line.getChatTranslateContent()), 10000));
		assertTrue("the room shows it", runUntil(() -> shows(room.getWindow().getDecorView(), "안녕하세요 [big] 팀"), 5000));
	}

	/** A sent text file is translated through FS (7450, then NS 4757); asked again, the file's history (7451) gives it back. */
	@Test
	public void fileIsTranslatedAndThenFoundInItsHistory() throws Exception {
		ChatViewActivity room = roomOfCarolWithBob();
		ChatMstVO chatRoom = Chats.sharedInstance().getCurrentChatMst();
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "memo.txt");
		Files.write(picked.toPath(), "Hello team\nlunch today".getBytes(StandardCharsets.UTF_8));
		room.new FileCopyTask().execute(new String[] { picked.getPath() });
		// Waits for the copied file's line to appear and reach transfer state 2 before translating
		// it.
		assertTrue(runUntil(() -> fileLine(chatRoom) != null && fileLine(chatRoom).getFileTransState() == 2, 20000));
		ChatVO line = fileLine(chatRoom);

		translateFromMenu(room, "memo.txt", 1, 0);
		// String.valueOf lets a still-null path poll as "null" instead of throwing.
		assertTrue(runUntil(() -> String.valueOf(line.getFileVo().getTFilePath()).startsWith("http"), 10000));
		String url = line.getFileVo().getTFilePath();
		// Target spinner position 0 is Korean, sent as "ko".
		assertEquals("ko", line.getFileVo().getTarget_lang());
		try (InputStream translated = new URL(url).openStream()) {
			assertEquals("안녕하세요 팀\n점심 오늘", new String(translated.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertTrue("the room shows the translated file's row", runUntil(() -> {
			List<View> rows = new ArrayList<>();
			FileTransferTest.collect(room.getWindow().getDecorView(), R.id.translated_tapLayout, rows);
			return !rows.isEmpty();
		}, 5000));

		// Clearing the path means the second request can only be filled from the file's history.
		// The url equality below proves that.
		line.getFileVo().setTFilePath("");
		translateFromMenu(room, "memo.txt", 1, 0);
		assertTrue("the history's translation is taken", runUntil(() -> url.equals(line.getFileVo().getTFilePath()), 10000));
	}

	/** The room's auto translation turned on to Korean (4758): a line bob sends reaches carol with its translation. */
	@Test
	public void autoTranslationInARoomTranslatesReceivedLines() throws Exception {
		Config.sharedInstance().enableAutoTransInChat = true;
		ChatViewActivity room = roomOfCarolWithBob();
		ChatMstVO chatRoom = Chats.sharedInstance().getCurrentChatMst();
		View toggle = room.findViewById(R.id.toggleAutoTranslate);
		assertFalse(toggle.isActivated());

		toggle.performClick();
		View choose = dialog();
		((Spinner) choose.findViewById(R.id.Language_spinner)).setSelection(0);
		choose.findViewById(R.id.btnTranslate).performClick();
		assertTrue("the room's toggle turns on", runUntil(toggle::isActivated, 10000));

		ChatVO line = receive(chatRoom, "good morning team");
		// The received content is the original, three newlines, the marker, two newlines, then the
		// translation.
		assertEquals("good morning team\n\n\n(번역됨)\n\n좋은 아침 팀", line.getChatContent());
	}

	/** carol logs in, bob comes online, and the buddy list's "chat" item (ChatEvent 11) opens their room. */
	private ChatViewActivity roomOfCarolWithBob() throws Exception {
		MainActivity main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, "carol", "carol1234"));
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		return FileTransferTest.roomWithBob(screens);
	}

	/** A line bob says in the room, once the room has it. */
	private ChatVO receive(ChatMstVO chatRoom, String text) {
		bob.say(chatRoom.getChatRoomKey(), chatRoom.getChatRoomType(), chatRoom.getChatServerKey(), chatRoom.makeDestIdForNormal(true), "B1", 0, text);
		ChatVO[] found = new ChatVO[1];
		assertTrue(runUntil(() -> {
			// The list is copied before iterating, and a null list counts as empty.
			for (ChatVO c : chatRoom.getChatDataList() == null ? new ArrayList<ChatVO>() : new ArrayList<>(chatRoom.getChatDataList()))
				if ("bob".equals(c.getChatSayId()) && c.getChatContent().startsWith(text))
					found[0] = c;
			return found[0] != null;
		}, 10000));
		return found[0];
	}

	/** A finger held on the shown line, the menu's Translate, the two languages and the dialog's Translate button. */
	private static void translateFromMenu(ChatViewActivity room, String shown, int source, int target) {
		// A false condition makes runUntil run the main looper for the full 300 ms, which works as
		// a pause.
		runUntil(() -> false, 300); // the room draws the line
		View v = text(room.getWindow().getDecorView(), t -> t.getText().toString().contains(shown));
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		room.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for 1300 ms, longer than the long-press timeout, makes the touch a long press.
		runUntil(() -> false, 1300);
		room.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 1300, MotionEvent.ACTION_UP, x, y, 0));
		View item = text(dialog(), t -> room.getString(R.string.translate_menu).contentEquals(t.getText()));
		// Climbs from the matched text to the nearest ancestor that has a click listener.
		while (!item.hasOnClickListeners())
			item = (View) item.getParent();
		item.performClick();
		View choose = dialog();
		((Spinner) choose.findViewById(R.id.oLanguage_spinner)).setSelection(source);
		((Spinner) choose.findViewById(R.id.tLanguage_spinner)).setSelection(target);
		choose.findViewById(R.id.btnTranslate).performClick();
	}

	private static ChatVO fileLine(ChatMstVO room) {
		if (room.getChatDataList() != null)
			for (ChatVO c : new ArrayList<>(room.getChatDataList()))
				if (c.getFileVo() != null)
					return c;
		return null;
	}
}
