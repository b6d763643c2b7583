package com.belnelix.app.network

import android.app.Application
import androidx.room.Room
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.device.DeviceIdProvider
import com.belnelix.app.data.local.database.AppDatabase
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.data.repository.SignInRequest
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.navigation.ActivityNavigator
import com.belnelix.app.navigation.TokenExpired
import com.belnelix.app.network.di.NetworkModule
import com.belnelix.app.network.interceptor.AcceptLanguageInterceptor
import com.belnelix.app.network.interceptor.AuthInterceptor
import com.belnelix.app.network.interceptor.NetworkUserAgentInterceptor
import com.belnelix.app.network.interceptor.TokenAuthenticator
import com.belnelix.app.network.interceptor.UrlOverrideInterceptor
import dagger.internal.DoubleCheck
import java.util.Collections
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn

/**
 * The 401 path through the app's own client, built as the Hilt graph builds it (SwitchingProvider2
 * cases 11-20, 24, 25, 28), against the backend stand-in reached through the custom server URL.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenRefreshTest {
    private val backend = BackendStandIn.start(0)

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndExpiredRefreshTokenEndsTheSession() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val appPreferences = AppPreferences(context)
        appPreferences.setCustomBaseUrl(backend.baseUrl())
        val dataStore = UserPreferencesDataStore(context)
        val database = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
        val userDao = database.userDao()
        val deviceIdProvider = DeviceIdProvider(context, dataStore)
        val navigator = ActivityNavigator()
        val settingsRepository = UserPreferencesRepository(context)

        // The authenticator reaches the client lazily, as case 15 hands it over; a network
        // interceptor on top records what goes over the wire.
        val paths = Collections.synchronizedList(mutableListOf<String>())
        lateinit var client: OkHttpClient
        val authenticator = TokenAuthenticator(
            DoubleCheck.lazy(javax.inject.Provider { client }),
            dataStore, userDao, deviceIdProvider, navigator, settingsRepository
        )
        client = NetworkModule.provideOkHttpClient(
            AuthInterceptor(dataStore),
            AcceptLanguageInterceptor(AppLocaleManager(settingsRepository), context),
            authenticator,
            NetworkUserAgentInterceptor(),
            UrlOverrideInterceptor(appPreferences)
        ).newBuilder()
            .addNetworkInterceptor { chain ->
                paths += chain.request().url.encodedPath
                chain.proceed(chain.request())
            }
            .build()
        val userApi = NetworkModule.provideUserApiService(NetworkModule.provideRetrofit(client))
        val userRepository = UserRepository(userDao, userApi, dataStore)

        // Email sign-in, saved as the login screen saves it.
        val email = "ann@example.com"
        assertTrue(userRepository.sendLoginCode(email).isSuccess)
        val deviceUuid = deviceIdProvider.getOrCreateDeviceId()
        val signIn = userRepository.signIn(
            SignInRequest(
                provider = "email", email = email, emailCode = backend.lastCode(email),
                deviceUuid = deviceUuid, deviceName = "Robolectric", language = "en"
            )
        ).getOrThrow()
        dataStore.saveLoginTokens(signIn.accessToken!!, signIn.refreshToken)
        userRepository.saveSignInUser(signIn, deviceUuid)

        // An expired access token: one refresh, then the call is retried and succeeds.
        backend.expireAccessTokens()
        paths.clear()
        assertTrue(userRepository.changeDevice("push-1", "en").isSuccess)
        assertEquals(listOf("/api/change_device", "/api/sign_in", "/api/change_device"), paths)
        assertNotEquals(signIn.accessToken, dataStore.accessToken.first())
        assertNotEquals(signIn.refreshToken, dataStore.refreshToken.first())

        // An expired refresh token too: the session is cleared and the bus says so.
        val event = async(start = CoroutineStart.UNDISPATCHED) { navigator.events.first() }
        backend.expireAccessTokens()
        backend.expireRefreshTokens()
        assertTrue(userRepository.changeDevice("push-1", "en").isFailure)
        assertSame(TokenExpired, withTimeout(5_000) { event.await() })
        assertNull(dataStore.accessToken.first())
        assertNull(dataStore.refreshToken.first())
        assertNull(userDao.getActiveUser().first())
        database.close()
    }
}
