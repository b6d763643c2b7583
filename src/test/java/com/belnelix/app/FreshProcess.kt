/*
 * Resets the app's static state between tests by reflection. end first waits for OkHttp calls in
 * flight. It then closes the database and drops its singleton, clears FileProvider's root cache,
 * and drops WorkManager's and androidx.startup's instances. Last, it nulls each DataStore held by
 * a preferencesDataStore delegate. The fields it sets are private library internals, so a library
 * that renames one fails here with NoSuchFieldException.
 */
package com.belnelix.app

import com.belnelix.app.data.local.database.AppDatabase
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric runs every test in one JVM and keeps the app's static singletons between tests, where a device would
 * start a new process: tests that start the app end by closing the app's database and dropping its singleton, and by
 * dropping the DataStores that top-level `preferencesDataStore` delegates keep (they would go on reading the first
 * test's files), FileProvider's cached roots and WorkManager.
 */
object FreshProcess {
    /**
     * Each entry is the Kt class of a source file that holds top-level preferencesDataStore
     * delegates. A delegate in a file not listed keeps its DataStore across tests.
     */
    private val dataStoreFiles = listOf(
        "com.belnelix.app.data.repository.SettingsDataStoresKt",
        "com.belnelix.app.data.local.datastore.RecordingStateDataStoreKt",
        "com.belnelix.app.data.local.preferences.AppPreferencesKt",
        "com.belnelix.app.data.local.security.DbKeyManagerKt",
    )

    fun end() {
        // A call still running (a screen's refresh) would read the old process's DataStores after they are dropped.
        (RuntimeEnvironment.getApplication() as? GeodeApp)?.let { app ->
            val client = (app.generatedComponent() as AppComponentImpl).delegateHolder.get() as okhttp3.OkHttpClient
            // Waits at most 5 s, polling every 20 ms, and then goes on even if calls are still
            // running.
            val until = System.currentTimeMillis() + 5_000
            while (client.dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < until) Thread.sleep(20)
        }
        // The database is obtained and closed before its singleton field is cleared below.
        AppDatabase.create(RuntimeEnvironment.getApplication()).close()
        // With the static instance null, the next test's database access builds a new database.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps each authority's roots (the app's dirs, new in each test) in a static map.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // WorkManager, and androidx.startup's record of having started it, belong to the old process too.
        for (field in listOf("sDefaultInstance", "sDelegatedInstance")) {
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        androidx.startup.AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        for (name in dataStoreFiles) {
            // Each top-level delegate compiles to a static field ending in $delegate, whose
            // INSTANCE field holds the DataStore once it has been created. Nulling it lets the
            // next read create a new one on the current test's files.
            for (field in Class.forName(name).declaredFields.filter { it.name.endsWith("\$delegate") }) {
                val delegate = field.apply { isAccessible = true }.get(null)
                delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
            }
        }
    }
}
