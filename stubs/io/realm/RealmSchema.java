// Stands in for Realm's Java API (io.realm.RealmSchema): Realm's native runtime can't load on a JVM.
// The classes recorded in the file, by simple class name (as Realm names its tables).
package io.realm;

import java.util.Map;

public class RealmSchema {
	private final Map<String, RealmObjectSchema> classes;

	RealmSchema(Map<String, RealmObjectSchema> classes) {
		this.classes = classes;
	}

	public RealmObjectSchema create(String className) {
		if (classes.containsKey(className)) {
			throw new IllegalArgumentException("Class already exists: " + className);
		}
		RealmObjectSchema schema = new RealmObjectSchema(className);
		classes.put(className, schema);
		return schema;
	}

	/** Returns null when the file has no such class. */
	public RealmObjectSchema get(String className) {
		return classes.get(className);
	}
}
