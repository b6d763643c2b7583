/*
 * Runs when the user confirms the update dialog. It turns the stored update plan into a download
 * request. A FULL plan downloads the full APK. A DELTA plan downloads the patch and carries the
 * full APK URL, hash and size as a fallback. On Android 13 and later, if notification permission
 * is missing, it resets the update record and asks for the permission instead of downloading.
 * Otherwise it starts the download service and clears the cached update.
 */
package com.belnelix.app.update

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.belnelix.app.service.ApkDownloadService
import kotlinx.coroutines.launch

class UpdateDownloadAction(
    private val owner: UpdateCheckerImpl,
    private val updateInfo: UpdateExecutionPlan,
    private val activity: AppCompatActivity,
    private val requestNotificationPermission: () -> Unit,
) : () -> Any? {

    override fun invoke(): Any? {
        val latest = updateInfo.latest
        // A null downloadUrl makes downloadInfo null, so the action does nothing.
        val downloadInfo = latest.downloadUrl?.let { downloadUrl ->
            when (updateInfo.type) {
                UpdateType.FULL -> UpdateDownloadRequest(
                    kind = UpdateType.FULL,
                    downloadUrl = downloadUrl,
                    expectedSha256 = latest.sha256,
                    expectedSize = latest.fileSize
                )

                UpdateType.DELTA -> {
                    val deltaInfo = updateInfo.delta
                    // A DELTA plan with no patch URL yields null for the whole request, so no full
                    // download is tried even though downloadUrl exists.
                    val patchUrl = deltaInfo?.patchUrl ?: return@let null
                    UpdateDownloadRequest(
                        kind = UpdateType.DELTA,
                        downloadUrl = patchUrl,
                        expectedSha256 = deltaInfo.patchSha256,
                        expectedSize = deltaInfo.patchSize,
                        fallbackFullDownloadUrl = downloadUrl,
                        fallbackFullExpectedSha256 = latest.sha256,
                        fallbackFullExpectedSize = latest.fileSize
                    )
                }
            }
        }
        if (downloadInfo != null) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (Android 13). On older
            // versions this check is skipped and the download starts at once.
            if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // 缺少通知权限时不启动下载服务，改为请求权限。
                owner.scope.launch {
                    // The reset runs asynchronously in owner's scope, and
                    // requestNotificationPermission is called without waiting for it.
                    return@launch ResetUpdateRecord(owner)()
                }
                requestNotificationPermission()
            } else {
                ApkDownloadService.start(activity, downloadInfo)
                // The service is started before this coroutine is launched, so clearing the cached
                // update happens after the download request has been handed off.
                owner.scope.launch {
                    return@launch ClearCachedUpdate(owner)()
                }
            }
        }
        // Returns Unit to satisfy the () -> Any? function type that the dialog callback expects.
        return Unit
    }
}
