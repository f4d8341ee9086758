/*
 * Sends scan reports and result notices to a server over HTTP or HTTPS, with every value passed
 * through CryptoHelper.encrypt first. The constructor must run before any send: it sets the static
 * app data directory and may switch both static HTTP URLs to their default constants. sendResult
 * and sendRequest hand the whole call to their HTTPS variants when ConfigPrefs.getCheckingAuth()
 * is on. Otherwise they use the HTTP URLs themselves. sendRequestHttps can also read a key hash
 * from a file and install a pinned socket factory around one upload. Network errors are printed
 * and swallowed, and no response content is read.
 */
package kr.co.zenvenix.vguard2;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

class ReportWriter {
    /**
     * Used only by the constructor, which copies these two constants into the static HTTP URLs
     * when the server value matches.
     */
    private static final String defaultReportUrl = CryptoHelper.decryptPhase1To4("9c4d966ecd267ab445736fa36fc8a245617bb6aa69f685c96ba5dd02848a873882eba862e1d7d7c9a6860920e335ab4b58da499dd4e19515a9fa38dd46e61521");
    private static final String defaultResultUrl = CryptoHelper.decryptPhase1To4("9c4d966ecd267ab445736fa36fc8a245617bb6aa69f685c96ba5dd02848a873882eba862e1d7d7c9a6860920e335ab4bffdc57022239a2aab1b7e13082c84f614e33f4b52d4b1596db917d1b2859b7f8");
    /**
     * Empty until a constructor runs. After that it holds the application's data directory with a
     * trailing separator.
     */
    private static String appDataDir = "";
    /**
     * The two HTTP URLs are built once, when the class is initialized, from VGuardSdk.serverUrl
     * and httpPort. They are not final because the constructor may overwrite them, which then
     * affects every instance.
     */
    private static String httpReportUrl = (CryptoHelper.decryptPhase1To4("d90b3d20881dd8e4b10ff3a51846a63d") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpPort)) + CryptoHelper.decryptPhase1To4("e3e2cfabf9f23c33763cbb067cda6bea9a388a6f494c4684c4fc0990b53acb86");
    private static String httpResultUrl = (CryptoHelper.decryptPhase1To4("d90b3d20881dd8e4b10ff3a51846a63d") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpPort)) + CryptoHelper.decryptPhase1To4("e3e2cfabf9f23c33763cbb067cda6bea0f0bab958e3962529589c79c6af8c8196e4d3105d513fd4e0b4cbf483e229028");
    private static final String unusedUrl = CryptoHelper.decryptPhase1To4("9c4d966ecd267ab445736fa36fc8a245617bb6aa69f685c96ba5dd02848a873882eba862e1d7d7c9a6860920e335ab4b01b90c4b41809c460b077818af6359ae");
    /**
     * The HTTPS URLs are instance fields, so each ReportWriter builds them from the server and
     * httpsPort values current at construction.
     */
    private String httpsReportUrl = (CryptoHelper.decryptPhase1To4("38176073ec4d43432d79e47479bd6b32") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpsPort)) + CryptoHelper.decryptPhase1To4("e3e2cfabf9f23c33763cbb067cda6bea08370ac6f932a0679897ca4f0889c839");
    private String httpsResultUrl = (CryptoHelper.decryptPhase1To4("38176073ec4d43432d79e47479bd6b32") + VGuardSdk.serverUrl + ":" + Integer.toString(VGuardSdk.httpsPort)) + CryptoHelper.decryptPhase1To4("e3e2cfabf9f23c33763cbb067cda6beaad622ca2879f0f060ea3ce662533c4d7474f31a25f04657cbb576b005b646cc4");

    static {
        // Built but never used
        new StringBuilder(String.valueOf(CryptoHelper.decryptPhase1To4("d90b3d20881dd8e4b10ff3a51846a63d"))).append(VGuardSdk.serverUrl).append(":")
                .append(Integer.toString(VGuardSdk.httpPort))
                .append(CryptoHelper.decryptPhase1To4("e3e2cfabf9f23c33763cbb067cda6bea58f62a308d6f4910fe07bf64c8fe7231")).toString();
    }

    public ReportWriter(Context context) {
        // Built but never used
        new StringBuilder(String.valueOf(CryptoHelper.decryptPhase1To4("38176073ec4d43432d79e47479bd6b32"))).append(VGuardSdk.serverUrl).append(":")
                .append(Integer.toString(VGuardSdk.httpsPort))
                .append(CryptoHelper.decryptPhase1To4("e3e2cfabf9f23c33763cbb067cda6bea9c2d45693b476e394b17a63b75b676e3")).toString();
        // When the configured server equals a fixed value, only the HTTP URLs are swapped for the
        // default constants. The HTTPS ones stay as built.
        if (VGuardSdk.serverUrl.equals(CryptoHelper.decryptPhase1To4("9e006f59fb8ae2cb92cfe189de02d5f7b06ebee6dfa9e7a61904b40e5170aa64"))) {
            httpResultUrl = defaultResultUrl;
            httpReportUrl = defaultReportUrl;
        }
        // The trailing separator lets file names be appended directly, as sendRequestHttps does
        // with the public key file name.
        appDataDir = context.getApplicationInfo().dataDir + File.separator;
    }

    /**
     * Reports the outcome for one alarm as a GET query string. The response code is requested but
     * ignored, and failures never reach the caller.
     */
    public void sendResult(int result, String alarmNo, String mid, String pkgName, String errValue) {
        boolean success = false;
        // Delegation happens before the "new_" prefix is added, so the HTTPS variant applies the
        // prefix only once.
        if (ConfigPrefs.getCheckingAuth()) {
            sendResultHttps(result, alarmNo, mid, pkgName, errValue);
            return;
        }
        // For example, "abc" becomes "new_abc". A null mid is sent as the literal "new_null".
        if (mid != null) {
            mid = "new_" + mid;
        } else {
            mid = "new_null";
        }
        HttpURLConnection connection = null;
        try {
            String resultValue;
            // Only 1 counts as success. Any other value, such as 0 or -1, sends "FAIL:" plus
            // errValue, e.g. "FAIL:timeout", or "FAIL:null" when errValue is null.
            if (result == 1) {
                success = true;
            }
            if (success) {
                resultValue = "SUCC";
            } else {
                resultValue = "FAIL:" + errValue;
            }
            // Fields go in the fixed order KEY, RES, MID, PKG. Each encrypted value is appended to
            // the URL as returned.
            connection = (HttpURLConnection) new URL((((((httpResultUrl + "?") + "KEY=" + CryptoHelper.encrypt(alarmNo)) + "&") + "RES=" + CryptoHelper.encrypt(resultValue)) + "&") + "MID=" + CryptoHelper.encrypt(mid) + "&" + "PKG=" + CryptoHelper.encrypt(pkgName)).openConnection();
            // 2048 ms limits on both connecting and reading keep a stalled server from blocking
            // the caller for long.
            connection.setConnectTimeout(2048);
            connection.setReadTimeout(2048);
            connection.setRequestProperty("Connection", "close");
            // Asking for the response code is what actually sends the request and waits for the
            // server's reply.
            connection.getResponseCode();
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
    }

    /**
     * Uploads the files tied to one alarm as a form-encoded POST body. higherAuth matters only
     * when the call is delegated to HTTPS.
     */
    public void sendRequest(String alarmNo, String mid, ArrayList<FileInfo> arrayList, String pkgName, boolean higherAuth) {
        if (ConfigPrefs.getCheckingAuth()) {
            sendRequestHttps(alarmNo, mid, arrayList, pkgName, higherAuth);
            return;
        }
        DataOutputStream dos = null;
        if (mid != null) {
            mid = "new_" + mid;
        } else {
            mid = "new_null";
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(httpReportUrl).openConnection();
            connection.setConnectTimeout(2048);
            connection.setReadTimeout(2048);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Connection", "close");
            connection.setDefaultUseCaches(false);
            connection.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate");
            connection.setRequestProperty("Pragma", "no-cache");
            connection.setRequestProperty("Expires", "0");
            // Two files yield KEY=..&MID=..&PKG=..&P1=..&P2=... An empty list sends just the first
            // three fields. A null list throws inside the try and is only printed.
            String rpt = (("KEY=" + CryptoHelper.encrypt(alarmNo)) + "&") + "MID=" + CryptoHelper.encrypt(mid) + "&";
            rpt = rpt + "PKG=" + CryptoHelper.encrypt(pkgName);
            int i = 0;
            while (i < arrayList.size()) {
                int i2 = i + 1;
                // Numbering starts at P1. Each value is the encrypted text "path,hash" taken from
                // the FileInfo at that position.
                rpt = (rpt + "&" + "P" + i2 + "=") + CryptoHelper.encrypt(arrayList.get(i).getPath() + "," + arrayList.get(i).getHash());
                i = i2;
            }
            dos = new DataOutputStream(connection.getOutputStream());
            // DataOutputStream.writeBytes writes one byte per char and drops each char's high
            // eight bits.
            dos.writeBytes(rpt);
            dos.flush();
            // The body is sent by this point, and the reply is awaited only for its status code.
            connection.getResponseCode();
            if (connection != null) {
                connection.disconnect();
            }
            // The stream is closed after disconnect. A failure here is printed and does not reach
            // the outer handler.
            try {
                dos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ex22) {
                    ex22.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ex222) {
                    ex222.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Same query and handling as sendResult, but sent to httpsResultUrl. Called directly, it skips
     * the ConfigPrefs check.
     */
    public void sendResultHttps(int result, String alarmNo, String mid, String pkgName, String errValue) {
        boolean success = false;
        if (mid != null) {
            mid = "new_" + mid;
        } else {
            mid = "new_null";
        }
        HttpsURLConnection connection = null;
        try {
            String resultValue;
            if (result == 1) {
                success = true;
            }
            if (success) {
                resultValue = "SUCC";
            } else {
                resultValue = "FAIL:" + errValue;
            }
            connection = (HttpsURLConnection) new URL((((((httpsResultUrl + "?") + "KEY=" + CryptoHelper.encrypt(alarmNo)) + "&") + "RES=" + CryptoHelper.encrypt(resultValue)) + "&") + "MID=" + CryptoHelper.encrypt(mid) + "&" + "PKG=" + CryptoHelper.encrypt(pkgName)).openConnection();
            connection.setConnectTimeout(2048);
            connection.setReadTimeout(2048);
            connection.setRequestProperty("Connection", "close");
            connection.getResponseCode();
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
    }

    /**
     * HTTPS form of sendRequest with the same body layout. When higherAuth is set, it sends only
     * if the key hash file can be read and CertManager.installPinnedSocketFactory succeeds.
     */
    public void sendRequestHttps(String alarmNo, String mid, ArrayList<FileInfo> arrayList, String pkgName, boolean higherAuth) {
        String rpt;
        SSLSocketFactory originalSSLSocketFactory = null;
        if (mid != null) {
            mid = "new_" + mid;
        } else {
            mid = "new_null";
        }
        if (higherAuth) {
            // The hash is read from AppUpdater.publicKeyFileName in the data directory set by the
            // constructor. If nothing is read, the method returns without sending.
            String publicKeyHash = DeviceInfo.readTextFile(appDataDir + AppUpdater.publicKeyFileName);
            if (publicKeyHash == null) {
                return;
            }
            // Pin the server key; the previous default factory is restored afterwards
            try {
                originalSSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
                CertManager.installPinnedSocketFactory(publicKeyHash);
            } catch (KeyManagementException e) {
                HttpsURLConnection.setDefaultSSLSocketFactory(originalSSLSocketFactory);
                return;
            } catch (NoSuchAlgorithmException e3) {
                HttpsURLConnection.setDefaultSSLSocketFactory(originalSSLSocketFactory);
                return;
            } catch (KeyStoreException e4) {
                HttpsURLConnection.setDefaultSSLSocketFactory(originalSSLSocketFactory);
                return;
            } catch (CertificateException e5) {
                HttpsURLConnection.setDefaultSSLSocketFactory(originalSSLSocketFactory);
                return;
            } catch (IOException e6) {
                HttpsURLConnection.setDefaultSSLSocketFactory(originalSSLSocketFactory);
                return;
            }
        }
        HttpsURLConnection httpsUrlConnection = null;
        DataOutputStream dos = null;
        try {
            // httpsReportUrl is the instance field fixed at construction, not a static one.
            httpsUrlConnection = (HttpsURLConnection) new URL(httpsReportUrl).openConnection();
            httpsUrlConnection.setConnectTimeout(2048);
            httpsUrlConnection.setReadTimeout(2048);
            httpsUrlConnection.setDoOutput(true);
            httpsUrlConnection.setUseCaches(false);
            httpsUrlConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            httpsUrlConnection.setRequestProperty("Connection", "close");
            httpsUrlConnection.setDefaultUseCaches(false);
            httpsUrlConnection.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate");
            httpsUrlConnection.setRequestProperty("Pragma", "no-cache");
            httpsUrlConnection.setRequestProperty("Expires", "0");
            // The body is built exactly as in sendRequest: KEY, MID, PKG, then P1 onward for each
            // file.
            rpt = (("KEY=" + CryptoHelper.encrypt(alarmNo)) + "&") + "MID=" + CryptoHelper.encrypt(mid) + "&";
            rpt = rpt + "PKG=" + CryptoHelper.encrypt(pkgName);
            int i = 0;
            while (i < arrayList.size()) {
                int i2 = i + 1;
                rpt = (rpt + "&" + "P" + i2 + "=") + CryptoHelper.encrypt(arrayList.get(i).getPath() + "," + arrayList.get(i).getHash());
                i = i2;
            }
            dos = new DataOutputStream(httpsUrlConnection.getOutputStream());
            dos.writeBytes(rpt);
            dos.flush();
            httpsUrlConnection.getResponseCode();
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }
            try {
                dos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // originalSSLSocketFactory is non-null only on the higherAuth path, so the global
            // default is restored only when this call changed it.
            if (originalSSLSocketFactory != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(originalSSLSocketFactory);
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ex3) {
                    ex3.printStackTrace();
                }
            }
            // The restore is repeated in each exit path so the installed factory does not outlive
            // this call, whether it succeeds, fails or throws.
            if (originalSSLSocketFactory != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(originalSSLSocketFactory);
            }
        } catch (Throwable th) {
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ex32) {
                    ex32.printStackTrace();
                }
            }
            if (originalSSLSocketFactory != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(originalSSLSocketFactory);
            }
            // Only Errors arrive here, since Exceptions are caught above. They are rethrown after
            // the connection, the stream and the default factory are all restored.
            throw th;
        }
    }
}
