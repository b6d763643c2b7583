/*
 * Saves the translation target language of the current recording after first making sure the
 * translation models for it are present. When they are missing, ensureTranslationModel suspends
 * the caller on a non-cancelable confirm dialog until one of its buttons answers.
 * saveTranslationLanguage stores the language only after that check gives true.
 */
package com.belnelix.app.ui.recordingresult

import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import com.belnelix.app.data.model.Language
import com.belnelix.app.direct.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun RecordingResultFragment.saveTranslationLanguage(selectedLanguage: Language) {
    val savedSuccessfully = ensureTranslationModel(
        recordingId = viewModel.recordingId,
        language = selectedLanguage.code,
    )
    // When the check gives false, the stored target language stays unchanged.
    if (savedSuccessfully) {
        viewModel.setRecordingTranslationTargetLanguage(
            recordingId = viewModel.recordingId,
            languageCode = selectedLanguage.code,
        )
    }
}

/**
 * Makes sure the language packs that translating this recording into [language] needs are on the device: a missing
 * one is offered in the download prompt (Wi-Fi only as its box says); "Download now" fetches them in the progress
 * dialog (TranslationDownloadLauncher), "Later" gives false.
 */
internal suspend fun RecordingResultFragment.ensureTranslationModel(recordingId: Long, language: String): Boolean {
    // Models already on the device give true at once, with no dialog.
    if (viewModel.areRequiredTranslationModelsDownloaded(recordingId, language)) return true
    return suspendCancellableCoroutine { continuation ->
        val confirmView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_translation_download_confirm, null, false)
        confirmView.findViewById<TextView>(R.id.textDownloadMessage).text =
            getString(R.string.settings_translation_download_message, getLanguageDisplayName(language))
        val wifiOnly = confirmView.findViewById<AppCompatCheckBox>(R.id.checkboxWifiOnly)
        // Both refs are handed to TranslationDownloadLauncher. The Wi-Fi flag is read from the
        // checkbox only when Download now is clicked, so it matches the box's state at that
        // moment.
        val requireWifi = Ref.BooleanRef()
        // The lambda is kept in a ref so that the lambda can hand that same ref to the launcher.
        val startDownload = Ref.ObjectRef<(() -> Unit)?>()
        startDownload.element = {
            requireWifi.element = wifiOnly.isChecked
            TranslationDownloadLauncher(this, continuation, recordingId, language, requireWifi, startDownload)()
        }
        // The dialog cannot be dismissed with Back or an outside touch, so the suspended call
        // waits for one of the two buttons.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_translation_download_title)
            .setView(confirmView)
            .setCancelable(false)
            .setPositiveButton(R.string.settings_translation_download_now, RecordingDialogClickListener(startDownload, 0))
            .setNegativeButton(R.string.settings_translation_download_later, RecordingDialogClickListener(continuation, 1))
            .show()
    }
}

/** The name EnableTranslationAction passes the language under. */
internal suspend fun RecordingResultFragment.ensureTranslationModel(recordingId: Long, targetLanguage: String, vararg none: Unit) =
    ensureTranslationModel(recordingId, language = targetLanguage)
