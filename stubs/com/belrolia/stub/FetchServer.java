/*
 * Stand-in for the company's messenger servers (DS, CS, PS, NS with SB, FETCH, FS and the HTTP server).
 * This file: FETCH, the SQL proxy. It answers the named queries the app sends (25014) from the rooms,
 * lines, notes (with their receivers' read dates and a word search) and alerts the stand-in keeps,
 * plus new line keys (25022) and a line's unread users (25023). Rows go out as
 * <rows><row><field>text</field>…</row></rows>.
 */
package com.belrolia.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.jpountz.lz4.LZ4Factory;

final class FetchServer {

	static final int PAGE = 30;

	private final StubServers s;

	FetchServer(StubServers s) {
		this.s = s;
	}

	/** What a query answers: the reply command, the rows, the page it holds and the total count. */
	private static final class Result {
		int cmd = 25002, page, total;
		final StringBuilder rows = new StringBuilder();
	}

	void serve(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		OutputStream out = sock.getOutputStream();
		while (true) {
			Wire.Rec r = Wire.read(in);
			switch (r.cmd) {
			case 25014:
				out.write(query(r));
				break;
			case 25022: // lineKey[132] (Size says 137); answered with a new key in lineKey[129]
				out.write(new Wire.Out().slot(s.store.newLineKey(), 129).frame(25022));
				break;
			case 25023: { // roomKey[132] lineKey[132] int 0; answered with the members who have not read the line
				String room = r.s(0, 132), line = r.s(132, 132);
				byte[] ids = Wire.utf8(String.join("|", unreadUsers(room, line)));
				out.write(new Wire.Out().slot(room, 129).slot(line, 129, 258).i(ids.length).raw(ids).frame(25023));
				break;
			}
			default:
				StubServers.log("FETCH: command " + r.cmd + " not served");
			}
			out.flush();
		}
	}

	private List<String> unreadUsers(String roomKey, String lineKey) {
		List<String> out = new ArrayList<>();
		synchronized (s.store) {
			Store.Room room = s.store.rooms.get(roomKey);
			Store.Line l = room == null ? null : room.line(lineKey);
			if (l != null)
				for (String m : room.members)
					if (!l.readers.contains(m))
						out.add(m);
		}
		return out;
	}

	/**
	 * FetchRequestRecord: userId[51] key[129] sqlName[101] whereData[513] whereKind[54], ints dbkind
	 * rowCount rowOrPage dmlkind sqlSize. Reply: userId[51] key[129], ints dbkind dmlkind rowOrPage
	 * returnRow srcLen, data.
	 */
	private byte[] query(Wire.Rec r) {
		String userId = r.s(0, 51), key = r.s(51, 129), name = r.s(180, 101), where = r.s(281, 513);
		int dbkind = r.i(848), rowCount = r.i(852), rowOrPage = r.i(856), dml = r.i(860);
		Map<String, String> w = new HashMap<>();
		for (String p : where.split("[|\r]")) {
			int eq = p.indexOf('=');
			if (eq > 0)
				w.put(p.substring(0, eq), p.substring(eq + 1));
		}
		Result res = new Result();
		res.page = rowOrPage;
		boolean lz4 = false;
		synchronized (s.store) {
			switch (name) {
			case "GET_CHAT_COLLRECT_LZ4":
				lz4 = true;
				// fall through
			case "GET_CHAT_COLLRECT": chatList(userId, res); break;
			case "GET_TBL_CHAT_RECV_LINE": lines(userId, w.get("ROOM_KEY"), rowOrPage, res); break;
			case "GET_TBL_CHAT_RECV_LINE_CLUSTER": cluster(userId, w, res); break;
			case "GET_CHAT_MAX_NUMBER_TBL_CHAT_ROOM": maxNumber(w.get("ROOM_KEY"), res); break;
			case "UPDATE_CHAT_ROOM_TITLE": { // the userId slot carries the room key here
				Store.Room room = s.store.rooms.get(userId);
				String names = w.get("CHAT_ENTRY_NAMES");
				if (room != null && names != null)
					room.entryNames = names;
				res.cmd = room != null && names != null ? 25004 : 25011;
				break;
			}
			case "GET_ALERT_RECV_LIST": alerts(userId, null, res); break;
			case "GET_ALERT_RECV_VIEW": alerts(userId, w.get("ALERT_KEY"), res); break;
			case "NEW_GET_MSG_RECV":
			case "NEW_GET_MSG_UNREAD":
			case "NEW_GET_MSG_SEND":
			case "NEW_GET_MSG_RES":
			case "NEW_GET_MSG_IM":
			case "NEW_GET_MSG_BL":
			case "NEW_GET_MSG_CONTENT": notes(userId, name, w.get("MSG_KEY"), rowCount, rowOrPage, res); break;
			case "NEW_GET_MSG_RECV_USER": receivers(userId, w.get("MSG_KEY"), w.getOrDefault("SEND_ID", ""), res); break;
			case "NEW_GET_MSG_SEARCH": search(userId, w, res); break;
			default:
				StubServers.log("FETCH: query " + name + " is not one the stand-in knows");
				res.cmd = 25001;
			}
		}
		byte[] data = Wire.utf8(res.rows.length() == 0 ? "" : "<rows>" + res.rows + "</rows>");
		int srcLen = data.length;
		if (lz4 && data.length > 0)
			data = LZ4Factory.fastestInstance().fastCompressor().compress(data);
		return new Wire.Out().slot(userId, 51).slot(key, 129, 180).i(dbkind).i(dml).i(res.page).i(res.total).i(srcLen).raw(data)
				.frame(res.cmd);
	}

