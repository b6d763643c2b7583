/*
 * Drives the user center's purchase restore, rename, logout cleanup and local data wipe. Restore
 * progress is exposed as a RestoreState flow that moves from Idle to Restoring to Success or
 * Error, and callers return it to Idle with resetRestoreState. Renames go through the user benefit
 * repository. The local wipe clears the recording table, several app directories and the
 * onboarding preferences, in that order.
 */
package com.belnelix.app.ui.usercenter

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.billing.GoogleBillingService
import com.belnelix.app.data.local.file.AudioFileHelper
import com.belnelix.app.data.repository.CreemRepository
import com.belnelix.app.data.repository.OnboardingRepository
import com.belnelix.app.data.repository.ProductCatalogRepository
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.UsageStateCompanion
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.ChangeUserNameCoroutine
import com.belnelix.app.network.model.UsageResponse
import com.belnelix.app.direct.R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

/**
 * ViewModel for the user center screen.
 */
@HiltViewModel
class UserCenterViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    internal val creemRepository: CreemRepository,
    private val userBenefitRepository: UserBenefitRepository,
    private val productCatalogRepository: ProductCatalogRepository,
    private val googleBillingService: GoogleBillingService,
    private val recordingRepository: RecordingRepository,
    private val audioFileHelper: AudioFileHelper,
    private val onboardingRepository: OnboardingRepository,
) : ViewModel() {
    
    /**
     * Mutable source of restore progress; the UI reads restoreState, a read-only view of it.
     */
    internal val _restoreState = MutableStateFlow<RestoreState>(IdleState)
    val restoreState: StateFlow<RestoreState> = _restoreState.asStateFlow()
    
    fun handlePurchaseAction() {
        // Prevent double-tap
        if (_restoreState.value is RestoringState) return
        
        // Exceptions thrown by restorePurchases become an Error state holding a parsed message
        // instead of propagating.
        viewModelScope.launch {
            // Set before the restore starts so the double-tap guard above rejects taps while it
            // runs.
            _restoreState.value = RestoringState
            _restoreState.value = try {
                googleBillingService.restorePurchases()
                SuccessState
            } catch (e: Exception) {
                RestoreState.Error(parseRestoreError(e))
            }
        }
    }
    
    /**
     * Builds a ChangeUserNameCoroutine for this name and invokes it, returning its result
     * unchanged.
     */
    suspend fun changeUserName(userName: String): Result<UsageResponse> {
        return ChangeUserNameCoroutine(userBenefitRepository, userName)()
    }
    
    fun clearBenefitUsage() {
        // Replaces the usage state with UsageStateCompanion, then logs the reset under both the
        // billing and UI categories.
        userBenefitRepository.usageState.value = UsageStateCompanion
        AppLogger.log(LogCategory.BILLING, "Clearing usage from: logout", "UserBenefitRepository")
        AppLogger.log(LogCategory.UI, "Clearing usage from: logout", "BenefitSync")
    }

    /**
     * Delete all recording data from device (local database and audio files).
     * Does NOT delete audio files from cloud.
     */
    suspend fun clearLocalRecordingData() {
        // Delete all recordings from local database
        recordingRepository.recordingDao.deleteAllRecordings()

        // Delete all audio files from local storage, stopping at the first directory that can't be deleted
        val context = audioFileHelper.context
        // Directories that do not exist count as done, so a missing folder never stops the chain;
        // the Boolean returned by all is discarded.
        listOf(
            File(context.filesDir, "recordings"),
            File(context.filesDir, "imports"),
            File(context.filesDir, "import_videos"),
            File(context.filesDir, "imported_extracted_audio")
        ).all { dir -> !dir.exists() || dir.deleteRecursively() }

        // Reset onboarding status so user can go through onboarding again
        onboardingRepository.dataStore.edit { preferences ->
            preferences.clear()
        }
    }
    
    /** Credentials a deletion needs besides the session; none here. */
    val sensitiveMap: Map<String, String> = emptyMap()

    /**
     * Puts restore progress back to its initial IdleState value.
     */
    fun resetRestoreState() {
        _restoreState.value = IdleState
    }

    /**
     * Maps a restore failure to a user-facing error message.
     */
    internal fun parseRestoreError(e: Throwable): String {
        // A null message becomes empty, so it matches no code check and falls through to the
        // generic failure string.
        val message = e.message ?: ""
        // Checks run in order, so the exception type wins over the message, and a message holding
        // both 3001 and 3004 maps to the no-subscription string. For example, a message "code
        // 3004" yields the no-matching-purchase string.
        return when {
            e is NoOrderRecordException -> appContext.getString(R.string.user_center_no_order_record)
            message.contains("3001") -> appContext.getString(R.string.user_center_restore_no_subscription)
            message.contains("3004") -> appContext.getString(R.string.user_center_restore_no_matching_purchase)
            else -> appContext.getString(R.string.user_center_restore_failed)
        }
    }

    /**
     * Exception thrown when user has no order records.
     */
    class NoOrderRecordException : Exception()

}
