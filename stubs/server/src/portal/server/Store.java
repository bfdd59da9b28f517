/*
 * Stand-in for the portal's web backend (cn.calsaza.nativeui.server): the records it answers from.
 * One list of JSON records per collection; a data file is one JSON object of collections.
 */
package portal.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Store {
    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private long nextId = 1;

    /**
     * @param dataFile JSON file {"collection": [records...], ...}, or null to start empty
     */
    public Store(String dataFile) throws IOException {
        if (dataFile == null) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                List<JsonObject> records = list(entry.getKey());
                for (JsonElement e : entry.getValue().getAsJsonArray()) {
                    JsonObject record = e.getAsJsonObject();
                    records.add(record);
                    JsonElement id = record.get("id");
                    if (id != null && id.isJsonPrimitive() && id.getAsString().matches("\\d{1,15}")) {
                        nextId = Math.max(nextId, Long.parseLong(id.getAsString()) + 1);
                    }
                }
            }
        }
    }

    private List<JsonObject> list(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** The records of a collection (newest first) that match the request's filter params. */
    public synchronized List<JsonObject> select(String collection, Map<String, String> params, String... filters) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : list(collection)) {
            if (matches(record, params, filters)) {
                result.add(record.deepCopy());
            }
        }
        return result;
    }

    /** A copy of the newest record whose field equals value, or null. */
    public synchronized JsonObject first(String collection, String field, String value) {
        JsonObject record = find(collection, field, value);
        return record == null ? null : record.deepCopy();
    }

    /** Changes the newest record whose field equals value; false when there is none. */
    public synchronized boolean edit(String collection, String field, String value, Consumer<JsonObject> change) {
        JsonObject record = find(collection, field, value);
        if (record != null) {
            change.accept(record);
        }
        return record != null;
    }

    private JsonObject find(String collection, String field, String value) {
        for (JsonObject record : list(collection)) {
            if (value != null && value.equals(text(record, field))) {
                return record;
            }
        }
        return null;
    }

    /** Stores a record as the newest of its collection, giving it an id when it has none. */
    public synchronized JsonObject add(String collection, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", String.valueOf(nextId++));
        }
        list(collection).add(0, record);
        return record.deepCopy();
    }

    /** Removes the records whose field equals value; returns how many. */
    public synchronized int remove(String collection, String field, String value) {
        int before = list(collection).size();
        list(collection).removeIf(record -> value != null && value.equals(text(record, field)));
        return before - list(collection).size();
    }

    /**
     * Adds delta to a count field (kept a string if it was one) and sets a flag field, on every record
     * of the collection whose idField equals id. Returns how many records changed.
     */
    public synchronized int update(String collection, String idField, String id, String countField, int delta,
                                   String flagField, String flag) {
        int changed = 0;
        for (JsonObject record : list(collection)) {
            if (id == null || !id.equals(text(record, idField))) {
                continue;
            }
            if (countField != null) {
                JsonElement old = record.get(countField);
                long count = old != null && old.isJsonPrimitive() && old.getAsString().matches("-?\\d{1,15}") ? Long.parseLong(old.getAsString()) : 0;
                long now = Math.max(0, count + delta);
                boolean asText = old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isString();
                record.add(countField, asText ? new JsonPrimitive(String.valueOf(now)) : new JsonPrimitive(now));
            }
            if (flagField != null) {
                JsonElement old = record.get(flagField);
                boolean asText = old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isString();
                record.add(flagField, asText ? new JsonPrimitive(flag) : new JsonPrimitive(Integer.parseInt(flag)));
            }
            changed++;
        }
        return changed;
    }

    /**
     * Each filter is a param name, or "param>field" when the record's field has another name. A record is left
     * out when the request gives the param and the record has the field with another value (a record's value may
     * be a comma list). Records without the field are kept.
     */
    static boolean matches(JsonObject record, Map<String, String> params, String... filters) {
        for (String filter : filters) {
            String[] names = filter.split(">");
            String want = params.get(names[0]);
            String have = text(record, names[names.length - 1]);
            if (want == null || want.isEmpty() || have == null) {
                continue;
            }
            if (!Arrays.asList(have.split(",")).contains(want)) {
                return false;
            }
        }
        return true;
    }

    static String text(JsonObject record, String field) {
        JsonElement e = record.get(field);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }
}
