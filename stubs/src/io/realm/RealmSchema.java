// Stand-in for Realm (io.realm) written for this project: the real library needs a native engine
// and a bytecode transformer, which cannot run here.
package io.realm;

import com.google.gson.JsonArray;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Schema seen by a migration. The stand-in keeps no schema on disk (the model classes are the schema),
 * so it only records what the migration declares; get() and create() both return the class's schema,
 * making it when missing.
 */
public class RealmSchema {

    private final Map<String, JsonArray> rows;
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema(Map<String, JsonArray> rows) {
        this.rows = rows;
    }

    public RealmObjectSchema create(String className) {
        return get(className);
    }

    /**
     * Realm gives null here for an unknown class; this stub creates it instead.
     */
    public RealmObjectSchema get(String className) {
        RealmObjectSchema schema = classes.get(className);
        if (schema == null) {
            schema = new RealmObjectSchema(className, rows);
            classes.put(className, schema);
        }
        return schema;
    }

    /** Whether a stored class key (fully qualified name) is the schema class name (simple name). */
    static boolean isClass(String storedName, String className) {
        return storedName.equals(className) || storedName.endsWith("." + className);
    }
}
