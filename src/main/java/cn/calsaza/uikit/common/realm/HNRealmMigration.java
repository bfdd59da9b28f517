/*
 * Upgrades the app's Realm database schema from an older stored version to the current one. Realm
 * passes in the stored version as oldVersion. migrate then walks a fixed chain of steps, each
 * keyed by one version constant. After a step runs, oldVersion moves to the next constant, so the
 * following if runs too. The steps must stay in this order because later ones change classes that
 * earlier ones create or extend. Most steps only add classes or fields, but the 3140 step also
 * deletes stored objects.
 */
package cn.calsaza.uikit.common.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Realm数据库迁移
 */
public class HNRealmMigration implements RealmMigration {

    /**
     * The schema version the database is expected to reach. It equals VERSION_3_18_6, the last key
     * in the chain.
     */
    public static final int currentVersion = 3186;
    private static final int VERSION_2_2_2 = 222;
    private static final int VERSION_2_2_3 = 223;
    private static final int VERSION_2_2_4 = 224;
    private static final int VERSION_321 = 321;
    private static final int VERSION_330 = 330;
    private static final int VERSION_341 = 341;
    private static final int VERSION_370 = 370;
    private static final int VERSION_3_14_0 = 3140;
    private static final int VERSION_3_17 = 3169;
    private static final int VERSION_3_18_6 = 3186;

    /**
     * Each block runs only when oldVersion equals its constant, so a database at an unlisted
     * version matches none and no step runs. For example, stored version 341 runs migrate_341,
     * then the 370, 3140, 3169 and 3186 steps in turn, five in all.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        if (oldVersion == VERSION_2_2_2) {
            migrate_222(schema);
            oldVersion = VERSION_2_2_3;
        }
        if (oldVersion == VERSION_2_2_3) {
            migrate_223(schema);
            oldVersion = VERSION_2_2_4;
        }
        if (oldVersion == VERSION_2_2_4) {
            migrate_224(schema);
            oldVersion = VERSION_321;
        }
        if (oldVersion == VERSION_321) {
            migrate_321(schema);
            oldVersion = VERSION_330;
        }
        if (oldVersion == VERSION_330) {
            migrate_330(schema);
            oldVersion = VERSION_341;
        }
        if (oldVersion == VERSION_341) {
            migrate_341(schema);
            oldVersion = VERSION_370;
        }
        if (oldVersion == VERSION_370) {
            migrate_370(schema);
            oldVersion = VERSION_3_14_0;
        }
        if (oldVersion == VERSION_3_14_0) {
            migrate_3140(realm);
            oldVersion = VERSION_3_17;
        }
        if (oldVersion == VERSION_3_17) {
            migrate_3170(realm);
            oldVersion = VERSION_3_18_6;
        }
        // This is the last step, so oldVersion is not advanced; no later block follows.
        if (oldVersion == VERSION_3_18_6) {
            migrate_3186(realm);
        }
    }

    private void migrate_222(RealmSchema schema) {
        schema.create("HomeFunc")
                .addField("funcName", String.class)
                .addField("funcUrl", String.class)
                .addField("funcIconUrl", String.class);
        schema.create("HomeAdv")
                .addField("advUrl", String.class);
    }

    private void migrate_223(RealmSchema schema) {
        schema.create("HNUserInfo")
                .addField("userId", String.class)
                .addField("encodeUserId", String.class)
                .addField("cookieKey", String.class)
                .addField("nickName", String.class)
                .addField("userName", String.class);
    }

    /**
     * Depends on migrate_223 having already created HNUserInfo, either earlier in the same pass or
     * in an earlier upgrade.
     */
    private void migrate_224(RealmSchema schema) {
        schema.get("HNUserInfo")
                .addField("rongToken", String.class);
    }

    private void migrate_321(RealmSchema schema) {
        schema.get("HomeAdv")
                .addField("link", String.class);
    }

    /**
     * renameField keeps the values stored under rongToken, which are now read as chatToken. It
     * needs the field that migrate_224 added.
     */
    private void migrate_330(RealmSchema schema) {
        //新建HNCookie
        schema.create("HNCookie")
                .addField("cookie", String.class);
        //更新HNUserInfo
        schema.get("HNUserInfo")
                .renameField("rongToken", "chatToken");
    }

    private void migrate_341(RealmSchema schema) {
        schema.create("HomeBottomNav")
                .addField("name", String.class)
                .addField("unselectedImageUrl", String.class)
                .addField("selectedImageUrl", String.class)
                .addField("pageUrl", String.class);
    }

    private void migrate_370(RealmSchema schema) {
        schema.create("SearchRealm")
                .addField("keyword", String.class)
                .addField("url", String.class);
    }

    /**
     * Takes the DynamicRealm rather than just the schema because it deletes data as well as
     * changing the schema.
     */
    private void migrate_3140(DynamicRealm realm) {
        RealmSchema schema = realm.getSchema();
        // These are boxed Double fields, so Realm stores the coordinates as nullable values.
        schema.create("HNTakeOutLocal")
                .addField("longitude", Double.class)
                .addField("latitude", Double.class)
                .addField("address", String.class);
        // Removes every stored object of both classes but keeps the classes, so reads return no
        // rows until new objects are written.
        realm.delete("HomeAdv");
        realm.delete("HomeFunc");
    }

    private void migrate_3170(DynamicRealm realm) {
        RealmSchema schema = realm.getSchema();
        // Adds a field to the class that migrate_341 created.
        schema.get("HomeBottomNav")
                .addField("code", String.class);
    }

    private void migrate_3186(DynamicRealm realm) {
        RealmSchema schema = realm.getSchema();
        schema.create("ConfigCurrencyRealm")
                .addField("name", String.class)
                .addField("shortName", String.class)
                .addField("symbol", String.class)
                .addField("code", String.class)
                .addField("rate", String.class);
    }
}
