/*
 * Produces an AI summary for a recording and then, optionally, an automatic title, keeping the
 * summary and title status fields on the recording row in step with each stage. summarize checks
 * that the recording exists, that its transcription is complete and that the benefit status allows
 * a summary. It then sets the summary status to PROCESSING, resolves a template, builds the
 * transcript text and prompts, calls summaryEngine.translate and saves the result. When auto
 * titles are enabled it hands off to generateTitle on the service's own IO scope. Every status
 * change rereads the row, copies it and writes it back through recordingRepository.
 */
package com.belnelix.app.service.summary

import android.content.Context
import android.os.LocaleList
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.SummaryTemplateEntity
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.model.toAppLocaleTag
import com.belnelix.app.data.repository.AppLanguage
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.data.repository.SpeakerRepository
import com.belnelix.app.data.repository.SummaryTemplateRepository
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.BenefitStatusMapper
import com.belnelix.app.domain.benefit.CloudLoading
import com.belnelix.app.domain.benefit.CloudStatus
import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.belnelix.app.core.LocalizedStrings
import com.belnelix.app.logging.LogCategory

/**
 * 抽象总结服务。
 * 负责：
 * - 选择/解析模版（指定模版优先，内置兜底）
 * - Prompt 拼装
 * - 写入 recording 的总结结果
 * - 失败重试通过状态重置实现
 */
