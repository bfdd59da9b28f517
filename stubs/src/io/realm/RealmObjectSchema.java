// Stand-in for Realm (io.realm) written for this project: the real library needs a native engine
// and a bytecode transformer, which cannot run here.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields of one class as declared by a migration; a rename is also applied to the stored rows.
 */
public class RealmObjectSchema {

    private final String className;
    private final Map<String, JsonArray> rows;
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();

    RealmObjectSchema(String className, Map<String, JsonArray> rows) {
        this.className = className;
        this.rows = rows;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fields.put(fieldName, fieldType);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        if (fields.containsKey(currentFieldName)) {
            fields.put(newFieldName, fields.remove(currentFieldName));
        }
        for (Map.Entry<String, JsonArray> entry : rows.entrySet()) {
            if (!RealmSchema.isClass(entry.getKey(), className)) {
                continue;
            }
            for (JsonElement row : entry.getValue()) {
                JsonObject object = row.getAsJsonObject();
                if (object.has(currentFieldName)) {
                    object.add(newFieldName, object.remove(currentFieldName));
                }
            }
        }
        return this;
    }
}
