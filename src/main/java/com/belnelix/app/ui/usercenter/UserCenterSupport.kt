/*
 * Small extensions for the active user, for clearing up after account deletion, and for a per-user
 * deleted flag kept in a private preference file. UserCenterViewModel reads that flag, and
 * IdentityViewModel writes it.
 */
package com.belnelix.app.ui.usercenter

import android.content.Context
import com.belnelix.app.data.local.database.UserEntity
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.service.transcription.TranscriptionController
import com.belnelix.app.ui.identity.IdentityViewModel
import kotlinx.coroutines.flow.Flow

/** The signed-in user (null when signed out). */
fun UserRepository.kpActiveUserFlow(): Flow<UserEntity?> = userDao.getActiveUser()

val UserEntity.userId: String get() = id

/** After the account is deleted: stop transcriptions and clear the local session. */
suspend fun UserRepository.clearLocalData(transcriptions: TranscriptionController) {
    // Runs in order: transcriptions are cancelled first, then logoutLocal. If cancelling throws,
    // the local session is left in place.
    transcriptions.cancelActiveTranscriptions()
    logoutLocal()
}

/** Per user id: whether its Apple account was deleted on this device. */
private const val APPLE_ACCOUNT_PREFS = "apple_account_state"

/**
 * Reads the same preference file that setAppleAccountState writes, keyed by user id; an id never
 * written reads as false.
 */
fun UserCenterViewModel.isAppleAccountDeleted(context: Context, userId: String): Boolean =
    context.getSharedPreferences(APPLE_ACCOUNT_PREFS, Context.MODE_PRIVATE).getBoolean(userId, false)

fun IdentityViewModel.setAppleAccountState(context: Context, userId: String, deleted: Boolean) {
    // apply updates the in-memory value at once and writes to disk in the background, so a read
    // right after sees the new flag.
    context.getSharedPreferences(APPLE_ACCOUNT_PREFS, Context.MODE_PRIVATE).edit().putBoolean(userId, deleted).apply()
}
