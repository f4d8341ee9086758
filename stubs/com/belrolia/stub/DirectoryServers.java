/*
 * Stand-in for the company's messenger servers (DS, CS, PS, NS with SB, FETCH, FS and the HTTP server).
 * This file: DS (server info, rules, handshake, buddy tree, password, keywords, domains, offline
 * stream), CS (login check) and PS (users, search, organisation tree), over the 8-byte framing.
 */
package com.belrolia.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jpountz.lz4.LZ4Factory;

final class DirectoryServers {

	/** Key the app's PresentationTask.changePassword uses for the 3400 password. */
	static final String PASSWORD_KEY = "RC4_KEY_PLACEHOLDER";

	private final StubServers s;
	private final Directory dir;
	private final SecureRandom random = new SecureRandom();

	DirectoryServers(StubServers s) {
		this.s = s;
		this.dir = s.dir;
	}

	// ---- DS -------------------------------------------------------------------------------------

	void serveDs(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		OutputStream out = sock.getOutputStream();
		String challenge = null;
		while (true) {
			Wire.Rec r = Wire.read(in);
			switch (r.cmd) {
			case 3093: // server info; body: int n, "userId\rdeviceId\r\r\rdsIp"
			case 3091: { // domain list; body: int n, "11"
				String xml = r.cmd == 3093 ? serverInfo() : "<domains><domain value=\"" + Wire.esc(dir.orgName + "|" + dir.orgCode) + "\"/></domains>";
				byte[] x = Wire.utf8(xml);
				out.write(new Wire.Out().i(x.length).raw(x).frame(r.cmd));
				break;
			}
			case 3094: { // rules: DsLoginRecord userId[51] userPass[101] connectIp[52] int int
				Directory.User u = dir.user(r.s(0, 51));
				// the data names the stand-in HTTP server as (%HTTP_SERVER%), whatever port it has
				byte[] x = Wire.utf8(dir.rulesXml().replace("(%HTTP_SERVER%)", "http://" + StubServers.HOST + ":" + s.httpPort));
				out.write(new Wire.Out().slot(u != null ? u.id : r.s(0, 51), 51).slot("", 101).slot(r.s(152, 52), 51, 203)
						.i(0).i(x.length).raw(x).frame(3094));
				break;
			}
			case 3300: { // handshake: userId[51] key[513] challenge[33] session[35]
				challenge = hex(16);
				out.write(new Wire.Out().slot(r.s(0, 51), 51).slot(hex(64), 513).slot(challenge, 33).slot("1111", 33, 630).frame(3300));
				break;
			}
			case 3303: // set session, no reply: the same slots + "ip|mac"
				if (challenge == null || !challenge.equals(r.s(564, 33)))
					StubServers.log("DS 3303 from " + r.s(0, 51) + " without the challenge this connection was given");
				break;
			case 3020: { // buddy tree: userId[52]
				String id = r.s(0, 52);
				out.write(new Wire.Out().slot(id, 51, 51).raw(dir.buddyTree(id)).frame(3020));
				break;
			}
			case 3022: // save buddy tree: userId[52] + xml, no reply
				synchronized (dir) {
					dir.buddyTrees.put(r.s(0, 52), r.rest(52));
				}
				break;
			case 3400: // change password: userId[51] pass[101] reserved[11], no reply
				changePassword(r.s(0, 51), r.s(51, 101));
				break;
			case 3430: { // change keyword: userId[60] alertGubun[4] saveGubun[4] keyword[40] color[8] result[4]
				String id = r.s(0, 60);
				String result = dir.user(id) == null ? "" : dir.changeKeyword(id, r.s(60, 4), r.s(64, 4), r.s(68, 40), r.s(108, 8));
				out.write(new Wire.Out().slot(id, 60).slot(r.s(60, 4), 4).slot(r.s(64, 4), 4).slot(r.s(68, 40), 40)
						.slot(r.s(108, 8), 8).slot(result, 4).frame(3430));
				break;
			}
			case 3431: { // keywords: userId[60] int len json
				String id = r.s(0, 60);
				byte[] json = Wire.utf8(dir.keywordsJson(id));
				out.write(new Wire.Out().slot(id, 60).i(json.length).raw(json).frame(3431));
				break;
			}
			case 4013: { // offline stream: userId[52]; what waited, then 4016
				for (byte[] rec : s.store.takeWaiting(r.s(0, 52)))
					out.write(rec);
				out.write(new Wire.Out().frame(4016));
				break;
			}
			default:
				StubServers.log("DS: command " + r.cmd + " not served");
			}
			out.flush();
		}
	}

