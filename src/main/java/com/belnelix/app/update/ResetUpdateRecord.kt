package com.belnelix.app.update

import androidx.datastore.preferences.core.edit

class ResetUpdateRecord(private val updateChecker: UpdateCheckerImpl) {

    suspend operator fun invoke() {
        // Marks the stored update as waiting for the notification permission.
        updateChecker.repository.dataStore.edit { markPermissionWaitingSuspend(it) }
    }
}
