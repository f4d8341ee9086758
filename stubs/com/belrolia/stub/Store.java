/*
 * Stand-in for the company's messenger servers (DS, CS, PS, NS with SB, FETCH, FS and the HTTP server).
 * This file: what NS/SB write and FETCH and the DS offline stream read back: chat rooms and their
 * lines, notes, alerts, and the records waiting for users who are not connected.
 */
package com.belrolia.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

	static final class Line {
		String key, type, sendId, sendName, sendDate, encKey, content, font, numDate;
		int no, cmd;
		final Set<String> readers = new LinkedHashSet<>();
	}

	static final class Room {
		String key, owner, created, entryNames = "";
		int type;
		final List<String> members = new ArrayList<>();
		final List<Line> lines = new ArrayList<>();

		Line line(String key) {
			for (Line l : lines)
				if (l.key.equals(key))
					return l;
			return null;
		}

		Line last() {
			return lines.isEmpty() ? null : lines.get(lines.size() - 1);
		}

		int unreadFor(String user) {
			int n = 0;
			for (Line l : lines)
				if (!l.readers.contains(user))
					n++;
			return n;
		}
	}

	static final class Note {
		String key, encKey, gubun, subject, sendId, sendName, sendDate, resDate, body, files, destNames, destIds;
		int resGubun;
		boolean cancelled;
		final Map<String, String> readDates = new LinkedHashMap<>();
		final Set<String> deletedBy = new LinkedHashSet<>();

		List<String> recipients() {
			return Wire.ids(destIds.replace('\r', '|'), 0);
		}
	}

	static final class Alert {
		String key, recvId, action, systemName, subject, msg, url, sendId, sendName, sendDate, recvTime, option,
				destDomain = "", destGubun = "";
		String readDate = "000000000000000000";
	}

	final Map<String, Room> rooms = new LinkedHashMap<>();
	final Map<String, Note> notes = new LinkedHashMap<>();
	final List<Alert> alerts = new ArrayList<>();
	private final Map<String, List<byte[]>> waiting = new LinkedHashMap<>();
	private long lastKey;

	/** A fresh line key: 16 digits (GMT milliseconds and a counter), increasing. */
	synchronized String newLineKey() {
		lastKey = Math.max(lastKey + 1, System.currentTimeMillis() * 1000);
		return String.valueOf(lastKey);
	}

	/** The room with this key, made on its first line with the members the record names. */
	synchronized Room room(String key, int type, String sender, Collection<String> ids) {
		Room r = rooms.get(key);
		if (r == null) {
			r = new Room();
			r.key = key;
			r.type = type;
			r.owner = sender;
			r.created = Wire.gmt("yyyyMMddHHmmss");
			rooms.put(key, r);
		}
		for (String id : ids)
			if (!r.members.contains(id))
				r.members.add(id);
		return r;
	}

	/** Keeps a record for the DS offline stream (4013) of a user who is not connected. */
	synchronized void keepFor(String user, byte[] record) {
		waiting.computeIfAbsent(user, k -> new ArrayList<>()).add(record);
	}

	synchronized List<byte[]> takeWaiting(String user) {
		List<byte[]> l = waiting.remove(user);
		return l == null ? new ArrayList<>() : l;
	}

	/** How a kept chat line is typed in the FETCH rows (chat_type); null for commands that are only relayed. */
	static String chatType(int chatCmd, int roomType) {
		switch (chatCmd) {
		case 0:
		case 15030: return roomType == 4 ? "T" : "U";
		case 15035: return "R";
		case 15095: return "RN";
		case 15001: return "I";
		case 15002: return "O";
		case 15101: return "SA";
		case 15102: return "SC";
		case 15103: return "SN";
		case 15104: return "VA";
		case 15105: return "VC";
		case 15106: return "VN";
		case 15108: return "P";
		case 15109: return "PD";
		case 15110: return "PE";
		case 15779: return "VM";
		default: return null;
		}
	}
}
