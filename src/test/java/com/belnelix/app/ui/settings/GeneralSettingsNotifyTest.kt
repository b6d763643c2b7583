/*
 * Drives the notification and crash-sharing switches of GeneralSettingsFragment hosted in
 * MainActivity. The first test shows that a click on the notification switch produces a
 * POST_NOTIFICATIONS request and leaves the saved flag false. The second feeds a denial back
 * through onRequestPermissionsResult and checks that the switch is reset and a toast explains why,
 * then turns crash sharing off. Robolectric's shadows record the permission request and the toast,
 * whose text is read from its custom view.
 */
package com.belnelix.app.ui.settings

import com.belnelix.app.idleUntil
import android.Manifest
import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import com.belnelix.app.FreshProcess
import com.belnelix.app.MainActivity
import com.belnelix.app.direct.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** On API 33+ turning on the completion notification without the permission asks for it and saves nothing yet. */
@RunWith(RobolectricTestRunner::class)
class GeneralSettingsNotifyTest {

    @After
    fun endProcess() = FreshProcess.end()

    @Test
    fun turningNotificationsOnAsksForThePermissionFirst() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = GeneralSettingsFragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow()
        idleUntil { !fragment.isUpdatingUi }
        val switch = fragment.requireView().findViewById<SwitchCompat>(R.id.switchTranscriptionNotify)
        // Notification starts unchecked.
        assertFalse(switch.isChecked)

        switch.performClick()
        // Give a write (if one were made) time to come back through the settings flow.
        val settled = System.currentTimeMillis() + 1_000
        // The flag is expected to stay false, so the loop normally runs until the one-second
        // deadline, idling the main looper on every pass in case a write arrives.
        while (!fragment.getSettingsViewModel().uiState.value.transcriptionNotify && System.currentTimeMillis() < settled) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // The shadow keeps the last permission request, which must hold exactly the notification
        // permission.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())
        assertFalse(fragment.getSettingsViewModel().uiState.value.transcriptionNotify)
    }

    @Test
    fun deniedPermissionTurnsTheSwitchBackOffAndCrashSharingTogglesSentry() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = GeneralSettingsFragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow()
        idleUntil { !fragment.isUpdatingUi }
        val switch = fragment.requireView().findViewById<SwitchCompat>(R.id.switchTranscriptionNotify)
        switch.performClick()
        val request = shadowOf(activity).lastRequestedPermission!!
        // -1 is PackageManager.PERMISSION_DENIED, given for the single requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(switch.isChecked)
        assertEquals(activity.getString(R.string.notification_permission_required_for_transcription_notify),
            org.robolectric.shadows.ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.toastText).text)

        // Setting isChecked to true and then clicking toggles the switch back off, so the last
        // change requested is off.
        fragment.requireView().findViewById<SwitchCompat>(R.id.switchShareCrash).apply { isChecked = true; performClick() }
        idleUntil { !fragment.getSettingsViewModel().uiState.value.shareCrash }
        // Sentry's state is awaited separately from the settings state before either is asserted.
        idleUntil { !io.sentry.Sentry.isEnabled() }
        assertFalse(io.sentry.Sentry.isEnabled())
        assertFalse(fragment.getSettingsViewModel().uiState.value.shareCrash)
    }
}
