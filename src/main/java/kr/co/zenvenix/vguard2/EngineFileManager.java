/*
 * Prepares a native engine: it picks engine file names for the device's CPU ABI, copies engine
 * files from the APK assets into the app data directory, runs an update thread, and checks a
 * pattern list before the engine library is loaded. prepareEngine drives the flow. initAbi sets
 * the current engine names, and copyEngineAssets and copyAssetFile fill the data directory and its
 * cache/ subfolder. An update thread then gets up to five seconds, and checkBasePatterns decides
 * whether AppUpdater must roll back. All state is static and shared, so ABI detection must run
 * before the name getters, copyEngineAssets or mapEngineName give per-ABI results.
 */
package kr.co.zenvenix.vguard2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

class EngineFileManager {
	/**
	 * Default engine names. copyEngineAssets copies the running ABI's engine files to these names,
	 * and loadEngineLibrary loads from the dba one.
	 */
	private static String defaultDbaFile = "dexsky.dba";
	private static String defaultDbxFile = "dexsky.dbx";
	private static String libFileName = "libedex.so";

	private static String zipFileName = "dexsms.zip";
	/**
	 * Expected value for hashMatches, compared in its Integer.toHexString form.
	 */
	private static int patternHash = 806439760;
	/**
	 * Running-ABI engine names, set by selectEngineNames; until detection runs they equal the
	 * defaults.
	 */
	private static String currentDbaFile = "dexsky.dba";
	private static String currentDbxFile = "dexsky.dbx";
	
	/**
	 * Data directory path ending in "/". Several entry points reset it, and copyAssetFile and
	 * checkBasePatterns read it without setting it, so one of those entry points must run first.
	 */
	private static String dataDirPath;
	private static String[] assetNames = {"dexsky.dbx"};
	private static AssetManager assetManager;

