/*
 * Exercises BenefitStatusMapper's gate functions on hand-built recordings and usage states, then
 * BenefitEligibilityChecker through the started GeodeApp's component against a local backend. The
 * recording and usage helpers fill only what the gates read. Their defaults mean a pending
 * recording with no cloud minutes, no local limit (-1) and no summaries. The eligibility test
 * depends on the order of its steps: backend URL, an internet-capable network, sign-in, clock
 * skew, then offline with cached benefit rows. @After stops the backend, and FreshProcess.end
 * resets process state for the next test.
 */
package com.belnelix.app.domain.benefit

import com.belnelix.app.signIn
import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.EditText
import android.widget.TextView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.local.database.UserBenefitEntity
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.data.repository.UsageLoading
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.UsageStateCompanion
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.network.model.UsageResponse
import com.belnelix.app.ui.login.LoginHostActivity
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.BackendStandIn

/** The transcription and summary gates (BenefitStatusMapper) and the entitlement check (BenefitEligibilityChecker). */
@RunWith(RobolectricTestRunner::class)
class BenefitGatesTest {
    private val backend = BackendStandIn.start(0)
    /**
     * These are getters rather than stored fields, so each use reads the current application and
     * its generated component.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl

    @After
    fun end() {
        backend.stop()
        FreshProcess.end()
    }

    /**
     * Minutes become milliseconds for duration: 1.5 minutes gives 90_000 ms, and 60.0 gives
     * 3_600_000 ms.
     */
    private fun recording(minutes: Double, method: TranscriptionMethod, status: TranscriptionStatus = TranscriptionStatus.PENDING) =
        RecordingEntity(title = "r", createdAt = 1L, modifiedAt = 1L, duration = (minutes * 60_000).toLong(), fileSize = 1L,
            filePath = "/r.wav", transcriptionMethod = method, transcriptionStatus = status)

    /**
     * next_reset_date is a full instant, yet the blocked states below carry only its date part,
     * "2027-01-01".
     */
    private fun usage(vip: Int, cloudQuota: Double = 0.0, cloudUsed: Double = 0.0, localQuota: Double = -1.0, localUsed: Double = 0.0,
                      summaries: Int = 0, summariesUsed: Int = 0) = UsageState.Success(UsageResponse(vip_type = vip,
        next_reset_date = "2027-01-01T00:00:00Z", cloud_transcription_minutes_quota = cloudQuota, cloud_transcription_minutes_used = cloudUsed,
        local_transcription_minutes_quota = localQuota, local_transcription_minutes_used = localUsed,
        cloud_ai_summary_count_quota = summaries, cloud_ai_summary_count_used = summariesUsed))

    @Test
    fun transcriptionGatesPerUsageAndMethod() {
        val gate = { minutes: Double, method: TranscriptionMethod, state: UsageState ->
            BenefitStatusMapper.resolveTranscriptionState(recording(minutes, method), state, null) }
        val cloud = TranscriptionMethod.CLOUD
        val local = TranscriptionMethod.LOCAL
        // With no usage, the companion state gives NotEligible, while loading and error both give
        // Unavailable.
        assertEquals(NotEligible, gate(1.0, cloud, UsageStateCompanion))
        assertEquals(Unavailable, gate(1.0, cloud, UsageLoading))
        assertEquals(Unavailable, gate(1.0, cloud, UsageState.Error("offline")))
        assertEquals(NotEligible, gate(1.0, cloud, usage(vip = 0)))
        // Type 1 is length-checked first: without a plan the limit is 60 minutes, reached at 60.
        assertEquals(UsageLimit2.AudioTooLong(60.0), gate(60.0, local, usage(vip = 1)))
        // Cloud: used up, longer than what remains, or no cloud minutes at all is blocked; what fits passes.
        assertEquals(UsageLimit2.CloudBlocked("2027-01-01"), gate(1.0, cloud, usage(vip = 2, cloudQuota = 10.0, cloudUsed = 10.0)))
        // Quota 10 with 5 used leaves 5 minutes, so a 5.5-minute recording is blocked. The next
        // line shows that exactly 5.0 fits, so equality passes.
        assertEquals(UsageLimit2.CloudBlocked("2027-01-01"), gate(5.5, cloud, usage(vip = 2, cloudQuota = 10.0, cloudUsed = 5.0)))
        assertEquals(Unlimited, gate(5.0, cloud, usage(vip = 2, cloudQuota = 10.0, cloudUsed = 5.0)))
        // A zero cloud quota blocks even when nothing has been used.
        assertEquals(UsageLimit2.CloudBlocked("2027-01-01"), gate(1.0, cloud, usage(vip = 2, cloudQuota = 0.0)))
        // On the device: -1 is no local limit, a used-up or too short local quota is exhausted.
        assertEquals(Unlimited, gate(90.0, local, usage(vip = 2, localQuota = -1.0)))
        assertEquals(UsageLimit2.LocalQuotaExhausted("2027-01-01"), gate(1.0, local, usage(vip = 2, localQuota = 30.0, localUsed = 30.0)))
        // Quota 30 with 10 used leaves 20 minutes: 25 minutes is exhausted and 20 passes, the same
        // equality rule as the cloud case.
        assertEquals(UsageLimit2.LocalQuotaExhausted("2027-01-01"), gate(25.0, local, usage(vip = 2, localQuota = 30.0, localUsed = 10.0)))
        assertEquals(Unlimited, gate(20.0, local, usage(vip = 2, localQuota = 30.0, localUsed = 10.0)))

        // describeTranscriptionState needs the app for string resources, unlike the static
        // resolvers. The CloudBlocked text ignores the date it carries, and Unlimited has no
        // message at all.
        val mapper = BenefitStatusMapper(app)
        assertEquals(app.getString(R.string.transcription_cloud_blocked), mapper.describeTranscriptionState(UsageLimit2.CloudBlocked("")))
        assertNull(mapper.describeTranscriptionState(Unlimited))
    }

