/*
 * Stand-in for the company's messenger servers: DS (directory), CS (login), PS (users and
 * organisation), NS with SB (session, presence, notes, chat, alerts, auto translation), FETCH (stored
 * chat, notes, alerts), FS (files, file translation), the app's HTTP server (with the translation
 * service's /translate, Translator.java), the SIP server (SipRelay) and the PBX's REST API (PbxApi),
 * all on 127.0.0.1, and with them the Zoom API stand-in (ZoomStub, on a free port: zoomPort), the band
 * server (BandServer, on its fixed port 5000) and the updater's app store (AppStoreServer). The app
 * finds DS through its
 * settings (ds.url / ds.port) and the others through DS's server-info reply. The directory comes from
 * users.xml next to this file (or the file named by -Dstub.data / --data=).
 *
 *   java com.belrolia.stub.StubServers [ds cs ns ps fs fetch http store sip pbx]   (defaults 17100..17108 and 8899, 0 = any free port)
 *   StubServers s = StubServers.start(0, 0, 0, 0, 0, 0, 0); ... s.dsPort ...; StubServers.stop();
 */
package com.belrolia.stub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServers {

	public static final String HOST = "127.0.0.1";
	public static final int[] DEFAULT_PORTS = { 17100, 17101, 17102, 17103, 17104, 17105, 17106, 17107, 17108, PbxApi.PORT };

	private static StubServers running;

	public final int dsPort, csPort, nsPort, psPort, fsPort, fetchPort, httpPort, zoomPort, storePort, sipPort, pbxPort;

	final Directory dir;
	final Store store = new Store();
	final Translator translator;
	final NotificationServer ns;
	final FileServer fs;
	final HttpStub http;
	final ZoomStub zoom;
	final BandServer band;
	final AppStoreServer appStore;
	final SipRelay sip = new SipRelay();
	final PbxApi pbx;
	volatile String licenseWarning = "";
	volatile String mobileVersion = "android:1.0";

	private final List<ServerSocket> listeners = new ArrayList<>();
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();

	private interface Handler {
		void serve(Socket s) throws IOException;
	}

	/**
	 * Starts them on the given ports, in the order DS, CS, NS, PS, FS, FETCH, HTTP, STORE, SIP, PBX (0 or a
	 * missing one = any free port, but a missing PBX port is 8899, the one SipApiClient calls; the band server
	 * takes its fixed port). A stand-in already running is stopped first.
	 */
	public static synchronized StubServers start(int... ports) throws IOException {
		stop();
		running = new StubServers(ports);
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.close();
			running = null;
		}
	}

	public static synchronized StubServers running() {
		return running;
	}

	private StubServers(int[] want) throws IOException {
		try {
			dir = new Directory(data());
		} catch (Exception e) {
			throw new IOException("stand-in directory data unreadable: " + e, e);
		}
		translator = new Translator();
		ns = new NotificationServer(this);
		fs = new FileServer(this);
		DirectoryServers d = new DirectoryServers(this);
		FetchServer fetch = new FetchServer(this);
		try {
			dsPort = listen(port(want, 0), "DS", d::serveDs);
			csPort = listen(port(want, 1), "CS", d::serveCs);
			nsPort = listen(port(want, 2), "NS", ns::serve);
			psPort = listen(port(want, 3), "PS", d::servePs);
			fsPort = listen(port(want, 4), "FS", fs::serve);
			fetchPort = listen(port(want, 5), "FETCH", fetch::serve);
			http = new HttpStub(this, port(want, 6));
			http.server.start();
			httpPort = http.server.getAddress().getPort();
			zoom = new ZoomStub(this, 0);
			zoom.server.start();
			zoomPort = zoom.server.getAddress().getPort();
			appStore = new AppStoreServer(port(want, 7));
			storePort = appStore.server.getAddress().getPort();
			sipPort = listen(port(want, 8), "SIP", sip::serve);
			pbx = new PbxApi(sip, want != null && want.length > 9 ? want[9] : PbxApi.PORT);
			pbx.server.start();
			pbxPort = pbx.server.getAddress().getPort();
		} catch (IOException e) {
			close();
			throw e;
		}
		band = band();
	}

	/** The band stand-in on the port the app's code fixes; without it (port taken) the other servers still run. */
	private BandServer band() {
		try {
			return new BandServer(this);
		} catch (IOException e) {
			log("band stand-in not started on " + HOST + ":" + BandServer.PORT + ": " + e);
			return null;
		}
	}

	private static int port(int[] want, int k) {
		return want != null && k < want.length ? want[k] : 0;
	}

	private static InputStream data() throws IOException {
		String path = System.getProperty("stub.data");
		if (path != null)
			return new FileInputStream(path);
		InputStream in = StubServers.class.getResourceAsStream("users.xml");
		return in != null ? in : new FileInputStream("stubs/com/belrolia/stub/users.xml");
	}

	private int listen(int port, String name, Handler h) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(HOST, port));
		listeners.add(ss);
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket c = ss.accept();
					open.add(c);
					Thread w = new Thread(() -> {
						try {
							h.serve(c);
						} catch (IOException e) {
							// the app closed the connection (or sent what cannot be read)
						} catch (RuntimeException e) {
							log(name + ": " + e);
						} finally {
							open.remove(c);
							try {
								c.close();
							} catch (IOException e) {
								// closing
							}
						}
					}, "stub-" + name + "-conn");
					w.setDaemon(true);
					w.start();
				} catch (IOException e) {
					// listener closed
				}
			}
		}, "stub-" + name);
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	private void close() {
		for (ServerSocket ss : listeners) {
			try {
				ss.close();
			} catch (IOException e) {
				// closing
			}
		}
		ns.closeAll();
		for (Socket c : open) {
			try {
				c.close();
			} catch (IOException e) {
				// closing
			}
		}
		if (http != null)
			http.server.stop(0);
		if (zoom != null)
			zoom.server.stop(0);
		if (band != null)
			band.server.stop(0);
		if (appStore != null)
			appStore.server.stop(0);
		if (pbx != null)
			pbx.server.stop(0);
		fs.delete();
	}

	public Map<String, Integer> ports() {
		Map<String, Integer> m = new LinkedHashMap<>();
		m.put("DS", dsPort);
		m.put("CS", csPort);
		m.put("NS", nsPort);
		m.put("PS", psPort);
		m.put("FS", fsPort);
		m.put("FETCH", fetchPort);
		m.put("HTTP", httpPort);
		m.put("Zoom", zoomPort);
		m.put("STORE", storePort);
		m.put("SIP", sipPort);
		m.put("PBX", pbxPort);
		return m;
	}

	// ---- what a test may set ----------------------------------------------------------------------

	/** The DS licence answer: "" (none), or demo_expired, license_overuse, "no license", license_expired. */
	public void setLicenseWarning(String warn) {
		licenseWarning = warn == null ? "" : warn;
	}

	/** The server-info current_mobile list, e.g. "android:2.0" to ask for an upgrade. */
	public void setMobileVersion(String versions) {
		mobileVersion = versions == null ? "" : versions;
	}

	/** Adds or replaces a DS rule (e.g. FUNC_ENCRYPT_3 = OTS); a null value1 removes it. */
	public void setRule(String funcCode, String value1, String value2) {
		dir.putRule(funcCode, value1, value2);
	}

	/** The latest version of an app the store holds for the updater: flag F (forced) or C, and its APK. */
	public void setStoreApp(String appId, String version, String flag, byte[] apk) {
		appStore.hold(appId, version, flag, apk);
	}

	/** The store's address, for the settings file's string.storeUrl. */
	public String storeUrl() {
		return appStore.url();
	}

	/** The file GET /uca.apk serves. */
	public void setUpgradeApk(byte[] apk) {
		http.apk = apk;
	}

	/**
	 * An alert from another system to a user: kept for FETCH, sent now as 9001 (9002 with popup) to
	 * the user's NS sessions, or later through the DS offline stream. Returns its key.
	 */
	public String postAlert(String recvId, String systemName, String subject, String message, String url, boolean popup) {
		Store.Alert a = new Store.Alert();
		a.key = "ALERT" + store.newLineKey();
		a.recvId = recvId;
		a.action = "ALERT";
		a.systemName = systemName;
		a.subject = subject;
		a.msg = message;
		a.url = url == null ? "" : url;
		a.sendId = systemName;
		a.sendName = systemName;
		a.sendDate = Wire.gmt("yyyyMMddHHmmss");
		a.recvTime = Wire.gmt("yyyyMMddHHmmss_0SSS");
		a.option = "";
		synchronized (store) {
			store.alerts.add(a);
		}
		ns.alert(popup ? 9002 : 9001, a);
		return a.key;
	}

	static void log(String message) {
		System.err.println("[stub] " + message);
	}

	public static void main(String[] args) throws Exception {
		List<Integer> ports = new ArrayList<>();
		for (String a : args) {
			if (a.startsWith("--data="))
				System.setProperty("stub.data", a.substring(7));
			else
				ports.add(Integer.parseInt(a));
		}
		int[] p = DEFAULT_PORTS.clone();
		for (int k = 0; k < ports.size() && k < p.length; k++)
			p[k] = ports.get(k);
		StubServers s = start(p);
		System.out.println("stand-in servers on " + HOST + ": " + s.ports());
		Thread.currentThread().join();
	}
}
