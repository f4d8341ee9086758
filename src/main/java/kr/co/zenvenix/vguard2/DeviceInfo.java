/*
 * Gathers device and environment data for the SDK: a network type code, a local timestamp, an MD5
 * hex digest, a device identifier, text file contents, and the native engine's app scan list in
 * raw and parsed form. getScanAppList stores the first non-null context in the static appContext,
 * and parseScanResults prefers that stored context over its own argument, so the first
 * getScanAppList call decides which context later parsing uses. getDeviceId asks canReadDeviceId
 * first, then picks an id source by SDK level and folds the 32 hex digits down to 16.
 * canReadDeviceId and uuidFromSerialOreo both store the hardware serial in ConfigPrefs, and later
 * calls read it back when permission is missing.
 */
package kr.co.zenvenix.vguard2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

class DeviceInfo {

	private static Context appContext = null;


	/**
	 * Maps connectivity to a code: 2 when mobile is connected, else 1 for WiMAX, else 3 for Wi-Fi,
	 * else 0, so a phone on both mobile data and Wi-Fi reports 2; a null context also gives 0.
	 */
	public static int getNetworkType(Context c) {
		if (c == null) {
			System.err.println("Can't found context, return error");
			return 0;
		}

		boolean m3G = false;
		boolean mWiBro = false;
		boolean mWifi = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo wimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			m3G = (mobile != null) ? mobile.isConnected() : false;
			mWiBro = (wimax != null) ? wimax.isConnected() : false;
			mWifi = (wifi != null) ? wifi.isConnected() : false;
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}

