package com.belrolia.sip;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * 걸려 온 전화의 벨소리와 진동. 전화 화면이 start 로 울리고, 받거나 끊거나 SIP 서비스가 끝날 때 stop 한다.
 */
public class Ring {

	private static Ring instance;

	private final Context context;
	private Ringtone ringtone;
	private Vibrator vibrator;

	private Ring(Context context) {
		// Keeps the application context so the singleton holds no Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The context argument is used only on the first call.
	 */
	public static synchronized Ring getInstance(Context context) {
		if (instance == null) {
			instance = new Ring(context);
		}
		return instance;
	}

	/** 벨소리 모드면 기본 벨소리를, 진동/벨소리 모드면 진동을 울린다. 이미 울리는 중이면 그대로. */
	public synchronized void start() {
		// Only a playing ringtone counts as ringing. In vibrate mode ringtone stays null, so
		// another start() vibrates again, replacing the running pattern.
		if (ringtone != null && ringtone.isPlaying()) {
			return;
		}
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int mode = audio != null ? audio.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
		// Normal mode both vibrates and rings, vibrate mode only vibrates, and silent does
		// neither.
		if (mode != AudioManager.RINGER_MODE_SILENT) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// Wait 0 ms, vibrate 1000 ms, pause 1000 ms. Repeat index 0 loops the pattern
				// until cancel().
				vibrator.vibrate(new long[] { 0, 1000, 1000 }, 0);
			}
		}
		if (mode == AudioManager.RINGER_MODE_NORMAL) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			ringtone = RingtoneManager.getRingtone(context, uri);
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}

	/** 벨소리와 진동을 멈춘다. */
	public synchronized void stop() {
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}
}
