/*
 * Asks the update server for the current version and compares it with the first field of a local
 * version file in the app's data directory. checkStatus calls requestStatus, which posts over
 * plain HTTP or, when ConfigPrefs.getCheckingAuth() is true, hands off to requestStatusSsl over
 * HTTPS. Both send the license key, engine info and package name as CryptoHelper-encrypted headers
 * and the encrypted engine info as the body, returning the response text, "*" on failure or
 * "*TimeoutException" on a socket timeout. The endpoint URLs are built once per instance from
 * CryptoHelper.decryptPhase1To4 results, VGuardSdk.serverUrl and the configured ports.
 */
package kr.co.zenvenix.vguard2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

class ServerClient {

	private final String fallbackUrl = CryptoHelper.decryptPhase1To4("9c4d966ecd267ab445736fa36fc8a245617bb6aa69f685c96ba5dd02848a873882eba862e1d7d7c9a6860920e335ab4b49c7b70fabcf4678cc2d34969d7dd5dc");
	/**
	 * Field initializers read VGuardSdk.serverUrl and the ports when the object is created, so
	 * later changes to them do not reach an existing instance.
	 */
	private String httpUrl = CryptoHelper.decryptPhase1To4("d90b3d20881dd8e4b10ff3a51846a63d") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpPort) + CryptoHelper.decryptPhase1To4("e3e2cfabf9f23c33763cbb067cda6beabe447538656577d30e3d81fbb2786180");
	private String dataDir = null;
	private String packageName = "";

	private String httpsUrl = CryptoHelper.decryptPhase1To4("38176073ec4d43432d79e47479bd6b32") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpsPort) + CryptoHelper.decryptPhase1To4("e3e2cfabf9f23c33763cbb067cda6beadcd1d7391c777bc91fe066232aea529be3c13af0650cb34755288960379eaee0");


	public ServerClient(Context ctx) {
		// The trailing "/" lets file names be appended directly.
		dataDir = ctx.getApplicationInfo().dataDir + "/";
		packageName = ctx.getApplicationContext().getPackageName();

		// When serverUrl equals this decrypted value, plain HTTP requests go to fallbackUrl;
		// httpsUrl is unchanged.
		if (VGuardSdk.serverUrl.equals(CryptoHelper.decryptPhase1To4("9e006f59fb8ae2cb92cfe189de02d5f7b06ebee6dfa9e7a61904b40e5170aa64"))) {
			httpUrl = fallbackUrl;
		}
	}


	/**
	 * Returns 0 when either version is unknown, -2 on timeout, 1 when they differ and 2 when
	 * equal; only the first comma field is compared, so a response "5,abc" against a local "5"
	 * gives 2, and an empty response against "5" gives 1.
	 */
	public int checkStatus(boolean checkingAuth) {
		String tok[] = requestStatus(checkingAuth).trim().split(",");
		String newVer = tok[0];
		String curVer = readLocalStatus();
		// "*,*" from SSL setup splits to "*" and also lands here; "*TimeoutException" does not
		// equal "*", so it reaches the timeout check.
		if (newVer.equals("*") || curVer.equals("*")) {
			return 0;
		} else {
			if (newVer.endsWith("*TimeoutException")) 
				return -2;

			if (!newVer.equals(curVer)) {
				return 1;
			} else if (newVer.equals(curVer)) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Returns the first field of the first non-empty line, or "*" when the file is missing,
	 * unreadable or holds no non-empty line.
	 */
	public String readLocalStatus() {
		BufferedReader br = null;
		String line = null;

		try {
			br = new BufferedReader(new FileReader(dataDir + AppUpdater.versionFileName));
			while((line = br.readLine()) != null) {
				if(line.length() > 0) {
					break;
				}
			}
			br.close();
		} catch (FileNotFoundException fe) {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return "*";
		} catch (IOException e) {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			    }
			    System.err.println(e);
				return "*";
		}

		if (line == null) {
			return "*";
		} else {
			return line.split(",")[0];
		}
	}


	/**
	 * Uses a 3-second connect and 5-second read timeout; eid is "" when no VGuardSdk instance
	 * exists yet.
	 */
	public String requestStatus(boolean checkingAuth) {

		if (ConfigPrefs.getCheckingAuth()) {
			return requestStatusSsl(checkingAuth);
		}

		byte[] buffer = new byte[1024];
		String responseStr = "";
		int result = 0;
		String eid = VGuardSdk.getExistingInstance() != null ? VGuardSdk.getExistingInstance().getEngineInfo() : "";
		HttpURLConnection conn = null;
		InputStream is = null;

		try {
			URL url = new URL(httpUrl);
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(5000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setDefaultUseCaches(false);

			// No-cache headers and Connection: close make each check a fresh round trip.
			conn.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate");
			conn.setRequestProperty("Pragma", "no-cache");
			conn.setRequestProperty("Expires", "0");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("KEY", CryptoHelper.encrypt(VGuardSdk.licenseKey));
			conn.setRequestProperty("MID", CryptoHelper.encrypt(eid));
			conn.setRequestProperty("PKG", CryptoHelper.encrypt(packageName));

			// The body must be written before getInputStream, which completes the request.
			OutputStream out = conn.getOutputStream();
			out.write(CryptoHelper.encrypt(eid).getBytes());
			out.flush();
			out.close();
			is = conn.getInputStream();
			// keep the first non-empty chunk, without a leading blank-line separator
			while ((result = is.read(buffer)) != -1) {
				// Decodes as EUC-KR; since the loop stops at the first non-empty chunk, at most
				// 1024 bytes of the response are returned.
				responseStr = new String(buffer, 0, result, "euc-kr");

				// Exactly one leading "\r\n\r\n" is stripped; a chunk holding only that becomes
				// empty and reading continues.
				if (responseStr.startsWith("\r\n\r\n"))
					responseStr = responseStr.substring(4, responseStr.length());
				if (responseStr.length() > 0)
					break;
			}
		} catch (SocketTimeoutException se) {
			se.printStackTrace();
			return "*TimeoutException";
		} catch (Exception e) {
			e.printStackTrace();
			return "*";
		} finally {
			// Runs on every path, including the early error returns.
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return responseStr;
	}


	/**
	 * Same request as requestStatus over HTTPS; when checkingAuth is set, a missing public key
	 * file under dataDir gives "*,*" before any connection.
	 */
	public String requestStatusSsl(boolean checkingAuth) {
		byte[] buffer = new byte[1024];
		String responseStr = "";
		int result = 0;
		String eid = VGuardSdk.getExistingInstance() != null ? VGuardSdk.getExistingInstance().getEngineInfo() : "";
		HttpsURLConnection conn = null;
		InputStream is = null;
		SSLSocketFactory sslFactory = null;

		if (checkingAuth) {
			String pk = DeviceInfo.readTextFile(dataDir + AppUpdater.publicKeyFileName);
			if (pk == null)
				return "*,*";
			try {
				// The process-wide default factory is saved before installCertificate so it can be
				// restored both here on failure and in the finally block.
				sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
				CertManager.installCertificate(pk);
			} catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e1) {
				HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
				return "*,*";
			}
		}

		try {
			URL url = new URL(httpsUrl);
			conn = (HttpsURLConnection)url.openConnection();

			conn.setConnectTimeout(3000);
			conn.setReadTimeout(5000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setDefaultUseCaches(false);

			conn.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate");
			conn.setRequestProperty("Pragma", "no-cache");
			conn.setRequestProperty("Expires", "0");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("KEY", CryptoHelper.encrypt(VGuardSdk.licenseKey));
			conn.setRequestProperty("MID", CryptoHelper.encrypt(eid));
			conn.setRequestProperty("PKG", CryptoHelper.encrypt(packageName));

			OutputStream out = conn.getOutputStream();
			out.write(CryptoHelper.encrypt(eid).getBytes());
			out.flush();
			out.close();
			is = conn.getInputStream();
			// Same chunk handling as the plain HTTP request: the first non-empty chunk, minus one
			// leading "\r\n\r\n", is kept.
			while ((result = is.read(buffer)) != -1) {
				responseStr = new String(buffer, 0, result, "euc-kr");

				if (responseStr.startsWith("\r\n\r\n"))
					responseStr = responseStr.substring(4, responseStr.length());
				if (responseStr.length() > 0)
					break;
			}
		} catch (SocketTimeoutException se) {
			se.printStackTrace();
			return "*TimeoutException";
		} catch (Exception e) {
			e.printStackTrace();
			return "*";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// With checkingAuth false sslFactory stays null and the default factory is left as it
			// is.
			if (sslFactory != null) {
				HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
			}
		}
		return responseStr;
	}
}
