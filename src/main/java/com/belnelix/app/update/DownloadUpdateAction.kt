/*
 * Turns the cached upgrade state into a download request, which is a delta patch with full-APK
 * fallback fields or a plain full APK. It then hands the request to ApkDownloadService and clears
 * the cache.
 */
package com.belnelix.app.update

import android.content.Context
import com.belnelix.app.service.ApkDownloadService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * 开始下载缓存中的升级结果。
 *
 * 行为：
 * 1. 读取 DataStore 中的缓存结果；
 * 2. 如果缓存中的结果无法组成下载请求，直接结束；
 * 3. 若未获得权限，先在主线程执行权限提示；
 * 4. 启动 ApkDownloadService 下载，然后清空缓存。
 */
class DownloadUpdateAction(
    private val updateChecker: UpdateCheckerImpl,
    private val granted: Boolean,
    private val context: Context
) {

    suspend operator fun invoke() {

        val cached = CollectingFlow(updateChecker.repository.dataStore.data).first() as UpgradeState
        // A delta request needs both a non-blank patch URL and DELTA as the chosen plan. For
        // example, if DELTA was chosen but the patch URL is blank, the code drops to the full
        // branch.
        val resolvedRequest = when {
            !cached.deltaPatchUrl.isNullOrBlank() && cached.selectedPlanType == UpdateType.DELTA -> {
                UpdateDownloadRequest(
                    kind = UpdateType.DELTA,
                    downloadUrl = cached.deltaPatchUrl,
                    expectedSha256 = cached.deltaPatchSha256,
                    expectedSize = cached.deltaPatchSize,
                    fallbackFullDownloadUrl = cached.fullDownloadUrl,
                    fallbackFullExpectedSha256 = cached.fullApkSha256,
                    fallbackFullExpectedSize = cached.fullApkSize
                )
            }

            // Only null is checked here, so a blank full URL still produces a request.
            cached.fullDownloadUrl != null -> {
                UpdateDownloadRequest(
                    kind = UpdateType.FULL,
                    downloadUrl = cached.fullDownloadUrl,
                    expectedSha256 = cached.fullApkSha256,
                    expectedSize = cached.fullApkSize
                )
            }

            else -> null
        } ?: return

        // A missing permission only shows a toast on the main thread, and the download still
        // starts below.
        if (!granted) {
            withContext(Dispatchers.Main) {
                context.showPermissionToast()
            }
        }

        ApkDownloadService.start(
            context = context,
            request = resolvedRequest
        )
        // The cache is cleared only after the service was started, so the early return above
        // leaves it untouched.
        updateChecker.repository.clearState()
    }

}
