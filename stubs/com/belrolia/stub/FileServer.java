/*
 * Stand-in for the company's messenger servers (DS, CS, PS, NS with SB, FETCH, FS and the HTTP server).
 * This file: FS, the file server. Its frames are `int Cmd, int Size, int gubun` plus a fixed
 * 4096-byte block (FsFileRecord). Upload: 7001 login, 7002 name -> 7003, 7004 key frame then data
 * frames, 7005 -> the stored name. Download: 7001, 7006 name -> 7007 with Size = length, 7009 key
 * frame -> 7009, then data frames 7009 and a closing 7011. Viewer: 7050 -> a URL, 7051.
 * Translation (translate.socket's TranslateRecord and TextTranslateRecord: Cmd, Size, then Size - 8
 * bytes): 7450 translates a stored text file with Translator, keeps the result for /file and in the
 * file's history, answers SUCCESS, ERROR or DUPREQ and tells the user's NS sessions (4757); 7451
 * answers the file's history; 7452 translates a line of text.
 */
package com.belrolia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

final class FileServer {

	private final StubServers s;
	private final Path dir;
	private final Map<String, Path> files = new ConcurrentHashMap<>();
	private final AtomicInteger count = new AtomicInteger();
	private final Map<String, List<JsonObject>> history = new ConcurrentHashMap<>(); // stored name -> its translations

	FileServer(StubServers s) throws IOException {
		this.s = s;
		this.dir = Files.createTempDirectory("stub-fs");
	}

	/** A stored file by the name FS gave it, or null. */
	Path file(String serverName) {
		return serverName == null ? null : files.get(serverName);
	}

	void serve(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		OutputStream out = sock.getOutputStream();
		byte[] block = new byte[4096];
		Path upload = null;
		OutputStream uploadOut = null;
		String uploadName = "";
		boolean keyRead = false;
		Path download = null;
		try {
			while (true) {
				int cmd = Integer.reverseBytes(in.readInt());
				int size = Integer.reverseBytes(in.readInt());
				if (cmd >= 7450 && cmd <= 7452) {
					if (size < 8 || size > (1 << 20))
						return;
					byte[] body = new byte[size - 8];
					in.readFully(body);
					translation(cmd, body, out);
					continue;
				}
				int gubun = Integer.reverseBytes(in.readInt());
				in.readFully(block);
				String text = Wire.str(block, 0, 4096);
				switch (cmd) {
				case 7001: // login: block = user id
					out.write(Wire.fsFrame(7001, 0, gubun, null, 0));
					break;
				case 7002: // upload ready: block = the original name
					uploadName = text;
					upload = Files.createTempFile(dir, "up", ".part");
					uploadOut = Files.newOutputStream(upload);
					keyRead = false;
					out.write(Wire.fsFrame(7003, 0, gubun, null, 0));
					break;
				case 7004: // the key frame first ("NO|" at block offset 8), then data frames of Size bytes
					if (uploadOut == null)
						return;
					if (!keyRead)
						keyRead = true;
					else if (size >= 0 && size <= 4096)
						uploadOut.write(block, 0, size);
					else
						return;
					break;
				case 7005: { // upload end: answered with the name the file is kept under
					if (uploadOut == null)
						return;
					uploadOut.close();
					uploadOut = null;
					String name = Wire.gmt("yyyyMMddHHmmssSSS") + "_" + count.incrementAndGet() + extension(uploadName);
					Path kept = dir.resolve(name);
					Files.move(upload, kept);
					files.put(name, kept);
					byte[] n = Wire.utf8(name);
					out.write(Wire.fsFrame(7005, n.length, gubun, n, n.length));
					break;
				}
				case 7006: { // download ready: block = stored name; Size of the answer = its length (0: no such file)
					download = file(text);
					long len = download == null ? 0 : Files.size(download);
					byte[] l = Wire.utf8(String.valueOf(len));
					out.write(Wire.fsFrame(7007, (int) len, gubun, l, l.length));
					break;
				}
				case 7009: // download key frame: an empty key back, then the file
					if (download == null) {
						out.write(Wire.fsFrame(7020, 0, gubun, null, 0));
						break;
					}
					out.write(Wire.fsFrame(7009, 0, gubun, null, 0));
					try (InputStream f = Files.newInputStream(download)) {
						byte[] buf = new byte[4096];
						int n;
						while ((n = f.readNBytes(buf, 0, 4096)) > 0)
							out.write(Wire.fsFrame(7009, n, gubun, buf, n));
					}
					out.write(Wire.fsFrame(7011, 0, gubun, null, 0));
					download = null;
					break;
				case 7050: { // viewer: the file's address on the stand-in HTTP server
					byte[] url = Wire.utf8(file(text) == null ? "" : "http://" + StubServers.HOST + ":" + s.httpPort + "/file?name=" + text);
					out.write(Wire.fsFrame(7050, url.length, gubun, url, url.length));
					break;
				}
				case 7051: { // viewer cache delete; the stand-in keeps no converted copies
					byte[] r = Wire.utf8(file(text) == null ? "103|viewer_file_does_not_exist" : "100|delete_success");
					out.write(Wire.fsFrame(7051, r.length, gubun, r, r.length));
					break;
				}
				case 7012: // logout
					break;
				default:
					StubServers.log("FS: command " + cmd + " not served");
					return;
				}
				out.flush();
			}
		} finally {
			if (uploadOut != null) {
				uploadOut.close();
				Files.deleteIfExists(upload);
			}
		}
	}

