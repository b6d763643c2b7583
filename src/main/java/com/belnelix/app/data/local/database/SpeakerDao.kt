/*
 * Declares the Room queries for speaker names stored per recording, keyed by the pair of recording
 * id and speaker id. The list is reactive through a Flow, while lookups and writes suspend.
 * Inserts overwrite an existing pair, and the rename sets both name columns together.
 */
package com.belnelix.app.data.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO for speaker operations.
 */
@Dao
interface SpeakerDao {

    /**
     * rowid order follows insertion, but a REPLACE gives the row a new rowid, which usually moves
     * a re-inserted speaker to the end of the list.
     */
    @Query("SELECT * FROM speakers WHERE recordingId = :recordingId ORDER BY rowid ASC")
    fun getSpeakersByRecording(recordingId: Long): Flow<List<SpeakerEntity>>

    @Query("SELECT * FROM speakers WHERE recordingId = :recordingId AND speakerId = :speakerId")
    suspend fun getSpeaker(recordingId: Long, speakerId: String): SpeakerEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSpeakers(speakers: List<SpeakerEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSpeaker(speaker: SpeakerEntity)

    @Query("UPDATE speakers SET speakerName = :speakerName, speakerNameZhRCN = :speakerNameZhRCN WHERE recordingId = :recordingId AND speakerId = :speakerId")
    suspend fun updateSpeakerName(recordingId: Long, speakerId: String, speakerName: String, speakerNameZhRCN: String)

    @Delete
    suspend fun deleteSpeaker(speaker: SpeakerEntity)

    @Query("DELETE FROM speakers WHERE recordingId = :recordingId")
    suspend fun deleteSpeakersByRecording(recordingId: Long)
}
