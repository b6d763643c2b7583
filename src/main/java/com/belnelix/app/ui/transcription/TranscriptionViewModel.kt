/*
 * Backs a recording's transcription screen: it loads the recording and its segments, then derives
 * a transcription-tab state and a summary-tab state from the recording's statuses and the current
 * usage benefits. The UI reads StateFlows for the queue, the detail and both tabs, and receives
 * one-off messages through a Channel read as a Flow. Construction starts two collectors and the
 * controller's queue; start() resets the one-shot auto flags and reloads the detail, and each load
 * ends by recomputing both tabs. The other actions (cancel, retranscribe, method switch,
 * translation, summary edits, rename, delete, favourite) launch in viewModelScope and go through
 * the repositories and the controller's queue.
 */
package com.belnelix.app.ui.transcription

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.model.Language
import com.belnelix.app.data.model.toAppLocaleTag
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.data.repository.SummaryTemplateRepository
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.UsageLoading
import com.belnelix.app.direct.R
import com.belnelix.app.data.repository.UsageStateCompanion
import com.belnelix.app.domain.benefit.BenefitStatusMapper
import com.belnelix.app.domain.benefit.NotEligible
import com.belnelix.app.domain.benefit.Unavailable
import com.belnelix.app.domain.benefit.Unlimited
import com.belnelix.app.domain.benefit.UsageBenefits
import com.belnelix.app.domain.benefit.UsageLimit2 as UsageLimit
import com.belnelix.app.service.summary.SummaryService
import com.belnelix.app.service.transcription.TranscriptionController
import com.belnelix.app.service.transcription.TranscriptionQueue
import com.belnelix.app.service.transcription.TranscriptionState2
import com.belnelix.app.translation.TranslationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.logging.LogCategory
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.core.LocalizedStrings
import com.belnelix.app.ui.transcription.observeQueueState as collectQueueState

