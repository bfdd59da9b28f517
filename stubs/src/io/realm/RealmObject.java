// Stand-in for Realm (io.realm) written for this project: the real library needs a native engine
// and a bytecode transformer, which cannot run here.
package io.realm;

/**
 * Base class of the model classes stored in a {@link Realm}.
 * Their declared fields are what gets stored (serialised with Gson).
 */
public abstract class RealmObject {
}
