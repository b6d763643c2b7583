/*
 * Tests that retryBenefitSync asks BackendStandIn for usage only once a user is signed in, and
 * that refreshing usage fails when the server is down. Each test first points the app at
 * BackendStandIn, and teardown stops it before resetting the process state.
 */
package com.belnelix.app

import com.belnelix.app.data.local.preferences.AppPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStandIn

/** The network-return usage sync: a guest has no usage to ask the server for; a signed-in user's is synced. */
@RunWith(RobolectricTestRunner::class)
class BenefitSyncRetryTest {
    private val backend = BackendStandIn.start(0)
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp

    @After
    fun end() {
        backend.stop()
        FreshProcess.end()
    }

    @Test
    fun onlyASignedInUsersUsageIsSyncedOnNetworkReturn() {
        runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
        app.retryBenefitSync("network_available")
        // idleUntil cannot wait for a request that never comes, so a fixed second passes before
        // the check that no usage call went out.
        Thread.sleep(1_000)
        assertFalse("/api/get_usage" in backend.requests())

        signIn(backend, "ann@example.com")
        // The baseline count keeps apart the requests caused by the sync below from any the
        // sign-in made.
        val before = backend.requests().count { it == "/api/get_usage" }
        app.retryBenefitSync("network_available")
        idleUntil { backend.requests().count { it == "/api/get_usage" } > before }
        assertTrue(backend.requests().count { it == "/api/get_usage" } > before)
    }

    @Test
    fun usageRefreshWithTheServerUnreachableReturnsAFailure() {
        runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
        signIn(backend, "ann@example.com")
        // Stopping BackendStandIn after sign-in leaves a signed-in user whose server cannot be
        // reached.
        backend.stop()
        val repository = (app.generatedComponent() as AppComponentImpl).userBenefitRepositoryProvider.get()
        assertTrue(runBlocking { repository.refreshUsageData() }.isFailure)
    }
}
