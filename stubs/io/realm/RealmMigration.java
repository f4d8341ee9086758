// Stands in for Realm's Java API (io.realm.RealmMigration): Realm's native runtime can't load on a JVM.
package io.realm;

public interface RealmMigration {
	void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
