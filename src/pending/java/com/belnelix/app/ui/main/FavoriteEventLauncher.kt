package com.belnelix.app.ui.main

import androidx.lifecycle.i

class FavoriteEventLauncher(
    private val fragment: MainFragment,
) {
    /**
     * Routes favoriteEvent emissions to the kind-1 branch of MainFragmentEventCollector.
     */
    suspend fun invoke() {
        fragment.viewLifecycleOwner.i {
            fragment.mainViewModel.favoriteEvent.collect(MainFragmentEventCollector(fragment, kind = 1))
        }
    }
}
