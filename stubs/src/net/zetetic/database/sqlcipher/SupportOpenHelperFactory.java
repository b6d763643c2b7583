/*
 * Stand-in for SQLCipher's net.zetetic.database.sqlcipher.SupportOpenHelperFactory (sqlcipher-android). SQLCipher's
 * native library cannot load on the JVM, so Room gets the platform SQLite open helper and the passphrase is
 * ignored: the database is NOT encrypted. Only the members the app calls.
 */
package net.zetetic.database.sqlcipher;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final FrameworkSQLiteOpenHelperFactory delegate = new FrameworkSQLiteOpenHelperFactory();

    public SupportOpenHelperFactory(byte[] password) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return delegate.create(configuration);
    }
}
