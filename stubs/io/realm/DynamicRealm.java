// Stands in for Realm's Java API (io.realm.DynamicRealm): Realm's native runtime can't load on a JVM.
// Handed to RealmMigration.migrate; its schema is the one recorded in the file being migrated.
package io.realm;

public class DynamicRealm {
	private final RealmSchema schema;

	DynamicRealm(Realm.Store store) {
		schema = new RealmSchema(store.schema);
	}

	public RealmSchema getSchema() {
		return schema;
	}
}
