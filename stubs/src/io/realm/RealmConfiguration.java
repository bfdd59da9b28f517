// Stand-in for Realm (io.realm) written for this project: the real library needs a native engine
// and a bytecode transformer, which cannot run here.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.realm.annotations.RealmModule;

/**
 * Settings of a Realm: file name (under the Context's files dir), schema version, migration and modules.
 */
public class RealmConfiguration {

    private static final String DEFAULT_REALM_NAME = "default.realm";

    private final String realmFileName;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean deleteRealmIfMigrationNeeded;
    private final Set<Class<?>> schemaClasses;      // null: every model class (default module)

    private RealmConfiguration(Builder builder) {
        realmFileName = builder.fileName;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
        Set<Class<?>> classes = new HashSet<>();
        for (Object module : builder.modules) {
            if (module == Realm.getDefaultModule()) {
                classes = null;
                break;
            }
            classes.addAll(Arrays.asList(module.getClass().getAnnotation(RealmModule.class).classes()));
        }
        schemaClasses = classes == null ? null : Collections.unmodifiableSet(classes);
    }

    public String getRealmFileName() {
        return realmFileName;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    /** Throws if the class is not in the modules of this configuration. */
    void checkSchemaClass(Class<?> clazz) {
        if (schemaClasses != null && !schemaClasses.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    /**
     * Realm's builder also has directory, encryptionKey, inMemory, readOnly and more, while this
     * stub has only name, schemaVersion, migration, deleteRealmIfMigrationNeeded and modules.
     */
    public static class Builder {

        private String fileName = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteRealmIfMigrationNeeded;
        private final List<Object> modules = new ArrayList<>();

        /**
         * This stub's builder does not check whether Realm.init(Context) has been called, unlike
         * Realm, whose builder constructor throws IllegalStateException if it has not.
         */
        public Builder() {
            modules.add(Realm.getDefaultModule());
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.fileName = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        /** Replaces the modules; a module is {@link Realm#getDefaultModule()} or a class annotated with @RealmModule. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            modules.clear();
            addModule(baseModule);
            if (additionalModules != null) {
                for (Object module : additionalModules) {
                    addModule(module);
                }
            }
            return this;
        }

        private void addModule(Object module) {
            if (module == null) {
                return;
            }
            if (module != Realm.getDefaultModule() && !module.getClass().isAnnotationPresent(RealmModule.class)) {
                throw new IllegalArgumentException(module.getClass().getCanonicalName()
                        + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            modules.add(module);
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