		if (m3G) {
			return 2;
		} else if (mWiBro) {
			return 1;
		} else if (mWifi) {
			return 3;
		} else {
			return 0;
		}
	}


	/**
	 * Uses the default locale and time zone, always giving 19 characters in year-month-day
	 * hour:minute:second form with a 24-hour clock.
	 */
	public static String currentTimestamp() {
		Date d = new Date();
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String sNow = sdfNow.format(d);
		return sNow;
	}


	/**
	 * Only the first non-null ctx is kept; later calls reuse it and ignore their own argument, and
	 * an empty string comes back when no context was ever supplied.
	 */
	public static String getScanAppList(Context ctx, int serverType) {
		if (appContext == null) {
			if (ctx != null) {
				appContext = ctx;
			} else {
				return "";
			}
		}

		String result = "";
		try {
			EdexJNI ej = new EdexJNI();
			result = ej.GetScanAppList(appContext, serverType);
			// Drops the last character of a non-empty native result, so a 10-character string
			// becomes 9.
			if (result.length() > 0) {
				result = result.substring(0, result.length() - 1);
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (UnsatisfiedLinkError ule) {
			EngineFileManager.loadEngineLibrary(appContext);
			EdexJNI ej = new EdexJNI();
			result = ej.GetScanAppList(appContext, serverType);
		}
		return result;
	}


	/**
	 * Each of the 16 digest bytes is masked with 0xff and printed as two lowercase hex digits, so
	 * a byte of -1 prints as "ff" and the result is 32 characters; bytes come from the platform
	 * default charset, and null, empty input or a missing MD5 provider gives "".
	 */
	public static String md5Hex(String s) {
		if (s == null || s.equals("")) {
			return "";
		} else {
			try {
				MessageDigest md = null;
				md = MessageDigest.getInstance("MD5");
				md.update(s.getBytes());
				byte[] md5Result = md.digest();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < md5Result.length; i++) {
					sb.append(String.format("%02x", md5Result[i] & 0xff));
				}
				return sb.toString();

			} catch (NoSuchAlgorithmException e) {
				System.out.println("make md5");
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Builds a name-based UUID from the SDK level, board, device, model and manufacturer plus the
	 * Settings.Secure.ANDROID_ID constant, then strips dashes to 32 hex digits; the same build
	 * fields always give the same id.
	 */
	private static String buildFallbackUuid() {
		System.out.println("generated uuid for above And 10.0");
		StringBuffer deviceIdString = new StringBuffer("");
		String fixedLengthData = Integer.toString(Build.VERSION.SDK_INT) + Build.BOARD + Build.DEVICE + Build.MODEL + Build.MANUFACTURER;
		deviceIdString.append(Settings.Secure.ANDROID_ID).append(fixedLengthData);
		UUID uuid = UUID.nameUUIDFromBytes(deviceIdString.toString().getBytes());
		return uuid.toString().replace("-", "");
	}

	/**
	 * Returns null when canReadDeviceId refuses or a NullPointerException occurs, otherwise 16 hex
	 * digits from one of four SDK-dependent sources.
	 */
	public static String getDeviceId(Context context) {

		if (!canReadDeviceId(context)) {
			return null;
		}

		String deviceId = null;
		try {
			// Below API 9 the telephony device id, SIM serial and ANDROID_ID are combined;
			// prefixing "" turns a null into "null" so hashCode never throws.
			if (Build.VERSION.SDK_INT < 9) {
				TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				String deviceIdStr = tm.getDeviceId();
				String simSerialNumber = tm.getSimSerialNumber();
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

				deviceIdStr = "" + deviceIdStr;
				androidId = "" + androidId;
				simSerialNumber = "" + simSerialNumber;
				// The most significant 64 bits come from the ANDROID_ID hash, the least from the
				// device id hash shifted into the upper 32 bits and OR-ed with the SIM serial
				// hash.
				UUID uuid2 = new UUID(androidId.hashCode(), ((long)deviceIdStr.hashCode() << 32) | simSerialNumber.hashCode());
				deviceId = uuid2.toString().replace("-", "");
			} else if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
				deviceId = uuidFromSerial(context);

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				deviceId = uuidFromSerialOreo(context);
			} else {
				deviceId = buildFallbackUuid();
			}


			// Splits the 32 hex digits into eight 4-digit groups, e.g. "01234567..." gives
			// ar[0]=0x0123 and ar[1]=0x4567; a null id from a serial source throws here and ends
			// in the null return.
			int[] ar = new int[8];
			int j = 0;
			for (int i = 0; i < deviceId.length(); i += 4) {
				if (i == 0) {
					ar[0] = Integer.parseInt(deviceId.substring(0, 4), 16);
				} else {
					j = i / 4;
					ar[j] = Integer.parseInt(deviceId.substring(i, i + 4), 16);
				}
			}


			// fold the two halves of the 128-bit id together into 64 bits
			deviceId = String.format("%04x%04x%04x%04x", ar[0] ^ ar[4], ar[1] ^ ar[5], ar[2] ^ ar[6], ar[3] ^ ar[7]);

			// For example groups 0x0123 and 0x0f0f fold to 0e2c; each XOR stays within 0xffff and
			// %04x keeps leading zeros, so the id is always 16 characters.
			return deviceId;

		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
		return null;
	}


	/**
	 * Every line gets a "\n", so a file without a final newline gains one; any failure, including
	 * a missing file, returns null.
	 */
	public static String readTextFile(String path) {
		BufferedReader br = null;
		String text = null;
		try {
			File file = new File(path);
			br = new BufferedReader(new FileReader(file));

			String str = null;
			StringBuilder sb = new StringBuilder();
			while ((str = br.readLine()) != null) {
				sb.append(str + "\n");
			}
			text = sb.toString();
		} catch (Exception e) {
			System.err.println("[VG parseCertificate] Occured Exception. ");
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return text;
	}


	/**
	 * Each line holds comma-separated fields: a name (or "2", which skips the line), a path, and a
	 * third value passed to FileInfo; any exception, such as a line with fewer than three fields,
	 * stops parsing and returns the entries collected so far.
	 */
	public static ArrayList<FileInfo> parseScanResults(Context ctx, String result) {
		ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
		if (appContext != null) {
			ctx = appContext;
		}
		if (result == null || result.equals(""))
			return fileList;

		try {

			String[] resultApps = result.split("\\n");
			// The last element after splitting is never parsed: "a,/p,x\nb,/q,y" yields one entry,
			// for a.
			for(int i=0;i < resultApps.length-1;i++) {
				if (resultApps[i].split(",")[0].equals("2"))
					continue;

				String path = resultApps[i].split(",")[1];
				// Paths under these app directories get their name from the package archive and
				// flag "1"; other paths keep the first field and get "0".
				if (path.startsWith("/data/app/") || path.startsWith("/system/app/") || path.startsWith("/mnt/asec/")) {
					// An archive that cannot be parsed returns null, leaving the name "FILE".
					PackageInfo pi = ctx.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
					String fileNm = "FILE";
					if(pi != null) {
						fileNm = pi.packageName;
					}

					if(!fileNm.equals(resultApps[i].split(",")[0])) {
						resultApps[i].split(",")[0] = fileNm;
					}
					fileList.add(new FileInfo(fileNm, resultApps[i].split(",")[1], resultApps[i].split(",")[2], "1"));
				} else {
					fileList.add(new FileInfo(resultApps[i].split(",")[0], resultApps[i].split(",")[1], resultApps[i].split(",")[2], "0"));
				}
			}
		} catch (Exception e) {
			System.err.println("Fail to make re-processing scanresult, return empty ArrayList");
		}
		return fileList;
	}



	@SuppressLint("NewApi")
	public static boolean canReadDeviceId(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return true;
		}
		// Read before the permission branch, so it reflects only a serial stored by an earlier
		// call.
		boolean isEnabled = (ConfigPrefs.getSerialForAuth() != null && !ConfigPrefs.getSerialForAuth().equals("")) ? true : false;
		boolean enabled = false;

		if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			// On API 26 to 28 with permission, the serial is stored and saved so later calls
			// without permission still pass.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				ConfigPrefs.setSerialForAuth(Build.getSerial());
				ConfigPrefs.saveSettings(context);
			}
			enabled = true;
		}

		return (isEnabled || enabled);
	}

	@SuppressLint("NewApi")
	private static String uuidFromSerial (Context context) {
		UUID uuid = null;

		try {
			uuid = UUID.nameUUIDFromBytes(Build.SERIAL.toLowerCase(Locale.getDefault()).getBytes()) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid != null ? uuid.toString().replace("-", "") : null;
	}


	@SuppressLint("NewApi")
	private static String uuidFromSerialOreo (Context context) {
		String serial = null;
		System.err.println("generated uuid for above And 8.0");
		UUID uuid = null;

		try {
			if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				serial = Build.getSerial().toLowerCase(Locale.getDefault());
				ConfigPrefs.setSerialForAuth(serial);
			} else {
				serial = ConfigPrefs.getSerialForAuth();
			}
			uuid = UUID.nameUUIDFromBytes(serial.getBytes()) ;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return uuid != null ? uuid.toString().replace("-", "") : null;
	}
}
