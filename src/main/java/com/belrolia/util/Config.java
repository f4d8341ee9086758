/*
 * Keeps the app's runtime settings in one shared Config object and saves user choices in the
 * private SharedPreferences file named UCA under short option keys. initialize reads the bundled
 * uca.properties asset, seeds preferences on first launch, reloads server and proxy settings
 * whenever the installed version changes, fills the public feature-flag fields that other classes
 * read directly, and sets company flags on the Servers singleton. Most getter and setter pairs
 * open the same preferences file on each call, so they work before initialize has run; the band
 * token and band URL methods instead use the handle initialize stores. Device helpers gather IP,
 * MAC, device ID and connectivity data into public fields.
 */
package com.belrolia.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.belrolia.activity.MainActivity;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fields are plain public mutable state with no locking; only a few accessors are synchronized,
 * and those lock this single shared instance.
 */
public class Config {

    private final static String TAG = "Config";
	/**
	 * Created eagerly when the class loads, so every caller of sharedInstance reads and writes the
	 * same fields.
	 */
	private static final Config config = new Config();
	
	/**
	 * Set to true only by checkIpAddress, when Wi-Fi is connected or connecting; no method here
	 * sets it back to false.
	 */
	public boolean useWifi;
	/**
	 * Filled by checkIpAddress with the access point BSSID, or by wifiIpAddress with the wlan0
	 * hardware address; empty until one of them runs.
	 */
	public String macAdress = "";
	/**
	 * Text address from checkIpAddress or wifiIpAddress; wifiIpAddress can leave it null when
	 * neither an IPv4 address nor a non-loopback IPv6 address is found.
	 */
	public String ipAdress = "";
	/**
	 * Set by getDeviceId: the secure ANDROID_ID setting on API 29 and above, the telephony device
	 * ID below that.
	 */
	public String imei = "";
    public String deviceModel = "";
    /**
     * Line-1 phone number from getDeviceId, or empty when the telephony service reports none.
     */
    public String userTelmobileR = "";
	/**
	 * Read from ds.url in uca.properties when the app version changes, otherwise from preference
	 * OPT120; setProductByServerInfo matches host patterns against it.
	 */
	public String serverUrl;
	/**
	 * Paired with serverUrl: ds.port on a version change, otherwise preference OPT130.
	 */
	public String serverPort;
	/**
	 * From gcm.projectid in uca.properties, empty when that key is absent.
	 */
	public String gcmProjectId;
	/**
	 * Tab identifiers split on commas from the tap property.
	 */
	public String topMenuList[];
	/**
	 * Comma-separated entries split from string.upgradeList; a missing key is treated as an empty
	 * list string.
	 */
	public String upgradeList[];
    /**
     * From the startTap property, empty when absent.
     */
    public String startTap;
    public String deviceToken;
    public String copyRight;
    /**
     * From string.replaceServerInfo, empty when absent.
     */
    public String replaceServerInfo;
    /**
     * From string.upgradeUrl, empty when absent.
     */
    public String upgradeUrl;
    /**
     * From string.storeUrl, with a fixed default URL when the key is missing.
     */
    public String storeUrl;
    /**
     * Installed versionName taken from PackageManager during initialize.
     */
    public String versionName;

    public String supportEmail1;
    public String supportEmail2;
    public String supportPhone1;
    public String supportPhone2;

    //
    public float chatFontSize;
    
    // proxy.. 
    public String proxyUse;
    public String proxyKind;
    public String proxyUrl;
    public String proxyPort;
    public String proxyID;
    public String proxyPassword;
    
    // deviceID
    public String deviceId = "";
    public String uuid = "";
    public String portSipLicenseKey;
    /**
     * Filled from string.sipPassword only while no SIP password is stored under OPT1812.
     */
    public String portSipPassword;
	public boolean deviceIdError  = false;

    // 
    public int expandBuddyOption;
	/**
	 * Comma list persisted under OPT330; buddyViewOption is split from it.
	 */
	public String buddyViewOptionString;
	/**
	 * Falls back to the three entries 0, 1 and 2 when the stored string is empty;
	 * setBuddyViewOption and setBuddyViewOptionWithoutTitle replace it directly.
	 */
	public String buddyViewOption[];
	public boolean expandMyOrgSection;
	public boolean enablePincode;

	//
	public String[] csDomain;
	/**
	 * Entries split from uca.CSDomainList, or null when that key is missing or empty.
	 */
	public String[] csDomainCode;
	
	public boolean loginBefore;

	// common config
	public boolean socketNoProxy;
	/**
	 * Restored from OPT220 on later launches; on the first launch taken from uca.saveId.
	 */
	public boolean saveID;
	/**
	 * Restored from OPT223 on later launches; on the first launch true only if autoLogin is Y.
	 */
	public boolean autoLogin;
	public boolean duplicateLogin;
	public boolean upgradeLogin;
	
	/**
	 * Each flag from here through enableFCM is set only by initialize and is true only when its
	 * uca.properties key holds exactly Y; before initialize runs, or with a missing key or any
	 * other text, it is false. Some keys differ from the field names, such as disable.gcmPush for
	 * disableFcmPush and enable.alarmGroup for enableAlertGroup.
	 */
	public boolean playstoreUse;
	public boolean linuxServer;
	public boolean useCSDomain;
	public boolean disableNetwork;
	public boolean disableSplash;
	public boolean disableBuddyViewTitle;
	public boolean disableOrgList;
	public boolean disableInterphoneButton;
    public boolean disableAlarmList;
    public boolean disableBuddyList;

    public boolean disableSearch;

    public boolean disablePayRaName;

    public boolean disableAliasChange;
    public boolean disableInviteUser;
    public boolean disableMovieTransfer;
    public boolean disableImageTransfer;

    public boolean disableExpireFileDisplay;

    public boolean disableDisplayServerInfo;
    public boolean disableProfileEmailButton;
    
    public boolean disableProxyInfo;
    public boolean disableFcmPush;

    public boolean disableAlarmNotification;
    
    public boolean enableAgreementPermission;
    public boolean enableAutoStartGuide;
    public boolean enableOreoAlwaysNotification;		
    public boolean enablePushSoundConfig;
    public boolean enableLocalDB;
    public boolean enableAlertGroup;
    public boolean enableAlarmNotificationGroup;
    public boolean enableDisplayVacationIcon;			// 부재중 아이콘
    public boolean enablePushMultiLanguage;
    public boolean enableAutoLoginCheckButton;
    public boolean useOldEmploy;
    public boolean enableVoiceChat;
    public boolean enableVoiceChatAll;
    public boolean enableChatUnicodeEmoji;
    public boolean enableAuthKindLDAP;
    public boolean enableLockScreen;
    public boolean enableFingerPrint;

    public boolean enableFCM;

    //개별 앱 지급용 sipDomain, sipServer
    public String sipDomain;
	/**
	 * From string.sipServer; getSipServerUrl returns it when the context is null or no server is
	 * stored under OPT1803.
	 */
	public String defaultSipServer;
	/**
	 * Filled by initialize from the context's package name.
	 */
	public String packageName;
    
	/**
	 * These flags are also read in initialize with the same exact-Y rule.
	 */
	public boolean enableBgGradient;
	public boolean enableChangeLanguage;		// 다국어 변경 
	public boolean enableUseAllOption;
	
	public boolean enableSearchChat;
	public boolean enableLocalDBForChat;
	public boolean enableTextTranslateChat;
	public boolean enableAutoTransInChat;  // 채팅화면 자동번역 기능
	public boolean enableSupportL4Switch;
	
	/**
	 * From icon.channel, defaulting to web when the key is absent.
	 */
	public String iconChannel;
	public boolean enableMqttPush;
	/**
	 * From string.mqttPushServerUrl, empty when absent.
	 */
	public String mqttPushServerUrl;
	public String zoomApiUrl; // Zoom REST API base URL (ZoomApiClient), ending in "/"
	public boolean enableMessageSearch;
	
	/**
	 * Read only when one company flag is set in initialize; otherwise this and the two fields
	 * below stay null.
	 */
	public String ENCRYPTAES_MAIL_KEYSTRING;
	public String ENCRYPTAES_OFFICE_KEYSTRING;
	public String MAIL_BRIDGE_KEY;
	
	/**
	 * Set by initialize from enable.newAlarmLogic with the exact-Y rule.
	 */
	public boolean enableNewAlarmLogic = false;
	public boolean enableTranslate						= false;   
	
	/**
	 * Set by initialize from isTablet: 5 for a tablet, 4 for a phone.
	 */
	public int gnDeviceKind;
	
	/**
	 * Read from the properties file only when one company flag is set; otherwise it keeps false
	 * and the download URL below keeps its empty default.
	 */
	public boolean enableSecuritySolution 				= false; 
	public String ExafeMDMDownloadUrl 					= ""; 	

	/**
	 * Read from enable.newTitleBar, then forced true when enableUseAllOption is on.
	 */
	public boolean enableNewTitleBar;
	
	/**
	 * Text of the string resource lb110, loaded during initialize.
	 */
	public String orgHomeTitle; 
	/**
	 * Loaded from OPT1400 during initialize and kept in step by setMessageSortType.
	 */
	public int messageSortType;
	/**
	 * Loaded from OPT1500 during initialize and kept in step by setBackground.
	 */
	public String background;
	/**
	 * Read from enable.displayConnectionType, then forced true when enableVoiceChatAll is on.
	 */
	public boolean enableDisplayConnectionType;
	public boolean isLoggerActivated			= false;  

	public boolean isConferenceCallActivated	= false;
	
	/**
	 * Color value chosen by setVelrolixBranch from the user's company code.
	 */
	public int velrolixBranchColor;
	
    public static int GLIDE_CACHE_TIME    		= 1000 * 60; //1분
    public static int GLIDE_CACHE_TIME_FOR_AVATAR		= 1000*1; //1초
    
    // 알림 설정 
    ///////////////////////
    public boolean notificationPushMessage;					// 메시지 수신 푸시 알럿 
    public boolean notificationPushChat;					// 채팅 수신 푸시 알럿 
    public boolean notificationPushAlarm;					// Alarm 수신 푸시 알럿 
    public boolean alarmDisplay;							// 알림창 표시 설정
    public boolean alarmSound;								// 알림소리 설정
    public boolean alarmVibration;							// 알림진동 설정
    public boolean alarmContent;							// 알림내용 설정 
    ///////////////////////
    
    // push알림 사운드
    public String[] pushSoundFileList = { "sound01", "sound02" };
    /**
     * Index into pushSoundFileList loaded from OPT350; getPushSoundResourceId rereads the
     * preference and falls back to the first sound when the index is too large.
     */
    public int pushSoundSelection;