    @Test
    fun summaryGatesPerUsage() {
        val done = recording(1.0, TranscriptionMethod.CLOUD, TranscriptionStatus.COMPLETED)
        val gate = { state: UsageState, transcript: Boolean -> BenefitStatusMapper.resolveSummaryState(done, transcript, state) }
        // The outcomes follow the usage state. The companion state gives CloudNoPlan, loading
        // gives CloudSignedOut, type 1 gives CloudNotConfigured even with summaries, and type 2
        // with no summary quota gives CloudUnavailable.
        assertEquals(CloudNoPlan, gate(UsageStateCompanion, true))
        assertEquals(CloudSignedOut, gate(UsageLoading, true))
        assertEquals(CloudNotConfigured, gate(usage(vip = 1, summaries = 5), true))
        assertEquals(CloudStatus.CloudUnavailable("2027-01-01"), gate(usage(vip = 2, summaries = 0), true))
        assertEquals(CloudStatus.CloudQuotaExhausted("2027-01-01"), gate(usage(vip = 2, summaries = 5, summariesUsed = 5), true))
        // With no transcript, a plan that has summaries left is still CloudNotSupported.
        assertEquals(CloudNotSupported, gate(usage(vip = 2, summaries = 5), false))
        assertEquals(CloudNotSupported, BenefitStatusMapper.resolveSummaryState(recording(1.0, TranscriptionMethod.CLOUD), true, usage(vip = 2, summaries = 5)))
        // Only type 2 with summaries left, a transcript and a completed recording reaches
        // CloudLoading.
        assertEquals(CloudLoading, gate(usage(vip = 2, summaries = 5), true))
        // Using more than the quota gives 5 - 7 = -2, and the result is held at 0.
        assertEquals(0, BenefitStatusMapper.remainingCloudSummaryCount(usage(vip = 2, summaries = 5, summariesUsed = 7)))
    }

    @Test
    fun eligibilityOnlineChecksTheServerClockOfflineTheCachedPlan() {
        // Sends every request the app makes to this test's backend.
        runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
        val checker = component.benefitEligibilityCheckerProvider.get()
        val check = { runBlocking { checker.checkEligibility() } }
        // The shadowed active network is given internet capability so the checker takes its online
        // path.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setNetworkCapabilities(app.getSystemService(ConnectivityManager::class.java).activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        assertEquals(BenefitCheckResult.PlanSummary, check()) // nobody signed in

        signIn(backend, "eve@example.com")
        // Online: the device clock may be off by an hour at most.
        assertEquals(BenefitCheckResult.PlanSummary, check())
        backend.setServerClockSkew(3_602) // at least 3601 s off, though a second may pass between the two clocks
        assertEquals(BenefitCheckResult.PlanDetail, check())
        backend.setServerClockSkew(-3_599) // at most 3600 s off
        assertEquals(BenefitCheckResult.PlanSummary, check())

        // Offline: only a cached, unexpired paid plan (type 4) passes.
        connectivity.setActiveNetworkInfo(null)
        // After the network info is cleared the checker goes offline, and with no cached benefit
        // row the signed-in user is on the free plan.
        assertEquals(BenefitCheckResult.PlanHeader, check()) // the free plan
        // Cached benefit rows are keyed by the active user's id.
        val userId = runBlocking { component.userRepositoryProvider.get().userDao.getActiveUser().first()!!.id }
        val dao = component.provideUserBenefitDaoProvider.get()
        // Each call writes a type-4 row with the given expiry through insertOrReplace. The check
        // after it sees that row.
        val cache = { expires: Instant -> runBlocking { dao.insertOrReplace(UserBenefitEntity(userId = userId, vipType = 4, expirationTime = expires.toString())) } }
        cache(Instant.now().plus(1, ChronoUnit.DAYS))
        assertEquals(BenefitCheckResult.PlanSummary, check())
        // An expiry one second in the past already counts as expired, so the result falls back to
        // the free plan.
        cache(Instant.now().minusSeconds(1))
        assertEquals(BenefitCheckResult.PlanHeader, check())
    }
}
