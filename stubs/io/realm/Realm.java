// Stands in for Realm's Java API (io.realm.Realm): Realm's native runtime can't load on a JVM.
// One Store per open file holds the live model objects (query results hand out those very objects, so
// setters on them change the stored data, as on managed Realm objects); every commitTransaction writes
// all of them, by reflection over their declared fields, to the file the configuration names, and a
// Realm opened on that file after the last one was closed reads them back. The file records a SHA-256
// digest of the encryption key (the data itself is not encrypted), so a wrong key fails the way Realm
// fails to decrypt. Not mirrored: the per-thread confinement of Realm instances and rolling back an
// unfinished transaction in memory (closing or cancelTransaction drops it: the file keeps the last commit).
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.exceptions.RealmFileException;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one Store per open file path, shared by every Realm returned for that path and released
 * when its openCount falls back to zero; the checks that getInstance and Store.open make on a
 * configuration are narrower than Realm's.
 */
public class Realm {
	private static File defaultDirectory;
	private static final Map<String, Store> OPEN = new HashMap<String, Store>();
	private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

	final Store store;
	private boolean inTransaction;
	private boolean closed;

	private Realm(Store store) {
		this.store = store;
	}

	public static synchronized void init(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Non-null context required.");
		}
		defaultDirectory = context.getFilesDir();
	}

	static synchronized File defaultDirectory() {
		if (defaultDirectory == null) {
			throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
		}
		return defaultDirectory;
	}

	public static Realm getInstance(RealmConfiguration configuration) {
		synchronized (OPEN) {
			String path = configuration.file.getAbsolutePath();
			Store store = OPEN.get(path);
			if (store == null) {
				store = Store.open(configuration);
				OPEN.put(path, store);
			} else if (!Arrays.equals(store.keyDigest, digest(configuration.encryptionKey))) {
				throw new IllegalArgumentException("Configurations cannot be different if used to open the same file: " + path);
			}
			store.openCount++;
			return new Realm(store);
		}
	}

	/** Deletes the file; refused while a Realm on it is open. */
	public static boolean deleteRealm(RealmConfiguration configuration) {
		synchronized (OPEN) {
			File file = configuration.file;
			if (OPEN.containsKey(file.getAbsolutePath())) {
				throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remember to close() all the instances of the Realm before deleting its file: " + file);
			}
			new File(file.getPath() + ".tmp").delete();
			return !file.exists() || file.delete();
		}
	}

	public void close() {
		synchronized (OPEN) {
			if (closed) {
				return;
			}
			closed = true;
			inTransaction = false;
			if (--store.openCount == 0) {
				OPEN.remove(store.file.getAbsolutePath());
			}
		}
	}

	public void beginTransaction() {
		checkOpen();
		if (inTransaction) {
			throw new IllegalStateException("The Realm is already in a write transaction in " + store.file);
		}
		inTransaction = true;
	}

	public boolean isInTransaction() {
		return inTransaction;
	}

	public void cancelTransaction() {
		checkOpen();
		if (!inTransaction) {
			throw new IllegalStateException("Can't cancel a non-existing write transaction");
		}
		inTransaction = false;
	}

	public void commitTransaction() {
		checkOpen();
		if (!inTransaction) {
			throw new IllegalStateException("Can't commit a non-existing write transaction");
		}
		inTransaction = false;
		synchronized (store) {
			store.changes++;
			try {
				store.save();
			} catch (IOException e) {
				throw new RealmFileException("Unable to write the realm at path '" + store.file + "'", e);
			}
		}
	}

	/**
	 * Stores the object under its @PrimaryKey: a stored object with the same key takes over its field
	 * values, otherwise a copy is stored. Returns the stored object.
	 */
	@SuppressWarnings("unchecked")
	public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
		checkInTransaction();
		if (object == null) {
			throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
		}
		Class<?> modelClass = object.getClass();
		Field primaryKey = primaryKey(modelClass);
		if (primaryKey == null) {
			throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + modelClass);
		}
		for (Field field : fields(modelClass)) {
			if (field.isAnnotationPresent(Required.class) && read(field, object) == null) {
				throw new IllegalArgumentException("Trying to set non-nullable field '" + field.getName() + "' to null.");
			}
		}
		synchronized (store) {
			LinkedHashMap<Object, RealmObject> table = store.table(modelClass);
			Object key = read(primaryKey, object);
			RealmObject stored = table.get(key);
			if (stored == null) {
				stored = newObject(modelClass);
				table.put(key, stored);
			}
			if (stored != object) {
				for (Field field : fields(modelClass)) {
					Object value = read(field, object);
					write(field, stored, value instanceof byte[] ? ((byte[]) value).clone() : value);
				}
			}
			store.changes++;
			return (E) stored;
		}
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		checkOpen();
		synchronized (store) {
			store.table(clazz);
		}
		return new RealmQuery<E>(this, clazz);
	}

	void checkOpen() {
		if (closed) {
			throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
		}
	}

	void checkInTransaction() {
		checkOpen();
		if (!inTransaction) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
	}

	/** The persisted fields of a model class: its declared instance fields, neither static nor transient. */
	static List<Field> fields(Class<?> modelClass) {
		List<Field> fields = FIELDS.get(modelClass);
		if (fields == null) {
			fields = new ArrayList<Field>();
			for (Class<?> c = modelClass; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
						field.setAccessible(true);
						fields.add(field);
					}
				}
			}
			FIELDS.put(modelClass, fields);
		}
		return fields;
	}

	static Field primaryKey(Class<?> modelClass) {
		for (Field field : fields(modelClass)) {
			if (field.isAnnotationPresent(PrimaryKey.class)) {
				return field;
			}
		}
		return null;
	}

	static Object read(Field field, Object object) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void write(Field field, Object object, Object value) {
		try {
			field.set(object, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static RealmObject newObject(Class<?> modelClass) {
		try {
			Constructor<?> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return (RealmObject) constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Could not create an instance of " + modelClass, e);
		}
	}

	private static byte[] digest(byte[] key) {
		if (key == null) {
			return null;
		}
		try {
			return MessageDigest.getInstance("SHA-256").digest(key);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The objects and schema of one file, shared by the Realm instances open on it. */
	static final class Store {
		final File file;
		final byte[] keyDigest;
		long version;
		final LinkedHashMap<String, RealmObjectSchema> schema = new LinkedHashMap<String, RealmObjectSchema>();
		private final LinkedHashMap<Class<?>, LinkedHashMap<Object, RealmObject>> objects = new LinkedHashMap<Class<?>, LinkedHashMap<Object, RealmObject>>();
		int openCount;
		/** Counts writes, so RealmResults know when to search again. */
		int changes;

		private Store(File file, byte[] keyDigest) {
			this.file = file;
			this.keyDigest = keyDigest;
		}

		/** The stored objects of a class by primary key, in the order they were first stored. */
		LinkedHashMap<Object, RealmObject> table(Class<?> modelClass) {
			LinkedHashMap<Object, RealmObject> table = objects.get(modelClass);
			if (table == null) {
				table = new LinkedHashMap<Object, RealmObject>();
				objects.put(modelClass, table);
				if (!schema.containsKey(modelClass.getSimpleName())) {
					schema.put(modelClass.getSimpleName(), RealmObjectSchema.of(modelClass));
				}
			}
			return table;
		}

		/** Removes these stored objects (compared by identity) from their class's table. */
		void delete(Class<?> modelClass, List<?> stored) {
			final Set<Object> doomed = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
			doomed.addAll(stored);
			table(modelClass).values().removeIf(doomed::contains);
			changes++;
		}

		static Store open(RealmConfiguration configuration) {
			File file = configuration.file;
			Store store = new Store(file, digest(configuration.encryptionKey));
			if (!file.exists()) {
				store.version = configuration.schemaVersion;
				try {
					store.save();
				} catch (IOException e) {
					throw new RealmFileException("Unable to create a realm at path '" + file + "'", e);
				}
				return store;
			}
			store.load();
			if (store.version > configuration.schemaVersion) {
				throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion + " is less than last set version " + store.version + ".");
			}
			// The file is judged by its version number alone: recorded fields that differ from the
			// model classes at an equal version open here without the
			// RealmMigrationNeededException Realm would throw, and the schema a migration leaves
			// is not checked against the model classes afterwards either.
			if (store.version < configuration.schemaVersion) {
				if (configuration.migration == null) {
					throw new RealmMigrationNeededException(file.getAbsolutePath(), "Migration is required: schema version changed from " + store.version + " to " + configuration.schemaVersion);
				}
				configuration.migration.migrate(new DynamicRealm(store), store.version, configuration.schemaVersion);
				store.version = configuration.schemaVersion;
				try {
					store.save();
				} catch (IOException e) {
					throw new RealmFileException("Unable to write the realm at path '" + file + "'", e);
				}
			}
			return store;
		}

		@SuppressWarnings("unchecked")
		private void load() {
			try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
				if (!Arrays.equals((byte[]) in.readObject(), keyDigest)) {
					throw new RealmFileException("Unable to open a realm at path '" + file + "': Realm file decryption failed.", null);
				}
				version = in.readLong();
				schema.putAll((Map<String, RealmObjectSchema>) in.readObject());
				Map<String, List<Map<String, Object>>> rows = (Map<String, List<Map<String, Object>>>) in.readObject();
				for (Map.Entry<String, List<Map<String, Object>>> entry : rows.entrySet()) {
					Class<?> modelClass = Class.forName(entry.getKey(), false, Realm.class.getClassLoader());
					LinkedHashMap<Object, RealmObject> table = table(modelClass);
					Field primaryKey = primaryKey(modelClass);
					for (Map<String, Object> row : entry.getValue()) {
						RealmObject object = newObject(modelClass);
						for (Field field : fields(modelClass)) {
							if (row.containsKey(field.getName())) {
								write(field, object, row.get(field.getName()));
							}
						}
						table.put(read(primaryKey, object), object);
					}
				}
			} catch (IOException | ClassNotFoundException | RuntimeException e) {
				if (e instanceof RealmFileException) {
					throw (RealmFileException) e;
				}
				throw new RealmFileException("Unable to open a realm at path '" + file + "'", e);
			}
		}

		void save() throws IOException {
			LinkedHashMap<String, ArrayList<HashMap<String, Object>>> rows = new LinkedHashMap<String, ArrayList<HashMap<String, Object>>>();
			for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> table : objects.entrySet()) {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (RealmObject object : table.getValue().values()) {
					HashMap<String, Object> row = new HashMap<String, Object>();
					for (Field field : fields(table.getKey())) {
						row.put(field.getName(), read(field, object));
					}
					list.add(row);
				}
				rows.put(table.getKey().getName(), list);
			}
			file.getAbsoluteFile().getParentFile().mkdirs();
			File tmp = new File(file.getPath() + ".tmp");
			try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
				out.writeObject(keyDigest);
				out.writeLong(version);
				out.writeObject(schema);
				out.writeObject(rows);
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("Could not replace " + file);
			}
		}
	}
}