	private void translation(int cmd, byte[] b, OutputStream out) throws IOException {
		switch (cmd) {
		case 7450: { // user[60] key[128] gubun[4] name[128] stored name[128] source[8] target[8] key[128] result[8]
			String user = Wire.str(b, 0, 60), key = Wire.str(b, 60, 128), gubun = Wire.str(b, 188, 4), name = Wire.str(b, 192, 128);
			String stored = Wire.str(b, 320, 128), source = Wire.str(b, 448, 8), target = Wire.str(b, 456, 8);
			List<JsonObject> done = history.computeIfAbsent(stored, k -> new ArrayList<>());
			JsonObject job = null;
			String result;
			synchronized (done) {
				if (done.stream().anyMatch(d -> d.get("target_lang").getAsString().equals(target)))
					result = "DUPREQ";
				else if (file(stored) == null || !extension(name).equalsIgnoreCase(".txt") || !s.translator.offers(target))
					result = "ERROR";
				else {
					String text = new String(Files.readAllBytes(file(stored)), StandardCharsets.UTF_8);
					String kept = Wire.gmt("yyyyMMddHHmmssSSS") + "_" + count.incrementAndGet() + ".txt";
					Files.write(dir.resolve(kept), Wire.utf8(s.translator.translate(text, source, target)));
					files.put(kept, dir.resolve(kept));
					job = new JsonObject();
					job.addProperty("target_lang", target);
					job.addProperty("source_lang", source);
					job.addProperty("translation_id", kept);
					job.addProperty("file_name", name);
					job.addProperty("state", 1);
					job.addProperty("url", "http://" + StubServers.HOST + ":" + s.httpPort + "/file?name=" + kept);
					done.add(job);
					result = "SUCCESS";
				}
			}
			out.write(new Wire.Out().slot(user, 60).slot(key, 128).slot(gubun, 4).slot(name, 128).slot(job == null ? "" : job.get("url").getAsString(), 128)
					.slot(source, 8).slot(target, 8).slot(Wire.str(b, 464, 128), 128).slot(result, 8).frame(7450));
			out.flush();
			if (job != null) { // the translation is done: NS tells the user (FileTranslateRecord's JSON)
				JsonObject callback = job.deepCopy();
				callback.addProperty("send_id", user);
				callback.addProperty("file_key", key);
				callback.addProperty("gubun", gubun);
				callback.addProperty("file_path", stored);
				s.ns.translatedFile(user, job.get("translation_id").getAsString(), callback.toString());
			}
			break;
		}
		case 7451: { // user[60] key[128] stored name[128] int; answered with the three and the history as JSON
			List<JsonObject> done = history.getOrDefault(Wire.str(b, 188, 128), new ArrayList<>());
			JsonArray list = new JsonArray();
			synchronized (done) {
				done.forEach(list::add);
			}
			byte[] json = Wire.utf8(list.toString());
			out.write(new Wire.Out().raw(Arrays.copyOf(b, 316)).i(json.length).raw(json).frame(7451));
			break;
		}
		case 7452: { // user[60] source[8] target[8] result[8] int int, the text and an empty translation
			String source = Wire.str(b, 60, 8), target = Wire.str(b, 68, 8);
			byte[] text = Arrays.copyOfRange(b, 92, 92 + Wire.le(b, 84));
			byte[] translated = Wire.utf8(s.translator.offers(target) ? s.translator.translate(new String(text, StandardCharsets.UTF_8), source, target) : "");
			out.write(new Wire.Out().slot(Wire.str(b, 0, 60), 60).slot(source, 8).slot(target, 8).slot(translated.length > 0 ? "SUCCESS" : "ERROR", 8)
					.i(text.length).i(translated.length).raw(text).raw(translated).frame(7452));
			break;
		}
		}
		out.flush();
	}

	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "");
		return ext.isEmpty() ? "" : "." + ext;
	}

	void delete() {
		try (Stream<Path> all = Files.walk(dir)) {
			all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			// temporary files only
		}
	}
}
