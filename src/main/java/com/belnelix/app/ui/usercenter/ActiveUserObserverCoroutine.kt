/*
 * Feeds the DAO's active-user flow into a UserCenterStateCollector for this fragment.
 */
package com.belnelix.app.ui.usercenter

internal suspend fun UserCenterFragment.observeActiveUser() {
    userRepository.userDao.getActiveUser().collect(UserCenterStateCollector(this, 1))
}
