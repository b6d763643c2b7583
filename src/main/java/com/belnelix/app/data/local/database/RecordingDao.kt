/*
 * Room data access for the recordings table. Methods returning Flow re-emit whenever the table
 * changes, while suspend methods run once and return. Several bulk updates move rows stuck in
 * PENDING or PROCESSING back to NONE. Cloud transcription recovery is split between two queries
 * keyed on a user id: one selects the rows to resume, the other resets the rest.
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
interface RecordingDao {
	
	/**
	 * Newest first, by createdAt descending.
	 */
	@Query("SELECT * FROM recordings ORDER BY createdAt DESC")
	fun getAllRecordings(): Flow<List<RecordingEntity>>
	
	@Query("SELECT * FROM recordings WHERE id = :id")
	suspend fun getRecordingById(id: Long): RecordingEntity?

	@Query("SELECT * FROM recordings WHERE id = :id")
	fun getRecordingFlowById(id: Long): Flow<RecordingEntity?>
	
	@Query("SELECT * FROM recordings WHERE transcriptionStatus = :status")
	fun getRecordingsByStatus(status: TranscriptionStatus): Flow<List<RecordingEntity>>
	
	/**
	 * REPLACE deletes any row with the same id before inserting, so this also overwrites. With id
	 * 0 the returned value is the newly generated row id.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun insertRecording(recording: RecordingEntity): Long
	
	@Update
	suspend fun updateRecording(recording: RecordingEntity)
	
	@Delete
	suspend fun deleteRecording(recording: RecordingEntity)
	
	@Query("DELETE FROM recordings")
	suspend fun deleteAllRecordings()
	
	/**
	 * The keyword is wrapped in % on both sides, so it matches anywhere in the title. Any % or _
	 * inside the keyword also acts as a wildcard, and SQLite's LIKE ignores case for ASCII
	 * letters.
	 */
	@Query("SELECT * FROM recordings WHERE title LIKE '%' || :keyword || '%'")
	fun searchByTitle(keyword: String): Flow<List<RecordingEntity>>
	
	@Query("SELECT * FROM recordings WHERE summary LIKE '%' || :keyword || '%'")
	fun searchBySummary(keyword: String): Flow<List<RecordingEntity>>
	
	@Query("SELECT * FROM recordings WHERE isFavorite = 1 ORDER BY createdAt DESC")
	fun getFavoriteRecordings(): Flow<List<RecordingEntity>>
	
	// 排序查询 - 全部录音
	@Query("SELECT * FROM recordings ORDER BY CASE WHEN :order = 'ASC' THEN CASE :field WHEN 'name' THEN title WHEN 'createdTime' THEN createdAt WHEN 'modifiedTime' THEN updatedAt ELSE createdAt END END ASC, CASE WHEN :order = 'DESC' THEN CASE :field WHEN 'name' THEN title WHEN 'createdTime' THEN createdAt WHEN 'modifiedTime' THEN updatedAt ELSE createdAt END END DESC")
	fun getAllRecordingsSorted(field: String, order: String): Flow<List<RecordingEntity>>
	
	// 排序查询 - 收藏录音
	@Query("SELECT * FROM recordings WHERE isFavorite = 1 ORDER BY CASE WHEN :order = 'ASC' THEN CASE :field WHEN 'name' THEN title WHEN 'createdTime' THEN createdAt WHEN 'modifiedTime' THEN updatedAt ELSE createdAt END END ASC, CASE WHEN :order = 'DESC' THEN CASE :field WHEN 'name' THEN title WHEN 'createdTime' THEN createdAt WHEN 'modifiedTime' THEN updatedAt ELSE createdAt END END DESC")
	fun getFavoriteRecordingsSorted(field: String, order: String): Flow<List<RecordingEntity>>
	
	/**
	 * An empty id list matches no rows, so the flow emits an empty list.
	 */
	@Query("SELECT * FROM recordings WHERE id IN (:ids)")
	fun getRecordingsByIds(ids: List<Long>): Flow<List<RecordingEntity>>
	
	/**
	 * The comparison is strict, so a recording whose duration equals minDurationMs is not counted.
	 */
	@Query("SELECT COUNT(*) FROM recordings WHERE transcriptionStatus = 'COMPLETED' AND duration > :minDurationMs")
	suspend fun countCompletedRecordingsWithDuration(minDurationMs: Long): Int

	/**
	 * 获取所有正在转写的录音
	 *
	 * @return 转写状态为 PENDING 或 PROCESSING 的录音列表
	 */
	@Query("SELECT * FROM recordings WHERE transcriptionStatus IN ('PENDING', 'PROCESSING')")
	suspend fun getActiveTranscriptions(): List<RecordingEntity>

	/**
	 * Reset all in-flight transcription states back to NONE.
	 *
	 * @return Number of rows affected
	 */
	@Query("UPDATE recordings SET transcriptionStatus = 'NONE' WHERE transcriptionStatus IN ('PENDING', 'PROCESSING')")
	suspend fun resetTranscriptionStatus(): Int

	/**
	 * Reset in-flight cloud transcription tasks that cannot be recovered for the given user
	 * back to NONE.
	 *
	 * @return Number of rows affected
	 */
	@Query(
		"""
		UPDATE recordings
		SET transcriptionStatus = 'NONE',
			transcriptionErrorMessage = NULL,
			transcriptionProgress = 0
		WHERE transcriptionStatus IN ('PENDING', 'PROCESSING')
			AND cloudRequestId IS NOT NULL
			AND cloudRequestId != ''
			AND (workspaceId IS NULL OR workspaceId != :userId)
			AND (transcriptionErrorMessage IS NULL OR transcriptionErrorMessage != 'CLOUD_BILLING_REQUIRED')
		"""
	)
	/**
	 * Resets cloud tasks with a non-empty request id unless workspaceId equals userId or the error
	 * message is CLOUD_BILLING_REQUIRED; it also clears the error and sets progress to 0. A row
	 * with NULL workspaceId matches both this and getRecoverableCloudTranscriptions, so calling
	 * this first removes that row from the recoverable set.
	 */
	suspend fun resetUnrecoverableTranscriptionStatus(userId: String): Int

	@Query(
		"""
		SELECT *
		FROM recordings
		WHERE transcriptionStatus IN ('PENDING', 'PROCESSING')
			AND cloudRequestId IS NOT NULL
			AND cloudRequestId != ''
			AND (workspaceId IS NULL OR workspaceId != 'local')
			AND (workspaceId IS NULL OR workspaceId = :userId)
		"""
	)
	/**
	 * Keeps in-flight rows with a non-empty request id whose workspaceId is NULL or equals userId,
	 * excluding 'local'. For example, with userId "local" only NULL-workspace rows are returned.
	 */
	suspend fun getRecoverableCloudTranscriptions(userId: String): List<RecordingEntity>

	/**
	 * If several rows share the request id, LIMIT 1 returns whichever SQLite reads first, with no
	 * defined order.
	 */
	@Query("SELECT * FROM recordings WHERE cloudRequestId = :requestId LIMIT 1")
	suspend fun getRecordingByCloudRequestId(requestId: String): RecordingEntity?
	
	/**
	 * 重置所有总结状态
	 * 
	 * @return 影响的行数
	 */
	@Query("UPDATE recordings SET summaryStatus = 'NONE' WHERE summaryStatus IN ('PENDING', 'PROCESSING')")
	suspend fun resetSummaryStatus(): Int
}
