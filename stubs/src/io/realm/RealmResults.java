// Stand-in for Realm (io.realm) written for this project: the real library needs a native engine
// and a bytecode transformer, which cannot run here.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Result of {@link RealmQuery#findAll()}: the matching objects at query time (not a live view).
 * The objects are the stored ones, so changing them inside a transaction changes the Realm.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }
}
