package com.belnelix.app.worker

import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.service.summary.SummaryService
import com.belnelix.app.service.transcription.TranscriptionController
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Lets the import workers, which WorkManager creates by reflection, reach the app's singletons.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface WorkerEntryPoint {
    fun transcriptionController(): TranscriptionController
    fun summaryService(): SummaryService
    fun getRecordingRepository(): RecordingRepository
}
