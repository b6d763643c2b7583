/*
 * Wraps SpeakerDao so callers deal in Speaker models instead of stored entities. Writes convert
 * each model through PreferenceKeys.toSpeakerEntity. The per-recording list is exposed as a Flow
 * that re-emits through SpeakerListCollector each time the DAO flow emits.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.SpeakerDao
import com.belnelix.app.data.model.Speaker
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SpeakerRepository @Inject constructor(
    val speakerDao: SpeakerDao
) {
    /**
     * Returns null when the DAO finds no row for this recording and speaker pair.
     */
    suspend fun getSpeaker(recordingId: Long, speakerId: String): Speaker? = speakerDao.getSpeaker(
        recordingId,
        speakerId
    )?.let {
        Speaker(it.recordingId, it.speakerId, it.speakerName, it.speakerNameZhRCN)
    }

    /**
     * This flow is cold: nothing is read until it is collected, and each collector opens its own
     * DAO subscription.
     */
    fun getSpeakersByRecording(recordingId: Long): Flow<List<Speaker>> = flow {
        speakerDao.getSpeakersByRecording(recordingId).collect(SpeakerListCollector(this))
    }

    suspend fun insertSpeakers(speakers: List<Speaker>) {
        speakerDao.insertSpeakers(speakers.map { PreferenceKeys.toSpeakerEntity(it) })
    }

    suspend fun insertSpeaker(speaker: Speaker) {
        speakerDao.insertSpeaker(PreferenceKeys.toSpeakerEntity(speaker))
    }

    suspend fun deleteSpeakersForRecording(recordingId: Long) {
        speakerDao.deleteSpeakersByRecording(recordingId)
    }
}