	/**
	 * Returns 5 for a null context, 3 when asset copying fails or an update step reports failure,
	 * 1 or 4 for the update results mapped below, 2 when a rollback fails, and 0 otherwise.
	 */
	public static int prepareEngine(Context context) {
		if (context == null)
			return 5;

		initAbi(context);
		dataDirPath = context.getApplicationInfo().dataDir + "/";

		if(!ConfigPrefs.getCheckingAuth()) {
			if(copyEngineAssets(context, 0) == 0)
				return 3;

			String localDbaDigest = AppUpdater.fileDigestHex(dataDirPath+currentDbaFile, "SHA-256");
			String localDbxDigest = AppUpdater.fileDigestHex(dataDirPath+currentDbxFile, "SHA-256");

			UpdateThread updateThread = new UpdateThread(context, localDbaDigest, localDbxDigest);
			updateThread.start();

			try {
				// Waits at most five seconds; if the thread is still running, getResult reads
				// whatever result it holds at that moment.
				updateThread.join(5000);
			} catch (Exception eExcep) {
				System.out.println("socket error");
				eExcep.printStackTrace();
			}

			int iStateFlag = updateThread.getResult();

			switch (iStateFlag) {
				case 0:
					return 1;
				case 1:
					return 3;
				case 3:
					return 4;
				default:
					break;
			}

		} else {
			// Copies assets only when a default engine file is missing, so existing files are not
			// overwritten on this path.
			File defaultDbaFileObj = new File(dataDirPath + defaultDbaFile);
			File defaultDbxFileObj = new File(dataDirPath + defaultDbxFile);

			if ((!defaultDbaFileObj.exists() || !defaultDbxFileObj.exists()) && copyEngineAssets(context, 0) == 0)
				return 3;

			File dexSignFileObj = new File(dataDirPath + "dexpub.zip");

			if (!dexSignFileObj.exists() && copyAssetFile(context, "dexpub.zip") == 0)
				return 3;

			// Saves the process-wide default SSL factory so it can be put back after the
			// pre-update thread, even if the join times out.
			SSLSocketFactory chromeSslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

			PreUpdateThread preUpdate = new PreUpdateThread(context);
			preUpdate.start();

			try {
				preUpdate.join(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			HttpsURLConnection.setDefaultSSLSocketFactory(chromeSslSocketFactory);
			System.out.println("[VG PreUpdate] Restoring Default SSL");

			int preUpdFlag = preUpdate.getResult();

			if (preUpdFlag == -1)
				return 3;
			if (preUpdFlag == 0)
				return 1;
			if (preUpdFlag == 1)
				return 4;
		}

		// A result of 0 means the pattern list is missing or abnormal, and -1 means AppUpdater's
		// check failed; both cases trigger a rollback from the cache/ folder.
		if(checkBasePatterns(dataDirPath) <= 0){
			if (dataDirPath == null || dataDirPath.equals("")){
				dataDirPath = context.getApplicationInfo().dataDir + "/";
			}
			AppUpdater appUpdate = new AppUpdater();
			if(appUpdate.rollback(dataDirPath + "cache/", dataDirPath, context, 0) == 0)
				return 2;
		}

		return 0;
	}

	private static int initAbi(Context context) {
		detectAbi(context);

		return 0;
	}

	private static void detectAbi(Context context) {
		String[] supportedAbis = getCpuAbis();
		String currentABI = "";

		// From API 20 up, the ABI is read from the installed native library directory; older
		// devices scan the APK's lib/ entries instead.
		if (Build.VERSION.SDK_INT > 19) {
			currentABI = getNativeLibAbi(context);

			if (currentABI != null) {
				System.err.println("[VGuard] Library Configuration is checked  :" + currentABI);
			} else {
				currentABI = "armeabi";
				System.err.println("[VGuard] Library Configuration is checked  : Abnormal Library Configuration.");
			}

		} else
			currentABI = findSupportedAbi(context, supportedAbis);

		System.err.println("[VGuard] New SDK Running Mode check :" + currentABI);
		int environIndex = 0;
		boolean is64Bit = false;

		// Example: "arm64-v8a" contains "64" and "arm", giving 0+1=1 and the dbb/dby names.
		// "x86_64" gives 2+1=3. An ABI that matches none of the three families stays at 0 or 1.
		if (currentABI.contains("64")) {
			is64Bit = true;
		}
		if (currentABI.contains("arm")) {
			environIndex = 0;
		} else if (currentABI.contains("x86")) {
			environIndex = 2;
		} else if (currentABI.contains("mips")) {
			environIndex = 4;
		}

		if (is64Bit == true) {
			environIndex++;
		}

		selectEngineNames(environIndex);
	}

	/**
	 * Collects the ABI folder names under lib/ in the APK. For example, "lib/armeabi-v7a/libx.so"
	 * is cut at the last "/" and has "lib/" removed, giving "armeabi-v7a". It then returns the
	 * first device ABI, in preference order, that the APK carries. If nothing matches or the APK
	 * cannot be read, it falls back to "armeabi".
	 */
	private static String findSupportedAbi(Context context, String[] supportedAbis) {
		String supportedABI = "armeabi";
		HashMap<String, Short> abiMap = new HashMap<String, Short>();
		ZipFile apkFile = null;

		String apkPath = (context.getApplicationInfo()).sourceDir;
		try {
			apkFile = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> elements = apkFile.entries();

			while (elements.hasMoreElements()) {
				String currentFile = elements.nextElement().getName();

				if (currentFile.startsWith("lib/") && (currentFile.contains("arm") || currentFile.contains("x86"))) {
					String abiName = currentFile.substring(0, currentFile.lastIndexOf("/")).replace("lib/", "");
					if (abiName.contains("/")) {
						abiName = abiName.substring(0, abiName.indexOf("/"));
					}
					abiMap.put(abiName, (short) 0);
				}
			}
			apkFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!abiMap.isEmpty()) {
			for (int i = 0; i < supportedAbis.length; i++) {
				if (abiMap.containsKey(supportedAbis[i])) {
					supportedABI = supportedAbis[i];
					break;
				}
			}
		}
		return supportedABI;
	}

	@SuppressLint("NewApi")
	private static String getNativeLibAbi(Context context) {
		String nativeLibDir = null;
		String libABI = null;

		try {
			nativeLibDir = context.getApplicationContext().getApplicationInfo().nativeLibraryDir;
		} catch (Exception exp) {
		}

		if (nativeLibDir != null) {
			// Takes the path segment after "lib/"; for example ".../lib/arm64" gives "arm64". The
			// result becomes null unless it names an arm or x86 library, and the caller then
			// assumes "armeabi".
			libABI = nativeLibDir.substring(nativeLibDir.indexOf("lib/") + 4, nativeLibDir.length());
			if (libABI.contains("/")) {
				libABI = libABI.substring(0, libABI.indexOf("/"));
			}

			if (!libABI.contains("arm") && !libABI.contains("x86")){
				libABI = null;
			}
		}
		return libABI;
	}

	private static String[] getCpuAbis() {
		String[] abis;
		if (Build.VERSION.SDK_INT < 21) {
			// Before API 21 only the two legacy ABI fields exist, and they are lowercased so the
			// substring checks in detectAbi match.
			abis = new String[]{Build.CPU_ABI.toLowerCase(Locale.getDefault()), Build.CPU_ABI2.toLowerCase(Locale.getDefault())};
		} else {
			abis = getSupportedAbis();
		}
		return abis;
	}

	@SuppressLint("NewApi")
	private static String[] getSupportedAbis() {
		return Build.SUPPORTED_ABIS;
	}

	/**
	 * Maps the environment index from detectAbi to the engine name pair: even numbers are 32-bit,
	 * odd numbers 64-bit, 0-1 arm and 2-3 x86.
	 */
	private static int selectEngineNames(int cpuTypeNumver) {
		System.err.println("cpuTypeNumver : " + Integer.toString(cpuTypeNumver));
		switch (cpuTypeNumver) {
		case 0:
			currentDbaFile = "dexsky.dba";
			currentDbxFile = "dexsky.dbx";
		break;
		case 1:
			currentDbaFile = "dexsky.dbb";
			currentDbxFile = "dexsky.dby";
		break;
		case 2:
			currentDbaFile = "dexsky.eba";
			currentDbxFile = "dexsky.ebx";
		break;
		case 3:
			currentDbaFile = "dexsky.ebb";
			currentDbxFile = "dexsky.eby";
		break;
		case 4:
		case 5:
			// mips keeps the engine names chosen so far
		break;
		default:
			currentDbaFile = "dexsky.dba";
			currentDbxFile = "dexsky.dbx";
		break;

		}
		
		return 0;
	}
	
	public static boolean isEngineName(String engineFileName) {
		if( engineFileName.startsWith("dexsky.db") || engineFileName.startsWith("dexsky.eb") )
			return true;
		else
			return false;
	}
	
	/**
	 * Unlike isEngineName, this accepts only the names selected for the running ABI, so engine
	 * files for other ABIs are rejected.
	 */
	public static boolean isEngineFile(String engineFileName) {
		boolean isEngineFileBool = (engineFileName.startsWith("dexsky.db") || engineFileName.startsWith("dexsky.eb"));
		
		if( !isEngineFileBool )	return false;
		
		if( engineFileName.equals(getCurrentDbaName()) || engineFileName.equals(getCurrentDbxName()) ) {
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean matchesAssetOption(String engineFileName, int patternFlag) {
		return matchesAssetPattern(engineFileName, patternFlag);
	}

	/**
	 * Flag 0 matches only the running ABI's engine names; flag 1 matches "dex" files that are not
	 * engine files; flag 2 matches "dex" files but keeps only the running ABI's engine files; flag
	 * 3 matches only "dexpub.zip". A null name or any other flag gives false.
	 */
	private static boolean matchesAssetPattern(String engineFileName, int patternFlag) {
		int normalEngineFlag = 0;
		int normalDexPattern = 1;
		int nonNormalEngineFlag = 2;
		int dexPublicPattern = 3;

		if (patternFlag == normalEngineFlag) {
			if ((engineFileName != null)
					&& (engineFileName.equals(getCurrentDbxName()) || engineFileName
							.equals(getCurrentDbaName()))) {
				return true;
			} else {
				return false;
			}
		} else if (patternFlag == normalDexPattern) {
			if ((engineFileName != null) && engineFileName.startsWith("dex")
					&& !isEngineName(engineFileName)) {
				return true;
			} else {
				return false;
			}
		} else if (patternFlag == nonNormalEngineFlag) {
			if ((engineFileName != null) && engineFileName.startsWith("dex")) {
				if (isEngineName(engineFileName)) {
					if (engineFileName.equals(getCurrentDbxName())
							|| engineFileName.equals(getCurrentDbaName())) {
						return true;
					} else {
						return false; // NOT RUNNING ABI
					}
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else if (patternFlag == dexPublicPattern) {
			if ((engineFileName != null)
					&& engineFileName.equals("dexpub.zip")) {
				return true;
			} else {
				return false;
			}
		} else {
			System.out.println("option is invalid");
		}
		return false;

	}

	/**
	 * Returns 1 on success and 0 on a null context, a missing AssetManager, a list or copy
	 * failure, or when no asset matched the option.
	 */
	public static int copyEngineAssets(Context context, int optionParam) {
		if(context == null)
		{
			return 0;
		}
		
		dataDirPath = context.getApplicationInfo().dataDir + "/";
		int moveResult = 0;
		int assetsCount = 0;
		int matchCount = 0;
		assetManager = context.getResources().getAssets();

		if(assetManager == null){
			System.err.println("Fail to get AssetManager");
			return 0;
		}

		try {
			assetsCount = assetManager.list("").length;

			assetNames = new String[assetsCount];
			assetNames = assetManager.list("");

			moveResult = 1;
			for (int i = 0; i < assetsCount; i++) {
				// Stops at the first failed copy, so later matching assets are not copied.
				if (matchesAssetOption(assetNames[i], optionParam)) {
					matchCount++;
					if (copyAssetFile(context, assetNames[i]) == 0) {
						moveResult = 0;
						System.err.println("moveEngine is failed");
						break;
					}
				}
			}
				
			// Runs after the loop even when a copy failed, but not when listing the assets threw.
			ConfigPrefs.setUpdateEver(true);
			ConfigPrefs.saveSettings(context);
			
		} catch (IOException e) {
			moveResult = 0;
			e.printStackTrace();

		}

		if (matchCount == 0)
			return 0;

		// Except for option 1, the running ABI's engine files are also copied to the default
		// names. For example, on arm64 dexsky.dbb becomes dexsky.dba. A result of -1 means no copy
		// was attempted and is not treated as a failure.
		if (moveResult != 0 && optionParam != 1) {
			String currentDbaPath = dataDirPath + getCurrentDbaName();
			String currentDbxPath = dataDirPath + getCurrentDbxName();
			String defaultDbaPath = dataDirPath + defaultDbaFile;
			String defaultDbxPath = dataDirPath + defaultDbxFile;

			int dbaResult = -1;
			int dbxResult = -1;

			File runningABIEngineDBA = new File(currentDbaPath);
			File runningABIEngineDBX = new File(currentDbxPath);

			if (runningABIEngineDBA.exists()) {
				if (!currentDbaPath.equals(defaultDbaPath))
					dbaResult = copyFile(currentDbaPath, defaultDbaPath);
			}

			if (runningABIEngineDBX.exists()) {
				if (!currentDbxPath.equals(defaultDbxPath))
					dbxResult = copyFile(currentDbxPath, defaultDbxPath);
			}

			if (dbaResult == 0 || dbxResult == 0) {
				System.err.println("Engine File of RunningABI Copying is failed'");
				moveResult = 0;
			}
		}

		return moveResult;
	}

	/**
	 * Writes the asset both to the data directory and to its cache/ folder, the folder
	 * prepareEngine passes to rollback. An empty asset counts as failure, and 1 means both copies
	 * were written and closed.
	 */
	private static int copyAssetFile(Context context, String sourceName) {
		File cacheDir = new File(dataDirPath);
		File tempDir = new File(dataDirPath + "cache/");

		if (!tempDir.exists())
			tempDir.mkdir();

		File destFile = new File(cacheDir, sourceName);
		File tempFile = new File(tempDir, sourceName);

		InputStream assetStream;
		FileOutputStream destStream = null;
		FileOutputStream tempStream = null;

		int success = 0;

		try {
			if (assetManager == null)
				assetManager = context.getResources().getAssets();
			assetStream = assetManager.open(sourceName, AssetManager.ACCESS_BUFFER);
			long fileSize = assetStream.available();
			
			if( fileSize == 0 ) {
				return 0;
			} 

			if (fileSize > 0) {
				byte[] fileBuffer = new byte[(int) fileSize];

				assetStream.read(fileBuffer);
				assetStream.close();
				destStream = new FileOutputStream(destFile);
				destStream.write(fileBuffer);
				tempStream = new FileOutputStream(tempFile);
				tempStream.write(fileBuffer);
			}

			success = 1;
		} catch (IOException e) {
			System.out.println("Exception - moveEngine position 1");

		} finally {
			if (destStream != null) {
				try {
					destStream.close();
				} catch (IOException e) {
					System.out.println("Exception  - moveEngine position 2");
					success = 0;
				}
			}
			if (tempStream != null) {
				try {
					tempStream.close();
				} catch (IOException e) {
					System.out.println("Exception  - moveEngine position 3");
					success = 0;
				}
			}
		}

		return success;
	}

	/**
	 * A fourth field, when present, is the expected SHA-256 hex digest of the named file under
	 * cachePath. A line with fewer fields is not treated as a mismatch.
	 */
	private static boolean isHashMismatch(String[] patternInfo, String cachePath) {
		if (patternInfo == null || cachePath == null) {
			return true;
		} else if (patternInfo.length > 3 && patternInfo[3] != null) {
			if (AppUpdater.fileDigestHex(cachePath + patternInfo[0], "SHA-256").equals(patternInfo[3]) == false) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns true when the entry is bad: the arguments are unusable, the line has fewer than four
	 * fields, the file is missing, or its digest differs.
	 */
	public static boolean verifyEntry(String[] patternInfo, String cachePath) {
		if (patternInfo != null && (patternInfo.length >= 4) && cachePath != null && !cachePath.equals("")) {
			String filePath = patternInfo[0];
			File file = new File(cachePath, filePath);

			if (file.exists() ==  false || isHashMismatch(patternInfo, cachePath) == true) {
				return true;
			}
		} else
			return true;

		return false;
	}

	/**
	 * Reads dexcfg.zip as comma-separated text lines and returns 1 only when the list and the
	 * files on disk both look normal. It returns 0 for an empty path, an abnormal list or a read
	 * error, and -1 when AppUpdater's check fails.
	 */
	public static int checkBasePatterns(String cachePath) {
		int patternCount = 0;
		int nonNormalFileCount = 0;
		int normalFileCount = 0;
		int versionCount = 0;
		int dbaCount = 0;
		int dbxCount = 0;
		boolean downloadSms;
		BufferedReader baseFile = null;

		if (cachePath == null || cachePath.equals("")) {
			System.err.println("Can't check localPatterns, return 0");
			return 0;
		}

		System.err.println("[VGuard-MFCheck] CheckingPhase - BasePatternCheck");
		AppUpdater appUpdater = new AppUpdater();

		if (!appUpdater.performCheck(88455, cachePath)){
			return -1;
		}
		
		try {
			downloadSms = ConfigPrefs.getDownloadSms();
			String pattern;
			baseFile = new BufferedReader(new FileReader(cachePath + "dexcfg.zip"));
			// The first four lines are a header, and only the first one is tested with
			// hashMatches.
			for(int i = 0; i < 4; i++) {
				pattern = baseFile.readLine();
				if (i == 0 && hashMatches(pattern)){ 
					versionCount++;
					continue;
				}
			}
			
			while( (pattern = baseFile.readLine() ) != null ) {
				String[] patternInfo;

				if ((pattern.contains("lib") && ((patternInfo = pattern.split(",")).length >= 3))
						|| (pattern.contains("dex") && ((patternInfo = pattern.split(",")).length >= 3))) {

					if (patternInfo[0] != null || !patternInfo[0].equals("")) {
						if (patternInfo[2] == null && patternInfo[0].equals(""))
							continue;
					} else
						continue;
					
					if(patternInfo[0].equals("dexsym.zip")|| patternInfo[0].equals("dexsky.dba"))
						dbaCount++;
					if(patternInfo[0].equals(defaultDbxFile) || patternInfo[0].equals(defaultDbaFile))
						dbxCount++;
					
					// SMS entries are verified only when SMS download is enabled, and the SMS zip
					// itself is never verified. Engine files are skipped because their names
					// depend on the ABI.
					if (patternInfo[0].startsWith("dexsms")){						
						if(!downloadSms) {
							continue;
						} else if (patternInfo[0].equals(zipFileName)) {
							continue;
						} 
					} else {
						if (isEngineName(patternInfo[0])) {
							continue;
						}
					}
					// entries are checked against the files in the data directory
					if(verifyEntry(patternInfo, dataDirPath) == true) {
						nonNormalFileCount++;
					} else {
						normalFileCount++;
					}
					
				}
			}
			baseFile.close();

			// The list must have exactly one matching header line and both counters at exactly 2.
			// The files must show no bad entries and at least four good ones.
			if(versionCount != 1 || dbaCount != 2|| dbxCount !=2) {
				System.out.println("BasePatternFile is abnormal state1");
				return 0;
			} else {
				if (nonNormalFileCount > 0 || normalFileCount < 4) {
					System.out.println("BasePatternFile is abnormal state");
				} else {
					System.out.println("BasePatternFile is normal state");
					patternCount++;
				}
			}
			
		} catch (IOException e) {
			return 0;
		} 
		return patternCount;
	}


	/**
	 * Copies in 1024-byte chunks, truncating the destination. Returns 1 on success and 0 on empty
	 * names or any failure while copying or closing.
	 */
	private static int copyFile(String sourceFile, String destFile) {
		InputStream inputStream = null; 
		OutputStream outputStream = null;
		int result = 1;

		if ((sourceFile == null) || sourceFile.equals("") || (destFile == null) || destFile.equals("")) {
			System.err.println("File name is not Available, return error");
			return 0;
		}
		
		try {
			File sourceFileObj = new File(sourceFile);
			File destFileObj = new File(destFile);
			
			inputStream = new FileInputStream(sourceFileObj); 
			outputStream = new FileOutputStream(destFileObj, false);
			byte[] buffer = new byte[1024];
			int readValue = 0;

			while((readValue = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, readValue);
			}
			
		} catch(Exception exp) {
			System.out.println("filecopy error");
			result = 0;
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException exceptionInput) {
					result = 0;
				}
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException exceptionOutput) {
					result = 0;
				}			
		}
		return result;
	}
	
	/**
	 * Each call overwrites libedex.so with dexsky.dba when that file exists, then loads the
	 * library by absolute path. Returns 1 once loaded, or 0 for a null context, a failed copy, a
	 * missing library or a link error.
	 */
	public static int loadEngineLibrary(Context context) {
		if(context == null)
		{
			System.err.println("Can't load library, return error");
			return 0;
		}
		dataDirPath = context.getApplicationInfo().dataDir + "/";
		
		try {
			File dbaFile = new File(dataDirPath + defaultDbaFile);
			File libFile = new File(dataDirPath + libFileName);

			if (dbaFile.exists()) {
				if(copyFile(dataDirPath + defaultDbaFile, dataDirPath + libFileName) == 0) return 0;
			}
			if(!libFile.exists()) {
				System.out.println("[LoadDBA] library file is not exist, return error");
				return 0;
			}
			
			System.load(dataDirPath + libFileName);
			
		} catch(UnsatisfiedLinkError exp) {
			System.out.println("[LoadDBA] library loading is failed, return error code 0");
			return 0;
		}
		return 1;
	}
	
	/**
	 * Resets the field to "" when it does not carry an engine prefix, so callers never get a name
	 * outside the engine family.
	 */
	public static String getCurrentDbaName() {
		if (currentDbaFile.equals("") || (!currentDbaFile.startsWith("dexsky.db") 
				&& !currentDbaFile.startsWith("dexsky.eb"))) {
			currentDbaFile = "";
		}
		return currentDbaFile;
	}

	public static String getCurrentDbxName() {
		if (currentDbxFile.equals("") || (!currentDbxFile.startsWith("dexsky.db")
				&& !currentDbxFile.startsWith("dexsky.eb"))) {
			currentDbxFile = "";
		}
		return currentDbxFile;
	}
	
	/**
	 * Maps the running ABI's engine names back to the defaults; for example, on x86_64
	 * "dexsky.eby" becomes "dexsky.dbx". Other names come back unchanged.
	 */
	public static String mapEngineName(String name) {
		if (name.equals(getCurrentDbxName())) {
			name = defaultDbxFile;
		} else if (name.equals(getCurrentDbaName())) {
			name = defaultDbaFile;
		}
			
		return name;
	}
	
	// Compares the hex encoding of the reversed line with the expected pattern marker.
	public static boolean hashMatches(String fileName) {
		if(fileName == null)
			return false;

		char[] hashArray = fileName.toCharArray();
		StringBuffer conversionStrBuffer = new StringBuffer();

		// Characters are taken last to first, and Integer.toHexString drops leading zeros. For
		// example, "ab" becomes "62" then "61", giving "6261".
		int lastIndex = hashArray.length - 1;
		for (int i = lastIndex; i > -1; i--) {
			conversionStrBuffer.append(Integer.toHexString((int) hashArray[i]));
		}

		String conversionStr = conversionStrBuffer.toString();

		if (conversionStr.equals(Integer.toHexString(patternHash)))
			return true;

		return false;
	}  
}
