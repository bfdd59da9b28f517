// Stand-in for Realm (io.realm) written for this project: the real library needs a native engine
// and a bytecode transformer, which cannot run here.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A Realm: the model objects of one configuration, kept in memory and saved as JSON
 * (one array per class, written with Gson) in the file named by the configuration under the
 * Context's files dir. The file is written on every commit and read when the Realm is first opened
 * (again after all its instances were closed).
 */
public class Realm implements Closeable {

    private static final Object DEFAULT_MODULE = new Object();
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Store> STORES = new HashMap<>();     // key: file path

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext();
        applicationContext = app == null ? context : app;
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /** Module holding every model class. */
    public static Object getDefaultModule() {
        return DEFAULT_MODULE;
    }

    /**
     * Realm gives each thread its own instances and throws when one is used on another thread.
     * Here, every instance of a file shares one Store with no thread check, so all threads get the
     * same Java objects.
     */
    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        RealmConfiguration config = defaultConfiguration;
        File file = new File(applicationContext.getFilesDir(), config.getRealmFileName());
        Store store = STORES.get(file.getAbsolutePath());
        if (store == null) {
            store = Store.open(file, config);
            STORES.put(file.getAbsolutePath(), store);
        }
        store.instances++;
        return new Realm(config, store);
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes this instance; when the last instance of a file is closed its data is dropped from memory. */
    @Override
    public void close() {
        synchronized (Realm.class) {
            if (closed) {
                return;
            }
            if (isInTransaction()) {
                cancelTransaction();
            }
            closed = true;
            if (--store.instances == 0) {
                STORES.remove(store.file.getAbsolutePath());
            }
        }
    }

    public void beginTransaction() {
        checkOpen();
        store.writeLock.lock();
        if (store.inTransaction) {
            store.writeLock.unlock();
            throw new IllegalStateException("The Realm is already in a write transaction in " + store.file);
        }
        store.inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        checkInTransaction();
        try {
            store.save();
        } finally {
            store.inTransaction = false;
            store.writeLock.unlock();
        }
    }

    /** Runs the transaction and commits it; if it throws, the changes are rolled back. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        if (isInTransaction()) {
            commitTransaction();
        }
    }

    /**
     * Stores a copy of the object and returns the copy. An object already stored in this Realm
     * (e.g. one got from a query) is returned as it is.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkInTransaction();
        configuration.checkSchemaClass(object.getClass());
        synchronized (store) {
            List<RealmObject> list = store.list(object.getClass());
            for (RealmObject stored : list) {
                if (stored == object) {
                    return object;
                }
            }
            // No primary-key check is made, so copying an object whose key is already stored adds
            // a second row, where Realm throws on a duplicate primary key.
            @SuppressWarnings("unchecked")
            E copy = (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
            list.add(copy);
            return copy;
        }
    }

    /** Deletes all objects of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        checkInTransaction();
        configuration.checkSchemaClass(clazz);
        synchronized (store) {
            store.objects.remove(clazz);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        configuration.checkSchemaClass(clazz);
        return new RealmQuery<>(this, clazz);
    }

    /** Stored objects of the class, in insertion order. */
    <E extends RealmObject> List<E> findAll(Class<E> clazz) {
        checkOpen();
        List<E> result = new ArrayList<>();
        synchronized (store) {
            // The stored objects themselves are returned, not live proxies. A field set on one
            // changes the store at once, even outside a transaction, where Realm would throw. The
            // change is written at the next commit of that file. A rollback reloads new objects,
            // so references held from before it no longer belong to the store.
            for (RealmObject object : store.list(clazz)) {
                result.add(clazz.cast(object));
            }
        }
        return result;
    }

    private boolean isInTransaction() {
        return store.inTransaction && store.writeLock.isHeldByCurrentThread();
    }

    private void cancelTransaction() {
        try {
            store.rollback();
        } finally {
            store.inTransaction = false;
            store.writeLock.unlock();
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Data of one Realm file, shared by its open instances. */
    private static final class Store {

        final File file;
        final long schemaVersion;
        final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        boolean inTransaction;
        int instances;
        private JsonObject committed;                   // last committed content, for rollback

        private Store(File file, long schemaVersion) {
            this.file = file;
            this.schemaVersion = schemaVersion;
        }

        /** Reads the file (migrating it when its schema version differs) and writes it back. */
        static Store open(File file, RealmConfiguration config) {
            Store store = new Store(file, config.getSchemaVersion());
            Map<String, JsonArray> rows = new LinkedHashMap<>();
            if (file.isFile()) {
                long version;
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                    version = root.get("schemaVersion").getAsLong();
                    for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("objects").entrySet()) {
                        rows.put(entry.getKey(), entry.getValue().getAsJsonArray());
                    }
                } catch (IOException | RuntimeException e) {
                    if (!config.shouldDeleteRealmIfMigrationNeeded()) {
                        throw new IllegalStateException("Cannot read Realm file " + file, e);
                    }
                    version = -1;
                    rows.clear();
                }
                if (version >= 0 && version != config.getSchemaVersion()) {
                    if (version < config.getSchemaVersion() && config.getMigration() != null) {
                        config.getMigration().migrate(new DynamicRealm(rows), version, config.getSchemaVersion());
                    } else if (config.shouldDeleteRealmIfMigrationNeeded()) {
                        rows.clear();
                    } else {
                        // Realm throws RealmMigrationNeededException when a migration is needed
                        // but none can run, while this stub throws IllegalStateException.
                        throw new IllegalStateException("Migration is required: " + file + " has schema version "
                                + version + ", the configuration " + config.getSchemaVersion());
                    }
                }
            }
            store.load(rows);
            store.save();
            return store;
        }

        List<RealmObject> list(Class<?> clazz) {
            List<RealmObject> list = objects.get(clazz);
            if (list == null) {
                list = new ArrayList<>();
                objects.put(clazz, list);
            }
            return list;
        }

        /** Writes all objects to the file. */
        synchronized void save() {
            JsonObject content = new JsonObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
                content.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()));
            }
            JsonObject root = new JsonObject();
            root.addProperty("schemaVersion", schemaVersion);
            root.add("objects", content);
            committed = content;

            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            File temp = new File(file.getPath() + ".tmp");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write Realm file " + file, e);
            }
            if (!temp.renameTo(file)) {
                throw new IllegalStateException("Cannot write Realm file " + file);
            }
        }

        /** Goes back to the last committed content. */
        synchronized void rollback() {
            Map<String, JsonArray> rows = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : committed.entrySet()) {
                rows.put(entry.getKey(), entry.getValue().getAsJsonArray());
            }
            load(rows);
        }

        /** Turns the stored rows back into model objects; classes no longer in the app are dropped. */
        private void load(Map<String, JsonArray> rows) {
            objects.clear();
            for (Map.Entry<String, JsonArray> entry : rows.entrySet()) {
                Class<?> clazz;
                try {
                    clazz = Class.forName(entry.getKey());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (!RealmObject.class.isAssignableFrom(clazz)) {
                    continue;
                }
                List<RealmObject> list = list(clazz);
                for (JsonElement row : entry.getValue()) {
                    list.add((RealmObject) GSON.fromJson(row, clazz));
                }
            }
        }
    }
}
