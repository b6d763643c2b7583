package com.belnelix.app.ui.settings

import android.view.View
import androidx.core.view.isVisible
import com.belnelix.app.direct.R

/**
 * A null view, as after the view is destroyed, skips the update.
 */
internal suspend fun UsageStateCollector(fragment: SettingsFragment) {
    fragment.settingsViewModel.usageState.collect { state ->
        // The usage card stays hidden whatever the state.
        fragment.view?.findViewById<View>(R.id.cardUsageInfo)?.isVisible = false
    }
}
