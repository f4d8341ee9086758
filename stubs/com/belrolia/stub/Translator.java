/*
 * Stand-in for the translation service behind the app's rule FUNC_URL_40 (HTTP /translate), which
 * the company's FS (file translation) and NS (per-room auto translation) also hand their text to.
 * This file: a plain word-list translator working from its input. words.txt next to this file lists
 * words and short phrases, one row per meaning, one column per language code the app offers. The
 * longest listed phrase at each place is replaced by the target language's; a word it lacks is kept
 * and marked as [word].
 */
package com.belrolia.stub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Translator {

	private final List<String> languages = new ArrayList<>();
	private final List<String[]> rows = new ArrayList<>();

	Translator() throws IOException {
		try (InputStream in = data()) {
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] cells = line.strip().split("\t");
				if (languages.isEmpty())
					languages.addAll(Arrays.asList(cells));
				else
					rows.add(cells);
			}
		}
	}

	private static InputStream data() throws IOException {
		InputStream in = Translator.class.getResourceAsStream("words.txt");
		return in != null ? in : new FileInputStream("stubs/com/belrolia/stub/words.txt");
	}

	boolean offers(String language) {
		return languages.contains(language);
	}

	/** The text in the target language; a source not listed (or null) lets words of any language match. */
	String translate(String text, String source, String target) {
		int to = languages.indexOf(target);
		int from = languages.indexOf(source);
		StringBuilder out = new StringBuilder();
		int at = 0;
		while (at < text.length()) {
			if (!Character.isLetterOrDigit(text.charAt(at))) {
				out.append(text.charAt(at++));
				continue;
			}
			String[] best = null;
			int length = 0;
			for (String[] row : rows)
				for (int k = 0; k < row.length; k++) {
					int n = row[k].length();
					if ((from < 0 || k == from) && n > length && text.regionMatches(true, at, row[k], 0, n) && wordEnds(text, at + n)) {
						best = row;
						length = n;
					}
				}
			if (best != null) {
				out.append(best[to]);
				at += length;
			} else {
				int end = at;
				while (end < text.length() && Character.isLetterOrDigit(text.charAt(end)))
					end++;
				out.append('[').append(text, at, end).append(']');
				at = end;
			}
		}
		return out.toString();
	}

	/** A match ends a word, except in scripts written without spaces. */
	private static boolean wordEnds(String text, int end) {
		if (end >= text.length() || !Character.isLetterOrDigit(text.charAt(end)))
			return true;
		Character.UnicodeScript script = Character.UnicodeScript.of(text.codePointAt(end));
		return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
				|| script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.THAI;
	}

	/** The mark the app shows on a translation (TranslateUtil.getTranslatedLabel). */
	static String label(String target) {
		switch (target) {
		case "ja":
			return "翻訳済み";
		case "en":
			return "Translated";
		default:
			return "번역됨";
		}
	}
}