	// ---- chat -------------------------------------------------------------------------------------

	private void chatList(String userId, Result res) {
		List<Store.Room> mine = new ArrayList<>();
		for (Store.Room room : s.store.rooms.values())
			if (room.members.contains(userId))
				mine.add(room);
		mine.sort((a, b) -> lastDate(b).compareTo(lastDate(a)));
		for (Store.Room room : mine) {
			Store.Line last = room.last();
			Map<String, String> m = new LinkedHashMap<>();
			m.put("chat_room_key", room.key);
			m.put("room_key", room.key);
			m.put("room_type", String.valueOf(room.type));
			m.put("chat_server_key", room.key + "|" + String.join("|", room.members));
			m.put("chat_entry_ids", String.join("|", room.members));
			m.put("chat_entry_names", room.entryNames);
			m.put("chat_subject", "");
			m.put("chat_type", last == null ? "U" : last.type);
			m.put("chat_contents", last == null ? "" : last.content);
			m.put("chat_encrypt_key", last == null ? "NO|" : last.encKey);
			m.put("chat_font_name", last == null ? "" : last.font);
			m.put("chat_send_id", last == null ? room.owner : last.sendId);
			m.put("chat_last_date", lastDate(room));
			m.put("line_num_date", lastDate(room));
			m.put("last_line_key", last == null ? "" : last.key);
			m.put("max_line_number", String.valueOf(last == null ? 0 : last.no));
			m.put("unread_count", String.valueOf(room.unreadFor(userId)));
			m.put("chat_owner_id", room.owner);
			m.put("chat_room_owner", room.owner);
			m.put("chat_start_date", room.created);
			m.put("create_room_date", room.created);
			Wire.row(res.rows, m, true); // the chat-list reader turns U+0014 back into CR
		}
		res.total = mine.size();
	}

	private static String lastDate(Store.Room room) {
		Store.Line last = room.last();
		return last == null ? room.created : last.numDate;
	}

