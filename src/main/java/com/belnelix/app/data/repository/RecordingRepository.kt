/*
 * Wraps RecordingDao for the recording screens. Reads pass straight through, either as Flows or as
 * one-shot suspend calls. Every single-field change goes through updateById, which reads the
 * current row, applies a copy lambda and writes the whole row back under one Mutex, so field
 * updates on this repository run one after another. update and delete write a caller-held entity
 * directly and do not take that lock.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.AudioExtractionStatus
import com.belnelix.app.data.local.database.RecordingDao
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.model.SortState
import com.belnelix.app.ui.main.ListTab
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Recording repository over RecordingDao. The id-based updates read the row, change the named
 * fields and write it back; an unknown id changes nothing.
 */
class RecordingRepository @Inject constructor(
    val recordingDao: RecordingDao
) {
    /** The main list: all or favourite recordings in the given order (newest first by default). */
    fun getAllRecordings(tab: ListTab, sortState: SortState): Flow<List<RecordingEntity>> = when (tab) {
        // The when has no else branch, so a new ListTab value stops this from compiling until it
        // is handled here.
        ListTab.ALL -> recordingDao.getAllRecordingsSorted(sortState.toFieldName(), sortState.toOrderName())
        ListTab.FAVORITE -> recordingDao.getFavoriteRecordingsSorted(sortState.toFieldName(), sortState.toOrderName())
    }

    /**
     * One-shot read; an unknown id gives null, which each id-based method below treats as nothing
     * to do.
     */
    suspend fun getRecordingById(id: Long): RecordingEntity? = recordingDao.getRecordingById(id)

    fun getRecordingFlowById(id: Long): Flow<RecordingEntity?> = recordingDao.getRecordingFlowById(id)

    suspend fun insertRecording(recording: RecordingEntity): Long = recordingDao.insertRecording(recording)

    suspend fun update(recording: RecordingEntity) = recordingDao.updateRecording(recording)

    suspend fun delete(recording: RecordingEntity) = recordingDao.deleteRecording(recording)

    /** Deletes the audio file, then the row. */
    suspend fun deleteRecording(recordingId: Long) {
        // An unknown id returns before any file is touched.
        val recording = recordingDao.getRecordingById(recordingId) ?: return
        // File.delete returns false when the file is already gone; the result is ignored, so the
        // row is deleted either way.
        File(recording.filePath).delete()
        recordingDao.deleteRecording(recording)
    }

    /**
     * The flag is read inside the lock, so two quick toggles flip it twice instead of both writing
     * the same value.
     */
    suspend fun toggleFavorite(recordingId: Long) =
        updateById(recordingId) { it.copy(isFavorite = !it.isFavorite) }

    suspend fun updateFavorite(recordingId: Long, isFavorite: Boolean) =
        updateById(recordingId) { it.copy(isFavorite = isFavorite) }

    /**
     * Marks the title as user-edited and stamps modifiedAt; favourite, template, language and
     * method changes leave modifiedAt alone.
     */
    suspend fun updateTitle(recordingId: Long, title: String) =
        updateById(recordingId) { it.copy(title = title, isTitleManuallyEdited = true, modifiedAt = System.currentTimeMillis()) }

    suspend fun updateSummaryTemplate(recordingId: Long, templateId: Long) =
        updateById(recordingId) { it.copy(summaryTemplateId = templateId) }

    suspend fun updateSummaryText(recordingId: Long, summaryText: String) =
        updateById(recordingId) { it.copy(summaryText = summaryText, modifiedAt = System.currentTimeMillis()) }

    suspend fun updateSummary(recordingId: Long, summaryText: String, status: SummaryStatus) =
        updateById(recordingId) { it.copy(summaryText = summaryText, summaryStatus = status, modifiedAt = System.currentTimeMillis()) }

    suspend fun updateLanguage(recordingId: Long, language: String) =
        updateById(recordingId) { it.copy(language = language) }

    suspend fun updateTranscriptionMethod(recordingId: Long, method: TranscriptionMethod) =
        updateById(recordingId) { it.copy(transcriptionMethod = method) }

    /**
     * A null targetLanguage clears the stored target, which updateTranslationTargetLanguage cannot
     * do.
     */
    suspend fun updateTranslationSettings(recordingId: Long, enabled: Boolean, targetLanguage: String?) =
        updateById(recordingId) { it.copy(translationEnabled = enabled, translationTargetLanguage = targetLanguage) }

    suspend fun updateTranslationTargetLanguage(recordingId: Long, targetLanguage: String) =
        updateById(recordingId) { it.copy(translationTargetLanguage = targetLanguage) }

    suspend fun updateTranslatedSummary(recordingId: Long, translatedSummary: String, targetLanguage: String) =
        updateById(recordingId) {
            it.copy(summaryTranslationLinesJson = translatedSummary, summaryTranslationTargetLanguage = targetLanguage)
        }

    /** Puts a failed video import back to PENDING extraction, clearing the stored error. */
    suspend fun retryAudioExtraction(recordingId: Long) =
        updateById(recordingId) { it.copy(audioExtractionStatus = AudioExtractionStatus.PENDING, audioExtractionError = null) }

    /** One id-based update at a time: two reading the row together would each write their whole copy back, the later
     * undoing the other's change (a summary translation finishing put back the target language just picked). */
    private val updateLock = Mutex()

    /**
     * Mutex is not reentrant, so change must not call another id-based update: it would wait on
     * the lock it runs under. withLock is inline too, so the return on a missing row leaves
     * updateById and the lock is still released.
     */
    private suspend inline fun updateById(recordingId: Long, change: (RecordingEntity) -> RecordingEntity) {
        updateLock.withLock {
            val recording = recordingDao.getRecordingById(recordingId) ?: return
            recordingDao.updateRecording(change(recording))
        }
    }
}
