/*
 * Static helpers for an Android messaging client. They cover version and storage-path lookups,
 * emoticon detection from bundled asset folders, unique ID generation, notification posting and
 * cancelling, and wake locks. They also cover intents for dialing, mail, SMS, contacts, URLs,
 * cameras, galleries and document viewers, bitmap decoding with EXIF rotation, time-window and
 * retention checks, and launcher badge counts. The notification methods take per-key IDs,
 * counters, sound and do-not-disturb settings from the Config singleton and server flags from
 * Servers, build with NotificationCompat and post through NotificationManager. Mutable static
 * state is shared process-wide: the iCount sequence behind idMake, the view-ID counter, the single
 * wake lock that wakeLock acquires and releaseWakeLock must later release, and captureFileUri,
 * which every camera launch overwrites with its output target.
 */
package com.belrolia.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.filetransfer.FileTransferTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.belrolia.activity.AlertPopupActivity;
import com.belrolia.activity.MainActivity;
import com.belrolia.activity.MainApplication;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * Every member is static and nothing is kept per instance, so the mutable fields below act as
 * process-wide globals shared by all threads and callers.
 */
public class CmmAndUtil {

	//logger 셋팅
	private static final Logger logger = Logger.getLogger("");

	private static final String TAG = "CmmAndUtil";

	/**
	 * Seeded with a random int that may be negative or very large; the first getCount call clamps
	 * it into range, e.g. a seed of -5 is incremented to -4 and then reset to 1000.
	 */
	private static int iCount = new Random().nextInt();

	/**
	 * isDebuggable compares the subject of each signing certificate with this name, the one the
	 * standard Android debug keystore uses.
	 */
	private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

	private static int rating = -1;

	/**
	 * Non-null exactly while a lock from wakeLock is held; wakeLock checks it so it never stacks a
	 * second lock, and releaseWakeLock clears it.
	 */
	private static PowerManager.WakeLock mWakeLock;

	/**
	 * Starts at 1, so generateViewId never hands out 0; it is advanced only through
	 * compare-and-set.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/*
		공통
	*/
	public static final int REQUEST_STORAGE = 8001;
	public static final int REQUEST_PHONE_STATE = 8002;
	public static final int REQUEST_RECORD_AUDIO = 8003;
	public static final int REQUEST_CAMERA = 8004;

	/**
	 * These 9000-range codes and the 8000-range codes above are all distinct, so one
	 * onActivityResult or permission callback can switch on them without collisions.
	 */
	public static final int SETTING_BACKGROUND_GALLERY = 9001;
	public static final int REQ_ACTION_MANAGE_OVERLAY_PERMISSION = 9002;
	public static final int REQ_ACTION_MANAGE_WRITE_SETTINGS = 9003;
	public static final int REQUEST_PROFILE_PHOTO_CAMERA = 9004;
	public static final int REQUEST_PROFILE_PHOTO_GALLERY = 9005;
	public static final int UPDATE_CHAT_BACKGROUND = 9006;

	/*
		채팅
	*/
	public static final int REQUEST_ACTION_OPEN_DOCUMENT_CHAT = 8005;

	/**
	 * Codes come in CHAT/MESSAGE pairs, so one launcher can report which screen started it; the
	 * camera and gallery launchers below take such a value as resultCode and pass it on unchanged
	 * to startActivityForResult or the gallery.
	 */
	public static final int CHAT_CAMERA_CAPTURE = 6001;
	public static final int MESSAGE_CAMERA_CAPTURE = 6002;
	public static final int CHAT_VIDEO_CAPTURE = 6003;
	public static final int MESSAGE_VIDEO_CAPTURE = 6004;
	public static final int CHAT_GALLERY = 7001;
	public static final int MESSAGE_GALLERY = 7002;
	public static final int CHAT_MOVIE_GALLERY = 7003;
	public static final int MESSAGE_MOVIE_GALLERY = 7004;

	/*
		보안공문
	 */
	public static final int REQUEST_ACTION_OPEN_DOCUMENT_MESSAGE = 8006;

	public static final int SECURE_KEY = 9090;

	/*
		푸시
	*/
	public static final int PUSH_CONFIG_NONE = 0;
	/**
	 * The values work as bit flags: SOUND_VIBRATION is 3, which equals SOUND (1) | VIBRATION (2),
	 * and NONE is 0.
	 */
	public static final int PUSH_CONFIG_SOUND = 1;
	public static final int PUSH_CONFIG_VIBRATION = 2;
	public static final int PUSH_CONFIG_SOUND_VIBRATION = 3;

	/**
	 * Fixed notification IDs: posting again under one of them replaces the earlier notification,
	 * and cancelNotification can remove it by the same number. displayLoginNotification uses
	 * ALWAYS_DISPLAY, silentNotification uses PUSH_SILENT and grouped alarms use PUSH_ALARM.
	 */
	public static final int ALWAYS_DISPLAY_NOTIFICATION_ID = 999999999;
	public static final int PUSH_ALARM_NOTIFICATION_ID = 200000001;
	public static final int PUSH_CHAT_NOTIFICATION_MAX_COUNT = 100000000;
	public static final int PUSH_FILE_NOTIFICATION_MAX_COUNT = 200000000;
	public static final int PUSH_SILENT_NOTIFICATION_ID = 898911;
	public static final int PUSH_VOICECHAT_NOTIFICATION_ID = 300000001;

	/**
	 * FileProvider 설정
	 */
	public static Uri captureFileUri = null;
	/**
	 * Channel IDs registered on API 26+; showNotification switches to the silent channel while a
	 * do-not-disturb window is active.
	 */
	public static final String FCM_NOTIFICATION_CHANNEL_ID = "Notification";
	public static final String FCM_NOTIFICATION_CHANNEL_NO_ALERT_ID = "NotificationSilent";


	//호출 위치와 메시지를 로그로 남긴다
	public static void debugLog(Thread thread, String msg){

		// Takes class, method and line from frame 2 of the given thread's stack trace, treated as
		// the call site; the class keeps only the part after its last dot, so com.x.Foo becomes
		// Foo.
		String classStr = thread.getStackTrace()[2].getClassName();
		String className= classStr.substring(classStr.lastIndexOf(".")+1);
		String method = thread.getStackTrace()[2].getMethodName();
		int line = thread.getStackTrace()[2].getLineNumber();

		logger.info(className +"."+ method + "():" + line  +"\nmessage: " + msg);
	}


	/**
	 * Falls back to an empty string when the package manager cannot find this app's own package.
	 */
	public static String getPackageVersionName(Context context){
		String result = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}


