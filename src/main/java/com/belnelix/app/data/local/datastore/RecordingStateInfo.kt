/*
 * Snapshot of one in-progress recording as stored by RecordingStateDataStore.
 */
package com.belnelix.app.data.local.datastore

data class RecordingStateInfo(
    val recordingId: Long,
    val filePath: String,
    val startTime: Long,
)
