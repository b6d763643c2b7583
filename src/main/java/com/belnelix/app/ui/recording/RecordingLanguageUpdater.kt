/*
 * Passes the chosen language's code from the settings result to the view model.
 */
package com.belnelix.app.ui.recording

import com.belnelix.app.ui.dialog.RecordingSettingsResult

internal suspend fun RecordingDialog.updateRecordingLanguage(result: RecordingSettingsResult) {
    viewModel.updateRecordingLanguage(result.language.code)
}
