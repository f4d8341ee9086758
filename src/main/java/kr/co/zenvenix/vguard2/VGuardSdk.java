/*
 * Wraps a native scanning engine, reached through EdexJNI, in a singleton that only comes into
 * being after network, license-file, permission, engine and license-status checks pass.
 * getInstance runs initialize under a lock. initialize stores the context, loads the key from
 * assets, prepares and loads the engine library, and may run a CertManager task with a timeout. It
 * then turns the stored license flags into exceptions or creates the instance. Instance methods
 * call the engine, and four ConfigPrefs flags, claimed by tryAcquire and released by setBusy, stop
 * those calls from overlapping.
 */
package kr.co.zenvenix.vguard2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class VGuardSdk
{
	/**
	 * 0 until loadEngineLibrary succeeds in initialize, then 1, so a later initialize skips
	 * loading the library and treats the load result as 1.
	 */
	private static int dbaLoaded = 0;

	private static String productKey = "invalid";
	/**
	 * Decoded once at class load by CryptoHelper from the hex literal.
	 */
	public static String serverUrl = CryptoHelper.decryptPhase1To4( "9e006f59fb8ae2cb92cfe189de02d5f7b06ebee6dfa9e7a61904b40e5170aa64" );
	public static int httpPort = 8080;
	public static int httpsPort = 8443;

	// Update FLAG
	public enum UpdateMode
	{
		VERSION_CHECK, // 버젼업데이트 여부 확인
		UPDATE, // 버젼 업데이트(화면)
		AUTO, // 버젼 업데이트(자동)
		NONUI, // 버젼 업데이트(화면없이)
		BackgroundNonUI // 백그라운드 업데이트(화면없이)
	}

	public static boolean initialized = false;

	/// For License
	public static String licenseKey = ""; // License Key
	/**
	 * Engine file count stored by getScanFileCount; startScanThread refuses to run while it is 0,
	 * and getEngineStatus resets it to 0 once the engine reports that count as processed.
	 */
	private static int totalFiles = 0;

	// 로그 태그
	public static String logTag = "SDK";

	/**
	 * Stays null until initialize builds an instance; getInstance only calls initialize while this
	 * is null.
	 */
	private static VGuardSdk instance; // VGuardSdk SDK 인스턴스(싱글톤)
	/**
	 * Set only after the network check passes, and used by every instance method.
	 */
	private static Context appContext;

	// Realtime
	private static boolean realtimeServiceBound = false;
	/**
	 * Created on the first startRealtimeScan call and reused for later bindings.
	 */
	private static ServiceConnection realtimeConnection = null;


	/**
	 * Serializes getInstance's null check and initialize so two threads cannot both run setup.
	 */
	private static Lock lock = new ReentrantLock();

	private VGuardSdk() {

	}

	private static VGuardSdk initialize(Context context) throws IOException, TimeoutException {
		try {
			// Checked first because every later step dereferences the context.
			if( context == null )
			{
				System.err.println( "Context is null, returning NullpointerException" );
				throw new NullPointerException( "Context is null, returning NullpointerException" );
			}

			/* 네트워크 연결 확인 */
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
					.getSystemService( Context.CONNECTIVITY_SERVICE );
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// A missing active network or a disconnected one stops setup before appContext or any
			// setting is touched.
			if( (ni == null) || (!ni.isConnected()) )
			{
				System.err.println( "Network is net Connected, returning ConnectivityException" );
				throw new ConnectivityException( "Network is net Connected, returning ConnectivityException" );
			}

			appContext = context;

			// Settings are loaded and then the Ready, Licensed and ScanCompleted flags, which
			// tryAcquire uses for codes 4, 8 and 1, are cleared so no stale claim survives;
			// Paused, the flag for code 2, keeps its loaded value.
			ConfigPrefs.setCheckingAuth( false );
			ConfigPrefs.loadSettings( appContext );
			ConfigPrefs.setReady( false );
			ConfigPrefs.setLicensed( false );
			ConfigPrefs.setScanCompleted( false );
			totalFiles = 0;

			// Load license key (필수)
			if( licenseKey.equals( "" ) ) {
				// Codes from loadLicenseKey: 1 found, 0 null context, -1 wrong length, -2 no file,
				// -3 read error; both -2 and -3 fall into the last branch.
				int result = loadLicenseKey( appContext ); // 1 이면 성공, 그 외에는 실패
				if( result == 0 ) {
					System.err.println( "Context is checked to null, returning NullpointerException" );
					throw new NullPointerException( "Context is checked to null, returning NullpointerException" );
				}
				else if( result == -1 ) {
					System.err.println( "License key file's contents is Invalid condition 1, returning LicenseInvalidException" );
					throw new LicenseInvalidException( "License key file's contents is Invalid condition 1, returning LicenseInvalidException" );
				}
				else if( result <= -2 ) {
					System.err.println( "License key file is not found, returning LicenseKeyNotFoundException" );
					throw new LicenseKeyNotFoundException( "License key file is not found, returning LicenseKeyNotFoundException" );
				}
			}

			// 필수권한 체크 - READ_PHONE_STATE
			if( !DeviceInfo.canReadDeviceId( appContext ) ) {
				// Checked after the license key, so key errors are reported first.
				throw new PermissionException( "Essential Permission 'READ_PHONE_STATE' is not granted !" );
			}


			int checkVersion = 0;
			// Codes 0 to 5 are mapped below; any other value continues setup without an exception.
			checkVersion = EngineFileManager.prepareEngine( appContext );

			/* 0 : check ok, 1 : timeout, 3 : false, 5 : null return */
			if( checkVersion == 0 ) { // V3 Engine CheckOK
				System.err.println( "CheckEngine OK" );
			}
			else if( checkVersion == 1 ) { // Timeout 발생
				System.err.println( "CheckEngine Failed, returning TimeoutException" );
				throw new TimeoutException();
			}
			else if( checkVersion == 2 ) {
				/* 엔진 파일 추가에 실패하면 한 번 더 시도한다. */
				if( EngineFileManager.copyEngineAssets( appContext, 1 ) == 0 )
					if( EngineFileManager.copyEngineAssets( appContext, 1 ) == 0 ) {
						// Reached only when two copyEngineAssets calls in a row return 0; a
						// nonzero result from either lets setup go on.
						System.err.println( "AddEngine Failed, returning IOException" );
						throw new IOException( "AddEngine Failed" );
					}
			}
			else if( checkVersion == 3 ) { // 엔진 확인 실패
				System.err.println( "CheckEngine Failed, returning IOException" );
				throw new IOException( "CheckEngine Failed" );
			}
			else if( checkVersion == 4 ) { // Vguard2.0 무결성체크 실패로 인한 종료
				System.err.println( "CheckEngine Failed, returning IntegrityCheckException" );
				throw new IntegrityCheckException( "Can not checking V-Guard2.0 Files Integrity" );
			}
			else if( checkVersion == 5 ) {
				System.err.println( "CheckEngine Failed, returning NullPointerException" );
				throw new NullPointerException();
			}

			int result = 0;


			// Up to two load attempts, 0 meaning failure; result keeps the loader's value, and
			// only a value of 1 reaches the license checks at the end.
			if( dbaLoaded == 0 ) {
				result = EngineFileManager.loadEngineLibrary( appContext );
				if( result == 0 ) {
					result = EngineFileManager.loadEngineLibrary( appContext );

					if( result == 0 ) {
						System.err.println( "loading dba Failed, returning IOException" );
						throw new IOException( "LoadDBA Failed" );
					}
				}

				dbaLoaded = 1;
			}else{
				result = 1;
			}


			// Check License Auth Status
			CertManager certManager = null;

			System.out.println("getLastcheckauth = " + ConfigPrefs.getLastcheckauth());

			// The process-wide default socket factory is saved here and restored in the finally
			// block after the CertManager wait, whatever the task did to it.
			SSLSocketFactory sf = HttpsURLConnection.getDefaultSSLSocketFactory();



			// A CertManager task runs when no update has ever been run, when no auth time is
			// stored, when a whole day has passed, or when the stored flags show expiry, over-use
			// or missing serial-based auth; several branches can each start a task, and only the
			// last one is waited on.
			if (ConfigPrefs.getUpdateEver() == false) {
				certManager = (CertManager) new CertManager( appContext ).execute();
			}else if( ConfigPrefs.getLastcheckauth().equals("") )  // 최초 인증시
			{
				certManager = (CertManager) new CertManager( appContext ).execute();
			}
			else{

				Date currentTime = new Date();

				// The stored value is epoch milliseconds as a string; integer division by
				// 86,400,000 means 30 hours gives 1 and a new check, while 23 hours gives 0.
				long tempTime = Long.parseLong( ConfigPrefs.getLastcheckauth() );
				long diffDay = (currentTime.getTime() - tempTime)/(24*60*60*1000);

				//////////////////////////////////////////////////////////////////////////현재 1일로 되어있습니다//////////////////////

				if(diffDay > 0)/*핸드폰이 1일이 넘었는지*/
				{
					certManager = (CertManager) new CertManager( appContext ).execute();
				}else{
					if( ConfigPrefs.getLicenseExpire() ) {
						certManager = (CertManager) new CertManager( appContext ).execute();
					}
					if( ConfigPrefs.getLicenseOver() ) {
						certManager = (CertManager) new CertManager( appContext ).execute();
					}

					if(ConfigPrefs.getBuildserialAuth() == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ){
						certManager = (CertManager) new CertManager( appContext ).execute();
					}

					if( ConfigPrefs.getAuthorizedByGetSerial() == false && Build.VERSION.SDK_INT >= 26 /*Build.VERSION_CODES.O*/) {
						certManager = (CertManager) new CertManager( appContext ).execute();
					}
				}



			}


			try
			{

				// The wait is 4000 ms below API 23 and 2000 ms from API 23; a timeout, interrupt
				// or task failure is only logged, and setup continues with the flags as stored at
				// that moment.
				if( certManager != null ) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
					{
						certManager.get( 4000, TimeUnit.MILLISECONDS );
					}
					else
					{
						certManager.get( 2000, TimeUnit.MILLISECONDS );
					}
				}
			}
			catch (InterruptedException e)
			{
				System.out.println("license authrizing interrupt Exception");

			}
			catch (ExecutionException e)
			{
				System.out.println("license authrizing Execution Exception");
			}
			catch (TimeoutException e)
			{
				System.out.println("license authrizing Timeout Exception");
			}
			finally
			{
				if(sf != null)
					HttpsURLConnection.setDefaultSSLSocketFactory(sf);
			}



			// The flags are checked in the order expired, over, invalid, and the first one set
			// decides the exception.
			if( result == 1 ) {
				System.out.println("expire, " + ConfigPrefs.getLicenseExpire());
				System.out.println("Over, " + ConfigPrefs.getLicenseOver());
				System.out.println("Invalid, " + ConfigPrefs.getLicenseInvalid());

				if( ConfigPrefs.getLicenseExpire() ) {
					System.err.println( "LicenseExpireException" );
					throw new LicenseExpiredException( "License expire!!" );
				}
				else if( ConfigPrefs.getLicenseOver() ) {
					System.err.println( "LicenseOverException" );
					throw new LicenseOverException( "License used count over!!" );
				}
				else if( ConfigPrefs.getLicenseInvalid() ) {
					System.err.println( "License key file's contents is Invalid condition 2, returning LicenseInvalidException" );
					throw new LicenseInvalidException( "License key file's contents is Invalid condition 2, returning LicenseInvalidException!!" );
				}
				else {
					try {
						// A missing native method is printed and ignored, and the instance is
						// still created.
						new EdexJNI().ContextCallHIGHT( appContext, productKey );
					} catch (UnsatisfiedLinkError e) {
						e.printStackTrace();
					}
					instance = new VGuardSdk();
					System.out.println("returning vg instance");
				}
			}
			else {
				// No instance is built, so the field is returned as it stands, which is null when
				// reached through getInstance.
				System.out.println("loadlibrary failed, returning Null instance");


			}

			return instance;
		}
		catch( Throwable thrown ) {
			// 선언되지 않은 검사 예외도 그대로 다시 던진다.
			throw sneakyThrow( thrown );
		}

	}

	/**
	 * Looks for a root asset named vguard.key in any letter case, reads it whole, strips CR and
	 * LF, and accepts only 36 characters; a 36-character key plus "\r\n" is 38 bytes and becomes
	 * 36 after stripping, giving 1. If several names match, the last one read decides.
	 */
	private static int loadLicenseKey(Context context) {
		if( context == null ) {
			licenseKey = "";
			return 0;
		}

		int result = -2;
		String exceptionMessageIO = "";

		AssetManager assetManager = context.getResources().getAssets(); // Assets관련 매니저를 생성함.
		try {
			String[] list = assetManager.list( "" );
			if( list != null ) {
				for( int i = 0; i < list.length; i++ ) {
					if( list[i].toLowerCase().equals( "vguard.key" ) ) {
						InputStream is = assetManager.open( list[i], AssetManager.ACCESS_BUFFER );
						// available() is taken as the file size, and a single read call fills the
						// buffer.
						int size = (int) is.available();
						byte[] buffer = new byte[size];
						is.read( buffer );
						is.close();

						licenseKey = (new String( buffer, 0, size )).replace( "\r", "" ).replace( "\n", "" );

						if( licenseKey.equals( "" ) || licenseKey.length() != 36 ) { // 빈 키이거나 길이가 36이 아니면 내용이 이상함.
							licenseKey = "";
							result = -1;
						}
						else {
							result = 1;
						}
					}
				}
			}
		} catch (IOException e) {
			exceptionMessageIO = e.getMessage();
			licenseKey = "";
			result = -3;
		}

		// Only the not-found and read-error cases are logged here; initialize reports the others.
		if( result == -2 ) {
			System.err.println( "[VGuard-CheckKey] Cannot Found vguard license key file." );
		}
		else if( result == -3 ) {
			System.err.println( "[VGuard-CheckKey] IOException Occured by " + exceptionMessageIO );
		}

		return result;
	}


	/**
	 * VGuardSdk SDK 인스턴스를 가져온다.
	 *
	 * @param context
	 * : Android context
	 * @return VGuardSdk SDK 인스턴스(싱글톤)
	 */
	public static VGuardSdk getInstance(Context context) throws IOException, TimeoutException {

		// A caught TimeoutException, IOException or NullPointerException is replaced by a new one
		// of the same type with no message; other throwables propagate as thrown.
		try{
			lock.lock();
			if( instance == null ) {
				instance = initialize( context );
			}
		}
		catch( TimeoutException e ) {
			throw new TimeoutException();
		}
		catch( IOException e ) {
			throw new IOException();
		}
		catch( NullPointerException e )
		{
			throw new NullPointerException();
		}
		finally{
			lock.unlock();
		}

		// Runs on every call, even when the instance already existed, and clears any claim on
		// codes 1, 4 and 8.
		ConfigPrefs.setReady( false );
		ConfigPrefs.setLicensed( false );
		ConfigPrefs.setScanCompleted( false );

		return instance;


	}

	/**
	 * Never runs setup, so it returns null until getInstance has succeeded.
	 */
	public static VGuardSdk getExistingInstance() {
		return instance;
	}

	/**
	 * Returns false when the claim succeeds. The claim is granted only when all four flags are
	 * clear, so at most one claimed operation runs at a time. Codes other than 1, 2, 4 and 8 still
	 * return false but set nothing.
	 */
	private synchronized boolean tryAcquire(int callFlag) {
		boolean ready = ConfigPrefs.getReady();
		boolean pause = ConfigPrefs.getPaused();
		boolean update = ConfigPrefs.getLicensed();
		boolean other = ConfigPrefs.getScanCompleted();

		if( !ready && !pause && !update && !other ) {
			if (callFlag == 1) ConfigPrefs.setScanCompleted( true );   // 1 : checkRooting
			else if (callFlag == 2) ConfigPrefs.setPaused( true );   // 2 : ScanObjectsThreadEx
			else if (callFlag == 4) ConfigPrefs.setReady( true );   // 4 : ScanObjectsEx
			else if (callFlag == 8) ConfigPrefs.setLicensed( true );   // 8 : runCheckForced
			System.out.println( "[VGSync] get " + callFlag + " - can using" );

			return false; /* 이용 가능 */
		}

		System.out.println( "[VGSync] get : " + callFlag + "- already using" );
		return true; /* 이용 불가능 */
	}

	/**
	 * Sets or clears the one flag for the given code, using the same mapping as tryAcquire.
	 */
	private synchronized void setBusy(int callFlag, boolean flag) {
		if( callFlag == 1 ) ConfigPrefs.setScanCompleted( flag );   // 1 : checkRooting
		else if( callFlag == 2 ) ConfigPrefs.setPaused( flag );   // 2 : ScanObjectsThreadEx
		else if( callFlag == 4 ) ConfigPrefs.setReady( flag );   // 4 : ScanObjectsEx
		else if( callFlag == 8 ) ConfigPrefs.setLicensed( flag );   // 8 : runCheckForced
	}

	//////////////////////////////////////////////////////////////////////
	/////  V3 Library Functions


	/**
	 * 엔진이 최신상태인지 조사해서 업데이트 버젼이 존재하는지를 알려준다.
	 *
	 * @return 0 : 에러 발생, ERROR_SOCKET 1 : 업데이트 버전이 존재함, OLD_VERSION 2 : 최신 버전임,
	 * LAST_VERSION -2 : 타임아웃, ERROR_TIMEOUT
	 */
	public ResultCode checkVersionStatus() {
		ResultCode getResult = ResultCode.ERROR_UNKNOWN;

		// Network type 0 returns ERROR_SOCKET without contacting the server; server codes other
		// than 0, 1, 2 and -2 leave ERROR_UNKNOWN.
		if( DeviceInfo.getNetworkType( appContext ) == 0 ) {
			return ResultCode.ERROR_SOCKET;
		}

		ServerClient server = new ServerClient( appContext );
		int result = server.checkStatus( true );

		if( result == 0 ) { // 접속 안됨
			getResult = ResultCode.ERROR_SOCKET;
		}
		else if( result == 1 ) { // 버젼업이 존재함
			getResult = ResultCode.OLD_VERSION;
		}
		else if( result == 2 ) { // 최신버전임
			getResult = ResultCode.LAST_VERSION;
		}
		else if( result == -2 ) { // 타임아웃발생
			getResult = ResultCode.ERROR_TIMEOUT;
		}

		return getResult;
	}

	/**
	 * 엔진 상태 정보를 얻어온다.
	 *
	 * @param cmd : 0 또는 1
	 * @return 엔진이 돌려준 상태 문자열, 스캔 중이 아니면 "NULL", cmd 값이 잘못되면 빈 문자열
	 */
	public String getEngineStatus(final int cmd) {
		String edexStatus = "";

		if( !(cmd == 0 || cmd == 1) ) {
			return edexStatus;
		}

		// The Paused flag is code 2, set by startScanThread, so "NULL" means no threaded scan is
		// in progress.
		if( ConfigPrefs.getPaused() == false )
			return "NULL";

		// On a missing native method the library is reloaded once and the call retried; a second
		// failure propagates.
		try {
			edexStatus = new EdexJNI().GetEngineStatus( cmd );
		}
		catch( UnsatisfiedLinkError e ) {
			EngineFileManager.loadEngineLibrary( appContext );
			edexStatus = new EdexJNI().GetEngineStatus( cmd );
		}
		int temp = totalFiles;

		String[] array = edexStatus.split( "," );

		// 검사된 파일 수가 전체 파일 수와 같으면 스캔이 끝난 것으로 본다.
		if( cmd == 0 ) {
			// The second-to-last field is the processed count: with totalFiles 120, a status such
			// as "a,120,b" releases code 2 and resets totalFiles.
			if( array.length > 2 ) {
				if( array[array.length - 2].equals( Integer.toString( temp ) ) ) {
					setBusy( 2, false );
					totalFiles = 0;
				}
			}
		}

		// cmd 1 releases the threaded-scan claim unconditionally.
		if( cmd == 1 ) {
			setBusy( 2, false );
		}

		return edexStatus;
	}

	/**
	 * 검색 대상 파일 목록을 구한다.
	 *
	 * @param filePath : 검색할 경로
	 * @return 파일 목록
	 */
	public ArrayList<FileInfo> findFiles(String filePath) {
		return DeviceInfo.parseScanResults( appContext, filePath );
	}

	/**
	 * getScanFileCount() 호출 후 실제 스캔을 수행
	 *
	 * @param order
	 * : 스캔 순서
	 */
	public void startScanThread(int order) {
		// Also fires when getScanFileCount returned 0 files.
		if( totalFiles == 0 )
			throw new NullPointerException( "Checkup_TotalFiles() needs to call first before Checkup_ScanThread() call." );

		// The claim on code 2 is not released here; getEngineStatus releases it when the counts
		// match or cmd is 1. If another operation holds a flag, the call returns without scanning.
		boolean checkup_state = tryAcquire( 2 );

		if( checkup_state == false ) {
			try {
				new EdexJNI().ScanObjectsThreadEx( order );
			}
			catch( UnsatisfiedLinkError e ) {
				EngineFileManager.loadEngineLibrary( appContext );
				new EdexJNI().ScanObjectsThreadEx( order );
			}
		}
	}

	/**
	 * 검색할 대상 파일의 갯수를 구함
	 *
	 * @param cmd : 검색 대상
	 * @return <b>성공 :</b> 파일 개수 <br> <b>스캔 중 :</b> -1
	 */
	public int getScanFileCount(int cmd) {
		int result = 0;

		// A threaded scan in progress gives -1 without calling the engine.
		if( ConfigPrefs.getPaused() == true )
			return -1;

		try {
			result = new EdexJNI().GetScanFileCount( cmd );
		}
		catch( UnsatisfiedLinkError e ) {
			EngineFileManager.loadEngineLibrary( appContext );
			result = new EdexJNI().GetScanFileCount( cmd );
		}

		// Stored as returned by the engine, for startScanThread and getEngineStatus to use.
		totalFiles = result;

		return result;
	}

	/**
	 * 장치 ID 값을 얻습니다.
	 *
	 * @return 장치 ID
	 */
	public String getEngineInfo() {
		return DeviceInfo.getDeviceId( appContext );
	}

	/**
	 * 검색 결과 보고서를 기록하는 함수.
	 *
	 * @param array : 검색 결과 파일 목록
	 * @param flag : 보고서에 함께 넘기는 값
	 */
	public void writeReport(String filePath, String desPath, ArrayList<FileInfo> array, String flag) {

		ReportWriter report = new ReportWriter( appContext );

		// Sends the license key, the device ID, the result list and the flag, with true as the
		// last argument.
		report.sendRequest( licenseKey, getExistingInstance().getEngineInfo(), array, flag, true );
	}

	/**
	 * 로그를 파일에 기록하는 함수.
	 *
	 * @param order : 0(VLog.txt), 1(ELog.txt)
	 * @param messages : 로그로 남겨야 하는 메시지
	 * @return 기록을 시도했으면 false, 그렇지 않으면 true
	 */
	public boolean writeLog(int order, String messages) {

		// Returns true whenever nothing is written (no context, unknown order, empty message) and
		// false once a write has been tried, even if it failed.
		if( appContext == null )
			return true;

		String folder = "/";
		String fileName = "";
		String filePath = appContext.getApplicationInfo().dataDir + folder;

		switch( order ) {
			case 0:
				fileName = "VLog.txt";
				filePath += fileName;
				break;

			case 1:
				fileName = "ELog.txt";
				filePath += fileName;
				break;
			default:
				return true;

		}

		if( messages == null || messages.length() == 0 ) {
			// Error. Not input message.
			return true;
		}

		String date = DeviceInfo.currentTimestamp();

		// Each entry is appended under the app's data directory as "timestamp,message" on its own
		// line.
		messages = date + "," + messages + "\n";
		File file = new File( filePath );
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream( file, true );
			fos.write( messages.getBytes() );

		}
		catch( Exception e ) {
			System.out.println( "creating Logfile is failed" );
		}
		finally {
			if( fos != null ) {
				try {
					fos.close();
				}
				catch( Exception e ) {
					System.out.println( "file output stream closing failed" );
				}
			}
		}

		return false;
	}

	/**
	 * 지정한 대상을 스캔하는 함수.
	 *
	 * @param flag : 1, 2, 4, 5, 64, 65, 66, 68, 69 중 하나
	 * @param strInfo : 스캔 대상 정보
	 * @return 엔진이 돌려준 결과 문자열
	 */
	public String scanObjects(final int flag, String strInfo) {
		String edexReturn = "";

		// Any other flag is logged and gives an empty string.
		if( flag == 1 ||
				flag == 2 ||
				flag == 4 ||
				flag == 5 ||
				flag == 64 ||
				flag == 65 ||
				flag == 66 ||
				flag == 68 ||
				flag == 69 )
		{
			// When another operation holds a flag, the result is an empty string; otherwise the
			// code 4 claim is released after the engine returns.
			boolean resultBool = tryAcquire( 4 );

			if( resultBool == false ) {
				try {
					edexReturn = new EdexJNI().ScanObjectsEx( flag, strInfo );
				}
				catch( UnsatisfiedLinkError e ) {
					EngineFileManager.loadEngineLibrary( appContext );
					edexReturn = new EdexJNI().ScanObjectsEx( flag, strInfo );
				}

				setBusy( 4, false );

			}
		}
		else {
			System.out.println( "RealAsync_ScanThread - commanded option is not granted" );
		}

		return edexReturn;
	}

	/**
	 * 루팅체크 함수
	 *
	 * @param option : 0 또는 1, 그 외의 값은 false 를 반환합니다.
	 * @return {true:루팅폰, false:루팅아닌폰}
	 */
	public boolean checkRooting(final int option) throws Exception {
		// Resource
		if( VGuardSdk.appContext == null )
			return false;

		// Checked before claiming code 1, so invalid options never take the flag.
		if( option != 0 && option != 1 ) {
			System.out.println( "RootedCheck1 - commanded option is not granted" );
			return false;
		}

		boolean resultBool = true;
		// When another operation holds a flag this returns false, the same value as for a
		// non-rooted device.
		resultBool = tryAcquire( 1 );

		if( resultBool == false ) {
			// Normal
			try {
				// Build.TAGS is passed to the engine as input, and the variable then holds the
				// engine's reply.
				String resultTemp = Build.TAGS;

				// Rooting state goes to 1 before the engine call, 2 when the engine gives no
				// usable reply and 4 after a good reply, and it is saved in both the 2 and 4
				// cases.
				ConfigPrefs.setRootingState( 1 ); // OFF

				try {
					resultTemp = new EdexJNI().SystemCheck( option, resultTemp );
				}
				catch( UnsatisfiedLinkError e ) {
					EngineFileManager.loadEngineLibrary( appContext );
					resultTemp = new EdexJNI().SystemCheck( option, resultTemp );
				}


				String exceptionMessage = "";

				// Call SystemCheck
				if( resultTemp.length() == 0 ) {
					ConfigPrefs.setRootingState( 2 ); // NULL
					ConfigPrefs.saveSettings( appContext );
					setBusy( 1, false );
					exceptionMessage = "Cannot RootingCheck by EngineLoading fail";
					if( option == 1 ) {
						exceptionMessage = "Cannot RootingCheck by EngineLoading, dlsym fail";
					}
					throw new Exception( exceptionMessage );
				}

				// Rooting Enum.
				if( resultTemp.charAt( 0 ) == '*' ) {
					ConfigPrefs.setRootingState( 2 ); // NULL
					ConfigPrefs.saveSettings( appContext );
					setBusy( 1, false );

					exceptionMessage = "Cannot RootingCheck by Unknown";
					if( resultTemp.charAt( 4 ) == 's' ) {
						exceptionMessage = "Cannot RootingCheck by dlsym fail";
					}
					else if( resultTemp.charAt( 4 ) == 'o' ) {
						exceptionMessage = "Cannot RootingCheck by dlopen fail";
					}

					throw new Exception( exceptionMessage );
				}

				ConfigPrefs.setRootingState( 4 ); // ON

				ConfigPrefs.saveSettings( appContext );

				// Return Rooting State.
				String[] resultArray = resultTemp.split( "," );

				// The reply is comma-separated and its second field is the rooting count: "x,3"
				// gives true, "x,0" gives false.
				if( Integer.parseInt( resultArray[1] ) > 0 ) {
					setBusy( 1, false );
					return true;
				}

				setBusy( 1, false );
				return false;


			}
			catch (Exception e) {
				// Every exception, including the ones thrown above, is rethrown with a "Cannot
				// RootingCheck : " prefix after the code 1 claim is released again.
				System.out.println( "result rooting = exception" );
				setBusy( 1, false );

				String message = "Cannot RootingCheck : " + e.getMessage();

				throw new Exception( message );
			}
		}
		else {
			return false;
		}
	}

	/**
	 * 업데이트 실행<br>
	 *
	 * @param owner
	 * : 업데이트 시작 시그널을 보낼 주체
	 * @return 0 : 에러 발생, ERROR_SOCKET 1 : Successful Update, OK 2 : 업데이트 실패
	 * (필요없는 상태에서 업데이트 시도), LAST_VERSION
	 */
	public ResultCode runCheck(Context owner) {
		// Same as runCheckForced with forced false, so the updater checks first whether an update
		// is needed.
		return runCheckForced( owner, false );
	}

	/**
	 * 업데이트 실행<br>
	 *
	 * @param owner
	 * : 업데이트 시작 시그널을 보낼 주체
	 * @param forced
	 * : 강제 업데이트 (업데이트 필요 여부를 확인하지 않고 엔진 업데이트)
	 * @return 0 : 에러 발생, ERROR_SOCKET 1 : Successful Update, OK 2 : 업데이트 실패
	 * (필요없는 상태에서 업데이트 시도), LAST_VERSION
	 */
	public ResultCode runCheckForced(Context owner, boolean forced) {
		// When another operation holds a flag, this returns ERROR_UNKNOWN without saving settings.
		ResultCode result = ResultCode.ERROR_UNKNOWN;

		if( !tryAcquire( 8 ) ) {
			try {
				// Set before the license test, so later initialize calls no longer run CertManager
				// just because no update has ever happened.
				ConfigPrefs.setUpdateEver( true );

				if( !ConfigPrefs.getLicenseExpire() && !ConfigPrefs.getLicenseOver() && !(ConfigPrefs.getLicenseInvalid()) && !licenseKey.equals( "" ) ) {
					int updateResult = new AppUpdater().update( owner, licenseKey, forced );

					if( updateResult == 0 ) {
						result = ResultCode.ERROR_SOCKET;
					}
					else if( updateResult == 1 ) {
						result = ResultCode.OK;
					}
					else if( updateResult == 2 ) {
						result = ResultCode.LAST_VERSION;
					}
				}
				else {
					// Clearing the auth time makes the next initialize run CertManager.
					ConfigPrefs.setLastcheckauth( "" );
					result = ResultCode.ERROR_LICENSE;
				}
			}
			catch( Exception e ) {
				e.printStackTrace();
				result = ResultCode.ERROR_UNKNOWN;
			}
			finally {
				/* 완료되면 바로 설정을 저장함 */
				ConfigPrefs.saveSettings( owner );

				// The flag is released only after the settings are saved with the owner context.
				setBusy( 8, false );
			}
		}

		return result;
	}


	/**
	 * To get path of the absolute folder for scanning.
	 *
	 * @param scanOption : 검색 대상 비트 조합
	 */
	public String getDataPath(int scanOption)
	{
		// The masks are tested from the widest down, so order matters: 0x1D gives 8, 0x19 or any
		// value with bit 0x40 gives 2, and 0x31 matches 0x11 and gives 0 before 0x21 is tried.
		if( (scanOption & 0x1D) == 0x1D ){
			return DeviceInfo.getScanAppList( appContext, 8 );

		}
		else if( (scanOption & 0x19) == 0x19 || (scanOption & 0x40) == 0x40 )
		{
			return DeviceInfo.getScanAppList( appContext, 2 );
		}
		else if( (scanOption & 0x11) == 0x11 )
		{
			return DeviceInfo.getScanAppList( appContext, 0 );
		}
		else if( (scanOption & 0x09) == 0x09 )
		{
			return DeviceInfo.getScanAppList( appContext, 1 );
		}
		else if( (scanOption & 0x21) == 0x21 )
		{
			return DeviceInfo.getScanAppList( appContext, 4 );
		}
		else
		{
			return "";
		}
	}

	/**
	 * True only when a running service's package equals the app's process name and the static
	 * bound flag is set; a NullPointerException while querying is logged and gives false.
	 */
	public boolean isRealtimeScanRunning(Context context)
	{
		try
		{
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
			{
				if (context.getApplicationInfo().processName.equals(service.service.getPackageName()))
				{
					if (realtimeServiceBound == true)
						return true;
				}
			}
		}
		catch (NullPointerException e)
		{
			System.out.println("[VG isRunningRealtimeScaningService] IsRealtimeScaning NullPointerException!");
		}

		return false;
	}

	/**
	 * 아무 동작도 하지 않는다.
	 */
	public void setDebugMode(String tag, boolean enabled, int level) {
	}

	/**
	 * Start to a VGuard Realtime Service
	 *
	 * @param Context, and request service class
	 */
	public void startRealtimeScan(Context context, Class<?> service )
	{
		// Binds through the application context with an extra of "VGuard" =
		// "START_VGUARD_SERVICE". The bound flag first takes bindService's return value, and the
		// connection callbacks update it later.
		try{
			if (VGuardSdk.realtimeConnection == null)
			{
				VGuardSdk.realtimeConnection = new ServiceConnection()
				{
					@Override
					public void onServiceDisconnected(ComponentName kClassName)
					{
						System.out.println("[VG StartRealtimeScan] Service DisConnected : "+ kClassName.getClassName());
						VGuardSdk.realtimeServiceBound = false;
					}

					@Override
					public void onServiceConnected(ComponentName kClassName, IBinder service)
					{
						System.out.println("[VG StartRealtimeScan] Service Connected : "+ kClassName.getClassName() );
						VGuardSdk.realtimeServiceBound = true;
					}
				};
			}

			Intent i = new Intent(context.getApplicationContext(), service);
			i.putExtra("VGuard", "START_VGUARD_SERVICE");

			realtimeServiceBound = context.getApplicationContext().bindService(i, realtimeConnection, Context.BIND_AUTO_CREATE);
			if(realtimeServiceBound == true)
			{
				System.out.println("[VG StartRealtimeScan]  : Start to VGuard RealtimeScanningService!");
			}
			else{
				System.out.println("[VG StartRealtimeScan]  : StartRealtimeScan Failed by Not Support Binding.");
			}
		}
		catch (Exception e)
		{
		    System.out.println("[VG StartRealtimeScan] StartRealtimeScan Failed : " + e.getMessage());
		}

	}

	/**
	 * The cast to T is unchecked and erased, so any throwable, checked ones included, is rethrown
	 * unwrapped; the RuntimeException return type lets callers write "throw sneakyThrow(...)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


    /////////////////////////////////////////////////////////////////////
	//////  Statics
	public enum ResultCode
	{
		/**
		 * Result type of checkVersionStatus and runCheckForced.
		 */
		OK, OLD_VERSION, LAST_VERSION, ERROR_UNKNOWN, ERROR_SOCKET, ERROR_TIMEOUT, ERROR_LICENSE
	}
}
