/*
 * Feeds the identity view model's identities state into a UserCenterStateCollector for this
 * fragment.
 */
package com.belnelix.app.ui.usercenter

internal suspend fun UserCenterFragment.observeIdentities() {
    identityViewModel.identitiesState.collect(UserCenterStateCollector(this, 0))
}
