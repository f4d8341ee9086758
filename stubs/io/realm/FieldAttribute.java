// Stands in for Realm's Java API (io.realm.FieldAttribute): Realm's native runtime can't load on a JVM.
package io.realm;

public enum FieldAttribute {
	/**
	 * Realm also has INDEXED and REQUIRED.
	 */
	PRIMARY_KEY
}
