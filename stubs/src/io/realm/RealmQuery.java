// Stand-in for Realm (io.realm) written for this project: the real library needs a native engine
// and a bytecode transformer, which cannot run here.
package io.realm;

import java.util.List;

/**
 * Query over the objects of one class, created by {@link Realm#where(Class)}.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.findAll(clazz));
    }

    /** @return the first stored object of the class, or null if there is none */
    public E findFirst() {
        List<E> list = realm.findAll(clazz);
        return list.isEmpty() ? null : list.get(0);
    }
}
