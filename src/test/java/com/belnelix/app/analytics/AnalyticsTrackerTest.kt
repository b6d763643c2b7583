/*
 * Checks that AnalyticsTracker passes events to FirebaseAnalytics only while the sharing setting
 * allows it. LoggedEvents shadows logEvent, so every call is captured in a list shared by all
 * tests. The test logs once with the defaults, switches the setting off through the settings
 * DataStore, logs again, and expects the second event to be missing.
 */
package com.belnelix.app.analytics

import android.os.Bundle
import androidx.datastore.preferences.core.edit
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.data.repository.PreferenceKeys
import com.belnelix.app.idleUntil
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** What Firebase Analytics is handed: the events the app logs (the library itself sends nothing under Robolectric). */
@Implements(FirebaseAnalytics::class)
class LoggedEvents {
    /**
     * Replaces FirebaseAnalytics.logEvent, so an event's name and parameters are recorded instead
     * of sent.
     */
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events += name to params
    }

    companion object {
        /**
         * A copy-on-write list, because app threads append while the test reads. It is never
         * cleared.
         */
        val events = CopyOnWriteArrayList<Pair<String, Bundle?>>()
    }
}

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {
    @After
    fun endProcess() = FreshProcess.end()

    @Test
    fun eventsAreSentOnlyWhileAnalyticsSharingIsAllowed() {
        val component = (RuntimeEnvironment.getApplication() as GeodeApp).generatedComponent() as AppComponentImpl
        val tracker = component.analyticsTracker()
        val settings = component.settingsRepository.dataStore
        // Only this test's events count (another test's app may still be logging its own).
        val mine = { LoggedEvents.events.filter { it.first in setOf("recording_done", "dropped_event") } }

        // Sharing is allowed by default: the event goes out, with the user's properties.
        tracker.trackEvent("recording_done", mapOf("seconds" to 3))
        idleUntil { mine().isNotEmpty() }
        val params = mine().single().second!!
        // The Int 3 must arrive stored as a Long, since Bundle.getLong returns 0 for a value of
        // another type.
        assertEquals(3L, params.getLong("seconds"))
        // No one has signed in, so the user type is guest.
        assertEquals("guest", params.getString("user_type"))

        // Turned off, events are dropped.
        runBlocking { settings.edit { it[PreferenceKeys.SHARE_ANALYTICS_V2] = false } }
        tracker.trackEvent("dropped_event")
        // A dropped event leaves nothing to wait for, so a fixed pause comes before the check.
        Thread.sleep(500)
        assertEquals(listOf("recording_done"), mine().map { it.first })
    }
}
