/*
 * Deletes a recording by id, returning silently when no row matches.
 */
package com.belnelix.app.ui.main

private suspend fun MainViewModel.deleteRecordingById(recordingId: Long) {
    val entity = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
    recordingRepository.delete(entity)
}
