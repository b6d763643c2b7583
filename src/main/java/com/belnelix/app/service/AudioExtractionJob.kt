/*
 * Extracts audio from an imported recording's source video inside a foreground service, then
 * repoints the recording at the new audio file. process loads the recording, posts a quiet ongoing
 * notification and promotes the service to foreground, checks the video path, and then marks the
 * row PROCESSING before running the extractor. On success it writes COMPLETED with the duration,
 * size and path, and deletes the video. Each exit path ends in stopForegroundAndCleanup for the
 * same recordingId, and failures are first stored through markExtractionFailed. Transcription is
 * chained only when it was requested and the reloaded row reports its audio as ready.
 */
package com.belnelix.app.service

import com.belnelix.app.data.local.file.AudioFileHelper
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.belnelix.app.data.local.database.AudioExtractionStatus
import com.belnelix.app.data.local.database.isAudioReady
import com.belnelix.app.service.transcription.AudioFileCorruptedException

/**
 * Handles audio extraction from a video file for an imported recording.
 *
 * The extracted audio is saved in the app's files directory and the recording
 * is updated to point to it. If requested, transcription is started after
 * extraction completes.
 */
class AudioExtractionJob(
  private val service: AudioExtractionForegroundService,
  private val recordingId: Long,
  private val startTranscription: Boolean,
) {

  /**
   * Runs the extraction. [AudioExtractionForegroundService.stopForegroundAndCleanup]
   * is called on every early exit and once the extraction attempt has finished.
   */
  suspend fun run() {
    process()
  }

  private suspend fun process() {
    // Look up the recording from the database
    val recording = service.recordingRepository.recordingDao.getRecordingById(recordingId)
    // This returns before startForeground is called, so cleanup runs without any notification
    // having been posted.
    if (recording == null) {
      // Recording was deleted
      service.stopForegroundAndCleanup(recordingId)
      return
    }

    val context = service.notificationContextHolder.context
    val fileName = recording.title

    // ========== NOTIFICATION SETUP ==========
    // Create a low-importance channel so this notification stays quiet

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // The channel id must match the one passed to the builder below, or the notification will
      // not be placed in this low-importance channel.
      val importChannel = NotificationChannel(
        "media_import_processing",
        context.getString(com.belnelix.app.direct.R.string.notification_channel_media_import),
        NotificationManager.IMPORTANCE_LOW,
      )
      importChannel.description = context.getString(
        com.belnelix.app.direct.R.string.notification_channel_media_import_desc,
      )
      notificationManager.createNotificationChannel(importChannel)
    }
    val notification =
      androidx.core.app.NotificationCompat.Builder(
        context,
        "media_import_processing",
      )
        .setSmallIcon(com.belnelix.app.direct.R.drawable.ic_notification_recording)
        .setContentTitle(context.getString(com.belnelix.app.direct.R.string.notification_media_import_in_progress))
        .setContentText(fileName)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setCategory(android.app.Notification.CATEGORY_SERVICE)
        .setPriority(androidx.core.app.NotificationCompat.PRIORITY_LOW)
        .build()
    // API 35 and above use the media-processing service type, API 34 uses special-use, and older
    // versions pass no type at all.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      service.startForeground(
        2002,
        notification,
        android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROCESSING,
      )
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      service.startForeground(
        2002,
        notification,
        android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE,
      )
    } else {
      @Suppress("DEPRECATION")
      service.startForeground(
        2002,
        notification,
      )
    }

    val videoPath = recording.sourceVideoPath
    // These source checks run after the service is already in the foreground, so each failure path
    // must still call cleanup before returning. The row is marked failed without ever reaching
    // PROCESSING.
    if (videoPath.isNullOrBlank()) {
      service.markExtractionFailed(
        recordingId,
        service.getString(com.belnelix.app.direct.R.string.audio_extraction_source_video_missing),
      )
      service.stopForegroundAndCleanup(recordingId)
      return
    }

    val sourceFile = java.io.File(videoPath)
    if (!sourceFile.exists()) {
      service.markExtractionFailed(
        recordingId,
        service.getString(com.belnelix.app.direct.R.string.audio_extraction_source_video_file_missing),
      )
      service.stopForegroundAndCleanup(recordingId)
      return
    }

    try {
      // Mark as PROCESSING
      service.recordingRepository.update(
        recording.copy(audioExtractionStatus = AudioExtractionStatus.PROCESSING, audioExtractionError = null),
      )

      val audioDir = java.io.File(
        service.audioFileHelper.context.filesDir,
        "imported_extracted_audio",
      )
      if (!audioDir.exists()) {
        audioDir.mkdirs()
      }

      // The default keeps names without a dot intact: "clip.final.mp4" becomes "clip.final", and
      // "clip" stays "clip".
      val baseName = sourceFile.name.substringBeforeLast(".", sourceFile.name)
      val outputFileName = AudioFileHelper.buildFileName(baseName)
      val outputFile = java.io.File(audioDir, outputFileName)

      // getOrThrow rethrows the extractor's failure so that the catch below records it as the
      // error message.
      val audioInfo = service.audioExtractor.extractAudio(sourceFile, outputFile).getOrThrow()
      // A zero size or zero duration is treated as a corrupt result. The partial output is deleted
      // first, and runCatching stops a failed delete from hiding the corruption error.
      if (audioInfo.fileSize <= 0L || audioInfo.durationMs <= 0L) {
        runCatching { audioInfo.outputFile.delete() }
        throw AudioFileCorruptedException(
          service.getString(com.belnelix.app.direct.R.string.audio_file_corrupted_message),
        )
      }

      // Reload the entity before updating it, it may have changed during extraction
      val latestRecording =
        service.recordingRepository.recordingDao.getRecordingById(recordingId)
      // If the row was deleted during extraction, nothing is written, but the source video is
      // still deleted below.
      if (latestRecording != null) {
        // Clearing sourceVideoPath means a later run for this row would stop at the missing-source
        // check.
        service.recordingRepository.update(
          latestRecording.copy(
            audioExtractionStatus = AudioExtractionStatus.COMPLETED,
            duration = audioInfo.durationMs,
            fileSize = audioInfo.fileSize,
            filePath = audioInfo.outputFile.absolutePath,
            sourceVideoPath = null,
            audioExtractionError = null,
          ),
        )
      }

      sourceFile.delete()

      // ========== CHAINED TRANSCRIPTION ==========
      // Start transcription if it was requested and the audio is ready.
      // Failures while starting it are ignored.
      val readyRecording = service.recordingRepository.recordingDao.getRecordingById(recordingId)
      if (startTranscription && readyRecording != null && readyRecording.isAudioReady()) {
        // Because runCatching swallows this failure, it never reaches the catch below, so an
        // extraction that has already completed is not marked as failed.
        runCatching { service.transcriptionController.startTranscription(recordingId, null) }
      }
    } catch (e: Exception) {
      // When the exception has no message, a generic failure string is stored instead.
      service.markExtractionFailed(
        recordingId,
        e.message ?: service.getString(com.belnelix.app.direct.R.string.audio_extraction_failed),
      )
    } finally {
      // This runs after both success and failure, so cleanup happens exactly once for every path
      // that reaches the try.
      service.stopForegroundAndCleanup(recordingId)
    }
  }
}
