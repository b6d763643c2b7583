/*
 * Marks the update stage as waiting for notification permission inside a caller's preferences
 * edit.
 */
package com.belnelix.app.update

import androidx.datastore.preferences.core.MutablePreferences

suspend fun markPermissionWaitingSuspend(preferences: MutablePreferences) {
    preferences[UpdateStateStore.stage] = UpdateStage.WAITING_NOTIFICATION_PERMISSION.name
}
