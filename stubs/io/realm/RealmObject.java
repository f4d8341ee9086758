// Stands in for Realm's Java API (io.realm.RealmObject): Realm's native runtime can't load on a JVM.
// Model classes extend it; the stand-in reads and writes their declared fields by reflection.
package io.realm;

public abstract class RealmObject {
}
