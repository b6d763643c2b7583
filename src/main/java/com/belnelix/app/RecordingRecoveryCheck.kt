/*
 * Runs recording recovery once, using the service taken from the Hilt entry point, and turns the
 * returned RecoveryState into a log line under LogCategory.APP. The if/else chain checks the
 * state's type in order, so a state that matches none of the three branches writes nothing. Any
 * exception from the lookup or the recovery is caught and logged as an error, so the caller
 * continues.
 */
package com.belnelix.app

import android.content.Context
import com.belnelix.app.service.RecordingRecoveryService
import com.belnelix.app.service.RecoveryFileMissing
import com.belnelix.app.service.RecoveryDone
import com.belnelix.app.service.RecoveryState
import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.EntryPointAccessors
import com.belnelix.app.logging.LogCategory

class RecordingRecoveryCheck(
    private val app: GeodeApp
) {
    suspend operator fun invoke() {
        val logCategory: LogCategory = LogCategory.APP
        try {
            val context: Context = app.applicationContext
            val appEntryPoint: GeodeApp.AppEntryPoint = EntryPointAccessors.fromApplication(
                context,
                GeodeApp.AppEntryPoint::class.java
            )
            val recordingRecoveryService: RecordingRecoveryService = appEntryPoint.recordingRecoveryService
            // The outcome is only logged here. Idle (nothing to recover) produces no log entry.
            val recoveryState: RecoveryState = recordingRecoveryService.recoverRecording()
            // A missing file and a header-only file both log a warning, with different messages.
            if (recoveryState is RecoveryFileMissing) {
                // Passes LogCategory.APP directly instead of the local logCategory. Both name the
                // same value.
                AppLogger.logWarn(
                    "录音文件丢失，已清理记录",
                    LogCategory.APP,
                    "GeodeApp"
                )
            } else if (recoveryState is RecoveryState.RECOVERED) {
                // The type check smart-casts recoveryState, which exposes recordingId and
                // duration. The duration gets an ms suffix in the message, so 5000 is logged as
                // duration=5000ms.
                val recordingId: Long = recoveryState.recordingId
                val duration: Long = recoveryState.duration
                AppLogger.logInfo(
                    logCategory,
                    "录音已恢复: recordingId=$recordingId, duration=${duration}ms",
                    "GeodeApp"
                )
            } else if (recoveryState is RecoveryDone) {
                AppLogger.logWarn(
                    "录音文件太小，已清理记录",
                    LogCategory.APP,
                    "GeodeApp"
                )
            }
        } catch (exception: Exception) {
            AppLogger.logError(
                "录音恢复检查失败",
                logCategory,
                "GeodeApp",
                exception
            )
        }
    }
}
