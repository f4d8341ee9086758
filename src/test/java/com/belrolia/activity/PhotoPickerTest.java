/*
 * Opens the picker's zoom screen on one video put into the shared picker data, then plays it and
 * seeks it to five seconds. It waits for the elapsed-time label to show that position, and then
 * takes the screen through its closing lifecycle. Finally it checks that no thread is still
 * running code from the zoom activity.
 */
package com.belrolia.activity;

import static com.belrolia.activity.AppLauncher.runUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import com.belrolia.data.PhotoPickerVO;
import com.belrolia.data.PhotoVO;
import com.belrolia.uca.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The picker's zoom screen, opened on a video as the picker's thumbnail opens it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

	/** A playing video's elapsed time counts on screen; closing the screen stops the clock that counts it. */
	@Test
	public void zoomedVideoShowsItsElapsedTime() throws Exception {
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		// The zoom screen needs a real file path under the app's cache dir, so the clip is written
		// to disk.
		Files.write(clip.toPath(), new byte[100]);
		ArrayList<PhotoVO> videos = new ArrayList<>(Collections.singletonList(new PhotoVO(clip.getPath(), "Camera", "clip.mp4")));
		// The activity is built without extras, so the clip can reach it only through this shared
		// singleton, which must be filled first.
		PhotoPickerVO.sharedInstance().setData("VIDEOS", 1, videos, new ArrayList<>(), 0, true);
		ActivityController<PhotoPickerZoomActivity> zoom = Robolectric.buildActivity(PhotoPickerZoomActivity.class).setup().visible();
		assertTrue(runUntil(() -> zoom.get().findViewById(R.id.videoView) != null, 2000));
		VideoView player = zoom.get().findViewById(R.id.videoView);
		// Robolectric's VideoView never prepares media on its own, so the test calls the stored
		// prepared listener by hand with a null player.
		shadowOf(player).getOnPreparedListener().onPrepared(null);

		zoom.get().findViewById(R.id.btnPlay).performClick();
		// Seeking to 5000 ms sets the position that the label should render as minutes and
		// seconds, "00:05".
		player.seekTo(5000);
		TextView elapsed = zoom.get().findViewById(R.id.currentTime);
		assertTrue(runUntil(() -> "00:05".contentEquals(elapsed.getText()), 3000));

		// Takes the activity through pause, stop and destroy in the order Android uses to tear
		// down a screen.
		zoom.pause().stop().destroy();
		// Any frame whose class name starts with the activity's name counts, inner classes
		// included, so a timer thread still alive fails the test.
		assertTrue("the clock stops with the screen", runUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
				Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(PhotoPickerZoomActivity.class.getName()))), 3000));
	}
}
