package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.launch;
import static com.belrolia.activity.AppLauncher.logIn;
import static com.belrolia.activity.AppLauncher.runUntil;
import static com.belrolia.activity.ChatSessionTest.unregister;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.record.SbChatRecord;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.filetransfer.NotificationTask;
import app.filetransfer.PresentationTask;

/**
 * The room's image gallery: a photo line tapped in the room opens ChatImageGalleryActivity, which
 * fetches the image from the stand-in FS (FileTransferTask request 7). carol is the app; bob is
 * ChatSessionTest's raw NS client.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

	private StubServers stub;
	private ChatSessionTest.Peer bob;
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServers.start(0, 0, 0, 0, 0, 0, 0);
		Config.sharedInstance().serverPort = String.valueOf(stub.dsPort);
	}

	@After
	public void tearDown() {
		for (Activity a : screens)
			unregister(a);
		PresentationTask.getInstance().setPresenter(null); // no reconnect into the next test
		NotificationTask.releaseInstance();
		if (bob != null)
			bob.close(); // after the app's session: his leaving is told to it otherwise
		StubServers.stop();
		// the app threads' last events wait for the main looper, which Robolectric drops after the test
		runUntil(() -> false, 500);
	}

	/**
	 * J15: carol sends a photo up to FS; bob passes the same photo line back. With carol's copy gone,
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
		byte[] content = png.toByteArray();
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
		Files.write(picked.toPath(), content);

		room.new FileCopyTask().execute(new String[] { picked.getPath() });
		SbChatRecord line = bob.awaitChat(c -> c.chatCmd == 15035, 20000);
		assertTrue(line.chatData.startsWith("beach.png|" + content.length + "|"));
		ChatVO sent = photoLine(chatRoom, "carol");
		assertTrue("the room marks the photo sent", runUntil(() -> sent.getFileTransState() == 2, 5000));
		File copy = new File(sent.getFileVo().getFilePath());
		assertTrue(copy.delete());

		bob.say(line.roomKey, line.roomType, line.chatKey, line.destId, "B1", 15035, line.chatData);
		assertTrue(runUntil(() -> photoLine(chatRoom, "bob") != null, 10000));
		runUntil(() -> false, 300); // the room draws the line
		List<View> photos = new ArrayList<>();
		collect(room.getWindow().getDecorView(), R.id.image, photos);
		assertFalse("the room shows bob's photo", photos.isEmpty());
		photos.get(photos.size() - 1).performClick();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the tap opens the gallery", started);
		assertEquals(ChatImageGalleryActivity.class.getName(), started.getComponent().getClassName());
		ChatImageGalleryActivity gallery = Robolectric.buildActivity(ChatImageGalleryActivity.class, started).setup().get();
		screens.add(gallery);
		assertTrue("the gallery fetches the photo", runUntil(() -> copy.length() == content.length, 10000));
		assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
		List<View> rings = new ArrayList<>();
		assertTrue("the photo's page drops its progress ring", runUntil(() -> {
			rings.clear();
			collect(gallery.getWindow().getDecorView(), R.id.progress_view, rings);
			return rings.isEmpty();
		}, 5000));
	}

	/** carol logs in, bob comes online, and the buddy list's "chat" item (ChatEvent 11) opens their room. */
	private ChatViewActivity roomOfCarolWithBob() throws Exception {
		MainActivity main = launch().get();
		screens.add(main);
		assertTrue(logIn(main, "carol", "carol1234"));
		bob = new ChatSessionTest.Peer(stub.nsPort, "bob");
		BuddyVO buddy = Buddys.sharedInstance().getBuddy("bob");
		assertNotNull(buddy);
		ArrayList<BuddyVO> buddies = new ArrayList<>();
		buddies.add(buddy);
		ChatListFragment.ChatEvent open = new ChatListFragment.ChatEvent(11);
		open.data1 = buddies;
		EventBus.getDefault().post(open);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatViewActivity.class.getName(), started.getComponent().getClassName());
		ChatViewActivity room = Robolectric.buildActivity(ChatViewActivity.class, started).setup().visible().get();
		screens.add(room);
		return room;
	}

	private static ChatVO photoLine(ChatMstVO room, String sayId) {
		if (room.getChatDataList() != null)
			for (ChatVO c : new ArrayList<>(room.getChatDataList()))
				if (sayId.equals(c.getChatSayId()) && c.getFileVo() != null)
					return c;
		return null;
	}

	private static void collect(View v, int id, List<View> found) {
		if (v.getId() == id && v.isShown())
			found.add(v);
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				collect(((ViewGroup) v).getChildAt(k), id, found);
	}

}
