/*
 * While the fragment's view is at least started, every favorite event from the view model reaches
 * the collector's review-request branch.
 */
package com.belnelix.app.ui.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class FavoriteEventLauncher(
    private val fragment: MainFragment,
) {
    suspend fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.mainViewModel.favoriteEvent.collect(MainFragmentEventCollector(fragment, kind = 1))
        }
    }
}
