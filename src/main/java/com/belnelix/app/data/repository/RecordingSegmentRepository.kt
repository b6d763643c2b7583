/*
 * Passes segment reads and writes for a recording straight to RecordingSegmentDao;
 * getSegmentsByRecording gives a Flow for observers, the Sync variant a one-shot list.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.RecordingSegmentDao
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * Recording Segment Repository.
 */
class RecordingSegmentRepository @Inject constructor(
    val recordingSegmentDao: RecordingSegmentDao
) {
    fun getSegmentsByRecording(recordingId: Long): Flow<List<RecordingSegmentEntity>> =
        recordingSegmentDao.getSegmentsByRecording(recordingId)

    suspend fun getSegmentsByRecordingSync(recordingId: Long): List<RecordingSegmentEntity> =
        recordingSegmentDao.getSegmentsByRecordingSync(recordingId)

    suspend fun insertSegment(segment: RecordingSegmentEntity): Long = recordingSegmentDao.insertSegment(segment)

    /**
     * Hands the whole list to the DAO in one call, unlike updateSegments below.
     */
    suspend fun insertSegments(segments: List<RecordingSegmentEntity>) = recordingSegmentDao.insertSegments(segments)

    /**
     * Deletes all segments of one recording.
     */
    suspend fun deleteSegments(recordingId: Long) {
        recordingSegmentDao.deleteSegmentsByRecording(recordingId)
    }

    suspend fun updateSegment(recordingSegmentEntity: RecordingSegmentEntity) {
        recordingSegmentDao.updateSegment(recordingSegmentEntity)
    }

    /**
     * One DAO update per segment in list order; an empty list does nothing, and an exception stops
     * the loop with earlier segments already written.
     */
    suspend fun updateSegments(segments: List<RecordingSegmentEntity>) {
        segments.forEach { recordingSegmentDao.updateSegment(it) }
    }
}
