/*
 * Checks with the update server whether the app needs an upgrade, and turns the server's reply
 * into a JSON string that carries the HTTP status. checkAppVersion builds the request JSON and
 * shows progress and alerts through the AppUpdaterActivity singleton. It sends the request through
 * postHttpsUrlContent and reads the status back with getHttpCode. postHttpsUrlContent checks
 * connectivity, encrypts the body with TripleDES as a CMD form field, posts it, decrypts the reply
 * and adds HTTP_CODE. Two helpers read the Wi-Fi MAC address and check whether a package is
 * installed.
 */
package velrolix.tsis.appupdater;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkBiz
{
	/**
	 * Milliseconds; postHttpsUrlContent uses the passed value as both the connect timeout and the
	 * read timeout.
	 */
	public static final int		CONNECTION_TIMEOUT		= 10000;

	public static final String	APPID   		 		= "APPID";
	public static final String	APPFLAG   		 		= "APPFLAG";
	public static final String	APPCMD   		 		= "APPCMD";
	public static final String	APP_VER 		 		= "APP_VER";
	public static final String	HYBRID_VER	 		 	= "HYBRID_VER";
	public static final String	SERVER_URL 		 		= "SERVER_URL";
	public static final String	VERSION 		 		= "VERSION";
	public static final String	DNURL 			 		= "DNURL";
	public static final String	code_result   		   	= "code_result";
	
	public static final String TSIS_FINISH_APP = "TSIS_FINISH_APP";

	public static final String	RESULT      	 		= "RESULT";
	private static final String HTTP_CODE 	 			= "HTTP_CODE";
	public static final String NO_NETWORK             = "\n네트워크가 불안정합니다. 잠시 후 다시 시도해 주십시오.\n";


	/**
	 * 서버에서 APP 업그레이드 여부를 확인.
	 */
	public static String checkAppVersion(Context _conn, String version, String serverUrl, String appId, String appVersion)
	{
		// The cast runs outside the try, so a Context that is not an Activity throws
		// ClassCastException to the caller; the class name only serves as a log tag.
		Activity acti    = (Activity)_conn;
		String className = acti.getClass().getName();

		// The TR code is appended with no separator, so serverUrl must already end with whatever
		// separator the path needs.
		String url      = serverUrl 	+ "DEF_0018";	//TR
		String jsonData = "";

		String strResult = null;

		// getInstance may return null, so every UI call on it is guarded.
		AppUpdaterActivity inst = AppUpdaterActivity.getInstance();
		try
		{
			JSONObject vo = new JSONObject();
			vo.put("VER"		, version);
			vo.put("APPID"		, appId);
			vo.put("APPVERSION"	, appVersion);
			vo.put("OSTYPE"		, "A");	//A-Android, I-iOS
			
			if(inst != null) {
				inst.showLoading("서버에 연결중..");
			}
			
			jsonData = vo.toString();
			// postHttpsUrlContent returns null only when neither mobile nor Wi-Fi is connected;
			// other failures still return a JSON string with HTTP_CODE, so null here means no
			// network.
			strResult = postHttpsUrlContent(_conn, className, url, jsonData, CONNECTION_TIMEOUT);
			
			if (strResult == null)
			{
				if(inst != null) {
					inst.showAlert(NO_NETWORK);
				}
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		MyLog.e("", "============ json결과 : " + strResult);
		

		// getHttpCode yields 0 when HTTP_CODE is absent or the text is not JSON; a connection that
		// failed before any response carries code 0, so the toast shows "(0)".
		int code = getHttpCode(strResult);

		if (code != HttpURLConnection.HTTP_OK)
		{
			Toast.makeText(_conn, "서버가 응답하지 않습니다. (" + code + ")", Toast.LENGTH_SHORT).show();
			return null;
		}

		return strResult;
	}

	/**
	 * hostName 확인을 플랫폼 기본 검증기에 맡김.
	 * 
	 */
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier()
	{
		public boolean verify(String hostname, SSLSession session)
		{
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	/**
	 * SSL인 경우 플랫폼 기본 인증서 검증을 사용하도록 설정함.
	 * 
	 */
	private static void trustAllHosts()
	{
		// Install a TLS context backed by the platform's default trust managers
		try
		{
			// Passing null managers to init makes the context use the platform's default key and
			// trust managers.
			final SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new java.security.SecureRandom());
			// This replaces the process-wide default factory for every HttpsURLConnection opened
			// later, and it is reinstalled on each HTTPS call.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * execute a query
	 *
	 * @param className
	 *            caller Activity Name
	 * @param url
	 *            server url
	 * @param data
	 *            string json data
	 * @return JSON string, or null when no network is connected
	 * @throws JSONException
	 */
	public static String postHttpsUrlContent(Context context, String className, String url, String data, int connectTimeout) throws JSONException
	{
		int responseCode = 0;		
		
		HttpURLConnection hurlc = null;
		OutputStream out = null;
		BufferedReader br = null;
		JSONObject jo = null;

		String jsonStr = "";

		try
		{
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			// Indexes 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; with any other
			// transport and neither of these connected, the method returns null.
			NetworkInfo mobile = conMan.getNetworkInfo(0);
			NetworkInfo wifi = conMan.getNetworkInfo(1);

			if ((mobile == null || !mobile.isConnected())
					&& (wifi == null || !wifi.isConnected())) {
				return null;
			}
			
			// encrypt returns "" for empty input, so an empty request becomes the body "CMD=", and
			// that body is then not written.
			String encJsonData = TripleDES.encrypt(data);
			encJsonData =  "CMD="+encJsonData;
			
			MyLog.e(className, "URL:" + url);
			MyLog.e(className, "원본:" + data);
			MyLog.e(className, "암호화:" + encJsonData);
			
			URL turl = new URL(url);
			String protocol =turl.getProtocol();
			if(protocol.toLowerCase().equals("https")==true){
				// ssl인 경우 수신하는 환경 설정 정보 
				trustAllHosts();
				HttpsURLConnection https = (HttpsURLConnection) turl
						.openConnection();
				https.setHostnameVerifier(DO_NOT_VERIFY);
				hurlc = https;
				
			}else {
				hurlc = (HttpURLConnection) turl.openConnection();
			}

			hurlc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			hurlc.setRequestMethod("POST");
			hurlc.setDoOutput(true);
			hurlc.setDoInput(true);
			hurlc.setUseCaches(false);
			hurlc.setDefaultUseCaches(false);
			hurlc.setConnectTimeout(connectTimeout);
			hurlc.setReadTimeout(connectTimeout);
			
			MyLog.e(className, "파라미터 셋팅");

			if(!data.equals("")) {
				out = hurlc.getOutputStream();
				MyLog.e(className, "파라미터 셋팅2");
				out.write(encJsonData.getBytes());
				out.flush();
				out.close();
			}
			
			// getResponseCode sends the request and waits for the status line.
			responseCode = hurlc.getResponseCode();
			

			jo = new JSONObject();
			jo.put(HTTP_CODE, responseCode);

			if (responseCode != HttpURLConnection.HTTP_OK)
			{
				MyLog.e(className, "HttpURLConnection.HTTP_OK:" + responseCode);
				hurlc.disconnect();
				// Throwing jumps to the catch with jsonStr still empty, so a 500 reply comes back
				// as a JSON object whose only field is HTTP_CODE 500.
				throw new Exception();
			}

			MyLog.e(className, "========== hurlc.getResponseCode(): " + responseCode);

			// 서버에서 보내준 JSON String을 담기 위한 스트링 객체 선언
			String ret = "";

			br = new BufferedReader(new InputStreamReader(hurlc.getInputStream()));

			// 응답 읽기
			for (String line; (line = br.readLine()) != null;)
			{
				// Line breaks are dropped, which keeps the Base64 payload contiguous before
				// decryption.
				ret += line;
			}
			MyLog.e(className, "========== ret: " + ret);

			// If decryption throws, jsonStr stays empty and the result holds only HTTP_CODE 200.
			jsonStr = TripleDES.decrypt(ret);
			MyLog.e(className, "========== decr: " + jsonStr);

			br.close();

		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Stream and connection cleanup runs only when an output stream was opened.
			if (out != null) {
				try {
					out.close();
					if (br != null) br.close();
					if (hurlc != null) hurlc.disconnect();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		MyLog.e("", "===============네트워크처리 끝 retJson:"+jsonStr);
		if (jsonStr.equals("")) {
			jo = new JSONObject();
			jo.put(HTTP_CODE, responseCode);
		}
		else {
			// If the decrypted text is not valid JSON, jo keeps the object built before the status
			// check, which already holds the code.
			try {	
				jo = new JSONObject(jsonStr);
				jo.put(HTTP_CODE, responseCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jo.toString();
	}
	
	/**
	 * If Wi-Fi is off, it is switched on just long enough to read the address and then switched
	 * off again; separators are stripped, so colon-separated pairs become one run of hex digits.
	 */
	public static String getCurrentMacAddress(Context context){
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		boolean bln = false;
		if(wm.isWifiEnabled() == false) {
			wm.setWifiEnabled(true);
			bln = true;
		}
		
		String macAddress = wm.getConnectionInfo().getMacAddress();
		
		if(bln == true) {
			wm.setWifiEnabled(false);
		}
		
		macAddress = macAddress.trim().replace(":", "").replace("-", "");
		
		return macAddress;
	}

	/**
	 * Returns 0 when the string is not JSON or has no HTTP_CODE field, and that 0 is then treated
	 * as a failed request.
	 */
	public static int getHttpCode(String jsonStr)
	{
		int code = 0;
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			code = json.getInt(HTTP_CODE);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return code;
	}
	
	public static boolean isInstalledApplication(Context context, String packageName) {
		PackageManager pkgMan = context.getPackageManager();
		try {
			// Only the NameNotFoundException decides the result; the GET_META_DATA flag just sets
			// what extra data is loaded.
			pkgMan.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

}
