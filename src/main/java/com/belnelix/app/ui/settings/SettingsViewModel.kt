package com.belnelix.app.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.device.DeviceIdProvider
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.data.model.Language
import com.belnelix.app.data.repository.AppLanguage
import com.belnelix.app.data.repository.ProductCatalogRepository
import com.belnelix.app.data.repository.TranscriptionMethod
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.domain.benefit.MembershipTransitionNotice
import com.belnelix.app.push.PushTokenSyncManager
import com.belnelix.app.translation.ActiveTranslationState
import com.belnelix.app.translation.DownloadState
import com.belnelix.app.translation.NotDownloaded
import com.belnelix.app.translation.Unavailable
import com.belnelix.app.translation.TranslationLanguageItem
import com.belnelix.app.translation.TranslationManager
import app.locale.LanguageUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for the Settings screen.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    internal val settingsRepository: UserPreferencesRepository,
    internal val translationManager: TranslationManager,
    private val userRepository: UserRepository,
    private val userPreferencesDataStore: UserPreferencesDataStore,
    private val deviceUuidProvider: DeviceIdProvider,
    internal val userBenefitRepository: UserBenefitRepository,
    internal val productCatalogRepository: ProductCatalogRepository,
    private val pushTokenSyncManager: PushTokenSyncManager,
    private val analyticsTracker: AnalyticsTracker
) : ViewModel() {

    /**
     * Holds the default SettingsUiState until the combined settings flows first emit.
     */
    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * Whether a language pack refresh is in progress.
     */
    internal val _isRefreshingTranslationLanguagePacks = MutableStateFlow(false)

    /**
     * Translation language items with download status from TranslationManager.
     */
    val translationLanguageItems: StateFlow<List<TranslationLanguageItem>> =
        translationManager.languageStates

    /**
     * The language packs dialog's state: null while a refresh runs, else the items and the
     * translation target language.
     */
    val translationLanguagePacksState: StateFlow<TranslationLanguagePacksState?> =
        combine(_isRefreshingTranslationLanguagePacks, translationLanguageItems, uiState) { refreshing, items, state ->
            if (refreshing) null else TranslationLanguagePacksState.Ready(items, state.translationTargetLanguage)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The languages the packs dialog lists, in order. */
    @get:JvmName("commonTranslationLanguagesList")
    val commonTranslationLanguages: List<Language> get() = getCommonTranslationLanguages()

    /**
     * Real-time usage quota for the current user.
     */
    val usageState: StateFlow<UsageState> = userBenefitRepository.usageFlow

    /**
     * Membership transition notice.
     */
    val transitionNotice: StateFlow<MembershipTransitionNotice?> =
        productCatalogRepository.membership

    /**
     * Collection starts at construction and runs until viewModelScope is cancelled.
     */
    private val _authState = MutableStateFlow<AuthState>(AuthState.Initial)

    /** Whether a user is signed in, from the active user in the local database. */
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    init {
        loadSettings()
        viewModelScope.launch {
            userRepository.userDao.getActiveUser().collect { user ->
                _authState.value = if (user != null) AuthState.Authenticated(user.id) else AuthState.Unauthenticated
            }
        }
    }

    /**
     * Re-reads the active user after a sign-in screen returns; with [forceRefresh] a signed-in
     * user's benefits are refreshed too. [expectLoggedIn] is what the caller expects to find.
     */
    fun requestAuthStateSync(forceRefresh: Boolean, expectLoggedIn: Boolean) {
        _authState.value = AuthState.Loading
        viewModelScope.launch {
            val user = userRepository.userDao.getActiveUser().first()
            _authState.value = if (user != null) AuthState.Authenticated(user.id) else AuthState.Unauthenticated
            if (user != null && forceRefresh) forceRefresh()
            if (expectLoggedIn && user == null) {
                com.belnelix.app.logging.AppLogger.warn(com.belnelix.app.logging.LogCategory.APP, "sign-in returned without an active user", "SettingsViewModel")
            }
        }
    }

    private fun loadSettings() {
        viewModelScope.launch {
            // The vararg combine hands the lambda an untyped array in the same order as the flows
            // listed here, so each index below must match its flow's position. Reordering or
            // inserting a flow without shifting the indices causes a ClassCastException at
            // runtime. Nothing is emitted until all thirteen flows have produced a value.
            combine(
                settingsRepository.autoTranscribeFlow,
                settingsRepository.transcriptionMethodFlow,
                settingsRepository.appLanguageFlow,
                settingsRepository.translationEnabledFlow,
                settingsRepository.targetLanguageFlow,
                settingsRepository.transcriptionNotifyFlow,
                settingsRepository.askOnImportFlow,
                settingsRepository.aiTitleEnabledFlow,
                settingsRepository.realtimeTranscriptionFlow,
                translationLanguageItems,
                settingsRepository.observeSentryEnabled(),
                settingsRepository.audioLanguageFlow,
                settingsRepository.autoSummaryFlow
            ) { values ->
                @Suppress("UNCHECKED_CAST")
                SettingsUiState(
                    autoTranscribe = values[0] as Boolean,
                    transcriptionMethod = values[1] as TranscriptionMethod,
                    interfaceLanguage = values[2] as AppLanguage,
                    translationEnabled = values[3] as Boolean,
                    translationTargetLanguage = values[4] as String,
                    transcriptionNotify = values[5] as Boolean,
                    askOnImport = values[6] as Boolean,
                    aiTitleEnabled = values[7] as Boolean,
                    realtimeTranscriptionEnabled = values[8] as Boolean,
                    downloadedTranslationLanguagePackCount = (values[9] as List<TranslationLanguageItem>)
                        .count { it.downloadStatus == ActiveTranslationState },
                    shareCrash = values[10] as Boolean,
                    audioLanguageCode = values[11] as String,
                    audioLanguageDisplay = getLanguageDisplayName(values[11] as String),
                    translationTargetLanguageDisplay = getLanguageDisplayName(values[4] as String),
                    autoSummarizeEnabled = values[12] as Boolean,
                    isLoading = false
                )
            }.collect { state ->
                _uiState.value = state
            }
        }
    }

    /**
     * Setters only write to the repository; uiState picks up the new value through the flows
     * collected in loadSettings. Writes run in viewModelScope and are cancelled if the ViewModel
     * is cleared first.
     */
    fun setAutoTranscribe(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAutoTranscribe(enabled)
        }
    }

    fun setTranscriptionMethod(method: TranscriptionMethod) {
        viewModelScope.launch {
            settingsRepository.setTranscriptionMethod(method)
        }
    }

    fun setInterfaceLanguage(language: AppLanguage) {
        viewModelScope.launch {
            settingsRepository.setAppLanguage(language)
        }
    }

    fun setTranslationEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setTranslationEnabled(enabled)
        }
    }

    fun setTranslationTargetLanguage(languageCode: String) {
        viewModelScope.launch {
            settingsRepository.setTargetLanguage(languageCode)
        }
    }

    fun setTranscriptionNotify(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setTranscriptionNotify(enabled)
        }
    }

    fun setAskOnImport(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAskOnImport(enabled)
        }
    }

    fun setAiTitleEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAiTitleEnabled(enabled)
        }
    }

    fun setAutoSummarizeEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setAutoSummarizeEnabled(enabled)
        }
    }

    fun setRealtimeTranscriptionEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsRepository.setRealtimeTranscriptionEnabled(enabled)
        }
    }

    /**
     * Set the audio language for recording/transcription.
     *
     * @param languageCode language code
     */
    fun setAudioLanguage(languageCode: String) {
        viewModelScope.launch {
            settingsRepository.setAudioLanguage(languageCode)
        }
    }

    /**
     * Get the display name for a language code, falling back to the code itself.
     */
    private fun getLanguageDisplayName(code: String): String {
        // An unknown code is shown as the raw code instead of failing.
        return LanguageUtil.findLanguageByCode(code)?.displayName ?: code
    }

    /**
     * Get the list of commonly used languages.
     */
    fun getCommonTranslationLanguages(): List<Language> = TranslationManager.getSupportedLanguages()

    // ========== Translation Language Management ==========

    /**
     * Refresh translation language statuses manually.
     */
    fun refreshTranslationStatus() {
        viewModelScope.launch {
            _isRefreshingTranslationLanguagePacks.value = true
            try {
                // Google's reachability is probed again too (RefreshTranslationPacksCoroutine's job), then the states.
                translationManager.refreshConnectivity()
            } finally {
                _isRefreshingTranslationLanguagePacks.value = false
            }
        }
    }

    /**
     * Download a translation model.
     *
     * @param languageCode language code
     * @param requireWifi If true, only download on WiFi
     * @return Result indicating success or failure
     */
    suspend fun downloadTranslationModel(languageCode: String, requireWifi: Boolean = true): Result<Unit> {
        // requireWifi defaults to true, so callers must pass false to allow downloads over other
        // networks.
        return translationManager.downloadLanguagePack(languageCode, requireWifi)
    }

    /**
     * Delete a translation model to free up storage.
     *
     * @param languageCode language code
     * @return Result indicating success or failure
     */
    suspend fun deleteTranslationModel(languageCode: String): Result<Unit> {
        return translationManager.deleteLanguagePack(languageCode)
    }

    /**
     * Check the current translation language pack status for a specific language.
     */
    suspend fun checkTranslationModelStatus(languageCode: String): DownloadState {
        return translationManager.getLanguageStatus(languageCode)
    }

    /**
     * Resolve the current pack status for a target language from the given language state snapshot.
     */
    private fun resolveTargetLanguageStatus(
        targetLanguageCode: String,
        languageItems: List<TranslationLanguageItem>,
        isTranslationAvailable: Boolean
    ): DownloadState? {
        // A matching item's own status wins, even when isTranslationAvailable is false.
        languageItems.firstOrNull { it.language.code == targetLanguageCode }?.let { item ->
            return item.downloadStatus
        }

        // This applies only when the code is absent from the snapshot.
        return if (isTranslationAvailable) {
            NotDownloaded
        } else {
            Unavailable
        }
    }

    // ========== Subscription Methods ==========

    private var lastRefreshTime = 0L

    fun forceRefresh() {
        // Recording the time first means a refreshIfNeeded within the next 30 s is skipped. Unlike
        // refreshIfNeeded, this does not refresh the product catalog.
        lastRefreshTime = System.currentTimeMillis()
        viewModelScope.launch {
            userBenefitRepository.refresh()
        }
    }

    /**
     * Refresh benefits if data might be stale: at most once per 30 seconds.
     */
    fun refreshIfNeeded() {
        val now = System.currentTimeMillis()
        // lastRefreshTime starts at 0, so the first call always refreshes. For example, if a
        // refresh ran at t, a call at t+20 s is skipped and a call at t+31 s refreshes.
        val timeSinceLastRefresh = now - lastRefreshTime

        // Only refresh if data is stale (older than 30 seconds)
        val shouldRefresh = timeSinceLastRefresh > 30_000L

        if (shouldRefresh) {
            viewModelScope.launch {
                // The timestamp is recorded inside the coroutine, before the repository calls run.
                // A refresh that then fails still suppresses further refreshes for 30 s.
                lastRefreshTime = now
                userBenefitRepository.refresh()

                productCatalogRepository.refreshCatalog()
            }
        }
    }

    fun setShareCrash(enabled: Boolean) {
        viewModelScope.launch {
            // Stored first, then Sentry is turned on or off.
            setEnabledAndNotifyAppCoroutine(this@SettingsViewModel, enabled)
        }
    }
}