	private String serverInfo() {
		String h = StubServers.HOST;
		return "<server_info>"
				+ "<CS pubip=\"" + h + "\" port=\"" + s.csPort + "\"/>"
				+ "<NS pubip=\"" + h + "\" port=\"" + s.nsPort + "\" timeout=\"15\"/>"
				+ "<PS pubip=\"" + h + "\" port=\"" + s.psPort + "\"/>"
				+ "<FS pubip=\"" + h + "\" port=\"" + s.fsPort + "\"/>"
				+ "<HTTP pubip=\"" + h + "\" port=\"" + s.httpPort + "\"/>"
				+ "<FETCH pubip=\"" + h + "\" port=\"" + s.fetchPort + "\"/>"
				+ "<SIP pubip=\"" + h + "\" port=\"" + s.sipPort + "\" domain=\"" + SipRelay.DOMAIN + "\" sip_password=\"" + SipRelay.PASSWORD + "\"/>"
				+ "<save_file day=\"30\"/>"
				+ "<current_mobile ver=\"" + Wire.esc(s.mobileVersion) + "\"/>"
				+ "<license warn=\"" + Wire.esc(s.licenseWarning) + "\"/>"
				+ "</server_info>";
	}

	private void changePassword(String userId, String cipher) {
		Directory.User u = dir.user(userId);
		if (u == null)
			return;
		for (String p : Wire.rc4Decrypt(PASSWORD_KEY, cipher)) {
			if (!p.isEmpty() && p.chars().allMatch(c -> c >= 0x20 && c != 0xFFFD)) {
				synchronized (dir) {
					u.password = p;
				}
				return;
			}
		}
		StubServers.log("DS 3400: password for " + userId + " could not be read");
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	// ---- CS -------------------------------------------------------------------------------------

	void serveCs(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		OutputStream out = sock.getOutputStream();
		while (true) {
			Wire.Rec r = Wire.read(in);
			if (r.cmd != 13001) {
				StubServers.log("CS: command " + r.cmd + " not served");
				continue;
			}
			// DsLoginRecord: userId[51] userPass[101] connectIp[52] int serverSize int ruleSize, cert xml
			String id = r.s(0, 51);
			int result = certify(dir.user(id), r.rest(212));
			out.write(new Wire.Out().slot(id, 51).slot("", 101).slot(r.s(152, 52), 51, 203).i(0).i(0).frame(result));
			out.flush();
		}
	}

	/** 13002 when the cert's password matches, 13004 for an unknown user, 13005 otherwise. */
	int certify(Directory.User u, String cert) {
		if (u == null)
			return 13004;
		String method = tag(cert, "method"), otp = tag(cert, "otp"), pwd = tag(cert, "pwd"), pw;
		synchronized (dir) {
			pw = u.password;
		}
		boolean ok;
		if (method.equals("OTP")) {
			ok = Wire.rc4Decrypt(otp, pwd).contains(pw);
		} else if (method.equals("RC4")) {
			String key = "";
			synchronized (dir) {
				for (String[] f : dir.functions)
					if (f[0].equals("FUNC_ENCRYPT_4"))
						key = f[1];
			}
			ok = Wire.rc4Decrypt(key, pwd).contains(pw);
		} else if (method.startsWith("BASE64")) {
			ok = pwd.equals(Base64.getEncoder().encodeToString(Wire.utf8(pw)));
		} else if (method.startsWith("SHA1")) {
			ok = digestForms("SHA-1", pw, pwd);
		} else if (method.startsWith("SHA-256")) {
			ok = digestForms("SHA-256", pw, pwd);
		} else {
			ok = pwd.equals(pw);
		}
		return ok ? 13002 : 13005;
	}

	/** The digest as hex (either case) or Base64; which one the app's UCACryptlib writes is not in the tree. */
	private static boolean digestForms(String alg, String pw, String sent) {
		try {
			byte[] d = MessageDigest.getInstance(alg).digest(Wire.utf8(pw));
			StringBuilder hex = new StringBuilder();
			for (byte b : d)
				hex.append(String.format("%02x", b));
			return sent.equalsIgnoreCase(hex.toString()) || sent.equals(Base64.getEncoder().encodeToString(d));
		} catch (Exception e) {
			return false;
		}
	}

	/** The text of <name>…</name>; the cert is built by string joins, so it is not parsed as XML. */
	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	// ---- PS -------------------------------------------------------------------------------------

	void servePs(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		OutputStream out = sock.getOutputStream();
		while (true) {
			Wire.Rec r = Wire.read(in);
			switch (r.cmd) {
			case 6005: // users: ids each followed by CR
				out.write(new Wire.Out().raw(dir.usersXml(Arrays.asList(r.rest(0).split("\r")))).frame(6005));
				break;
			case 6105: { // the same, answered LZ4-compressed: int rawLen + block
				byte[] raw = Wire.utf8(dir.usersXml(Arrays.asList(r.rest(0).split("\r"))));
				byte[] packed = LZ4Factory.fastestInstance().fastCompressor().compress(raw);
				out.write(new Wire.Out().i(raw.length).raw(packed).frame(6105));
				break;
			}
			case 6007: // search condition
				out.write(new Wire.Out().raw(dir.search(new String(r.body, StandardCharsets.UTF_8).trim())).frame(6007));
				break;
			case 6009:
			case 6013: // orgCode[11] groupCode[21] int classId
				out.write(new Wire.Out().raw(dir.orgTree(r.cmd, r.s(0, 11), r.s(11, 21), r.i(32))).frame(r.cmd));
				break;
			default:
				StubServers.log("PS: command " + r.cmd + " not served");
			}
			out.flush();
		}
	}
}
