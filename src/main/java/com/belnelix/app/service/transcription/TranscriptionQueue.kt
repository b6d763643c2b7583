/*
 * Runs transcription for recordings as separate coroutines, one per recording id, and keeps a task
 * list, a job map and a UI state in step. enqueue records a task in activeTasks and marks its
 * recording QUEUED, but launches a coroutine for it only after start has run; start then launches
 * coroutines for tasks queued before it. Each coroutine wraps the task in TaskFailureCoroutine,
 * and processTask sends local tasks to TranscriptionTaskRunner and cloud tasks to
 * TranscriptionTaskProcessor. The remaining internal methods store or clear the cloud request id,
 * poll the cloud engine, replace saved segments and speakers, and write the status. dequeue and
 * cancelAll cancel jobs and wait for them before clearing the shared collections.
 */
package com.belnelix.app.service.transcription

import android.content.Context
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.model.Speaker
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.data.repository.SpeakerRepository
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.service.summary.SummaryService
import com.belnelix.app.service.transcription.engine.CloudTranscriptionEngine
import com.belnelix.app.service.transcription.engine.TranscriptionCallback
import com.belnelix.app.service.transcription.engine.TranscriptionListener
import com.belnelix.app.ui.transcription.model.TranscriptionResult
import com.belnelix.app.ui.transcription.model.TranscriptionTask
import com.belnelix.app.util.MediaFileProcessor
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.logging.LogCategory
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 转写队列管理器
 *
 * 职责：接收转写任务，通过协程异步并发执行转写。
 * 每个任务独立运行，互不阻塞。
 */
