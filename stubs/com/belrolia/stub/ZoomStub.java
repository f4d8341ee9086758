/*
 * Stand-in for the Zoom REST API (api.zoom.us/v2) that ZoomApiClient calls under the site's master
 * account and its JWT, which the stand-in DS hands out as rule FUNC_URL_42: GET /v2/users/{userId}
 * gives the account's user record, POST /v2/users/{userId}/meetings opens a meeting under it and keeps
 * it. A meeting's start_url and join_url lead to this stand-in's /s/{id} and /j/{id}, a page naming
 * the meeting. A call without the account's token (Authorization: Bearer) gets 401, another user 404.
 */
package com.belrolia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Meetings live only in this object's memory, numbered upward from 81000000001, and of the API
 * only GET user and POST meetings are served. A token passes only when the Authorization header
 * equals "Bearer " plus the rule's second field, with none of the JWT signature or expiry checks
 * Zoom makes.
 */
final class ZoomStub {

	private static final class Meeting {
		long id;
		int type;
		String topic, hostEmail, startKey;
	}

	private final StubServers s;
	final HttpServer server;
	private final Map<Long, Meeting> meetings = new LinkedHashMap<>();
	private long nextId = 81000000001L;

	ZoomStub(StubServers s, int port) throws IOException {
		this.s = s;
		server = HttpServer.create(new InetSocketAddress(StubServers.HOST, port), 16);
		server.createContext("/", this::handle);
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String[] p = x.getRequestURI().getPath().replaceFirst("^/+", "").split("/");
			if (p.length == 2 && (p[0].equals("s") || p[0].equals("j"))) {
				page(x, p[0].equals("s"), p[1]);
				return;
			}
			if (p.length < 3 || !p[0].equals("v2") || !p[1].equals("users")) {
				error(x, 404, 300, "no such API: " + x.getRequestURI().getPath());
				return;
			}
			String[] account = s.dir.rule("FUNC_URL_42");
			if (account == null || !("Bearer " + account[1]).equals(x.getRequestHeaders().getFirst("Authorization"))) {
				error(x, 401, 124, "Invalid access token.");
				return;
			}
			// Zoom accepts a user's ID, email or me in this place, but this stub matches only the
			// exact string of the rule's first field, so me gets 404 with code 1001.
			if (!p[2].equals(account[0])) {
				error(x, 404, 1001, "User does not exist: " + p[2] + ".");
				return;
			}
			if (p.length == 3 && x.getRequestMethod().equals("GET")) {
				JsonObject user = new JsonObject();
				user.addProperty("id", Integer.toHexString(account[0].hashCode()));
				user.addProperty("email", account[0]);
				user.addProperty("type", 2);
				user.addProperty("status", "active");
				reply(x, 200, user);
			} else if (p.length == 4 && p[3].equals("meetings") && x.getRequestMethod().equals("POST")) {
				JsonObject req = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
				reply(x, 201, json(open(account[0], req.get("topic"), req.get("type"))));
			} else {
				error(x, 404, 300, "no such API: " + x.getRequestMethod() + " " + x.getRequestURI().getPath());
			}
		} catch (RuntimeException e) {
			StubServers.log("Zoom: " + e);
			error(x, 400, 300, String.valueOf(e));
		}
	}

	private synchronized Meeting open(String hostEmail, JsonElement topic, JsonElement type) {
		Meeting m = new Meeting();
		m.id = nextId++;
		m.topic = topic == null ? "Zoom meeting" : topic.getAsString();
		m.type = type == null ? 2 : type.getAsInt();
		m.hostEmail = hostEmail;
		m.startKey = UUID.randomUUID().toString();
		meetings.put(m.id, m);
		return m;
	}

	private JsonObject json(Meeting m) {
		String base = "http://" + StubServers.HOST + ":" + server.getAddress().getPort();
		JsonObject o = new JsonObject();
		o.addProperty("id", m.id);
		o.addProperty("host_email", m.hostEmail);
		o.addProperty("topic", m.topic);
		o.addProperty("type", m.type);
		o.addProperty("start_url", base + "/s/" + m.id + "?zak=" + m.startKey);
		o.addProperty("join_url", base + "/j/" + m.id);
		return o;
	}

	/** The host's page (/s/, with the meeting's start key) or a participant's (/j/) of a kept meeting. */
	private void page(HttpExchange x, boolean host, String id) throws IOException {
		Meeting m;
		synchronized (this) {
			m = meetings.get(id.matches("\\d+") ? Long.parseLong(id) : -1L);
		}
		String query = x.getRequestURI().getRawQuery();
		boolean ok = m != null && (!host || ("zak=" + m.startKey).equals(query));
		String text = ok ? "<html><body><h1>" + Wire.esc(m.topic) + "</h1><p>" + (host ? "start" : "join") + " meeting " + m.id + "</p></body></html>" : "no such meeting";
		send(x, ok ? 200 : 404, "text/html; charset=utf-8", Wire.utf8(text));
	}

	private static void error(HttpExchange x, int status, int code, String message) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		reply(x, status, o);
	}

	private static void reply(HttpExchange x, int status, JsonObject body) throws IOException {
		send(x, status, "application/json", Wire.utf8(body.toString()));
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		HttpStub.reply(x, status, type, body);
	}
}
