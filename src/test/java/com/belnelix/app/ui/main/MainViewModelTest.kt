package com.belnelix.app.ui.main

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import com.belnelix.app.data.local.database.AppDatabase
import com.belnelix.app.data.local.database.AudioSource
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.direct.R
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.device.DeviceIdProvider
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.datastore.PendingUsageReductionDataStore
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.data.local.file.AudioFileHelper
import com.belnelix.app.data.repository.OnboardingRepository
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.data.repository.SpeakerRepository
import com.belnelix.app.data.repository.SummaryTemplateRepository
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.di.DatabaseModule
import com.belnelix.app.domain.onboarding.OnboardingDemoSeeder
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import stubs.keystore.AndroidKeyStoreStandIn

/** Importing an audio file from the main screen stores it as a recording waiting for transcription. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainViewModelTest {
    @org.junit.After
    fun endProcess() = com.belnelix.app.FreshProcess.end()


    @Test
    fun importedAudioBecomesAPendingRecordingWithItsFileCopied() {
        AndroidKeyStoreStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        WorkManager.initialize(app, Configuration.Builder().build())
        val db = DatabaseModule.provideAppDatabase(app)
        val onboarding = OnboardingRepository(app)
        val recordings = RecordingRepository(db.recordingDao())
        val segments = RecordingSegmentRepository(db.recordingSegmentDao())
        runBlocking { onboarding.clearDemoRecordingId() }
        val viewModel = mainViewModel(app, db, onboarding, recordings, segments)
        val uri = Uri.parse("content://picker/voice-memo")
        val audio = byteArrayOf(1, 2, 3, 4, 5)
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(audio))
        val events = mutableListOf<ImportResult>()
        val collector = CoroutineScope(Dispatchers.Main).launch { viewModel.importEvent.collect { events += it } }

        viewModel.importAudioFiles(listOf(uri))
        val end = System.currentTimeMillis() + 5_000
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        collector.cancel()

        val id = (events.single() as ImportResult.ImportSuccess).recordingIds.single()
        val recording = runBlocking { recordings.getRecordingById(id) }!!
        assertEquals(TranscriptionStatus.PENDING, recording.transcriptionStatus)
        assertEquals(AudioSource.UPLOAD, recording.source)
        assertEquals(File(app.filesDir, "recordings"), File(recording.filePath).parentFile)
        assertArrayEquals(audio, File(recording.filePath).readBytes())
        assertEquals(listOf(app.getString(R.string.recording_queued)),
            runBlocking { segments.getSegmentsByRecordingSync(id) }.map { it.text })
    }

    private fun mainViewModel(
        app: Application,
        db: AppDatabase,
        onboarding: OnboardingRepository,
        recordings: RecordingRepository,
        segments: RecordingSegmentRepository,
    ): MainViewModel {
        val settings = UserPreferencesRepository(app)
        val preferencesStore = UserPreferencesDataStore(app)
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1/").build()
        val users = UserRepository(db.userDao(), retrofit.create(com.belnelix.app.network.api.UserApiService::class.java), preferencesStore)
        val benefits = UserBenefitRepository(
            retrofit.create(com.belnelix.app.network.api.CreemApiService::class.java),
            retrofit.create(com.belnelix.app.network.api.PublicApiService::class.java),
            retrofit.create(com.belnelix.app.network.api.UserApiService::class.java),
            users, db.userBenefitDao(), db.benefitConfigDao(), Gson(), PendingUsageReductionDataStore(app, Gson()),
        )
        val files = AudioFileHelper(app)
        return MainViewModel(
            recordings, segments, onboarding,
            OnboardingDemoSeeder(app, onboarding, recordings, segments, SpeakerRepository(db.speakerDao()), files,
                AnalyticsTracker(app, settings, users, benefits, DeviceIdProvider(app, preferencesStore))),
            users, files, settings, SummaryTemplateRepository(db.summaryTemplateDao()), benefits,
            AppLocaleManager(settings), app,
        )
    }
}
