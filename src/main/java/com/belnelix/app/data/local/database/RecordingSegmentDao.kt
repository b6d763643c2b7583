/*
 * Room data access for transcript segments, each linked to its recording by recordingId. Reads
 * come as a Flow that re-emits on table changes or as a one-shot suspend list, both ordered by
 * startTime. Speaker edits are bulk UPDATE statements, so they touch only matching rows and change
 * no other columns.
 */
package com.belnelix.app.data.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface RecordingSegmentDao {
	
	@Query("SELECT * FROM recording_segments WHERE recordingId = :recordingId ORDER BY startTime ASC")
	fun getSegmentsByRecording(recordingId: Long): Flow<List<RecordingSegmentEntity>>
	
	/**
	 * One-shot version of the query above, for callers that need the current list once instead of
	 * observing it.
	 */
	@Query("SELECT * FROM recording_segments WHERE recordingId = :recordingId ORDER BY startTime ASC")
	suspend fun getSegmentsByRecordingSync(recordingId: Long): List<RecordingSegmentEntity>
	
	/**
	 * REPLACE overwrites any existing segment with the same primary key instead of failing the
	 * whole batch.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun insertSegments(segments: List<RecordingSegmentEntity>)
	
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun insertSegment(segment: RecordingSegmentEntity): Long
	
	@Update
	suspend fun updateSegment(segment: RecordingSegmentEntity)
	
	/**
	 * If no segment has this id, nothing changes and no error is raised.
	 */
	@Query("UPDATE recording_segments SET speakerId = :speakerId WHERE id = :segmentId")
	suspend fun updateSegmentSpeaker(segmentId: Long, speakerId: String)
	
	/**
	 * Relabels every segment of sourceSpeakerId within this one recording. Segments in other
	 * recordings keep their labels, and equal source and target ids leave the rows unchanged.
	 */
	@Query("UPDATE recording_segments SET speakerId = :targetSpeakerId WHERE recordingId = :recordingId AND speakerId = :sourceSpeakerId")
	suspend fun reassignSpeaker(recordingId: Long, sourceSpeakerId: String, targetSpeakerId: String)
	
	@Delete
	suspend fun deleteSegment(segment: RecordingSegmentEntity)
	
	@Query("DELETE FROM recording_segments WHERE recordingId = :recordingId")
	suspend fun deleteSegmentsByRecording(recordingId: Long)
	
	@Query("SELECT * FROM recording_segments WHERE id = :id")
	suspend fun getSegmentById(id: Long): RecordingSegmentEntity?
	
	@Query("SELECT COUNT(*) FROM recording_segments WHERE recordingId = :recordingId AND speakerId = :speakerId")
	suspend fun countSegmentsBySpeaker(recordingId: Long, speakerId: String): Int
	
	/**
	 * DISTINCT returns a recording once even if many of its segments contain the keyword; % and _
	 * in the keyword act as wildcards.
	 */
	@Query("SELECT DISTINCT recordingId FROM recording_segments WHERE transcription LIKE '%' || :keyword || '%'")
	suspend fun searchRecordingIdsByContent(keyword: String): List<Long>
	
	@Query("SELECT * FROM recording_segments WHERE recordingId = :recordingId AND speakerId = :speakerId ORDER BY startTime ASC")
	fun getSegmentsBySpeaker(recordingId: Long, speakerId: String): Flow<List<RecordingSegmentEntity>>

	/**
	 * Only the translation column is cleared; transcription text and speaker labels stay.
	 */
	@Query("UPDATE recording_segments SET translation = NULL WHERE recordingId = :recordingId")
	suspend fun clearTranslationsByRecording(recordingId: Long)
}
