/*
 * Forwards every active-user value from the DAO's flow to the callback, suspending for as long as
 * collection runs or until cancelled.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.UserEntity

internal suspend fun ProductCatalogRepository.observeActiveUser(callback: (UserEntity?) -> Unit) {
    userRepo.userDao.getActiveUser()
        .collect { user -> callback(user) }
}
