/*
 * Shows a single-choice dialog of the supported languages, limited to seven codes, with the
 * recording's translation target (or the default target) preselected. A new choice is saved in the
 * fragment's lifecycle scope.
 */
package com.belnelix.app.ui.recordingresult

import android.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import kotlinx.coroutines.launch
import app.locale.LanguageUtil

internal suspend fun RecordingResultFragment.showTranslationLanguageDialog() {
    val supportedLanguages = LanguageUtil.supportedLanguages.filter { language ->
        language.code in listOf("en", "zh-CN", "ja", "ko", "fr", "de", "es")
    }
    val currentTranslationLanguage = uiState.recording?.translationTargetLanguage
        ?: viewModel.getDefaultTranslationTargetLanguage()
    // If the current language is not among the seven, indexOfFirst gives -1 and no item starts
    // checked.
    AlertDialog.Builder(requireContext())
        .setTitle(R.string.settings_translation_target_language)
        .setSingleChoiceItems(
            supportedLanguages.map { language -> LanguageUtil.getLocalizedName(requireContext(), language) }.toTypedArray(),
            supportedLanguages.indexOfFirst { language -> language.code == currentTranslationLanguage },
        ) { dialog, index ->
            dialog.dismiss()
            val selectedLanguage = supportedLanguages[index]
            // Picking the language that is already selected only closes the dialog.
            if (selectedLanguage.code != currentTranslationLanguage) {
                lifecycleScope.launch {
                    saveTranslationLanguage(selectedLanguage)
                }
            }
        }
        .show()
}
