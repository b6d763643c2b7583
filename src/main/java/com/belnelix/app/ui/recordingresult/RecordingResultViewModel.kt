/*
 * Backs the recording result screen by merging the current recording, its segments and speakers
 * with usage, settings, tab, onboarding and start flags into one RecordingResultScreenState per
 * emission. After each state is published, it may send one-off effects through a channel and start
 * automatic transcription, summary and translation work, each behind a guard against repeats. User
 * actions write to the repositories, and the database flows carry the changes back into the state.
 * Translation jobs are kept per recording in two maps that drive isTranslationInProgress, and a
 * new job replaces the old one. start() switches recordings and resets the per-recording flags.
 */
package com.belnelix.app.ui.recordingresult

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.comments.CommentCoordinator
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.model.Language
import com.belnelix.app.data.model.Speaker
import com.belnelix.app.data.model.SummaryTemplate
import com.belnelix.app.data.model.toAppLocaleTag
import com.belnelix.app.data.repository.OnboardingRepository
import com.belnelix.app.data.repository.OnboardingState
import com.belnelix.app.data.repository.PreferenceKeys
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.data.repository.SpeakerRepository
import com.belnelix.app.data.repository.SummaryTemplateRepository
import com.belnelix.app.data.repository.UsageLoading
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.UsageStateCompanion
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.BenefitStatusMapper
import com.belnelix.app.domain.benefit.BenefitGuardConfig
import com.belnelix.app.domain.benefit.CloudStatus
import com.belnelix.app.domain.benefit.UsageLimit2
import com.belnelix.app.domain.benefit.UsageBenefits
import com.belnelix.app.domain.benefit.UsageLimit
import com.belnelix.app.ui.dialog.EntitlementStatus
import com.belnelix.app.ui.dialog.ExtendedEntitlementStatus
import com.belnelix.app.domain.onboarding.OnboardingDemoSeeder
import com.belnelix.app.service.summary.SummaryService
import com.belnelix.app.service.transcription.TranscriptionController
import com.belnelix.app.service.transcription.TranscriptionQueue
import com.belnelix.app.service.transcription.TranscriptionState
import com.belnelix.app.translation.ActiveTranslationState
import com.belnelix.app.translation.DownloadState
import com.belnelix.app.translation.NotDownloaded
import com.belnelix.app.translation.TranslationManager
import com.belnelix.app.translation.Unavailable
import com.belnelix.app.ui.transcription.Idle
import com.belnelix.app.ui.transcription.QuotaUnavailable
import com.belnelix.app.ui.transcription.TranscriptionError
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import javax.inject.Inject
import com.belnelix.app.core.LocalizedStrings

/**
 * Hilt supplies every dependency. The recording id and the startTranscription flag are read from
 * savedStateHandle once, at construction.
 */
