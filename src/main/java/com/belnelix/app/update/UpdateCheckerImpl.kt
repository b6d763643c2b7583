/*
 * Holds the update collaborators, and the action classes receive this instance and read or clear
 * upgrade state through its repository. startDownloadAfterPermission builds a fresh
 * DownloadUpdateAction on each call. The two log helpers format a version-check result or an
 * execution plan and tolerate null at any level.
 */
package com.belnelix.app.update

import android.content.Context
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.network.model.AppVersionData
import com.belnelix.app.notification.DownloadNotifier
import com.belnelix.app.logging.LogCategory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 版本检查与下载调度入口。
 */
class UpdateCheckerImpl @Inject constructor(
    val config: UpdateRepository,
    val planner: UpdatePlanner,
    val repository: UpdateStateStore,
    val notifications: DownloadNotifier
) : UpdateCallback {
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others started in this
     * IO scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Starts the download of the stored plan once the notification-permission answer is in.
     */
    suspend fun startDownloadAfterPermission(granted: Boolean, context: Context) =
        DownloadUpdateAction(this, granted, context)()

    /**
     * Every field is read through safe calls, so a null plan logs a line of nulls instead of
     * throwing.
     */
    internal fun logUpdatePlan(plan: UpdateExecutionPlan?) {
        AppLogger.log(
            message = LogCategory.format(
                "升级执行计划: type=%s, latestVersion=%s, latestVersionCode=%s, displayFileSize=%s, patchSize=%s, patchUrl=%s, reason=%s",
                plan?.type,
                plan?.latest?.version,
                plan?.latest?.versionCode,
                plan?.displayFileSize,
                plan?.delta?.patchSize,
                plan?.delta?.patchUrl,
                plan?.reason
            ),
            category = LogCategory.APP
        )
    }

    /**
     * Uses the same null handling as logUpdatePlan, and deltaCount is null rather than 0 when
     * latest is missing.
     */
    internal fun logVersionCheck(data: AppVersionData?) {
        AppLogger.log(
            message = LogCategory.format(
                "版本检查结果: hasUpdate=%b, version=%s, versionCode=%s, fileSize=%s, downloadUrl=%s, releaseNotes=%s, deltaCount=%s",
                data?.hasUpdate,
                data?.latest?.version,
                data?.latest?.versionCode,
                data?.latest?.fileSize,
                data?.latest?.downloadUrl,
                data?.latest?.releaseNotes,
                data?.latest?.deltaUpdates?.size
            ),
            category = LogCategory.APP
        )
    }
}
