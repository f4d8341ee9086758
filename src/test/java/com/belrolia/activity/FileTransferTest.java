package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.ChatSessionTest.endSession;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.record.SbChatRecord;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * File transfer in a chat room through FileTransferTask against the stand-in FS (4 KB blocks):
 * carol logs in through the app and sends or downloads files; bob is ChatSessionTest's raw NS
 * client.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

	private StubServers stub;
	private ChatSessionTest.Peer bob;
	/**
	 * Every activity a test builds is added here so that tearDown can hand them all to endSession
	 * along with bob.
	 */
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		// The app finds DS through Config's serverPort, so this must point at the stub's DS before
		// the app launches and logs in.
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		endSession(screens, bob);
	}

	/**
	 * A file picked in the room goes up to FS (upload request 1) and out to bob as a file line;
	 * the same file line from bob comes down on a tap (download request 3), byte for byte.
	 */
	@Test
	public void fileSentInTheRoomGoesUpAndComesBackDown() throws Exception {
		ChatViewActivity room = roomOfCarolWithBob();
		ChatMstVO chatRoom = Chats.sharedInstance().getCurrentChatMst();
		byte[] content = new byte[10000]; // two full 4 KB blocks and a part
		// A fixed seed gives the same content on every run, so a failure can be reproduced.
		new Random(7).nextBytes(content);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
		Files.write(picked.toPath(), content);

		// what the room's file chooser hands on: the copy into the download folder, then the send
		room.new FileCopyTask().execute(new String[] { picked.getPath() });

		// The test treats chat command 15035 as a file line. The wait is long because the line
		// only goes out after the upload to FS.
		SbChatRecord line = bob.awaitChat(c -> c.chatCmd == 15035, 20000);
		// The file fields sit in the first \r-ended part, split by '|'. For example,
		// "old.txt|5|SAVE_SERVER|host;port|20200101000000000_9.txt|" gives name, size, a fixed
		// word, the FS host;port, and the stored name.
		String[] file = line.chatData.split("\r")[0].split("\\|");
		assertEquals(chatRoom.getChatRoomKey(), line.roomKey);
		assertEquals("report.txt", file[0]);
		assertEquals("10000", file[1]);
		assertEquals(StubServers.HOST + ";" + stub.fsPort, file[3]);
		// Field 4, the stored name, is fetched from the stub's HTTP side to read back exactly what
		// FS kept.
		try (InputStream kept = new URL("http://" + StubServers.HOST + ":" + stub.httpPort + "/file?name=" + file[4]).openStream()) {
			assertArrayEquals("FS keeps the file as sent", content, kept.readAllBytes());
		}
		ChatVO sent = fileLine(chatRoom, "carol");
		// The test takes state 2 as "transferred". The next test waits for 3 as "failed".
		assertTrue("the room marks the line sent", runUntil(() -> sent.getFileTransState() == 2, 5000));

		// bob passes the file back; carol's copy is gone, so his line offers a download
		File copy = new File(sent.getFileVo().getFilePath());
		// The delete must succeed, which also proves the sent line's path held a real file.
		assertTrue(copy.delete());
		// bob echoes carol's chatData unchanged, so his line names the same stored file on FS.
		bob.say(line.roomKey, line.roomType, line.chatKey, line.destId, "B1", 15035, line.chatData);
		assertTrue(runUntil(() -> fileLine(chatRoom, "bob") != null, 10000));
		ChatVO received = fileLine(chatRoom, "bob");
		// bob's line resolves to the path of carol's deleted copy, so the download writes back to
		// that path.
		assertEquals(copy.getPath(), received.getFileVo().getFilePath());

		tapAndConfirmDownload(room);
		assertTrue(runUntil(() -> received.getFileTransState() == 2, 10000));
		// Compared against the same path that was deleted, so a stale file can't pass.
		assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
	}

	/** A file line whose file FS no longer keeps (7007 with size 0) fails its download and leaves no file behind. */
	@Test
	public void downloadOfAFileTheServerNoLongerKeepsFails() throws Exception {
		ChatViewActivity room = roomOfCarolWithBob();
		ChatMstVO chatRoom = Chats.sharedInstance().getCurrentChatMst();
		// bob writes the file line by hand. Its stored name is one FS never received.
		bob.say(chatRoom.getChatRoomKey(), chatRoom.getChatRoomType(), chatRoom.getChatServerKey(), chatRoom.makeDestIdForNormal(true),
				"B1", 15035, "old.txt|5|SAVE_SERVER|" + StubServers.HOST + ";" + stub.fsPort + "|20200101000000000_9.txt|");
		assertTrue(runUntil(() -> fileLine(chatRoom, "bob") != null, 10000));
		ChatVO received = fileLine(chatRoom, "bob");

		tapAndConfirmDownload(room);
		assertTrue(runUntil(() -> received.getFileTransState() == 3, 10000));
		// A failed download must leave no partial file at the line's path.
		assertFalse(new File(received.getFileVo().getFilePath()).exists());
	}

	/**
	 * Carol sends a photo up to FS; bob passes the same photo line back. With carol's copy gone,
	 * a tap on his photo opens the gallery at it, and the gallery downloads it byte for byte.
	 */
	@Test
	public void photoTappedInTheRoomIsDownloadedByTheGallery() throws Exception {
		ChatViewActivity room = roomOfCarolWithBob();
		ChatMstVO chatRoom = Chats.sharedInstance().getCurrentChatMst();
		Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The encoded PNG bytes are what the size in the line and the downloaded copy are checked
		// against.
		byte[] content = png.toByteArray();
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
		Files.write(picked.toPath(), content);

		room.new FileCopyTask().execute(new String[] { picked.getPath() });
		SbChatRecord line = bob.awaitChat(c -> c.chatCmd == 15035, 20000);
		// The line starts with name and byte size, the same layout as a plain file line.
		assertTrue(line.chatData.startsWith("beach.png|" + content.length + "|"));
		ChatVO sent = fileLine(chatRoom, "carol");
		assertTrue("the room marks the photo sent", runUntil(() -> sent.getFileTransState() == 2, 5000));
		File copy = new File(sent.getFileVo().getFilePath());
		assertTrue(copy.delete());

		bob.say(line.roomKey, line.roomType, line.chatKey, line.destId, "B1", 15035, line.chatData);
		assertTrue(runUntil(() -> fileLine(chatRoom, "bob") != null, 10000));
		runUntil(() -> false, 300); // the room draws the line
		List<View> photos = new ArrayList<>();
		// collect walks views depth-first in child order, so the last match is the bottom row,
		// bob's newest line.
		collect(room.getWindow().getDecorView(), R.id.image, photos);
		assertFalse("the room shows bob's photo", photos.isEmpty());
		photos.get(photos.size() - 1).performClick();

		// This takes the intent off the application's queue. Later calls see only activities
		// started after this one.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the tap opens the gallery", started);
		assertEquals(ChatImageGalleryActivity.class.getName(), started.getComponent().getClassName());
		// Robolectric doesn't start the next activity by itself, so the gallery is built from the
		// captured intent.
		ChatImageGalleryActivity gallery = Robolectric.buildActivity(ChatImageGalleryActivity.class, started).setup().get();
		screens.add(gallery);
		// A full-length copy signals the download has finished before its bytes are compared.
		assertTrue("the gallery fetches the photo", runUntil(() -> copy.length() == content.length, 10000));
		assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
		List<View> rings = new ArrayList<>();
		// The list is cleared on each poll because collect only appends.
		assertTrue("the photo's page drops its progress ring", runUntil(() -> {
			rings.clear();
			collect(gallery.getWindow().getDecorView(), R.id.progress_view, rings);
			return rings.isEmpty();
		}, 5000));
	}

	/**
	 * "+" opens the room's panel; an emoticon of the first tab goes out to bob as its code and
	 * comes back from him as an image, and a photo the system picker gives the album (a media-store
	 * item, with the settings as shipped) reaches bob through FS.
	 */
	@Test
	public void attachPanelSendsAnEmoticonAndAPhotoFromTheAlbum() throws Exception {
		// The photo is written before the app starts. The picker's result later refers to it by
		// media-store id.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/sunset.png"); // where the camera keeps it
		photo.getParentFile().mkdirs();
		Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ChatViewActivity room = roomOfCarolWithBob();
		ChatMstVO chatRoom = Chats.sharedInstance().getCurrentChatMst();

		room.findViewById(R.id.btnAdd).performClick();
		// Both the bottom menu and its item layout must show before its buttons can be clicked.
		assertTrue("\"+\" opens the panel", runUntil(() -> room.findViewById(R.id.bottomMenu).isShown() && room.findViewById(R.id.menuLayout).isShown(), 5000));
		room.findViewById(R.id.btnEmoticon).performClick();
		assertTrue("the first emoticon tab shows", runUntil(() -> emoticons(room, 0) != null, 5000));
		GridView grid = emoticons(room, 0);
		// The grid's first child exists only once the grid is laid out. emoticons returns null
		// until its view shows.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		room.findViewById(R.id.btnSend).performClick();
		// Waits on the sender rather than a command, since the emoticon goes out as an ordinary
		// line.
		SbChatRecord emoticon = bob.awaitChat(c -> c.sendId.equals("carol"), 10000);
		// Trimmed so that surrounding whitespace in chatData doesn't matter, only the code.
		assertEquals("/face1/", emoticon.chatData.trim());
		// Command 0 here sends the code back as a plain line.
		bob.say(emoticon.roomKey, emoticon.roomType, emoticon.chatKey, emoticon.destId, "B1", 0, emoticon.chatData);
		assertTrue(runUntil(() -> chatRoom.getChatDataList().stream().anyMatch(c -> "bob".equals(c.getChatSayId())), 10000));
		runUntil(() -> false, 300); // the room draws the line
		List<View> texts = new ArrayList<>();
		collect(room.getWindow().getDecorView(), R.id.text, texts);
		Spanned received = (Spanned) ((TextView) texts.get(texts.size() - 1)).getText();
		// The code must come back as exactly one ImageSpan, with the raw code gone from the text.
		assertEquals("bob's line shows the emoticon as an image", 1, received.getSpans(0, received.length(), ImageSpan.class).length);
		assertFalse(received.toString().contains("/face1/"));

		room.findViewById(R.id.btnAdd).performClick();
		runUntil(() -> room.findViewById(R.id.menuLayout).isShown(), 5000);
		room.findViewById(R.id.bottomButton1).performClick(); // the album
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
		screens.add(gallery);
		// GalleryActivity starts the system picker for a result; the test answers that request
		// itself.
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent; // the system picker
		Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1); // the storage's only photo
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(item));
		// The gallery finishes after the pick, and its result is passed on to the room by hand
		// under the room's own request intent.
		assertTrue(gallery.isFinishing());
		shadowOf(room).receiveResult(started, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

		SbChatRecord line = bob.awaitChat(c -> c.chatCmd == 15035, 20000);
		// The stored name may differ from the file's, so any name ending in .png is accepted; the
		// size must equal the file's length. On failure, chatData is shown.
		assertTrue(line.chatData, line.chatData.split("\r")[0].matches("[^|]*\\.png\\|" + photo.length() + "\\|.*"));
	}

	/** carol logs in, bob comes online, and the buddy list's "chat" item (ChatEvent 11) opens their room. */
	private ChatViewActivity roomOfCarolWithBob() throws Exception {
		MainActivity main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, "carol", "carol1234"));
		// bob connects only after carol's login, on the port the stub listens on for NS.
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		return roomWithBob(screens);
	}

	/** The buddy list's "chat" item (ChatEvent 11) for bob: the room it starts, created as Android would. */
	static ChatViewActivity roomWithBob(List<Activity> screens) {
		BuddyVO buddy = Buddys.sharedInstance().getBuddy("bob");
		// bob must already be in carol's buddy list from the login.
		assertNotNull(buddy);
		ArrayList<BuddyVO> buddies = new ArrayList<>();
		buddies.add(buddy);
		ChatListFragment.ChatEvent open = new ChatListFragment.ChatEvent(11);
		open.data1 = buddies;
		EventBus.getDefault().post(open);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatViewActivity.class.getName(), started.getComponent().getClassName());
		// visible() makes views report isShown, which collect requires before it counts a view.
		ChatViewActivity room = Robolectric.buildActivity(ChatViewActivity.class, started).setup().visible().get();
		screens.add(room);
		return room;
	}

	/** Taps the newest file line of the room (bob's, at the bottom) and confirms the download dialog. */
	private static void tapAndConfirmDownload(ChatViewActivity room) {
		runUntil(() -> false, 300); // the room draws the line
		List<View> taps = new ArrayList<>();
		collect(room.getWindow().getDecorView(), R.id.tapLayout, taps);
		assertFalse("the room shows the file line", taps.isEmpty());
		// Reset so that getLatestDialog can only return the dialog this tap opens.
		ShadowDialog.reset();
		taps.get(taps.size() - 1).performClick();
		assertNotNull("the download is confirmed first", ShadowDialog.getLatestDialog());
		// btnNext is the dialog's confirm button, which starts the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNext).performClick();
	}

	private static ChatVO fileLine(ChatMstVO room, String sayId) {
		if (room.getChatDataList() != null)
			for (ChatVO c : new ArrayList<>(room.getChatDataList()))
				if (sayId.equals(c.getChatSayId()) && c.getFileVo() != null)
					return c;
		return null;
	}

	/** The emoticon grid on the room's emoticon tab at this position, once it shows. */
	private static GridView emoticons(ChatViewActivity room, int tab) {
		// The page, or its view, is null until the tab has been created.
		Fragment page = room.getPageFragment(tab);
		List<View> grids = new ArrayList<>();
		if (page != null && page.getView() != null)
			collect(page.getView(), R.id.emoticon_grid, grids);
		return grids.isEmpty() ? null : (GridView) grids.get(0);
	}

	static void collect(View v, int id, List<View> found) {
		// Hidden views are never collected, so rows of closed panels or pages don't count.
		if (v.getId() == id && v.isShown())
			found.add(v);
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				collect(((ViewGroup) v).getChildAt(k), id, found);
	}

}
