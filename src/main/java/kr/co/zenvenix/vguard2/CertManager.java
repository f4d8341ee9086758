/*
 * Runs the licence status request on a background thread and turns the server's comma-separated
 * answer into licence flags saved in ConfigPrefs. The static helpers replace the process-wide
 * default HTTPS socket factory, which every later HttpsURLConnection uses unless it is given its
 * own. install validates server chains against one given certificate as the sole anchor.
 * installPinnedSocketFactory instead compares a SHA-256 hash of the server's leaf public key with
 * a pin.
 */
package kr.co.zenvenix.vguard2;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Licence check against the V-Guard server, run in the background when VGuardSdk starts: the
 * server's status answer "version,licence[,...]" sets the licence flags in ConfigPrefs (OK,
 * EXPIRE, OVER; anything else is invalid). With no answer the stored flags stay as they are.
 * Also installs the trust the updater and report writer use for the server's HTTPS.
 */
class CertManager extends AsyncTask<Void, Void, Boolean> {

	static final String LICENSE_OK = "OK";
	static final String LICENSE_EXPIRE = "EXPIRE";
	static final String LICENSE_OVER = "OVER";

	private final Context context;

	CertManager(Context context) {
		// Keeps the application context when there is one, so the background task holds no
		// activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String answer = new ServerClient(context).requestStatus(ConfigPrefs.getCheckingAuth());
		// A null answer or one starting with "*" returns false before any flag is touched, so the
		// stored flags stay as they were.
		if (answer == null || answer.startsWith("*")) {
			return false;
		}
		// Example: " 3.1, ok ,x " trims and splits into three fields, and the second trims and
		// upper-cases to OK. An answer with no comma gives an empty licence, which sets only the
		// invalid flag and clears the rest.
		String[] tok = answer.trim().split(",");
		String licence = tok.length > 1 ? tok[1].trim().toUpperCase(Locale.US) : "";
		ConfigPrefs.setLicenseExpire(LICENSE_EXPIRE.equals(licence));
		ConfigPrefs.setLicenseOver(LICENSE_OVER.equals(licence));
		ConfigPrefs.setLicenseInvalid(!LICENSE_OK.equals(licence) && !LICENSE_EXPIRE.equals(licence) && !LICENSE_OVER.equals(licence));
		ConfigPrefs.setLicensed(LICENSE_OK.equals(licence));
		// Only OK sets the two serial flags. Other answers leave them unchanged rather than
		// clearing them.
		if (LICENSE_OK.equals(licence)) {
			ConfigPrefs.setBuildserialAuth(true);
			ConfigPrefs.setAuthorizedByGetSerial(true);
		}
		// The check time is stored, and all flags saved, for every answer that got this far, OK or
		// not.
		ConfigPrefs.setLastcheckauth(Long.toString(System.currentTimeMillis()));
		ConfigPrefs.saveSettings(context);
		return LICENSE_OK.equals(licence);
	}

	/** Trusts only the given server certificate (PEM or base64 DER) for HTTPS connections. */
	static void install(String certificateText) throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, CertificateException, IOException {
		KeyStore keyStore = keyStoreWith(certificateText);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null key managers and random source keep the platform defaults. Only the trust managers
		// come from the one-certificate store.
		sslContext.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	}

	/** As install, for the status request with licence checking on. */
	static void installCertificate(String certificateText) throws KeyManagementException, UnrecoverableKeyException,
			NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException {
		install(certificateText);
	}

	/**
	 * Trusts a server whose certificate's public key hashes (SHA-256, hex or base64) to the given
	 * value.
	 */
	static void installPinnedSocketFactory(String publicKeyHash) throws KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException, CertificateException, IOException {
		final String pin = publicKeyHash.trim();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		TrustManager pinned = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				throw new CertificateException("client certificates are not accepted");
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (chain == null || chain.length == 0) {
					throw new CertificateException("no server certificate");
				}
				byte[] digest;
				try {
					// Only chain[0], the leaf, is hashed, and only its encoded public key. A
					// renewed certificate that keeps the same key still matches.
					digest = MessageDigest.getInstance("SHA-256").digest(chain[0].getPublicKey().getEncoded());
				} catch (NoSuchAlgorithmException e) {
					throw new CertificateException(e);
				}
				StringBuilder hex = new StringBuilder();
				for (byte b : digest) {
					hex.append(String.format("%02x", b & 0xFF));
				}
				// The pin may be 64 hex digits in either case, or standard padded base64, which is
				// compared case-sensitively. Example: a digest starting with byte 0x0A gives hex
				// starting "0a".
				if (!pin.equalsIgnoreCase(hex.toString()) && !pin.equals(Base64.getEncoder().encodeToString(digest))) {
					throw new CertificateException("server public key does not match the pinned key");
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, new TrustManager[] { pinned }, null);
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	}

	private static KeyStore keyStoreWith(String certificateText) throws KeyStoreException, CertificateException,
			NoSuchAlgorithmException, IOException {
		byte[] bytes;
		// Text with a PEM header is passed as ASCII, which CertificateFactory reads directly.
		// Anything else is decoded as base64 DER, and the MIME decoder skips line breaks in it.
		if (certificateText.contains("-----BEGIN")) {
			bytes = certificateText.getBytes(StandardCharsets.US_ASCII);
		} else {
			bytes = Base64.getMimeDecoder().decode(certificateText);
		}
		X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(bytes));
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with null creates an empty store. This must happen before any entry can be set.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("vguard", certificate);
		return keyStore;
	}
}
