package com.belnelix.app.util

import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Tells whether Google can be reached from this network; on-device translation downloads its
 * language models from Google. The probe goes through the app's client without the app's
 * interceptors and authenticator, so no backend header leaves with it. The answer is kept until
 * refreshConnectivity. The system property `connectivity.probe.url` replaces the probed URL.
 */
class HttpClientFactory @Inject constructor(
    okHttpClient: OkHttpClient
) {
    private val probeClient = okHttpClient.newBuilder()
        .apply { interceptors().clear() }
        .authenticator(Authenticator.NONE)
        .callTimeout(PROBE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    @Volatile
    private var connected: Boolean? = null

    suspend fun checkConnectivity(): Boolean = connected ?: refreshConnectivity()

    suspend fun refreshConnectivity(): Boolean = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(System.getProperty(PROBE_URL_SETTING) ?: PROBE_URL).head().build()
        val reachable = try {
            probeClient.newCall(request).execute().use { it.isSuccessful }
        } catch (e: IOException) {
            false
        }
        connected = reachable
        reachable
    }

    private companion object {
        const val PROBE_URL = "https://www.google.com/generate_204"
        /** The setting that points the probe elsewhere (tests and the start host point it at this machine). */
        const val PROBE_URL_SETTING = "connectivity.probe.url"
        const val PROBE_TIMEOUT_SECONDS = 5L
    }
}
