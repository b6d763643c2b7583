/*
 * Shows or hides the transition notice card as the view model's notice flow emits Show or Hide.
 */
package com.belnelix.app.ui.settings

import android.view.View
import androidx.core.view.isVisible
import com.belnelix.app.direct.R

internal suspend fun TransitionNoticeCollector(fragment: SettingsFragment) {
    fragment.settingsViewModel.transitionNotice.collect { notice ->
        val visible = when (notice) {
            is TransitionNotice.Show -> true
            TransitionNotice.Hide -> false
        }
        // When the fragment has no view, the update is skipped.
        fragment.view?.findViewById<View>(R.id.cardTransitionNotice)?.isVisible = visible
    }
}
