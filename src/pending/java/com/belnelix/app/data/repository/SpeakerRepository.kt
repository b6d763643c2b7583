package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.SpeakerDao
import com.belnelix.app.data.model.Speaker
import javax.inject.Inject

class SpeakerRepository @Inject constructor(
    private val speakerDao: SpeakerDao
) {
    /**
     * Returns null when no row matches this recording and speaker id pair.
     */
    suspend fun getSpeaker(recordingId: Long, speakerId: String): Speaker? = speakerDao.getSpeaker(
        recordingId,
        speakerId
    )?.let {
        Speaker(it.recordingId, it.speakerId, it.speakerName, it.speakerNameZhRCN)
    }

    /**
     * Converts each speaker to its entity and passes them all to the DAO in one call.
     */
    suspend fun insertSpeakers(speakers: ArrayList<Speaker>) {
        speakerDao.insertSpeakers(speakers.map { it.toSpeakerEntity() })
    }

    suspend fun deleteSpeakersForRecording(recordingId: Long) {
        speakerDao.deleteSpeakersByRecording(recordingId)
    }
}
