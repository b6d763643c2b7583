/*
 * start packs an update request into intent extras, and onStartCommand rebuilds it with
 * readRequest, goes foreground and runs fetch on an IO coroutine. fetch picks the full or delta
 * path; the delta path patches the installed APK, verifies the result and falls back to the full
 * APK on any error. Each download posts percent progress under the foreground notification id,
 * checks the size and SHA-256 when given, and deletes the file on a mismatch. Whether the work
 * succeeds or fails, the service detaches its notification and stops for that start id.
 */
package com.belnelix.app.service

import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.notification.DownloadNotifier
import com.belnelix.app.update.HPatchUpdater
import com.belnelix.app.update.MergedApkVerifier
import com.belnelix.app.update.UpdateDownloadRequest
import com.belnelix.app.update.UpdateListener
import com.belnelix.app.update.UpdateType
import com.google.common.hash.Hashing
import com.google.common.io.Files
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Foreground service that downloads an update: the full APK, or for a DELTA request the
 * hdiffpatch patch, merged with the installed APK by HPatch and checked by MergedApkVerifier,
 * falling back to the full APK when any delta step fails. When the APK is ready the install
 * notification is shown.
 */
@AndroidEntryPoint
class ApkDownloadService : Hilt_ApkDownloadService() {
    @Inject lateinit var downloadNotifier: DownloadNotifier
    @Inject lateinit var appPreferences: AppPreferences
    @Inject lateinit var updateListener: UpdateListener
    @Inject lateinit var mergedApkVerifier: MergedApkVerifier

    /**
     * SupervisorJob keeps one failed download from cancelling others started in the same instance;
     * onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Built on first use and reused for every later download of this instance;
     * ServiceUserAgentInterceptor is added to each request.
     */
    private val client by lazy { OkHttpClient.Builder().addInterceptor(ServiceUserAgentInterceptor()).build() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without a URL extra, yields null and ends this start without going
        // foreground.
        val request = intent?.let { readRequest(it) }
        if (request == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // Goes foreground with a 0% progress notification, typed as data sync, before any network
        // work begins.
        ServiceCompat.startForeground(
            this, NOTIFICATION_ID, downloadNotifier.buildProgressNotification(0), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        )
        scope.launch {
            try {
                val apk = fetch(request)
                downloadNotifier.showCompleteNotification(apk)
            } catch (e: Exception) {
                // Failures from fetch or from showing the notification are only logged, so no
                // install notification appears for them.
                AppLogger.error("升级包下载失败", LogCategory.APP, "ApkDownloadService", e)
            } finally {
                // DETACH keeps the last posted notification (the install notification or the final
                // progress) on screen after the service leaves the foreground.
                ServiceCompat.stopForeground(this@ApkDownloadService, ServiceCompat.STOP_FOREGROUND_DETACH)
                // stopSelf(startId) stops the service only if no newer start has arrived, so an
                // overlapping later request keeps it alive.
                stopSelf(startId)
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /** The ready-to-install APK for [request]. */
    private fun fetch(request: UpdateDownloadRequest): File {
        // All update files live in cacheDir/update, and each attempt overwrites the previous one.
        val dir = File(cacheDir, "update").apply { mkdirs() }
        if (request.kind == UpdateType.DELTA) {
            try {
                // The patch is checked against the primary hash and size from the request.
                val patch = download(request.downloadUrl, File(dir, "update.patch"), request.expectedSha256, request.expectedSize)
                val merged = File(dir, "update-merged.apk")
                (updateListener as HPatchUpdater).applyPatch(File(applicationInfo.sourceDir), patch, merged)
                // The merged APK is checked against the full APK's SHA-256, because a correct
                // merge produces that same APK.
                mergedApkVerifier.verifyMergedApk(merged, request.fallbackFullExpectedSha256.orEmpty())
                return merged
            } catch (e: Exception) {
                AppLogger.warn("增量升级失败，回退全量", LogCategory.APP, "ApkDownloadService", e)
            }
            // With no fallback URL, the delta failure becomes an IOException that the catch in
            // onStartCommand logs.
            val fullUrl = request.fallbackFullDownloadUrl ?: throw IOException("No full APK to fall back to")
            return download(fullUrl, File(dir, "update.apk"), request.fallbackFullExpectedSha256, request.fallbackFullExpectedSize)
        }
        // A FULL request, or one whose kind extra was missing, downloads straight to update.apk.
        return download(request.downloadUrl, File(dir, "update.apk"), request.expectedSha256, request.expectedSize)
    }

    /** Downloads [url] into [target], posting progress, and checks its size and SHA-256 when they are given. */
    private fun download(url: String, target: File, expectedSha256: String?, expectedSize: Long? = null): File {
        // execute() blocks the calling thread, which here is an IO dispatcher thread; use closes
        // the response even when a check throws.
        client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Download failed: ${response.code}")
            val body = response.body ?: throw IOException("Empty download body")
            // contentLength is -1 when the server sends no length.
            val total = body.contentLength()
            var done = 0L
            var lastPercent = -1
            body.byteStream().use { input ->
                target.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // With 2,000,000 bytes in total, 1,000,000 bytes done gives 50. An unknown
                        // total keeps the value at 0, so only one progress post is made.
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        // Posting only on change limits a download to at most 101 notification
                        // updates, however many 64 KiB reads it takes.
                        if (percent != lastPercent) {
                            lastPercent = percent
                            postProgress(percent)
                        }
                    }
                }
            }
        }
        // The size is checked only when a positive value is given; for example, 4,999,000 bytes
        // written against an expected 5,000,000 deletes the file and throws.
        if (expectedSize != null && expectedSize > 0 && target.length() != expectedSize) {
            target.delete()
            throw IOException("Downloaded file size ${target.length()} != $expectedSize")
        }
        // The whole file is hashed and compared as hex ignoring case, so an uppercase expected
        // hash still matches; a null or blank expected hash skips the check.
        if (!expectedSha256.isNullOrBlank() && !Files.asByteSource(target).hash(Hashing.sha256()).toString().equals(expectedSha256, ignoreCase = true)) {
            target.delete()
            throw IOException("Downloaded file sha256 mismatch")
        }
        return target
    }

    @Suppress("MissingPermission")
    private fun postProgress(percent: Int) {
        // Re-posting under the foreground id replaces the content of the foreground notification
        // itself.
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, downloadNotifier.buildProgressNotification(percent))
    }

