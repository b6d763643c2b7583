/*
 * Stores a custom server URL through AppPreferences, reads it back through a second instance, and
 * then clears it with null.
 */
package com.belnelix.app.data.local.preferences

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The server-URL setting as the About screen writes it and the URL interceptor reads it back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppPreferencesTest {

    @Test
    fun customBaseUrlIsStoredAndCleared() = runBlocking {
        val prefs = AppPreferences(RuntimeEnvironment.getApplication())
        prefs.setCustomBaseUrl("http://127.0.0.1:8080")
        // A fresh instance reading the value shows that it is persisted and not only held in the
        // first object.
        assertEquals("http://127.0.0.1:8080", AppPreferences(RuntimeEnvironment.getApplication()).getCustomBaseUrl())
        prefs.setCustomBaseUrl(null)
        // After setCustomBaseUrl(null), the getter yields null rather than the old URL.
        assertNull(prefs.getCustomBaseUrl())
    }
}
