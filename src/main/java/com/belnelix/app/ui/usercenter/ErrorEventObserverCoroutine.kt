/*
 * Feeds the identity view model's error events into a UserCenterStateCollector for this fragment.
 */
package com.belnelix.app.ui.usercenter

internal suspend fun UserCenterFragment.observeErrorEvent() {
    identityViewModel.errorEvent.collect(UserCenterStateCollector(this, 2))
}
