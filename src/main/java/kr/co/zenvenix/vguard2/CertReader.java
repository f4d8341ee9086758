package kr.co.zenvenix.vguard2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the server certificate / public key file the updater downloaded (dexpub.zip) as text.
 */
class CertReader {

	/** The file's text, or null if it is missing, unreadable or empty. */
	static String read(String path) {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line;
			// Line endings become '\n'. A missing file is an IOException too, so it gives null.
			while ((line = br.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			return null;
		}
		// Leading and trailing whitespace is dropped, so whitespace alone counts as empty.
		String text = sb.toString().trim();
		return text.length() > 0 ? text : null;
	}
}
