package cn.calsaza.uikit.ui.album;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** The phone's media store in the tests: each test's provider answers the queries it needs; the rest does nothing. */
public abstract class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded. Nothing is set up here, so subclasses
        // only override query and the other calls stay inert.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
