/*
 * Launches the usage and transition-notice collectors as sibling coroutines, so neither blocks the
 * other.
 */
package com.belnelix.app.ui.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.SettingsStartupCollector(fragment: SettingsFragment) {
    launch { UsageStateCollector(fragment) }
    launch { TransitionNoticeCollector(fragment) }
}
