/*
 * Backs the main recordings list: loadRecordings joins the repository's recordings for the current
 * tab and sort with the onboarding state, turns each row into a RecordingListItem with a preview
 * text and a formatted duration, and publishes the result in uiState. Imports copy an audio URI or
 * a staged video into permanent storage, insert a PENDING recording with a queued placeholder
 * segment, and enqueue a transcription job chained to a summarization job. Each import reports
 * exactly one success or error through importEvent. A download-recommendation banner is driven by
 * three flags held only in this instance: the launch trigger, the first real transcription, and
 * user dismissal. Setting sortState or switching tab cancels the running list collection and
 * starts a new one.
 */
package com.belnelix.app.ui.main

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.datastore.preferences.core.edit
import androidx.work.WorkManager
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.local.database.RecordingCompletionStatus
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.AudioSource
import com.belnelix.app.data.local.database.MediaType
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.local.file.AudioFileHelper
import com.belnelix.app.data.model.RecordingListItem
import com.belnelix.app.data.model.SortState
import com.belnelix.app.data.repository.OnboardingFlagSetter
import com.belnelix.app.data.repository.OnboardingRepository
import com.belnelix.app.data.repository.OnboardingState
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.data.repository.SetRecommendFirstTranscriptionConsumed
import com.belnelix.app.data.repository.StatusFlowWrapper
import com.belnelix.app.data.repository.SummaryTemplateRepository
import com.belnelix.app.data.repository.TranscriptFlowWrapper
import com.belnelix.app.data.repository.TranscriptionMethod2
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.direct.R
import com.belnelix.app.domain.onboarding.OnboardingDemoSeeder
import com.belnelix.app.util.ErrorHandler
import com.belnelix.app.worker.SummarizeWorker
import com.belnelix.app.worker.TranscribeWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    internal val recordingRepository: RecordingRepository,
    private val recordingSegmentRepository: RecordingSegmentRepository,
    internal val onboardingRepository: OnboardingRepository,
    internal val onboardingDemoManager: OnboardingDemoSeeder,
    internal val userRepository: UserRepository,
    private val audioFileHelper: AudioFileHelper,
    internal val settingsRepository: UserPreferencesRepository,
    private val summaryTemplateRepository: SummaryTemplateRepository,
    private val userBenefitRepository: UserBenefitRepository,
    private val appLanguageManager: AppLocaleManager,
    @param:ApplicationContext internal val context: Context,
) : ViewModel() {

    /**
     * The single source of screen state; each update in this class is a copy of the current value,
     * so fields a method doesn't name keep their values.
     */
    private val _uiState: MutableStateFlow<MainUiState> = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    /**
     * Exposed straight from the benefit repository; this class never writes to it.
     */
    val usageState: StateFlow<UsageState> = userBenefitRepository.usageFlow

    // Import result events
    internal val _importEvent = Channel<ImportResult>()
    /**
     * A Channel created with no capacity argument is a rendezvous channel, so each send suspends
     * until a collector takes the event, and receiveAsFlow hands each event to only one collector.
     */
    val importEvent: Flow<ImportResult> = _importEvent.receiveAsFlow()

    /**
     * With no replay and no buffer, emit drops the event when nobody is subscribed and otherwise
     * suspends until subscribers take it.
     */
    internal val _favoriteEvent = MutableSharedFlow<Unit>()
    val favoriteEvent: Flow<Unit> = _favoriteEvent

    /**
     * Shared by list timestamps and default import titles; the pattern is fixed and only the
     * default locale can change how it renders.
     */
    private val dateTimeFormat = java.text.SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss",
        Locale.getDefault()
    )

    // Sort state for recordings
    var sortState: SortState = SortState()
        set(value) {
            // Any assignment restarts the list collection so the new sort takes effect, even when
            // the new value equals the old one.
            field = value
            loadRecordings()
        }

    // Flag to track if the app-launch trigger for the download banner has fired
    internal var hasTriggeredByLaunch = false

    // Flag to track if the first transcription has been detected
    internal var firstTranscriptionDetected = false

    // Flag to track if banner has been explicitly dismissed by user
    private var isBannerDismissed = false

    /**
     * Holds the running list collection so loadRecordings can cancel it first; without that, a
     * collector for an old tab or sort would keep overwriting recordings.
     */
    private var loadRecordingsJob: kotlinx.coroutines.Job? = null

    /**
     * Demo seeding runs in its own coroutine and is not awaited, so the first list load may start
     * before the demo recording exists.
     */
    init {
        viewModelScope.launch { onboardingDemoManager.ensureDemoRecording() }
        loadRecordings()
        initRecommendDownloadBanner()
    }

    /**
     * Returns false when either side is empty, so the first segment never gets a leading space.
     * Example: "ok" followed by "go" gets a space, but a Han character followed by "go" does not.
     */
    private fun shouldInsertSpace(current: CharSequence, next: String): Boolean {
        if (current.isEmpty() || next.isEmpty()) return false

        // Only the single UTF-16 unit at each boundary is tested, not whole words.
        val prevChar = current[current.length - 1]
        val nextChar = next[0]

        // Don't add space if either char is CJK
        return !isCjkChar(prevChar) && !isCjkChar(nextChar)
    }

    /**
     * Punctuation belongs to the COMMON script, so it is not treated as CJK; for instance a
     * full-width full stop followed by Latin text still gets a space.
     */
    private fun isCjkChar(c: Char): Boolean = when (Character.UnicodeScript.of(c.code)) {
        Character.UnicodeScript.HAN, Character.UnicodeScript.HIRAGANA,
        Character.UnicodeScript.KATAKANA, Character.UnicodeScript.HANGUL -> true
        else -> false
    }

    /**
     * The check runs against the text built so far rather than the previous segment. Example:
     * ["Hi", "", "there"] gives "Hi there", because the empty segment appends nothing and the next
     * check still sees the "i" at the end.
     */
    private fun buildPreviewText(segmentTexts: List<String>): String {
        return buildString {
            segmentTexts.forEachIndexed { index, text ->
                if (index > 0 && shouldInsertSpace(this, text)) {
                    append(' ')
                }
                append(text)
            }
        }
    }

    /**
     * Check if this is the first transcription and update banner visibility
     * @param completedEntities List of completed transcription entities
     */
    fun checkFirstTranscription(
        completedEntities: List<RecordingEntity>,
        onboardingState: OnboardingState,
    ) {
        // Once the banner is dismissed or the first transcription has already been seen, the
        // method returns without reading any preferences.
        if (isBannerDismissed) return
        if (firstTranscriptionDetected) return

        viewModelScope.launch {
            val consumed = settingsRepository.isRecommendFirstTranscriptionConsumed()
            // Demo recordings don't count, so finishing only the onboarding demo doesn't trigger.
            val hasRealCompleted = completedEntities.any {
                // Only rows whose status is COMPLETED and that are not the demo count. For
                // example, a completed demo plus a pending real recording gives false.
                it.transcriptionStatus == TranscriptionStatus.COMPLETED && !onboardingState.isDemoRecording(it.id)
            }
            Log.d(
                "MainViewModel",
                "checkFirstTranscription: consumed=$consumed, hasRealCompleted=$hasRealCompleted",
            )
            // The trigger is consumed once and persisted; until then the check runs on each call.
            if (!consumed && hasRealCompleted) {
                // The in-memory flag is set first so later calls return early, the persisted flag
                // keeps new instances from triggering again, and the visibility is then recomputed
                // with the new flag.
                firstTranscriptionDetected = true
                settingsRepository.dataStore.edit(SetRecommendFirstTranscriptionConsumed(true))
                updateRecommendBannerVisibility()
            }
        }
    }

    /**
     * Integer division truncates, so 59,999 ms shows as 59 seconds. Example: 3,725,000 ms gives
     * 3725 s, which is 1 h, 2 min and 5 s.
     */
    private fun formatDuration(durationMs: Long): String {
        val seconds = durationMs / 1000
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        // The app locale is read on every call, so a language change shows up the next time the
        // list is mapped.
        val appLanguage = AppLocaleManager.getAppLocale(context).language
        // In Chinese, zero units are left out: 3,600,000 ms shows only the hour part, while 0 ms
        // still shows "0" seconds because the seconds are forced when both hours and minutes are
        // zero.
        return if (appLanguage == "zh") {
            buildString {
                if (hours > 0) append("${hours}小时")
                if (minutes > 0) append("${minutes}分")
                if (secs > 0 || (hours == 0L && minutes == 0L)) append("${secs}秒")
            }
        } else {
            // In other languages, 3,725,000 ms becomes "1:02:05" and 65,000 ms becomes "1:05".
            if (hours > 0) {
                String.format("%d:%02d:%02d", hours, minutes, secs)
            } else {
                String.format("%d:%02d", minutes, secs)
            }
        }
    }

    /**
     * URIs are handled one after another in a single coroutine, each inside its own try, so one
     * failure does not stop the rest. Because the event send waits for a collector, the next file
     * starts only after the previous result has been received. A null importSettings takes every
     * default from resolveImportSettings.
     */
    fun importAudioFiles(
        uris: List<Uri>,
        importSettings: ImportSettings? = null,
        startTranscription: Boolean = false,
    ) {
        viewModelScope.launch {
            uris.forEach { mediaUri ->
                try {
                    // Resolved again for each URI, so stored defaults are re-read on every
                    // iteration. When the display name is unavailable, the fallback name uses the
                    // current time and an .m4a extension.
                    val resolvedImportSettings = resolveImportSettings(importSettings)

                    // Copy to internal storage
                    val fileName =
                        audioFileHelper.getDisplayName(mediaUri) ?: "audio_${System.currentTimeMillis()}.m4a"
                    // The progress callback maps percent to a fraction, for example 50 becomes
                    // 0.5f.
                    val preparedAudio = audioFileHelper.prepareImportedAudioFile(
                        sourceUri = mediaUri,
                        originalFilename = fileName,
                        targetDirectory = audioFileHelper.getPermanentRecordingDir(),
                    ) { percent ->
                        _uiState.value = _uiState.value.copy(importProgress = percent / 100f)
                    }

                    val audioFile = preparedAudio.audioFile
                    val audioMetadata = preparedAudio.metadata
                    // One timestamp feeds the title, createdAt and modifiedAt so that they agree.
                    val importedAt = System.currentTimeMillis()

                    // Default title from the import time
                    val titleFormat = context.getString(R.string.media_import_default_title, dateTimeFormat.format(Date(importedAt)))

                    // The duration comes from the prepared audio's metadata and the size from the
                    // file written to permanent storage, not from the source.
                    val recording = RecordingEntity(
                        title = titleFormat,
                        filePath = audioFile.absolutePath,
                        duration = audioMetadata.durationMs,
                        fileSize = audioFile.length(),
                        createdAt = importedAt,
                        modifiedAt = importedAt,
                        transcriptionStatus = TranscriptionStatus.PENDING,
                        source = AudioSource.UPLOAD,
                        originalMimeType = audioMetadata.audioEncodingType,
                    )
                    // The returned id ties together the placeholder segment, both work requests
                    // and the success event.
                    val recordingId = recordingRepository.insertRecording(recording)

                    // Create initial TASK type segment for progress display
                    RecordingSegmentEntity(
                        recordingId = recordingId,
                        startTime = 0.0, endTime = 0.0,
                        text = context.getString(R.string.recording_queued),
                        position = 0,
                    ).also {
                        // This segment makes hasContent true in toListItemWithContent, so the list
                        // shows the queued text as the preview until real segments arrive.
                        recordingSegmentRepository.insertSegment(it)
                    }

                    // Create and enqueue TranscribeWorker
                    val transcribeWorkRequest = TranscribeWorker.createWorkRequest(
                        recordingId = recordingId,
                        audioFilePath = audioFile.absolutePath,
                        transcriptionMethod = resolvedImportSettings.transcriptionMethod,
                        forceTranscription = startTranscription,
                        language = resolvedImportSettings.language,
                        summaryTemplateId = resolvedImportSettings.summaryTemplateId ?: -1,
                    )

                    // Enqueue transcription first, then summarization (chained to start after transcription)
                    val summarizeWorkRequest = com.belnelix.app.worker.SummarizeWorker.createWorkRequest(
                        recordingId,
                        startCollectAfterTranscription = true,
                        resolvedImportSettings.summaryTemplateId ?: -1,
                    )

                    // In a WorkManager chain, summarization starts only after transcription
                    // succeeds; if transcription fails, the summarization work fails too.
                    WorkManager.getInstance(context)
                        .beginWith(transcribeWorkRequest)
                        .then(summarizeWorkRequest)
                        .enqueue()

                    // The send waits for the collector; startTranscription tells it whether
                    // transcription was started.
                    _importEvent.send(ImportResult.ImportSuccess(1, listOf(recordingId), startTranscription))
                } catch (e: Exception) {
                    // Decides which media wording the error message uses, and falls back to audio
                    // unless the MIME type starts with "video/".
                    var mediaTypeForUserFacingMessage = "audio"
                    try {
                        val mimeType = audioFileHelper.getMimeType(mediaUri)
                        if (mimeType != null && (mimeType.startsWith("video/") == true)) {
                            mediaTypeForUserFacingMessage = "video"
                        }
                    } catch (mimeException: Exception) {
                        Log.w("MainViewModel", "Failed to get MIME type for user-facing message", mimeException)
                        // Default to "audio" on error
                    }
                    val userFacingMessage = ErrorHandler.getErrorMessage(
                        context,
                        e,
                        operation = "import",
                        mediaType = mediaTypeForUserFacingMessage,
                    )
                    // The error event is sent before the failed row is inserted; since the send
                    // suspends until it is collected, the row appears after the UI has received
                    // the error.
                    _importEvent.send(ImportResult.ImportError(userFacingMessage))
                    // The failure row stores the URI string as filePath and the message in both
                    // summaryText and audioExtractionError, so it shows up in the list with status
                    // FAILED.
                    recordingRepository.insertRecording(
                        RecordingEntity(
                            title = context.getString(R.string.recording_import_failed),
                            filePath = mediaUri.toString(),
                            duration = 0,
                            fileSize = 0,
                            createdAt = System.currentTimeMillis(),
                            modifiedAt = System.currentTimeMillis(),
                            transcriptionStatus = TranscriptionStatus.FAILED,
                            summaryText = userFacingMessage,
                            audioExtractionError = userFacingMessage,
                            source = AudioSource.UPLOAD,
                        ),
                    )
                } finally {
                    // Runs after success or failure alike, so the progress bar starts from zero
                    // for each file.
                    _uiState.value = _uiState.value.copy(importProgress = 0f)
                }
            }
        }
    }

    /**
     * Copies the picked video into filesDir/import_videos and describes it for a later confirm
     * step; nothing is written to the database or uiState, and errors reach the caller. The copy
     * stays on disk until importStagedVideo or discardStagedVideoImport removes it.
     */
    suspend fun stageVideoImport(
        uri: Uri,
        originalMimeType: String? = null,
    ): StagedVideoImport {
        val displayName = audioFileHelper.getDisplayName(uri)
            ?: "video_${System.currentTimeMillis()}"
        val fileName = AudioFileHelper.buildImportedFileName(displayName)
        val videoImportDir = File(audioFileHelper.context.filesDir, "import_videos").apply {
            if (!exists()) mkdirs()
        }
        // The copied file, not the source URI, is what the later import reads.
        val stagedFile = audioFileHelper.copyUriToFile(uri, fileName, videoImportDir)

        val defaultTitle = context.getString(
            R.string.media_import_default_title,
            dateTimeFormat.format(Date()),
        )

        // The title uses the staging time, while originFileUpdateAt becomes createdAt when the
        // import is confirmed.
        return StagedVideoImport(
            title = defaultTitle,
            tempVideoPath = stagedFile.absolutePath,
            durationMs = AudioFileHelper.getAudioDurationMs(stagedFile.absolutePath),
            fileSize = stagedFile.length(),
            originFileUpdateAt = audioFileHelper.getLastModifiedTime(uri),
            originalMimeType = originalMimeType ?: audioFileHelper.getMimeType(uri),
        )
    }

    /**
     * Follows the same path as importAudioFiles, but reads from the staged local file, keeps the
     * staged title, dates the recording by the source file's last change, and tags the success
     * event with MediaType.VIDEO.
     */
    fun importStagedVideo(
        stagedVideoImport: StagedVideoImport,
        importSettings: ImportSettings? = null,
        startTranscription: Boolean = false,
    ) {
        viewModelScope.launch {
            try {
                val resolvedImportSettings = resolveImportSettings(importSettings)
                val tempFile = File(stagedVideoImport.tempVideoPath)
                // A temp file that was already discarded takes the error path, which sends an
                // error event and inserts a FAILED row.
                if (!tempFile.exists()) throw IllegalStateException("Temporary file not found")
                val preparedAudio = audioFileHelper.prepareImportedAudioFile(
                    sourceFile = tempFile,
                    originalFilename = tempFile.name,
                    targetDirectory = audioFileHelper.getPermanentRecordingDir(),
                ) { percent ->
                    _uiState.value = _uiState.value.copy(importProgress = percent / 100f)
                }

                val audioFile = preparedAudio.audioFile
                val audioMetadata = preparedAudio.metadata

                val recording = RecordingEntity(
                    title = stagedVideoImport.title,
                    filePath = audioFile.absolutePath,
                    duration = audioMetadata.durationMs,
                    fileSize = audioFile.length(),
                    createdAt = stagedVideoImport.originFileUpdateAt,
                    modifiedAt = System.currentTimeMillis(),
                    transcriptionStatus = TranscriptionStatus.PENDING,
                    source = AudioSource.UPLOAD,
                    originalMimeType = audioMetadata.audioEncodingType,
                )
                // From here on the flow matches the audio import: a queued placeholder segment,
                // then transcription chained to summarization.
                val recordingId = recordingRepository.insertRecording(recording)

                RecordingSegmentEntity(
                    recordingId = recordingId,
                    startTime = 0.0, endTime = 0.0,
                    text = context.getString(R.string.recording_queued),
                    position = 0,
                ).also {
                    recordingSegmentRepository.insertSegment(it)
                }

                val transcribeWorkRequest = TranscribeWorker.createWorkRequest(
                    recordingId = recordingId,
                    audioFilePath = audioFile.absolutePath,
                    transcriptionMethod = resolvedImportSettings.transcriptionMethod,
                    forceTranscription = startTranscription,
                    language = resolvedImportSettings.language,
                    summaryTemplateId = resolvedImportSettings.summaryTemplateId ?: -1,
                )
                val summarizeWorkRequest = SummarizeWorker.createWorkRequest(
                    recordingId,
                    startCollectAfterTranscription = true,
                    resolvedImportSettings.summaryTemplateId ?: -1,
                )
                WorkManager.getInstance(context)
                    .beginWith(transcribeWorkRequest)
                    .then(summarizeWorkRequest)
                    .enqueue()

                // The temp video is removed only after the work is enqueued; the worker is given
                // the extracted audio path, not the video.
                tempFile.delete()
                _importEvent.send(ImportResult.ImportSuccess(1, listOf(recordingId), startTranscription, MediaType.VIDEO))
            } catch (e: Exception) {
                // The media type is always video here, unlike the audio path, which looks up the
                // MIME type.
                val errorMessage = ErrorHandler.getErrorMessage(context, e, operation = "import", mediaType = "video")
                _importEvent.send(ImportResult.ImportError(errorMessage))
                // Deletes the temp video if it is still there; the FAILED row below records its
                // path even though the file is gone.
                File(stagedVideoImport.tempVideoPath).let { it.takeIf { f -> f.exists() }?.delete() }
                recordingRepository.insertRecording(
                    RecordingEntity(
                        title = context.getString(R.string.recording_import_failed),
                        filePath = stagedVideoImport.tempVideoPath,
                        duration = 0,
                        fileSize = 0,
                        createdAt = System.currentTimeMillis(),
                        modifiedAt = System.currentTimeMillis(),
                        transcriptionStatus = TranscriptionStatus.FAILED,
                        summaryText = errorMessage,
                        audioExtractionError = errorMessage,
                        source = AudioSource.UPLOAD,
                    ),
                )
            } finally {
                // Resets progress whether or not the import succeeded.
                _uiState.value = _uiState.value.copy(importProgress = 0f)
            }
        }
    }

    /**
     * Deletes the staged copy and swallows any error; no database row is written.
     */
    fun discardStagedVideoImport(stagedVideoImport: StagedVideoImport) {
        try { File(stagedVideoImport.tempVideoPath).let { if (it.exists()) it.delete() } } catch (_: Exception) {}
    }

    /**
     * Each field falls back on its own: values the caller supplies win, and missing ones come from
     * stored preferences and the first summary template. All defaults are read even when the
     * caller supplies every value.
     */
    suspend fun resolveImportSettings(importSettings: ImportSettings?): ImportSettings {
        val defaultLanguage = (StatusFlowWrapper(settingsRepository.dataStore.data) as Flow<String>).first()
        // The when covers both cases with no else, so adding a constant to TranscriptionMethod2
        // stops this from compiling until a mapping is added.
        val defaultTranscriptionMethod = when (settingsRepository.transcriptionMethodFlow.first()) {
            TranscriptionMethod2.CLOUD -> TranscriptionMethod.CLOUD
            TranscriptionMethod2.LOCAL -> TranscriptionMethod.LOCAL
        }
        // When there are no templates this is null, and import callers then pass -1 to the
        // workers.
        val defaultSummaryTemplateId = summaryTemplateRepository.getAllTemplates().firstOrNull()?.id

        return ImportSettings(
            transcriptionMethod = importSettings?.transcriptionMethod ?: defaultTranscriptionMethod,
            language = importSettings?.language ?: defaultLanguage,
            summaryTemplateId = importSettings?.summaryTemplateId ?: defaultSummaryTemplateId,
        )
    }

    /**
     * Runs one segment query per recording and takes a snapshot with first(), so the preview only
     * refreshes when the recordings or onboarding flow emits again.
     */
    suspend fun RecordingEntity.toListItemWithContent(onboardingState: OnboardingState): RecordingListItem {
        val createdDate = Date(createdAt)
        val segments = recordingSegmentRepository.getSegmentsByRecording(id).first()
        val hasContent = segments.isNotEmpty()
        // Preview joins the segment texts in position order
        val previewText = if (hasContent) {
            // Segments are sorted by position before joining, whatever order the query returns
            // them in.
            buildPreviewText(segments.sortedBy { it.position }.map { it.text })
        } else {
            null
        }
        // The last three arguments come from onboarding state: the hint flag is true only for the
        // demo until its home card is clicked, then the active-stage flag and the plain demo flag
        // follow.
        return RecordingListItem(
            id,
            title,
            source,
            formatDuration(duration),
            dateTimeFormat.format(createdDate),
            transcriptionStatus,
            hasContent,
            previewText,
            isFavorite,
            onboardingState.isDemoRecording(id) && !onboardingState.homeCardClicked,
            onboardingState.isActiveDemoStage(id),
            onboardingState.isDemoRecording(id),
        )
    }

    /**
     * Initialize recommended download banner on app launch.
     */
    private fun initRecommendDownloadBanner() {
        // Because isBannerDismissed lives only in memory, every new instance of this view model
        // shows the banner again on launch.
        viewModelScope.launch {
            // Record the trigger type
            hasTriggeredByLaunch = true
            Log.d("MainViewModel", "recommendDownload: App Launch trigger detected")

            updateRecommendBannerVisibility()
        }
    }

    /**
     * Update banner visibility based on trigger conditions.
     * Banner only shows when:
     * 1. The app-launch trigger has fired OR the first transcription has been detected
     * 2. Banner has not been explicitly dismissed by user
     */
    internal fun updateRecommendBannerVisibility() {
        // Evaluate trigger condition
        val hasTriggersMet = hasTriggeredByLaunch || firstTranscriptionDetected

        // Example: launch fired and not dismissed gives true; once dismissed, it is false whatever
        // the triggers are.
        val shouldShow = hasTriggersMet && !isBannerDismissed

        _uiState.value = _uiState.value.copy(
            isRecommendDownloadVisible = shouldShow,
        )
    }

    /**
     * The current tab and sortState are read at call time, so callers must update them before
     * calling this, as switchTab and the sortState setter do.
     */
    private fun loadRecordings() {
        loadRecordingsJob?.cancel()
        loadRecordingsJob = viewModelScope.launch {
            try {
                // The catch operator handles errors from the upstream repository flows, while the
                // surrounding try handles errors thrown while mapping rows inside collect.
                combine(
                    recordingRepository.getAllRecordings(_uiState.value.currentTab, sortState),
                    onboardingRepository.onboardingFlow,
                ) { recordings, onboardingState -> recordings to onboardingState }
                    .catch { e ->
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = e.message,
                        )
                    }
                    .collect { (recordings, onboardingState) ->
                        val items = recordings.map { it.toListItemWithContent(onboardingState) }

                        // isLoading turns false only after every row has been mapped, including
                        // one segment query each.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            recordings = items,
                            isEmpty = items.isEmpty(),
                            error = null,
                        )
                    }
            } catch (e: Exception) {
                // Rethrowing cancellation lets a restart from loadRecordings end this job quietly
                // instead of writing its message as an error.
                if (e is kotlinx.coroutines.CancellationException) throw e
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message,
                )
            }
        }
    }

    /**
     * The dismissal is not persisted, and it also stops checkFirstTranscription from doing any
     * work in this instance.
     */
    fun dismissRecommendDownloadBanner() {
        isBannerDismissed = true
        _uiState.value = _uiState.value.copy(isRecommendDownloadVisible = false)
    }

    fun renameRecording(recordingId: Long, newTitle: String) {
        viewModelScope.launch {
            try {
                val recording = recordingRepository.getRecordingById(recordingId)
                // A missing recording or a blank title is ignored without any error.
                if (recording != null && newTitle.isNotBlank()) {
                    val updated = recording.copy(title = newTitle)
                    recordingRepository.update(updated)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = e.message)
            }
        }
    }

    /**
     * The row is deleted whether or not the file removal succeeds. For failed imports, filePath
     * holds a URI string or a removed temp path, so only the row goes.
     */
    fun deleteRecording(recordingId: Long) {
        viewModelScope.launch {
            try {
                val recording = recordingRepository.getRecordingById(recordingId)
                if (recording != null) {
                    // Delete audio file
                    val audioFile = File(recording.filePath)
                    if (audioFile.exists()) {
                        audioFile.delete()
                    }
                    // Delete from database
                    recordingRepository.delete(recording)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = e.message)
            }
        }
    }

    /**
     * Keeps a recording that RecordingRecoveryService marked INTERRUPTED as a finished one; other
     * recordings are left as they are.
     */
    suspend fun restoreRecording(recordingId: Long) {
        // Unlike the launch-based methods, this suspends and lets repository errors reach the
        // caller; an unknown id simply returns.
        val recording = recordingRepository.getRecordingById(recordingId) ?: return
        if (recording.completionStatus == RecordingCompletionStatus.INTERRUPTED) {
            recordingRepository.update(recording.copy(completionStatus = RecordingCompletionStatus.COMPLETED))
        }
    }

    /**
     * Goes straight to the DAO rather than through the repository's own getRecordingById.
     */
    suspend fun getRecordingById(recordingId: Long): RecordingEntity? {
        return recordingRepository.recordingDao.getRecordingById(recordingId)
    }

    /**
     * Update recording transcription settings (method, language and summary template).
     */
    fun updateTranscriptionSettings(
        recordingId: Long,
        transcriptionMethod: TranscriptionMethod,
        language: String,
        summaryTemplateId: Long?,
    ) {
        // Only the stored row changes; no transcription or summary work is enqueued here.
        viewModelScope.launch {
            try {
                val recording = recordingRepository.getRecordingById(recordingId)
                if (recording != null) {
                    val updated = recording.copy(
                        transcriptionMethod = transcriptionMethod,
                        language = language,
                        summaryTemplateId = summaryTemplateId,
                    )
                    recordingRepository.update(updated)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = e.message)
            }
        }
    }

    /**
     * The tab must be written before loadRecordings runs, because that method reads currentTab
     * from the state.
     */
    fun switchTab(tab: ListTab) {
        _uiState.value = _uiState.value.copy(currentTab = tab)
        loadRecordings()
    }

    fun toggleFavorite(recordingId: Long) {
        viewModelScope.launch {
            try {
                recordingRepository.toggleFavorite(recordingId)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(error = e.message)
            }
            // Emitted even when the toggle failed, because it sits after the try/catch.
            _favoriteEvent.emit(Unit)
        }
    }

    fun onRecordingItemClicked(item: RecordingListItem) {
        // Clicks on items that are not the onboarding demo return here with no effect.
        if (!item.isOnboardingDemo) return
        viewModelScope.launch {
            // Marks the demo's home card as clicked, which hides its hint in the list.
            onboardingRepository.dataStore.edit { OnboardingFlagSetter()(it) }
        }
    }
}
