/*
 * Maps each emitted list of speaker database rows to Speaker models and forwards the new list
 * downstream. The four fields are copied one to one.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.SpeakerEntity
import com.belnelix.app.data.model.Speaker
import kotlinx.coroutines.flow.FlowCollector

class SpeakerListCollector(
    private val downstream: FlowCollector<List<Speaker>>
) : FlowCollector<List<SpeakerEntity>> {
    override suspend fun emit(value: List<SpeakerEntity>) {
        // An empty input list is still emitted downstream as an empty list.
        value.map { entity ->
            Speaker(
                recordingId = entity.recordingId,
                speakerId = entity.speakerId,
                speakerName = entity.speakerName,
                speakerNameZhRCN = entity.speakerNameZhRCN
            )
        }.let { downstream.emit(it) }
    }
}
