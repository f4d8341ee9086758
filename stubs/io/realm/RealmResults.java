// Stands in for Realm's Java API (io.realm.RealmResults): Realm's native runtime can't load on a JVM.
// A live view of a query: it searches again whenever the Realm's data was written since it last looked.
// Like Realm's, it can't be changed as a list (add, remove, clear are unsupported); deleteAllFromRealm
// removes its objects from the Realm.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
	private final Realm realm;
	private final RealmQuery<E> query;
	private List<E> rows;
	private int seenChanges;

	RealmResults(Realm realm, RealmQuery<E> query) {
		this.realm = realm;
		this.query = query;
	}

	private List<E> rows() {
		realm.checkOpen();
		synchronized (realm.store) {
			if (rows == null || seenChanges != realm.store.changes) {
				seenChanges = realm.store.changes;
				rows = query.run();
			}
			return rows;
		}
	}

	@Override
	public E get(int location) {
		return rows().get(location);
	}

	@Override
	public int size() {
		return rows().size();
	}

	public E first() {
		List<E> found = rows();
		if (found.isEmpty()) {
			throw new IndexOutOfBoundsException("No results were found.");
		}
		return found.get(0);
	}

	public E last() {
		List<E> found = rows();
		if (found.isEmpty()) {
			throw new IndexOutOfBoundsException("No results were found.");
		}
		return found.get(found.size() - 1);
	}

	/** Returns false when there was nothing to delete. */
	public boolean deleteAllFromRealm() {
		realm.checkInTransaction();
		synchronized (realm.store) {
			List<E> found = rows();
			if (found.isEmpty()) {
				return false;
			}
			realm.store.delete(query.clazz, found);
			return true;
		}
	}
}
