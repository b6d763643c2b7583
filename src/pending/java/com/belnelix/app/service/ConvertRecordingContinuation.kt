/*
 * Suspending extension that hands a recording file to the service's audioConverter and returns
 * what convert returns.
 */
package com.belnelix.app.service

import java.io.File

internal suspend fun RecordingService.convertRecordingFile(file: File) =
    audioConverter.convert(file)
