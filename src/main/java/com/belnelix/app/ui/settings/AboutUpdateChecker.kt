/*
 * Runs the version check from the About screen, passing checkVersion the hosting activity and a
 * callback that requests POST_NOTIFICATIONS through the fragment's launcher whenever checkVersion
 * calls it.
 */
package com.belnelix.app.ui.settings

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import com.belnelix.app.update.UpdateCheckerImpl
import com.belnelix.app.update.checkVersion

/**
 * The About screen's update check: the app's version check (UpdateCheckerImpl.checkVersion, the
 * one MainActivity runs at start), asking for the notification permission through the fragment.
 */
class AboutUpdateChecker(private val fragment: AboutFragment) {

    suspend fun checkForUpdate() {
        // Needs the fragment attached to an AppCompatActivity and updateCoordinator to be an
        // UpdateCheckerImpl; otherwise a call or cast here throws.
        val activity = fragment.requireActivity() as AppCompatActivity
        (fragment.updateCoordinator as UpdateCheckerImpl).checkVersion(activity) {
            fragment.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
