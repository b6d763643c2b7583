/*
 * Passes every event from the fragment's auth event bus to a kind-0 SettingsFlowCollector.
 */
package com.belnelix.app.ui.settings

suspend fun authEventCollector(fragment: SettingsFragment) = fragment.authEventBus.events.collect(
    SettingsFlowCollector(fragment, 0)
)
