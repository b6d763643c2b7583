package com.belnelix.app.ui.startup

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import com.belnelix.app.data.local.database.UserBenefitEntity
import com.belnelix.app.data.local.database.UserEntity
import com.belnelix.app.data.local.datastore.EntitlementValidationDataStore
import com.belnelix.app.data.local.datastore.PendingUsageReductionDataStore
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.di.DatabaseModule
import com.belnelix.app.di.PaymentModule
import com.belnelix.app.domain.benefit.BenefitEligibilityChecker
import com.belnelix.app.network.api.PublicApiService
import com.belnelix.app.network.api.UserApiService
import com.google.gson.Gson
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn
import stubs.keystore.AndroidKeyStoreStandIn

/**
 * The startup entitlement gate offline: a paid plan cached on the device does not pass when the
 * device clock is earlier than the last finished transcription (the clock was turned back).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupEntitlementGateTest {
    @org.junit.After
    fun endProcess() = com.belnelix.app.FreshProcess.end()

    private val backend = BackendStandIn.start(0)

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun clockTurnedBackOfflineShowsTheDeviceTimeDialog() {
        val context = RuntimeEnvironment.getApplication()
        AndroidKeyStoreStandIn.install()
        val db = DatabaseModule.provideAppDatabase(context)
        val gson = Gson()
        // Retrofit requires a base URL that ends in a slash.
        val retrofit = Retrofit.Builder().baseUrl(backend.baseUrl() + "/")
            .addConverterFactory(GsonConverterFactory.create(gson)).build()
        val userApi = retrofit.create(UserApiService::class.java)
        val userRepository = UserRepository(db.userDao(), userApi, UserPreferencesDataStore(context))
        val benefits = UserBenefitRepository(
            PaymentModule.provideCreemApiService(retrofit), retrofit.create(PublicApiService::class.java), userApi,
            userRepository, db.userBenefitDao(), db.benefitConfigDao(), gson, PendingUsageReductionDataStore(context, gson)
        )
        val entitlement = EntitlementValidationDataStore(context)
        // The expiry is 30 days ahead, written as an ISO-8601 instant string, so the plan's expiry
        // alone would not block.
        val expires = Instant.now().plus(30, ChronoUnit.DAYS).toString()
        runBlocking {
            // An active user is needed for the checker to look up a cached plan.
            db.userDao().insertUser(UserEntity(id = "u1", deviceId = "d", lastLoginAt = 1L, isActive = true))
            // A paid plan for that user, cached in the local database.
            db.userBenefitDao().insertOrReplace(UserBenefitEntity(userId = "u1", vipType = 4, expirationTime = expires))
            // 86,400,000 ms is one day, so the last completion is recorded a day after now and the
            // clock looks turned back.
            entitlement.saveLastTranscriptionCompletedAt(System.currentTimeMillis() + 86_400_000L)
        }
        // With no active network the check cannot reach the server and has to judge from the
        // cached state.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        // The checker shares the same repositories and entitlement store the test has just filled.
        val viewModel = StartupEntitlementViewModel(BenefitEligibilityChecker(context, userRepository, benefits, entitlement))

        val deadline = System.currentTimeMillis() + 10_000
        // Idles the main looper and sleeps in 20 ms steps until the dialog is set or ten seconds
        // pass.
        while (viewModel.blockingDialog.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(StartupIssue.DEVICE_TIME_ANOMALY, viewModel.blockingDialog.value)
    }
}
