/*
 * Stand-in for the company's messenger servers (DS, CS, PS, NS with SB, FETCH, FS and the HTTP server).
 * This file: the wire framing the app's record classes use, written here so the stand-in does not
 * depend on app classes. Records are `int Cmd, int Size` little-endian (Size counts the 8 header
 * bytes), then fixed NUL-padded UTF-8 slots, little-endian ints and raw UTF-8 tails.
 */
package com.belrolia.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Wire {

	private Wire() {
	}

	/** One record: header plus Size - 8 body bytes. */
	static final class Rec {
		final int cmd;
		final byte[] body;

		Rec(int cmd, byte[] body) {
			this.cmd = cmd;
			this.body = body;
		}

		int i(int off) {
			return off + 4 <= body.length ? le(body, off) : 0;
		}

		String s(int off, int len) {
			return str(body, off, len);
		}

		String rest(int off) {
			return off < body.length ? new String(body, off, body.length - off, StandardCharsets.UTF_8).trim() : "";
		}
	}

	static Rec read(DataInputStream in) throws IOException {
		int cmd = Integer.reverseBytes(in.readInt());
		int size = Integer.reverseBytes(in.readInt());
		if (size < 8 || size > (64 << 20))
			throw new IOException("bad record size " + size + " for command " + cmd);
		byte[] body = new byte[size - 8];
		in.readFully(body);
		return new Rec(cmd, body);
	}

	static int le(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	/** Text of a fixed slot: UTF-8 up to the first NUL, trimmed; a slot past the end reads as "". */
	static String str(byte[] b, int off, int len) {
		if (off >= b.length)
			return "";
		int end = Math.min(b.length, off + len);
		int n = off;
		while (n < end && b[n] != 0)
			n++;
		return new String(b, off, n - off, StandardCharsets.UTF_8).trim();
	}

	/** Padding RecordUtil.get4module gives: up to the next multiple of four. */
	static int pad4(int n) {
		return n % 4 == 0 ? 0 : 4 - n % 4;
	}

	/** Builds a record body; frame() puts the header in front. */
	static final class Out {
		private final ByteArrayOutputStream b = new ByteArrayOutputStream();

		Out i(int v) {
			b.write(v);
			b.write(v >> 8);
			b.write(v >> 16);
			b.write(v >> 24);
			return this;
		}

		/** Like RecordUtil.stringTobyteArray(s, width, padBase), but cut to the slot so the reader stays aligned. */
		Out slot(String s, int width, int padBase) {
			byte[] t = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
			int n = Math.min(t.length, width);
			while (n > 0 && n < t.length && (t[n] & 0xC0) == 0x80)
				n--; // do not cut inside a character
			b.write(t, 0, n);
			for (int k = n; k < width + pad4(padBase); k++)
				b.write(0);
			return this;
		}

		Out slot(String s, int width) {
			return slot(s, width, 0);
		}

		Out raw(byte[] x) {
			b.write(x, 0, x.length);
			return this;
		}

		Out raw(String s) {
			return raw(utf8(s));
		}

		byte[] frame(int cmd) {
			byte[] body = b.toByteArray();
			Out o = new Out().i(cmd).i(body.length + 8);
			o.raw(body);
			return o.b.toByteArray();
		}

		byte[] bytes() {
			return b.toByteArray();
		}
	}

	static byte[] utf8(String s) {
		return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
	}

	/** FS frame: Cmd, Size, gubun, then always a 4096-byte block. */
	static byte[] fsFrame(int cmd, int size, int gubun, byte[] data, int len) {
		Out o = new Out().i(cmd).i(size).i(gubun);
		byte[] block = new byte[4096];
		if (data != null)
			System.arraycopy(data, 0, block, 0, Math.min(len, 4096));
		return o.raw(block).bytes();
	}

	static String gmt(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	/** Ids from lists such as "a|b|", "a|b\rA,B" (names after the CR dropped) or "roomKey|a|b|" with skip=1. */
	static List<String> ids(String s, int skip) {
		LinkedHashSet<String> out = new LinkedHashSet<>();
		if (s == null)
			return new ArrayList<>(out);
		String[] parts = s.split("\\|", -1);
		for (int k = skip; k < parts.length; k++) {
			String id = parts[k].trim();
			if (!id.isEmpty())
				out.add(id);
		}
		return new ArrayList<>(out);
	}

	/** The part of a destId before its CR (the names follow the CR). */
	static String beforeCr(String s) {
		if (s == null)
			return "";
		int cr = s.indexOf('\r');
		return cr < 0 ? s : s.substring(0, cr);
	}

	// ---- XML ----------------------------------------------------------------------------------

	/**
	 * Escapes text for an element or attribute. A CR is kept as "&#13;" so the parser hands it back
	 * (a literal CR would be read as a line feed); characters XML 1.0 forbids become a CR too.
	 */
	static String esc(String s) {
		return esc(s, false);
	}

	/** With dc4, a CR (and U+0014) goes out as a raw U+0014, which the chat-list reader turns back into a CR. */
	static String esc(String s, boolean dc4) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\r':
			case '\u0014': sb.append(dc4 ? "\u0014" : "&#13;"); break;
			default:
				if (c < 0x20 && c != '\n' && c != '\t')
					sb.append("&#13;");
				else
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/** A FETCH row: `<row><field>text</field>…</row>`, no white space between elements. */
	static void row(StringBuilder sb, Map<String, String> fields, boolean dc4) {
		sb.append("<row>");
		for (Map.Entry<String, String> e : fields.entrySet())
			sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue(), dc4)).append("</").append(e.getKey()).append('>');
		sb.append("</row>");
	}

	/** A PS item: each field is an element whose first attribute is the value. */
	static void item(StringBuilder sb, Map<String, String> fields) {
		sb.append("<node_item>");
		for (Map.Entry<String, String> e : fields.entrySet())
			sb.append('<').append(e.getKey()).append(" value=\"").append(esc(e.getValue())).append("\"/>");
		sb.append("</node_item>");
	}

	// ---- RC4 (the app's "OTS"/RC4 password and credential cipher) --------------------------------

	static byte[] rc4(byte[] key, byte[] data) {
		int[] s = new int[256];
		for (int k = 0; k < 256; k++)
			s[k] = k;
		for (int k = 0, j = 0; k < 256; k++) {
			j = (j + s[k] + (key[k % key.length] & 0xFF)) & 0xFF;
			int t = s[k]; s[k] = s[j]; s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, k = 0, j = 0; n < data.length; n++) {
			k = (k + 1) & 0xFF;
			j = (j + s[k]) & 0xFF;
			int t = s[k]; s[k] = s[j]; s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[k] + s[j]) & 0xFF]);
		}
		return out;
	}

	/**
	 * Plain texts an RC4 cipher text may stand for. How the app's UCARC4.encryptR4 writes its bytes as
	 * text is not in the tree, so hex, Base64 and one-char-per-byte are each tried.
	 */
	static List<String> rc4Decrypt(String key, String cipherText) {
		List<String> out = new ArrayList<>();
		if (key == null || key.isEmpty() || cipherText == null)
			return out;
		byte[] k = utf8(key);
		List<byte[]> forms = new ArrayList<>();
		if (cipherText.matches("([0-9a-fA-F]{2})+")) {
			byte[] h = new byte[cipherText.length() / 2];
			for (int n = 0; n < h.length; n++)
				h[n] = (byte) Integer.parseInt(cipherText.substring(2 * n, 2 * n + 2), 16);
			forms.add(h);
		}
		try {
			forms.add(Base64.getDecoder().decode(cipherText.trim()));
		} catch (IllegalArgumentException e) {
			// not Base64
		}
		forms.add(cipherText.getBytes(StandardCharsets.ISO_8859_1));
		for (byte[] f : forms)
			out.add(new String(rc4(k, f), StandardCharsets.UTF_8));
		return out;
	}
}
