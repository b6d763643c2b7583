/*
 * Feeds each emitted view-model UI state to a MainFragmentEventCollector built with code 7,
 * suspending while collecting.
 */
package com.belnelix.app.ui.main

internal class UiStateCollector(
    private val fragment: MainFragment
) {
    suspend operator fun invoke() {
        val fragment = fragment

        // ViewModelのUI状態を監視
        fragment.mainViewModel.uiState
            .collect(MainFragmentEventCollector(fragment, 7))
    }
}
