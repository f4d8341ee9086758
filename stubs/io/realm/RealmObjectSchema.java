// Stands in for Realm's Java API (io.realm.RealmObjectSchema): Realm's native runtime can't load on a JVM.
// One class as recorded in the file: its fields with their types, which of them may hold null, and
// the primary key. Kept in the file alongside the objects (hence Serializable).
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class RealmObjectSchema implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String className;
	private final LinkedHashMap<String, String> fieldTypes = new LinkedHashMap<String, String>();
	private final HashSet<String> nullable = new HashSet<String>();
	private String primaryKey;

	RealmObjectSchema(String className) {
		this.className = className;
	}

	/** The schema a model class brings when it is first stored or queried. */
	static RealmObjectSchema of(Class<?> modelClass) {
		RealmObjectSchema schema = new RealmObjectSchema(modelClass.getSimpleName());
		for (Field field : Realm.fields(modelClass)) {
			schema.addField(field.getName(), field.getType(), field.isAnnotationPresent(PrimaryKey.class) ? new FieldAttribute[] { FieldAttribute.PRIMARY_KEY } : new FieldAttribute[0]);
			if (field.isAnnotationPresent(Required.class)) {
				schema.nullable.remove(field.getName());
			}
		}
		return schema;
	}

	/** Objects (String, boxed numbers, byte[]) may hold null, primitives may not. */
	public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
		if (fieldTypes.containsKey(fieldName)) {
			throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
		}
		// Any type is taken here; Realm refuses field types it doesn't support.
		fieldTypes.put(fieldName, fieldType.getName());
		if (!fieldType.isPrimitive()) {
			nullable.add(fieldName);
		}
		for (FieldAttribute attribute : attributes) {
			if (attribute == FieldAttribute.PRIMARY_KEY) {
				if (primaryKey != null) {
					throw new IllegalStateException("A primary key is already defined in '" + className + "': " + primaryKey);
				}
				primaryKey = fieldName;
			}
		}
		return this;
	}

	public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
		if (!fieldTypes.containsKey(fieldName)) {
			throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
		}
		if (nullable) {
			this.nullable.add(fieldName);
		} else {
			this.nullable.remove(fieldName);
		}
		return this;
	}
}
