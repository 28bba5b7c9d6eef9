package libs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the package database (packages4.db) that UriDatabase copies from the app's assets before
 * first use; it arrives filled, so this helper creates and upgrades nothing.
 */
public final class PackageDbHelper extends SQLiteOpenHelper {

    public PackageDbHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /** The file comes from the assets with its tables; a missing file is an error when read. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.warnTagged("DB", "packages4.db was not copied from the assets");
    }

    /** The asset copy is replaced as a whole when it changes, never migrated in place. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.warnTagged("DB", "packages4.db " + oldVersion + " -> " + newVersion);
    }
}