	private void lineRow(Store.Room room, Store.Line l, Result res) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("line_key", l.key);
		m.put("room_key", room.key);
		m.put("line_number", String.valueOf(l.no));
		m.put("chat_type", l.type);
		m.put("chat_contents", l.content);
		m.put("chat_encrypt_key", l.encKey);
		m.put("chat_send_id", l.sendId);
		m.put("chat_send_name", l.sendName);
		m.put("chat_send_date", l.sendDate);
		m.put("chat_font_name", l.font);
		m.put("unread_count", String.valueOf(Math.max(0, room.members.size() - l.readers.size())));
		m.put("read_count", String.valueOf(l.readers.size()));
		m.put("line_num_date", l.numDate);
		Wire.row(res.rows, m, false);
	}

	/** Pages of PAGE lines, page 1 the oldest; -1 asks for the newest page. */
	private void lines(String userId, String roomKey, int page, Result res) {
		Store.Room room = roomKey == null ? null : s.store.rooms.get(roomKey);
		if (room == null || !room.members.contains(userId)) {
			res.page = 0;
			return;
		}
		int total = room.lines.size(), pages = Math.max(1, (total + PAGE - 1) / PAGE);
		int p = page == -1 ? pages : page;
		res.total = total;
		res.page = p;
		for (int k = Math.max(0, (p - 1) * PAGE); p >= 1 && k < Math.min(total, p * PAGE); k++)
			lineRow(room, room.lines.get(k), res);
	}

	/** "ROOM_KEY=k|LINE_KEY=last|ROW=n": up to n lines before the given key, newest first. */
	private void cluster(String userId, Map<String, String> w, Result res) {
		Store.Room room = s.store.rooms.get(w.getOrDefault("ROOM_KEY", ""));
		if (room == null || !room.members.contains(userId))
			return;
		String before = w.getOrDefault("LINE_KEY", "");
		int n = PAGE;
		try {
			n = Integer.parseInt(w.getOrDefault("ROW", "30").trim());
		} catch (NumberFormatException e) {
			// keep the page size
		}
		res.total = room.lines.size();
		for (int k = room.lines.size() - 1; k >= 0 && n > 0; k--) {
			Store.Line l = room.lines.get(k);
			if (before.isEmpty() || l.key.length() < before.length() || (l.key.length() == before.length() && l.key.compareTo(before) < 0)) {
				lineRow(room, l, res);
				n--;
			}
		}
	}

	/** ROOM_KEY is the server key "roomKey|a|b|". */
	private void maxNumber(String serverKey, Result res) {
		String roomKey = serverKey == null ? "" : serverKey.split("\\|", 2)[0];
		Store.Room room = s.store.rooms.get(roomKey);
		Map<String, String> m = new LinkedHashMap<>();
		m.put("room_key", roomKey);
		m.put("max_line_number", String.valueOf(room == null || room.last() == null ? 0 : room.last().no));
		Wire.row(res.rows, m, false);
		res.total = 1;
	}

	// ---- alerts -----------------------------------------------------------------------------------

	/** All of the user's alerts, newest first, or the one with the key (which marks it read). */
	private void alerts(String userId, String key, Result res) {
		for (int k = s.store.alerts.size() - 1; k >= 0; k--) {
			Store.Alert a = s.store.alerts.get(k);
			if (!a.recvId.equals(userId) || (key != null && !a.key.equals(key)))
				continue;
			if (key != null && a.readDate.startsWith("0000"))
				a.readDate = Wire.gmt("yyyyMMddHHmmssSSS") + "0";
			Map<String, String> m = new LinkedHashMap<>();
			m.put("alert_key", a.key);
			m.put("alert_action", a.action);
			m.put("alert_system_name", a.systemName);
			m.put("alert_subject", a.subject);
			m.put("alert_msg", a.msg);
			m.put("alert_url", a.url);
			m.put("alert_send_id", a.sendId);
			m.put("alert_send_name", a.sendName);
			m.put("alert_send_date", a.sendDate);
			m.put("alert_recv_id", a.recvId);
			m.put("alert_recv_time", a.recvTime);
			m.put("alert_read_date", a.readDate);
			m.put("alert_option", a.option);
			m.put("alert_dest_domain", a.destDomain);
			m.put("alert_dest_gubun", a.destGubun);
			Wire.row(res.rows, m, false);
			res.total++;
		}
	}

	// ---- notes ------------------------------------------------------------------------------------

	/**
	 * RECV/UNREAD: notes to the user (UNREAD: not read yet); SEND: notes from the user; RES: the
	 * user's notes with a reservation date; IM/BL: received notes holding one of the user's important
	 * or blocked keywords (DS 3430) in the subject or a plain ("NO") body; CONTENT: the body of a note
	 * the user sent or received. MSG_KEY= narrows to one note; rowCount > 0 pages by rowOrPage (1 the
	 * newest page).
	 */
	private void notes(String userId, String name, String msgKey, int rowCount, int page, Result res) {
		boolean sent = name.endsWith("_SEND") || name.endsWith("_RES"), content = name.endsWith("_CONTENT");
		List<String> words = name.endsWith("_IM") ? s.dir.keywordList(userId, "I")
				: name.endsWith("_BL") ? s.dir.keywordList(userId, "B") : null;
		List<Store.Note> hits = new ArrayList<>();
		for (Store.Note n : s.store.notes.values()) {
			boolean mine = (sent || content) && n.sendId.equals(userId);
			if ((n.cancelled && !mine) || n.deletedBy.contains(userId) || (msgKey != null && !n.key.equals(msgKey)))
				continue;
			if (!mine && (sent || !n.recipients().contains(userId)))
				continue;
			if (name.endsWith("_RES") && n.resDate.isEmpty())
				continue;
			if (name.endsWith("_UNREAD") && n.readDates.containsKey(userId))
				continue;
			if (words != null && !mentions(n, words))
				continue;
			hits.add(0, n);
		}
		res.total = hits.size();
		int from = 0, to = hits.size();
		if (rowCount > 0) {
			from = Math.min(hits.size(), Math.max(0, page - 1) * rowCount);
			to = Math.min(hits.size(), from + rowCount);
		}
		for (Store.Note n : hits.subList(from, to)) {
			boolean mine = (sent || content) && n.sendId.equals(userId);
			String read = mine ? (n.readDates.isEmpty() ? "" : n.readDates.values().iterator().next()) : n.readDates.get(userId);
			Map<String, String> m = new LinkedHashMap<>();
			m.put("msg_key", n.key);
			m.put("msg_gubun", n.gubun);
			m.put("msg_kind", mine ? "send" : "recv");
			m.put("msg_subject", n.subject);
			m.put("msg_send_id", n.sendId);
			m.put("msg_send_name", n.sendName);
			m.put("msg_send_date", n.sendDate);
			m.put("msg_recv_date", n.sendDate);
			m.put("msg_read_date", read == null || read.isEmpty() ? "00000000000000000" : read);
			m.put("msg_res_gubun", String.valueOf(n.resGubun));
			m.put("msg_res_date", n.resDate);
			m.put("msg_recv_ids", n.destIds);
			m.put("msg_recv_name", n.destNames);
			m.put("msg_recv_names", n.destNames);
			m.put("msg_file_list", n.files);
			m.put("msg_encrypt_key", n.encKey);
			m.put("encrypt_key", n.encKey); // the name the body query (CONTENT) is read by
			m.put("msg_content", n.body);
			Wire.row(res.rows, m, false);
		}
	}

	/** The receivers of a note the user sent or received (SEND_ID: its sender), each with the date they read it. */
	private void receivers(String userId, String msgKey, String sendId, Result res) {
		Store.Note n = msgKey == null ? null : s.store.notes.get(msgKey);
		if (n == null || !n.sendId.equals(sendId) || n.deletedBy.contains(userId)
				|| !(n.sendId.equals(userId) || n.recipients().contains(userId)))
			return;
		for (String id : n.recipients()) {
			String read = n.readDates.get(id);
			Map<String, String> m = new LinkedHashMap<>();
			m.put("msg_key", n.key);
			m.put("msg_recv_id", id);
			m.put("msg_read_date", read == null ? "00000000000000000" : read);
			Wire.row(res.rows, m, false);
			res.total++;
		}
	}

	/**
	 * KEYWORD in the subject or plain body of the notes the user sent or received, sent from
	 * START_DATE up to END_DATE (17 digits); UNREAD=Y keeps the received ones the user has not read.
	 * Newest first.
	 */
	private void search(String userId, Map<String, String> w, Result res) {
		String word = w.getOrDefault("KEYWORD", "").replace("''", "'");
		String from = w.getOrDefault("START_DATE", ""), to = w.getOrDefault("END_DATE", "");
		List<String> hits = new ArrayList<>();
		for (Store.Note n : s.store.notes.values()) {
			boolean mine = n.sendId.equals(userId);
			String date = (n.sendDate + "00000000000000000").substring(0, 17);
			if ((n.cancelled && !mine) || n.deletedBy.contains(userId) || !(mine || n.recipients().contains(userId)))
				continue;
			if (date.compareTo(from) < 0 || (!to.isEmpty() && date.compareTo(to) >= 0))
				continue;
			if ("Y".equals(w.get("UNREAD")) && (mine || n.readDates.containsKey(userId)))
				continue;
			if (!word.isEmpty() && mentions(n, List.of(word)))
				hits.add(0, n.key);
		}
		for (String key : hits)
			notes(userId, s.store.notes.get(key).sendId.equals(userId) ? "NEW_GET_MSG_CONTENT" : "NEW_GET_MSG_RECV", key, 0, 1, res);
		res.total = hits.size();
	}

	private static boolean mentions(Store.Note n, List<String> words) {
		String text = (n.subject + " " + (n.encKey.startsWith("NO") ? n.body : "")).toLowerCase(Locale.ROOT);
		for (String w : words)
			if (!w.isEmpty() && text.contains(w.toLowerCase(Locale.ROOT)))
				return true;
		return false;
	}
}
