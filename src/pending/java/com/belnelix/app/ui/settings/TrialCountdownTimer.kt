/*
 * Updates the trial card each second with the remaining trial time as HH:MM:SS, stopping at zero
 * or when the coroutine is cancelled.
 */
package com.belnelix.app.ui.settings

import com.belnelix.app.direct.R
import databinding.SettingsItemTrialBinding
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun SettingsFragment.runTrialCountdown(
    remainingTrialSeconds: Long,
    trialCard: SettingsItemTrialBinding
) {
    // Elapsed time comes from the wall clock, so slow delays do not make the display drift.
    val startTime = System.currentTimeMillis() / 1000
    while (currentCoroutineContext().isActive) {
        val currentTime = System.currentTimeMillis() / 1000
        val elapsed = currentTime - startTime
        var remaining = remainingTrialSeconds - elapsed

        if (remaining < 0L) remaining = 0L

        // Example: 3725 seconds gives 1 hour, 2 minutes, 5 seconds, shown as 01:02:05.
        val hours = remaining / 3600
        val minutes = (remaining % 3600) / 60
        val seconds = remaining % 60
        val formatted = String.format("%02d:%02d:%02d", hours, minutes, seconds)

        trialCard.countdownText.text = getString(R.string.settings_countdown_trial_ending, formatted)

        // The zero value is shown once before the loop ends.
        if (remaining == 0L) break
        delay(1000)
    }
}
