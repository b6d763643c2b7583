/*
 * Exercises TranslationManager, built with a real MlKitTranslator and HttpClientFactory, under
 * Robolectric. Tests that need a reachable service call online() first. It points the
 * connectivity.probe.url system property at probe and then initializes the manager, so
 * initialize() sees that URL. The last test initializes without it and expects every pack to be
 * unavailable. After each test, restore() puts the saved property back and closes probe. The tests
 * check download results, areAllDownloaded, translate results and the per-language states that the
 * manager publishes in languageStates.
 */
package com.belnelix.app.translation

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.belnelix.app.util.HttpClientFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.network.ProbeStandIn

/** On-device translation's rules: language codes (zh variants), the "all downloaded" check, Wi-Fi only, Google unreachable. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TranslationManagerTest {

    private val probe = ProbeStandIn()
    /**
     * Read when the test instance is built, before any test changes the property, so restore() can
     * put the earlier value back.
     */
    private val probeSetting = System.getProperty("connectivity.probe.url")
    /**
     * JUnit builds a new instance for each test method, so every test starts with its own
     * uninitialized manager.
     */
    private val manager = TranslationManager(MlKitTranslator(), HttpClientFactory(OkHttpClient()))

    @After
    fun restore() {
        System.setProperty("connectivity.probe.url", probeSetting)
        probe.close()
    }

    /**
     * The property is set before initialize() so that the manager's startup check goes to probe's
     * url rather than the earlier setting.
     */
    private fun online() = runBlocking {
        System.setProperty("connectivity.probe.url", probe.url())
        manager.initialize()
    }

    @Test
    fun chineseVariantsShareOnePackAndTranslateOnlyWithBothPacks() = runBlocking {
        online()
        // With requireWifi = false the download does not depend on the network's transport type.
        assertTrue(manager.downloadLanguagePack("zh-CN", requireWifi = false).isSuccess)
        // One zh-CN download must satisfy zh-TW and zh-Hans as well, and the blank " " entry must
        // not make the check fail.
        assertTrue(manager.areAllDownloaded(listOf("zh-TW", "zh-Hans", " ")))
        assertFalse(manager.areAllDownloaded(listOf("zh-CN", "en")))
        // Only the source pack is present, so translation fails with ModelNotDownloaded instead of
        // returning text.
        assertTrue(manager.translate("你好", "zh-CN", "en").exceptionOrNull() is TranslationException.ModelNotDownloaded)

        manager.downloadLanguagePack("en", requireWifi = false)
        // The expected text shows each paragraph translated on its own, with the blank line
        // between them kept.
        assertEquals("[en] 你好\n\n[en] 再见", manager.translate("你好\n\n再见", "zh-TW", "en").getOrThrow())
        // The states are refreshed before they are read, so the zh-CN entry reflects the two
        // downloads above.
        manager.refreshLanguageStates()
        assertEquals(ActiveTranslationState, manager.languageStates.value.single { it.language.code == "zh-CN" }.downloadStatus)
    }

    @Test
    fun aWifiOnlyDownloadWaitsForWifi() = runBlocking {
        online()
        // The active network has no Wi-Fi transport yet, so a Wi-Fi-only request fails and fr's
        // state records DownloadFailed.
        assertTrue(manager.downloadLanguagePack("fr", requireWifi = true).isFailure)
        assertTrue(manager.languageStates.value.single { it.language.code == "fr" }.downloadStatus is DownloadState.DownloadFailed)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // This gives the active network a Wi-Fi transport through its Robolectric shadow, and the
        // same request for fr then succeeds.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        assertTrue(manager.downloadLanguagePack("fr", requireWifi = true).isSuccess)
        // Downloading fr leaves other languages, such as de, as NotDownloaded.
        assertEquals(NotDownloaded, manager.getLanguageStatus("de"))
    }

    @Test
    fun withoutGooglePacksAreUnavailable() = runBlocking {
        // online() is not called, so the probe property keeps its earlier value. Downloads fail
        // with GoogleServiceUnavailable, and fr is marked Unavailable.
        manager.initialize()
        assertTrue(manager.downloadLanguagePack("fr", requireWifi = false).exceptionOrNull() is TranslationException.GoogleServiceUnavailable)
        assertEquals(Unavailable, manager.languageStates.value.single { it.language.code == "fr" }.downloadStatus)
    }
}
