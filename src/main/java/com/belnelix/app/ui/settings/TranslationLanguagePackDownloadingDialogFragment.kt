/*
 * Shows a progress dialog that the user cannot dismiss while one translation language pack
 * downloads, and starts that download itself. Callers pass the language code, its display name and
 * a Wi-Fi-only flag as arguments under the companion's keys. onCreateDialog builds the dialog.
 * onStart launches the download in the fragment's lifecycleScope and hands it to
 * TranslationDownloadCoroutine. onDestroy cancels that job. The stored Job also keeps later
 * onStart calls from launching a second download.
 */
package com.belnelix.app.ui.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.belnelix.app.ui.login.DialogClickListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TranslationLanguagePackDownloadingDialogFragment : DialogFragment() {
    
    internal val viewModel: SettingsViewModel by activityViewModels()
    
    var downloadJob: Job? = null
    var cancelled = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val v = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_translation_language_pack_downloading, null, false)
        val languageName = requireArguments().getString(ARG_LANGUAGE_NAME) ?: ""
        val message = v.findViewById<TextView>(R.id.textDownloadingLanguage)
        message.text = getString(R.string.settings_translation_downloading_language_pack, languageName)

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_translation_download_title)
            .setView(v)
            .setNegativeButton(android.R.string.cancel, DialogClickListener(this, 4))
            .create()

        // Make dialog non-cancelable
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // DialogFragment sets its own cancelable flag on the dialog it shows, so without this call
        // the dialog's setCancelable(false) above would be overridden.
        setCancelable(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Start download once per dialog instance
        if (downloadJob != null) return
        val languageCode = requireArguments().getString(ARG_LANGUAGE_CODE) ?: ""
        // If the argument is absent, the download defaults to requiring Wi-Fi.
        val requireWifi = requireArguments().getBoolean(ARG_REQUIRE_WIFI, true)

        downloadJob = lifecycleScope.launch {
            // TranslationDownloadCoroutine reads the download's Result: a failure is told, a cancel refreshes the list.
            TranslationDownloadCoroutine(this@TranslationLanguagePackDownloadingDialogFragment, languageCode, requireWifi).run()
            return@launch
            try {
                viewModel.downloadTranslationModel(languageCode, requireWifi)
                // Show success message and restart prompt
                Toast.makeText(requireContext(), R.string.settings_translation_download_restart_prompt, Toast.LENGTH_LONG).show()
            } catch (t: Throwable) {
                if (cancelled) return@launch
                Toast.makeText(requireContext(), R.string.settings_translation_download_failed, Toast.LENGTH_SHORT).show()
            } finally {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        // Cancelling here stops a download that is still running when the fragment is destroyed,
        // since the coroutine would otherwise keep a reference to this fragment.
        downloadJob?.cancel()
        downloadJob = null
        super.onDestroy()
    }

    companion object {
        /**
         * requireArguments throws if the fragment was created without an arguments bundle, so
         * callers must always set one.
         */
        const val ARG_LANGUAGE_CODE = "language_code"
        const val ARG_LANGUAGE_NAME = "language_name"
        const val ARG_REQUIRE_WIFI = "require_wifi"
    }
}
