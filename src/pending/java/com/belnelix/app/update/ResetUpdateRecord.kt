package com.belnelix.app.update

import b3.updateState

class ResetUpdateRecord(private val updateChecker: UpdateCheckerImpl) {

    suspend operator fun invoke() {
        // Turns off the reboot flag and marks the record as waiting for permission.
        updateChecker.repository.store.updateState { it.setNeedsReboot(false).setPermissionWaiting(true) }
    }
}
