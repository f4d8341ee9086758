// Stands in for Realm's Java API (io.realm.exceptions.RealmFileException): Realm's native runtime can't
// load on a JVM. Thrown when the file can't be read or written, or was made under another encryption key.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {
	public RealmFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
