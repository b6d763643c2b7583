/*
 * Stand-in for SQLCipher's net.zetetic.database.sqlcipher.SQLiteDatabase (sqlcipher-android). SQLCipher's
 * native library cannot load on the JVM, so this opens the file through the platform SQLite and ignores the
 * passphrase: the database is NOT encrypted, and changePassword does nothing. Only the members the app calls.
 */
package net.zetetic.database.sqlcipher;

import android.database.Cursor;

public final class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The passphrase, cursor factory, error handler and hook are ignored; a file that is no database fails on first read and is left in place. */
    public static SQLiteDatabase openDatabase(String path, byte[] password, Object factory, int flags,
            Object errorHandler, Object databaseHook) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags, corrupt -> { }));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void changePassword(byte[] newPassword) {
    }

    public void close() {
        db.close();
    }
}
