/*
 * Stand-in for the third-party app store ("3rdParty_Store") that the updater of Velrolix sites asks
 * (velrolix.tsis.appupdater.NetworkBiz.checkAppVersion, the settings file's string.storeUrl).
 * POST <store>/DEF_0018 with the form field CMD: JSON {VER, APPID, APPVERSION, OSTYPE} encrypted with
 * 3DES (ECB, the updater's key) in base64, URL-encoded twice. The answer is the same encryption of
 * {RESULT, VERSION, APPFLAG, DNURL}, URL-encoded once (the updater decodes once before base64):
 * VERSION is the latest version held for the app (the one asked when none is held), APPFLAG the
 * held one's flag (F forced, C choice) when it is newer than the one asked, else N, and DNURL where
 * that APK is served (GET <store>/apk/<file>).
 */
package com.belrolia.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import velrolix.tsis.appupdater.TripleDES;

final class AppStoreServer {

	static final String PATH = "/3rdParty_Store/";

	private static final class App {
		String version, flag, file;
		byte[] apk;
	}

	final HttpServer server;
	private final Map<String, App> apps = new ConcurrentHashMap<>(); // app id -> latest held

	AppStoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(StubServers.HOST, port), 16);
		server.createContext(PATH, this::handle);
		server.start();
	}

	String url() {
		return "http://" + StubServers.HOST + ":" + server.getAddress().getPort() + PATH;
	}

	void hold(String appId, String version, String flag, byte[] apk) {
		App a = new App();
		a.version = version;
		a.flag = flag;
		a.apk = apk;
		a.file = appId + "-" + version + ".apk";
		apps.put(appId, a);
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().substring(PATH.length());
		try {
			if (path.equals("DEF_0018") && "POST".equals(x.getRequestMethod()))
				reply(x, 200, "text/plain", URLEncoder.encode(encrypt(checkVersion(decrypt(x))), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith("apk/"))
				serveApk(x, path.substring(4));
			else
				reply(x, 404, "text/plain", new byte[0]);
		} catch (GeneralSecurityException | RuntimeException e) {
			StubServers.log("store: " + e);
			reply(x, 400, "text/plain", new byte[0]);
		}
	}

	private String checkVersion(String request) {
		JsonObject ask = JsonParser.parseString(request).getAsJsonObject();
		String asked = ask.get("APPVERSION").getAsString();
		App held = "A".equals(ask.get("OSTYPE").getAsString()) ? apps.get(ask.get("APPID").getAsString()) : null;
		boolean newer = held != null && compare(held.version, asked) > 0;
		JsonObject answer = new JsonObject();
		answer.addProperty("RESULT", "SUCCESS");
		answer.addProperty("VERSION", held != null ? held.version : asked);
		answer.addProperty("APPFLAG", newer ? held.flag : "N");
		answer.addProperty("DNURL", newer ? url() + "apk/" + held.file : "");
		return answer.toString();
	}

	/** Dotted versions compared part by part as numbers. */
	private static int compare(String a, String b) {
		String[] p = a.split("\\."), q = b.split("\\.");
		for (int k = 0; k < Math.max(p.length, q.length); k++) {
			int d = Integer.compare(k < p.length ? Integer.parseInt(p[k].trim()) : 0, k < q.length ? Integer.parseInt(q[k].trim()) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private void serveApk(HttpExchange x, String file) throws IOException {
		for (App a : apps.values())
			if (a.file.equals(file)) {
				reply(x, 200, "application/vnd.android.package-archive", a.apk);
				return;
			}
		reply(x, 404, "text/plain", new byte[0]);
	}

	/** The form field CMD (the form's own URL encoding, then the updater's second one). */
	private static String decrypt(HttpExchange x) throws IOException, GeneralSecurityException {
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String cmd = "";
		for (String field : body.split("&"))
			if (field.startsWith("CMD="))
				cmd = URLDecoder.decode(URLDecoder.decode(field.substring(4), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(cmd)), StandardCharsets.UTF_8);
	}

	private static String encrypt(String json) throws GeneralSecurityException {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8)));
	}

	/** 3DES (ECB, PKCS5) with the key the updater shares with the store. */
	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(TripleDES.key().getBytes(StandardCharsets.UTF_8))));
		return c;
	}

	private static void reply(HttpExchange x, int status, String type, byte[] body) throws IOException {
		HttpStub.reply(x, status, type, body);
	}
}
