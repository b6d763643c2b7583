package com.belnelix.app.ui.main

import com.belnelix.app.data.repository.UsageState

/**
 * Pairs the usage state with whether any user exists.
 */
class UsageUsersCombiner {
    /**
     * True when the user list has at least one entry, whatever its element type.
     */
    suspend operator fun invoke(usageState: UsageState, users: List<*>): Pair<UsageState, Boolean> {
        return usageState to users.isNotEmpty()
    }

}
