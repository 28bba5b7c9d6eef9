package libs;

import android.database.sqlite.SQLiteDatabase;

/**
 * Settings for opening a database through {@link SQLiteDatabase.OpenParams} (API 27 and later).
 */
public final class DbCompat {

    private DbCompat() {
    }

    /** Lets the database keep its journal in write-ahead logging mode when it has one. */
    public static SQLiteDatabase.OpenParams.Builder prepare(SQLiteDatabase.OpenParams.Builder builder) {
        return builder.setJournalMode("WAL").setSynchronousMode("NORMAL");
    }

    /** Opens without the localized collators, which a database from elsewhere may lack. */
    public static SQLiteDatabase.OpenParams.Builder adapt(SQLiteDatabase.OpenParams.Builder builder) {
        return builder.addOpenFlags(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
}
