package libs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's own database (data.db): "uris" holds bookmarks, favourites and per-folder
 * settings by parent id, "packages" the app chosen for each file type, "files" the cached folder
 * listings.
 */
public final class UriDbHelper extends SQLiteOpenHelper {
    public final byte kind;

    public UriDbHelper(Context context, String name, CursorFactory factory, int version, byte kind) {
        super(context, name, factory, version);
        this.kind = kind;
    }

    /** A new database is a first start: UriDatabase then adds the default locations. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        UriDatabase.forceRefresh = true;
    }

    /** Older versions lack tables added since; the ones present are kept with their rows. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS uris (id INTEGER PRIMARY KEY AUTOINCREMENT, pid INTEGER, uri TEXT,"
                + " title TEXT, user TEXT, secret TEXT, properties TEXT, position INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS packages (extension TEXT PRIMARY KEY, package TEXT, classname TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS files (id INTEGER PRIMARY KEY, pid INTEGER, name TEXT, size INTEGER,"
                + " modified INTEGER, properties TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS files_pid ON files (pid)");
    }
}
