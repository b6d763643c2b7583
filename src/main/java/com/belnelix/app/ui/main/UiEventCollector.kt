/*
 * Collects the recording tracker's event flow into a MainFragmentEventCollector built with code 6,
 * suspending while collection runs.
 */
package com.belnelix.app.ui.main

/**
 * recordingStateManager のイベントを収集する
 */
class UiEventCollector(
    private val fragment: MainFragment
) {
    suspend operator fun invoke() {
        val fragment = fragment

        fragment.recordingTracker.eventsFlow
            .collect(MainFragmentEventCollector(fragment, 6))
    }
}
