/*
 * Stand-in for the company's messenger servers (DS, CS, PS, NS with SB, FETCH, FS and the HTTP server).
 * This file: the app's own HTTP server: the upgrade APK (/uca.apk), profile picture upload
 * (/?CMD=PROFILE_PICTURE_UPDATE&USER_ID=, multipart PIC_FILE) and the pictures it then names in the
 * users' user_picture_pos, stored files for the document viewer (/file?name=), the document
 * viewer's conversion server (POST /SynapDocViewServer/jobJson with the FS file's URL, then
 * /SynapDocViewServer/viewer/doc.html?key=, a page showing that file's text), the video-meeting API of
 * rule FUNC_URL_41 (POST /video_meeting/start with {"key","title"} opens and keeps a meeting; its
 * page /video_meeting/room?key=&title= shows an open one), the conference room bookkeeping
 * ("UCM": /conference_room_get_id, _search, _save, _join, _leave, _delete), and the translation
 * service the rule FUNC_URL_40 names (POST /translate with the rule's X-API-KEY; the words are
 * translated by Translator).
 */
package com.belrolia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class HttpStub {

	private static final class ConfRoom {
		long id;
		String extension, key = "";
		final Set<String> joined = new LinkedHashSet<>();
	}

	private final StubServers s;
	final HttpServer server;
	private final Map<String, byte[]> pictures = new HashMap<>();
	private final Map<String, String> extensions = new HashMap<>(); // owner -> conference extension
	private final Map<String, ConfRoom> confRooms = new LinkedHashMap<>(); // extension -> room
	private final Map<String, String> meetings = new LinkedHashMap<>(); // video meeting key -> title
	volatile byte[] apk;

	HttpStub(StubServers s, int port) throws IOException {
		this.s = s;
		server = HttpServer.create(new InetSocketAddress(StubServers.HOST, port), 16);
		server.createContext("/", this::handle);
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> q = query(x.getRequestURI().getRawQuery());
			if (path.equals("/uca.apk")) {
				byte[] a = apk;
				reply(x, a == null ? 404 : 200, "application/vnd.android.package-archive", a == null ? new byte[0] : a);
			} else if (path.equals("/file")) {
				Path f = s.fs.file(q.get("name"));
				reply(x, f == null ? 404 : 200, "application/octet-stream", f == null ? new byte[0] : Files.readAllBytes(f));
			} else if (path.equals("/SynapDocViewServer/jobJson")) {
				viewerJob(x, query(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else if (path.equals("/SynapDocViewServer/viewer/doc.html")) {
				Path f = s.fs.file(q.get("key"));
				String page = f == null ? "" : "<html><body><pre>" + Wire.esc(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)) + "</pre></body></html>";
				reply(x, f == null ? 404 : 200, "text/html; charset=utf-8", Wire.utf8(page));
			} else if (path.equals("/profile_picture")) {
				byte[] p;
				synchronized (this) {
					p = pictures.get(q.get("USER_ID"));
				}
				reply(x, p == null ? 404 : 200, "image/jpeg", p == null ? new byte[0] : p);
			} else if (path.equals("/") && "PROFILE_PICTURE_UPDATE".equals(q.get("CMD"))) {
				uploadPicture(x, q.get("USER_ID"));
			} else if (path.equals("/video_meeting/start")) {
				reply(x, 200, "application/json", Wire.utf8(startMeeting(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
			} else if (path.equals("/video_meeting/room")) {
				String title;
				synchronized (this) {
					title = meetings.get(q.get("key"));
				}
				String page = title == null ? "no such meeting" : "<html><body><h1>" + Wire.esc(title) + "</h1><p>meeting " + Wire.esc(q.get("key")) + "</p></body></html>";
				reply(x, title == null ? 404 : 200, "text/html; charset=utf-8", Wire.utf8(page));
			} else if (path.equals("/translate") && "POST".equals(x.getRequestMethod())) {
				translate(x);
			} else if (path.startsWith("/conference_room_")) {
				reply(x, 200, "application/json", Wire.utf8(conference(path.substring(1), q)));
			} else {
				reply(x, 404, "text/plain", Wire.utf8("not found"));
			}
		} catch (RuntimeException e) {
			StubServers.log("HTTP: " + e);
			reply(x, 500, "text/plain", Wire.utf8(String.valueOf(e)));
		}
	}

	/**
	 * A conversion job for the file that filePath (the FS file's /file?name= URL) names: the key is
	 * that stored file's name, which doc.html then shows. A file FS doesn't keep gets a 404 with no key.
	 */
	private void viewerJob(HttpExchange x, Map<String, String> form) throws IOException {
		String filePath = form.getOrDefault("filePath", "");
		String name = filePath.contains("?") ? query(filePath.substring(filePath.indexOf('?') + 1)).get("name") : null;
		if (s.fs.file(name) == null) {
			reply(x, 404, "application/json", Wire.utf8("{\"error\":\"no such file\"}"));
			return;
		}
		String fid = form.getOrDefault("fid", "");
		reply(x, 200, "application/json", Wire.utf8("{\"resultDirPath\":\"/SynapDocViewServer/result/" + Directory.json(name) + "\",\"fileName\":\""
				+ Directory.json(fid.substring(fid.lastIndexOf('/') + 1)) + "\",\"key\":\"" + Directory.json(name) + "\"}"));
	}

	private void uploadPicture(HttpExchange x, String userId) throws IOException {
		Directory.User u = s.dir.user(userId);
		String type = x.getRequestHeaders().getFirst("Content-Type");
		byte[] pic = type == null ? null : part(x.getRequestBody().readAllBytes(), type, "PIC_FILE");
		if (u == null || pic == null) {
			reply(x, 400, "text/plain", Wire.utf8("FAIL"));
			return;
		}
		synchronized (this) {
			pictures.put(u.id, pic);
		}
		synchronized (s.dir) {
			u.picture = "http://" + StubServers.HOST + ":" + s.httpPort + "/profile_picture?USER_ID=" + u.id;
		}
		reply(x, 200, "text/plain", Wire.utf8("SUCCESS"));
	}

	/**
	 * {"source_language_code","target_language_code","model","type","sentences":[...]} answered with
	 * {"data":{"translated":[{index, matchType, source_language_code, src, target_language_code, tgt}]}}.
	 */
	private void translate(HttpExchange x) throws IOException {
		String key = s.dir.ruleValue2("FUNC_URL_40");
		if (key == null || key.isEmpty() || !key.equals(x.getRequestHeaders().getFirst("X-API-KEY"))) {
			reply(x, 401, "application/json", Wire.utf8("{\"error\":\"invalid api key\"}"));
			return;
		}
		JsonObject request = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		String source = request.get("source_language_code").getAsString();
		String target = request.get("target_language_code").getAsString();
		if (!s.translator.offers(target)) {
			reply(x, 400, "application/json", Wire.utf8("{\"error\":\"unsupported target language\"}"));
			return;
		}
		JsonArray translated = new JsonArray();
		for (JsonElement sentence : request.getAsJsonArray("sentences")) {
			JsonObject t = new JsonObject();
			t.addProperty("index", translated.size());
			t.addProperty("matchType", "wordList");
			t.addProperty("source_language_code", source);
			t.addProperty("src", sentence.getAsString());
			t.addProperty("target_language_code", target);
			t.addProperty("tgt", s.translator.translate(sentence.getAsString(), source, target));
			translated.add(t);
		}
		JsonObject data = new JsonObject();
		data.add("translated", translated);
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		reply(x, 200, "application/json", Wire.utf8(answer.toString()));
	}

	/** The content of one multipart/form-data part. */
	private static byte[] part(byte[] body, String contentType, String name) {
		int b = contentType.indexOf("boundary=");
		if (b < 0)
			return null;
		String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
			int next = indexOf(body, delim, at + delim.length);
			if (headEnd < 0 || next < 0)
				return null;
			String head = new String(body, at, headEnd - at, StandardCharsets.ISO_8859_1);
			if (head.contains("name=\"" + name + "\"")) {
				int end = next - 2; // the CRLF before the delimiter
				byte[] out = new byte[Math.max(0, end - (headEnd + 4))];
				System.arraycopy(body, headEnd + 4, out, 0, out.length);
				return out;
			}
			at = next;
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++)
				if (a[i + j] != p[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/**
	 * Opens the meeting {"key","title"} names and keeps it: result "0" with the text the app waits
	 * for; "1" when the key or the title is blank, "2" when a meeting with that key is open already.
	 */
	private synchronized String startMeeting(String body) {
		JsonObject req = JsonParser.parseString(body).getAsJsonObject();
		String key = req.has("key") ? req.get("key").getAsString().trim() : "";
		String title = req.has("title") ? req.get("title").getAsString().trim() : "";
		String result = key.isEmpty() || title.isEmpty() ? "1" : meetings.containsKey(key) ? "2" : "0";
		if (result.equals("0"))
			meetings.put(key, title);
		String message = result.equals("0") ? "방송이 시작 되었습니다." : result.equals("1") ? "key and title are needed" : "the meeting is open already";
		return "{\"result\":\"" + result + "\",\"message\":\"" + Directory.json(message) + "\"}";
	}

	/** RoomJoinResult JSON: room_id, extension_number, room_key, msg, code ("100" = done), join_cnt. */
	private synchronized String conference(String cmd, Map<String, String> q) {
		ConfRoom room = null;
		boolean ok = true;
		switch (cmd) {
		case "conference_room_get_id": { // an extension of 7 digits (longer than a person's) for the owner
			String owner = q.getOrDefault("owner_id", "");
			String ext = extensions.computeIfAbsent(owner, o -> String.valueOf(9000001 + extensions.size()));
			return json("", ext, "", "ok", "100", 0);
		}
		case "conference_room_save":
			room = confRooms.computeIfAbsent(q.getOrDefault("extension_number", ""), e -> new ConfRoom());
			room.extension = q.getOrDefault("extension_number", "");
			room.id = parseLong(q.get("room_id"));
			room.key = q.getOrDefault("room_key", "");
			break;
		case "conference_room_search":
			room = confRooms.get(q.getOrDefault("extension_number", ""));
			break;
		case "conference_room_join":
		case "conference_room_leave":
			room = confRooms.get(q.getOrDefault("extension_number", ""));
			if (room != null && cmd.endsWith("join"))
				room.joined.add(q.getOrDefault("user_id", ""));
			else if (room != null)
				room.joined.remove(q.getOrDefault("user_id", ""));
			break;
		case "conference_room_delete":
			long id = parseLong(q.get("room_id"));
			ok = confRooms.values().removeIf(r -> r.id == id);
			return json("", "", "", ok ? "deleted" : "no such room", ok ? "100" : "200", 0);
		default:
			ok = false;
		}
		if (room == null || !ok)
			return json("", "", "", "no such room", "200", 0);
		return json(String.valueOf(room.id), room.extension, room.key, "ok", "100", room.joined.size());
	}

	private static long parseLong(String v) {
		try {
			return Long.parseLong(v == null ? "" : v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String json(String roomId, String ext, String key, String msg, String code, int joined) {
		return "{\"room_id\":\"" + Directory.json(roomId) + "\",\"extension_number\":\"" + Directory.json(ext) + "\",\"room_key\":\""
				+ Directory.json(key) + "\",\"msg\":\"" + Directory.json(msg) + "\",\"code\":\"" + code + "\",\"join_cnt\":" + joined + "}";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int eq = p.indexOf('=');
				if (eq > 0)
					m.put(URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	/** The answer of every HTTP stand-in here: status, content type and body (an empty one sends none). */
	static void reply(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
		x.close();
	}
}