@HiltViewModel
class RecordingResultViewModel @Inject constructor(
    @param:ApplicationContext internal val context: Context,
    internal val transcriptionService: TranscriptionController,
    internal val recordingRepository: RecordingRepository,
    internal val recordingSegmentRepository: RecordingSegmentRepository,
    internal val speakerRepository: SpeakerRepository,
    internal val onboardingRepository: OnboardingRepository,
    internal val onboardingDemoManager: OnboardingDemoSeeder,
    internal val summaryService: SummaryService,
    internal val summaryTemplateRepository: SummaryTemplateRepository,
    internal val settingsRepository: UserPreferencesRepository,
    internal val translationManager: TranslationManager,
    internal val userBenefitRepository: UserBenefitRepository,
    internal val actionGuard: BenefitStatusMapper,
    internal val stateResolver: RecordingResultDependencies,
    internal val localTranscriptionExecutionTracker: TranscriptionState,
    internal val analyticsTracker: AnalyticsTracker,
    internal val inAppReviewManager: CommentCoordinator,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The id prefix for speakers created by renaming a single segment, and the number of color
     * slots that buildSpeakerUiModels cycles through.
     */
    companion object {
        private const val CUSTOM_SPEAKER_PREFIX = "custom_"
        private const val SPEAKER_COLOR_COUNT = 6
    }

    /**
     * Read once from savedStateHandle and never updated; it is 0 when absent. start() can move
     * recordingIdFlow to another id, so the code below reads recordingIdFlow.value, not this
     * field.
     */
    val recordingId: Long = savedStateHandle.get<Long>("recordingId") ?: 0L
    /**
     * An id of 0 or less means no recording. observeScreenState then feeds null and empty lists,
     * and most actions return early.
     */
    internal val recordingIdFlow = MutableStateFlow(recordingId)
    /**
     * Passed to the state resolver as isInitialTranscriptionReady. start() overwrites it, and any
     * change re-runs the combined screen flow.
     */
    internal val startTranscriptionFlow = MutableStateFlow(
        savedStateHandle.get<Boolean>("startTranscription") ?: false
    )
    /**
     * The tab the user asked for. The shown tab is resolved against the tabs on offer in
     * observeScreenState, so this may hold a tab that is not offered.
     */
    internal val selectedTabFlow = MutableStateFlow(ResultTab.TRANSCRIPTION)
    /**
     * Holds a search query and a tab to jump to until the UI calls consumeSearchJump; it is null
     * when there is nothing to jump to.
     */
    internal val _pendingSearchJump = MutableStateFlow<SearchJumpTarget?>(null)
    /**
     * These flags let each automatic action run at most once per start() call, although
     * triggerAutomaticActions runs on every state emission.
     */
    internal var autoTranscribeAttempted = false
    internal var autoSummaryAttempted = false
    /**
     * Set by start() from a search target tab. It is applied once, on the first emission where
     * that tab is offered, and initialTabResolved then stays true until the next start().
     */
    internal var initialTabOverride: ResultTab? = null
    internal var initialTabResolved = false

    // Token of the last audio-corrupted dialog shown, so the same failure shows it only once
    internal var lastShownAudioCorruptedDialogToken: String? = null

    /**
     * Written whole by observeScreenState on each emission and patched by observeQueueErrors. A
     * patch lasts until the next emission rebuilds the state from the database.
     */
    internal val _screenState = MutableStateFlow(RecordingResultScreenState())
    val screenState: StateFlow<RecordingResultScreenState> = _screenState.asStateFlow()
    val pendingSearchJump: StateFlow<SearchJumpTarget?> = _pendingSearchJump.asStateFlow()
    // Running translation jobs, keyed by recording id.
    internal val summaryTranslationJobs = mutableMapOf<Long, Job>()
    internal val transcriptTranslationJobs = mutableMapOf<Long, Job>()
    /**
     * A rendezvous channel: send suspends until the UI receives, so callers that cannot suspend
     * launch a coroutine to send. receiveAsFlow hands each effect to one collector only.
     */
    val _effect = Channel<RecordingResultEffect>()
    val effect: Flow<RecordingResultEffect> = _effect.receiveAsFlow()
    /**
     * True while the recording now shown is among the tracker's running ids.
     * observeLocalTranscriptionExecution keeps it current.
     */
    val _isCurrentLocalTranscriptionRunning = MutableStateFlow(false)
    val isCurrentLocalTranscriptionRunning: StateFlow<Boolean> =
        _isCurrentLocalTranscriptionRunning.asStateFlow()

    /**
     * True while either translation job map holds an entry. Every change to those maps must be
     * followed by updateTranslationProgressState, or this flag goes stale.
     */
    internal val _isTranslationInProgress = MutableStateFlow(false)
    val isTranslationInProgress: StateFlow<Boolean> = _isTranslationInProgress.asStateFlow()

    /**
     * Recomputes from both maps instead of counting, so repeated calls are harmless and the order
     * of adds and removes does not matter.
     */
    internal fun updateTranslationProgressState() {
        _isTranslationInProgress.value =
            transcriptTranslationJobs.isNotEmpty() || summaryTranslationJobs.isNotEmpty()
    }

    /**
     * Loads the recording and its segments, then applies the in-memory overload. A missing
     * recording yields the default en.
     */
    internal suspend fun determineSourceLanguage(recordingId: Long): String {
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return "en"
        val segments = recordingSegmentRepository.recordingSegmentDao.getSegmentsByRecordingSync(recordingId)
        return determineSourceLanguage(recording, segments)
    }

    /**
     * Transcript text wins over the stored language: a recording stored as en whose segments are
     * written in Cyrillic resolves to ru.
     */
    internal fun determineSourceLanguage(
        recording: RecordingEntity,
        segments: List<RecordingSegmentEntity>
    ): String {
        return detectTranscriptLanguage(segments)
            ?: normalizeLanguageCode(recording.language)
    }

    /**
     * Tries the summary text first, then the transcript, then the stored language. A summary is
     * therefore translated from the language its own script shows, even when the transcript
     * differs.
     */
    internal fun determineSummarySourceLanguage(
        recording: RecordingEntity,
        segments: List<RecordingSegmentEntity>
    ): String {
        return detectSummaryLanguage(recording.summaryText)
            ?: detectTranscriptLanguage(segments)
            ?: normalizeLanguageCode(recording.language)
    }

    /**
     * Samples at most the first 8 non-empty trimmed segment texts, each followed by a newline, and
     * caps the sample at 4000 characters so a long transcript is not scanned in full. No segments,
     * or only blank ones, give an empty sample and so null.
     */
    internal fun detectTranscriptLanguage(segments: List<RecordingSegmentEntity>): String? {
        val sample = buildString {
            segments.asSequence()
                .map { it.text.trim() }
                .filter { it.isNotEmpty() }
                .take(8)
                .forEach { line ->
                    append(line)
                    append('\n')
                }
        }
        return detectLanguageFromSample(sample.take(4000))
    }

    /**
     * Takes up to 12 non-empty trimmed lines joined by newlines and capped at 4000 characters. A
     * null or blank summary gives an empty sample and so null.
     */
    internal fun detectSummaryLanguage(summaryText: String?): String? {
        val sample = summaryText
            ?.lineSequence()
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?.take(12)
            ?.joinToString(separator = "\n")
            ?.take(4000)
            .orEmpty()
        return detectLanguageFromSample(sample)
    }

    /**
     * Counts code points per Unicode script and maps the counts to a language code; blank text
     * gives null.
     */
    internal fun detectLanguageFromSample(sampleText: String): String? {
        if (sampleText.isBlank()) {
            return null
        }

        var hanCount = 0
        var hiraganaOrKatakanaCount = 0
        var hangulCount = 0
        var latinCount = 0
        var cyrillicCount = 0
        var arabicCount = 0
        var devanagariCount = 0

        var index = 0
        while (index < sampleText.length) {
            // Walks by code point rather than by char, so a character outside the Basic
            // Multilingual Plane, stored as a surrogate pair, is counted once. The index then
            // advances by one or two chars to match.
            val codePoint = Character.codePointAt(sampleText, index)
            when (Character.UnicodeScript.of(codePoint)) {
                // Only Latin letters are counted. Digits, spaces and punctuation belong to other
                // scripts such as COMMON and reach the else branch, so numbers never tip the
                // result.
                Character.UnicodeScript.HAN -> hanCount++
                Character.UnicodeScript.HIRAGANA,
                Character.UnicodeScript.KATAKANA -> hiraganaOrKatakanaCount++
                Character.UnicodeScript.HANGUL -> hangulCount++
                Character.UnicodeScript.LATIN -> if (Character.isLetter(codePoint)) latinCount++
                Character.UnicodeScript.CYRILLIC -> cyrillicCount++
                Character.UnicodeScript.ARABIC -> arabicCount++
                Character.UnicodeScript.DEVANAGARI -> devanagariCount++
                else -> Unit
            }
            index += Character.charCount(codePoint)
        }

        // The order of the branches is the rule. Any kana gives ja even among many Han characters,
        // and any Hangul gives ko. Han gives zh-CN only when it outnumbers Latin letters. For
        // example, 2 Han characters and 5 Latin letters fall through to en, while 10 Han and 3
        // Latin give zh-CN.
        return when {
            hiraganaOrKatakanaCount > 0 -> "ja"
            hangulCount > 0 -> "ko"
            hanCount > latinCount -> "zh-CN"
            // Once the earlier branches fail, a single Cyrillic, Arabic or Devanagari character
            // wins, even in text that is mostly Latin.
            cyrillicCount > 0 -> "ru"
            arabicCount > 0 -> "ar"
            devanagariCount > 0 -> "hi"
            latinCount > 0 -> "en"
            else -> null
        }
    }

    /**
     * Maps any code starting with a known two-letter prefix, in any case, to one fixed form: zh-TW
     * and ZH both become zh-CN, and en-GB becomes en. Null or blank input gives en. An unknown
     * code such as it is returned trimmed but otherwise unchanged.
     */
    internal fun normalizeLanguageCode(languageCode: String?): String {
        val normalized = languageCode?.trim().orEmpty()
        if (normalized.isEmpty()) {
            return "en"
        }

        return when {
            normalized.startsWith("zh", ignoreCase = true) -> "zh-CN"
            normalized.startsWith("en", ignoreCase = true) -> "en"
            normalized.startsWith("ja", ignoreCase = true) -> "ja"
            normalized.startsWith("ko", ignoreCase = true) -> "ko"
            normalized.startsWith("fr", ignoreCase = true) -> "fr"
            normalized.startsWith("de", ignoreCase = true) -> "de"
            normalized.startsWith("es", ignoreCase = true) -> "es"
            normalized.startsWith("pt", ignoreCase = true) -> "pt"
            normalized.startsWith("ru", ignoreCase = true) -> "ru"
            normalized.startsWith("ar", ignoreCase = true) -> "ar"
            normalized.startsWith("hi", ignoreCase = true) -> "hi"
            else -> normalized
        }
    }

    /**
     * Compares the codes after normalizing, so en-US equals en and ja equals JA.
     */
    internal fun areEquivalentLanguageCodes(first: String, second: String): Boolean {
        val normalizedFirst = normalizeLanguageCode(first)
        val normalizedSecond = normalizeLanguageCode(second)
        return normalizedFirst.isNotBlank() && normalizedFirst == normalizedSecond
    }

    /**
     * Drops the map entry and cancels that job. The cancelled job's finally block then finds the
     * entry gone and leaves the map alone.
     */
    internal fun cancelSummaryTranslation(recordingId: Long) {
        summaryTranslationJobs.remove(recordingId)?.cancel()
        updateTranslationProgressState()
    }

    internal fun cancelTranscriptTranslation(recordingId: Long) {
        transcriptTranslationJobs.remove(recordingId)?.cancel()
        updateTranslationProgressState()
    }

    /**
     * Used before a delete, a retranscription, a target language change and turning translation
     * off, so no job keeps producing a translation made under the old conditions.
     */
    internal fun cancelAllTranslations(recordingId: Long) {
        cancelTranscriptTranslation(recordingId)
        cancelSummaryTranslation(recordingId)
    }

    /**
     * Asks the translation manager about every model needed for both transcript and summary, using
     * the merged, de-duplicated list.
     */
    suspend fun areRequiredTranslationModelsDownloaded(
        recordingId: Long,
        targetLanguageCode: String
    ): Boolean {
        val requiredLanguages = getRequiredTranslationLanguageCodes(
            recordingId = recordingId,
            targetLanguageCode = targetLanguageCode
        )
        return translationManager.areAllDownloaded(requiredLanguages)
    }

    internal suspend fun areRequiredTranscriptTranslationModelsDownloaded(
        recordingId: Long,
        targetLanguageCode: String
    ): Boolean {
        val requiredLanguages = getRequiredTranscriptTranslationLanguageCodes(
            recordingId = recordingId,
            targetLanguageCode = targetLanguageCode
        )
        return translationManager.areAllDownloaded(requiredLanguages)
    }

    internal suspend fun areRequiredSummaryTranslationModelsDownloaded(
        recordingId: Long,
        targetLanguageCode: String
    ): Boolean {
        val requiredLanguages = getRequiredSummaryTranslationLanguageCodes(
            recordingId = recordingId,
            targetLanguageCode = targetLanguageCode
        )
        return translationManager.areAllDownloaded(requiredLanguages)
    }

    /**
     * Joins the transcript and summary needs without duplicates. For example, a Japanese
     * transcript and summary translated to en each need [ja, en], and the result lists ja and en
     * once.
     */
    suspend fun getRequiredTranslationLanguageCodes(
        recordingId: Long,
        targetLanguageCode: String
    ): List<String> {
        val transcriptLanguages = getRequiredTranscriptTranslationLanguageCodes(
            recordingId = recordingId,
            targetLanguageCode = targetLanguageCode
        )
        val summaryLanguages = getRequiredSummaryTranslationLanguageCodes(
            recordingId = recordingId,
            targetLanguageCode = targetLanguageCode
        )

        return (transcriptLanguages + summaryLanguages).distinct()
    }

    /**
     * Source and target are required only when they differ; equal codes need no model and give an
     * empty list. A blank target is dropped by the filter. A missing recording still yields the en
     * fallback from determineSourceLanguage.
     */
    internal suspend fun getRequiredTranscriptTranslationLanguageCodes(
        recordingId: Long,
        targetLanguageCode: String
    ): List<String> {
        val sourceLanguage = determineSourceLanguage(recordingId)
        if (areEquivalentLanguageCodes(sourceLanguage, targetLanguageCode)) {
            return emptyList()
        }

        return listOf(sourceLanguage, targetLanguageCode)
            .filter { it.isNotBlank() }
            .distinct()
    }

    /**
     * Unlike the transcript variant, a missing recording or a blank summary needs no models at
     * all.
     */
    internal suspend fun getRequiredSummaryTranslationLanguageCodes(
        recordingId: Long,
        targetLanguageCode: String
    ): List<String> {
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return emptyList()
        val summaryText = recording.summaryText
        if (summaryText.isNullOrBlank()) {
            return emptyList()
        }

        val segments = recordingSegmentRepository.recordingSegmentDao.getSegmentsByRecordingSync(recordingId)
        val sourceLanguage = determineSummarySourceLanguage(recording, segments)
        if (areEquivalentLanguageCodes(sourceLanguage, targetLanguageCode)) {
            return emptyList()
        }

        return listOf(sourceLanguage, targetLanguageCode)
            .filter { it.isNotBlank() }
            .distinct()
    }

    /**
     * Decides whether the stored segment translations can be shown as they are. Segments with
     * blank text are ignored. If no text segment remains, or any lacks a translation, nothing is
     * usable. When source and target match, each translation must equal its text exactly.
     * Otherwise, the recording's stored target must match the requested one, and a null stored
     * target counts as not usable.
     */
    internal suspend fun hasUsableCachedTranslations(
        recording: RecordingEntity,
        segments: List<RecordingSegmentEntity>,
        targetLanguageCode: String
    ): Boolean {
        val textSegments = segments.filter { it.text.isNotBlank() }
        if (textSegments.isEmpty()) {
            return false
        }

        if (textSegments.any { it.translatedText.isNullOrBlank() }) {
            return false
        }

        val sourceLanguage = determineSourceLanguage(recording, segments)
        if (areEquivalentLanguageCodes(sourceLanguage, targetLanguageCode)) {
            return textSegments.all { it.translatedText == it.text }
        }

        return recording.translationTargetLanguage?.let { cachedTargetLanguage ->
            areEquivalentLanguageCodes(cachedTargetLanguage, targetLanguageCode)
        } ?: false
    }

    /**
     * Only the two blocked results are reported; every other guard result returns without
     * tracking. The remaining figure is read from the usage value current at the time of the call.
     */
    internal fun trackTranscriptionQuotaHit(
        recording: RecordingEntity,
        guardResult: UsageLimit2
    ) {
        if (
            guardResult !is UsageLimit2.CloudBlocked &&
            guardResult !is UsageLimit2.LocalQuotaExhausted
        ) {
            return
        }

        analyticsTracker.trackQuotaHit(
            quotaType = "transcription",
            taskMode =
                analyticsTracker.methodLabel(recording.transcriptionMethod),
            remaining =
                BenefitStatusMapper.remainingLocalMinutes(userBenefitRepository.usageFlow.value)
        )
    }

    /**
     * Reports only CloudQuotaExhausted, together with the count of cloud summaries left at that
     * moment.
     */
    internal fun trackSummaryQuotaHit(guardResult: CloudStatus) {
        if (guardResult !is CloudStatus.CloudQuotaExhausted) {
            return
        }

        analyticsTracker.trackQuotaHit(
            quotaType = "summary",
            taskMode = "cloud",
            remaining =
                BenefitStatusMapper.remainingCloudSummaryCount(userBenefitRepository.usageFlow.value)
        )
    }

    /**
     * The mode popup's cloud transcription row (RecordingResultClickListener 20), as RecordingStateCollector rules: a
     * plan with cloud minutes is AVAILABLE, QUOTA_EXHAUSTED once they are used up and QUOTA_INSUFFICIENT while the
     * recording is longer than what remains; without usage or a plan there is NO_ENTITLEMENT.
     */
    internal fun transcriptionDialogState(recording: RecordingEntity?, usageState: UsageState): RecordingResultTranscriptionDialogState {
        val usage = (usageState as? UsageState.Success)?.usage ?: return RecordingResultTranscriptionDialogState()
        val benefits = UsageBenefits(usage)
        // A null recording, or usage without VIP status, returns the default dialog state.
        if (recording == null || !benefits.isVip()) return RecordingResultTranscriptionDialogState()
        val quota = benefits.resolveBenefit()
        val status = when {
            // Exhaustion is tested first, so a used-up quota reads QUOTA_EXHAUSTED whatever the
            // recording's length. Any benefit that is not a UsageLimit falls to AVAILABLE.
            quota is UsageLimit && quota.used >= quota.quota -> ExtendedEntitlementStatus.QUOTA_EXHAUSTED
            // Duration is divided by 60,000 to compare in minutes. A recording of 150,000 ms is
            // 2.5 minutes, so with 2 minutes remaining it is QUOTA_INSUFFICIENT, and with 3
            // remaining it is AVAILABLE.
            quota is UsageLimit && recording.duration / 60_000.0 > quota.remaining() -> ExtendedEntitlementStatus.QUOTA_INSUFFICIENT
            else -> ExtendedEntitlementStatus.AVAILABLE
        }
        return RecordingResultTranscriptionDialogState(status, BenefitStatusMapper.remainingLocalMinutes(usageState), usage.getNextResetDateFormatted())
    }

    /** The summary popup's cloud row: AVAILABLE with AI summaries left, QUOTA_EXHAUSTED once used up, else NO_ENTITLEMENT. */
    internal fun summaryDialogState(usageState: UsageState): RecordingResultSummaryDialogState {
        val usage = (usageState as? UsageState.Success)?.usage ?: return RecordingResultSummaryDialogState()
        val benefits = UsageBenefits(usage)
        val status = when {
            // The missing benefit is checked before exhaustion, so usage without AI summary quota
            // always reads NO_ENTITLEMENT.
            !benefits.hasAiSummaryQuota() -> EntitlementStatus.NO_ENTITLEMENT
            benefits.isAiSummaryExhausted() -> EntitlementStatus.QUOTA_EXHAUSTED
            else -> EntitlementStatus.AVAILABLE
        }
        return RecordingResultSummaryDialogState(status, BenefitStatusMapper.remainingCloudSummaryCount(usageState), usage.getNextResetDateFormatted())
    }

    /**
     * Speakers are labelled only for cloud transcripts; any other method, or a null recording,
     * yields no speakers even when speaker rows exist. The third argument is the list index modulo
     * SPEAKER_COLOR_COUNT, so the seventh speaker, at index 6, gets slot 0 again.
     */
    internal fun buildSpeakerUiModels(
        recording: RecordingEntity?,
        speakers: List<Speaker>
    ): List<SpeakerUiModel> {
        if (recording?.transcriptionMethod != TranscriptionMethod.CLOUD) return emptyList()

        // Only the language part of the app locale is used, so any Chinese locale compares as zh
        // below.
        val interfaceLanguage = AppLocaleManager.getAppLocale(context).language

        return speakers.mapIndexed { index, speaker ->
            val displayName = getSpeakerDisplayName(
                speaker = speaker,
                interfaceLanguage = interfaceLanguage,
                fallbackSpeakerNumber = index + 1
            )

            SpeakerUiModel(
                speaker.speakerId,
                displayName,
                index % SPEAKER_COLOR_COUNT
            )
        }
    }

    /**
     * Picks the first usable name in a fixed order: the Chinese name for a zh interface, then the
     * general name, then the Chinese name in any interface, and only then a numbered fallback
     * string. For example, a speaker with a blank general name but a Chinese name shows that
     * Chinese name even in an English interface. With both names blank, the second speaker in an
     * English interface gets the en fallback formatted with 2.
     */
    internal fun getSpeakerDisplayName(
        speaker: Speaker,
        interfaceLanguage: String,
        fallbackSpeakerNumber: Int
    ): String {
        return when {
            interfaceLanguage == "zh" &&
                speaker.speakerNameZhRCN.isNotBlank() -> speaker.speakerNameZhRCN

            speaker.speakerName.isNotBlank() -> speaker.speakerName

            speaker.speakerNameZhRCN.isNotBlank() -> speaker.speakerNameZhRCN

            interfaceLanguage == "zh" ->
                LocalizedStrings.getString(context, R.string.speaker_fallback_name_zh, fallbackSpeakerNumber)

            interfaceLanguage == "ja" ->
                LocalizedStrings.getString(context, R.string.speaker_fallback_name_ja, fallbackSpeakerNumber)

            else -> LocalizedStrings.getString(context, R.string.speaker_fallback_name_en, fallbackSpeakerNumber)
        }
    }

    /**
     * Suspends until the usage state leaves UsageLoading. A state that is already loaded is
     * returned at once; the signed-out state, stale right after a sign-in, is fetched for the signed-in user first.
     */
    suspend fun awaitUsageStateAfterLogin(): UsageState {
        val currentState = userBenefitRepository.usageFlow.value
        if (currentState is UsageStateCompanion) userBenefitRepository.refreshUsageData()
        // The branch uses the state read before the refresh. A UsageStateCompanion value is
        // refreshed, and then the flow's value at that point is returned without waiting. Only a
        // state that was UsageLoading makes the call suspend until a loaded state arrives.
        return if (currentState is UsageLoading) {
            userBenefitRepository.usageFlow.filter { it !is UsageLoading }.first()
        } else {
            userBenefitRepository.usageFlow.value
        }
    }

    /**
     * A null id or an unknown template gives null; otherwise the title is picked for the app's
     * current locale tag. Runs on every screen emission, so the lookup repeats each time.
     */
    internal suspend fun getSummaryTemplateName(templateId: Long?): String? {
        if (templateId == null) {
            return null
        }
        val template = summaryTemplateRepository.getTemplateById(templateId) ?: return null
        return template.getDisplayTitle(AppLocaleManager.getAppLocale(context).toAppLocaleTag())
    }

    /**
     * Made of the custom_ prefix followed by the current epoch milliseconds.
     */
    internal fun generateCustomSpeakerId(): String {
        return CUSTOM_SPEAKER_PREFIX + System.currentTimeMillis()
    }

    /**
     * Deletes a speaker row once no segment of the recording points at it. A blank id, or any
     * remaining reference, leaves the row in place. The speaker is looked up first, so only an
     * existing row is converted and deleted.
     */
    internal suspend fun cleanupSpeakerIfUnused(recordingId: Long, speakerId: String) {
        if (speakerId.isBlank()) {
            return
        }

        val refs = recordingSegmentRepository.recordingSegmentDao.countSegmentsBySpeaker(recordingId, speakerId)
        if (refs > 0) {
            return
        }

        speakerRepository.getSpeaker(recordingId, speakerId)?.let {
            speakerRepository.speakerDao.deleteSpeaker(PreferenceKeys.toSpeakerEntity(it))
        }
    }

    internal suspend fun clearAllTranslations(recordingId: Long) {
        recordingSegmentRepository.recordingSegmentDao.clearTranslationsByRecording(recordingId)
    }

    /**
     * With applyToAll, every segment of the recording held by currentSpeakerId moves to the
     * target; otherwise only the one segment moves. The cleanup runs after the move, so its count
     * already reflects it: moving the last segment away deletes the old speaker, while moving one
     * of several keeps it.
     */
    internal suspend fun reassignSpeaker(
        recordingId: Long,
        segmentId: Long,
        currentSpeakerId: String,
        targetSpeakerId: String,
        applyToAll: Boolean
    ) {
        if (applyToAll) {
            recordingSegmentRepository.recordingSegmentDao.reassignSpeaker(
                recordingId = recordingId,
                sourceSpeakerId = currentSpeakerId,
                targetSpeakerId = targetSpeakerId
            )
        } else {
            recordingSegmentRepository.recordingSegmentDao.updateSegmentSpeaker(
                segmentId = segmentId,
                speakerId = targetSpeakerId
            )
        }
        cleanupSpeakerIfUnused(recordingId, currentSpeakerId)
    }

    /**
     * A missing recording counts as having no usable translation; the check itself is left to
     * RecordingTranslationUtils.
     */
    suspend fun hasUsableSummaryTranslation(
        recordingId: Long,
        targetLanguageCode: String
    ): Boolean {
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return false
        return RecordingTranslationUtils.isSummaryTranslationUsable(recording, targetLanguageCode)
    }

    /**
     * Merges the per-language states by precedence. Nothing required, or all ready, gives
     * ActiveTranslationState. Otherwise the result is the first Downloading state, then
     * Unavailable if any language is unavailable, then the first DownloadFailed, and finally
     * NotDownloaded. For example, ActiveTranslationState with Downloading reports Downloading, and
     * DownloadFailed with Unavailable reports Unavailable.
     */
    suspend fun getRequiredTranslationModelStatus(
        recordingId: Long,
        targetLanguageCode: String
    ): DownloadState {
        val requiredLanguages = getRequiredTranslationLanguageCodes(
            recordingId = recordingId,
            targetLanguageCode = targetLanguageCode
        )

        if (requiredLanguages.isEmpty()) {
            return ActiveTranslationState
        }

        val statuses = requiredLanguages.map { translationManager.getLanguageStatus(it) }
        if (statuses.all { it is ActiveTranslationState }) {
            return ActiveTranslationState
        }

        statuses.firstOrNull { it is DownloadState.Downloading }?.let { return it }
        if (statuses.any { it is Unavailable }) {
            return Unavailable
        }
        statuses.firstOrNull { it is DownloadState.DownloadFailed }?.let { return it }
        return NotDownloaded
    }

    suspend fun downloadRequiredTranslationModels(
        recordingId: Long,
        targetLanguageCode: String,
        requireWifi: Boolean = true
    ): Result<Unit> {
        val requiredLanguages = getRequiredTranslationLanguageCodes(
            recordingId = recordingId,
            targetLanguageCode = targetLanguageCode
        )

        if (requiredLanguages.isEmpty()) {
            return Result.success(Unit)
        }

        // Downloads one language at a time and skips those already present. The first failure is
        // returned at once; packs downloaded before it stay, and later ones are not tried.
        for (requiredLanguage in requiredLanguages) {
            if (translationManager.areAllDownloaded(listOf(requiredLanguage))) {
                continue
            }

            val downloadResult = translationManager.downloadLanguagePack(
                languageCode = requiredLanguage,
                requireWifi = requireWifi
            )
            if (downloadResult.isFailure) {
                return downloadResult
            }
        }

        return Result.success(Unit)
    }

    suspend fun getAllTemplates(): List<SummaryTemplate> {
        return summaryTemplateRepository.getAllTemplates()
    }

    suspend fun getDefaultTranslationTargetLanguage(): String {
        return settingsRepository.userIdFlow.first()
    }

    fun renameSpeakerFromInput(
        segmentId: Long,
        currentSpeakerId: String,
        rawInput: String,
        applyToAll: Boolean
    ) {
        // The id is read before launching, so a later start() for another recording does not
        // redirect this rename.
        val recordingId = recordingIdFlow.value
        if (recordingId <= 0L) {
            return
        }

        viewModelScope.launch {
            // Input that is blank after trimming changes nothing.
            val trimmedInput = rawInput.trim()
            if (trimmedInput.isBlank()) {
                return@launch
            }

            // Takes one snapshot of the recording's speakers and matches names ignoring case, so
            // typing alpha finds a stored Alpha.
            val existingSpeaker = speakerRepository.getSpeakersByRecording(recordingId).first().firstOrNull {
                it.speakerName.equals(trimmedInput, ignoreCase = true)
            }

            if (existingSpeaker == null) {
                // With applyToAll, the new name is written under the current speaker id, so the
                // reassignment below keeps every segment on that id. For a single segment, a fresh
                // custom id is made, and only that segment moves to it.
                val updatedSpeakerId = if (applyToAll) {
                    currentSpeakerId
                } else {
                    generateCustomSpeakerId()
                }

                // The Chinese name is left empty so getSpeakerDisplayName shows the typed name in
                // every interface language.
                speakerRepository.insertSpeaker(
                    Speaker(
                        speakerId = updatedSpeakerId,
                        speakerName = trimmedInput,
                        speakerNameZhRCN = "",
                        recordingId = recordingId
                    )
                )
                reassignSpeaker(
                    recordingId = recordingId,
                    segmentId = segmentId,
                    currentSpeakerId = currentSpeakerId,
                    targetSpeakerId = updatedSpeakerId,
                    applyToAll = applyToAll
                )
                return@launch
            }

            // A difference in case alone still rewrites the name, so the stored name takes the
            // typed casing. Any Chinese name is cleared, because getSpeakerDisplayName would
            // otherwise show it first in a zh interface.
            val speakerNeedsUpdate =
                (!existingSpeaker.speakerName.equals(trimmedInput, ignoreCase = false)) ||
                    existingSpeaker.speakerNameZhRCN.isNotBlank()

            if (speakerNeedsUpdate) {
                speakerRepository.insertSpeaker(
                    existingSpeaker.copy(
                        speakerName = trimmedInput,
                        speakerNameZhRCN = ""
                    )
                )
            }

            // When the segment already belongs to the matched speaker, the name update is all that
            // is needed.
            if (currentSpeakerId != existingSpeaker.speakerId) {
                reassignSpeaker(
                    recordingId = recordingId,
                    segmentId = segmentId,
                    currentSpeakerId = currentSpeakerId,
                    targetSpeakerId = existingSpeaker.speakerId,
                    applyToAll = applyToAll
                )
            }
        }
    }

    /**
     * Clearing the target means a later collection of pendingSearchJump does not repeat the same
     * jump.
     */
    fun consumeSearchJump() {
        _pendingSearchJump.value = null
    }

    /**
     * Unsaved edits of the edit mode, segment id → text. RecordingResultFragment points this at its
     * transcript adapter's drafts; discarding the edits clears it.
     */
    var draftEdits: MutableMap<Long, String> = mutableMapOf()

    /** Requests to render the stored summary and segments again; RecordingResultFragment collects it. */
    val reRenderRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * tryEmit never suspends. With no collector the request is dropped, and while one request
     * still waits in the single buffer slot, a further one is dropped as well.
     */
    fun reRenderMarkdown() {
        reRenderRequests.tryEmit(Unit)
    }

    /**
     * The queue is started before the observers. The cast requires the controller's queue to be a
     * TranscriptionQueue; otherwise construction fails with ClassCastException.
     */
    init {
        (transcriptionService.queue as TranscriptionQueue).start()
        observeScreenState()
        observeLocalTranscriptionExecution()
        observeQueueErrors()
    }

    /**
     * Each per-recording flow switches with flatMapLatest, so a change to recordingIdFlow drops
     * the old recording's database flow at once.
     */
    internal fun observeScreenState() {
        val recordingFlow = recordingIdFlow.flatMapLatest { id ->
            if (id <= 0) flowOf(null) else recordingRepository.getRecordingFlowById(id)
        }

        val segmentsFlow = recordingIdFlow.flatMapLatest { id ->
            if (id <= 0) flowOf(emptyList()) else recordingSegmentRepository.getSegmentsByRecording(id)
        }

        val speakersFlow = recordingIdFlow.flatMapLatest { id ->
            if (id <= 0) flowOf(emptyList()) else speakerRepository.getSpeakersByRecording(id)
        }

        // combine waits until every source has emitted once, so no state is published before
        // usage, settings, tab, onboarding and the start flag all have values. After that, any
        // single change rebuilds the whole state.
        viewModelScope.launch {
            // The accumulator gains one field per combine step through copy, and the last step
            // turns it into ScreenInputs together with the start flag.
            combine(recordingFlow, segmentsFlow, speakersFlow) { recording, segments, speakers ->
                RecordingAndSegments(
                    recording = recording,
                    segments = segments,
                    speakers = speakers
                )
            }.combine(userBenefitRepository.usageFlow) { data, usageState ->
                data.copy(usageState = usageState)
            }.combine(userBenefitRepository.transcriptionLimitFlow) { data, benefitGuardConfig ->
                data.copy(benefitGuardConfig = benefitGuardConfig)
            }.combine(settingsRepository.autoTranscribeFlow) { data, autoTranscribeEnabled ->
                data.copy(autoTranscribeEnabled = autoTranscribeEnabled)
            }.combine(settingsRepository.autoSummaryFlow) { data, autoSummarizeEnabled ->
                data.copy(autoSummarizeEnabled = autoSummarizeEnabled)
            }.combine(selectedTabFlow) { data, selectedTab ->
                data.copy(selectedTab = selectedTab)
            }.combine(onboardingRepository.onboardingFlow) { data, onboardingState ->
                data.copy(onboardingState = onboardingState)
            }.combine(startTranscriptionFlow) { data, startTranscription ->
                ScreenInputs(
                    recording = data.recording,
                    segments = data.segments,
                    speakers = data.speakers,
                    usageState = data.usageState,
                    benefitGuardConfig = data.benefitGuardConfig,
                    autoTranscribeEnabled = data.autoTranscribeEnabled,
                    autoSummarizeEnabled = data.autoSummarizeEnabled,
                    selectedTab = data.selectedTab,
                    startTranscription = startTranscription,
                    onboardingState = data.onboardingState
                )
            }.collect { inputs ->
                val isOnboardingDemo =
                    inputs.recording?.let { inputs.onboardingState.isActiveDemoStage(it.id) } ?: false
                // 1. Resolve common states
                val commonPlan = stateResolver.resolveCommonState(
                    recording = inputs.recording,
                    isOnboardingAppStartMock = isOnboardingDemo,
                    selectedTab = inputs.selectedTab,
                    usageState = inputs.usageState,
                    actionGuardResult = inputs.benefitGuardConfig,
                    isInitialTranscriptionReady = inputs.startTranscription,
                )

                // 2. Resolve tab-specific states
                val summaryPlan = stateResolver.resolveSummaryState(
                    commonPlan = commonPlan,
                    recordingId = inputs.recording?.id ?: 0L,
                    usageState = inputs.usageState,
                )

                val transcriptionPlan = stateResolver.resolveTranscriptionState(
                    commonPlan = commonPlan,
                    usageState = inputs.usageState,
                )

                // The summary tab is offered only for completed cloud transcriptions and the demo. Otherwise
                // only the transcription tab is offered.
                val currentTab = inputs.selectedTab
                // && binds tighter than ||, so this reads as either a completed cloud transcript,
                // or a completed demo recording of any method.
                val availableTabs = if (
                    inputs.recording?.transcriptionMethod == TranscriptionMethod.CLOUD &&
                    inputs.recording?.transcriptionStatus == TranscriptionStatus.COMPLETED ||
                    // The onboarding demo (an on-device transcript) stages its summary on that tab too.
                    inputs.recording?.let { inputs.onboardingState.isDemoRecording(it.id) && it.transcriptionStatus == TranscriptionStatus.COMPLETED } == true
                ) {
                    listOf(ResultTab.TRANSCRIPTION, ResultTab.SUMMARY)
                } else {
                    listOf(ResultTab.TRANSCRIPTION)
                }
                // The search override is used once, and only when its tab is offered; if the tab
                // is not offered yet, it stays unresolved and can apply on a later emission. For
                // example, a search into SUMMARY on a recording whose cloud transcript is still
                // running shows TRANSCRIPTION, then SUMMARY from the emission where the transcript
                // completes.
                val resolvedTab = initialTabOverride
                    ?.takeIf { !initialTabResolved && it in availableTabs }
                    ?.also { initialTabResolved = true }
                    ?: currentTab.takeIf { it in availableTabs }
                    ?: ResultTab.TRANSCRIPTION

                // The not-found message appears only when a positive recording id was requested
                // and no recording came back; until then a missing recording shows as loading.
                val errorMessage =
                    if (inputs.recording == null && recordingIdFlow.value > 0L) {
                        context.getString(R.string.recording_not_found)
                    } else {
                        null
                    }
                // showTranslationEntry reads the setting once per emission, so a change to that
                // setting alone appears only when another input next changes.
                val newState = RecordingResultScreenState(
                    isLoading = inputs.recording == null && errorMessage == null,
                    error = errorMessage,
                    summaryTemplateName = getSummaryTemplateName(inputs.recording?.summaryTemplateId),
                    resultTabs = availableTabs,
                    selectedTab = resolvedTab,
                    recording = inputs.recording,
                    segments = inputs.segments,
                    speakers = buildSpeakerUiModels(inputs.recording, inputs.speakers),
                    // As RecordingStateCollector rules: speakers are editable for a cloud transcript that has speakers.
                    canEditSpeakers = inputs.recording?.transcriptionMethod == com.belnelix.app.data.local.database.TranscriptionMethod.CLOUD &&
                        inputs.speakers.isNotEmpty(),
                    transcriptionTabState = transcriptionPlan,
                    summaryTabState = summaryPlan,
                    transcriptionDialogState = transcriptionDialogState(inputs.recording, inputs.usageState),
                    summaryDialogState = summaryDialogState(inputs.usageState),
                    // The More dialog offers translation while Settings' translation switch is on.
                    showTranslationEntry = settingsRepository.translationEnabledFlow.first(),
                    onboardingState = RecordingResultOnboardingUiState(
                        isActive = isOnboardingDemo,
                        stage = inputs.onboardingState.detailStage,
                    ),
                )
                // The state is published before the dialog check, the automatic actions and the
                // review check run, so each of them works from the new state.
                _screenState.value = newState

                // Emit dialogs based on state
                maybeShowAudioCorruptedDialog(newState)

                // Trigger automatic actions based on state
                triggerAutomaticActions(newState)

                checkReviewTrigger(inputs.recording, isOnboardingDemo)
            }
        }
    }


    /**
     * Shows the dialog only for an AudioExtractionFailed state whose message equals the localized
     * corrupted-file text; other extraction errors get no dialog.
     */
    internal fun maybeShowAudioCorruptedDialog(state: RecordingResultScreenState) {
        val recording = state.recording ?: return
        val transcriptionError = state.transcriptionTabState as? TranscriptionError.AudioExtractionFailed ?: return

        if (transcriptionError.message != LocalizedStrings.getString(context, R.string.audio_file_corrupted_message)) {
            return
        }

        // The token joins the id, the extraction status and the extraction error, separated by
        // colons. Re-emissions with the same values are skipped, while a later failure with a
        // changed status or error shows the dialog again.
        val token = buildString {
            append(recording.id)
            append(':')
            append(recording.audioExtractionStatus)
            append(':')
            append(recording.audioExtractionError)
        }

        if (token == lastShownAudioCorruptedDialogToken) {
            return
        }

        lastShownAudioCorruptedDialogToken = token
        viewModelScope.launch {
            _effect.send(RecordingResultEffect.ShowAudioCorruptedDialog)
        }
    }

    /**
     * Nothing runs automatically while the onboarding demo is active.
     */
    internal fun triggerAutomaticActions(state: RecordingResultScreenState) {
        if (state.onboardingState.isActive) {
            return
        }

        val recording = state.recording ?: return
        val segments = state.segments

        // Each flag is set before its work is launched, so a second emission arriving quickly
        // cannot start that work twice; start() clears both flags.
        if (state.transcriptionTabState is QuotaUnavailable && !autoTranscribeAttempted) {
            autoTranscribeAttempted = true
            enqueueTranscriptionInternal(recordingId = recording.id, emitErrors = true)
        }

        if (state.summaryTabState is Idle && !autoSummaryAttempted) {
            autoSummaryAttempted = true
            summarizeInternal(recordingId = recording.id, summaryTemplateId = null, emitErrors = true)
        }

        // These checks run on every emission. Each returns early while a job for the recording is
        // active, or, inside its coroutine, when the stored translation is already usable.
        maybeTranslateTranscript(recording, segments)
        maybeTranslateSummary(recording, segments)
    }

    /**
     * Watches the queue's current item. A non-null id whose task failed yields one error message,
     * and the idle state only re-marks the shown recording as failed, without a message.
     */
    internal fun observeQueueErrors() {
        viewModelScope.launch {
            (transcriptionService.queue as TranscriptionQueue)
                .currentItemFlow.collect { currentId ->
                    if (currentId == null) {
                        // The queue went idle: mark the shown recording as failed if its task errored.
                        val recordingId = recordingIdFlow.value
                        if (recordingId <= 0L) return@collect
                        // The shown status is patched only when all of these hold: a valid id, a
                        // failure still recorded by the tracker, and FAILED in the database.
                        if (!localTranscriptionExecutionTracker.hasFailedRecording(recordingId)) return@collect
                        val rec = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return@collect
                        if (rec.transcriptionStatus != TranscriptionStatus.FAILED) return@collect
                        _screenState.update { state ->
                            val recording = state.recording ?: return@update state
                            if (recording.id != recordingId) return@update state
                            state.copy(
                                recording = recording.copy(transcriptionStatus = TranscriptionStatus.FAILED),
                            )
                        }
                        return@collect
                    }

                    // A failed entry is handled once: it is marked consumed, its message is read,
                    // and only then is the entry cleared. A blank or missing message falls back to
                    // the generic transcription error text.
                    if (!localTranscriptionExecutionTracker.hasFailedRecording(currentId)) {
                        return@collect
                    }
                    localTranscriptionExecutionTracker.markErrorConsumed(currentId)
                    val message = localTranscriptionExecutionTracker.lastErrorMessage(currentId)
                        ?.takeIf { it.isNotBlank() }
                        ?: LocalizedStrings.getString(context, R.string.transcription_error_generic)
                    localTranscriptionExecutionTracker.clearFailedRecording(currentId)
                    // Only the recording on screen is patched. A failure of another queued
                    // recording still sends its message but leaves the state alone.
                    _screenState.update { state ->
                        val recording = state.recording ?: return@update state
                        if (recording.id != currentId) return@update state
                        state.copy(
                            recording = recording.copy(
                                transcriptionStatus = TranscriptionStatus.FAILED,
                            ),
                        )
                    }
                    // The collector suspends here until the UI receives the effect.
                    _effect.send(RecordingResultEffect.ErrorMessageEffect(message))
                }
        }
    }

    /**
     * collectLatest cancels the inner collection whenever the id changes, so the running flag
     * always refers to the recording now shown; a non-positive id sets it false.
     */
    internal fun observeLocalTranscriptionExecution() {
        viewModelScope.launch {
            recordingIdFlow.collectLatest { activeRecordingId ->
                if (activeRecordingId <= 0L) {
                    _isCurrentLocalTranscriptionRunning.value = false
                    return@collectLatest
                }

                localTranscriptionExecutionTracker.transcribingRecordingIdsFlow.collect { runningIds ->
                    _isCurrentLocalTranscriptionRunning.value = activeRecordingId in runningIds
                }
            }
        }
    }

    /**
     * Runs in viewModelScope, so the work is cancelled when the view model is cleared. emitErrors
     * is passed on unchanged, as it is by summarizeInternal.
     */
    internal fun enqueueTranscriptionInternal(recordingId: Long, emitErrors: Boolean) {
        viewModelScope.launch {
            enqueueTranscriptionTask(recordingId, emitErrors)
        }
    }

    internal fun summarizeInternal(recordingId: Long, summaryTemplateId: Long?, emitErrors: Boolean) {
        viewModelScope.launch {
            runRecordingSummary(recordingId, emitErrors, summaryTemplateId)
        }
    }

    fun selectTab(tab: ResultTab) {
        viewModelScope.launch {
            selectTabAfterLoad(tab)
        }
    }

    fun toggleFavorite(recordingId: Long, isFavorite: Boolean) {
        viewModelScope.launch {
            recordingRepository.updateFavorite(recordingId, isFavorite)
        }
    }

    /**
     * Translations are cancelled before the delete, so no job keeps working on the removed
     * recording. The effect is sent only after the delete call returns.
     */
    fun deleteRecording(recordingId: Long) {
        viewModelScope.launch {
            cancelAllTranslations(recordingId)
            recordingRepository.deleteRecording(recordingId)
            _effect.send(RecordingResultEffect.RecordingDeleted)
        }
    }

    fun renameRecording(recordingId: Long, newTitle: String) {
        viewModelScope.launch {
            recordingRepository.updateTitle(recordingId, newTitle)
        }
    }

    fun enqueueTranscription(recordingId: Long) {
        enqueueTranscriptionInternal(recordingId, emitErrors = true)
    }

    fun updateRecordingSummaryTemplate(templateId: Long) {
        viewModelScope.launch {
            recordingRepository.updateSummaryTemplate(recordingIdFlow.value, templateId)
        }
    }

    /**
     * A running summary translation was made from the old text, so it is cancelled before the new
     * text is stored.
     */
    fun updateSummaryText(recordingId: Long, summaryText: String) {
        viewModelScope.launch {
            cancelSummaryTranslation(recordingId)
            recordingRepository.updateSummaryText(recordingId, summaryText)
        }
    }

    fun updateSegments(segments: List<RecordingSegmentEntity>) {
        viewModelScope.launch {
            recordingSegmentRepository.updateSegments(segments)
        }
    }

    fun assignSegmentSpeaker(
        segmentId: Long,
        currentSpeakerId: String,
        targetSpeakerId: String,
        applyToAll: Boolean
    ) {
        // Assigning a speaker to itself does nothing, and neither does a call with no current
        // recording.
        if (currentSpeakerId == targetSpeakerId) {
            return
        }

        val recordingId = recordingIdFlow.value
        if (recordingId <= 0L) {
            return
        }

        viewModelScope.launch {
            // A failed reassignment becomes an error message effect.
            ReassignSpeakerCoroutine(this@RecordingResultViewModel, recordingId, segmentId, currentSpeakerId, targetSpeakerId, applyToAll).run()
        }
    }

    /**
     * Uses the id current at call time; a null template id is passed on to runRecordingSummary
     * unchanged.
     */
    fun resummarizeCurrentRecording(summaryTemplateId: Long? = null) {
        val recordingId = recordingIdFlow.value
        if (recordingId > 0L) {
            summarizeInternal(recordingId, summaryTemplateId, emitErrors = true)
        }
    }

    fun retranscribeCurrentRecording(
        method: TranscriptionMethod? = null,
        language: Language? = null
    ) {
        val recordingId = recordingIdFlow.value
        if (recordingId > 0L) {
            viewModelScope.launch {
                // The id is read again inside the coroutine, so the work uses the id current when
                // it runs.
                val currentRecordingId = recordingIdFlow.value
                // Old translations are cancelled and cleared first, since they were made from the
                // transcript about to be replaced.
                cancelAllTranslations(currentRecordingId)
                clearAllTranslations(currentRecordingId)
                // The chosen language is saved first, so the new pass reads it.
                language?.let { recordingRepository.updateLanguage(currentRecordingId, it.code) }
                // A refused transcription (its benefit gate, or one already queued) shows its message.
                try {
                    transcriptionService.retranscribe(currentRecordingId, method)
                } catch (exception: Exception) {
                    _effect.send(RecordingResultEffect.ErrorMessageEffect(
                        exception.message ?: LocalizedStrings.getString(context, R.string.transcription_enqueue_failed)))
                }
            }
        }
    }

    fun cancelCurrentTranscription() {
        val recordingId = recordingIdFlow.value
        if (recordingId <= 0L) return
        viewModelScope.launch {
            transcriptionService.cancelTranscription(recordingId)
        }
    }

    fun retryAudioExtraction(recordingId: Long) {
        viewModelScope.launch {
            recordingRepository.retryAudioExtraction(recordingId)
        }
    }


    /**
     * Turning translation off cancels running jobs but keeps the stored translations. Turning it
     * on only stores the setting, and the next screen emission starts any needed translation. A
     * null target takes the default target language.
     */
    fun setRecordingTranslationEnabled(
        recordingId: Long,
        enabled: Boolean,
        targetLanguageCode: String? = null
    ) {
        viewModelScope.launch {
            if (!enabled) {
                cancelAllTranslations(recordingId)
            }
            val resolvedTargetLanguageCode = targetLanguageCode ?: getDefaultTranslationTargetLanguage()
            recordingRepository.updateTranslationSettings(recordingId, enabled, resolvedTargetLanguageCode)
        }
    }

    /** The name SaveTranslationLanguageContinuation passes the language under. */
    fun setRecordingTranslationTargetLanguage(recordingId: Long, languageCode: String, vararg none: Unit) =
        setRecordingTranslationTargetLanguage(recordingId, targetLanguageCode = languageCode)

    fun setRecordingTranslationTargetLanguage(
        recordingId: Long,
        targetLanguageCode: String
    ) {
        viewModelScope.launch {
            // The new target is stored before the old jobs stop and the old translations go: cleared while the old
            // target still stood, they would be made again in the old language, and then count as usable for the new one.
            recordingRepository.updateTranslationTargetLanguage(recordingId, targetLanguageCode)
            cancelAllTranslations(recordingId)
            clearAllTranslations(recordingId)
        }
    }

    /**
     * Resets per-recording state for the new id: both automatic-action flags, the initial tab
     * choice, the selected tab and the search jump. It then advances the onboarding demo stage for
     * that id.
     */
    fun start(
        recordingId: Long,
        startTranscription: Boolean,
        searchQuery: String? = null,
        searchTargetTab: ResultTab? = null
    ) {
        this.recordingIdFlow.value = recordingId
        this.startTranscriptionFlow.value = startTranscription
        this.autoTranscribeAttempted = false
        this.autoSummaryAttempted = false
        this.initialTabResolved = false
        this.initialTabOverride = searchTargetTab
        this.selectedTabFlow.value = searchTargetTab ?: ResultTab.TRANSCRIPTION
        // A null or blank query clears any pending jump, and a query without a target tab jumps
        // within TRANSCRIPTION.
        _pendingSearchJump.value = searchQuery
            ?.takeIf { it.isNotBlank() }
            ?.let { query ->
                SearchJumpTarget(
                    query,
                    searchTargetTab ?: ResultTab.TRANSCRIPTION
                )
            }
        viewModelScope.launch {
            onboardingDemoManager.advanceDemoStage(recordingId)
        }
    }

    /**
     * Runs only for a completed transcription with translation on and at least one non-blank
     * segment, and not while a transcript job for the recording is active.
     */
    internal fun maybeTranslateTranscript(
        recording: RecordingEntity,
        segments: List<RecordingSegmentEntity>
    ) {
        if (!recording.translationEnabled || recording.transcriptionStatus != TranscriptionStatus.COMPLETED) return
        if (segments.isEmpty() || segments.all { it.text.isBlank() }) return
        val existingJob = transcriptTranslationJobs[recording.id]
        if (existingJob?.isActive == true) return
        viewModelScope.launch {
            // A recording without its own target uses the default target language.
            val targetLanguageCode = recording.translationTargetLanguage ?: getDefaultTranslationTargetLanguage()
            if (!hasUsableCachedTranslations(recording, segments, targetLanguageCode)) {
                // A snapshot from before a newly picked target must not start its old language again.
                if (recordingRepository.getRecordingById(recording.id)?.translationTargetLanguage != recording.translationTargetLanguage) return@launch
                translateAllSegments(recording.id, targetLanguageCode)
            }
        }
    }

    /**
     * Unlike the transcript check, this ignores the transcription status; a non-blank summary with
     * translation on is enough.
     */
    internal fun maybeTranslateSummary(
        recording: RecordingEntity,
        segments: List<RecordingSegmentEntity>
    ) {
        if (!recording.translationEnabled || recording.summaryText.isNullOrBlank()) return
        val existingJob = summaryTranslationJobs[recording.id]
        if (existingJob?.isActive == true) return
        viewModelScope.launch {
            val targetLanguageCode = recording.translationTargetLanguage ?: getDefaultTranslationTargetLanguage()
            if (!RecordingTranslationUtils.isSummaryTranslationUsable(recording, targetLanguageCode)) {
                // The same snapshot check as for the transcript, compared against the recording as
                // stored now.
                if (recordingRepository.getRecordingById(recording.id)?.translationTargetLanguage != recording.translationTargetLanguage) return@launch
                translateSummary(recording.id, targetLanguageCode, recording, segments)
            }
        }
    }

    /**
     * Any earlier transcript job for the recording is cancelled first, so each new call replaces
     * the job before it.
     */
    internal fun translateAllSegments(recordingId: Long, targetLanguageCode: String) {
        cancelTranscriptTranslation(recordingId)
        val job = viewModelScope.launch {
            try {
                // The fuller copy of this job: same-language copies, per-segment writes, a failed segment left as it was.
                TranscriptTranslationRunner(this@RecordingResultViewModel, recordingId, targetLanguageCode).run(this)
            } finally {
                // Removes the entry only if it is still this job, so a job cancelled because a
                // newer one replaced it does not remove the newer entry.
                if (transcriptTranslationJobs[recordingId] === coroutineContext.job) {
                    transcriptTranslationJobs.remove(recordingId)
                    updateTranslationProgressState()
                }
            }
        }
        // The job is registered after launching; the identity check in finally compares against
        // whatever entry is present when the job ends.
        transcriptTranslationJobs[recordingId] = job
        updateTranslationProgressState()
    }

    /**
     * Translates the stored summary in one piece. It stops silently when models are missing, when
     * the recording or summary is gone, or when the translation fails. On success, the text is
     * saved with the target language it was made for. Snapshot arguments, when passed, replace the
     * database reads.
     */
    internal fun translateSummary(
        recordingId: Long,
        targetLanguageCode: String,
        recording: RecordingEntity? = null,
        segments: List<RecordingSegmentEntity>? = null
    ) {
        cancelSummaryTranslation(recordingId)
        val job = viewModelScope.launch {
            try {
                if (!areRequiredSummaryTranslationModelsDownloaded(recordingId, targetLanguageCode)) {
                    return@launch
                }
                val currentRecording = recording
                    ?: recordingRepository.recordingDao.getRecordingById(recordingId)
                    ?: return@launch
                val summaryText = currentRecording.summaryText
                if (summaryText.isNullOrBlank()) {
                    return@launch
                }
                val currentSegments = segments
                    ?: recordingSegmentRepository.recordingSegmentDao.getSegmentsByRecordingSync(recordingId)
                val sourceLanguage = determineSummarySourceLanguage(currentRecording, currentSegments)
                // getOrNull turns a failed translation into a silent stop, with no stored change
                // and no error effect.
                val translatedSummary = translationManager.translate(summaryText, sourceLanguage, targetLanguageCode).getOrNull() ?: return@launch
                recordingRepository.updateTranslatedSummary(recordingId, translatedSummary, targetLanguageCode)
            } finally {
                if (summaryTranslationJobs[recordingId] === coroutineContext.job) {
                    summaryTranslationJobs.remove(recordingId)
                    updateTranslationProgressState()
                }
            }
        }
        summaryTranslationJobs[recordingId] = job
        updateTranslationProgressState()
    }

    /**
     * Sends a review prompt when a transcription or summary status moves into COMPLETED between
     * two emissions. The first observation has no previous status and never prompts, so opening an
     * already finished recording does not prompt. During the demo, statuses are recorded without
     * prompting, so finishing the demo does not prompt later either.
     */
    internal fun checkReviewTrigger(recording: RecordingEntity?, suppressPrompt: Boolean) {
        if (recording == null) return

        val currentTranscriptionStatus = recording.transcriptionStatus
        val currentSummaryStatus = recording.summaryStatus

        if (suppressPrompt) {
            previousTranscriptionStatus = currentTranscriptionStatus
            previousSummaryStatus = currentSummaryStatus
            return
        }

        val newTranscriptionCompleted =
            previousTranscriptionStatus != null &&
                previousTranscriptionStatus != TranscriptionStatus.COMPLETED &&
                currentTranscriptionStatus == TranscriptionStatus.COMPLETED

        val newSummaryCompleted =
            previousSummaryStatus != null &&
                previousSummaryStatus != SummaryStatus.COMPLETED &&
                currentSummaryStatus == SummaryStatus.COMPLETED

        previousTranscriptionStatus = currentTranscriptionStatus
        previousSummaryStatus = currentSummaryStatus

        if (newTranscriptionCompleted || newSummaryCompleted) {
            viewModelScope.launch { _effect.send(ShowReviewPrompt) }
        }
    }

    /**
     * The last statuses seen by checkReviewTrigger; null until the first recording emission, and
     * start() does not reset them.
     */
    internal var previousTranscriptionStatus: TranscriptionStatus? = null
    internal var previousSummaryStatus: SummaryStatus? = null


    /**
     * Accumulates the first inputs of observeScreenState. Its defaults let the three-way combine
     * build it from recording, segments and speakers alone, and each later step copies in one
     * remaining value.
     */
    data class RecordingAndSegments(
        val recording: RecordingEntity?,
        val segments: List<RecordingSegmentEntity>,
        val speakers: List<Speaker> = emptyList(),
        val usageState: UsageState = UsageLoading,
        val benefitGuardConfig: BenefitGuardConfig? = null,
        val autoTranscribeEnabled: Boolean = true,
        val autoSummarizeEnabled: Boolean = false,
        val selectedTab: ResultTab = ResultTab.TRANSCRIPTION,
        val onboardingState: OnboardingState = OnboardingState()
    )

    // Intermediate data class for combining flows
    data class ScreenInputs(
        val recording: RecordingEntity?,
        val segments: List<RecordingSegmentEntity>,
        val speakers: List<Speaker>,
        val usageState: UsageState,
        val benefitGuardConfig: BenefitGuardConfig?,
        val autoTranscribeEnabled: Boolean,
        val autoSummarizeEnabled: Boolean,
        val selectedTab: ResultTab,
        val startTranscription: Boolean,
        val onboardingState: OnboardingState
    )
}
