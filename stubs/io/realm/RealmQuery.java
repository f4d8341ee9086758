// Stands in for Realm's Java API (io.realm.RealmQuery): Realm's native runtime can't load on a JVM.
// The conditions are tests on the stored objects' fields, all of which must hold; a field name the
// model class lacks, or of a type the condition can't compare, is refused as Realm refuses it.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
	private final Realm realm;
	final Class<E> clazz;
	private final List<Predicate<Object>> conditions = new ArrayList<Predicate<Object>>();
	private Comparator<Object> order;

	RealmQuery(Realm realm, Class<E> clazz) {
		this.realm = realm;
		this.clazz = clazz;
	}

	public RealmQuery<E> equalTo(String fieldName, final String value) {
		final Field field = field(fieldName);
		if (field.getType() != String.class) {
			throw invalidType(field);
		}
		conditions.add(o -> Objects.equals(Realm.read(field, o), value));
		return this;
	}

	public RealmQuery<E> greaterThan(String fieldName, final long value) {
		final Field field = numberField(fieldName);
		conditions.add(o -> {
			Number n = (Number) Realm.read(field, o);
			return n != null && n.longValue() > value;
		});
		return this;
	}

	public RealmQuery<E> lessThan(String fieldName, final long value) {
		final Field field = numberField(fieldName);
		conditions.add(o -> {
			Number n = (Number) Realm.read(field, o);
			return n != null && n.longValue() < value;
		});
		return this;
	}

	/** Null values come first in ascending order and last in descending order. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
		final Field field = field(fieldName);
		Class<?> type = field.getType();
		if (!(type.isPrimitive() || Comparable.class.isAssignableFrom(type))) {
			throw new IllegalArgumentException("Sort is not supported on '" + fieldName + "' field of type " + type.getSimpleName() + " in '" + clazz.getSimpleName() + "'.");
		}
		Comparator<Object> ascending = Comparator.comparing(o -> (Comparable) Realm.read(field, o), Comparator.nullsFirst(Comparator.naturalOrder()));
		order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
		return this;
	}

	public RealmResults<E> findAll() {
		realm.checkOpen();
		return new RealmResults<E>(realm, this);
	}

	/** The stored objects that meet every condition, sorted if asked (ties keep stored order). */
	List<E> run() {
		ArrayList<E> found = new ArrayList<E>();
		synchronized (realm.store) {
			search:
			for (RealmObject object : realm.store.table(clazz).values()) {
				for (Predicate<Object> condition : conditions) {
					if (!condition.test(object)) {
						continue search;
					}
				}
				found.add(clazz.cast(object));
			}
		}
		if (order != null) {
			Collections.sort(found, order);
		}
		return found;
	}

	private Field field(String fieldName) {
		// Only direct fields are found; Realm also accepts dotted paths through linked objects.
		for (Field field : Realm.fields(clazz)) {
			if (field.getName().equals(fieldName)) {
				return field;
			}
		}
		throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
	}

	private Field numberField(String fieldName) {
		Field field = field(fieldName);
		Class<?> type = field.getType();
		if (type == int.class || type == long.class || type == short.class || type == byte.class || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class) {
			return field;
		}
		throw invalidType(field);
	}

	private IllegalArgumentException invalidType(Field field) {
		return new IllegalArgumentException("Invalid query: field '" + field.getName() + "' in class '" + clazz.getSimpleName() + "' is of invalid type '" + field.getType().getSimpleName() + "'.");
	}
}