	/**
	 * Returns 0 instead of throwing when package info is unavailable.
	 */
	public static int getPackageVersionCode(Context context){
		int result = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	public static boolean isSDCardMount() {

		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	}


	//===================================== 로컬디렉토리 시작 ===================================
	public static String getDefaultDownDir(){

		// All four directory helpers build paths under the same "UC Download" folder at the
		// external storage root. Each ends with a separator, so callers can append a file name
		// directly, and none of them creates the folders.
		String result = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "UC Download" + File.separator;

		return result;
	}

	public static String getDefaultCacheDir(){

		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ "UC Download" + File.separator + "cache" + File.separator;
	}


	public static String getDefaultTempDir(){

		String result = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ "UC Download" + File.separator + "tmp" + File.separator;

		return result;
	}


	public static String getDefaultLogDir(){

		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ "UC Download" + File.separator + "log" + File.separator;
	}

	//===================================== 로컬디렉토리 끝 ===================================

	public static String checkEmogi(Context context, String fileName){

		// The base name is cut at lastIndexOf('.'), so a name without a dot makes substring throw
		// and the catch returns fileName unchanged. For face01.png, face01 is looked up and, if
		// found, the localized emoticon label replaces the whole name.
		String strLog = "checkEmogi: " + fileName;
		String buf = fileName;
		Boolean ret = false;

		try {

			//확장자를 뺀 파일명으로 이모티콘 여부 확인
			String fileNameOut = fileName.substring(0, fileName.lastIndexOf('.'));

			ret = checkIsEmoticon(context,fileNameOut);

			if(ret){
				buf = context.getString(R.string.received_emoticon);
			} else{
				buf = fileName;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return buf;
	}

	public static String checkEmoticonInMsg(Context context, String sourceMsg){

		Pattern inpPatt = null;
		String inpStr = null;

		try {

			// Tokens look like /faceNN/ with a lazy middle, so '/face1/face2/' matches '/face1/'
			// first rather than the whole span.
			inpPatt = Pattern.compile("\\/" + "face" + "(.*?)" + "\\/");
			inpStr = sourceMsg;

			Matcher inpMatch = inpPatt.matcher(inpStr);
			String regex = "";
			// The matcher is rebuilt on the updated string after each step, and startIdx moves to
			// one before the end of the kept text. After a replacement that index is the closing
			// ')' of the label, so scanning resumes past it. After a miss, the stripped slashes
			// and the -1 pull it back inside the token, so its closing slash can open the next
			// one: '/face12/face3/' with face12 unknown gives startIdx 5, and the next find
			// reaches '/face3/' at index 7.
			for (int startIdx = 0; inpMatch.find(startIdx); inpMatch = inpPatt.matcher(inpStr)) {
				regex = inpMatch.group(0);
				int start = inpMatch.start(0);
				int end = inpMatch.end(0);
				String t = inpStr.substring(0, start);
				String r = inpStr.substring(end);

				regex = regex.replaceAll("\\/", "");
				if(CmmAndUtil.checkIsEmoticon(context,regex)){
					regex = "(" + context.getString(R.string.emoticon)  + ")";
					inpStr = t + regex + r;
				}
				startIdx = (t + regex).length() - 1;
			}


			// The same scan then runs for /obj.../ tokens on the already rewritten text.
			inpPatt = Pattern.compile("\\/" + "obj" + "(.*?)" + "\\/");
			inpMatch = inpPatt.matcher(inpStr);
			for (int startIdx = 0; inpMatch.find(startIdx); inpMatch = inpPatt.matcher(inpStr)) {
				regex = inpMatch.group(0);
				int start = inpMatch.start(0);
				int end = inpMatch.end(0);
				String t = inpStr.substring(0, start);
				String r = inpStr.substring(end);

				regex = regex.replaceAll("\\/", "");
				if(CmmAndUtil.checkIsEmoticon(context,regex)){
					regex = "(" + context.getString(R.string.emoticon)  + ")";
					inpStr = t + regex + r;
				}
				startIdx = (t + regex).length() - 1;
			}

			// When the rewritten text is empty, the original is returned instead; any exception
			// also returns sourceMsg as given.
			if(!"".equals(CmmStringUtil.nullCheck(inpStr, ""))) {
				return inpStr;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return  sourceMsg;
	}


	/**
	 * Lists the asset folders again on every call and compares each file name minus its extension
	 * with searchWords, returning true at the first exact, case-sensitive match. Only IOException
	 * is caught here, so the substring failure from an asset name without a dot reaches the
	 * caller.
	 */
	public static Boolean checkIsEmoticon(Context context,String searchWords){

		Boolean ret = false;

		AssetManager am = context.getAssets();
		try {
			String[] student = null;

			ArrayList<String> emoticon_idx = getEmoticonFolderName(context,"tab_");

			if(emoticon_idx.size() > 0 && emoticon_idx != null) {
				for (String emoticonIdx : emoticon_idx) {
					String tab = emoticonIdx;

					student = am.list(tab);

					if (student.length > 0) {
						for (String fileName : student) {
							String fileNameOut = fileName.substring(0, fileName.lastIndexOf('.'));
							if (fileNameOut.equals(searchWords)) {
								return true;
							}
						}
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;

	}

	/**
	 * Keeps top-level asset entries whose name contains searchWords anywhere, not only as a
	 * prefix, and that list at least one child; a plain file lists nothing and is skipped. On an
	 * error the entries gathered so far are returned.
	 */
	public static ArrayList<String> getEmoticonFolderName(Context context,String searchWords){

		AssetManager am = context.getAssets();

		ArrayList<String> names = new ArrayList<>();

		try {
			for (String de : am.list("")) {
				if(de.contains(searchWords)) {
					if(am.list(de).length > 0){
						names.add(de);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return names;

	}


	// 문자열이 목록에 포함되는지 확인
	public static Boolean typeCheck(String str, String[] checkStrs){
		// Uses exact, case-sensitive equals. An empty list gives false, and a null str throws as
		// soon as the list has an entry.
		boolean ret = false;
		for(String checkStr : checkStrs){
			if(str.equals(checkStr)){
				ret = true;
				break;
			}
		}
		return ret;
	}

	// ip 주소 format
	public static String ipAddressFormat(int ipAddress){
		// formatIpAddress reads the int lowest byte first, the order WifiInfo.getIpAddress uses,
		// so 0x0100A8C0 becomes 192.168.0.1.
		return Formatter.formatIpAddress(ipAddress);
	}

	/**
	 * Synchronized, so concurrent idMake calls cannot read the same value within one pass. It
	 * cycles through 1000..9999, and 9999 + 1 wraps back to 1000, so this part of the ID is always
	 * four digits.
	 */
	private synchronized static int getCount() {
		iCount++;
		if (iCount >= 10000 || iCount < 1000) {
			iCount = 1000;
		}
		return iCount;
	}

	/**
	 * Delegates with an empty prefix.
	 */
	public static String idMake() {
		return idMake("");
	}

	/**
	 * The ID is kind, then a 17-digit yyyyMMddHHmmssSSS stamp, the 4-digit counter and the
	 * upper-cased UUID with '-' replaced by an empty string (32 hex digits), so its length is
	 * kind.length() + 53. The fixed locale keeps the digits independent of the device language. On
	 * any error only kind is returned.
	 */
	public static String idMake(String kind) {
		try {
			String id = kind + new SimpleDateFormat("yyyyMMddHHmmssSSS", new Locale("de", "DE")).format(new Date()) + getCount() + CmmStringUtil.replaceString(UUID.randomUUID().toString().toUpperCase(),"-","");
			return id;
		}
		catch (Exception e){
			e.printStackTrace();
			return kind;
		}
	}

	//짧은 날짜 형식과 UUID로 아이디 생성
	public static String idMakeWithoutDate(){
		try {

			// A 12-digit yyMMddHHmmss stamp plus the 32-digit UUID gives 44 characters, with no
			// counter or prefix; failure returns an empty string.
			String id = new SimpleDateFormat("yyMMddHHmmss", new Locale("de", "DE")).format(new Date()) + CmmStringUtil.replaceString(UUID.randomUUID().toString().toUpperCase(),"-","");
			return id;
		}
		catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}


	//dp to Pixel
	public static int dipToPixcel(Context context, int dp){
		Resources r = context.getResources();
		// The cast truncates: 3 dp at density 1.5 is 4.5 and becomes 4.
		int px = (int) (dp * r.getDisplayMetrics().density);

		return px;
	}

	//dp to Pixel
	public static int dpToPx(float dp, Resources resources){
		// applyDimension multiplies by the same density and the cast truncates as in dipToPixcel,
		// so both return 4 for 3 dp at 1.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	/* 버전 비교
	 * 버전 1 = 버전 2 이면 return false;
	 * 버전 1 > 버전 2 이면 return false;
	 * 버전 1 < 버전 2 이면 return true;
	 */
	public static boolean versionCompare(String version1, String version2){
		// Both strings are split on dots and compared part by part as integers, so 1.10 is newer
		// than 1.9. Scanning stops at the first part that is not an integer in either string. If
		// all shared parts are equal, version1 is older only when version2 still has a numeric
		// part: 1.2 vs 1.2.1 gives true, while 1.2.1 vs 1.2 and 1.2 vs 1.2 give false.
		Scanner scanner1 = new Scanner(version1);
		Scanner scanner2 = new Scanner(version2);
		scanner1.useDelimiter("\\.");
		scanner2.useDelimiter("\\.");
		while(scanner1.hasNextInt() && scanner2.hasNextInt()){
			int version1Int = scanner1.nextInt();
			int version2Int = scanner2.nextInt();
			if(version1Int < version2Int){
				return true;
			}
			else if(version1Int > version2Int){
				return false;
			}
		}

		if(scanner2.hasNextInt()){
			return true;
		}else{
			return false;
		}
	}

	//에뮬레이터 여부 확인
	public static boolean isAndroidEmulator(){
		// True only for this exact, case-sensitive manufacturer string.
		return Build.MANUFACTURER.equals("Genymotion");
	}

	//foreground 확인
	public static boolean getApplicationForground(Context context, String packageName) {
		boolean ApplicationisForground = false;
		// A process counts only with IMPORTANCE_FOREGROUND and a name equal to packageName. A null
		// process list throws inside the try and yields false.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> forgroundTask = activityManager.getRunningAppProcesses();
		try {
			for (ActivityManager.RunningAppProcessInfo processInfo : forgroundTask) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					if (processInfo.processName.equals(packageName)) {
						ApplicationisForground = true;
					}
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return ApplicationisForground;
	}

	//app 디버깅 확인
	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;

		try {
			// Any signing certificate whose subject equals DEBUG_DN makes the result true; lookup
			// or certificate errors leave it false.
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signatures[] = pi.signatures;

			for (Signature signature : signatures) {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				ByteArrayInputStream stream = new ByteArrayInputStream(signature.toByteArray());
				X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
				debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
				if (debuggable)
					break;
			}
		} catch (PackageManager.NameNotFoundException e) {
			//debuggable variable will remain false
		} catch (CertificateException e) {
			//debuggable variable will remain false
		}
		return debuggable;
	}

	//모든 알림 취소
	public static void cancelAllNotification(Context activity){
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		//android O
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel nc = nm.getNotificationChannel(FCM_NOTIFICATION_CHANNEL_ID);
		}

		// cancelAll removes every notification this app has posted, including the persistent login
		// one.
		nm.cancelAll();
	}

	public static void cancelNotification(Context activity, int notificationId){
		// Negative IDs are ignored; 0 and above are passed to NotificationManager.cancel.
		if(notificationId >= 0) {
			NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

			//android O
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationChannel nc = nm.getNotificationChannel(FCM_NOTIFICATION_CHANNEL_ID);
			}

			nm.cancel(notificationId);
		}
	}

	/**
	 * True while Wi-Fi is connected or connecting; other transports are not checked.
	 */
	public static boolean getWifiIsUseing(Context activity) {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifi.isConnectedOrConnecting()) {
			result = true;
		}

		return result;
	}

	/**
	 * Posts a push notification for key and kind, but only when isForground is true. The steps run
	 * in order: pick the notification ID, wake the screen, resolve sound and text, build the tap
	 * intent, apply do-not-disturb, set up the channel, then build and post, and finally open a
	 * popup for some kinds. Any exception is printed and nothing further happens.
	 */
	public static void showNotification(final Context context, final String title, final String sendName, final String msg, final String key, final String kind,
	final boolean isForground, final boolean sameIdNotiCancel, final Html.ImageGetter imgGetter) {

		String msg2 = "";
		msg2 = "showNotification -> sendName: " + sendName;
		msg2 = "showNotification -> msg: " + msg;
		msg2 = "showNotification -> kind: " + kind;

		if(!isForground){
			return;
		}

		try {
			String payload = key;
			int notificationId = 0;
			boolean isAlarmGroup = false;

			// Alarm grouping applies to kinds "2" and "3" when the first Servers flag is set, or
			// to kind "3" when Config enables it. Grouped alarms share PUSH_ALARM_NOTIFICATION_ID,
			// so each new one replaces the last and shows a running count instead.
			if ((Servers.sharedInstance().isSAMSUNG)&&(kind.equals("3") || kind.equals("2")) || (kind.equals("3") && Config.sharedInstance().enableAlarmNotificationGroup)){
				isAlarmGroup = true;
				notificationId = PUSH_ALARM_NOTIFICATION_ID; //알림 그룹 전용 아이디
			} else {
				//푸시 공통 노티피케이션 아이디 처리
				notificationId = Config.sharedInstance().getChatNotificationId(context, payload);
				if (notificationId == 0) {
					int tmpId = Config.sharedInstance().getIncrementChatLastNotificationId(context);
					Config.sharedInstance().setChatNotificationId(context, payload, tmpId);
					notificationId = tmpId;
				}

				// Chat pushes (kind "1") also touch the per-key count, through the incrementing
				// call only when sameIdNotiCancel is true.
				if (kind.equals("1")) {
					if (sameIdNotiCancel) {
						Config.sharedInstance().getIncrementChatNotificationCount(context, key);
					} else {
						Config.sharedInstance().getChatNotificationCount(context, key);
					}
				}
			}

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// The timed acquire releases itself after 3000 ms; ACQUIRE_CAUSES_WAKEUP turns the
			// screen on as the notification arrives.
			pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "uc:wakelock").acquire(3000);

			Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (Config.sharedInstance().enablePushSoundConfig) {
				int soundId = Config.sharedInstance().getPushSoundResourceId(context);
				notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
			}

			String message = msg;
			// Under this Servers flag the real text is replaced by a fixed string, and that
			// replaced text goes into both the intent extras and the notification body.
			if(Servers.sharedInstance().isKAFNA) {
				message = context.getString(R.string.default_push_chat_content);
			}

			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("action", "fcm");
			intent.putExtra("message", message);
			intent.putExtra("kind", kind);
			intent.putExtra("key", key);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			msg2 = "showNotification -> intent, key -> " + key;

			// Using notificationId as the request code gives each ID its own PendingIntent, so
			// tapping an older notification still delivers its own key and kind.
			PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);	//같은 notificationId의 기존 PendingIntent는 FLAG_UPDATE_CURRENT로 갱신
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			//무방해모드
			boolean disableNotification = false;

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			// Do-not-disturb is considered only under this login rule or Servers flag. With DND
			// on, both stored times must be non-zero; checkNowInTime then decides whether now
			// falls in the quiet window, and otherwise DND is switched off in Config.
			if (LoginUserVO.sharedInstance().isRuleFuncMobile6() || Servers.sharedInstance().isUCWORKSCloud){
				boolean isDoNotDisturb = Config.sharedInstance().getDoNotDisturb(context);
				if (isDoNotDisturb){
					if (Config.sharedInstance().getDoNotDisturbStartTime(context) != 0L && Config.sharedInstance().getDoNotDisturbFinishTime(context) != 0L){
						disableNotification = checkNowInTime(Config.sharedInstance().getDoNotDisturbStartTime(context), Config.sharedInstance().getDoNotDisturbFinishTime(context));
					}
					else{
						//주기가 설정되지 않았다면 다시 False로 변경 해줌
						Config.sharedInstance().setDoNotDisturb(context, false);
					}
				}
			}

			//android O
			if (Build.VERSION.SDK_INT >= 26) {

				// On API 26+ the channel decides importance and sound. createNotificationChannel
				// only updates the name and description of an existing channel, so the sound and
				// importance set here take effect only when the channel is first created.
				String channelName = "";
				NotificationChannel notificationChannel = null;

				channelName = context.getString(com.wang.avi.R.string.app_name);
				String noAlertChannelName = context.getString(R.string.ucapp_name) + "_Silent";

				if (disableNotification) {
					notificationChannel = new NotificationChannel(FCM_NOTIFICATION_CHANNEL_NO_ALERT_ID, noAlertChannelName, NotificationManager.IMPORTANCE_LOW);
					builder.setChannelId(FCM_NOTIFICATION_CHANNEL_NO_ALERT_ID);
				} else {
					notificationChannel = new NotificationChannel(FCM_NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
					notificationChannel.setSound(notificationSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
					builder.setChannelId(FCM_NOTIFICATION_CHANNEL_ID);
				}

				notificationChannel.setShowBadge(true);
				NotificationManager notificationManagerChannel = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManagerChannel.createNotificationChannel(notificationChannel);

				if (disableNotification) {
					notificationChannel.setSound(null, null);
					notificationChannel.setVibrationPattern(new long[]{0});
					notificationChannel.enableVibration(false);
					notificationChannel.enableLights(false);
				}
			}

			// Pre-channel devices use the builder's sound and vibration, skipped during DND;
			// isForground is always true here because of the early return.
			if (!disableNotification && isForground) {
				builder.setSound(notificationSound);
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
			}

			builder.setWhen(System.currentTimeMillis());

			// The title is the app name, then the sender when present, then title: "App Sender
			// Title" or "App Title".
			if (sendName != null) {
				builder.setContentTitle(context.getString(R.string.ucapp_name) + " " + sendName + " " + title);
			} else {
				builder.setContentTitle(context.getString(R.string.ucapp_name) + " " + title);
			}


			// Icon by kind: "1" chat, "2" message unless the first Servers flag is set, and
			// everything else alarm.
			if (kind.equals("1")) {
				builder.setSmallIcon(R.drawable.notibar_chat);
			} 
			else if (kind.equals("2") && !Servers.sharedInstance().isSAMSUNG) {
				builder.setSmallIcon(R.drawable.notibar_message);
			} else {
				builder.setSmallIcon(R.drawable.notibar_alarm);
			}

			builder.setContentText(message);

			builder.setContentIntent(contentIntent);
			builder.setAutoCancel(true);
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(message);
			builder.setStyle(style);

			// For the shared alarm ID, the displayed number is the incremented alarm count from
			// Config.
			if (isAlarmGroup) {
				builder.setNumber(Config.sharedInstance().getIncreamentAlarmCount(context));
			}
			Notification notification = builder.build();

			notificationManager.notify(notificationId, notification);

			//알림창 팝업
			if(((kind.equals("2"))||(kind.equals("3")))&&(Servers.sharedInstance().isSAMSUNG)){
				Intent alertIntent = new Intent(context.getApplicationContext(),AlertPopupActivity.class);  // AlertPopupActivity 띄운다
				alertIntent.putExtra("sendName",sendName); // 보낸 사람 이름 전달
				alertIntent.putExtra("title",context.getString(R.string.lb160)); // 제목 전달
				alertIntent.putExtra("msg",message); // 메시지 전달
				alertIntent.putExtra("action","fcm");
				alertIntent.putExtra("kind",kind);
				alertIntent.putExtra("key",key);
				alertIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(alertIntent);
			}
		}

		catch (Exception e){
			e.printStackTrace();
		}
	}

	// 화면 잠금/켜짐 확인 및 화면 켜기
	public static boolean isScreenLock(Context context) {
		// inKeyguardRestrictedInputMode is true while the lock screen is shown.
		Object systemService = context.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) systemService;
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	public static boolean isScreenOn(Context context) {
		// Reports only whether the screen is on, regardless of the lock screen.
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
	}

	/**
	 * Repeated calls while a lock is held do nothing. The lock has no timeout and stays until
	 * releaseWakeLock; ON_AFTER_RELEASE keeps the screen lit a little longer after that.
	 */
	public static void wakeLock(Context context) {
		if (mWakeLock != null)
			return;

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		mWakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "uc:AlarmWakeLock");
		mWakeLock.acquire();
	}

	/**
	 * Clears the field after releasing, so a later wakeLock can take a fresh lock; with none held
	 * it does nothing.
	 */
	public static void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Variant of showNotification that takes the badge number from number and has no
	 * do-not-disturb handling, popup or silent channel; grouping here depends only on kind "3" and
	 * Config.
	 */
	public static void showNotificationNew(final Context context, final String title, final String sendName, final String msg, final String key, final String kind,
									 final String number, final boolean isForground, final boolean sameIdNotiCancel, final Html.ImageGetter imgGetter) {

		if(!isForground){
			return;
		}

		try {
			String payload = key;
			String message = "";
			int notificationId = 0;
			boolean isAlarmGroup = false;

			if(kind.equals("3") && Config.sharedInstance().enableAlarmNotificationGroup){
				isAlarmGroup = true;
				notificationId = PUSH_ALARM_NOTIFICATION_ID;
			}else{
				//푸시 공통 노티피케이션 아이디 처리
				notificationId = Config.sharedInstance().getChatNotificationId(context, payload);
				if (notificationId == 0) {
					int tmpId = Config.sharedInstance().getIncrementChatLastNotificationId(context);
					Config.sharedInstance().setChatNotificationId(context, payload, tmpId);
					notificationId = tmpId;
				}
			}

			int badgeNumber = 0;

			// number must parse as an int: a null or non-numeric value throws, is caught below,
			// and nothing is posted. Zero or negative leaves the badge at 0.
			if(Integer.parseInt(number) > 0){
				badgeNumber = Integer.parseInt(number);
			}

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "uc:wakelock").acquire(3000);

			Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (Config.sharedInstance().enablePushSoundConfig) {
				int soundId = Config.sharedInstance().getPushSoundResourceId(context);
				notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);

			}

			if(Servers.sharedInstance().isKAFNA) {
				message = context.getString(R.string.default_push_chat_content);
			} else {
				message = msg;
			}

			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("action", "fcm");
			intent.putExtra("message", message);
			intent.putExtra("kind", kind);
			intent.putExtra("key", key);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			String msg2 = "showNotification -> intent, key -> " + key;

			PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);	//같은 notificationId의 기존 PendingIntent는 FLAG_UPDATE_CURRENT로 갱신
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			//android O
			if (Build.VERSION.SDK_INT >= 26) {
				CharSequence name = context.getString(com.wang.avi.R.string.app_name);
				// Always uses the high-importance channel, with no channel sound set.
				NotificationChannel notificationChannel = new NotificationChannel(FCM_NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
				builder.setChannelId(FCM_NOTIFICATION_CHANNEL_ID);
				notificationChannel.setShowBadge(true);
				NotificationManager notificationManagerChannel = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManagerChannel.createNotificationChannel(notificationChannel);
			}

			builder.setWhen(System.currentTimeMillis());

			if (sendName != null) {
				builder.setContentTitle(context.getString(R.string.ucapp_name) + " " + sendName + " " + title);
			} else {
				builder.setContentTitle(context.getString(R.string.ucapp_name) + " " + title);
			}


			// Each kind branch sets the same sound; they differ only in icon.
			if (kind.equals("1")) {
				builder.setSmallIcon(R.drawable.notibar_chat);
				if(isForground){
					builder.setSound(notificationSound);
				}
			} else if (kind.equals("2")) {
				builder.setSmallIcon(R.drawable.notibar_message);
				if(isForground){
					builder.setSound(notificationSound);
				}
			} else {
				builder.setSmallIcon(R.drawable.notibar_alarm);
				if(isForground){
					builder.setSound(notificationSound);
				}
			}

			builder.setDefaults(Notification.DEFAULT_VIBRATE);
			builder.setContentText(message);
			builder.setContentIntent(contentIntent);
			builder.setAutoCancel(true);
			// The parsed badge is set first and then overwritten by the alarm count for the shared
			// alarm ID.
			builder.setNumber(badgeNumber);
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(message);
			builder.setStyle(style);

			if (isAlarmGroup) {
				builder.setNumber(Config.sharedInstance().getIncreamentAlarmCount(context));
			}

			notificationManager.notify(notificationId, builder.build());
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Posts an icon-only notification carrying count as its number. A null, empty or negative
	 * count posts nothing; a non-numeric one throws NumberFormatException to the caller, since
	 * nothing here catches it.
	 */
	public static void silentNotification(final Context context,String count){

		if(CmmStringUtil.nullCheck(count,"").isEmpty()){return;}
		if(Integer.parseInt(count) < 0 ){return;}

		String packageName = context.getPackageName();

		Notification.Builder builder = new Notification.Builder(context);

		builder.setSmallIcon(R.drawable.notibar_alarm);
		builder.setNumber(Integer.parseInt(count));

		Intent broadcastIntent = new Intent();
		// Dismissing it broadcasts only to this package, with this action, k1 = "5" and command
		// "alwaysDisplay"; FLAG_ONE_SHOT lets that PendingIntent fire once.
		broadcastIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
		broadcastIntent.setPackage(packageName);
		broadcastIntent.putExtra("k1", "5");
		broadcastIntent.putExtra("command", "alwaysDisplay");

		PendingIntent broadcastDummyIntent = PendingIntent.getBroadcast(context, 1, broadcastIntent, PendingIntent.FLAG_ONE_SHOT);

		builder.setDeleteIntent(broadcastDummyIntent);

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = builder.build();
		notificationManager.notify(PUSH_SILENT_NOTIFICATION_ID, notification);
	}

	// 로그인 상태 상시 알림
	public static void displayLoginNotification(Context context){
		// The content text is the stored login user name followed by a localized suffix.
		String contentText = Config.sharedInstance().getLoginUserName(context) + " " + context.getString(R.string.sen049);

		Notification.Builder builder = new Notification.Builder(context);

		builder.setSmallIcon(R.mipmap.notiicon);
		builder.setContentTitle(context.getString(R.string.ucapp_name));
		builder.setContentText(contentText);
		builder.setWhen(System.currentTimeMillis());
		// Auto-cancel off and maximum priority keep it from disappearing on tap; posting again
		// under ALWAYS_DISPLAY_NOTIFICATION_ID replaces it rather than duplicating it.
		builder.setAutoCancel(false);
		builder.setPriority(Notification.PRIORITY_MAX);

		// 알림이 지워지면 alwaysDisplay 명령을 브로드캐스트한다
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
		broadcastIntent.setPackage(context.getPackageName());
		broadcastIntent.putExtra("k1", "5");
		broadcastIntent.putExtra("command", "alwaysDisplay");

		builder.setDeleteIntent(PendingIntent.getBroadcast(context, 1, broadcastIntent, PendingIntent.FLAG_ONE_SHOT));

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(ALWAYS_DISPLAY_NOTIFICATION_ID, builder.build());
	}

	// 화상회의 URL 생성
	public static String convertVideoMeetingURL(String conferenceKey, String conferenceTitle){

		// An empty string is returned when the video-meeting rule is off or the title is empty.
		// Otherwise both placeholder tokens in the configured template are replaced literally,
		// e.g. key=(%CONFERENCE_KEY%) with key abc becomes key=abc.
		String url = "";

		// 매개변수 체크
		if(!LoginUserVO.sharedInstance().isRuleURL41VideoMeeting() || CmmStringUtil.nullCheck(conferenceTitle,"").isEmpty()){return url;}

		// url 생성
		url = LoginUserVO.sharedInstance().getRuleURL41VideoMeetingURL().replace("(%CONFERENCE_KEY%)",conferenceKey).replace("(%CONFERENCE_TITLE%)",conferenceTitle);

		return url;
	}


	/**
	 * Runs only when both viewer rules are on, and does nothing otherwise. Missing rule values
	 * show one dialog, an unlisted extension shows another, and a listed one queues a transfer
	 * request.
	 */
	public static void showDocumentViewer(Context context, String chatroomKey, FileVO fileVo){
		if(LoginUserVO.sharedInstance().getRuleFuncViewer1() && LoginUserVO.sharedInstance().getRuleFuncViewer2()){
			if(!CmmStringUtil.nullCheck(LoginUserVO.sharedInstance().getRuleFuncViewer1Value1(),"").equals("") && !CmmStringUtil.nullCheck(LoginUserVO.sharedInstance().getRuleFuncViewer2Value1(),"").equals("") ){
				String viewerExtStr = LoginUserVO.sharedInstance().getRuleFuncViewer2Value1(); // 확장자 문자열

				// Entries are split on commas and compared exactly: with "pdf,docx", Report.PDF
				// (lower-cased to pdf) matches, but an entry " docx" with a leading space would
				// not match docx.
				String[] viewerExtList = viewerExtStr.split(","); // 확장자 문자열 구분자

				String fileExt = FileUtil.getExtension(fileVo.getFileName()).toLowerCase(); // 확인하고자 하는 문자열의 확장자

				boolean fileExtTypeCheck = typeCheck(fileExt,viewerExtList); // 타입 확인

				if(fileExtTypeCheck) {
					FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(8);
					request.chatType = chatroomKey;
					request.file = fileVo;

					// When enqueueRequest returns false, a short toast is shown instead.
					if (!FileTransferTask.getInstance().enqueueRequest(request)) {
						Toast.makeText(context, context.getString(R.string.sen086), Toast.LENGTH_SHORT).show();
					}
				}
				else{
					RoundDialog.showDialog(context,null, context.getString(R.string.unsupported_extension), null, null, null,0, true);
				}
			}
			else{
				RoundDialog.showDialog(context,null, context.getString(R.string.sen303), null, null, null,0, true);
			}
		}
	}

	// 메시지 수신 화면여부 체크
	public static boolean checkActivityPaused(Activity activity){
		// Defaults to paused. Only a MainApplication whose inForeground flag is true counts as
		// active, and any exception keeps true.
		boolean isPaused = true;

		try {
			isPaused = !(activity.getApplication() instanceof MainApplication) || !((MainApplication) activity.getApplication()).inForeground.get();
			String strLog = "xx -> checkActivityPaused : " + isPaused;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return isPaused;
	}

	// 서비스에서 실행중인 상태를 체크하기 위함
	public static boolean checkActivityPaused(Service service){
		// Same rule as the Activity overload, reached through the service's application.
		boolean isPaused = true;

		try {
			if (service.getApplication() instanceof MainApplication) {
				isPaused = !(((MainApplication) service.getApplication()).inForeground.get());
				String strLog = "checkActivityPaused : " + isPaused;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}

		String msg2 = "checkActivityPaused -> result -> " + isPaused;
		return isPaused;
	}

	// 로그인 사용자 정보가 없으면 빈 Fragment로 교체
	public static void checkRestartFirstFragment(FragmentActivity activity){
		// When no login user is loaded, the container is emptied with a blank Fragment. commit can
		// throw IllegalStateException once the activity's state is saved, and the catch absorbs
		// that.
		try {
			if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragLayout, new Fragment());
				transaction.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same check as checkRestartFirstFragment, also on the fragLayout container.
	 */
	public static void checkRestartFirstFragmentChat(FragmentActivity activity){
		try {
			if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragLayout, new Fragment());
				transaction.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same check, applied to the right menu container.
	 */
	public static void checkRestartRightMenuFragmentChat(FragmentActivity activity){
		try {
			if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.rightMenuLayout, new Fragment());
				transaction.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same check, applied to the second layout container.
	 */
	public static void checkRestartSecondFragment(FragmentActivity activity){
		try {
			if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
				FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.secondLayout, new Fragment());
				transaction.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// DIAL/ tel:번호 	전화 액션 호출
	public static void doActionCallByTelNo(Context context, CharSequence telNo){

		try {
			Intent intent;
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed; a missing dialer app is caught.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNo));
			context.startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// VIEW/ url 	url 액션 호출
	public static void doActionUrl(Context context, String url){
		// No catch here: if no app handles the URL, ActivityNotFoundException reaches the caller.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// fileVo 정보를 기반으로 파일열기 시도
	public static void doFileOpen(Context context, FileVO fileVo){

		// An existing file is opened through FileUtil's intent and the method returns; a missing
		// file shows sen140 and returns too. Only a thrown exception, such as no app for the file
		// type, falls through to the sen088 toast.
		try {

			File file = new File(fileVo.getFilePath());

			if(file.exists()) {

				FileUtil fu = new FileUtil();
				context.startActivity(fu.getFileIntent(context, fileVo));
			}
			else{
				Toast.makeText(context, R.string.sen140, Toast.LENGTH_SHORT).show();
			}
			return;

		}catch (ActivityNotFoundException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

		Toast.makeText(context, R.string.sen088,Toast.LENGTH_SHORT).show();
	}

	// VIEW/ 문서 뷰어 URL로 파일 열기
	public static void doFileOpenCheungshim(Context context, FileVO fileVo, String userId) throws UnsupportedEncodingException {

		// The viewer receives a server-side path built from a fixed directory and the stored
		// server file name.
		String remotePath = "D:\\APPSERVER\\Server\\File\\" + fileVo.getFileNameServer();
		String extension = FileUtil.getExtension(fileVo.getFileName());

		// Open-XML extensions are mapped case-insensitively to their older forms, so a.XLSX sends
		// EXT=.xls; other extensions pass through unchanged.
		if (extension.equalsIgnoreCase("pptx")) {
			extension = "ppt";
		} else if (extension.equalsIgnoreCase("xlsx")) {
			extension = "xls";
		}

		StringBuffer sb = new StringBuffer("http://docviewer.example:18081/ctrl/view.asp?filepath=");
		// The path and server file name are URL-encoded as UTF-8; userId is appended as given.
		sb.append(URLEncoder.encode(remotePath,"utf-8")).append("&acType=M&EXT=.").append(extension).append("&loginId=")
				.append(userId).append("&filename=").append(URLEncoder.encode(fileVo.getFileNameServer(),"utf-8"));

		String url = sb.toString();

		Intent urlIntent = new Intent(Intent.ACTION_VIEW);
		urlIntent.setData(Uri.parse(url));
		context.startActivity(urlIntent);

	}

	// VIEW/ file docViewer 파일 호출
	public static void doFileOpenHanWhaParm(Context context, FileVO fileVo, String userId) throws UnsupportedEncodingException {
		// Builds the viewer URL from the Servers public address field, port 5080 and the
		// UTF-8-encoded original file name, then opens it with whatever app handles ACTION_VIEW.
		StringBuffer sb ;
		sb = new StringBuffer("http:");
		sb.append(Servers.sharedInstance().dsPubIp)
				.append(":5080/DocViewer/docViewer.jsp?file_name=")
				.append(URLEncoder.encode(fileVo.getFileName(),"utf-8"));

		String url = sb.toString();

		Intent urlIntent = new Intent(Intent.ACTION_VIEW);
		urlIntent.setData(Uri.parse(url));
		context.startActivity(urlIntent);
	}

	// SENDTO/ mailto: 	메일 액션 호출
	public static void doActionSendMail(Context context, CharSequence mailTo){
		// As in doActionUrl, a missing mail app throws to the caller.
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+mailTo)));
	}

	// SENDTO/ smsto:전화번호 	문자 액션 호출
	public static void doActionSendSMS(Context context, CharSequence mailTo){
		try{
			// mailTo is placed after smsto:, so the SMS app opens addressed to it; failures are
			// only printed.
			final Uri uri = Uri.parse("smsto:" + mailTo);
			context.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void doActionAddContact(final Context context, String phoneNumber) {
		try {
			// Opens the contact editor with only the phone field pre-filled; saving is left to the
			// user.
			final Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			final Bundle bundle = new Bundle();
			bundle.putString(ContactsContract.Intents.Insert.PHONE, phoneNumber);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown only when isForground is true. display is split on '|': "A|B|100" gives first name A,
	 * last name B and number 100, and missing fields stay empty. A null display is caught, and the
	 * title then falls back to the app name.
	 */
	public static void showVoiceChatNotification(final Context context, final String sendId, final String display, final String msg, final boolean isForground) {

		if(!isForground){
			return;
		}

		String fName="";
		String lName="";
		String sNum="";

		try {
			String[] displays = display.split("[|]");
			if(displays != null){
				if(displays.length > 0){
					fName = displays[0];
				}
				if(displays.length > 1){
					lName = displays[1];
				}
				if(displays.length > 2){
					sNum = displays[2];
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}

		try {
			// Each call takes a new ID from the voice chat counter, so these notifications stack
			// rather than replace one another.
			int notificationId = (int) (Config.sharedInstance().getIncrementVoiceChatLastNotificationId(context));
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if(isForground){
				pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "uc:wakelock").acquire(3000);
			}

			Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("action", "voicechat");
			intent.putExtra("sendId", sendId);
			intent.putExtra("display", display);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);	//같은 notificationId의 기존 PendingIntent는 FLAG_UPDATE_CURRENT로 갱신
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			builder.setWhen(System.currentTimeMillis());

			if(display != null){
				builder.setContentTitle(context.getString(R.string.ucapp_name) + " " + fName + " " + lName);
			}else{
				builder.setContentTitle(context.getString(R.string.ucapp_name));
			}

			builder.setSmallIcon(R.drawable.notibar_alarm);
			if(isForground){
				builder.setSound(notificationSound);
			}
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
			builder.setContentText(msg);
			builder.setContentIntent(contentIntent);
			builder.setAutoCancel(true);

			String strLog = "###notificationId : " + notificationId;

			notificationManager.notify(notificationId, builder.build());
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Vibrator.vibrate requires the VIBRATE permission.
	 */
	public static void doVibrator(Context context){
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(500);  //0.5초간 진동
	}

	// HMAC SHA-256 결과를 Base64로 인코딩
	public static String encodeHmacBase64(String authKey, String convertKey) {

		// convertKey is the HMAC key and authKey the message, both turned into bytes in the
		// platform default charset. The 32-byte SHA-256 MAC encodes to 44 Base64 characters ending
		// in one '='. Any failure returns null.
		String result = null;
		String algorithm = "HmacSHA256";

		try {
			Mac sha256_HMAC = Mac.getInstance(algorithm);

			SecretKeySpec secret_key = new SecretKeySpec(convertKey.getBytes(), algorithm);
			sha256_HMAC.init(secret_key);

			result = new String(Base64.encodeBase64(sha256_HMAC.doFinal(authKey.getBytes())));

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error");
		}

		return result;
	}

	// 겹치지 않는 View 아이디 생성
	public static int generateViewId(){
		// The compare-and-set loop stays thread-safe without locks: it retries if another thread
		// advanced the counter in between, and returns the value it claimed. When current is
		// 16777215, the stored value goes back to 1 while 16777215 itself is returned.
		int current;
		int next;
		do {
			current = sNextGeneratedId.get();
			next = current + 1;
			// 0x00FFFFFF를 넘으면 1부터 다시 시작
			if (next > 16777215) {
				next = 1;
			}
		} while (!sNextGeneratedId.compareAndSet(current, next));
		return current;
	}

	//Pixel을 dp로 변환
	public static int pixelTodp(float px, Context context){

		// Multiplies px by the display density and rounds: 10 px at density 2.0 gives 20.
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		float dp = px * metrics.density;
		return Math.round(dp);
	}

	/**
	 * Values are raw pixels. Views whose layout params carry no margins are left untouched;
	 * requestLayout makes the change take effect.
	 */
	public static void setMargins(View view, int left, int top, int right, int bottom){
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			params.setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	public static Bitmap createBitmapSafe(String path){
		Bitmap bitmap = null;

		try {
			// Above API 21 the file is decoded at full size. On older versions it is decoded at
			// full size, then at half size if that throws, including OutOfMemoryError.
			if (Build.VERSION.SDK_INT > 21) {
				bitmap = BitmapFactory.decodeFile(path);
			} else {
				// On API 21 and below, including 21 itself because of the > test, a bounds-only
				// pass runs first; it returns null and only fills options, so the full decode
				// overwrites its result.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(path, options);

				try {
					bitmap = BitmapFactory.decodeFile(path);
				}
				catch (Exception | OutOfMemoryError e) {
					e.printStackTrace();
					// 실패하면 절반 크기로 다시 읽는다
					BitmapFactory.Options options1 = new BitmapFactory.Options();
					options1.inSampleSize = 2;
					bitmap = BitmapFactory.decodeFile(path, options1);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Null when the file cannot be decoded.
		return bitmap;
	}

	/**
	 * Decodes the file behind imageUri.getPath(), retrying at half size if the full decode throws
	 * an Exception, then reads its EXIF orientation. Only 90 and 270 degrees are corrected,
	 * through rotate, which also rewrites the file; other orientations, including 180, are
	 * returned as decoded.
	 */
	public static Bitmap rotateCameraPicture(Uri imageUri){
		Bitmap bm;

		try {
			bm = BitmapFactory.decodeFile(imageUri.getPath());
		}
		catch (Exception e) {
			try {
				e.printStackTrace();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				bm = BitmapFactory.decodeFile(imageUri.getPath(), options);
			}
			catch (Exception e2) {
				e2.printStackTrace();
				bm = null;
			}
		}

		try {
			int orientation = new ExifInterface(imageUri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			Matrix matrix = new Matrix();
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					bm = rotate(imageUri, bm, 90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					bm = rotate(imageUri, bm, 270);
					break;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}

		return bm;
	}

	public static Bitmap rotate(Uri imageUri, Bitmap bitmap, int angle){

		// Angle 0 or a null bitmap returns the input and leaves the file alone.
		if ((angle == 0) || (bitmap == null)){
			return bitmap;
		}

		Bitmap bm = null;
		Matrix matrix = new Matrix();
		// Rotates around the centre, and createBitmap sizes the result to the rotated bounds, so a
		// 400x300 image at 90 degrees becomes 300x400.
		matrix.setRotate(angle, ((float) bitmap.getWidth()) / 2, ((float) bitmap.getHeight()) / 2);
		try{
			bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap may return the same object, so the original is recycled only when a new
			// bitmap was made; the caller's input bitmap is unusable after that.
			if (bitmap != bm) {
				bitmap.recycle();
				bitmap = bm;
			}

			// The rotated bitmap overwrites the source file as JPEG at quality 100, so later reads
			// see the corrected image.
			FileOutputStream out = new FileOutputStream(imageUri.getPath());//저장 경로
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 포맷을 jpeg로
			out.close();
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap rotateDownloadImage(Uri imageUri) {
		//큰 이미지는 축소해서 읽는다
		final int maxSize= 2400;
		int outHeight = 0;
		int outWidth = 0;
		int inSampleSize = 1;
		int ratio = 0;

		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// The bounds-only pass returns null and fills only outWidth and outHeight.
			bitmap = BitmapFactory.decodeFile(imageUri.getPath(), options);
			outHeight = options.outHeight;
			outWidth = options.outWidth;

			try {
				BitmapFactory.Options options1 = new BitmapFactory.Options();

				// Each side above 2400 multiplies inSampleSize by its ratio plus one: 5000x3000
				// gives 3 for the width and then 3 x 2 = 6. BitmapFactory rounds the sample size
				// down to a power of two, so the file decodes at 1/4, 1250x750. A side of exactly
				// 2400 is not reduced.
				if(outWidth > maxSize){
					ratio = outWidth / maxSize;
					if(ratio > 0) inSampleSize = inSampleSize * (ratio + 1);
				}
				if(outHeight > maxSize){
					ratio = outHeight / maxSize;
					if(ratio > 0) inSampleSize = inSampleSize * (ratio + 1);
				}

				options1.inSampleSize = inSampleSize;
				bitmap = BitmapFactory.decodeFile(imageUri.getPath(),options1);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CmmAndUtil.rotateBitmap(imageUri.getPath(), bitmap);
	}

	/**
	 * Reads the EXIF orientation from path. For 90 or 270 degrees it returns a rotated copy and
	 * recycles the input; for any other orientation the input comes back unchanged. If reading
	 * EXIF or rotating throws, null is returned even when bitmap was valid.
	 */
	public static Bitmap rotateBitmap(String path, Bitmap bitmap){
		Bitmap bitmap2 = null;

		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			Matrix matrix = new Matrix();

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90);
					bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270);
					bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					break;
				default:
					return bitmap;
			}
			bitmap.recycle();
		}
		catch (Exception e){
			e.printStackTrace();
		}

		return bitmap2;
	}

	/**
	 * Shows a file picker rooted at /sdcard with the listener attached, and returns the open
	 * dialog so the caller can dismiss it later.
	 */
	public static FilePickerDialog startFileChooser(Activity context, DialogSelectionListener selectionListener){

		DialogProperties properties = new DialogProperties();
		properties.selection_mode = 1;
		properties.selection_type = 0;
		properties.root = new File("/sdcard");
		properties.error_dir = new File("/sdcard");
		properties.extensions = null;

		FilePickerDialog dialog = new FilePickerDialog(context,properties);
		dialog.setTitle("Select a File");
		dialog.setDialogSelectionListener(selectionListener);
		dialog.show();

		return dialog;
	}

	/**
	 * When camera permission is denied, the three permissions are requested with resultCode as the
	 * request code and nothing is launched, so the caller must call again after the grant.
	 * Otherwise the target is <current millis>.jpg in the download folder.
	 */
	public static void startCameraPhoto(final Activity context, int resultCode)
	{
		if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
		{
			ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, resultCode);
		}
		else
		{
			String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
			File file = new File(getDefaultDownDir(), filename);

			// Only the File object exists at this point, so an unmounted card shows a toast before
			// anything is written or launched.
			if(!isSDCardMount())
			{
				Toast.makeText(context, R.string.sen065, Toast.LENGTH_SHORT).show();

				return;
			}

			Intent intent;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				captureFileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			else
			{
				captureFileUri = Uri.fromFile(file);
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			}

			// captureFileUri keeps the target so it is still known when the result returns; each
			// launch overwrites it, so only the latest capture is remembered.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri);

			context.startActivityForResult(intent, resultCode);
		}
	}

	/**
	 * Same flow as startCameraPhoto, but records video to <current millis>.mp4.
	 */
	public static void startCameraVideo(final Activity context, int resultCode)
	{
		if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
		{
			ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, resultCode);
		}
		else
		{
			String filename = String.valueOf(System.currentTimeMillis()) + ".mp4";
			File file = new File(getDefaultDownDir(), filename);

			if(!isSDCardMount())
			{
				Toast.makeText(context, R.string.sen065, Toast.LENGTH_SHORT).show();

				return;
			}

			Intent intent;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				captureFileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
				intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			else
			{
				captureFileUri = Uri.fromFile(file);
				intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			}

			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri);

			context.startActivityForResult(intent, resultCode);
		}
	}


	/**
	 * A multi-select gallery capped at 9 photos and limited to the listed image types; the pick
	 * comes back under resultCode.
	 */
	public static void startPhotoGallery(Activity context, int resultCode)
	{
		GalleryConfig config = new GalleryConfig.Build()
				.limitPickPhoto(9)
				.singlePhoto(false)
				.hintOfPick(context.getString(R.string.sen305))
				.filterMimeTypes(new String[]{"jpg", "jpeg", "png", "tiff", "bmp"})
				.build();
		GalleryActivity.openActivity(context, resultCode, config);
	}


	/**
	 * Uses the system picker for one video from external storage.
	 */
	public static void startMovieGallery(Activity context, int resultCode)
	{
		context.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), resultCode);
	}


	// 배경화면 변경용 갤러리 설정 => 싱글 모드
	public static void startBackgroundPhotoGallery(Activity context, int resultCode)
	{
		// Single-photo variant for choosing one background image.
		GalleryConfig config = new GalleryConfig.Build()
				.singlePhoto(true)
				.hintOfPick(context.getString(R.string.sen305))
				.filterMimeTypes(new String[]{"jpg", "jpeg", "png", "tiff", "bmp"})
				.build();
		GalleryActivity.openActivity(context, resultCode, config);
	}


	//알람페이지 시간여부 체크
	public static Boolean checkNowInTime(long startTime, long endTime){

		// Formatting now as HH:mm and parsing it back turns the clock time into millis on the
		// epoch date in the default time zone, so startTime and endTime must be on that same
		// scale. Gaps are whole minutes, truncated toward zero.
		boolean isNowInTime = false;
		long currentTime = System.currentTimeMillis();
		Date currentDate = new Date(currentTime);

		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String getTime = formatter.format(currentDate);

		try {
			currentDate = formatter.parse(getTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long nowTime = currentDate.getTime();

		// start > end means the window crosses midnight. For 22:00 to 06:00, 23:00 matches because
		// it is after the start, 05:00 matches because both gaps are negative, and 12:00 fails
		// because it is before the start but after the end.
		if(startTime > endTime){
			long startGap = (nowTime - startTime) / 60000;
			long endGap = (nowTime - endTime) / 60000;
			if(nowTime >= startTime){
				if(startGap >= 0 && endGap >= 0){
					isNowInTime = true;
				}
			}else {
				if(startGap <= 0 && endGap <= 0){
					isNowInTime = true;
				}
			}
		}else{
			// A same-day window, inclusive at both ends to the minute: 09:00 to 18:00 matches
			// 12:00 and 18:00 but not 18:01.
			long startGap = (nowTime - startTime) / 60000;
			long endGap = (nowTime - endTime) / 60000;
			if(startGap >= 0 && endGap <= 0){
				isNowInTime = true;
			}
		}

		return isNowInTime;
	}

	// 파일 보관 기간이 지났는지 확인
	public static boolean checkIsFileExpired(Date fileDate){
		// A saveFileDay of 0 disables expiry. Days passed are whole days, truncated: with 30 days
		// allowed, a file 30.9 days old counts as 30 and is kept, while one 31 days old expires.
		int saveFileDay = Servers.sharedInstance().saveFileDay;

		if (saveFileDay != 0) {
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			Calendar fileCalendar = Calendar.getInstance();
			fileCalendar.setTime(fileDate);

			long passedDays = (now.getTimeInMillis() - fileCalendar.getTimeInMillis()) / 1000L / 86400L;
			if (saveFileDay < passedDays) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Makes a blocking HTTP request on the calling thread, so it must not run on the main thread,
	 * where Android throws NetworkOnMainThreadException. Returns null on connection errors or when
	 * the marker is not found.
	 */
	public static String getMarketVersion() {
		String marketVersion = null;
		String pageLines = "";

		try {
			HttpURLConnection conn = (HttpURLConnection)(new URL("https://play.google.com/store/apps/details?id="+ Config.sharedInstance().packageName)).openConnection();
			if (conn == null)
				return null;

			conn.setConnectTimeout(5000);
			conn.setUseCaches(false);
			conn.setDoOutput(true);

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;

				while((line = br.readLine()) != null) {
					pageLines += line;
				}

				br.close();
			}

			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// The version is the text after the marker up to the next '<', trimmed, and looked for
		// only within the following 100 characters.
		String loc = "softwareVersion\">";
		int locIdx = pageLines.indexOf(loc);

		if (locIdx != -1) {
			String versionPart = pageLines.substring(locIdx + loc.length(), locIdx + loc.length() + 100);
			marketVersion = versionPart.substring(0, versionPart.indexOf("<")).trim();
		}

		return marketVersion;
	}

	public static void updateIconBadgeCount(Context context, int newCount){
		String msg2 = "";
		// applyCount returns false on launchers it cannot drive, and nothing else happens in that
		// case.
		if (ShortcutBadger.applyCount(context, newCount)) {
			msg2 = "updateIconBadgeCount applied context count = " + newCount;
		}
	}

	/**
	 * Same as the Context overload; an Activity argument resolves to this one.
	 */
	public static void updateIconBadgeCount(Activity activity, int newCount) {
		String msg2 = "";
		if (ShortcutBadger.applyCount(activity, newCount)) {
			msg2 = "updateIconBadgeCount applied \nactivity = " + activity.getLocalClassName() + "\ncount = " + newCount;
		}
	}


	/**
	 * When Config enables voice chat for all, every buddy qualifies, even a null one. Otherwise a
	 * buddy with no connection types, or with user state 0 or 9, is rejected, and one whose types
	 * include a value from 4 to 7 is accepted: ["1","5"] gives true. A non-numeric type throws and
	 * is caught, so ["x","5"] gives false, as does a null buddy.
	 */
	public static boolean checkMobileLoginUser(BuddyVO buddyVo) {
		boolean ret = false;

		try {

			if (Config.sharedInstance().enableVoiceChatAll) {
				ret = true;
				return ret;
			}

			ArrayList<String> connStateArr = buddyVo.getConnectionTypeList();
			if (connStateArr == null || connStateArr.size() == 0) return ret;
			if (buddyVo.getUserState() == 0 || buddyVo.getUserState() == 9) return ret;
			for (String connState: connStateArr) {
				int connStateInt = Integer.parseInt(connState);
				if (connStateInt >= 4 && connStateInt <= 7) {
					ret = true;
					break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

}
