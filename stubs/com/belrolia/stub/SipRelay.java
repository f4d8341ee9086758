/*
 * Stand-in for the site's SIP server (the PortSIP PBX), as the PortSIP SDK stand-in
 * (stubs/com/portsip/PortSipSdk) talks to it: one line per message, fields split by tabs, no media.
 * It keeps extension -> connection for the users registered with the site's SIP password, and relays
 * a call's invite, ringing, answer, reject and close between its two sides. An invite to an extension
 * that is not registered waits until that extension registers, as the PBX holds a call while the VoIP
 * push wakes the phone; one not answered when its callee unregisters waits again. DS names it in its
 * server info (SIP pubip, port, domain, sip_password).
 * Conference rooms (made through the PBX's REST stand-in, PbxApi) answer the calls to their extension
 * at once, call the extensions they are asked to invite, and keep who is in them.
 *
 *   REGISTER ext password display  -> REGISTERED, or REFUSED code reason
 *   UNREGISTER
 *   INVITE callId callee video     -> to the callee: INVITE callId caller callerDisplay video
 *   RINGING callId, ANSWER callId, REJECT callId code, CLOSE callId  -> to the call's other side
 */
package com.belrolia.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class SipRelay {

	static final String DOMAIN = "voip.example";
	static final String PASSWORD = "sip1234";

	private static final class Line {
		final OutputStream out;
		String extension, display = "";

		Line(Socket sock) throws IOException {
			out = sock.getOutputStream();
		}

		void send(String... fields) {
			synchronized (this) {
				try {
					out.write(Wire.utf8(String.join("\t", fields) + "\n"));
					out.flush();
				} catch (IOException e) {
					// the other side is gone; its reader drops it
				}
			}
		}
	}

	/** A call between two lines, or between a line and a room (then that side's line is null). */
	private static final class Call {
		String id, from, fromDisplay, callee;
		boolean video, answered;
		Line caller, answerer;
		Room room;
	}

	static final class Room {
		long id;
		String extension, subject;
		final Set<String> participants = new LinkedHashSet<>();
	}

	private final Map<String, Line> registered = new HashMap<>();
	private final Map<String, Call> calls = new LinkedHashMap<>();
	private final Map<String, Room> rooms = new HashMap<>(); // extension -> room
	private long lastRoomId;

	void serve(Socket sock) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
		Line me = new Line(sock);
		try {
			for (String text; (text = in.readLine()) != null;)
				handle(me, text.split("\t", -1));
		} finally {
			drop(me);
		}
	}

	private synchronized void handle(Line me, String[] f) {
		switch (f[0]) {
		case "REGISTER":
			if (!PASSWORD.equals(f[2])) {
				me.send("REFUSED", "403", "Forbidden");
				break;
			}
			me.extension = f[1];
			me.display = f[3];
			registered.put(me.extension, me);
			me.send("REGISTERED");
			for (Call c : calls.values())
				if (c.answerer == null && c.callee.equals(me.extension))
					offer(c, me);
			break;
		case "UNREGISTER":
			registered.remove(me.extension, me);
			for (Call c : calls.values())
				if (c.answerer == me && !c.answered)
					c.answerer = null;
			break;
		case "INVITE": {
			Call c = new Call();
			c.id = f[1];
			c.callee = f[2];
			c.video = "1".equals(f[3]);
			c.caller = me;
			c.from = me.extension;
			c.fromDisplay = me.display;
			if (me.extension == null) {
				me.send("REJECT", c.id, "403");
				break;
			}
			calls.put(c.id, c);
			c.room = rooms.get(c.callee);
			if (c.room != null) { // the conference answers at once
				c.answered = true;
				c.room.participants.add(me.extension);
				me.send("ANSWER", c.id);
				break;
			}
			Line callee = registered.get(c.callee);
			if (callee != null)
				offer(c, callee);
			break;
		}
		case "RINGING":
		case "ANSWER":
		case "REJECT":
		case "CLOSE": {
			Call c = calls.get(f[1]);
			if (c == null)
				break;
			Line other = me == c.caller ? c.answerer : c.caller;
			if (other != null)
				other.send(f);
			c.answered |= f[0].equals("ANSWER");
			if (c.room != null && f[0].equals("ANSWER"))
				c.room.participants.add(me.extension);
			if (f[0].equals("REJECT") || f[0].equals("CLOSE")) {
				calls.remove(c.id);
				if (c.room != null)
					c.room.participants.remove(me.extension);
			}
			break;
		}
		default:
			StubServers.log("SIP: " + f[0] + " not served");
		}
	}

	private void offer(Call c, Line callee) {
		c.answerer = callee;
		callee.send("INVITE", c.id, c.from, c.fromDisplay, c.video ? "1" : "0");
	}

	/** A line that is gone: its registration ends, and its calls close on the other side. */
	private synchronized void drop(Line me) {
		registered.values().remove(me);
		List<Call> ended = new ArrayList<>();
		for (Call c : calls.values())
			if (c.caller == me || c.answerer == me)
				ended.add(c);
		for (Call c : ended) {
			calls.remove(c.id);
			Line other = me == c.caller ? c.answerer : c.caller;
			if (other != null)
				other.send("CLOSE", c.id);
			if (c.room != null)
				c.room.participants.remove(me.extension);
		}
	}

	// ---- conference rooms, for the PBX's REST stand-in ------------------------------------------

	/** A new room on the extension, or null when the extension has one already. */
	synchronized Room createRoom(String extension, String subject) {
		if (extension == null || rooms.containsKey(extension))
			return null;
		Room room = new Room();
		room.id = ++lastRoomId;
		room.extension = extension;
		room.subject = subject == null ? "" : subject;
		rooms.put(extension, room);
		return room;
	}

	synchronized Room room(long id) {
		for (Room room : rooms.values())
			if (room.id == id)
				return room;
		return null;
	}

	/** The room calls the extension (waiting, as any invite, until it registers). */
	synchronized void invite(Room room, String extension) {
		Call c = new Call();
		c.id = UUID.randomUUID().toString();
		c.callee = extension;
		c.from = room.extension;
		c.fromDisplay = room.subject;
		c.room = room;
		calls.put(c.id, c);
		Line callee = registered.get(extension);
		if (callee != null)
			offer(c, callee);
	}

	/** Ends the room's calls with the extension, or all of them (null): the other side gets a close. */
	synchronized void hangUp(Room room, String extension) {
		List<Call> ended = new ArrayList<>();
		for (Call c : calls.values()) {
			Line line = c.caller != null ? c.caller : c.answerer;
			String who = c.caller != null ? c.from : c.callee;
			if (c.room == room && (extension == null || extension.equals(who))) {
				ended.add(c);
				if (line != null)
					line.send("CLOSE", c.id);
				room.participants.remove(who);
			}
		}
		for (Call c : ended)
			calls.remove(c.id);
	}

	synchronized void destroy(Room room) {
		hangUp(room, null);
		rooms.remove(room.extension);
	}

	synchronized List<String> participants(Room room) {
		return new ArrayList<>(room.participants);
	}
}
