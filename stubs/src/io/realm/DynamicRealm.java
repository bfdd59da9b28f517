// Stand-in for Realm (io.realm) written for this project: the real library needs a native engine
// and a bytecode transformer, which cannot run here.
package io.realm;

import com.google.gson.JsonArray;

import java.util.Iterator;
import java.util.Map;

/**
 * Realm handed to a {@link RealmMigration}: works on the stored rows (JSON objects) by class name,
 * before they are turned back into model objects.
 */
public class DynamicRealm {

    private final Map<String, JsonArray> rows;      // key: fully qualified class name
    private final RealmSchema schema;

    DynamicRealm(Map<String, JsonArray> rows) {
        this.rows = rows;
        this.schema = new RealmSchema(rows);
    }

    public RealmSchema getSchema() {
        return schema;
    }

    /** Deletes all objects of the class (simple class name, as in the schema). */
    public void delete(String className) {
        Iterator<String> it = rows.keySet().iterator();
        while (it.hasNext()) {
            if (RealmSchema.isClass(it.next(), className)) {
                it.remove();
            }
        }
    }
}