// region [核心生命周期] ViewModel 初始化与构造
@HiltViewModel
class TranscriptionViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    @JvmField
    internal val transcriptionService: TranscriptionController,
    internal val recordingRepository: RecordingRepository,
    internal val recordingSegmentRepository: RecordingSegmentRepository,
    private val summaryService: SummaryService,
    private val summaryTemplateRepository: SummaryTemplateRepository,
    internal val settingsRepository: UserPreferencesRepository,
    internal val translationManager: TranslationManager,
    internal val userBenefitRepository: UserBenefitRepository,
    private val actionGuard: BenefitStatusMapper,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Read from the saved-state arguments and 0 when absent. resummarizeCurrentRecording and
     * retranscribeCurrentRecording do nothing unless it is above 0. start() takes its own id and
     * does not change this field.
     */
    val recordingId: Long = savedStateHandle["recordingId"] ?: 0L
    /**
     * Decides whether computeTranscriptionUiState may queue the recording by itself; it is a var
     * so start() can replace the saved-state value.
     */
    private var startTranscription: Boolean = savedStateHandle["startTranscription"] ?: false
    /**
     * One-shot guard: once set, computeTranscriptionUiState will not auto-enqueue again until
     * start() or loadRecordingDetail clears it.
     */
    private var autoTranscribeAttempted = false
    /**
     * Summary-tab guard, cleared on each load. It is set when quota rules out a summary or when
     * the Generating state is entered.
     */
    internal var autoSummaryAttempted = false

    // ==================== 转写队列状态 ====================
    @JvmField
    internal val _queueUiState = MutableStateFlow(TranscriptionQueueUiState())
    /**
     * Read-only view for the UI; all writes go through _queueUiState.
     */
    val queueUiState: StateFlow<TranscriptionQueueUiState> = _queueUiState.asStateFlow()
    @JvmField
    internal val _event = Channel<UiEvent>()
    /**
     * Channel() has no buffer, so each send suspends until a collector takes the event, and
     * receiveAsFlow hands each event to one collector only.
     */
    val event: Flow<UiEvent> = _event.receiveAsFlow()
    /**
     * Exposed directly from the controller rather than mirrored into a local flow.
     */
    val queueState: Flow<TranscriptionState2> = transcriptionService.transcriptionState

    // ==================== 录音详情状态 ====================
    internal val _detailUiState = MutableStateFlow(RecordingDetailUiState())
    val detailUiState: StateFlow<RecordingDetailUiState> = _detailUiState.asStateFlow()

    // ==================== 三态状态流 ====================
    private val _transcriptionTabState = MutableStateFlow<TranscriptionTabState>(TranscriptionTabState.Idle)
    /**
     * Starts Idle; computeTranscriptionUiState and enqueueTranscription write it.
     */
    val transcriptionTabState: StateFlow<TranscriptionTabState> = _transcriptionTabState.asStateFlow()

    internal val _summaryTabState = MutableStateFlow<SummaryTabState>(SummaryTabState.Initial)
    /**
     * Starts Initial; computeSummaryUiState is the main writer.
     */
    val summaryTabState: StateFlow<SummaryTabState> = _summaryTabState.asStateFlow()

    /**
     * Runs once per ViewModel. It does not load the detail, so both tab states keep their initial
     * values until start() is called.
     */
    init {
        observeQueueState()
        observeUsageState()
        transcriptionService.queue.start()
    }

    /**
     * Entry point from the screen. Calling it again with startTranscription true allows one more
     * auto-enqueue, because both guards are cleared before the reload.
     */
    fun start(recordingId: Long, startTranscription: Boolean) {
        this.startTranscription = startTranscription
        autoTranscribeAttempted = false
        autoSummaryAttempted = false
        loadRecordingDetail(recordingId)
    }
    // endregion

    // region [状态观测] UsageState 订阅
    private fun observeQueueState() {
        // The collector runs for the ViewModel's lifetime and is cancelled with viewModelScope.
        viewModelScope.launch {
            collectQueueState()
        }
    }

    private fun observeUsageState() {
        viewModelScope.launch {
            observeBenefits()
        }
    }

    private fun loadRecordingDetail(recordingId: Long) {
        autoTranscribeAttempted = false
        autoSummaryAttempted = false
        viewModelScope.launch {
            // The recording may be null. computeTranscriptionUiState then returns early, while
            // computeSummaryUiState still runs.
            val recording = recordingRepository.getRecordingById(recordingId)
            // first() takes one snapshot of the segment flow, so later segment changes do not
            // refresh detailUiState here.
            val segments = recordingSegmentRepository.getSegmentsByRecording(recordingId).first()
            // Replaces the whole state and orders segments by position, so stored positions 3, 1,
            // 2 appear as 1, 2, 3.
            _detailUiState.value = RecordingDetailUiState(
                isLoading = false,
                recording = recording,
                segments = segments.sortedBy { it.position }
            )
            // Both tab computations read _detailUiState, so they must run after the assignment
            // above.
            computeTranscriptionUiState()
            computeSummaryUiState()
        }
    }

    /**
     * Reads the repository's current value on each access; it is not a flow.
     */
    val currentUsageState: UsageState
        get() = userBenefitRepository.usageFlow.value

    /**
     * Maps the usage state and the recording's transcription status to a tab state. It returns
     * without writing when: no recording is loaded; usage is UsageLoading and the status is not
     * queued, processing or completed; usage is any other type; or the resolver gives Unavailable.
     * In each of these cases the previous tab state stays. Example: with usage Success, status
     * PENDING, resolver Unlimited, startTranscription true and no earlier attempt, the guard is
     * set, the recording is queued and the tab ends Ready.
     */
    fun computeTranscriptionUiState() {
        val usageState = userBenefitRepository.usageFlow.value
        val transcriptionLimit = userBenefitRepository.transcriptionLimitFlow.value
        val detail = _detailUiState.value
        val recording = detail.recording ?: return

        val tabState = when (usageState) {
            is UsageStateCompanion -> TranscriptionTabState.Loading
            is UsageLoading -> when (recording.transcriptionStatus) {
                // Under UsageLoading a job that is already queued or running shows Ready without
                // any quota check.
                TranscriptionStatus.QUEUED, TranscriptionStatus.PROCESSING -> TranscriptionTabState.Ready
                // A completed transcription with zero segments shows Unsupported rather than an
                // empty transcript.
                TranscriptionStatus.COMPLETED -> if (detail.hasSegments) TranscriptionTabState.ViewTranscript else TranscriptionTabState.Unsupported
                else -> return
            }
            is UsageState.Success -> {
                if (recording.transcriptionStatus == TranscriptionStatus.QUEUED) {
                    TranscriptionTabState.Ready
                } else if (recording.transcriptionStatus == TranscriptionStatus.PROCESSING) {
                    TranscriptionTabState.Ready
                } else if (recording.transcriptionStatus == TranscriptionStatus.COMPLETED) {
                    if (detail.hasSegments) TranscriptionTabState.ViewTranscript else TranscriptionTabState.Unsupported
                } else {
                    // Only statuses other than QUEUED, PROCESSING and COMPLETED reach the quota
                    // resolver, so an existing job is never blocked by limits here.
                    val transcriptionState = BenefitStatusMapper.resolveTranscriptionState(
                        recording,
                        usageState,
                        transcriptionLimit
                    )
                    when (transcriptionState) {
                        is NotEligible -> TranscriptionTabState.Loading

                        is UsageLimit.AudioTooLong -> TranscriptionTabState.AudioTooLong(transcriptionState.limitMinutes)

                        is UsageLimit.CloudBlocked -> TranscriptionTabState.CloudExhausted(transcriptionState.resetDate)

                        is UsageLimit.LocalQuotaExhausted -> TranscriptionTabState.LocalExhausted(transcriptionState.resetDate)

                        is Unlimited ->
                            if (!autoTranscribeAttempted && startTranscription) {
                                // The guard is set synchronously, before enqueueTranscription
                                // launches. A second recompute that arrives before the launch
                                // finishes therefore takes the Idle branch instead of queuing
                                // again.
                                autoTranscribeAttempted = true
                                _transcriptionTabState.value = TranscriptionTabState.QuotaUnavailable
                                // enqueueTranscription returns at once. This branch yields Ready,
                                // which the final assignment writes.
                                enqueueTranscription(recordingId)
                                TranscriptionTabState.Ready
                            } else {
                                if (!autoTranscribeAttempted) {
                                    autoTranscribeAttempted = true
                                }
                                // Idle leaves starting the transcription to the user.
                                TranscriptionTabState.Idle
                            }

                        is Unavailable -> return
                    }
                }
            }
            else -> return
        }
        // Reached only when a branch produced a state; every early return above keeps the old
        // value.
        _transcriptionTabState.value = tabState
    }

    /**
     * Derives the summary tab state. UsageStateCompanion always yields NoSynchronization, whatever
     * the recording holds. With UsageLoading only stored statuses count: PROCESSING gives Retry,
     * and COMPLETED gives AlreadyExists, or Unauthorized when the text is blank. With Success the
     * checks run in order: stored status, then completed transcription, then segments present,
     * then quota. A completed summary with text therefore shows AlreadyExists even when quota is
     * used up.
     */
    fun computeSummaryUiState() {
        val usageState = userBenefitRepository.usageFlow.value
        val detail = _detailUiState.value
        val recording = detail.recording

        if (usageState is UsageStateCompanion) {
            _summaryTabState.value = SummaryTabState.NoSynchronization
            return
        }

        val summaryStatus = recording?.summaryStatus
        val transcriptionStatus = recording?.transcriptionStatus
        val tabState = when (usageState) {
            is UsageLoading -> when (summaryStatus) {
                SummaryStatus.PROCESSING -> SummaryTabState.Retry
                SummaryStatus.COMPLETED ->
                    if (recording?.summaryText.isNullOrBlank()) SummaryTabState.Unauthorized
                    else SummaryTabState.AlreadyExists

                else -> return
            }

            is UsageState.Success -> {
                // Wraps the usage snapshot so the quota checks below read from it.
                val usageBenefitState = UsageBenefits(usageState.usage)
                when {
                    summaryStatus == SummaryStatus.PROCESSING -> SummaryTabState.Retry
                    summaryStatus == SummaryStatus.COMPLETED ->
                        if (recording?.summaryText.isNullOrBlank()) SummaryTabState.Unauthorized
                        else SummaryTabState.AlreadyExists

                    // Also taken when no recording is loaded, since a null status is not
                    // COMPLETED.
                    transcriptionStatus != TranscriptionStatus.COMPLETED -> SummaryTabState.TranscriptionIncomplete
                    !detail.hasSegments -> SummaryTabState.Unauthorized
                    // Both quota branches set autoSummaryAttempted. The Generating step below is
                    // then skipped for the rest of this load, even if quota becomes available
                    // before the next start().
                    !usageBenefitState.hasAiSummaryQuota() -> {
                        autoSummaryAttempted = true
                        SummaryTabState.UntranscribedWaiting
                    }
                    usageBenefitState.isAiSummaryExhausted() -> {
                        autoSummaryAttempted = true
                        SummaryTabState.CloudExhausted(null)
                    }
                    else -> {
                        // The guard is checked inside the coroutine, so only the first of several
                        // recomputes enters Generating. The method returns without reaching the
                        // final assignment.
                        viewModelScope.launch {
                            if (autoSummaryAttempted) return@launch
                            autoSummaryAttempted = true
                            _summaryTabState.value = SummaryTabState.Generating
                        }
                        return
                    }
                }
            }

            else -> return
        }

        _summaryTabState.value = tabState
    }
    // endregion

    // region [字幕翻译] Post-process Translation / Subtitles
    val isGlobalTranslationEnabled: Boolean
        get() = translationManager.googleConnected.value

    suspend fun getGlobalTranslationTargetLanguage(): String = settingsRepository.userIdFlow.first()

    // Enable/disable per-recording translation
    fun setRecordingTranslationEnabled(recordingId: Long, enabled: Boolean, targetLanguageCode: String? = null) {
        // Translation itself runs in a coroutine launched by translateAllSegments, so this one
        // finishes once the target language is known and that work is scheduled.
        viewModelScope.launch {
            if (enabled) {
                val targetCode = targetLanguageCode ?: getGlobalTranslationTargetLanguage()

                // Start background translation of all segments
                translateAllSegments(recordingId, targetCode)
            } else {
                // Clear translations when disabled
                clearAllTranslations(recordingId)
            }
        }
    }

    /** 修改录音级翻译目标语言，并清除已有译文触发重新翻译 */
    fun setRecordingTranslationTargetLanguage(recordingId: Long, targetLanguageCode: String) {
        // translateAllSegments launches its own coroutine, so this coroutine completes before the
        // new translations are written.
        viewModelScope.launch {
            // 更新 Recording 的翻译目标语言
            recordingRepository.updateTranslationTargetLanguage(recordingId, targetLanguageCode)
            // 清除旧译文，触发重新翻译
            clearAllTranslations(recordingId)
            // 使用新目标语言重新翻译所有段落
            translateAllSegments(recordingId, targetLanguageCode)
        }
    }

    // Clear all translations for the recording
    internal suspend fun clearAllTranslations(recordingId: Long) {
        // Works on a one-time list and rewrites only segments that hold a translation, with one
        // update per segment.
        val segments = recordingSegmentRepository.getSegmentsByRecordingSync(recordingId)
        segments.forEach { segment ->
            if (segment.translatedText != null) {
                recordingSegmentRepository.updateSegment(
                    segment.copy(translatedText = null)
                )
            }
        }
    }

    // Maps the recording's language to the source language code used for translation
    internal suspend fun determineSourceLanguage(recordingId: Long): String {
        // A missing recording or a null language falls back to English. Matching is by prefix:
        // "zh-TW" and "zh" both give "zh-CN", "en-GB" gives "en", and an unlisted code such as
        // "it" gives "en".
        val language = recordingRepository.getRecordingById(recordingId)?.language ?: return "en"
        return when {
            language.startsWith("zh") -> "zh-CN"
            language.startsWith("en") -> "en"
            language.startsWith("ja") -> "ja"
            language.startsWith("ko") -> "ko"
            language.startsWith("fr") -> "fr"
            language.startsWith("de") -> "de"
            language.startsWith("es") -> "es"
            language.startsWith("pt") -> "pt"
            language.startsWith("ru") -> "ru"
            language.startsWith("ar") -> "ar"
            else -> "en"
        }
    }

    /**
     * The controller stops the work; the recording then goes back to PENDING, so it can be started
     * again.
     */
    fun cancelTranscription(recordingId: Long) {
        // If the controller throws, an error event is sent and the coroutine stops, leaving
        // segments, status and queue untouched. Because _event has no buffer, each send waits for
        // the UI to collect, so the cleanup below runs only after Dismissed has been received.
        viewModelScope.launch {
            // 1. 取消当前正在执行的任务
            try {
                transcriptionService.cancelTranscription(recordingId)
                _event.send(TranscriptionEvent.Dismissed)
            } catch (e: Exception) {
                _event.send(TranscriptionEvent.ErrorEvent(e.message ?: stringRes(R.string.transcription_cancel_failed)))
                return@launch
            }

            // 2. 清除部分转写结果
            recordingSegmentRepository.deleteSegments(recordingId)

            // 3. 重置状态为 PENDING
            val recording = recordingRepository.getRecordingById(recordingId)
            // The row is read again and written as a copy, so every field except the status keeps
            // its stored value.
            recording?.let {
                recordingRepository.update(
                    it.copy(transcriptionStatus = TranscriptionStatus.PENDING)
                )
            }

            // 4. 从队列中移除
            transcriptionService.queue.dequeue(recordingId)
            // The tabs are recomputed from _detailUiState, which is not reloaded here, so they use
            // the detail as it was last loaded.
            computeTranscriptionUiState()
            computeSummaryUiState()
            _event.send(UiEvent.CancelledTranscription("取消"))
        }
    }

    /**
     * Segments are translated one after another in their own coroutine. Blank source text and
     * segments that already have a translation are skipped, and a failed or blank result leaves
     * the segment unchanged, so a repeated call only fills in what is missing.
     */
    internal fun translateAllSegments(recordingId: Long, targetLanguageCode: String) {
        viewModelScope.launch {
            val sourceLanguageCode = determineSourceLanguage(recordingId)
            val segments = recordingSegmentRepository.getSegmentsByRecordingSync(recordingId)

            // Filter segments that need translation
            segments.filter {
                it.text.isNotBlank() && it.translatedText.isNullOrBlank()
            }.forEach { segment ->
                val translatedText = translationManager.translate(segment.text, sourceLanguageCode, targetLanguageCode).getOrNull()
                if (!translatedText.isNullOrBlank()) {
                    recordingSegmentRepository.updateSegment(segment.copy(translatedText = translatedText))
                }
            }
        }
    }
    // endregion

    // region [总结编辑] Post-process Summary
    // Re-summarize current recording
    fun resummarizeCurrentRecording(summaryTemplateId: Long? = null) {
        // Does nothing when the id is 0 or negative. Errors come back through the callback and are
        // forwarded as an event from a newly launched coroutine.
        if (recordingId > 0) {
            summaryService.regenerateSummary(recordingId, summaryTemplateId) { e ->
                viewModelScope.launch {
                    _event.send(UiEvent.SummaryResummarizeError(e))
                }
            }
        }
    }

    // Update summary text
    fun updateSummaryText(recordingId: Long, summaryText: String) {
        viewModelScope.launch {
            // Stores the edited text and marks the summary COMPLETED in the same update.
            recordingRepository.updateSummary(recordingId, summaryText, SummaryStatus.COMPLETED)
        }
    }
    // endregion

    // region [分段编辑] Segment Editing
    fun updateSegment(segment: RecordingSegmentEntity) {
        viewModelScope.launch {
            // Writes the entity exactly as given, so the caller must pass the full edited copy.
            recordingSegmentRepository.updateSegment(segment)
        }
    }
    // endregion

    // region [队列管理] Queue Management
    fun enqueueTranscription(recordingId: Long) {
        // retryRecording completes before the tab is touched, and Ready is written only for the
        // recording this screen was opened with.
        viewModelScope.launch {
            retryRecording(this@TranscriptionViewModel, recordingId)
            if (recordingId == this@TranscriptionViewModel.recordingId) {
                _transcriptionTabState.value = TranscriptionTabState.Ready
            }
        }
    }

    fun enqueueTranscriptions(recordingIds: List<Long>) {
        viewModelScope.launch {
            // No tab update follows, even when the list contains this screen's recording.
            retryRecordings(this@TranscriptionViewModel, recordingIds)
        }
    }
    // endregion

    // region [重转写语言] Re-transcription Language Control
    /**
     * Re-transcribe current recording with specified language
     * @param method Transcription method to use, null to use recording's saved method
     * @param language Language to use for transcription, null for auto-detection
     */
    fun retranscribeCurrentRecording(method: TranscriptionMethod? = null, language: Language? = null) {
        // Reads the field once; nothing happens when it is 0 or negative.
        val currentId = recordingId
        if (currentId > 0) {
            viewModelScope.launch {
                // Store the chosen language before re-queuing; null keeps auto-detection
                if (language != null) recordingRepository.updateLanguage(currentId, language.code)
                // retranscribe launches its own coroutine, so this one ends once that work is
                // scheduled.
                retranscribe(currentId, method)
            }
        }
    }
    // endregion

    // region [重转写] Retranscribe
    /**
     * Retranscribe recording
     * @param recordingId Recording ID to retranscribe
     * @param method Transcription method to use, null to use recording's saved method
     */
    fun retranscribe(recordingId: Long, method: TranscriptionMethod? = null) {
        // The thread is captured before launching, so the log shows where the request came from
        // rather than the coroutine's thread.
        val threadName = Thread.currentThread().name
        AppLogger.info(
            LogCategory.TRANSCRIPTION,
            "retranscribe 被调用, recordingId=$recordingId, method=$method, thread=$threadName",
            "ViewModel"
        )
        viewModelScope.launch {
            AppLogger.info(LogCategory.TRANSCRIPTION, "retranscribe: 开始执行", "ViewModel")

            // Save the selected transcription method to the recording
            if (method != null) {
                // The method is stored before the recording is read, so the snapshot below, and
                // the copy written from it, already carry the new method.
                recordingRepository.updateTranscriptionMethod(recordingId, method)
            }
            // Snapshot taken before the queue and segment changes; the reset below writes a copy
            // of it.
            val recording = recordingRepository.getRecordingById(recordingId)

            // 1. Cancel the current task
            transcriptionService.queue.dequeue(recordingId)

            // 2. Clear segments
            recordingSegmentRepository.deleteSegments(recordingId)

            // 3. Reset status to PENDING
            recording?.let {
                // Besides the status, this clears the cloud request id and the stored summary, so
                // after the new transcription the summary tab no longer shows the old summary.
                recordingRepository.update(
                    it.copy(
                        transcriptionStatus = TranscriptionStatus.PENDING,
                        cloudTranscriptionRequestId = null,
                        summaryText = null,
                        summaryStatus = SummaryStatus.PENDING
                    )
                )
            }

            // 4. Remove from current queue to ensure no duplicates
            transcriptionService.queue.dequeue(recordingId)
            AppLogger.info(
                LogCategory.TRANSCRIPTION,
                "retranscribe: 从队列中移除 recordingId=$recordingId",
                "ViewModel"
            )

            // 5. Enqueue again
            AppLogger.info(LogCategory.TRANSCRIPTION, "retranscribe: 调用 enqueueTranscription(recordingId=$recordingId)", "ViewModel")
            // Going through enqueueTranscription also switches the tab to Ready when this is the
            // screen's own recording.
            enqueueTranscription(recordingId)
        }
    }

    /** 删除录音 */
    fun deleteRecording(recordingId: Long) {
        // The id is dequeued before the deletion, so the queue no longer holds it when the
        // recording is removed.
        viewModelScope.launch {
            // 1. 取消队列任务
            transcriptionService.queue.dequeue(recordingId)
            // 2. 删除文件和数据库记录
            recordingRepository.deleteRecording(recordingId)
        }
    }

    /** 重命名录音 */
    fun renameRecording(recordingId: Long, newTitle: String) {
        viewModelScope.launch {
            val recording = recordingRepository.getRecordingById(recordingId)
            recording?.let {
                // Stamps modifiedAt with wall-clock milliseconds and flags the title as manually
                // edited; a missing recording is ignored.
                val updated = it.copy(title = newTitle, modifiedAt = System.currentTimeMillis(), isTitleManuallyEdited = true)
                recordingRepository.update(updated)
            }
        }
    }

    /** 收藏/取消收藏录音 */
    fun toggleFavorite(recordingId: Long, isFavorite: Boolean) {
        viewModelScope.launch {
            // Only the favourite flag is written; the recording is not read first.
            recordingRepository.updateFavorite(recordingId, isFavorite)
        }
    }

    /** 获取总结模板名称 */
    internal suspend fun getSummaryTemplateName(templateId: Long?): String? {
        // A null id or an unknown template gives null; otherwise the title is chosen for the app's
        // current locale tag.
        if (templateId == null) return null
        val template = summaryTemplateRepository.getTemplateById(templateId) ?: return null
        return template.getDisplayTitle(AppLocaleManager.getAppLocale(appContext).toAppLocaleTag())
    }

    /**
     * Resolves the string with the application context; the error events use it for their fallback
     * texts.
     */
    internal fun stringRes(resId: Int): String = LocalizedStrings.getString(appContext, resId)

    /**
     * 切换录音的转录方法
     * 更新数据库 + 切换底层模型
     */
    fun switchTranscriptionMethod(recordingId: Long, method: TranscriptionMethod) {
        // A missing recording ends the coroutine with no change. The reset below runs only for a
        // queued or processing job.
        viewModelScope.launch {
            val recording = recordingRepository.getRecordingById(recordingId) ?: return@launch

            // 1. 如果有正在处理或等待中的转写记录，先取消并重置
            if (recording.transcriptionStatus == TranscriptionStatus.QUEUED ||
                recording.transcriptionStatus == TranscriptionStatus.PROCESSING
            ) {
                // 取消当前任务
                transcriptionService.queue.dequeue(recordingId)
                // Only a queued or processing job is cancelled and reset. A completed transcript
                // is reset to PENDING by the controller's switch below, which also deletes its segments.
                transcriptionService.queue.dequeue(recordingId)
                // 删除旧的segments
                recordingSegmentRepository.deleteSegments(recordingId)
                // 重置状态为PENDING
                recordingRepository.update(
                    recording.copy(
                        transcriptionStatus = TranscriptionStatus.PENDING,
                        cloudTranscriptionRequestId = null
                    )
                )
            }

            // 2. 切换底层模型
            try {
                // If the switch throws, an error event is sent and the method stored on the
                // recording is left as it was, because it is saved only after a successful switch.
                // Any reset already done above is not undone.
                transcriptionService.switchTranscriptionMethod(recordingId, method)
            } catch (e: Exception) {
                _event.send(
                    TranscriptionEvent.Error(e.message ?: stringRes(R.string.transcription_switch_method_failed))
                )
                return@launch
            }

            // 3. 更新数据库中的转录方法
            recordingRepository.updateTranscriptionMethod(recordingId, method)
        }
    }
    // endregion
}
