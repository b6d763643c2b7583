/*
 * Tests the app update path with BackendStandIn offering a 300,000-byte APK. MainActivity checks
 * for a newer version and shows a confirm dialog, and confirming starts ApkDownloadService, which
 * the test builds and runs itself from the started intent. Results are read from the content
 * intent of notification 3001, from the update folder in the app cache and from the request paths
 * the backend logged. One test starts the service directly with a delta request to reach the
 * full-APK fallback.
 */
package com.belnelix.app.update

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import com.belnelix.app.FreshProcess
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.service.ApkDownloadService
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn

/** MainActivity's update check against the backend stand-in: confirm, download in ApkDownloadService, install intent. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * Port 0 lets the system choose a free port; every test gets its own backend.
     */
    private val backend = BackendStandIn.start(0)
    private val app get() = RuntimeEnvironment.getApplication()
    private val apk = File.createTempFile("geode-10072", ".apk").apply { writeBytes(ByteArray(300_000) { (it % 251).toByte() }) }

    @Before
    fun pointAppAtBackend() = runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }

    @After
    fun end() {
        backend.stop()
        FreshProcess.end()
    }

    private fun launchMain(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the service the app started last, as Android would, and waits for its work. */
    private fun runStartedService() {
        idleUntil { shadowOf(app).peekNextStartedService() != null }
        // Takes started-service intents in order until one is for ApkDownloadService; first throws
        // if the queue runs out first.
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == ApkDownloadService::class.java.name }
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1).get()
        // The stop check is polled four times over, so the service's work is done before
        // assertions.
        repeat(4) { idleUntil { shadowOf(service).isStoppedBySelf } }
    }

    /**
     * Null when no notification with this id has been posted.
     */
    private fun notification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(3001)

    @Test
    fun offeredUpdateIsConfirmedDownloadedAndHandedToTheInstaller() {
        backend.offerUpdate(apk.toPath(), 10072, null)
        val main = launchMain()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.confirmButton).performClick()

        // API 33+: the download waits for the answer to the notification request, then starts.
        val request = shadowOf(main).lastRequestedPermission!!
        // The request must ask for POST_NOTIFICATIONS and nothing else.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The permission is granted and the result is reported as 0 (PERMISSION_GRANTED), which
        // lets the download go ahead.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        runStartedService()

        val install = shadowOf(notification()!!.contentIntent).savedIntent
        // The install intent has the APK MIME type and points at update.apk through the app's
        // FileProvider authority.
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("${app.packageName}.fileprovider", install.data!!.authority)
        assertEquals("update.apk", install.data!!.lastPathSegment)
        // The cached copy matches the offered APK byte for byte.
        assertArrayEquals(apk.readBytes(), File(app.cacheDir, "update/update.apk").readBytes())
    }

    @Test
    fun misstatedSha256IsRefused() {
        backend.offerUpdate(apk.toPath(), 10072, "0".repeat(64))
        // Granted up front, so no permission request stands between the confirm and the download.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launchMain()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.confirmButton).performClick()
        runStartedService()

        // The APK was downloaded, but no install intent was posted and the update folder is empty
        // or absent, so a file that fails its check is neither offered nor kept.
        assertTrue(backend.requests().contains("/download/${apk.name}"))
        assertNull(notification()?.contentIntent)
        assertTrue(File(app.cacheDir, "update").listFiles().orEmpty().isEmpty())
    }

    @Test
    fun noNewerVersionShowsNothing() {
        // The offered version is one lower than in the other tests.
        backend.offerUpdate(apk.toPath(), 10071, null)
        launchMain()
        idleUntil { backend.requests().contains("/api/app_versions/check") }
        // A short wait and a looper drain after the check request let any late dialog appear
        // before asserting that none is showing.
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }

    @Test
    fun failedDeltaFallsBackToTheFullApk() {
        // HPatch can't patch here, so the patch step fails and the full APK is fetched and checked instead.
        backend.offerUpdate(apk.toPath(), 10072, null)
        val url = "${backend.baseUrl()}/download/${apk.name}"
        // The APK's real SHA-256, computed with Guava, serves for both the patch and the full
        // download.
        val sha = com.google.common.io.Files.asByteSource(apk).hash(com.google.common.hash.Hashing.sha256()).toString()
        // The patch and full entries use the same URL, hash and size, so the fallback fetches the
        // same APK.
        ApkDownloadService.start(app, UpdateDownloadRequest(UpdateType.DELTA, url, sha, apk.length(), url, sha, apk.length()))
        runStartedService()

        val install = shadowOf(notification()!!.contentIntent).savedIntent
        assertTrue(install.data.toString().endsWith("update.apk"))
    }
}
