// Stands in for Realm's Java API (io.realm.RealmConfiguration): Realm's native runtime can't load on a JVM.
// Names the file (in the directory Realm.init took from the context: its files dir), the encryption key,
// the schema version and the migration.
package io.realm;

import java.io.File;
import java.util.Arrays;

public class RealmConfiguration {
	final File file;
	final byte[] encryptionKey;
	final long schemaVersion;
	final RealmMigration migration;

	private RealmConfiguration(Builder builder) {
		file = new File(builder.directory, builder.fileName);
		encryptionKey = builder.key;
		schemaVersion = builder.schemaVersion;
		migration = builder.migration;
	}

	public static class Builder {
		private final File directory;
		private String fileName = "default.realm";
		private byte[] key;
		private long schemaVersion;
		private RealmMigration migration;

		public Builder() {
			directory = Realm.defaultDirectory();
		}

		public Builder name(String filename) {
			// Unchecked; Realm refuses a null or empty name.
			fileName = filename;
			return this;
		}

		public Builder encryptionKey(byte[] key) {
			if (key == null || key.length != 64) {
				throw new IllegalArgumentException("The provided key must be 64 bytes. Yours was: " + (key == null ? "null" : key.length));
			}
			this.key = Arrays.copyOf(key, key.length);
			return this;
		}

		public Builder schemaVersion(long schemaVersion) {
			// Unchecked; Realm refuses negative versions.
			this.schemaVersion = schemaVersion;
			return this;
		}

		public Builder migration(RealmMigration migration) {
			this.migration = migration;
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration(this);
		}
	}
}
