package com.belrolia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.belrolia.activity.MainActivity;
import com.belrolia.stub.MqttBroker;
import com.belrolia.stub.StubServers;
import com.belrolia.util.Config;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Push notifications and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	// A chat push shows a notification whose tap opens MainActivity on the room; a badge push sets the count, and one of 0 clears what is shown.
	@Test
	public void chatPushShowsANotificationAndZeroBadgeClearsIt() {
		Application app = RuntimeEnvironment.getApplication();
		FirebaseMessagingService fcm = Robolectric.buildService(FirebaseMessagingService.class).create().get();
		NotificationManager nm = app.getSystemService(NotificationManager.class);

		fcm.onMessageReceived(push("1", "ROOM7|bob", "%EC%95%88%EB%85%95+bob", "Team"));
		Notification[] shown = shadowOf(nm).getAllNotifications().toArray(new Notification[0]);
		assertEquals(1, shown.length);
		assertEquals("안녕 bob", shadowOf(shown[0]).getContentText().toString());
		assertTrue(shadowOf(shown[0]).getContentTitle().toString().contains("Team"));
		Intent tap = shadowOf(shown[0].contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("fcm", tap.getStringExtra("action"));
		assertEquals("1", tap.getStringExtra("kind"));
		assertEquals("ROOM7", tap.getStringExtra("key"));

		fcm.onMessageReceived(badgePush("4"));
		assertEquals(4, Config.sharedInstance().getTotalBadgeCount(app));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		fcm.onMessageReceived(badgePush("0"));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertEquals(0, Config.sharedInstance().getTotalBadgeCount(app));
	}

	// On a site with MQTT push the service listens on push/<device id>; a note pushed there shows a notification that opens the note, even when its text is empty.
	@Test
	public void mqttPushShowsANotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		MqttBroker broker = MqttBroker.start(0);
		Config.sharedInstance().mqttPushServerUrl = "tcp://" + StubServers.HOST + ":" + broker.port;
		ServiceController<PushMqttService> service = Robolectric.buildService(PushMqttService.class).create();
		try {
			service.startCommand(0, 1);
			String topic = "push/" + Config.sharedInstance().getUUID(app);
			assertTrue(waitFor(() -> broker.subscribed(topic)));
			assertEquals(1, broker.publish(topic, "{\"k1\":\"2\",\"k2\":\"N12\",\"k3\":\"Budget%20approved\",\"k4\":\"carol\",\"badge\":\"1\"}"));
			assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1));
			Notification shown = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("Budget approved", shadowOf(shown).getContentText().toString());
			assertTrue(shadowOf(shown).getContentTitle().toString().contains("carol"));
			Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
			assertEquals("2", tap.getStringExtra("kind"));
			assertEquals("N12", tap.getStringExtra("key"));

			// A note pushed with an empty text still shows its own notification.
			assertEquals(1, broker.publish(topic, "{\"k1\":\"2\",\"k2\":\"N13\",\"k3\":\"\",\"k4\":\"dave\",\"badge\":\"2\"}"));
			assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2));
			Notification blank = shadowOf(nm).getAllNotifications().stream()
					.filter(n -> "N13".equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("key")))
					.findFirst().get();
			assertTrue(shadowOf(blank).getContentTitle().toString().contains("dave"));
		} finally {
			service.destroy();
			broker.stop();
		}
	}

	// After a reboot the receiver starts the MQTT push service, but only on a site that uses MQTT push.
	@Test
	public void bootStartsMqttPushOnlyWhenEnabled() {
		Application app = RuntimeEnvironment.getApplication();
		Config.sharedInstance().enableMqttPush = false;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedService());

		Config.sharedInstance().enableMqttPush = true;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushMqttService.class.getName(), started.getComponent().getClassName());
	}

	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return true;
		}
		return false;
	}

	private static RemoteMessage push(String kind, String room, String text, String title) {
		Bundle b = new Bundle();
		b.putString("k1", kind);
		if (room != null) b.putString("k2", room);
		if (text != null) b.putString("k3", text);
		if (title != null) b.putString("k4", title);
		return new RemoteMessage(b);
	}

	private static RemoteMessage badgePush(String count) {
		Bundle b = new Bundle();
		b.putString("k1", "5");
		b.putString("badge", count);
		return new RemoteMessage(b);
	}
}