	/**
	 * Epoch milliseconds as text, written by storeloginMilliseconds under OPT1801 and restored by
	 * initialize.
	 */
	public String loginMillisecondsTime = "";
	public boolean modeAddUser = false;
    /**
     * Plain-text login ID held in memory; it is persisted only in encrypted form under OPT1701.
     */
    public String loginID;
    /**
     * Plain-text password held in memory; persisted only in encrypted form under OPT1702.
     */
    public String loginPassword;
	
	// alarm count 증가 
	public int getIncreamentAlarmCount(Context context) {
		// Reads, increments and writes back the alarm count under OPT023, the same key
		// storeBadgeCount fills with alarmBadge; on a fresh store the first call returns 1.
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		int alarmCount = pref.getInt("OPT023", 0);
		alarmCount++;
		
		SharedPreferences.Editor editor = pref.edit();
        editor.putInt("OPT023", alarmCount);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read in this process already sees the new value.
        editor.apply();
        
        return alarmCount;
	}
	
	
	// Alarm count 
	public int getAlarmCount(Context context) {
		// Returns 0 when no alarm count has ever been stored.
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		int alarmCount 			= pref.getInt("OPT023", 0);

		return alarmCount;
	}
	
	/**
	 * Overwrites OPT023 directly, without the checks storeBadgeCount applies.
	 */
	public void setAlarmCount(Context context, int alarmCount) {
		SharedPreferences pref	 = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("OPT023", alarmCount);
		editor.apply();
	}
	
	/**
	 * OPT021 is the chat badge written by storeBadgeCount; 0 when absent.
	 */
	public int getChatCount(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		int chatCount 			= pref.getInt("OPT021", 0);

		return chatCount;
	}
	
	/**
	 * OPT022 is the message badge written by storeBadgeCount; 0 when absent.
	 */
	public int getMessageCount(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		int messageCount 		= pref.getInt("OPT022", 0);

		return messageCount;
	}
	
	
	// message sort setting
	public int getMessageSortType(Context context) {
		// Reads the stored type straight from OPT1400 without touching the cached messageSortType
		// field; default 0.
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		int messageSortType 	= pref.getInt("OPT1400", 0);

		return messageSortType;
	}
	
	public void setMessageSortType(Context context, int messageSortType) {
		
		// Updates the cached field first so readers of messageSortType see the change before the
		// preference write finishes.
		this.messageSortType = messageSortType;
		
		SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("OPT1400", messageSortType);
		editor.apply();
	}
		
	// alarm sort setting
	public int getAlarmSortType(Context context) {
		// Alarm-list sort type under its own key OPT1410, default 0.
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		int alarmSortType 	= pref.getInt("OPT1410", 0);

		return alarmSortType;
	}
	
	public void setAlertSortType(Context context, int messageSortType) {
		
		this.messageSortType = messageSortType;
		
		// Persists to OPT1410, the key getAlarmSortType reads.
		SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("OPT1410", messageSortType);
		editor.apply();
	}
	
	public int getChatLastNotificationId(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// Returns the last ID stored by getIncrementChatLastNotificationId without advancing it.
		int chatLastNotificationId = pref.getInt("OPT1240", 1);
		
		return chatLastNotificationId;
	}
		
	public int getIncrementChatLastNotificationId(Context context) {
		SharedPreferences pref		= context.getSharedPreferences("UCA", 0);
		// On a fresh store this reads 0, so the first chat notification ID returned is 1.
		int chatLastNotificationId 	= pref.getInt("OPT1240", 0);
		chatLastNotificationId++;
		
		// Keeps chat IDs between 1 and 99,999,999: a stored 99,999,999 becomes 100,000,000 here
		// and is reset to 1, so chat IDs never enter the range used for file notifications.
		if (chatLastNotificationId >= 100000000) {
			chatLastNotificationId = 1;
		}
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("OPT1240", chatLastNotificationId);
		editor.apply();
		
		return chatLastNotificationId;
	}
	
	public int getIncrementFileLastNotificationId(Context context) {
		SharedPreferences pref		= context.getSharedPreferences("UCA", 0);
	    // A fresh store starts from 100,000,000, so the first file notification ID returned is
	    // 100,000,001, above every chat ID.
	    int fileLastNotificationId	= pref.getInt("OPT1250", 100000000);
		fileLastNotificationId++;
		
		// Values at or above 200,000,000 are replaced by 200,000,001, keeping file IDs below the
		// voice-call range.
		if (fileLastNotificationId >= 200000000) {
			fileLastNotificationId = 200000001;
		}
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("OPT1250", fileLastNotificationId);
		editor.apply();
		
		return fileLastNotificationId;
	}
	
	public int getIncrementVoiceChatLastNotificationId(Context context) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		// A fresh store starts from 300,000,001, so the first voice-call notification ID returned
		// is 300,000,002; this counter has no upper bound check.
		int voiceCallNotificationId	= pref.getInt("OPT1260", 300000001);
		voiceCallNotificationId++;
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("OPT1260", voiceCallNotificationId);
		editor.apply();
		
