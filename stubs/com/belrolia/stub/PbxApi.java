/*
 * Stand-in for the PortSIP PBX's REST API (SipApiClient: http://<SIP server>:8899/api/), with the calls
 * SipUtil makes through ConferenceParticipantApi: account/credentials/verify (the admin account -> an
 * access token), and with that token conference_room/create (a room on an extension -> its id),
 * conference_room/destroy, conference_room/participants/update (op INVITE: the room calls the
 * extension; DELETE: the extension's call ends) and conference_room/participants/list?id= (who is in the
 * room). The rooms and their calls are the SIP relay stand-in's (SipRelay). JSON in and out.
 */
package com.belrolia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PbxApi {

	/** The port SipApiClient puts in its base URL. */
	static final int PORT = 8899;
	/** The PBX account SipUtil logs in with. */
	private static final String ADMIN = "admin", ADMIN_PASSWORD = "<PORTSIP_ADMIN_PASSWORD>";

	private final SipRelay relay;
	final HttpServer server;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	PbxApi(SipRelay relay, int port) throws IOException {
		this.relay = relay;
		server = HttpServer.create(new InetSocketAddress(StubServers.HOST, port), 16);
		server.createContext("/api/", this::handle);
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath().substring("/api/".length());
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			if (path.equals("account/credentials/verify")) {
				if (!ADMIN.equals(string(in, "name")) || !ADMIN_PASSWORD.equals(string(in, "password"))) {
					reply(x, 401, error("invalid credentials"));
					return;
				}
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				JsonObject out = new JsonObject();
				out.addProperty("access_token", token);
				reply(x, 200, out);
				return;
			}
			if (!tokens.contains(String.valueOf(x.getRequestHeaders().getFirst("access_token")))) {
				reply(x, 401, error("invalid access token"));
				return;
			}
			if (path.equals("conference_room/create")) {
				SipRelay.Room room = relay.createRoom(string(in, "extension_number"), string(in, "subject"));
				reply(x, room == null ? 409 : 200, room == null ? error("extension in use") : room(room));
				return;
			}
			String query = x.getRequestURI().getQuery();
			long id = path.endsWith("/list") && query != null && query.startsWith("id=") ? Long.parseLong(query.substring(3))
					: in.has("id") ? in.get("id").getAsLong() : 0;
			SipRelay.Room room = relay.room(id);
			if (room == null) {
				reply(x, 404, error("no such conference room"));
				return;
			}
			switch (path) {
			case "conference_room/destroy":
				relay.destroy(room);
				break;
			case "conference_room/participants/update":
				if ("INVITE".equals(string(in, "op")))
					relay.invite(room, string(in, "participant_extension"));
				else if ("DELETE".equals(string(in, "op")))
					relay.hangUp(room, string(in, "participant_extension"));
				break;
			case "conference_room/participants/list":
				break;
			default:
				reply(x, 404, error("not found"));
				return;
			}
			reply(x, 200, room(room));
		} catch (RuntimeException e) {
			StubServers.log("PBX: " + e);
			reply(x, 500, error(String.valueOf(e)));
		}
	}

	private JsonObject room(SipRelay.Room room) {
		JsonObject out = new JsonObject();
		out.addProperty("id", room.id);
		out.addProperty("extension_number", room.extension);
		out.addProperty("subject", room.subject);
		JsonArray participants = new JsonArray();
		for (String extension : relay.participants(room)) {
			JsonObject p = new JsonObject();
			p.addProperty("participant", "<sip:" + extension + "@" + SipRelay.DOMAIN + ">");
			participants.add(p);
		}
		out.addProperty("count", participants.size());
		out.add("participants", participants);
		return out;
	}

	private static String string(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	private static JsonObject error(String message) {
		JsonObject out = new JsonObject();
		out.addProperty("error", message);
		return out;
	}

	private static void reply(HttpExchange x, int status, JsonObject json) throws IOException {
		HttpStub.reply(x, status, "application/json", Wire.utf8(json.toString()));
	}
}
