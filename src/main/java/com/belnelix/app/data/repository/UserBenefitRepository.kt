/*
 * Keeps a user's usage quotas, free-trial quota and pricing config as in-memory StateFlows, backed
 * by Room and refreshed from encrypted and public network calls. Usage fetched from the server
 * passes through publishUsage, which adds locally queued, not yet delivered usage reductions to
 * the in-memory view while Room keeps the server figures unchanged. Pending reductions are
 * delivered one at a time under reportMutex and are removed from the pending store only after the
 * server accepts them, so a failed delivery stays queued. Usage refreshes are serialised by
 * refreshMutex, and syncUsageWithServer delivers the backlog before refreshing. Pricing config is
 * read from Room at construction and replaced in both memory and Room by refreshPricingConfig.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.BenefitConfigDao
import com.belnelix.app.data.local.database.BenefitConfigEntity
import com.belnelix.app.data.local.database.UserBenefitDao
import com.belnelix.app.data.local.database.UserBenefitEntity
import com.belnelix.app.data.local.datastore.PendingUsageReductionDataStore
import com.belnelix.app.data.local.datastore.PendingUsageReductionReport
import com.belnelix.app.domain.benefit.BenefitGuardConfig
import com.belnelix.app.domain.benefit.PricingBenefitConfig
import com.belnelix.app.network.api.CreemApiService
import com.belnelix.app.network.api.PublicApiService
import com.belnelix.app.network.api.UserApiService
import com.belnelix.app.network.model.FreeUserQuotaResponse
import com.belnelix.app.network.model.UsageResponse
import com.google.gson.Gson
import app.core.ErrorBodyParser.parseErrorMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.belnelix.app.logging.AppLogger
import javax.inject.Inject

/**
 * 用户权益仓库
 *
 * ## 缓存架构
 *
 * 所有权益数据通过 `StateFlow` 内存缓存提供：
 *
 * - **使用量数据** ([usageFlow]): 本地加载、刷新或上报后更新
 * - **试用资格** ([freeQuotaFlow]): [refreshPricingConfig] 拉取
 * - **定价配置** ([pricingConfigFlow] + 转写限制): 启动时从数据库加载，[refreshPricingConfig] 统一拉取写入
 */
