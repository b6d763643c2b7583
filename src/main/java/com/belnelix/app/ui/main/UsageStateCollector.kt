package com.belnelix.app.ui.main

import kotlinx.coroutines.flow.combine

/**
 * Collects combined usage state + user state and forwards each emission to
 * [MainFragmentEventCollector].
 */
class UsageStateCollector(private val fragment: MainFragment) {
    suspend fun run() {
        val usageState = fragment.mainViewModel.usageState
        val userRepository = fragment.userRepository
        val combiner = UsageUsersCombiner()
        // Emits only after both flows have emitted, then again each time either one emits, pairing
        // the latest usage state with the latest user list.
        combine(usageState, userRepository.userDao.getAllUsers()) { usage, users ->
            combiner(usage, users)
        }.collect(MainFragmentEventCollector(fragment, 3))
    }
}