    companion object {
        /** The id DownloadNotifier posts its notifications under. */
        private const val NOTIFICATION_ID = 3001
        /**
         * These keys are shared by start and readRequest, and both must change together.
         */
        private const val EXTRA_KIND = "kind"
        private const val EXTRA_URL = "download_url"
        private const val EXTRA_SHA256 = "expected_sha256"
        private const val EXTRA_SIZE = "expected_size"
        private const val EXTRA_FALLBACK_URL = "fallback_full_download_url"
        private const val EXTRA_FALLBACK_SHA256 = "fallback_full_expected_sha256"
        private const val EXTRA_FALLBACK_SIZE = "fallback_full_expected_size"

        /**
         * Each nullable size is stored only when present, because readRequest uses hasExtra to
         * tell a missing size from 0.
         */
        fun start(context: Context, request: UpdateDownloadRequest) {
            val intent = Intent(context, ApkDownloadService::class.java)
                .putExtra(EXTRA_KIND, request.kind.name)
                .putExtra(EXTRA_URL, request.downloadUrl)
                .putExtra(EXTRA_SHA256, request.expectedSha256)
                .putExtra(EXTRA_FALLBACK_URL, request.fallbackFullDownloadUrl)
                .putExtra(EXTRA_FALLBACK_SHA256, request.fallbackFullExpectedSha256)
            request.expectedSize?.let { intent.putExtra(EXTRA_SIZE, it) }
            request.fallbackFullExpectedSize?.let { intent.putExtra(EXTRA_FALLBACK_SIZE, it) }
            // startForegroundService requires onStartCommand to call startForeground promptly,
            // which it does before the download begins.
            ContextCompat.startForegroundService(context, intent)
        }

        private fun readRequest(intent: Intent): UpdateDownloadRequest? {
            // A request with no URL is rejected as a whole.
            val url = intent.getStringExtra(EXTRA_URL) ?: return null
            return UpdateDownloadRequest(
                kind = UpdateType.valueOf(intent.getStringExtra(EXTRA_KIND) ?: UpdateType.FULL.name),
                downloadUrl = url,
                expectedSha256 = intent.getStringExtra(EXTRA_SHA256),
                expectedSize = if (intent.hasExtra(EXTRA_SIZE)) intent.getLongExtra(EXTRA_SIZE, 0L) else null,
                fallbackFullDownloadUrl = intent.getStringExtra(EXTRA_FALLBACK_URL),
                fallbackFullExpectedSha256 = intent.getStringExtra(EXTRA_FALLBACK_SHA256),
                fallbackFullExpectedSize = if (intent.hasExtra(EXTRA_FALLBACK_SIZE)) intent.getLongExtra(EXTRA_FALLBACK_SIZE, 0L) else null,
            )
        }
    }
}
