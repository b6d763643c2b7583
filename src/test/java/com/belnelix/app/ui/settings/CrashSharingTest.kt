package com.belnelix.app.ui.settings

import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.SettingsFirstValueLoader
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import dagger.hilt.android.EntryPointAccessors
import io.sentry.Sentry
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The crash-sharing switch decides whether the app starts Sentry: the value the next start reads follows the switch.
 * The app ships no DSN, so Sentry itself stays off either way.
 */
@RunWith(RobolectricTestRunner::class)
class CrashSharingTest {
    @After
    fun end() = FreshProcess.end()

    @Test
    fun theSwitchDecidesWhatTheNextStartReads() {
        val app = RuntimeEnvironment.getApplication() as GeodeApp
        val atStart = { runBlocking { SettingsFirstValueLoader(EntryPointAccessors.fromApplication(app, GeodeApp.AppEntryPoint::class.java))() } }
        assertTrue(atStart())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = GeneralSettingsFragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow()
        // Waits until the stored settings are shown; the view model's placeholder state comes before them.
        idleUntil { !fragment.isUpdatingUi && !fragment.getSettingsViewModel().uiState.value.isLoading }
        shadowOf(Looper.getMainLooper()).idle()
        val switch = fragment.requireView().findViewById<SwitchCompat>(R.id.switchShareCrash)

        switch.isChecked = false
        idleUntil { !atStart() }
        assertFalse(atStart())
        assertFalse(Sentry.isEnabled())
        switch.isChecked = true
        idleUntil { atStart() }
        assertTrue(atStart())
        assertFalse(Sentry.isEnabled())
    }
}