class UserBenefitRepository @Inject constructor(
    internal val creemApi: CreemApiService,
    private val publicApi: PublicApiService,
    internal val userApi: UserApiService,
    internal val userRepository: UserRepository,
    private val userBenefitDao: UserBenefitDao,
    private val benefitConfigDao: BenefitConfigDao,
    internal val gson: Gson,
    internal val pendingUsageStore: PendingUsageReductionDataStore
) {
    /** 最近一次成功刷新使用量的时间戳 (毫秒) */
    @Volatile
    var lastUsageRefreshAt: Long = 0L

    /**
     * SupervisorJob keeps one failing child coroutine, such as the pricing load, from cancelling
     * the others launched on this scope, and Dispatchers.IO suits the Room and DataStore reads
     * they do.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // ==================== 防护锁 ====================

    /** 串行化使用量刷新 */
    internal val refreshMutex = Mutex()

    // ==================== 公开状态 ====================

    /** 使用量权益内存缓存 */
    val usageState = MutableStateFlow<UsageState>(UsageLoading)
    /**
     * Starts as UsageLoading and moves to Success only once a local row is loaded or a remote
     * refresh publishes.
     */
    val usageFlow: StateFlow<UsageState> = usageState.asStateFlow()

    /** 免费用户试用资格内存缓存 */
    private val _freeQuotaState = MutableStateFlow<FreeUserQuotaResponse?>(null)
    /**
     * Stays null until refreshPricingConfig succeeds; it is not restored from Room at startup.
     */
    val freeQuotaFlow: StateFlow<FreeUserQuotaResponse?> = _freeQuotaState.asStateFlow()

    /** 定价配置内存缓存 */
    private val _pricingConfigState = MutableStateFlow<PricingBenefitConfig?>(null)
    /**
     * Filled first from Room by loadPricingConfig, then replaced by refreshPricingConfig; null
     * when no row exists or the stored JSON fails to parse.
     */
    val pricingConfigFlow: StateFlow<PricingBenefitConfig?> = _pricingConfigState.asStateFlow()

    /** 转写时长限制缓存 */
    private val _transcriptionLimitState = MutableStateFlow<BenefitGuardConfig?>(null)
    /**
     * Fed by the same two paths as pricingConfigFlow, pairing the free-user single-transcription
     * limit with the server time it came with.
     */
    val transcriptionLimitFlow: StateFlow<BenefitGuardConfig?> = _transcriptionLimitState.asStateFlow()

    /** 串行化待上报用量的投递 */
    internal val reportMutex = Mutex()

    /**
     * The two launches run independently, so their relative order is not fixed, and a failure in
     * one leaves the other running.
     */
    init {
        scope.launch {
            loadPricingConfig()
            AppLogger.log(LogCategory.BILLING, "initial data load completed", CN_REPOSITORY)
        }

        // 订阅活跃用户，加载其本地使用量
        scope.launch {
            ActiveUserCollector(this@UserBenefitRepository)()
        }
    }

    /**
     * With no Room row for the user, usageState keeps its current value, which is UsageLoading on
     * first load. The pending overlay is applied here because Room stores server figures without
     * it.
     */
    internal suspend fun loadLocalUsage(userId: String) {
        val entity = userBenefitDao.getBenefitByUserOnce(userId)
        if (entity != null) {
            val usage = applyPendingReductions(entity.toUsageResponse(), null)
            usageState.value = UsageState.Success(usage = usage)
        }
    }

    /**
     * A missing row returns before any flow is touched. Unparseable JSON sets the pricing config
     * to null, but the transcription limit is still taken from the entity's own columns.
     */
    internal suspend fun loadPricingConfig() {
        val entity = benefitConfigDao.getByKeyOnce() ?: return
        val pricingConfig = try {
            gson.fromJson(entity.pricingBenefitConfigJson, PricingBenefitConfig::class.java)
        } catch (_: Throwable) {
            null
        }
        _pricingConfigState.value = pricingConfig
        _transcriptionLimitState.value = BenefitGuardConfig(
            entity.freeUserSingleTranscriptionAudioDurationLimitMinutes,
            entity.serverTime
        )
    }

    /**
     * 刷新当前活跃用户的使用量数据。
     * 使用 Mutex 串行化并发刷新。
     */
    suspend fun refreshUsageData(): Result<UsageResponse> {
        // The withLock inside means a second caller waits and then does its own fetch rather than
        // sharing the first result.
        return withContext(Dispatchers.IO) {
            refreshMutex.withLock {
                AppLogger.log(LogCategory.BILLING, "refreshUsageData start", CN_REPOSITORY)
                val result = fetchUsageRemote()
                result.onSuccess { usage ->
                    publishUsage(usage, null)
                    // Only a successful refresh moves this timestamp, and only after the new usage
                    // is published and saved.
                    lastUsageRefreshAt = System.currentTimeMillis()
                    AppLogger.log(LogCategory.BILLING, "refreshUsageData success", CN_REPOSITORY)
                }.onFailure { e ->
                    AppLogger.logError("refreshUsageData failed: ${e.message}", LogCategory.BILLING, CN_REPOSITORY, e)
                }
                // The fetch result is returned as is, so callers see the same failure that was
                // logged.
                result
            }
        }
    }

    /** 记录一次本地转写的用量，见 [RecordLocalUsageContinuation]。 */
    suspend fun recordDuration(recordingId: Long, durationMs: Long): Result<Unit> =
        RecordLocalUsageContinuation(this, recordingId, durationMs)(scope)

    /** 向服务端上报一条用量扣减，成功后以最新使用量更新缓存。 */
    suspend fun reportUsage(transcriptionMinutes: Float, reportId: String): Result<Unit> {
        // A blank id fails without any request, which also makes deliverUsageReport keep such an
        // entry queued.
        if (reportId.isBlank()) {
            return Result.failure(Exception("recordingId 为空"))
        }
        if (transcriptionMinutes <= 0f) {
            // Zero or negative minutes succeed without a request, so deliverUsageReport removes
            // such an entry as delivered.
            return Result.success(Unit)
        }

        return withContext(Dispatchers.IO) {
            // A failed report leaves the pending entry in place.
            reduceUsageContinuation(transcriptionMinutes, reportId).map { }
        }
    }

    /**
     * Delivery runs first, so entries the server accepts are already gone from the pending store
     * when the refresh publishes and overlays the rest. A refresh failure is only logged, never
     * thrown.
     */
    suspend fun syncUsageWithServer() {
        withContext(Dispatchers.IO) {
            // 先补报积压的用量，再刷新
            deliverPendingReports()
            refreshUsageData().onFailure {
                AppLogger.log(LogCategory.BILLING, "syncUsageWithServer failed: ${it.message}", CN_REPOSITORY)
            }
        }
    }

    /** 逐条投递所有待上报的用量，见 [RetryPendingReportsAction]。 */
    suspend fun deliverPendingReports() {
        withContext(Dispatchers.IO) {
            RetryPendingReportsAction(this@UserBenefitRepository)()
        }
    }

    /** 静默刷新使用量，见 [UserBenefitSilentRefresher]。 */
    suspend fun refresh(): Result<UsageResponse> = UserBenefitSilentRefresher(this).refresh()

    /**
     * The body is parsed from its raw string, then the three flows are updated and the same data
     * is written to Room for the next cold start.
     */
    suspend fun refreshPricingConfig(): Result<FreeUserQuotaResponse> {
        return try {
            val raw = publicApi.getFreeUserQuota()
            // A null parse result throws NullPointerException here, which the catch below turns
            // into Result.failure.
            val results = parseFreeUserQuota(gson, raw.string())!!
            // 写入内存缓存 (Flow 消费方立即可见)
            _freeQuotaState.value = results
            // 同时更新试用资格和定价配置的内存缓存
            _pricingConfigState.value = results.toPricingBenefitConfig()
            _transcriptionLimitState.value = BenefitGuardConfig(
                results.freeUserSingleTranscriptionAudioDurationLimitMinutes,
                results.serverTime
            )
            // 持久化到 DB (下次冷启动读取)
            benefitConfigDao.insertOrReplace(
                BenefitConfigEntity(
                    freeUserSingleTranscriptionAudioDurationLimitMinutes = results.freeUserSingleTranscriptionAudioDurationLimitMinutes,
                    freeUserBeginnerTrialDays = results.freeUserBeginerTrialDays,
                    freeUserBeginnerTrialExtensionDays = results.freeUserBeginerTrialExtensionDays,
                    pricingBenefitConfigJson = gson.toJson(results.toPricingBenefitConfig()),
                    serverTime = results.serverTime
                )
            )
            // Reached only after the Room write; if that write throws, the flows already hold the
            // new values while the caller receives a failure.
            Result.success(results)
        } catch (e: Exception) {
            AppLogger.logError("refreshPricingConfig failed: ${e.message}", LogCategory.BILLING, CN_REPOSITORY, null)
            Result.failure(e)
        }
    }

    /** 更新使用量内存缓存，并将使用量响应持久化至 Room。 */
    internal suspend fun publishUsage(usage: UsageResponse, reportId: String?) {
        val adjusted = applyPendingReductions(usage, reportId)
        usageState.value = UsageState.Success(adjusted)
        // The unadjusted usage is saved, so pending minutes are not stored in Room and readers can
        // overlay the current pending set without counting it twice.
        saveUserBenefit(usage)
    }

    /**
     * 刷新指定用户的使用量数据。
     * 成功时持久化，失败时记录日志。
     */
    suspend fun refreshUsageForUser(userId: String): Result<UsageResponse> {
        // Unlike refreshUsageData, this does not take refreshMutex or update lastUsageRefreshAt;
        // userId appears only in the log text, and saveUserBenefit stores the row under the active
        // user.
        return withContext(Dispatchers.IO) {
            val result = fetchUsageRemote()
            result.onSuccess { usage ->
                publishUsage(usage, null)
                AppLogger.log(LogCategory.BILLING, "refreshUsageForUser($userId) refreshed", CN_REPOSITORY)
            }.onFailure { e ->
                AppLogger.log(LogCategory.BILLING, "refreshUsageForUser($userId) failed: ${e.message}", CN_REPOSITORY)
            }
        }
    }

    /** 将参数加密为请求体，返回 nonce 与请求体。 */
    internal fun buildEncryptedBody(params: Map<String, Any> = emptyMap()): Pair<String, RequestBody> {
        // With the default empty map Gson produces {}; a null from encrypt becomes an exception
        // that fetchUsageRemote turns into a failure.
        val nonce = AppLogger.generateNonce()
        val paramsJson = gson.toJson(params)
        val encrypted = AppLogger.encrypt(paramsJson, nonce)
            ?: throw Exception("加密失败")
        val requestBody = encrypted.toRequestBody(PLAIN_TEXT_MEDIA_TYPE)
        return Pair(nonce, requestBody)
    }

    /** 调用 Creem API 获取最新使用量，解密并解析 JSON 响应。 */
    internal suspend fun fetchUsageRemote(): Result<UsageResponse> {
        val response = try {
            val (nonce, requestBody) = buildEncryptedBody()
            creemApi.getUsage(nonce, requestBody)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.failure(e)
        }

        if (!response.isSuccessful) {
            // A parsed server message is preferred; with no error body or no message, the HTTP
            // code and reason are used instead.
            val error = response.errorBody()?.string().parseErrorMessage()
                ?: Exception("HTTP ${response.code()}: ${response.message()}")
            return Result.failure(error)
        }

        val body = response.body()
                ?: return Result.failure(Exception("响应体为空"))

        // An HTTP success can still carry an application error, mapped to ApiException with
        // errCode 0 and display type toast when those fields are absent.
        if (body.status == "error") {
            return Result.failure(
                ApiException(
                    message = body.error ?: "请求失败",
                    errCode = body.err_code ?: 0,
                    displayType = body.display_type ?: "toast",
                    title = body.title
                )
            )
        }

        // The payload is decrypted with the nonce returned in the response body, not the one sent
        // in the request.
        val decrypted = AppLogger.decrypt(body.msg, body.nonce)
            ?: return Result.failure(Exception("解密失败"))

        AppLogger.log(LogCategory.BILLING, "解密响应: ${decrypted.length} chars", CN_REPOSITORY)

        return try {
            val usage = gson.fromJson(decrypted, UsageResponse::class.java)
            Result.success(usage)
        } catch (e: Exception) {
            Result.failure(Exception("解析响应失败: ${e.message}"))
        }
    }

    // ==================== 本地数据获取 ====================

    /** 从 Room 缓存中读取指定用户的使用量数据。 */
    suspend fun getLocalUsage(userId: String): UsageResponse? {
        val entity = userBenefitDao.getBenefitByUserOnce(userId)
        return entity?.toUsageResponse()?.let { applyPendingReductions(it, null) }
    }

    // ==================== 当前活跃用户数据获取 ====================

    /** 从 Room 缓存中读取当前活跃账户的使用量数据。 */
    suspend fun getActiveUserUsage(): UsageResponse? {
        // firstOrNull takes the active-user flow's first emission; no active user, or one without
        // an id, yields null.
        val userId = userRepository.userDao.getActiveUser().firstOrNull()?.id ?: return null
        return getLocalUsage(userId)
    }

    /** 将尚未送达的用量扣减叠加到使用量上，[excludedReportId] 对应的上报不计入。 */
    private suspend fun applyPendingReductions(usage: UsageResponse, excludedReportId: String?): UsageResponse {
        // Only vip_type 1 receives the overlay; any other value, including null, is returned as
        // fetched.
        if (usage.vip_type != 1) {
            return usage
        }

        // For example, pending entries of 2.5 and 1.5 minutes, with the 1.5 one excluded, give
        // 2.5; server usage of 10.0 then becomes 12.5.
        val pendingRemainingMinutes = pendingUsageStore.getPendingReports()
            .asSequence()
            .filterNot { it.reportId == excludedReportId }
            .sumOf { it.transcriptionMinutes.toDouble() }

        // Covers an empty pending list too, returning the original object without a copy.
        if (pendingRemainingMinutes <= 0.0) {
            return usage
        }

        // A null server total counts as 0.0, so it becomes exactly the pending sum.
        val newTranscriptionUsed = (usage.transcription_minutes_used ?: 0.0) + pendingRemainingMinutes
        val newLocalTranscriptionUsed = usage.resolvedLocalTranscriptionMinutesUsed() + pendingRemainingMinutes

        return usage.copy(
            transcription_minutes_used = newTranscriptionUsed,
            local_transcription_minutes_used = newLocalTranscriptionUsed
        )
    }

    /** 将使用量 DTO 持久化至 Room 并同步用户名。 */
    private suspend fun saveUserBenefit(data: UsageResponse) {
        // The user name is updated before the active-user checks, so it happens even when no row
        // is saved below.
        userRepository.updateUserName(data.user_name)
        
        // 获取当前活跃账户
        val activeUser = userRepository.userDao.getActiveUser().firstOrNull() ?: return
        val userId = activeUser.id ?: return

        // Missing numeric fields are stored as 0 and a missing trial-extension flag as false, so
        // the row always has concrete values.
        val entity = UserBenefitEntity(
            userId = userId,
            vipType = data.vip_type ?: 0,
            vipSubType = data.vip_sub_type ?: 0,
            vipPeriodType = data.vip_period_type ?: 0,
            userName = data.user_name,
            expirationTime = data.expiration_time,
            nextResetDate = data.next_reset_date,
            serverTime = data.server_time,
            promotionTrialExtended = data.promotion_trial_extended ?: false,
            transcriptionMinutesUsed = data.transcription_minutes_used ?: 0.0,
            aiSummaryCountUsed = data.ai_summary_count_used ?: 0,
            transcriptionMinutesQuota = data.transcription_minutes_quota ?: 0.0,
            aiSummaryCountQuota = data.ai_summary_count_quota ?: 0,
            cloudTranscriptionMinutesQuota = data.resolvedCloudTranscriptionMinutesQuota(),
            cloudAiSummaryCountQuota = data.resolvedCloudAiSummaryCountQuota(),
            cloudTranscriptionMinutesUsed = data.resolvedCloudTranscriptionMinutesUsed(),
            cloudAiSummaryCountUsed = data.resolvedCloudAiSummaryCountUsed(),
            localTranscriptionMinutesQuota = data.resolvedLocalTranscriptionMinutesQuota(),
            localAiSummaryCountQuota = data.resolvedLocalAiSummaryCountQuota(),
            localTranscriptionMinutesUsed = data.resolvedLocalTranscriptionMinutesUsed(),
            localAiSummaryCountUsed = data.resolvedLocalAiSummaryCountUsed(),
            speakerDiarizationAvailable = data.speakerDiarizationAvailable,
            unbindDeviceAvailable = data.unbindDeviceAvailable,
            userRegisteredAt = data.user_registed_at,
            updatedAt = System.currentTimeMillis()
        )
        userBenefitDao.insertOrReplace(entity)
    }

    /**
     * Reverse of the mapping in saveUserBenefit; loadLocalUsage and getLocalUsage pass its result
     * through the pending overlay.
     */
    private fun UserBenefitEntity.toUsageResponse(): UsageResponse {
        return UsageResponse(
            vip_type = vipType,
            vip_sub_type = vipSubType,
            vip_period_type = vipPeriodType,
            expiration_time = expirationTime,
            user_name = userName,
            transcription_minutes_used = transcriptionMinutesUsed,
            ai_summary_count_used = aiSummaryCountUsed,
            next_reset_date = nextResetDate,
            transcription_minutes_quota = transcriptionMinutesQuota,
            ai_summary_count_quota = aiSummaryCountQuota,
            cloud_transcription_minutes_quota = cloudTranscriptionMinutesQuota,
            cloud_ai_summary_count_quota = cloudAiSummaryCountQuota,
            cloud_transcription_minutes_used = cloudTranscriptionMinutesUsed,
            cloud_ai_summary_count_used = cloudAiSummaryCountUsed,
            local_transcription_minutes_quota = localTranscriptionMinutesQuota,
            local_ai_summary_count_quota = localAiSummaryCountQuota,
            local_transcription_minutes_used = localTranscriptionMinutesUsed,
            local_ai_summary_count_used = localAiSummaryCountUsed,
            user_registed_at = userRegisteredAt,
            server_time = serverTime,
            promotion_trial_extended = promotionTrialExtended,
            speakerDiarizationAvailable = speakerDiarizationAvailable,
            unbindDeviceAvailable = unbindDeviceAvailable
        )
    }

    /**
     * Takes reportMutex so the already-delivered check and the removal in deliverUsageReport
     * cannot interleave with another delivery of the same report.
     */
    internal suspend fun deliverPendingReport(report: PendingUsageReductionReport): Result<Unit> {
        return reportMutex.withLock {
            deliverUsageReport(report)
        }
    }

    /** 投递一条待上报用量；调用方须持有 [reportMutex]。 */
    suspend fun deliverUsageReport(
        report: PendingUsageReductionReport
    ): Result<Unit> {
        // This check runs inside reportMutex because deliverPendingReports walks a snapshot list
        // while recordDuration's background job may deliver the same report at the same time. A report already
        // removed is treated as delivered and is not sent again.
        if (pendingUsageStore.getPendingReports().none { it.reportId == report.reportId }) {
            AppLogger.log(
                LogCategory.BILLING,
                "Skip pending usage report: already delivered, reportId=${report.reportId}",
                CN_REPOSITORY
            )
            return Result.success(Unit)
        }

        val result = reportUsage(
            transcriptionMinutes = report.transcriptionMinutes,
            reportId = report.reportId
        )
        // The entry stays in the pending store, so the minutes keep being overlaid and the next
        // delivery pass retries it.
        if (result.isFailure) {
            return Result.failure(result.exceptionOrNull() ?: Exception("usage report failed"))
        }

        // For example, once a 3.0-minute report succeeds and is removed here, the next overlay no
        // longer adds those 3.0 minutes.
        pendingUsageStore.removePendingReport(report.reportId)
        AppLogger.log(
            LogCategory.BILLING,
            "Pending usage report delivered: reportId=${report.reportId}, recordingId=${report.recordingId}, minutes=${report.transcriptionMinutes}",
            CN_REPOSITORY
        )
        return Result.success(Unit)
    }

    companion object {
        /**
         * Content type for the encrypted request body built by buildEncryptedBody.
         */
        private val PLAIN_TEXT_MEDIA_TYPE: MediaType = "text/plain".toMediaType()
    }
}

/**
 * Tag passed with every log call in this file.
 */
private const val CN_REPOSITORY = "UserBenefitRepository"