class SummaryService @Inject constructor(
    @ApplicationContext private val appContext: Context,
    internal val recordingRepository: RecordingRepository,
    private val segmentRepository: RecordingSegmentRepository,
    private val speakerRepository: SpeakerRepository,
    private val templateRepository: SummaryTemplateRepository,
    private val summaryEngine: SummaryEngine,
    private val promptAssembler: PromptAssembler,
    private val settingsRepository: UserPreferencesRepository,
    private val usageRepository: UserBenefitRepository,
    private val benefitStatusResolver: BenefitStatusMapper,
    private val analyticsTracker: AnalyticsTracker
) {
    /**
     * 独立协程作用域，用于触发后台自动标题生成。
     * 使用 [kotlinx.coroutines.SupervisorJob] 确保子协程失败不会取消父协程。
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Exceptions thrown before the PROCESSING mark reach the caller and leave the status
     * untouched: a missing recording, an incomplete transcription or a benefit denial. After the
     * mark, every outcome ends in COMPLETED or FAILED. Failures are logged, tracked and swallowed,
     * except cancellation, which is rethrown after the reset.
     */
    suspend fun summarize(recordingId: Long, requestedTemplateId: Long?) {
        AppLogger.info(LogCategory.TRANSCRIPTION, "开始总结，录音 ID: $recordingId, 模版 ID: $requestedTemplateId", "SummaryService")

        val recording = recordingRepository.getRecordingById(recordingId)
        if (recording == null) {
            LogCategory.logError(LogCategory.TRANSCRIPTION, "SummaryService", "录音不存在: $recordingId")
            throw IllegalArgumentException("录音不存在")
        }
        if (recording.transcriptionStatus != TranscriptionStatus.COMPLETED) {
            LogCategory.logError(LogCategory.TRANSCRIPTION, "SummaryService", "转录未完成，无法总结")
            throw IllegalStateException("转录未完成，无法总结")
        }

        // Segments are read once here and reused both for the benefit check and for the transcript
        // text.
        val segments = getSegments(recordingId)

        // 校验权益是否允许总结
        val hasTranscription = segments.any { it.text.isNotBlank() }
        ensureSummaryAllowed(recording, hasTranscription)

        // A run counts as regenerating if the status is COMPLETED or there is non-blank summary
        // text under any status. For example, FAILED with leftover text still gives true.
        val isRegenerating = recording.summaryStatus == SummaryStatus.COMPLETED || !recording.summaryText.isNullOrBlank()
        analyticsTracker.trackSummaryStart(recording, isRegenerating)
        // The timer starts before template resolution, so the tracked duration covers prompt
        // building, the engine call and the save.
        val startTime = System.currentTimeMillis()

        // 标记为处理中
        updateRecordingStatus(recordingId, SummaryStatus.PROCESSING)

        // Any non-cancellation exception from here on, including a missing template in
        // resolveTemplate, goes to the generic catch and ends as FAILED rather than reaching the
        // caller.
        try {
            // 1. 解析模版
            val template = resolveTemplate(recording, requestedTemplateId)

            // 2. 构建抽象总结的原始输入
            if (segments.isEmpty()) {
                LogCategory.logError(LogCategory.TRANSCRIPTION, "SummaryService", "转录片段为空，无法总结")
                updateRecordingStatus(recordingId, SummaryStatus.FAILED)
                return
            }

            // The recording's own language drives the summary output and is later reused for the
            // title. resolveLanguageTag separately supplies the app UI language tag.
            val targetLanguage = languageOf(recording)

            // first() takes the current speaker list snapshot. associateBy keeps the last speaker
            // when two share a speakerId.
            val speakerList = speakerRepository.getSpeakersByRecording(recordingId).first()
            val speakerMap = speakerList.associateBy { it.speakerId }
            val transcriptionText = buildTranscriptText(segments, speakerMap, targetLanguage)

            // 时长按分钟计，至少 1 分钟
            val durationMinutes = (recording.duration / 60000L).coerceAtLeast(1L)
            // The date comes from originFileUpdateAt, not from when the summary is made.
            val date = formatDate(recording.originFileUpdateAt)

            // 3. 拼装 Prompt 并请求总结
            val prompts = promptAssembler.buildPrompts(
                template,
                transcriptionText,
                targetLanguage,
                resolveLanguageTag(),
                durationMinutes,
                date
            )

            // The engine returns a Result, so engine failures arrive here as values. Only
            // exceptions thrown outside the Result reach the catch blocks.
            val result = summaryEngine.translate(prompts.systemPrompt, prompts.userPrompt)
            if (result.isFailure) {
                val error = result.exceptionOrNull()
                LogCategory.logError(LogCategory.TRANSCRIPTION, "SummaryService", "总结失败: ${error?.message}")

                // Track summary generate failure
                analyticsTracker.trackSummaryFailure(recordingId, result.exceptionOrNull())

                // 重置状态，允许重试
                resetSummaryState(recordingId)
                return
            }

            // Safe to unwrap here because the failure branch above has already returned.
            val summary = result.getOrThrow()

            // 4. 写入 recording（同时写回抽象总结与模版ID）
            saveSummary(recordingId, summary.summary, template.id)

            // Usage data is refreshed only after a successful save. The failure and empty-segment
            // paths skip it.
            usageRepository.refreshUsageData()

            // Track summary generate success
            val summaryDuration = System.currentTimeMillis() - startTime
            analyticsTracker.trackSummaryDone(recordingId, summaryDuration)

            AppLogger.info(LogCategory.TRANSCRIPTION, "总结完成: $recordingId", "SummaryService")

            // 5. 如已开启自动内容命名，并且录音未被手动修改标题，则触发后台标题生成
            val autoTitleEnabled = settingsRepository.aiTitleEnabledFlow.first()
            // This uses the title-edit flag read at the start. generateTitle rereads the row and
            // checks again before writing.
            if (autoTitleEnabled && !recording.isTitleManuallyEdited) {
                launchTitleGeneration(summary.summary, recordingId, targetLanguage)
            }
        } catch (e: CancellationException) {
            // resetSummaryState runs under NonCancellable, so the FAILED write still completes
            // inside this already-cancelled coroutine before the exception is rethrown.
            AppLogger.warn(LogCategory.TRANSCRIPTION, "总结被取消: $recordingId", "SummaryService")
            resetSummaryState(recordingId)
            throw e
        } catch (e: Exception) {
            // The exception is not rethrown, so callers such as regenerateSummary never see
            // failures from inside this block.
            AppLogger.error("总结异常", LogCategory.TRANSCRIPTION, "SummaryService", e)

            // Track summary generate failure
            analyticsTracker.trackSummaryFailure(recordingId, e)

            resetSummaryState(recordingId)
        }
    }

    /**
     * 校验当前权益是否允许总结，不允许时抛出 [IllegalStateException]。
     */
    private fun ensureSummaryAllowed(recording: RecordingEntity, hasTranscription: Boolean) {
        // Only the flow's current value is read, as a one-time snapshot for this check.
        val usageState = usageRepository.usageFlow
        val status = BenefitStatusMapper.resolveSummaryState(recording, hasTranscription, usageState.value)
        // Both denial paths throw the same message. An exhausted quota also tracks an event with
        // the remaining count.
        if (status !is CloudLoading) {
            // The summary may proceed only when the resolved status is CloudLoading. Every other
            // status throws. For example, CloudQuotaExhausted first records a quota-hit event with
            // the remaining cloud summary count.
            if (status is CloudStatus.CloudQuotaExhausted) {
                val remaining = BenefitStatusMapper.remainingCloudSummaryCount(usageState.value)
                analyticsTracker.trackQuotaHit("summary", "cloud", remaining)
                throw IllegalStateException(
                    benefitStatusResolver.describeSummaryState(status)
                        ?: LocalizedStrings.getString(appContext, R.string.summary_not_allowed)
                )
            }
            throw IllegalStateException(
                benefitStatusResolver.describeSummaryState(status)
                    ?: LocalizedStrings.getString(appContext, R.string.summary_not_allowed)
            )
        }
    }

    /**
     * 将系统毫秒时间戳格式化为日期字符串（仅日期，去时间）。
     *
     * 输出格式：`yyyy-MM-dd`
     */
    private fun formatDate(timestampMs: Long): String {
        // A new SimpleDateFormat is created on each call because the class is not thread-safe, and
        // this method can run on IO threads. The device's default time zone decides the calendar
        // day, so a timestamp near midnight UTC can format as different dates on different
        // devices.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Date(timestampMs)
        return formatter.format(date)
    }

    /** 恢复总结状态（供 ViewModel 调用） */
    suspend fun resetSummaryState(recordingId: Long) {
        // NonCancellable lets the FAILED write finish even when called from a cancelled coroutine,
        // as in the catch paths of summarize.
        withContext(NonCancellable) {
            updateRecordingStatus(recordingId, SummaryStatus.FAILED)
        }
    }

    /** 恢复标题生成状态（供 ViewModel 调用） */
    suspend fun clearTitleState(recordingId: Long) {
        // Only titleSummaryStatus is set to FAILED. The summary status and text are left alone.
        withContext(NonCancellable) {
            updateStatusOnly(recordingId, SummaryStatus.FAILED)
        }
    }

    /** 更新录音的总结状态（协程版） */
    private suspend fun updateRecordingStatus(recordingId: Long, summaryStatus: SummaryStatus) {
        // The write is read-copy-update. If the row no longer exists, nothing is written and no
        // error is raised.
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
        recording?.let {
            val updated = it.copy(
                summaryStatus = summaryStatus,
                modifiedAt = System.currentTimeMillis()
            )
            recordingRepository.update(updated)
        }
    }

    /** 仅更新标题生成状态（协程版） */
    private suspend fun updateStatusOnly(
        recordingId: Long,
        titleStatus: SummaryStatus
    ) {
        // This mirrors updateRecordingStatus but touches only titleSummaryStatus and modifiedAt.
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
        recording?.let {
            recordingRepository.update(
                it.copy(
                    titleSummaryStatus = titleStatus,
                    modifiedAt = System.currentTimeMillis()
                )
            )
        }
    }

    /** 返回转录片段（供服务内部使用） */
    private suspend fun getSegments(recordingId: Long) =
        segmentRepository.getSegmentsByRecordingSync(recordingId)

    private fun languageOf(recording: RecordingEntity) = recording.language

    /**
     * 解析总结使用的模版。
     *
     * 解析顺序：
     * 1. 如果显式传入 [templateId]，使用该模版，不存在时抛出异常；
     * 2. 否则使用录音上记录的模版 ID；
     * 3. 若仍未找到，兜底使用内置模版 `meeting_summary`，不存在时抛出异常。
     */
    private suspend fun resolveTemplate(
        recording: RecordingEntity,
        templateId: Long?
    ): SummaryTemplateEntity {
        // An explicitly requested template that no longer exists is an error, with no fallback to
        // the recording's template or the default.
        if (templateId != null) {
            val selected = templateRepository.getTemplateById(templateId)
            if (selected != null) {
                return selected.toEntity()
            }
            throw IllegalStateException("模版不存在: $templateId")
        }

        val recordingTemplateId = recording.summaryTemplateId
        // A stale template ID stored on the recording is not an error. It falls through silently
        // to the meeting_summary default.
        if (recordingTemplateId != null) {
            val selected = templateRepository.getTemplateById(recordingTemplateId)
            if (selected != null) {
                return selected.toEntity()
            }
        }

        val normal = templateRepository.getTemplateByKey("meeting_summary")
        if (normal != null) {
            return normal.toEntity()
        }
        throw IllegalStateException("默认模版不存在")
    }

    /**
     * 启动自动标题生成协程。
     * 使用独立作用域，确保标题生成失败不影响摘要。
     */
    private fun launchTitleGeneration(
        summaryText: String,
        recordingId: Long,
        language: String,
    ) {
        // The launch runs on the service's SupervisorJob scope, not the caller's. summarize
        // returns before the title is done, and cancelling the caller does not cancel title
        // generation.
        scope.launch {
            generateTitle(recordingId, summaryText, language)
        }
    }

    /**
     * 基于抽象总结文本自动生成标题。
     * 仅在用户未手动修改标题时执行，修改则跳过生成。
     */
    internal suspend fun generateTitle(
        recordingId: Long,
        summaryText: String,
        language: String,
    ) {
        AppLogger.info(
            category = LogCategory.TRANSCRIPTION,
            message = "开始生成标题，录音 ID: $recordingId",
            tag = "SummaryService"
        )

        // The row is reread because the title may have been edited by hand between the end of
        // summarize and the start of this coroutine.
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
        if (recording == null) {
            AppLogger.error("录音不存在: $recordingId", LogCategory.TRANSCRIPTION, "SummaryService", null)
            return
        }

        // 检查用户是否手动修改过标题
        if (recording.isTitleManuallyEdited) {
            AppLogger.info(LogCategory.TRANSCRIPTION, "标题已被手动修改，跳过生成: $recordingId", "SummaryService")
            return
        }

        // Title progress has its own status field, so a title failure never changes the summary's
        // COMPLETED status.
        updateStatusOnly(recordingId = recordingId, titleStatus = SummaryStatus.PROCESSING)

        try {
            val result = summaryEngine.summarize(summaryText, language)
            if (result.isFailure) {
                val error = result.exceptionOrNull()
                AppLogger.error("标题生成失败: ${error?.message}", LogCategory.TRANSCRIPTION, "SummaryService", null)
                clearTitleState(recordingId)
                return
            }

            val title = result.getOrThrow()

            // Once the engine has produced a title, cancellation cannot stop it from being stored
            // and marked COMPLETED.
            withContext(NonCancellable) {
                updateTitle(recordingId, title)
            }

            AppLogger.info(
                category = LogCategory.TRANSCRIPTION,
                message = "标题生成完成: $recordingId, 标题: $title",
                tag = "SummaryService"
            )
        } catch (e: CancellationException) {
            AppLogger.warn(LogCategory.TRANSCRIPTION, "标题生成被取消: $recordingId", "SummaryService")
            clearTitleState(recordingId)
            throw e
        } catch (e: Exception) {
            AppLogger.error("标题生成异常", LogCategory.TRANSCRIPTION, "SummaryService", e)
            clearTitleState(recordingId)
        }
    }

    /**
     * 将指定录音的标题更新为给定标题，并标记标题生成完成。
     */
    private suspend fun updateTitle(
        recordingId: Long,
        title: String,
    ) {
        // The engine's title is written as-is, with no trimming or length check here. A missing
        // row makes this a no-op.
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
        recording?.let {
            val updated = it.copy(
                title = title,
                titleSummaryStatus = SummaryStatus.COMPLETED,
                modifiedAt = System.currentTimeMillis()
            )
            recordingRepository.update(updated)
        }
    }

    /**
     * 写入总结文本与所用模版 ID，并标记总结完成（不可取消）。
     */
    private suspend fun saveSummary(
        recordingId: Long,
        summaryText: String,
        templateId: Long,
    ) {
        // The entire read-copy-update runs under NonCancellable, so a finished summary is never
        // lost to cancellation between the read and the write. summaryTemplateId is overwritten
        // with the resolved template, so the next summarize without an explicit ID reuses it.
        withContext(NonCancellable) {
            val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
            recording?.let {
                val updated = it.copy(
                    summaryText = summaryText,
                    summaryTemplateId = templateId,
                    summaryStatus = SummaryStatus.COMPLETED,
                    modifiedAt = System.currentTimeMillis()
                )
                recordingRepository.update(updated)
            }
        }
    }

    /**
     * 解析当前应用语言偏好，返回语言标签。
     *
     * - 默认：系统首选语言对应的标签
     * - 中文：`zh-Hans`
     * - 英语：`en`
     * - 日语：`ja`
     */
    private suspend fun resolveLanguageTag(): String {
        // The when covers every AppLanguage value without an else branch. SYSTEM uses only the
        // first entry of the default LocaleList.
        return when (settingsRepository.getCurrencyFlow().first()) {
            AppLanguage.SYSTEM -> LocaleList.getDefault()[0].toAppLocaleTag()
            AppLanguage.ZH_CN -> "zh-Hans"
            AppLanguage.EN -> "en"
            AppLanguage.JA -> "ja"
        }
    }

    /**
     * Runs [summarize] in this service's scope and hands a failure to [onError], on a background
     * thread.
     */
    fun regenerateSummary(recordingId: Long, templateId: Long?, onError: (Throwable) -> Unit) {
        // The call returns at once. onError runs on a Dispatchers.IO thread, so UI callers must
        // switch threads themselves. It only receives exceptions that escape summarize, meaning
        // those thrown before the PROCESSING mark or a rethrown cancellation, since
        // java.util.concurrent.CancellationException is itself an Exception.
        scope.launch {
            try {
                summarize(recordingId, templateId)
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    companion object {
    }
}
