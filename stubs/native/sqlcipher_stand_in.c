/*
 * Stand-in for libsqlcipher.so, SQLCipher's native library (net.zetetic:sqlcipher-android), which can't be had on
 * the JVM. GeodeApp loads it with System.loadLibrary("sqlcipher"); the Java stand-in in stubs/src/net/zetetic opens
 * the database through the platform SQLite, so this library only has to load. It exports nothing the app calls.
 */
int sqlcipher_stand_in_loaded = 1;
