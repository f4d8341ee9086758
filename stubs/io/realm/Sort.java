// Stands in for Realm's Java API (io.realm.Sort): Realm's native runtime can't load on a JVM.
package io.realm;

public enum Sort {
	ASCENDING,
	DESCENDING
}
