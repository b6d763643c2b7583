/*
 * Decides whether an update can be delivered as an hdiffpatch delta or must be a full APK, and
 * returns null when nothing newer exists. The checks run in turn, and the first one that fails
 * returns a FULL plan from UpdatePlanner.buildPlan with its reason logged. A DELTA plan is built
 * here only when every check passes. The planner supplies the application context, which gives the
 * cache space and the installed APK path. Its versionStore, cast to HPatchUpdater, reports whether
 * patching is available.
 */
package com.belnelix.app.update

import com.belnelix.app.logging.AppLogger
import com.google.common.hash.Hashing
import com.google.common.io.Files
import com.belnelix.app.network.model.AppVersionData
import com.belnelix.app.logging.LogCategory
import java.io.File

/**
 * 根据服务端返回的版本信息生成准备升级的执行计划。
 *
 * @param currentVersionCode 当前安装包版本号。
 * @param versionData 服务端返回的版本数据，可能为空。
 */
class PlanUpdateAction(
    private val currentVersionCode: Long,
    private val versionData: AppVersionData?,
    private val planner: UpdatePlanner
) {
    /**
     * Returns null when there is no update and a plan in every other case. The SHA-256 over the
     * whole installed APK runs last, after the cheaper checks.
     */
    operator fun invoke(): UpdateExecutionPlan? {
        /**
         * 升级计划的核心决策算法
         * @param currentVersionCode 当前安装的应用版本代码
         * @param versionData 从服务器获取的版本信息
         * @param planner 升级计划器实例
         * @return 如果可以升级，返回升级执行计划；否则返回 null
         */

        // 记录升级计划创建的开始，包含服务器版本信息和增量版本数量
        AppLogger.info(
            LogCategory.APP,
            LogCategory.format(
                "开始匹配升级计划: currentVersionCode=%s, hasUpdate=%s, latestVersionCode=%s, deltaCount=%s",
                currentVersionCode,
                versionData?.hasUpdate,
                versionData?.latest?.versionCode,
                versionData?.latest?.deltaUpdates?.size ?: 0
            ),
            "UpdatePlanner"
        )

        // 确保服务器确实有可用的更新
        if (versionData == null || !versionData.hasUpdate) {
            // A null versionData ends here too and is logged the same way as hasUpdate being
            // false.
            AppLogger.info(LogCategory.APP, "服务端未返回可更新版本，结束匹配", "UpdatePlanner")
            return null
        }

        // 检查服务器上最新版本是否确实比当前版本新
        // 处理潜在的空值，使用 0L 作为默认值保守估计
        val latest = versionData.latest ?: return null
        // A missing latest versionCode counts as 0, so it never beats a nonnegative current
        // version. A null latest has already returned null above, without logging.
        if ((latest.versionCode ?: 0L) <= currentVersionCode) {
            AppLogger.info(
                LogCategory.APP,
                LogCategory.format(
                    "最新版本不高于当前版本，结束匹配: latestVersionCode=%s, currentVersionCode=%s",
                    latest.versionCode,
                    currentVersionCode
                ),
                "UpdatePlanner"
            )
            return null
        }

        // 尝试找到精确匹配当前版本到最新版本的增量更新（差分升级）
        val delta = latest.deltaUpdates.singleOrNull { delta ->
            delta.sourceVersionCode == currentVersionCode &&           // 增量更新的源版本必须是当前版本
                    delta.targetVersionCode == latest.versionCode &&       // 增量更新的目标版本必须是最新版本
                    delta.targetApkSha256 == latest.sha256 &&              // APK 的 SHA256 校验码必须匹配
                    delta.diffAlgorithm == "hdiffpatch"                    // 必须使用支持的差分算法
        }

        // 如果没有可用的增量更新，必须使用完整的 APK 下载
        if (delta == null) {
            // This branch is also reached when two or more deltas match, because singleOrNull
            // gives null for duplicates just as for none. The plan carries no delta.
            val plan = UpdatePlanner.buildPlan(
                latest = latest,
                delta = null,
                reason = "未命中可用 delta，回退全量"  // 无法使用增量升级
            )
            // The log lists every offered delta, with '-' for missing fields, to show why none
            // matched.
            AppLogger.warn(
                message = LogCategory.format(
                    "未命中增量包: currentVersionCode=%s, latestVersionCode=%s, latestSha256=%s, deltas=%s",
                    currentVersionCode,
                    latest.versionCode,
                    latest.sha256,
                    latest.deltaUpdates
                        .joinToString(" | ") { delta ->
                            listOf(
                                "${delta.sourceVersionCode}->${delta.targetVersionCode}",  // 版本对
                                "diff=${delta.diffAlgorithm ?: "-"}",                       // 差分算法
                                "targetSha=${delta.targetApkSha256 ?: "-"}",               // 目标 SHA256
                                "patchSize=${delta.patchSize ?: "-"}"                       // 差分包大小
                            ).joinToString(" ")
                        }
                ),
                category = LogCategory.APP,
                source = "UpdatePlanner"
            )
            return plan
        }

        // 找到合适的增量更新候选，记录其详细信息用于调试和日志记录
        AppLogger.info(
            LogCategory.APP,
            LogCategory.format(
                "命中 delta 候选: from=%s, to=%s, patchSize=%s, patchSha256=%s, sourceApkSha256=%s",
                delta.sourceVersionCode,          // 源版本代码
                delta.targetVersionCode,          // 目标版本代码
                delta.patchSize,                  // 差分包大小
                delta.patchSha256,                // 差分包 SHA256 校验码
                delta.sourceApkSha256             // 源 APK SHA256（用于验证当前 APK 完整性）
            ),
            "UpdatePlanner"
        )

        // The cast assumes versionStore is an HPatchUpdater. The fallback plans from here on keep
        // the matched delta although their type is FULL, except for the unreadable-APK plan.
        if (!(planner.versionStore as HPatchUpdater).isAvailable()) {
            val plan = UpdatePlanner.buildPlan(latest, delta, "HPatch 不可用，回退全量")
            AppLogger.warn("HPatch 不可用，回退全量", LogCategory.APP, "UpdatePlanner")
            return plan
        }

        val patchSize = delta.patchSize
        val targetApkSize = latest.fileSize
        // Both sizes are needed for the space estimate below, so if either is missing the code
        // falls back to a full download.
        if (patchSize == null || targetApkSize == null) {
            val plan = UpdatePlanner.buildPlan(
                latest = latest,
                delta = delta,
                reason = "delta 或目标 APK 大小缺失，回退全量"
            )
            AppLogger.warn(
                message = LogCategory.format(
                    "delta 或目标 APK 大小缺失: patchSize=%s, targetApkSize=%s",
                    patchSize,
                    targetApkSize
                ),
                category = LogCategory.APP,
                source = "UpdatePlanner"
            )
            return plan
        }

        // The required space is the patch plus the target APK plus a 16 MiB margin. For example, a
        // 5 MiB patch and a 40 MiB APK need 5,242,880 + 41,943,040 + 16,777,216 = 63,963,136
        // bytes.
        val requiredBytes = patchSize + targetApkSize + (16 * 1024 * 1024)
        // usableSpace is read again for the log line, so the logged value can differ from the one
        // that was compared.
        if (planner.context.cacheDir.usableSpace < requiredBytes) {
            val plan = UpdatePlanner.buildPlan(latest, delta, "缓存空间不足，回退全量")
            AppLogger.warn(
                message = LogCategory.format(
                    "缓存空间不足: usableSpace=%s, requiredBytes=%s, patchSize=%s, targetApkSize=%s",
                    planner.context.cacheDir.usableSpace,
                    requiredBytes,
                    patchSize,
                    targetApkSize
                ),
                category = LogCategory.APP,
                source = "UpdatePlanner"
            )
            return plan
        }

        // sourceDir is the installed base APK, and its hash is compared with delta.sourceApkSha256
        // below.
        val installedApkFile = File(planner.context.applicationInfo.sourceDir)
        if (!installedApkFile.exists() || !installedApkFile.canRead()) {
            // Unlike the other fallbacks, this plan drops the delta.
            val plan = UpdatePlanner.buildPlan(
                latest = latest,
                delta = null,
                reason = "当前安装包不可读，回退全量"
            )
            AppLogger.warn(
                message = LogCategory.format(
                    "当前安装包不可读: path=%s, exists=%s, canRead=%s",
                    installedApkFile.absolutePath,
                    installedApkFile.exists(),
                    installedApkFile.canRead()
                ),
                category = LogCategory.APP,
                source = "UpdatePlanner"
            )
            return plan
        }

        // Reads the whole installed APK. Guava's HashCode.toString gives lowercase hex, so the
        // comparison with the server value is exact and case-sensitive.
        val actualSourceApkSha256 = Files.asByteSource(installedApkFile).hash(Hashing.sha256()).toString()
        if (actualSourceApkSha256 != delta.sourceApkSha256) {
            val plan = UpdatePlanner.buildPlan(latest, delta, "source APK SHA256 不匹配，回退全量")
            AppLogger.warn(
                message = LogCategory.format(
                    "source APK SHA256 不匹配: path=%s, expected=%s, actual=%s",
                    installedApkFile.absolutePath,
                    delta.sourceApkSha256,
                    actualSourceApkSha256
                ),
                category = LogCategory.APP,
                source = "UpdatePlanner"
            )
            return plan
        }

        // This is the only DELTA plan. Its displayed size is the patch size, not the full APK size
        // that buildPlan uses.
        val plan = UpdateExecutionPlan(
            type = UpdateType.DELTA,
            latest = latest,
            delta = delta,
            reason = "delta 预检通过",
            displayFileSize = patchSize
        )
        AppLogger.info(
            LogCategory.APP,
            LogCategory.format(
                "delta 预检通过: sourceApkPath=%s, sourceApkSha256=%s, patchSize=%s, targetApkSize=%s",
                installedApkFile.absolutePath,
                actualSourceApkSha256,
                patchSize,
                targetApkSize
            ),
            "UpdatePlanner"
        )
        return plan
    }

}