		return voiceCallNotificationId;
	}
	
	// DoNotDisturbs
	public void setDoNotDisturbStartTime(Context context, long time) {
		// Stores the long as given; nothing here checks it against the finish time.
		SharedPreferences pref		= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("SAVE_DO_NOT_DISTURB_START_TIME", time);
		editor.apply();
	}
	
	public long getDoNotDisturbStartTime(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// Returns 0 when no start time has been stored.
		long time = pref.getLong("SAVE_DO_NOT_DISTURB_START_TIME", 0);
		return time;
	}

	
	public void setDoNotDisturbFinishTime(Context context, long time) {
		SharedPreferences pref		= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("SAVE_DO_NOT_DISTURB_FINISH_TIME", time);
		editor.apply();
	}
	
	public long getDoNotDisturbFinishTime(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// Returns 0 when no finish time has been stored.
		long time = pref.getLong("SAVE_DO_NOT_DISTURB_FINISH_TIME", 0);
		return time;
	}
	
	public void setDoNotDisturb(Context context, Boolean onOff) {
		SharedPreferences pref		= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// onOff is a boxed Boolean unboxed for putBoolean, so a null argument throws instead of
		// storing anything.
		editor.putBoolean("SAVE_DO_NOT_DISTURB", onOff);
		editor.apply();
	}
	
	public Boolean getDoNotDisturb(Context context) {
		SharedPreferences pref 	= context.getSharedPreferences("UCA", 0);
		// Returns false when do-not-disturb was never set.
		Boolean isOn 			= pref.getBoolean("SAVE_DO_NOT_DISTURB", false);
		return isOn;
	}
	
	// setting Alarm Chat room Off
	public void setAlarmOffChatRoomList(Context context, ArrayList<String> alarmOffList) {
		SharedPreferences pref 	= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		
		// The room IDs are saved as one JSON array string, for example two rooms r1 and r2 become
		// ["r1","r2"].
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < alarmOffList.size(); i++) { 
		    jsonArray.put(alarmOffList.get(i));
		} 
		// An empty list stores null, which SharedPreferences treats as removing the key, so
		// getAlarmOffChatRoomList then returns an empty list.
		if(!alarmOffList.isEmpty()) { 
		    editor.putString("SAVE_CHATROOM_ALARM_OFF", jsonArray.toString()); 
		} 
		else { 
		    editor.putString("SAVE_CHATROOM_ALARM_OFF", null); 
		} 
		editor.apply();
	}
	
	public ArrayList<String> getAlarmOffChatRoomList(Context context) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0); 
		String json = pref.getString("SAVE_CHATROOM_ALARM_OFF", null); 
		ArrayList<String> alarmOffList = new ArrayList<>(); 
		
		// A missing key yields an empty list; a malformed stored string is logged and also yields
		// an empty list, because the JSONArray constructor throws before any item is added.
		if (json != null) {
		    try {
		        JSONArray jsonArray = new JSONArray(json);
		        
		        for (int i=0; i<jsonArray.length(); i++) { 
		        	// optString turns each element into its text form, so non-string entries still
		        	// come back as strings.
		        	alarmOffList.add(jsonArray.optString(i)); 
		        }
		    } 
		    catch (JSONException e) {
		        e.printStackTrace();
		    }
		}
			
		return alarmOffList;
	}
		
	// Chat setting
	public int getChatNotificationCount(Context context, String roomStr) {
		// Unread count for a room lives under the key unread followed by the room ID, and reads 0
		// for a room never counted.
		SharedPreferences pref 	= context.getSharedPreferences("UCA", 0);
		int chatCount 			= pref.getInt("unread" + roomStr, 0);
		SharedPreferences.Editor editor = pref.edit();
        editor.putInt("unread" + roomStr, chatCount);
        editor.apply();

		return chatCount;
	}
	
	public int getIncrementChatNotificationCount(Context context, String roomStr) {
		SharedPreferences pref 	= context.getSharedPreferences("UCA", 0);
		int chatCount 			= pref.getInt("unread" + roomStr, 0);
		SharedPreferences.Editor editor = pref.edit();
        editor.putInt("unread" + roomStr, chatCount);
        editor.apply();

		return chatCount;
	}
	
	public void setChatNotificationCount(Context context, String roomStr, int count) {
		SharedPreferences pref 	= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// Overwrites the room's unread count under the same unread-prefixed key the other count
		// methods use.
		editor.putInt("unread" + roomStr, count);
		editor.apply();
	}
	
	public void incrementChatNotificationCount(Context context, String roomStr) {
		SharedPreferences pref 	= context.getSharedPreferences("UCA", 0);
		// Adds one to the room's unread count; a room never counted goes from 0 to 1.
		int chatCount 			= pref.getInt("unread" + roomStr, 0);
		chatCount++;
		
		SharedPreferences.Editor editor = pref.edit();
        editor.putInt("unread" + roomStr, chatCount);
        editor.apply();
	}
	
	public int getChatNotificationId(Context context, String roomStr) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// The per-room notification ID uses the bare room ID as its key, unlike the unread count
		// which adds a prefix; 0 means none stored.
		int chatNotificationId = pref.getInt(roomStr, 0);
		
		return chatNotificationId;
	}
	
	public void setChatNotificationId(Context context, String roomStr, int count) {
		SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// Stores the given value under the bare room ID, the key getChatNotificationId reads.
		editor.putInt(roomStr, count);
		editor.apply();
	}
	
	public int getIncrementChatNotificationId(Context context, String roomStr) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		int chatNotificationId	= pref.getInt(roomStr, 0);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(roomStr, chatNotificationId);
		editor.apply();
		
		return chatNotificationId;
	}
	
	public boolean getChatEnterKey(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// OPT1707 holds the enter-key choice for chat; false when never set.
		boolean chatEnterKey	= pref.getBoolean("OPT1707", false);
		return chatEnterKey;
	}
	
	public void setChatEnterKey(Context context, boolean chatEnterKey) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("OPT1707", chatEnterKey);
		editor.apply();
	}
	
	public float getChatFontSize(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// Also refreshes the cached chatFontSize field; 14 is used when nothing is stored.
		chatFontSize			= pref.getFloat("OPT1706", 14);
		return chatFontSize;
	}
	
	public void setChatFontSize(Context context, float chatFontSize) {
		// Updates the cached field before persisting so code reading chatFontSize sees the new
		// size at once.
		this.chatFontSize = chatFontSize;
		
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat("OPT1706", chatFontSize);
		editor.apply();
	}

    //---local device id, ipAdress, imei --------------------
    public void checkIpAddress(Context context) {
        boolean result                  = false;
        ConnectivityManager cm          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the legacy per-type NetworkInfo for Wi-Fi; the IP and MAC fields change only when
        // Wi-Fi is connected or connecting, otherwise they keep earlier values.
        NetworkInfo netwk                = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        result                          = netwk.isConnectedOrConnecting();
        
        if (result) {
        	WifiInfo info       = ((android.net.wifi.WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        	int ipAddress       = info.getIpAddress();
        	useWifi 			= result;
        	// ipAddressFormat turns the packed int from WifiInfo into address text.
        	ipAdress 			= CmmAndUtil.ipAddressFormat(ipAddress);
            // getBSSID identifies the access point rather than this device's own hardware address;
            // null becomes an empty string.
            macAdress			= CmmStringUtil.nullCheck(info.getBSSID(), "");
        }
    }
    
    /**
     * On API 30 and above the phone-number permission is checked, below that the phone-state
     * permission; when it is denied, a MessageEvent with code 72 is posted on the default EventBus
     * and false is returned without touching any field.
     */
    @SuppressLint("HardwareIds")
    public boolean getDeviceId(Activity activity) {
    	// device id
        if (ContextCompat.checkSelfPermission(activity, Build.VERSION.SDK_INT >= 30 ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            EventBus.getDefault().post(new MainActivity.MessageEvent(72));
            return false;
        }

        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Activity.TELEPHONY_SERVICE);
        // API 29 and above read the secure ANDROID_ID setting in place of the telephony device ID.
        if (android.os.Build.VERSION.SDK_INT > 28) { // SDK 29
			imei = CmmStringUtil.nullCheck(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), "");
        }
        else {
        	try {
        		// Below API 29 this call can throw; the exception is logged and imei keeps its
        		// previous value.
        		imei = tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

		// getLine1Number may return null, which becomes an empty string.
		userTelmobileR 	= CmmStringUtil.nullCheck(tm.getLine1Number(), "");
        // Example: manufacturer Acme and model X1 give the text Acme X1.
        deviceModel 	= Build.MANUFACTURER + " " + Build.MODEL;
        
        // For one Servers company flag the device ID is the saved loginID, so initialize, which
        // loads loginID, must have run first.
        if (Servers.sharedInstance().isKyobo) {
            deviceId = loginID;
        }
        
        // true means the permission was held and the device fields were filled.
        return true;
    }
    
    /**
     * Formats the hardware address of the interface whose name matches ignoring case, or of the
     * first interface when the name is null; for example bytes 02 1A 3F give 02:1A:3F.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // A matching interface with no hardware address ends the search with an empty
                // string instead of trying other interfaces.
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));       
                // Drops the trailing colon left by the last %02X: append.
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        // Reached when no interface matches or enumeration throws; both cases return an empty
        // string.
        return "";
    }
    
    /**
     * Returns the eagerly created instance; there is no lazy creation to race on.
     */
    public static Config sharedInstance() {
        return config;
    }
    
    /**
     * Migrates a plain-text ID left under OPT221: it is encrypted into OPT1701 and the old key
     * blanked, keeping the plain value in loginID; when no plain ID exists, loginID is decrypted
     * from OPT1701 or set to empty.
     */
    private void checkEncryptSavedLoginId(SharedPreferences pref) {
		loginID	= pref.getString("OPT221", "");
		
		if (loginID != null && loginID.length() > 0) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("OPT221", "");
			editor.putString("OPT1701", encryptString(loginID));
			editor.apply();
		} else {
			loginID	= pref.getString("OPT1701", "");
			if (loginID != null && loginID.length() > 0) {
				loginID = decryptString(loginID);
			} else {
				loginID = "";
			}
		}
	}
	
	/**
	 * Same migration as the login ID for the password: plain OPT222 is encrypted into OPT1702 and
	 * blanked, otherwise OPT1702 is decrypted, or the password becomes empty.
	 */
	private void checkEncryptSavedLoginPassword(SharedPreferences pref) {
		loginPassword	= pref.getString("OPT222", "");
		
		if (loginPassword != null && loginPassword.length() > 0) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("OPT222", "");
			editor.putString("OPT1702", encryptString(loginPassword));
			editor.apply();
		} else {
			loginPassword	= pref.getString("OPT1702", "");
			if (loginPassword != null && loginPassword.length() > 0) {
				loginPassword = decryptString(loginPassword);
			} else {
				loginPassword = "";
			}
		}
	}
    
    /**
     * Preferences handle kept by initialize; the band token and band URL methods use it directly,
     * so they need initialize to have run first.
     */
    SharedPreferences ucaPreferences;
    
    /**
     * Must run before the feature flags, server settings and Servers company flags are read
     * elsewhere. The steps depend on order: company flags set midway decide later settings, and
     * setProductByServerInfo at the end needs serverUrl.
     */
    public void initialize(Context context) {
        try {
            Properties prop     		= new Properties();
			AssetManager assetManager 	= context.getAssets();  
        	InputStream in    			= assetManager.open("uca.properties");
            			
        	// 한글처리
        	String charset = "UTF-8";   
        	// A UTF-8 reader keeps non-Latin property values intact; Properties.load on a raw byte
        	// stream would decode as ISO-8859-1.
        	prop.load(new BufferedReader(new InputStreamReader(in, Charset.forName(charset))));
            
            // 내부 저장 변수 로드    
            ucaPreferences       	= context.getSharedPreferences("UCA", 0);
            SharedPreferences.Editor editor = ucaPreferences.edit();
            
            // 기본값 처리 
            boolean install	= ucaPreferences.getBoolean("install", false);
            if (install) {
            	saveID			= ucaPreferences.getBoolean("OPT220", false);
            	autoLogin		= ucaPreferences.getBoolean("OPT223", false);
            	buddyViewOptionString	= ucaPreferences.getString("OPT330", "");
            	// An empty stored list falls back to the three options 0, 1 and 2.
            	if (buddyViewOptionString.length() > 0) {
            		buddyViewOption	     = CmmStringUtil.parseData(buddyViewOptionString, ",");
            	}
                else {
            		buddyViewOption      = CmmStringUtil.parseData("0,1,2", ",");
            	}
            	
            	// Index of the selected CS domain, restored from OPT211 with default 0.
            	usedCSDomainIndex	= ucaPreferences.getInt("OPT211", 0);
				expandMyOrgSection	= ucaPreferences.getBoolean("OPT340", false);
				enablePincode    	= ucaPreferences.getBoolean("OPT1816", true);

				// Loads loginID and loginPassword, moving any plain-text copies to the encrypted
				// keys.
				checkEncryptSavedLoginId(ucaPreferences);
				checkEncryptSavedLoginPassword(ucaPreferences);
			}
			else {
				// uca.saveId must be present: trim on a missing key throws, and the catch at the
				// end stops initialization there.
				saveID	 	= prop.getProperty("uca.saveId").trim().equals("Y") ? true : false;
				editor.putBoolean("OPT220", saveID);

				String autoLoginString  = prop.getProperty("autoLogin");
				autoLogin               = (autoLoginString != null && autoLoginString.equals("Y")) ? true : false;
				editor.putBoolean("OPT223", autoLogin);

				buddyViewOptionString   = prop.getProperty("buddylist.desc").trim();
				if (buddyViewOptionString != null) {
					buddyViewOption	= CmmStringUtil.parseData(buddyViewOptionString, ",");
				}
                else {
					buddyViewOption = CmmStringUtil.parseData("0,1,2", ",");
				}
				// Saves the raw properties value so later launches read the same list back from
				// OPT330.
				editor.putString("OPT330", buddyViewOptionString);
				
				// The CS domain choice always starts at the first entry on a first launch.
				usedCSDomainIndex	= 0;
				editor.putInt("OPT211", usedCSDomainIndex);
				
				String expandOrgMySectionString	= prop.getProperty("enable.expandOrgMySection");
				expandMyOrgSection	= (expandOrgMySectionString != null && expandOrgMySectionString.equals("Y")) ? true : false;
				
				String enablePincodeString	= prop.getProperty("enable.pincode");
				enablePincode	= (enablePincodeString != null && enablePincodeString.equals("Y")) ? true : false;
				
				editor.putBoolean("OPT340", expandMyOrgSection);
				// Setting install here makes this branch run once until the app's data is cleared.
				editor.putBoolean("install", true);
				editor.apply();
			}
            
            enablePincode	= false;
            
            //enable.agreementPermission
            String pushAgreementPermission	= prop.getProperty("enable.agreementPermission");
            enableAgreementPermission		= (pushAgreementPermission != null && pushAgreementPermission.equals("Y")) ? true : false;
            
            // When the agreement feature is off, OPT1703 is set to false on every launch; when it
            // is on, the stored value is left for getAgreement, whose default is true.
            if (!enableAgreementPermission) {
            	setAgreement(context, false);
            }
            
            //enable.autoStartGuide
            String autoStartGuide  = prop.getProperty("enable.autoStartGuide");
			enableAutoStartGuide   = (autoStartGuide != null && autoStartGuide.equals("Y")) ? true : false;
			
			String prevVersion = ucaPreferences.getString("OPT1700", "");
			String curVersion = CmmAndUtil.getPackageVersionName(context);
			// Server and proxy settings come from the properties file only when the stored version
			// OPT1700 differs from the installed one, which includes the first launch when nothing
			// is stored; otherwise the saved values are used, so stored values survive restarts
			// until the next version change.
			if (!prevVersion.equals(curVersion)) {
				editor.putString("OPT1700", curVersion);
				
				// 서버 정보저장 
				serverUrl	= prop.getProperty("ds.url").trim();
				editor.putString("OPT120", serverUrl);
				serverPort	= prop.getProperty("ds.port").trim();
				editor.putString("OPT130", serverPort);

				// 네트워크 정보 저장 		
				proxyUse	= prop.getProperty("proxy.use").trim();
				// Example: proxy.use Y gives socketNoProxy false; any other value gives true.
				socketNoProxy	= !proxyUse.equals("Y");
				editor.putString("OPT140", proxyUse);
				proxyKind	= prop.getProperty("proxy.kind").trim();
				editor.putString("OPT142", proxyKind);
				proxyUrl	= prop.getProperty("proxy.url").trim();
				editor.putString("OPT144", proxyUrl);
				proxyPort	= prop.getProperty("proxy.port").trim();
				editor.putString("OPT146", proxyPort);
				proxyID		= prop.getProperty("proxy.id").trim();
				editor.putString("OPT148", proxyID);
				proxyPassword	= prop.getProperty("proxy.pw").trim();
				editor.putString("OPT149", proxyPassword);
				
				editor.apply();
			}
			else {
				/***************************** 서버 정보 load ****************************/
				serverUrl 	= ucaPreferences.getString("OPT120", "");
				serverPort	= ucaPreferences.getString("OPT130", "");
				proxyUse	= ucaPreferences.getString("OPT140", "");
				// Derived the same way as in the version-change branch, so socketNoProxy is set on
				// every launch.
				socketNoProxy = !proxyUse.equals("Y");
				proxyKind	= ucaPreferences.getString("OPT142", "");
				proxyUrl	= ucaPreferences.getString("OPT144", "");
				proxyPort	= ucaPreferences.getString("OPT146", "");
				proxyID		= ucaPreferences.getString("OPT148", "");
				proxyPassword	= ucaPreferences.getString("OPT149", "");
			}
			
			// Restores the chat font size with the same default of 14 that getChatFontSize uses.
			chatFontSize	= ucaPreferences.getFloat("OPT1706", 14);
			
			//////////////////////////////////////////////////////////////////
			// 알림설정
            //////////////////////////////////////////////////////////////////
			notificationPushChat	= ucaPreferences.getBoolean("OPT610", true);				// 채팅 수신 푸시 알럿 true
            notificationPushMessage	= ucaPreferences.getBoolean("OPT620", true);				// 메세지 수신 푸시 알럿 true
            //////////////////////////////////////////////////////////////////
            
            // 사용자 설정 정보 load
            expandBuddyOption	= ucaPreferences.getInt("OPT320", 0);
			
			// Stored index into pushSoundFileList; default 0 picks the first sound.
			pushSoundSelection	= ucaPreferences.getInt("OPT350", 0);		
			// Restores the text saved by storeloginMilliseconds, empty when never stored.
			loginMillisecondsTime	= ucaPreferences.getString("OPT1801", "");
			
			//uca.playstore
			String pushPlaystore	= prop.getProperty("uca.playstore");
			// Every boolean key read from here on is compared with exactly Y, so a missing key or
			// any other text, including lowercase y, gives false; these values are reread on every
			// launch regardless of the stored version.
			playstoreUse    		= (pushPlaystore != null && pushPlaystore.equals("Y")) ? true : false;
        	
			//uca.linuxServer
			String pushLinuxServer	= prop.getProperty("uca.linuxServer");
			linuxServer    			= (pushLinuxServer != null && pushLinuxServer.equals("Y")) ? true : false;
			
			//uca.useCSDomain
			String pushUseCSDomain	= prop.getProperty("uca.useCSDomain");
			useCSDomain    			= (pushUseCSDomain != null && pushUseCSDomain.equals("Y")) ? true : false;
			
			//disable.network
			String pushDisableNetwork		= prop.getProperty("disable.network");
			disableNetwork    			= (pushDisableNetwork != null && pushDisableNetwork.equals("Y")) ? true : false;
			
			//disable.splash
			String pushDisableSplash	= prop.getProperty("disable.splash");
			disableSplash    			= (pushDisableSplash != null && pushDisableSplash.equals("Y")) ? true : false;
			
			//disable.buddyOptionTitle
			String pushDisableBuddyOptionTitle	= prop.getProperty("disable.buddyOptionTitle");
			disableBuddyViewTitle    			= (pushDisableBuddyOptionTitle != null && pushDisableBuddyOptionTitle.equals("Y")) ? true : false;
			
			//disable.orglist
			String pushDisableOrgList	= prop.getProperty("disable.orglist");
			disableOrgList    			= (pushDisableOrgList != null && pushDisableOrgList.equals("Y")) ? true : false;
			
			//disable.interphoneButton
			String pushDisableInterphoneButton	= prop.getProperty("disable.interphoneButton");
			disableInterphoneButton    			= (pushDisableInterphoneButton != null && pushDisableInterphoneButton.equals("Y")) ? true : false;
			
            //disable.alarmList
            String pushDisableAlarmList = prop.getProperty("disable.alarmList");
            disableAlarmList            = (pushDisableAlarmList != null && pushDisableAlarmList.equals("Y")) ? true : false;
            
            //disable.buddyList
            String pushDisableBuddyList = prop.getProperty("disable.buddyList");
            disableBuddyList            = (pushDisableBuddyList != null && pushDisableBuddyList.equals("Y")) ? true : false;
            
            // disable.search
            String pushDisableSearch    = prop.getProperty("disable.search");
            disableSearch               = (pushDisableSearch != null && pushDisableSearch.equals("Y")) ? true : false;
            
            // disable.payRaName
            String pushDisablePayRaName = prop.getProperty("disable.payRaName");
            disablePayRaName            = (pushDisablePayRaName != null && pushDisablePayRaName.equals("Y")) ? true : false;
            
            // disable.aliasChange
            String pushDisableAliasChange = prop.getProperty("disable.aliasChange");
            disableAliasChange            = (pushDisableAliasChange != null && pushDisableAliasChange.equals("Y")) ? true : false;
            
            // disable.inviteUser
            String pushDisableInviteUser = prop.getProperty("disable.inviteUser");
            disableInviteUser            = (pushDisableInviteUser != null && pushDisableInviteUser.equals("Y")) ? true : false;
            
            // disable.movieTransfer
            String pushDisableMovieTransfer = prop.getProperty("disable.movieTransfer");
            disableMovieTransfer            = (pushDisableMovieTransfer != null && pushDisableMovieTransfer.equals("Y")) ? true : false;
            
            // disable.imageTransfer
            String pushDisableImageTransfer = prop.getProperty("disable.imageTransfer");
            disableImageTransfer            = (pushDisableImageTransfer != null && pushDisableImageTransfer.equals("Y")) ? true : false;
            
            // disable.displayServerInfo
            String pushDisableDisplayServerInfo = prop.getProperty("disable.displayServerInfo");
            disableDisplayServerInfo            = (pushDisableDisplayServerInfo != null && pushDisableDisplayServerInfo.equals("Y")) ? true : false;
            
            // disable.profileEmailButton
            String pushDisableProfileEmailButton = prop.getProperty("disable.profileEmailButton");
            disableProfileEmailButton            = (pushDisableProfileEmailButton != null && pushDisableProfileEmailButton.equals("Y")) ? true : false;

            // disable.proxyInfo
            String pushDisableProxyInfo = prop.getProperty("disable.proxyInfo");
            disableProxyInfo            = (pushDisableProxyInfo != null && pushDisableProxyInfo.equals("Y")) ? true : false;

            // disable.gcmPush
            String pushDisableGcmPush = prop.getProperty("disable.gcmPush");
            // The key name differs from the field: disable.gcmPush fills disableFcmPush.
            disableFcmPush            = (pushDisableGcmPush != null && pushDisableGcmPush.equals("Y")) ? true : false;

            // disable.alarmNotification
            String pushDisableAlarmNotification = prop.getProperty("disable.alarmNotification");
            disableAlarmNotification            = (pushDisableAlarmNotification != null && pushDisableAlarmNotification.equals("Y")) ? true : false;
            
            // enable.oreoAlwaysNotification
            String pushEnableOreoAlwaysNotification = prop.getProperty("enable.oreoAlwaysNotification");
            enableOreoAlwaysNotification            = (pushEnableOreoAlwaysNotification != null && pushEnableOreoAlwaysNotification.equals("Y")) ? true : false;

            // enable.pushSoundConfig
            String pushEnablePushSoundConfig = prop.getProperty("enable.pushSoundConfig");
            enablePushSoundConfig            = (pushEnablePushSoundConfig != null && pushEnablePushSoundConfig.equals("Y")) ? true : false;

            // enable.localdb
            String pushEnableLocaldb = prop.getProperty("enable.localdb");
            enableLocalDB            = (pushEnableLocaldb != null && pushEnableLocaldb.equals("Y")) ? true : false;

            // enable.alarmGroup
            String pushEnableAlarmGroup = prop.getProperty("enable.alarmGroup");
            // The key name differs from the field: enable.alarmGroup fills enableAlertGroup.
            enableAlertGroup            = (pushEnableAlarmGroup != null && pushEnableAlarmGroup.equals("Y")) ? true : false;
            
            // enable.alarmNotificationGroup
            String pushEnableAlarmNotificationGroup = prop.getProperty("enable.alarmNotificationGroup");
            enableAlarmNotificationGroup	= (pushEnableAlarmNotificationGroup != null && pushEnableAlarmNotificationGroup.equals("Y")) ? true : false;

            // enable.displayVacationIcon
            String pushEnableDisplayVacationIcon = prop.getProperty("enable.displayVacationIcon");
            enableDisplayVacationIcon            = (pushEnableDisplayVacationIcon != null && pushEnableDisplayVacationIcon.equals("Y")) ? true : false;

            // enable.pushMultiLanguage
            String pushEnablePushMultiLanguage = prop.getProperty("enable.pushMultiLanguage");
            enablePushMultiLanguage            = (pushEnablePushMultiLanguage != null && pushEnablePushMultiLanguage.equals("Y")) ? true : false;

            // enable.autoLoginCheckButton
            String pushEnableAutoLoginCheckButton = prop.getProperty("enable.autoLoginCheckButton");
            enableAutoLoginCheckButton            = (pushEnableAutoLoginCheckButton != null && pushEnableAutoLoginCheckButton.equals("Y")) ? true : false;
            
            // enable.useOldEmploy
            String pushEnableUseOldEmploy = prop.getProperty("enable.useOldEmploy");
            // Read from enable.useOldEmploy although the field has no enable prefix.
            useOldEmploy                  = (pushEnableUseOldEmploy != null && pushEnableUseOldEmploy.equals("Y")) ? true : false;
            
            // enable.voiceChat
            String pushEnableVoiceChat = prop.getProperty("enable.voiceChat");
            enableVoiceChat = (pushEnableVoiceChat != null && pushEnableVoiceChat.equals("Y")) ? true : false;
            
            // enable.voiceChatAll
            String pushEnableVoiceChatAll = prop.getProperty("enable.voiceChatAll");
			enableVoiceChatAll							= (pushEnableVoiceChatAll != null && pushEnableVoiceChatAll.equals("Y")) ? true : false;
            
            // enable.chatUnicodeEmoji
            String pushEnableChatUnicodeEmoji = prop.getProperty("enable.chatUnicodeEmoji");
			enableChatUnicodeEmoji = (pushEnableChatUnicodeEmoji != null && pushEnableChatUnicodeEmoji.equals("Y")) ? true : false;

            //string.sipDomain
            String pushUseSipDomain = prop.getProperty("string.sipDomain");
            // A missing string.sipDomain gives an empty domain rather than null.
            sipDomain = (pushUseSipDomain != null) ? pushUseSipDomain : "";
            
            //string.sipServer
            String pushUseSipServer = prop.getProperty("string.sipServer");
			// defaultSipServer becomes the fallback that getSipServerUrl returns.
			defaultSipServer 		= (pushUseSipServer != null) ? pushUseSipServer : "";
            
			//enable.logger
			String enableLoggerActivated = prop.getProperty("enable.logger");
			isLoggerActivated = (enableLoggerActivated != null && enableLoggerActivated.equals("Y")) ? true : false;
			
            // enable.conferenceCall
            String enableConferenceCall = prop.getProperty("enable.conferenceCall");
            isConferenceCallActivated = (enableConferenceCall != null && enableConferenceCall.equals("Y")) ? true : false;
            
            //enable.bgGradient
            String pushEnableBgGradient = prop.getProperty("enable.bgGradient");
			enableBgGradient 		= (pushEnableBgGradient != null && pushEnableBgGradient.equals("Y")) ? true : false;
			
			//enable.changeLanguage
			String pushEnableChangeLanguage = prop.getProperty("enable.changeLanguage");
			enableChangeLanguage 		= (pushEnableChangeLanguage != null && pushEnableChangeLanguage.equals("Y")) ? true : false;
			
			//enable.useAllOption
            String pushEnableUseAllOption = prop.getProperty("enable.useAllOption");
			enableUseAllOption 			= (pushEnableUseAllOption != null && pushEnableUseAllOption.equals("Y")) ? true : false;
			
			//enable.searchChat
            String pushEnableSearchChat = prop.getProperty("enable.searchChat");
			enableSearchChat 			= (pushEnableSearchChat != null && pushEnableSearchChat.equals("Y")) ? true : false;
			
			//enable.localDBForChat
            String pushEnableLocalDBForChat = prop.getProperty("enable.localDBForChat");
			enableLocalDBForChat = (pushEnableLocalDBForChat != null && pushEnableLocalDBForChat.equals("Y")) ? true : false;
			
			//enable.textTranslateChat
            String pushEnableTextTranslateChat = prop.getProperty("enable.textTranslateChat");
			enableTextTranslateChat 		= (pushEnableTextTranslateChat != null && pushEnableTextTranslateChat.equals("Y")) ? true : false;
			
			//disable.expireFileDisplay
            String pushDisableExpireFileDisplay = prop.getProperty("disable.expireFileDisplay");
			disableExpireFileDisplay		= (pushDisableExpireFileDisplay != null && pushDisableExpireFileDisplay.equals("Y")) ? true : false;

            //enable.autoTransInChat
            String pushEnableAutoTransInChat = prop.getProperty("enable.AutoTransInChat");
            // The key is read as enable.AutoTransInChat with a capital A; Properties keys are case
            // sensitive, so enable.autoTransInChat would not match.
            enableAutoTransInChat        = (pushEnableAutoTransInChat != null && pushEnableAutoTransInChat.equals("Y")) ? true : false;

			//enable.newAlarmLogic
            String pushEnableNewAlarmLogic = prop.getProperty("enable.newAlarmLogic");
			enableNewAlarmLogic         = (pushEnableNewAlarmLogic != null && pushEnableNewAlarmLogic.equals("Y")) ? true : false;

			// A SIP password from the properties file is used only while none is stored under
			// OPT1812, so an existing stored password is not overwritten here.
			if (getSipPassword(context).length() == 0) {
				String tempString					= prop.getProperty("string.sipPassword");
				portSipPassword						= (tempString != null) ? tempString : "";
				setSipPassword(context, tempString);
            }
			
			//enable.displayConnectionType
            String enableDisplayConnectionType	= prop.getProperty("enable.displayConnectionType");
         	this.enableDisplayConnectionType	= (enableDisplayConnectionType != null && enableDisplayConnectionType.equals("Y")) ? true : false;
         	
         	//newTitleBar
            String newTitleBar                  = prop.getProperty("enable.newTitleBar");
            enableNewTitleBar                   = (newTitleBar != null && newTitleBar.equals("Y")) ? true : false;
            if (enableUseAllOption) {
            	enableNewTitleBar				= true; // Use all option 사용 시 강제 설정됨.
            }
            
            String mqttPush                     = prop.getProperty("enable.mqttPush");
            // enableMqttPush and its server URL are read together; the URL is empty when
            // string.mqttPushServerUrl is absent.
            enableMqttPush                      = (mqttPush != null && mqttPush.equals("Y")) ? true : false;
			String mqttPushServerUrlString 		= prop.getProperty("string.mqttPushServerUrl");
			mqttPushServerUrl 					= (mqttPushServerUrlString != null) ? mqttPushServerUrlString : "";
			String zoomApiUrlString 			= prop.getProperty("string.zoomApiUrl");
			// When string.zoomApiUrl is absent the fixed default base URL, which ends in a slash,
			// is used.
			zoomApiUrl 							= (zoomApiUrlString != null) ? zoomApiUrlString : "https://api.zoom.us/v2/";
			
			String messageSearch                   = prop.getProperty("enable.messageSearch");
   			// Same exact-Y rule as the other flags.
   			enableMessageSearch    				= (messageSearch != null && messageSearch.equals("Y")) ? true : false;
			
			String authKindLDAP                 = prop.getProperty("enable.authKindLDAP");
            enableAuthKindLDAP                  = (authKindLDAP != null && authKindLDAP.equals("Y")) ? true : false;
            
			String supportL4Switch              = prop.getProperty("enable.supportL4Switch");
            enableSupportL4Switch               = (supportL4Switch != null && supportL4Switch.equals("Y")) ? true : false;
			
			String iconChannelString 			= prop.getProperty("icon.channel");
			// A missing icon.channel defaults to web.
			iconChannel 						= (iconChannelString != null) ? iconChannelString : "web";
						
			String copyRightString 				= prop.getProperty("string.copyright");
			copyRight 							= (copyRightString != null) ? copyRightString : "";
			
			String replaceString 				= prop.getProperty("string.replaceServerInfo");
			replaceServerInfo                   = (replaceString != null) ? replaceString : "";
			
			String upgradeUrlString 			= prop.getProperty("string.upgradeUrl");
			upgradeUrl                          = (upgradeUrlString != null) ? upgradeUrlString : ""; 
			
			String storeUrlString 				= prop.getProperty("string.storeUrl");
			storeUrl                            = (storeUrlString != null) ? storeUrlString : "http://updates.example/3rdParty_Store/";
			
			// FCM
			String gcmProjectIdString 			= prop.getProperty("gcm.projectid");
			// An absent gcm.projectid gives an empty project ID.
			gcmProjectId 						= (gcmProjectIdString != null) ? gcmProjectIdString : "";

			// Taken from the running context, not from the properties file.
			packageName = context.getPackageName();
			
			String topMenuListString 			= prop.getProperty("tap");
			if (topMenuListString == null) {
				topMenuListString = "";
			}
			
			if (topMenuListString != null) {
				topMenuList	= CmmStringUtil.parseData(topMenuListString, ",");
			}
            else {
				topMenuList	= CmmStringUtil.parseData("buddy,organization,chat,message,band,more", ",");
			}
			
			// 버전업 관련
			String upgradeListString = prop.getProperty("string.upgradeList");
			if (upgradeListString == null) {
				upgradeListString = "";
			} 
			// A missing string.upgradeList is treated as an empty string before splitting.
			upgradeList	= CmmStringUtil.parseData(upgradeListString, ",");
			
			String startTapString = prop.getProperty("startTap");
			startTap			= (startTapString != null) ? startTapString : "";
			
			// Read from PackageManager for this package; a lookup failure throws into the catch at
			// the end.
			versionName			= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;


			/** company module enable. */
			String companyName = prop.getProperty("string.companyName");
			// string.companyName is stored on Servers and compared exactly and case sensitively;
			// each known name sets its own flag, one name sets two, and an unknown name sets only
			// companyName.
			if (companyName != null && companyName.length() > 0) {
				Servers.sharedInstance().companyName = companyName;
				if (companyName.equals("daesang")) {
					Servers.sharedInstance().isDaesang				= true;
				} else if (companyName.equals("aekyung")) {
					Servers.sharedInstance().isAekyung				= true;
				} else if (companyName.equals("daesung")) {
					Servers.sharedInstance().isDaesungEnergy		= true;
				} else if (companyName.equals("hallym")) {
					Servers.sharedInstance().isHallym				= true;
				} else if (companyName.equals("mirae")) {
					Servers.sharedInstance().isMirae				= true;
				} else if (companyName.equals("AJ")) {
					Servers.sharedInstance().isAJ					= true;
				} else if (companyName.equals("hanta")) {
					Servers.sharedInstance().isHanta				= true;
				} else if (companyName.equals("arario")) {
					Servers.sharedInstance().isArario				= true;
				} else if (companyName.equals("velrolix")) {
					Servers.sharedInstance().isVelrolix				= true;	
				} else if (companyName.equals("kdb")) {
					Servers.sharedInstance().isKDB					= true;	
				} else if (companyName.equals("cesco")) {
					Servers.sharedInstance().isCESCO				= true;	
				} else if (companyName.equals("haewoon")) {
                    Servers.sharedInstance().isHaewoon 		 		= true;
                } else if (companyName.equals("yest")) {
                    Servers.sharedInstance().isYest 		 		= true;
                } else if (companyName.equals("creas")) {
                    Servers.sharedInstance().isCreas 		 		= true;
                }  else if (companyName.equals("ksm")) {
                    Servers.sharedInstance().isKSM 		 			= true;
                }  else if (companyName.equals("DS")) {
    				Servers.sharedInstance().isDS 					= true;
    			} else if (companyName.equals("ucworkscloud")) {
					Servers.sharedInstance().isUCWORKSCloud 		= true;										
				} else if (companyName.equals("ucworkscloud_DEV")) {
					Servers.sharedInstance().isUCWORKSCloud_DEV		= true;										
				} else if (companyName.equals("KAFNA")) {
    				Servers.sharedInstance().isKAFNA				= true;										
    			} else if (companyName.equals("WTC")) {
    				Servers.sharedInstance().isWTC					= true;										
    			} else if (companyName.equals("KITA")) {
    				Servers.sharedInstance().isKITA					= true;										
    			} else if (companyName.equals("COEX")) {
    				Servers.sharedInstance().isCOEX					= true;										
    			} else if (companyName.equals("Sunbo")) {
    				Servers.sharedInstance().isSunbo				= true;										
    			} else if (companyName.equals("Sunjin")) {
    				Servers.sharedInstance().isSunjin				= true;										
    			} else if (companyName.equals("SewonIT")) {
    				Servers.sharedInstance().isSewonIT				= true;										
    			} else if (companyName.equals("Kyobo")) {
					Servers.sharedInstance().isKyobo				= true;
				} else if (companyName.equals("CJSISUL")) {
					Servers.sharedInstance().isCJSISUL				= true;
				} else if (companyName.equals("CH")) {
					Servers.sharedInstance().isCH					= true;
				} else if (companyName.equals("HMC")) {
					Servers.sharedInstance().isHMC			= true;
				} else if (companyName.equals("SSYENC")) {
					Servers.sharedInstance().isSSYENC			= true;
				} else if (companyName.equals("ROIT")) {
					Servers.sharedInstance().isROIT			= true;
				} else if (companyName.equals("GUNPOUC")) {
					Servers.sharedInstance().isGUNPOUC			= true;
				} else if (companyName.equals("OKF")) {
					Servers.sharedInstance().isOKF			= true;
				} else if (companyName.equals("GNE")) {
					Servers.sharedInstance().isGNE			= true;
				} else if (companyName.equals("NEOTRANS")) {
					Servers.sharedInstance().isNEOTRANS				= true;
				} else if (companyName.equals("GYEONGGI_RAILROAD")) {
					Servers.sharedInstance().isGYEONGGI_RAILROAD	= true;
				} else if (companyName.equals("NEW_SEOUL_RAILROAD")) {
					Servers.sharedInstance().isNEW_SEOUL_RAILROAD	= true;

				} else if (companyName.equals("SAMSUNG")) {
					Servers.sharedInstance().isSAMSUNG              = true;
				} else if (companyName.equals("SHINHAN")) {
					Servers.sharedInstance().isUCWORKSCloud         = true;
				} else if (companyName.equals("SUNGBUK")) {
					Servers.sharedInstance().isSUNGBUK              = true;
				} else if (companyName.equals("DSTALK")) {
					Servers.sharedInstance().isDSTALK               = true;
					Servers.sharedInstance().isDS					= true;
				}
			}

			// Must follow the company block: the default for the alarm push setting OPT630 depends
			// on a company flag set there, false for that company and true otherwise.
			if (Servers.sharedInstance().isSSYENC) {
				notificationPushAlarm 					= ucaPreferences.getBoolean("OPT630", false);
			}
			else {
				notificationPushAlarm 					= ucaPreferences.getBoolean("OPT630", true);
			}

			//CS domain list
			String csDomainListString = prop.getProperty("uca.CSDomainList");
			if (csDomainListString == null) {
				csDomainListString = "";
			}
			// An empty or missing uca.CSDomainList leaves csDomainCode null and csDomain as it
			// was; for example a,b gives csDomainCode with a and b.
			if (csDomainListString.equals("")) {
				csDomainCode = null;
			}
			else {
				if (topMenuListString != null) {
					csDomainCode = CmmStringUtil.parseData(csDomainListString, ",");
				}
				else {
					csDomainCode = null;
				}
			}
			
			// csDomain gets its own array with the same entries as csDomainCode.
			if ((csDomainCode != null) && (csDomainCode.length > 0)) {
				csDomain = new String[csDomainCode.length];
				for (int i = 0; i < csDomainCode.length; i++) {
					csDomain[i] = csDomainCode[i];
				}
			}
			
			String pushTranslate 	= prop.getProperty("enable.translate");
			// Same exact-Y rule as the other flags.
			enableTranslate    				= (pushTranslate != null && pushTranslate.equals("Y")) ? true : false;
		
			// The security-solution settings are read only for one company flag; for every other
			// company they keep their defaults.
			if (Servers.sharedInstance().isHMC) {
				// Exafe MDM agent 활성화 여부 
				String pushEnableSecuritySolution = prop.getProperty("enable.SecuritySolution");
				enableSecuritySolution = (pushEnableSecuritySolution != null && pushEnableSecuritySolution.equals("Y")) ? true : false;
				String ExafeMDM = prop.getProperty("string.mdmDownloadUrl");
				ExafeMDMDownloadUrl = (ExafeMDM != null) ? ExafeMDM : "";
			}
			
			// The mail and office key strings are read only for one company flag; otherwise the
			// three fields stay null.
			if (Servers.sharedInstance().isGUNPOUC) {
				String ENCRYPTAES_MAIL_KEYSTRINGString = prop.getProperty("encryptAES.MailKeyString");
				ENCRYPTAES_MAIL_KEYSTRING = (ENCRYPTAES_MAIL_KEYSTRINGString != null) ? ENCRYPTAES_MAIL_KEYSTRINGString : "";
				
				String ENCRYPTAES_OFFICE_KEYSTRINGString = prop.getProperty("encryptAES.OfficeKeyString");
				ENCRYPTAES_OFFICE_KEYSTRING = (ENCRYPTAES_OFFICE_KEYSTRINGString != null) ? ENCRYPTAES_OFFICE_KEYSTRINGString : "";
				
				String MAIL_BRIDGE_KEYString = prop.getProperty("string.MailBridgeKey");
				MAIL_BRIDGE_KEY = (MAIL_BRIDGE_KEYString != null) ? MAIL_BRIDGE_KEYString : "";
			}
			
			// fcm 적용 여부 .
			String pushFcm 			= prop.getProperty("enable.fcm");
			// Same exact-Y rule as the other flags.
			enableFCM    			= (pushFcm != null && pushFcm.equals("Y")) ? true : false;
			
			// Lock screen 적용 여부 .
			String pushLockScreen 	= prop.getProperty("enable.lockScreen");
			enableLockScreen        = (pushLockScreen != null && pushLockScreen.equals("Y")) ? true : false;
			
			//finger print 적용 여부.
			String pushFingerPrint 	= prop.getProperty("enable.fingerPrint");
			enableFingerPrint    	= (pushFingerPrint != null && pushFingerPrint.equals("Y")) ? true : false;
			
			// enableVoiceChatAll overrides whatever enable.displayConnectionType set earlier.
			if(enableVoiceChatAll) {
				this.enableDisplayConnectionType = true;
			}
			
			// 5: tablet, 4: phone
			gnDeviceKind = isTablet(context) ? 5 : 4;
			// The home title comes from the string resource lb110, so it follows the device locale
			// at initialization time.
			orgHomeTitle = context.getResources().getString(R.string.lb110);
			
			// Restores the sort type saved by setMessageSortType.
			messageSortType = ucaPreferences.getInt("OPT1400", 0);
			background = ucaPreferences.getString("OPT1500", "");
			
			// Runs last because it needs serverUrl and may replace the company name chosen from
			// the properties file.
			setProductByServerInfo();
        } catch (Exception e) {
        	// Any exception ends initialization at that point, so fields after the failing step
        	// keep their previous or default values.
        	e.printStackTrace();
        }
	}

	/**
	 * Fills ipAdress with the Wi-Fi IPv4 address, falling back to the first non-loopback IPv6
	 * address, then fills macAdress with the wlan0 hardware address.
	 */
	public void wifiIpAddress(Context context) {
		
		try {
			// WiFi Address
			WifiManager wm 		= (android.net.wifi.WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			wm.getConnectionInfo();
			int ipAddress       = wm.getConnectionInfo().getIpAddress();
			// Convert little-endian to big-endian if needed
			if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
				ipAddress = Integer.reverseBytes(ipAddress);
			}

			byte[] ipByteArray;
			ipByteArray 		= BigInteger.valueOf(ipAddress).toByteArray();
			ipAdress 			= InetAddress.getByAddress(ipByteArray).getHostAddress();
			
		} catch (UnknownHostException ex) {
			// When no Wi-Fi address exists the int is 0, toByteArray yields one byte, getByAddress
			// rejects that length with UnknownHostException, and this path clears ipAdress so the
			// IPv6 fallback runs.
			ex.printStackTrace();
			ipAdress 			= null;
		}
		
		// ipdress null 
		if (ipAdress == null) {
			// getLocalIpV6 itself returns null when no address is found, so ipAdress can still end
			// up null.
			ipAdress 			= getLocalIpV6();
		}
		
		// mac address 
		macAdress 				= getMACAddress("wlan0");
	}
	
	/**
	 * Returns the first non-loopback IPv6 address across all interfaces, which may be a link-local
	 * address with a scope suffix; null when none exists or enumeration throws.
	 */
	public String getLocalIpV6() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
				    InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
					return inetAddress.getHostAddress().toString();							}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
    public boolean isTablet(Context context) {
        // Builds a throwaway WebView only to read its default user agent; initialize calls this
        // once per start.
        WebView wv = new WebView(context);
     
        // returns the default user-agent using no arguments
        String ua = wv.getSettings().getUserAgentString();
     
        // a phone / mobile will always have the word "Mobile Safari"
        if (ua.contains("Mobile Safari"))
            return false;
     
        // otherwise it's a tablet
        return true;
    }
	
	/**
	 * Returns WIFI or CELLULAR for those transports; the three null cases return fixed phrases
	 * rather than null, so callers always receive a string.
	 */
	public String getConnectivityStatus(Context context) {
		ConnectivityManager cm 	= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (cm != null) {
			
			// API 23 and above inspect the capabilities of the active network; older releases fall
			// back to the legacy active NetworkInfo.
			if (Build.VERSION.SDK_INT >= 23) {
				NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
				if (networkCapabilities != null) {
					// Wi-Fi is checked first, so a network with both transports reports WIFI.
					if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
						return "WIFI";
					}
					else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
						return "CELLULAR";
					}
					else {
						// On API 29 and above another transport returns its transport info text
						// when present.
						if (Build.VERSION.SDK_INT >= 29 && networkCapabilities.getTransportInfo() != null) {
							return networkCapabilities.getTransportInfo().toString();
						}
						else{
							return "ConnectivityStatus is unknown";
						}
					}
				}
				else {
					return "ConnectivityStatus is null";
				}
			}
			else {
				NetworkInfo active_network_info = cm.getActiveNetworkInfo();
				if (active_network_info != null) {
					if (active_network_info.getType() == ConnectivityManager.TYPE_WIFI) {
						return "WIFI";
					}
					else if (active_network_info.getType() == ConnectivityManager.TYPE_MOBILE) {
						return "CELLULAR";
					}
					else {
						// Any other legacy type returns its type name text.
						return active_network_info.getTypeName();
					}
				}
				else {
					return "ConnectivityStatus is null";
				}
			}
		}
		else {
			return "ConnectivityStatus is null";
		}
	}
	
	public String getSimOperatorName(Context context) {

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    
	    // Only a ready SIM gives the operator name; every other state, including absent or locked,
	    // returns SIM_STATE_UNKNOWN.
	    int simState = tm.getSimState();
	    switch (simState) {
	    case TelephonyManager.SIM_STATE_READY:
	        return tm.getSimOperatorName();
	    }
	    
	    return "SIM_STATE_UNKNOWN";
	}
	
	// social notification badge count
	public void storeBadgeCount(Context context, int totalBadge, int chatBadge, int messageBadge, int alarmBadge) {
		// Nothing is stored when total, chat or message is negative; the alarm count is not part
		// of that check. When all three are zero every notification is cancelled before saving.
		if (totalBadge >= 0 && chatBadge >= 0 && messageBadge >= 0) {
			if (totalBadge == 0 && chatBadge == 0 && messageBadge == 0) {
				CmmAndUtil.cancelAllNotification(context);
			}
			
			SharedPreferences 				pref 	= context.getSharedPreferences("UCA", 0);
			SharedPreferences.Editor 		editor 	= pref.edit();
			// These are the keys getTotalBadgeCount, getChatCount, getMessageCount and
			// getAlarmCount read.
			editor.putInt("OPT020", totalBadge);
			editor.putInt("OPT021", chatBadge);
			editor.putInt("OPT022", messageBadge);
			editor.putInt("OPT023", alarmBadge);
			editor.apply();
		}
	}

    public void storeOnlyBadgeCount(Context context, int totalBadge ) {
        SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
        SharedPreferences.Editor editor = pref.edit();

        // Only the total changes; the chat, message and alarm counts keep their stored values.
        editor.putInt("OPT020", totalBadge);
        editor.apply();
    }
	
	public int getTotalBadgeCount(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// Returns 0 when no badge total has been stored.
		int totalBadge 			= pref.getInt("OPT020", 0);

		return totalBadge;
	}
    
	public int getIncrementBadgeCount(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// Read, add one and write back; a fresh store returns 1.
		int totalBadge = pref.getInt("OPT020", 0);
		totalBadge++;
		
		SharedPreferences.Editor editor = pref.edit();
        editor.putInt("OPT020", totalBadge);
        editor.apply();
        
        return totalBadge;
	}
	
	public String getUUID(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Activity.TELEPHONY_SERVICE);
		String tmDevice 	= "";
		String tmSerial 	= "";
		String androidId 	= "";
        
		// API 29 and above use ANDROID_ID as the device part and leave the serial part unset;
		// below that the device ID and SIM serial are read, and a failure keeps whatever was read
		// before it.
		if (Build.VERSION.SDK_INT > 28) { // SDK 29
			tmDevice = CmmStringUtil.nullCheck(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "");
		}
		else {
			try {
				// String concatenation turns a null result into the text null, so the hashCode
				// calls below never see null.
				tmDevice = "" + tm.getDeviceId();
				tmSerial = "" + tm.getSimSerialNumber();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID's hash forms the high 64 bits; the device hash shifted left 32 bits and ORed
        // with the serial hash forms the low 64 bits, so the same inputs always give the same
        // UUID.
        UUID uuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        
        return uuid.toString();
    }
	
	// push sound 
	public int getPushSoundResourceId(Context context) {
		int pushSoundResUri			= 0;
		String selectedPushSound	= "sound01";
		int selection;
		
		// Opens a fresh preferences handle rather than the field, so this works before initialize.
		SharedPreferences ucaPreferences = context.getSharedPreferences("UCA", 0);
		selection = ucaPreferences.getInt("OPT350", 0);
        
        // Example: selection 1 gives sound02; a stored index of 2 or more falls back to sound01.
        if (selection >= pushSoundFileList.length) {
        	selectedPushSound   = pushSoundFileList[0];
        }
        else {
        	selectedPushSound 	= pushSoundFileList[selection];
        }
        
        // getIdentifier returns 0 when no raw resource has that name.
        pushSoundResUri = context.getResources().getIdentifier(selectedPushSound , "raw", context.getPackageName());
        
        return pushSoundResUri;
	}
	
	// login id for push
	public void saveLoginIdForPush(Context context, String loginId) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// Stored under OPT1600 as given, apart from the encrypted copy under OPT1701.
		editor.putString("OPT1600", loginId);
		editor.apply();
	}
		
	// login user security
	public String getEncyptLoginId(Context context) {
		// Returns null, not an empty string, when no encrypted ID is stored; getLoginUserName
		// returns an empty string in the same case.
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		
		String encodeLoginId	= pref.getString("OPT1701", "");
		if (encodeLoginId != null && encodeLoginId.length() > 0) {
			String decodeLoginId = decryptString(encodeLoginId);
			return decodeLoginId;
		}
		
		return null;
	}
	
	public void saveLoginIdPassword(Context context, String id, String pw) {
		// Updates the in-memory plain values before storing both encrypted copies.
		loginID			= id;
		loginPassword	= pw;

		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("OPT1701", encryptString(id));
		editor.putString("OPT1702", encryptString(pw));
		editor.apply();
	}
	
	public void saveLoginUserName(Context context, String username) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// Stored encrypted under OPT1704; getLoginUserName decrypts it.
		editor.putString("OPT1704", encryptString(username));
		editor.apply();
	}
	
	public String getLoginUserName(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		
		String encryptUserName	= pref.getString("OPT1704", "");
		if (encryptUserName != null && encryptUserName.length() > 0) {
			String userName = decryptString(encryptUserName);
			return userName;
		}
		
		return "";
	}
	
	/**
	 * Both directions call UCARC4 with the same fixed key string, so values written by
	 * encryptString are read back through decryptString.
	 */
	private String encryptString(String input) {
		return UCARC4.encryptR4("RC4_KEY_PLACEHOLDER", input);
	}
	
	private String decryptString(String encryptedText) {
		return UCARC4.decryptRC4("RC4_KEY_PLACEHOLDER", encryptedText);
	}
	
	public void savePincode(Context context, String pinCode) {
		SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// getPincode reads this key back, returning an empty string when none is stored.
		editor.putString("OPT1705", pinCode);
		editor.apply();
	}
	
	public String getPincode(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		String pinCode			= pref.getString("OPT1705", "");
		return pinCode;
	}

	public int getLockMode(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// Returns 0 when no lock mode has been saved.
		int lockMode = pref.getInt("OPT1904", 0);
		return lockMode;
	}
	public void saveLockMode(Context context, int lockMode) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("OPT1904", lockMode);
		editor.apply();
	}
	
	public boolean getBiometric(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// Returns false when never saved or after deleteBiometric removes the key.
		boolean biometric		= pref.getBoolean("OPT1903", false);
		return biometric;
	}
	
	public void saveBiometric(Context context, boolean biometric) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("OPT1903", biometric);
		editor.apply();
	}
	
	public void deleteBiometric(Context context) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// Removing the key makes getBiometric fall back to its default false.
		editor.remove("OPT1903");
		editor.apply();
	}
	
	public void setAgreement(Context context, boolean agreement) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("OPT1703", agreement);
		editor.apply();
	}
	
	public boolean getAgreement(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// Defaults to true; initialize writes false here whenever the agreement feature flag is
		// off.
		boolean agreement 		= pref.getBoolean("OPT1703", true);
		return agreement;
	}
	
	public void setAutoStartGuideDontShow(Context context, boolean dontShow) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("OPT1710", dontShow);
		editor.apply();
	}
	
	public boolean getAutoStartGuideDontShow(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// false until setAutoStartGuideDontShow stores true.
		boolean dontShow 		= pref.getBoolean("OPT1710", false);
		return dontShow;
	}
	
	public void setLogin(Context context, boolean login) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("OPT1300", login);
		editor.apply();
	}
	
	public boolean getLogin(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// OPT1300 holds the login flag; false when never set.
		boolean login 			= pref.getBoolean("OPT1300", false);
		return login;
	}
	
	public void setBackground(Context context, String background) {
		// Updates the cached field, which initialize also restores from OPT1500.
		this.background = background;
		
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("OPT1500", background);
		editor.apply();
	}
	
	public void setBuddyViewOption(Context context, Integer[] options) {
		String[] optionStrings	= new String[options.length];
		StringBuffer buffer		= new StringBuffer();
		// Each element must be non-null because intValue is called on it; for example {2, 0, 1} is
		// stored as 2,0,1 under OPT330 and cached in buddyViewOption.
		for (int i = 0; i < options.length; i++) {
			optionStrings[i] = String.valueOf(options[i].intValue());
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append(optionStrings[i]);
		}
		buddyViewOption = optionStrings;
		
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("OPT330", buffer.toString());
		editor.apply();
	}
	
	// title 항목이 없는 목록이므로 index에 1을 더해 저장
	public void setBuddyViewOptionWithoutTitle(Context context, Integer[] options) {
		String[] optionStrings	= new String[options.length];
		StringBuffer buffer		= new StringBuffer();
		for (int i = 0; i < options.length; i++) {
			// Example: {0, 2} is cached and stored as 1,3.
			optionStrings[i] = String.valueOf(options[i].intValue() + 1);
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append(optionStrings[i]);
		}
		buddyViewOption = optionStrings;
		
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("OPT330", buffer.toString());
		editor.apply();
	}
	
	public void setCurrentLanguage(Context context, int language) {
    	SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("APP_LANGUAGE", language);
        editor.apply();
    }
     
    public Integer getCurrentLanguage(Context context) {
    	SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
        // Returns language code 4 when none has been saved.
        return pref.getInt("APP_LANGUAGE", 4);
    }

	public void setCurrentScreenRotation(Context context, int rotation) {
    	SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("SCREEN_ROTATION", rotation);
		editor.apply();
	}
     
	public Integer getCurrentScreenRotation(Context context) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		// Returns 0 when no rotation has been saved.
		return pref.getInt("SCREEN_ROTATION", 0);
	}

	public void setCurrentChatListProfileShape(Context context, int option) {
    	SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("CHAT_LIST_PROFILE_SHAPE", option);
        editor.apply();
    }
     
    public Integer getCurrentChatListProfileShape(Context context) {
    	SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
        // Returns shape option 1 when none has been saved.
        return pref.getInt("CHAT_LIST_PROFILE_SHAPE", 1);
    }
    
    // translate setting
    public void setSaveTranslateSetting(Context context, String setting) {
    	SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SAVE_TRANSLATE_SETTING", setting);
        editor.apply();
    }
    
    public String getSaveTranslateSetting(Context context) {
    	SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
        // The text NOT SETTING is returned when no translate setting has been saved.
        return pref.getString("SAVE_TRANSLATE_SETTING", "NOT SETTING");
    }
    
    public void setSaveTranslateSourceLanguage(Context context, String language) {
    	SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SAVE_TRANSLATE_SOURCE_LANGUAGE", language);
        editor.apply();
    }
    
    public String getSaveTranslateSourceLanguage(Context context) {
    	SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
        // Returns none when no source language has been saved.
        return pref.getString("SAVE_TRANSLATE_SOURCE_LANGUAGE", "none");
    }
    
    public void setSaveTranslateResultLanguage(Context context, String language) {
    	SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SAVE_TRANSLATE_RESULT_LANGUAGE", language);
        editor.apply();
    }
    
    public String getSaveTranslateResultLanguage(Context context) {
    	SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
        // Returns none when no result language has been saved.
        return pref.getString("SAVE_TRANSLATE_RESULT_LANGUAGE", "none");
    }
    
    public void setShownUpdateHistoryVersion(Context context, String version) {
    	SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("SAVE_UPDATE_HISTORY_SHOWN_VERSION", version);
        editor.apply();
    }
    
    public String getShownUpdateHistoryVersion(Context context) {
    	SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
        // Returns an empty string when no version has been recorded.
        return pref.getString("SAVE_UPDATE_HISTORY_SHOWN_VERSION", "");
    }
    
	public synchronized void storeloginMilliseconds(Context context) {
		// Records the current epoch time in milliseconds as text in both the field and OPT1801,
		// which initialize restores.
		loginMillisecondsTime	= String.valueOf(System.currentTimeMillis());
		SharedPreferences pref 	= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("OPT1801", loginMillisecondsTime);
		editor.apply();
	}
	
	public void setDisplayImageUrl(Context context, String displayImageUrl) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// These profile values, image URL, display name, part name and pay class name, are stored
		// as plain strings under OPT1805 to OPT1808, and each reads back empty when absent.
		editor.putString("OPT1806", displayImageUrl);
		editor.apply();
	}
	
	public String getDisplayImageUrl(Context context) {
		SharedPreferences pref	 = context.getSharedPreferences("UCA", 0);
		String displayImageUrl	 = pref.getString("OPT1806", "");
		return displayImageUrl;
	}
	
	public void setDisplayName(Context context, String displayName) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("OPT1805", displayName);
		editor.apply();
	}
	
	public String getDisplayName(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		String displayName		= pref.getString("OPT1805", "");
		return displayName;
	}
	
	public void setPartName(Context context, String partName) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("OPT1807", partName);
		editor.apply();
	}
	
	public String getPartName(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		String partName			= pref.getString("OPT1807", "");
		return partName;
	}
	
	public void setPayCLName(Context context, String payClName) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("OPT1808", payClName);
		editor.apply();
	}
	
	public String getPayCLName(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		String payClName		= pref.getString("OPT1808", "");
		return payClName;
	}
	
	public void setSipExtensionId(Context context, String sipExtensionId) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// SIP extension ID under OPT1809, empty when absent.
		editor.putString("OPT1809", sipExtensionId);
		editor.apply();
	}
	
	public String getSipExtensionId(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		String sipExtensionId	= pref.getString("OPT1809", "");
		return sipExtensionId;
	}
	
	public void setSipDomain(Context context, String sipDomain) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// Stored SIP domain under OPT1810, separate from the sipDomain field read from the
		// properties file; this setter does not update that field.
		editor.putString("OPT1810", sipDomain);
		editor.apply();
	}
	
	public String getSipDomain(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		String sipDomain		= pref.getString("OPT1810", "");
		return sipDomain;
	}
	
	public void setSipVideoResolution(Context context, String sipVideoResolution) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// SIP video resolution under OPT1811, empty when absent.
		editor.putString("OPT1811", sipVideoResolution);
		editor.apply();
	}
	
	public String getSipVideoResolution(Context context) {
		SharedPreferences pref		= context.getSharedPreferences("UCA", 0);
		String sipVideoResolution	= pref.getString("OPT1811", "");
		return sipVideoResolution;
	}
	
	public void setSipPassword(Context context, String sipPassword) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// initialize seeds this key from string.sipPassword when it is empty.
		editor.putString("OPT1812", sipPassword);
		editor.apply();
	}
	
	public String getSipPassword(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		String sipPassword 		= pref.getString("OPT1812", "");

		return sipPassword;
	}
	
	public String getSipLicense(Context context) {
		String sipLicense;
		try {
			// Reloads uca.properties on each call; a missing file or a missing string.sipLicense
			// key falls back to TEST_LICENSE.
			Properties prop = new Properties();
			prop.load(context.getAssets().open("uca.properties"));
			sipLicense = prop.getProperty("string.sipLicense").trim();
		} catch (Exception e) {
			e.printStackTrace();
			sipLicense = "TEST_LICENSE";
		}
		return sipLicense;
	}
	
	public void setSipServerInfo(Context context, String sipServer, int sipServerPort) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// Server and port are saved together, so getSipServerUrl and getSipServerPort read a
		// matching pair.
		editor.putString("OPT1803", sipServer);
		editor.putInt("OPT1804", sipServerPort);
		editor.apply();
	}
	
	public synchronized String getSipServerUrl(Context context) {
		if (context == null) {
			// Without a context the defaults are returned: defaultSipServer here and port 5060
			// below.
			return defaultSipServer;
		}
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		String serverUrl = pref.getString("OPT1803", defaultSipServer);
		return serverUrl;
	}

	public synchronized int getSipServerPort(Context context) {
		if (context == null) {
			return 5060;
		}
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		// 5060 is returned when no port has been stored.
		int port = pref.getInt("OPT1804", 5060);
		return port;
	}
	
	public void setHttpServerUrl(Context context, String httpServerUrl) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("OPT1817", httpServerUrl);
		editor.apply();
	}
	
	public String getHttpServerUrl(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		String httpServerUrl	= pref.getString("OPT1817", "");
		return httpServerUrl;
	}
	
	public void setHttpServerPort(Context context, int httpServerPort) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("OPT1818", httpServerPort);
		editor.apply();
	}
	
	public int getHttpServerPort(Context context) {
		SharedPreferences pref	= context.getSharedPreferences("UCA", 0);
		// 12555 is returned when no HTTP port has been stored.
		int httpServerPort		= pref.getInt("OPT1818", 12555);
		return httpServerPort;
	}

	
	public void setExpandMySection(Context context, boolean option) {
		SharedPreferences 				pref	= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor 		editor 	= pref.edit();
		// initialize also restores this key into expandMyOrgSection, but this setter does not
		// update that field.
		editor.putBoolean("OPT340", option);
		editor.apply();
	}
	
	
	public boolean getExpandMySection(Context context) {
		SharedPreferences ucaPreferences 	= context.getSharedPreferences("UCA", 0);
		boolean expandMySection				= ucaPreferences.getBoolean("OPT340", false);
		return expandMySection;
	}
	
    public synchronized void setFcmDeviceId(Context context, String deviceId) {
		SharedPreferences pref = context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		// The device token is stored under OPT1800; setter and getter are synchronized on the same
		// shared instance.
		editor.putString("OPT1800", deviceId);
		editor.apply();
	}
	
	public synchronized String getFcmDeviceId(Context context) {
		SharedPreferences pref 	= context.getSharedPreferences("UCA", 0);
		String deviceId 		= pref.getString("OPT1800", "");
		
		return deviceId;
	}
	
	/**
	 * Index of the chosen CS domain, restored from OPT211 by initialize.
	 */
	public int usedCSDomainIndex;	
	public void setUsedCSDomainIndex(Context context, int index) {
		// Updates the field before persisting so readers of usedCSDomainIndex see the new index at
		// once.
		usedCSDomainIndex				= index;
		
		SharedPreferences pref 			= context.getSharedPreferences("UCA", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("OPT211", usedCSDomainIndex);
		editor.apply();
	}
	
	public int getUsedCSDomainIndex(Context context) {
		SharedPreferences ucaPreferences 	= context.getSharedPreferences("UCA", 0);
		// Reads the preference directly without refreshing the field; default 0.
		int index		 					= ucaPreferences.getInt("OPT211", 0);
		
		return index;
	}

	public void setProductByServerInfo(){
		// Matches serverUrl against four host patterns by prefix, suffix or exact text; the first
		// match sets Servers.companyName and one product flag, and a server matching none leaves
		// Servers unchanged. serverUrl must be non-null.
		if((serverUrl.startsWith("203.0.113.10")) || (serverUrl.endsWith("client-one.example"))){
			Servers.sharedInstance().companyName    = "clientone";
			Servers.sharedInstance().isCHEONGSHIM   = true;
		}else if((serverUrl.equals("203.0.113.20")) || (serverUrl.startsWith("uc.client-two"))){
			Servers.sharedInstance().companyName    = "clienttwo";
			Servers.sharedInstance().isSEJUNG   = true;
		}else if((serverUrl.equals("gw.client-three.example"))){
			Servers.sharedInstance().companyName    = "clientthree";
			Servers.sharedInstance().isSamkwang   = true;
		}else if((serverUrl.startsWith("203.0.113.30")) || serverUrl.endsWith("client-four.example")){
			Servers.sharedInstance().companyName    = "clientfour";
			Servers.sharedInstance().isHanWhaParm	= true;
		}
	}

	public void saveAccessTokenForUCBand(String accessToken){
		// Uses the ucaPreferences field, which is null until initialize has run.
		SharedPreferences.Editor editor = ucaPreferences.edit();
		editor.putString("BAND_TOKEN", accessToken);
		editor.apply();
	}

	public String getAccessTokenForUCBand(){
		// Returns an empty string when no token has been saved.
		return ucaPreferences.getString("BAND_TOKEN","");
	}

	public void saveUCBandUrl(String bandUrl){
		// Same dependency on initialize as the token methods.
		SharedPreferences.Editor editor = ucaPreferences.edit();
		editor.putString("BAND_URL",bandUrl);
		editor.apply();
	}
	public String getUCBandUrl(){
		// Returns an empty string when no URL has been saved.
		return ucaPreferences.getString("BAND_URL","");
	}

	public void setVelrolixBranch(Context context, BuddyVO user){

		//부문 코드에 따라서 다른 색상을 표현함.

		String userCompCode = user.getUserCompCode() !=null ? user.getUserCompCode() : "";
		// A company code starting with F picks the second branch color, any other code, including
		// a missing one, the first; for example F01 gives the second color.
		boolean isHg = userCompCode.startsWith("F");
		velrolixBranchColor = isHg ? context.getResources().getColor(R.color.colorPrimaryVelrolix2) : context.getResources().getColor(R.color.colorPrimaryVelrolix1);
	}
}
