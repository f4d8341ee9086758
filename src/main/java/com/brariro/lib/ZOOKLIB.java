/*
 * Shared context for the viewer, plug-in and sound classes. It holds the application context,
 * session fields, user preferences and the legacy flag that RemoteSound reads. The constructor
 * stores the context and builds the plug-in and viewer, each given a back-reference. It then
 * initializes the native VM and loads preferences; the static block loads the native library
 * first. The other methods are helpers: charset conversion, device model and OS strings, local
 * IPv4 lookup, and four blocking HTTP/HTTPS GET and POST calls that return the body as text.
 */
package com.brariro.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import javax.net.ssl.HttpsURLConnection;

public class ZOOKLIB {
    public static ZOOKLIB instance;
    public boolean captureDriver = true;
    public int quality;
    public boolean showTip;
    public boolean twoWayMouse;
    public int mouseSpeed;
    public int wheelSpeed;
    public int inputMode;
    /**
     * Read by RemoteSound to choose the play threshold and whether to send pings.
     */
    public boolean legacy = false;
    public boolean paused = false;
    public boolean running = false;
    public String lastError = null;

    public int retryCount = 0;
    public boolean started;
    public String serverUrl;

    public int screenWidth, screenHeight;
    public String address;
    public String sessionId;
    public String remoteName;

    public Context context = null;
    public ZOOKViewer viewer = null;
    public HiRemotePlugIn remotePlugIn = null;

    public native void initVM();
    public native void freeVM();

    /**
     * Decodes data as src_type, trims it and re-encodes it as dst_type. trim drops characters up
     * to U+0020, so bytes "abc\0\0" give "abc". An unknown charset name or null data returns null.
     */
    public byte[] EncodeString(byte[] data, String src_type, String dst_type) {
        try {
            String s = new String(data, 0, data.length, src_type);
            String msg = "EncodeString : " + s.trim();
            return s.trim().getBytes(dst_type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins manufacturer and model as "MANUFACTURER(MODEL)".
     */
    public String GetDeviceModel() {
        String model = android.os.Build.MANUFACTURER + "(" + android.os.Build.MODEL + ")";

        String msg = "model = " + model;
        return model;
    }

    /**
     * Uses reflection to find the VERSION_CODES constant whose value equals the running SDK level.
     * The last matching field wins. If none matches, the name is empty and the result is "Android
     * " followed by the release.
     */
    public String GetDeviceOS() {
        Field[] fields = Build.VERSION_CODES.class.getFields();
        String codeName = "";

        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The fields are static, so the object argument is ignored. A field that is not an
                // int throws and leaves -1, which never equals SDK_INT.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) codeName = fieldName;
        }

        String os = "Android " + codeName + " " + Build.VERSION.RELEASE;

        String msg = "os = " + os;
        return os;
    }

    /**
     * Returns the first non-loopback IPv4 address in enumeration order. Returns null if there is
     * none or if SocketException is thrown.
     */
    public String GetLocalIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.toString();
        }
        return null;
    }

    /**
     * Returns the body decoded with charset only for status 200. Any other status or any exception
     * gives an empty string, the same as an empty body. Only the connect timeout is set, and the
     * call blocks the calling thread.
     */
    public String HttpGet(String url, String charset, int timeOut_sec) {
        String strReturn;
        int ch;

        try {
            URL strUrl = new URL(url);

            HttpURLConnection connection = (HttpURLConnection) strUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeOut_sec * 1000);

            int responsecode = connection.getResponseCode();

            if (responsecode == 200) {
                InputStream stream = connection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                ch = 0;
                // Copies the response one byte at a time until read returns -1 at end of stream.
                while ((ch != -1)) {
                    ch = stream.read();
                    if (ch != -1) {
                        bos.write(ch);
                    }
                }
                stream.close();

                strReturn = new String(bos.toByteArray(), charset);
                return strReturn;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same reading path as HttpGet. writeBytes keeps only the low byte of each char, so params
     * must already be single-byte text. The output stream is closed before getResponseCode sends
     * the request and reads the status.
     */
    public String HttpPost(String url, String params, String charset, int timeOut_sec) {
        String strReturn;
        int ch;

        try {
            URL strUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) strUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(timeOut_sec * 1000);
            connection.setDoOutput(true);

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

            dos.writeBytes(params);
            dos.flush();
            dos.close();

            int responsecode = connection.getResponseCode();

            if (responsecode == 200) {
                InputStream stream = connection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                ch = 0;
                while ((ch != -1)) {
                    ch = stream.read();
                    if (ch != -1) {
                        bos.write(ch);
                    }
                }
                stream.close();

                strReturn = new String(bos.toByteArray(), charset);
                return strReturn;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Like HttpGet, but the cast to HttpsURLConnection throws ClassCastException for a non-https
     * url. That exception is caught and returned as an empty string.
     */
    public String HttpsGet(String url, String charset, int timeOut_sec) {
        String strReturn;
        int ch;

        try {
            URL strUrl = new URL(url);

            HttpsURLConnection connection = (HttpsURLConnection) strUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeOut_sec * 1000);

            int responsecode = connection.getResponseCode();

            if (responsecode == 200) {
                InputStream stream = connection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                ch = 0;
                while ((ch != -1)) {
                    ch = stream.read();
                    if (ch != -1) {
                        bos.write(ch);
                    }
                }
                stream.close();

                strReturn = new String(bos.toByteArray(), charset);
                return strReturn;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * HTTPS form of HttpPost; a non-https url ends the same way as in HttpsGet.
     */
    public String HttpsPost(String url, String params, String charset, int timeOut_sec) {
        String strReturn;
        int ch;

        try {
            URL strUrl = new URL(url);
            HttpsURLConnection connection = (HttpsURLConnection) strUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(timeOut_sec * 1000);
            connection.setDoOutput(true);

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

            dos.writeBytes(params);
            dos.flush();
            dos.close();

            int responsecode = connection.getResponseCode();

            if (responsecode == 200) {
                InputStream stream = connection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                ch = 0;
                while ((ch != -1)) {
                    ch = stream.read();
                    if (ch != -1) {
                        bos.write(ch);
                    }
                }
                stream.close();

                strReturn = new String(bos.toByteArray(), charset);
                return strReturn;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads settings from the default shared preferences into fields, using the defaults shown,
     * such as quality 1 and mouse and wheel speed 50. context must be set first.
     */
    public void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        captureDriver = prefs.getBoolean("CAPTUREDRIVER", true);
        quality = prefs.getInt("QUALITY", 1);
        showTip = prefs.getBoolean("SHOWTIP", true);
        twoWayMouse = prefs.getBoolean("2WAYMOUSE", false);
        mouseSpeed = prefs.getInt("MOUSESPEED", 50);
        wheelSpeed = prefs.getInt("WHEELSPEED", 50);
        inputMode = prefs.getInt("INPUTMODE", 0);
    }

    /**
     * Keeps the application context, which lives as long as the process. It must be assigned
     * before ZOOKViewer is built, because the viewer's constructor reads lib.context to get the
     * clipboard service.
     */
    public ZOOKLIB (Context context) {
        this.context = context.getApplicationContext();

        this.remotePlugIn = new HiRemotePlugIn(this);
        this.viewer = new ZOOKViewer(this);

        // Native VM setup runs after the plug-in and viewer exist and before preferences are read.
        this.initVM();

        loadPreferences();
    }

    static {
        // Loads the zooklib native library once, when the class is initialized, so this class's
        // native methods resolve before any instance is created.
        System.loadLibrary("zooklib");
    }
}