class TranscriptionQueue @Inject constructor(
    @ApplicationContext internal val context: Context,
    internal val recordingRepository: RecordingRepository,
    private val segmentRepository: RecordingSegmentRepository,
    private val speakerRepository: SpeakerRepository,
    internal val summaryService: SummaryService,
    internal val preferenceRepository: UserPreferencesRepository,
    internal val localEngine: TranscriptionListener,
    internal val cloudEngine: TranscriptionCallback,
    internal val mediaFileProcessor: MediaFileProcessor,
    internal val gson: Gson,
    internal val userBenefitRepository: UserBenefitRepository,
    internal val analytics: AnalyticsTracker
) : TranscriptionContract {

    /**
     * All task coroutines are children of this one Job on the IO dispatcher; this class cancels
     * only individual jobs, never the scope itself.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + Job())
    @JvmField
    internal val activeTasks = MutableStateFlow<List<TranscriptionTask>>(emptyList())
    /**
     * Holds Processing for the first task in activeTasks, or Idle when the list is empty, as
     * derived by updateUiState.
     */
    internal val mutableUiState = MutableStateFlow<TranscriptionState2>(Idle)
    /**
     * Ids claimed by enqueue. A successful enqueue leaves its id here, so the same recording is
     * refused again until dequeue or cancelAll removes it; inside enqueue only the
     * duplicate-rejection path releases it.
     */
    internal val enqueuingIds: java.util.concurrent.ConcurrentHashMap.KeySetView<Long, Boolean> =
        java.util.concurrent.ConcurrentHashMap.newKeySet()
    /**
     * Maps a recordingId to its launched coroutine; entries exist only for tasks launched after
     * start, and this class removes them only in dequeue and cancelAll.
     */
    internal val jobs: ConcurrentHashMap<Long, kotlinx.coroutines.Job> =
        ConcurrentHashMap()
    /**
     * Set once by start and never reset, so tasks queued before start wait in activeTasks without
     * a job.
     */
    private var started: Boolean = false

    override val uiState = mutableUiState.asStateFlow()

    /** Id of the recording the queue reports as current, or null when it is idle. */
    val currentItemFlow: Flow<Long?> = uiState.map { (it as? TranscriptionState2.Processing)?.currentTask?.recordingId }

    /**
     * Two guards run in order: the atomic add into enqueuingIds rejects a second caller racing on
     * the same id, then activeTasks and jobs are checked for a task already present. A rejected
     * call returns silently without changing any status.
     */
    override suspend fun enqueue(task: TranscriptionTask) {
        val enqueueThread = Thread.currentThread().name
        AppLogger.i(LogCategory.TRANSCRIPTION, "enqueue 被调用, recordingId=${task.recordingId}, thread=$enqueueThread", "Queue")

        // 防并发检测：使用原子 add 操作，避免竞态条件
        if (!enqueuingIds.add(task.recordingId)) {
            AppLogger.i(LogCategory.TRANSCRIPTION, "enqueue 被拒绝: enqueuingIds 中已存在 ${task.recordingId}", "Queue")
            return
        }

        // 防重复检测：检查 activeTasks 和 jobs
        val isActive = activeTasks.value.any { it.recordingId == task.recordingId }
        val hasJob = jobs.containsKey(task.recordingId)

        if (isActive || hasJob) {
            AppLogger.i(LogCategory.TRANSCRIPTION, "enqueue 被拒绝: 活动任务中已存在 ${task.recordingId}", "Queue")
            enqueuingIds.remove(task.recordingId)  // ← 释放 enqueuing 锁
            return
        }

        // The task is appended, so an earlier task stays first and remains the one the UI state
        // reports; the status is written as QUEUED before any coroutine exists.
        activeTasks.value = activeTasks.value + task
        updateStatus(task.recordingId, TranscriptionStatus.QUEUED)
        updateUiState()
        AppLogger.i(LogCategory.TRANSCRIPTION, "enqueue 成功添加任务, 活动任务数=${activeTasks.value.size}", "Queue")

        // 只有在队列已启动的情况下才启动处理协程
        if (started) {
            val currentTask = task
            // The map entry is written only after launch returns, so the coroutine may briefly run
            // without an entry in jobs.
            val job = scope.launch {
                TaskFailureCoroutine(this@TranscriptionQueue, currentTask).invoke()
            }
            // 记录 job 引用，支持取消和检测
            jobs[currentTask.recordingId] = job
        }
    }

    /**
     * Cancels the recording's coroutine and waits for it before touching the lists, so the job is
     * no longer running once the task leaves activeTasks and enqueuingIds. An unknown id changes
     * nothing except re-deriving the UI state, and no transcription status is written here.
     */
    override suspend fun dequeue(recordingId: Long) {
        AppLogger.i(LogCategory.TRANSCRIPTION, "dequeue 被调用, recordingId=$recordingId", "Queue")

        // 1. 从 jobs 移除并取消协程
        jobs.remove(recordingId)?.cancelAndJoin()

        // 2. 从 activeTasks 移除
        activeTasks.value = activeTasks.value.filter { it.recordingId != recordingId }

        // 3. 从 enqueuingIds 移除
        enqueuingIds.remove(recordingId)

        // 4. 更新 UI 状态
        updateUiState()
    }

    override suspend fun cancelAll() {
        // Iterates over a copy of the values, so the set of jobs stays fixed while each is
        // cancelled and awaited in turn. The collections and UI state are then reset to empty and
        // Idle, while recording statuses in the database stay as they were.
        jobs.values.toList().forEach { it.cancelAndJoin() }
        jobs.clear()
        activeTasks.value = emptyList()
        enqueuingIds.clear()
        mutableUiState.value = Idle
    }

    /**
     * 启动队列处理。
     * 为已排队的任务创建处理协程，并发执行转写。
     */
    override fun start() {
        // A second call returns before launching anything, and the containsKey check below skips
        // tasks that already have a job.
        if (started) return
        started = true

        // 启动处理协程
        // 为每个活动任务启动协程，确保每个任务都被处理
        activeTasks.value.forEach { task ->
            // 只有当这个任务还没有 job 时才启动协程
            if (!jobs.containsKey(task.recordingId)) {
                val job = scope.launch {
                    TaskFailureCoroutine(this@TranscriptionQueue, task).invoke()
                }
                jobs[task.recordingId] = job
            }
        }

        updateUiState()
    }

    /**
     * Tasks run concurrently, but only the head of activeTasks is published: with tasks for
     * recordings 7 and 9 queued in that order, the state is Processing(task 7) until 7 is removed,
     * then Processing(task 9).
     */
    internal fun updateUiState() {
        val currentTask = activeTasks.value.firstOrNull()
        mutableUiState.value = if (currentTask != null) {
            TranscriptionState2.Processing(currentTask)
        } else {
            Idle
        }
    }

    /**
     * 处理单个任务
     */
    internal suspend fun processTask(task: TranscriptionTask) {
        // Marks the recording PROCESSING first, then hands the task to the runner for its method;
        // processTask returns only after the withContext block completes, and the cloud processor
        // also receives that block's CoroutineScope.
        AppLogger.i(LogCategory.TRANSCRIPTION, "processTask 开始处理: recordingId=${task.recordingId}, method=${task.method}, isRecovery=${task.isRecovery}", "Queue")
        updateStatus(task.recordingId, TranscriptionStatus.PROCESSING)

        when (task.method) {
            TranscriptionMethod.LOCAL -> {
                withContext(Dispatchers.IO) {
                    TranscriptionTaskRunner(this@TranscriptionQueue, task).run()
                }
            }
            TranscriptionMethod.CLOUD -> {
                withContext(Dispatchers.IO) {
                    TranscriptionTaskProcessor(this@TranscriptionQueue, task).run(this)
                }
            }
        }
    }

    /**
     * 清除录音上保存的云端转写 requestId
     */
    internal suspend fun clearRequestId(recordingId: Long) {
        // Writes only when a request id is stored, so a missing recording or an already cleared id
        // causes no update.
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
        if (recording != null && recording.cloudTranscriptionRequestId != null) {
            AppLogger.i(LogCategory.TRANSCRIPTION, "清除 requestId: recordingId=$recordingId, requestId=${recording.cloudTranscriptionRequestId}", "Queue")
            recordingRepository.update(recording.copy(cloudTranscriptionRequestId = null))
        }
    }

    /**
     * 保存云端转写 requestId，便于恢复轮询
     */
    internal suspend fun saveRequestId(recordingId: Long, requestId: String) {
        // Overwrites any earlier request id; a missing recording is skipped without error.
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
        if (recording != null) {
            AppLogger.i(LogCategory.TRANSCRIPTION, "保存 requestId: recordingId=$recordingId, userId=${recording.userId}, requestId=$requestId", "Queue")
            recordingRepository.update(recording.copy(cloudTranscriptionRequestId = requestId))
        }
    }

    /**
     * 轮询云端转写结果：超时返回失败，网络异常时指数退避重试
     */
    internal suspend fun pollCloudResult(recordingId: Long, requestId: String): TranscriptionResult {
        // Each poll that returns neither "succeeded" nor "failed" waits 5 s. The 30 min limit
        // (1,800,000 ms) is checked only at the top of each loop, so the last wait or request can
        // run past it.
        val startTime = System.currentTimeMillis()
        val pollInterval = 5000L
        val timeout = 30 * 60 * 1000L // 30 分钟
        val maxRetries = 5
        var retryCount = 0

        while (true) {
            if (System.currentTimeMillis() - startTime > timeout) {
                AppLogger.e("轮询超时: recordingId=$recordingId, requestId=$requestId", LogCategory.TRANSCRIPTION, "Queue")
                return TranscriptionResult("failed", emptyList(), "转写超时，请重试")
            }
            try {
                // The cast requires cloudEngine to be a CloudTranscriptionEngine; any status
                // string other than the two handled below keeps the loop polling.
                val status = (cloudEngine as CloudTranscriptionEngine).queryTranscriptionStatus(requestId)
                when (status.transcriptionStatus) {
                    "succeeded" -> return TranscriptionResult("succeeded", status.segments ?: emptyList())
                    "failed" -> return TranscriptionResult("failed", emptyList(), status.errorMessage)
                }
                // 请求成功则重置重试计数
                retryCount = 0
                delay(pollInterval)
            } catch (e: ApiException) {
                AppLogger.e("服务端返回错误: recordingId=$recordingId, error=${e.message}", LogCategory.TRANSCRIPTION, "Queue")
                throw e
            } catch (e: IOException) {
                // retryCount counts consecutive IO failures and is reset after any successful
                // query. Backoff is 5000 ms × 2^retryCount capped at 60 s: the waits are 10 s, 20
                // s, 40 s, then 80 s capped to 60 s, and the fifth consecutive failure returns a
                // failed result instead.
                retryCount++
                if (retryCount >= maxRetries) {
                    return TranscriptionResult("failed", emptyList(), "网络连接异常，已重试 $maxRetries 次")
                }
                val backoff = minOf(pollInterval * (1L shl retryCount), 60000L)
                AppLogger.w(LogCategory.TRANSCRIPTION, "网络异常，${backoff / 1000}s 后重试 (第 $retryCount 次): recordingId=$recordingId", "Queue")
                delay(backoff)
            }
        }
    }

    /**
     * 保存转写结果：替换原有分段与说话人
     */
    internal suspend fun saveSegments(recordingId: Long, result: TranscriptionResult) {
        // Existing segments and speakers are deleted first, so a result replaces earlier data. An
        // empty result leaves no segments and inserts an empty speaker list.
        segmentRepository.deleteSegments(recordingId)
        speakerRepository.deleteSpeakersForRecording(recordingId)

        // Speakers are numbered in order of first appearance: segments with speakers 2, 0, 2 give
        // "2" as Speaker1/说话人1 and "0" as Speaker2/说话人2. distinctBy { it } compares the raw values
        // before toString.
        val speakers = result.segments
            .map { it.speaker }
            .distinctBy { it }
            .map { it.toString() }
            .mapIndexed { index, speakerId ->
                Speaker(recordingId, speakerId, "Speaker${index + 1}", "说话人${index + 1}")
            }
        // Speakers are inserted before segments; each segment stores speaker.toString(), the same
        // id form used for its Speaker row.
        speakerRepository.insertSpeakers(speakers)

        // position is the index in the result list, starting at 0.
        result.segments.forEachIndexed { index, segment ->
            segmentRepository.insertSegment(
                RecordingSegmentEntity(
                    recordingId = recordingId,
                    position = index,
                    text = segment.text,
                    startTime = segment.start,
                    endTime = segment.end,
                    speakerId = segment.speaker.toString()
                )
            )
        }
    }

    /**
     * Reads the recording and writes back a copy with the new status; a missing recording is
     * skipped without error.
     */
    internal suspend fun updateStatus(recordingId: Long, status: TranscriptionStatus) {
        recordingRepository.recordingDao.getRecordingById(recordingId)?.let { recording ->
            recordingRepository.update(recording.copy(transcriptionStatus = status))
        }
    }

}
