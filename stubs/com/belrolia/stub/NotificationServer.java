/*
 * Stand-in for the company's messenger servers (DS, CS, PS, NS with SB, FETCH, FS and the HTTP server).
 * This file: NS with the SB chat records on the same socket: login with the device id, presence,
 * status messages, the CWall check, notes (one or several receivers), read confirms, chat line keys,
 * chat lines and commands relayed to every member that is connected, read receipts, alerts and
 * keep-alive, per-room auto translation (4758/4759: lines others send reach the user with
 * Translator's translation added) and the news of a translated file (4757). Layouts follow the app's
 * Ns*, NSChatLineKeyRecord, SbChatRecord and FileTranslateRecord classes.
 */
package com.belrolia.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class NotificationServer {

	private final StubServers s;
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final Map<String, String[]> autoTranslate = new ConcurrentHashMap<>(); // user CR room -> { language, mode }

	NotificationServer(StubServers s) {
		this.s = s;
	}

	final class Session {
		final Socket sock;
		final OutputStream out;
		String userId = "";
		String deviceId = "";
		int connectType;
		boolean background;

		Session(Socket sock) throws IOException {
			this.sock = sock;
			this.out = sock.getOutputStream();
		}

		void send(byte[] rec) {
			boolean failed = false;
			synchronized (this) {
				try {
					out.write(rec);
					out.flush();
				} catch (IOException e) {
					failed = true;
				}
			}
			if (failed)
				drop(this); // outside the lock: dropping tells the other sessions
		}
	}

	void serve(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		Session me = new Session(sock);
		try {
			while (true) {
				Wire.Rec r = Wire.read(in);
				if (r.cmd != 4006 && me.userId.isEmpty() && r.cmd != 99999) {
					StubServers.log("NS: command " + r.cmd + " before login");
					continue;
				}
				handle(me, r);
			}
		} finally {
			drop(me);
		}
	}

	private void handle(Session me, Wire.Rec r) {
		switch (r.cmd) {
		case 4006: login(me, r); break;
		case 4007:  // mobile disconnect: NsMobileBaseRecord userId[52] int type int n deviceId
		case 4751:  // logout
			drop(me);
			break;
		case 4601:
		case 4602: me.background = r.cmd == 4601; break;
		case 4010: { // state: int seq int state int type userId[51] sendId[53]
			Directory.User u = s.dir.user(me.userId);
			synchronized (s.dir) {
				u.state = r.i(4);
			}
			presence(u, me);
			break;
		}
		case 4054:
		case 4078:
		case 4610: { // buddies to watch: NsClientUserRecord userId[52] + "a|b|"; answered with the states of those online
			for (String id : Wire.ids(r.rest(52).replace('\r', '|'), 0)) {
				Directory.User u = s.dir.user(id);
				if (u != null && u.state > 0)
					me.send(stateRecord(u));
			}
			break;
		}
		case 4011:
		case 4045: note(me, r); break;
		case 4018: confirm(me, r); break;
		case 4025: cancel(me, r); break;
		case 4026: { // delete notes: userId[51] gubun[13] int period int n "k1|k2"
			synchronized (s.store) {
				for (String k : Wire.ids(r.rest(72), 0)) {
					Store.Note n = s.store.notes.get(k);
					if (n != null)
						n.deletedBy.add(me.userId);
				}
			}
			break;
		}
		case 4645:
		case 4646: { // alerts read / deleted: NsClientUserRecord userId[52] + "k1|k2"
			List<String> keys = Wire.ids(r.rest(52), 0);
			synchronized (s.store) {
				for (Iterator<Store.Alert> it = s.store.alerts.iterator(); it.hasNext();) {
					Store.Alert a = it.next();
					if (!a.recvId.equals(me.userId) || !keys.contains(a.key))
						continue;
					if (r.cmd == 4646)
						it.remove();
					else if (a.readDate.startsWith("0000"))
						a.readDate = Wire.gmt("yyyyMMddHHmmssSSS") + "0";
				}
			}
			break;
		}
		case 4030: { // status message: NsClientUserRecord userId[52] + message; kept on the user and told to the others
			Directory.User u = s.dir.user(me.userId);
			synchronized (s.dir) {
				u.alias = r.rest(52);
			}
			byte[] rec = new Wire.Out().slot(u.id, 51, 51).raw(u.alias).frame(4030);
			for (Session x : sessions)
				if (x != me)
					x.send(rec);
			break;
		}
		case 4256: { // CWall: sendGubun[8] sendId[60] int allowedLen int blockedLen allowed blocked; answered split
			StringBuilder allowed = new StringBuilder(), blocked = new StringBuilder();
			for (String id : Wire.ids(r.s(76, r.i(68)), 0)) {
				StringBuilder to = s.dir.blocked(me.userId, id) ? blocked : allowed;
				to.append(to.length() > 0 ? "|" : "").append(id);
			}
			byte[] a = Wire.utf8(allowed.toString()), b = Wire.utf8(blocked.toString());
			me.send(new Wire.Out().slot(r.s(0, 8), 8).slot(me.userId, 60).i(a.length).i(b.length).raw(a).raw(b).frame(4256));
			break;
		}
		case 4640: { // line key: roomKey[129] lineKey[131]; answered with a new line key
			me.send(new Wire.Out().slot(r.s(0, 129), 129).slot(s.store.newLineKey(), 129, 258).frame(4640));
			break;
		}
		case 4758: { // auto translation: NsClientUserRecord userId[52] + "roomKey|language|mode" (0 off, 1 received lines, 2 sent, 3 both)
			String[] set = r.rest(52).split("\\|", -1);
			if (set.length < 3)
				break;
			boolean on = !set[2].trim().equals("0") && s.translator.offers(set[1]);
			if (on)
				autoTranslate.put(me.userId + "\r" + set[0], new String[] { set[1], set[2].trim() });
			else
				autoTranslate.remove(me.userId + "\r" + set[0]);
			byte[] rec = new Wire.Out().slot(me.userId, 51, 51).raw(set[0] + "|" + set[1] + "|" + (on ? 1 : 0)).frame(4758);
			for (Session x : sessions)
				if (x.userId.equals(me.userId))
					x.send(rec);
			break;
		}
		case 4759: { // the room's auto translation: userId[52] + roomKey; answered with its language, "" when off
			String[] set = autoTranslate.get(me.userId + "\r" + r.rest(52));
			me.send(new Wire.Out().slot(me.userId, 51, 51).raw(set == null ? "" : set[0]).frame(4759));
			break;
		}
		case 5003:
		case 5010: chat(me, r); break;
		case 99999: break; // the app's keep-alive: nothing to answer (the app answers a server keep-alive with its own)
		default:
			StubServers.log("NS: command " + r.cmd + " from " + me.userId + " not served");
		}
	}

	// ---- login and presence ---------------------------------------------------------------------

	/** NsLoginRecord: int state, int connectType, userId[51] group[21] org[11]x3 ip[51] time[16], deviceId. */
	private void login(Session me, Wire.Rec r) {
		Directory.User u = s.dir.user(r.s(8, 51));
		int state = u == null ? 13004 : 0; // "0" is NS_CONNECT_OK
		String group = "";
		if (u != null) {
			me.userId = u.id;
			me.connectType = r.i(4);
			me.deviceId = r.rest(180);
			synchronized (s.dir) {
				u.state = r.i(0) > 0 ? r.i(0) : 1;
				u.connectType = "MOBILE";
				group = u.dept;
			}
		}
		me.send(new Wire.Out().i(state).i(r.i(4)).slot(r.s(8, 51), 51).slot(group, 21).slot("", 11).slot("", 11).slot("", 11)
				.slot(me.sock.getInetAddress().getHostAddress(), 51).slot(Wire.gmt("yyyyMMddHHmmss"), 15, 171).frame(4006));
		if (u != null) { // only now, so nothing reaches the session before its login answer
			sessions.add(me);
			presence(u, me);
		}
	}

	private void drop(Session me) {
		if (!sessions.remove(me) || me.userId.isEmpty())
			return;
		Directory.User u = s.dir.user(me.userId);
		if (u != null && !online(u.id)) {
			synchronized (s.dir) {
				u.state = 0;
				u.connectType = "";
			}
			presence(u, me);
		}
	}

	private boolean online(String userId) {
		for (Session x : sessions)
			if (x.userId.equals(userId))
				return true;
		return false;
	}

	/**
	 * 4010 with the user's state as the app's buddy list reads it: "id BEL state BEL connect type",
	 * one line (CR-separated) for each connected device, or one with state 0 when none is.
	 */
	private byte[] stateRecord(Directory.User u) {
		StringBuilder sb = new StringBuilder();
		for (Session x : sessions)
			if (x.userId.equals(u.id))
				sb.append(sb.length() > 0 ? "\r" : "").append(u.id).append('\u0007').append(u.state).append('\u0007').append(x.connectType);
		if (sb.length() == 0)
			sb.append(u.id).append("\u00070\u00070");
		return new Wire.Out().raw(sb.toString()).frame(4010);
	}

	private void presence(Directory.User u, Session from) {
		byte[] rec = stateRecord(u);
		for (Session x : sessions)
			if (x != from)
				x.send(rec);
	}

	/** Sends to every session of the user, or keeps the record for the DS offline stream. */
	private void deliver(String userId, byte[] rec, Session except) {
		boolean sent = false;
		for (Session x : sessions)
			if (x.userId.equals(userId) && x != except) {
				x.send(rec);
				sent = true;
			}
		if (!sent && !online(userId) && s.dir.user(userId) != null)
			s.store.keepFor(userId, rec);
	}

	// ---- notes ----------------------------------------------------------------------------------

	/**
	 * NsMessageRecord: encKey[129] key[71] gubun[11] subject[201] sendId[51] sendName[101] sendDate[16]
	 * resDate[16], 7 ints (resGubun resSize msgSize fileSize destNameSize allDestIdSize destIdSize), tails.
	 */
	private Store.Note parseNote(Wire.Rec r) {
		Store.Note n = new Store.Note();
		n.encKey = r.s(0, 129);
		n.key = r.s(129, 71);
		n.gubun = r.s(200, 11);
		n.subject = r.s(211, 201);
		n.sendId = r.s(412, 51);
		n.sendName = r.s(463, 101);
		n.sendDate = r.s(564, 16);
		n.resDate = r.s(580, 16);
		n.resGubun = r.i(596);
		int off = 624 + Math.max(0, r.i(600));
		int[] len = { r.i(604), r.i(608), r.i(612), r.i(616), r.i(620) };
		String[] part = new String[5];
		for (int k = 0; k < 5; k++) {
			int l = Math.max(0, Math.min(len[k], r.body.length - off));
			part[k] = new String(r.body, Math.min(off, r.body.length), l, java.nio.charset.StandardCharsets.UTF_8).trim();
			off += l;
		}
		n.body = part[0];
		n.files = part[1];
		n.destNames = part[2];
		n.destIds = part[3].isEmpty() ? part[4] : part[3];
		return n;
	}

	/** 4011 note / 4045 file info: kept, and the record goes to each receiver and the sender's other sessions. */
	private void note(Session me, Wire.Rec r) {
		Store.Note n = parseNote(r);
		byte[] rec = new Wire.Out().raw(r.body).frame(r.cmd);
		synchronized (s.store) {
			if (r.cmd == 4011)
				s.store.notes.put(n.key, n);
		}
		for (String id : n.recipients())
			if (!id.equals(n.sendId))
				deliver(id, rec, me);
		for (Session x : sessions)
			if (x.userId.equals(me.userId) && x != me)
				x.send(rec);
	}

	/** 4018: key[71] gubun[11] recvId[51] sendId[51] sendDate[16]; marks the note read and tells its sender. */
	private void confirm(Session me, Wire.Rec r) {
		String key = r.s(0, 71), recvId = r.s(82, 51), sendId = r.s(133, 51);
		synchronized (s.store) {
			Store.Note n = s.store.notes.get(key);
			if (n != null && !n.readDates.containsKey(recvId))
				n.readDates.put(recvId, Wire.gmt("yyyyMMddHHmmssSSS"));
		}
		byte[] rec = new Wire.Out().raw(r.body).frame(4018);
		if (!sendId.equals(me.userId))
			deliver(sendId, rec, me);
	}

	/** 4025 (subject RETRIVE_MESSAGE): the note is withdrawn from its receivers. */
	private void cancel(Session me, Wire.Rec r) {
		Store.Note c = parseNote(r);
		Store.Note n;
		synchronized (s.store) {
			n = s.store.notes.get(c.key);
			if (n == null || !n.sendId.equals(me.userId))
				return;
			n.cancelled = true;
		}
		byte[] rec = new Wire.Out().raw(r.body).frame(4025);
		for (String id : n.recipients())
			if (!id.equals(n.sendId))
				deliver(id, rec, me);
	}

	// ---- chat (SB records on the NS socket) -------------------------------------------------------

	/** A parsed SbChatRecord. */
	static final class Chat {
		String roomKey, lineKey, date, ip, fontName, sendId, sendName, encKey, chatKey, data, destId;
		int roomType, unread, port, fontSize, fontStyle, fontColor, chatCmd;
	}

	/**
	 * The app sends roomKey[132] int roomType lineKey[132] int unread date[21] ip[51] 4 ints
	 * fontName[104] sendId[51] sendName[101] encKey[132] int cmd, 3 sizes, tails (764 fixed); what it
	 * reads has an int line number after the line key (768). Either is taken, by its sizes.
	 */
	static Chat parseChat(byte[] b) {
		for (int sh = 0; sh <= 4; sh += 4) {
			int fixed = 764 + sh;
			if (b.length < fixed)
				return null;
			int ks = Wire.le(b, fixed - 12), ds = Wire.le(b, fixed - 8), dd = Wire.le(b, fixed - 4);
			if (ks < 0 || ds < 0 || dd < 0 || (long) fixed + ks + ds + dd != b.length)
				continue;
			Chat c = new Chat();
			c.roomKey = Wire.str(b, 0, 132);
			c.roomType = Wire.le(b, 132);
			c.lineKey = Wire.str(b, 136, 132);
			c.unread = Wire.le(b, 268 + sh);
			c.date = Wire.str(b, 272 + sh, 21);
			c.ip = Wire.str(b, 293 + sh, 51);
			c.port = Wire.le(b, 344 + sh);
			c.fontSize = Wire.le(b, 348 + sh);
			c.fontStyle = Wire.le(b, 352 + sh);
			c.fontColor = Wire.le(b, 356 + sh);
			c.fontName = Wire.str(b, 360 + sh, 104);
			c.sendId = Wire.str(b, 464 + sh, 51);
			c.sendName = Wire.str(b, 515 + sh, 101);
			c.encKey = Wire.str(b, 616 + sh, 132);
			c.chatCmd = Wire.le(b, 748 + sh);
			c.chatKey = new String(b, fixed, ks, java.nio.charset.StandardCharsets.UTF_8);
			c.data = new String(b, fixed + ks, ds, java.nio.charset.StandardCharsets.UTF_8);
			c.destId = new String(b, fixed + ks + ds, dd, java.nio.charset.StandardCharsets.UTF_8);
			return c;
		}
		return null;
	}

	/** The record as the app reads it (SbChatRecord.rcvRecord), with the server's line number and unread count. */
	static byte[] chatRecord(int cmd, Chat c, int lineNo, int unread) {
		byte[] k = Wire.utf8(c.chatKey), d = Wire.utf8(c.data), t = Wire.utf8(c.destId);
		return new Wire.Out().slot(c.roomKey, 129, 129).i(c.roomType).slot(c.lineKey, 129, 129).i(lineNo).i(unread)
				.slot(c.date, 21).slot(c.ip, 51).i(c.port).i(c.fontSize).i(c.fontStyle).i(c.fontColor)
				.slot(c.fontName, 101, 101).slot(c.sendId, 51).slot(c.sendName, 101).slot(c.encKey, 129, 281)
				.i(c.chatCmd).i(k.length).i(d.length).i(t.length).raw(k).raw(d).raw(t).frame(cmd);
	}

	private void chat(Session me, Wire.Rec r) {
		Chat c = parseChat(r.body);
		if (c == null) {
			StubServers.log("NS: chat record " + r.cmd + " from " + me.userId + " does not parse");
			return;
		}
		if (c.sendId.isEmpty())
			c.sendId = me.userId;
		int lineNo = 0, unread = 0;
		Set<String> to = new LinkedHashSet<>();
		synchronized (s.store) {
			List<String> named = new ArrayList<>(Wire.ids(c.chatKey, 1));
			named.addAll(Wire.ids(Wire.beforeCr(c.destId), 0));
			named.add(c.sendId);
			to.addAll(named);
			if (c.chatCmd == 15031 && !s.store.rooms.containsKey(c.roomKey))
				named.clear(); // a receipt makes no room
			Store.Room room = named.isEmpty() ? new Store.Room() : s.store.room(c.roomKey, c.roomType, c.sendId, named);
			to.addAll(room.members);
			int cr = c.destId.indexOf('\r');
			if (cr >= 0 && !room.entryNames.startsWith("BELROLIA_CHAT_ROOM_TITLE"))
				room.entryNames = c.destId.substring(cr + 1);
			if (c.chatCmd == 15001 || c.chatCmd == 15002) { // content: "ids\rnames[\radded]" = the members after the change
				List<String> now = Wire.ids(Wire.beforeCr(c.data), 0);
				if (!now.isEmpty()) {
					room.members.clear();
					room.members.addAll(now);
				}
			} else if (c.chatCmd == 15050 || c.chatCmd == 15051) { // leaves the room
				room.members.remove(c.sendId);
			}
			if (c.chatCmd == 15031) { // read receipt: one line key, or ALL_UNREAD_KEY with "k1|k2" as content
				List<String> keys = c.lineKey.equals("ALL_UNREAD_KEY") ? Wire.ids(c.data, 0) : Arrays.asList(c.lineKey);
				for (String k : keys) {
					Store.Line l = room.line(k);
					if (l != null)
						l.readers.add(c.sendId);
				}
			} else if (c.chatCmd == 15040) { // a delete: the stored line stays, typed "D"
				Store.Line l = room.line(c.lineKey);
				if (l != null)
					l.type = "D";
			} else {
				String type = Store.chatType(c.chatCmd, room.type);
				if (type != null) {
					if (c.lineKey.isEmpty())
						c.lineKey = s.store.newLineKey();
					Store.Line l = room.line(c.lineKey);
					if (l == null) {
						l = new Store.Line();
						l.key = c.lineKey;
						l.no = room.lines.isEmpty() ? 1 : room.last().no + 1;
						room.lines.add(l);
					}
					l.cmd = c.chatCmd;
					l.type = type;
					l.sendId = c.sendId;
					l.sendName = c.sendName;
					l.sendDate = c.date;
					l.encKey = c.encKey;
					l.content = c.data;
					l.font = c.fontName;
					l.numDate = Wire.gmt("yyyyMMddHHmmssSSS");
					l.readers.add(c.sendId);
					lineNo = l.no;
					unread = Math.max(0, room.members.size() - l.readers.size());
				}
			}
			to.addAll(room.members);
		}
		byte[] rec = chatRecord(r.cmd, c, lineNo, unread);
		for (Session x : sessions)
			if (x != me && to.contains(x.userId))
				x.send(forUser(x.userId, c, rec, r.cmd, lineNo, unread));
	}

	/**
	 * The line as the user gets it: a plain text line from another member of a room the user has
	 * auto-translated for received lines (modes 1 and 3) carries the translation after the app's mark.
	 */
	private byte[] forUser(String userId, Chat c, byte[] rec, int cmd, int lineNo, int unread) {
		String[] set = autoTranslate.get(userId + "\r" + c.roomKey);
		if (set == null || set[1].equals("2") || userId.equals(c.sendId) || (c.chatCmd != 0 && c.chatCmd != 15030) || !c.encKey.startsWith("NO"))
			return rec;
		String text = c.data;
		c.data = text + "\n\n\n(" + Translator.label(set[0]) + ")\n\n" + s.translator.translate(text, null, set[0]);
		byte[] translated = chatRecord(cmd, c, lineNo, unread);
		c.data = text;
		return translated;
	}

	/** 4757 to the user: job id[60], the JSON's length and the JSON of the translated file (FileTranslateRecord). */
	void translatedFile(String userId, String jobId, String json) {
		byte[] j = Wire.utf8(json);
		deliver(userId, new Wire.Out().slot(jobId, 60).i(j.length).raw(j).frame(4757), null);
	}

	// ---- alerts -----------------------------------------------------------------------------------

	/** NsLinkRecord: action[51] key[61] recvTime[21] system[41] sendId[51] sendName[101] subject[201] option[101] domain[51] gubun[3+2], 3 sizes, tails. */
	static byte[] alertRecord(int cmd, Store.Alert a) {
		byte[] url = Wire.utf8(a.url), msg = Wire.utf8(a.msg), dest = Wire.utf8(a.recvId);
		return new Wire.Out().slot(a.action, 51).slot(a.key, 61).slot(a.recvTime, 21).slot(a.systemName, 41).slot(a.sendId, 51)
				.slot(a.sendName, 101).slot(a.subject, 201).slot(a.option, 101).slot(a.destDomain, 51).slot(a.destGubun, 3).raw(new byte[2])
				.i(url.length).i(msg.length).i(dest.length).raw(url).raw(msg).raw(dest).frame(cmd);
	}

	void alert(int cmd, Store.Alert a) {
		deliver(a.recvId, alertRecord(cmd, a), null);
	}

	void closeAll() {
		for (Session x : sessions) {
			try {
				x.sock.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		sessions.clear();
	}
}
