/*
 * Stand-in for the company community ("band") server that UCBand logs in to at
 * http://<band host>:5000 (BandApiClient; the DS rule FUNC_MOBILE_1 BANDTABINMAIN names the host).
 * POST /api/user/login {"user_id","password"} is checked against the directory's users: "band000"
 * with an access token and the band page URL, "band001" otherwise. GET /band?token= is that page,
 * for the user the token was given to.
 */
package com.belrolia.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class BandServer {

	static final int PORT = 5000; // the port BandApiClient gives

	private final StubServers s;
	final HttpServer server;
	private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> user id

	BandServer(StubServers s) throws IOException {
		this.s = s;
		server = HttpServer.create(new InetSocketAddress(StubServers.HOST, PORT), 16);
		server.createContext("/api/user/login", this::login);
		server.createContext("/band", this::page);
		server.start();
	}

	private void login(HttpExchange x) throws IOException {
		JsonObject body = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		String id = body.has("user_id") ? body.get("user_id").getAsString() : "";
		String password = body.has("password") ? body.get("password").getAsString() : "";
		Directory.User u = s.dir.user(id);
		JsonObject answer = new JsonObject();
		if (u == null || !u.password.equals(password)) {
			answer.addProperty("result_code", "band001");
			answer.addProperty("message", "wrong id or password");
		} else {
			String token = UUID.randomUUID().toString();
			tokens.put(token, u.id);
			answer.addProperty("result_code", "band000");
			answer.addProperty("access_token", token);
			answer.addProperty("url", "http://" + StubServers.HOST + ":" + PORT + "/band?token=" + token);
		}
		reply(x, 200, "application/json", answer.toString());
	}

	private void page(HttpExchange x) throws IOException {
		String token = "";
		String query = x.getRequestURI().getRawQuery();
		if (query != null)
			for (String p : query.split("&"))
				if (p.startsWith("token="))
					token = URLDecoder.decode(p.substring(6), StandardCharsets.UTF_8);
		Directory.User u = s.dir.user(tokens.get(token));
		if (u == null)
			reply(x, 401, "text/plain", "no such token");
		else
			reply(x, 200, "text/html; charset=utf-8", "<html><body><h1>Band</h1><p>" + Wire.esc(u.name) + "</p></body></html>");
	}

	private static void reply(HttpExchange x, int status, String type, String body) throws IOException {
		HttpStub.reply(x, status, type, Wire.utf8(body));
	}
}
