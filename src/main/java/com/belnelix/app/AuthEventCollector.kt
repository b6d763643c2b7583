/*
 * Feeds each preference store event into an ActivityFlowCollector built with argument 0.
 */
package com.belnelix.app

class AuthEventCollector(
    private val activity: MainActivity
) {
    suspend operator fun invoke() {
        activity.preferenceStore.events.collect(
            ActivityFlowCollector(activity, 0)
        )
    }
}
