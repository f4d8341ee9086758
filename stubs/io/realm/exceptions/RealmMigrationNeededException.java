// Stands in for Realm's Java API (io.realm.exceptions.RealmMigrationNeededException): Realm's native
// runtime can't load on a JVM. Thrown when a file's schema version is older and no migration is given.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
	public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
		// The message here includes the path; Realm keeps the message as given and returns the
		// path from getPath().
		super(detailMessage + " (" + canonicalRealmPath + ")");
	}
}
