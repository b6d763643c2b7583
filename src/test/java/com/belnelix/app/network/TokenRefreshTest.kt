/*
 * Drives the 401 path through the started app's graph. It signs in by email against the local
 * backend, saves the tokens as the login screen does, then makes the backend expire tokens so
 * changeDevice meets a 401. The steps depend on each other: a successful refresh and retry come
 * first, then a refresh that cannot connect, which must throw IOException without touching the
 * session. Last, with both tokens expired, the session is cleared and TokenExpired arrives on the
 * navigator's events. Request paths are counted from a baseline because the app's startup jobs
 * also call the server.
 */
package com.belnelix.app.network

import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.data.repository.SignInRequest
import com.belnelix.app.navigation.TokenExpired
import java.io.IOException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStandIn

/**
 * The 401 path through the app's own graph (the started GeodeApp's component): an expired access token is refreshed
 * once and the call retried; when the refresh fails too, the session ends and the bus says so.
 */
@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {
    private val backend = BackendStandIn.start(0)

    @After
    fun end() {
        backend.stop()
        FreshProcess.end()
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndExpiredRefreshTokenEndsTheSession() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as GeodeApp
        // This is set before any call below, so every request goes to this test's backend.
        AppPreferences(app).setCustomBaseUrl(backend.baseUrl())
        val component = app.generatedComponent() as AppComponentImpl
        val userRepository = component.userRepositoryProvider.get()
        val dataStore = component.provideUserPreferencesDataStoreProvider.get()
        val userDao = component.provideUserDaoProvider.get()

        // Email sign-in, saved as the login screen saves it.
        val email = "ann@example.com"
        // lastCode can only return the code the backend issued once sendLoginCode has succeeded.
        assertTrue(userRepository.sendLoginCode(email).isSuccess)
        val deviceUuid = component.provideDeviceIdProvider.get().getOrCreateDeviceId()
        val signIn = userRepository.signIn(
            SignInRequest(provider = "email", email = email, emailCode = backend.lastCode(email),
                deviceUuid = deviceUuid, deviceName = "Robolectric", language = "en")
        ).getOrThrow()
        // Both saves are needed. The tokens feed the Authorization header, and the user row is
        // what the final assertions expect to vanish.
        dataStore.saveLoginTokens(signIn.accessToken!!, signIn.refreshToken)
        userRepository.saveSignInUser(signIn, deviceUuid)

        // The app's own startup jobs call the server too; only these two paths are this call's.
        backend.expireAccessTokens()
        // This is the baseline, so only requests made after this point are inspected.
        val before = backend.requests().size
        assertTrue(userRepository.changeDevice("push-1", "en").isSuccess)
        // The expected order is the 401'd call, the refresh through /api/sign_in, then the retried
        // call; other paths are filtered out.
        assertEquals(listOf("/api/change_device", "/api/sign_in", "/api/change_device"), backend.requests().drop(before).filter { it == "/api/change_device" || it == "/api/sign_in" })
        // A refresh happened, so the stored access token is no longer the one from sign-in.
        assertNotEquals(signIn.accessToken, dataStore.accessToken.first())

        // A refresh that cannot reach the server leaves the session in place and hands the IOException back.
        val token = dataStore.accessToken.first()!!
        // The socket is opened on any free port and closed at once by use, which leaves a port
        // number with nothing listening.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        // This is a hand-built 401 whose request targets the closed port and carries the current
        // bearer token. authenticate is then called directly with a null route.
        val unreachable = Response.Builder().code(401).message("Unauthorized").protocol(Protocol.HTTP_1_1)
            .request(Request.Builder().url("http://127.0.0.1:$closedPort/api/change_device").header("Authorization", "Bearer $token").build())
            .build()
        assertThrows(IOException::class.java) { component.tokenAuthenticatorProvider.get().authenticate(null, unreachable) }
        assertEquals(token, dataStore.accessToken.first())
        assertNotNull(userDao.getActiveUser().first())

        // UNDISPATCHED starts collecting on this thread right away, so the subscriber is waiting
        // before the event can be sent and cannot miss it.
        val event = async(start = CoroutineStart.UNDISPATCHED) { component.activityNavigatorProvider.get().events.first() }
        backend.expireAccessTokens()
        backend.expireRefreshTokens()
        // Once the refresh token is also expired, the retry cannot succeed, and changeDevice
        // reports a failed result instead of throwing.
        assertTrue(userRepository.changeDevice("push-1", "en").isFailure)
        // The wait is bounded at 5 seconds, so a missing event fails the test instead of hanging
        // it.
        assertSame(TokenExpired, withTimeout(5_000) { event.await() })
        // The session is cleared on both sides: no access token and no active user.
        assertNull(dataStore.accessToken.first())
        assertNull(userDao.getActiveUser().first())
    }
}
