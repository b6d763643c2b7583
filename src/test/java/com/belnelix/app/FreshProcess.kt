package com.belnelix.app

import com.belnelix.app.data.local.database.AppDatabase
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric runs every test in one JVM and keeps the app's static singletons between tests, where a device would
 * start a new process: tests that start the app end by closing the app's database and dropping its singleton.
 */
object FreshProcess {
    fun end() {
        AppDatabase.create(RuntimeEnvironment.getApplication()).close()
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
