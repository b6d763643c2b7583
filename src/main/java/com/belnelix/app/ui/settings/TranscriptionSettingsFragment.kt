package com.belnelix.app.ui.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.belnelix.app.direct.databinding.FragmentTranscriptionSettingsBinding
import com.belnelix.app.data.model.Language
import com.belnelix.app.data.repository.TranscriptionMethod2
import com.belnelix.app.data.repository.UsageLoading
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.direct.R
import com.belnelix.app.translation.ActiveTranslationState
import com.belnelix.app.ui.recordingresult.TranslationDownloadConfirmListener
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import app.locale.LanguageUtil
import app.ui.selection.SelectionOption

/**
 * Fragment for transcription and translation configuration.
 * Allows users to set default translation and adjust language settings.
 */
@AndroidEntryPoint
class TranscriptionSettingsFragment : Hilt_TranscriptionSettingsFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! below throws if it runs
     * while no view exists.
     */
    private var binding: FragmentTranscriptionSettingsBinding? = null
    internal val viewModel: SettingsViewModel by activityViewModels()
    
    /** Set while the state observer fills the switches, so TranscriptionToggleListener saves nothing then. */
    internal var pendingDownloadConfirm: Boolean = false
    private var popupWindow: PopupWindow? = null
    /**
     * Last state from the view model (defaults until the first emission); the usage observer and
     * the language-packs row read it.
     */
    private var uiState: SettingsUiState = SettingsUiState()
    /**
     * Until a UsageState.Success arrives, the user counts as non-VIP in
     * applyTranscriptionModeRestrictions.
     */
    private var userState: UsageState = UsageLoading

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_transcription_settings, container, false)
        binding = FragmentTranscriptionSettingsBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Close any tip popup opened from this view before the view goes away.
        popupWindow?.dismiss()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Selection values are set with notify = false; switch changes made by the observer reach the
        // checked listeners while pendingDownloadConfirm is set, and so save nothing.
        observeTranscriptionState()
        observeUsageState()
        registerClickListeners()
        registerSelectionListeners()
        registerCheckedChangeListeners()
    }

    private fun observeTranscriptionState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { state ->

                    uiState = state
                    pendingDownloadConfirm = true

                    // Transcription model
                    binding!!.transcriptionModelSelection.setSelectedValue(
                        if (state.transcriptionMethod == TranscriptionMethod2.LOCAL) "LOCAL" else "CLOUD",
                        notify = false
                    )

                    // AI title generation
                    binding!!.switchAiTitle.isChecked = state.aiTitleEnabled

                    // Translation
                    binding!!.switchTranslation.isChecked = state.translationEnabled
                    // Translation switch and target-language row stay disabled while translation
                    // is processing.
                    binding!!.switchTranslation.isEnabled = !state.isRefreshingTranslationLanguagePacks
                    // Disable target language selection while translation is processing
                    binding!!.itemTranslationTargetLanguage.isEnabled = !state.isRefreshingTranslationLanguagePacks
                    
                    // Reset to "not downloaded" first, so a status from an earlier language is not
                    // shown while the check below runs.
                    binding!!.translationLanguagePacksSummary.text =
                        getString(R.string.download_status_not_downloaded)

                    val translationTargetCode = state.translationTargetLanguage
                    // The language-packs row opens the list of every offline pack.
                    binding!!.itemTranslationLanguagePacks.visibility = View.VISIBLE

                    // Runs in its own coroutine so the suspending check does not hold up the rest
                    // of this update. It is tied to the view's lifecycle scope.
                    viewLifecycleOwner.lifecycleScope.launch {
                        val downloaded = viewModel.checkTranslationModelStatus(translationTargetCode) == ActiveTranslationState
                        binding!!.translationLanguagePacksSummary.text = if (downloaded) {
                            getString(R.string.download_status_downloaded)
                        } else {
                            getString(R.string.download_status_not_downloaded)
                        }
                    }

                    // Translation target language selection
                    binding!!.translationTargetLanguageSelection.setSelectedValue(
                        state.translationTargetLanguage,
                        notify = false
                    )

                    // Audio language
                    binding!!.audioLanguageSelection.setSelectedValue(
                        state.audioLanguageCode,
                        notify = false
                    )

                    // Auto Summary
                    binding!!.switchAutoSummarize.isChecked = state.autoSummarizeEnabled

                    // Ask on Import
                    binding!!.switchAskOnImport.isChecked = state.askOnImport
                    binding!!.switchAutoTranscribe.isChecked = state.autoTranscribe
                    binding!!.switchRealtimeTranscription.isChecked = state.realtimeTranscriptionEnabled
                    pendingDownloadConfirm = false

                    // Apply transcription mode restrictions
                    applyTranscriptionModeRestrictions(state.transcriptionMethod)
                }
        }
    }

    private fun observeUsageState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.usageState.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { state ->
                userState = state
                // Only the restrictions depend on usage, so reuse the last known method.
                val currentMethod = uiState.transcriptionMethod
                // Re-apply restrictions when usage state changes
                applyTranscriptionModeRestrictions(currentMethod)
            }
        }
    }

    /**
     * Rebuilds the transcription mode options from the current usage state
     * and selects the given method.
     */
    private fun applyTranscriptionModeRestrictions(currentMethod: TranscriptionMethod2) {
        // A null vip_type counts as 1. Any other value (e.g. 0 or 2) makes isVipUser true.
        val isVipUser = when (val state = userState) {
            is UsageState.Success -> (state.usage.vip_type ?: 1) != 1
            else -> false
        }

        // CLOUD is locked unless the plan carries cloud quota (vip types other than 1, as the benefit rules give it). LOCAL is never locked.
        val options = listOf(
            SelectionOption(
                "CLOUD",
                getString(R.string.transcription_mode_cloud),
                isEnabled = isVipUser
            ),
            SelectionOption(
                "LOCAL",
                getString(R.string.transcription_mode_local)
            )
        )

        // Options are replaced on every call. The selected value is the enum name.
        binding!!.transcriptionModelSelection.setOptions(currentMethod.name, options)
    }

    private fun registerClickListeners() {
        // Back button navigation
        binding!!.backButton.setOnClickListener { parentFragmentManager.popBackStack() }

        // AI title tip popup
        binding!!.aiTitleTipIcon.setOnClickListener { anchor ->
            popupWindow?.dismiss()
            // The tip text is the icon's content description, so it lives with the layout.
            val tipView = TextView(requireContext()).apply { text = anchor.contentDescription }
            // Focusable, so a touch outside closes it. Any earlier popup was dismissed above, so
            // only one is shown.
            popupWindow = PopupWindow(
                tipView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            ).also { it.showAsDropDown(anchor) }
        }

        // Translation target row opens the language selection
        binding!!.itemTranslationTargetLanguage.setOnClickListener {
            // The whole row forwards its click to the selection control.
            binding!!.translationTargetLanguageSelection.performClick()
        }

        // Translation language packs - offer the download
        binding!!.itemTranslationLanguagePacks.setOnClickListener {
            val language = LanguageUtil.findLanguageByCode(uiState.translationTargetLanguage) ?: return@setOnClickListener
            showTranslationDownloadConfirm(this, language)
        }
        // The row lists every offline pack (SettingsClickListener's action 1); a second tap stacks no second list.
        binding!!.itemTranslationLanguagePacks.setOnClickListener {
            if (parentFragmentManager.findFragmentByTag("TranslationLanguagePacksDialog") == null) {
                TranslationLanguagePacksDialogFragment().show(parentFragmentManager, "TranslationLanguagePacksDialog")
            }
        }
    }

    private fun registerSelectionListeners() {
        // The language rows list their languages by code, named in the screen's language.
        binding!!.audioLanguageSelection.options = languageOptions(LanguageUtil.supportedLanguages)
        binding!!.translationTargetLanguageSelection.options = languageOptions(viewModel.commonTranslationLanguages)

        // Transcription model selection
        binding!!.transcriptionModelSelection.selectionCallback = TranscriptionSettingsCallback(this, 0)
        
        // Audio Language Selection
        binding!!.audioLanguageSelection.selectionCallback = TranscriptionSettingsCallback(this, 1)
        
        // Translation Target Language Selection
        binding!!.translationTargetLanguageSelection.selectionCallback = TranscriptionSettingsCallback(this, 2)
    }

    private fun languageOptions(languages: List<Language>) =
        languages.map { SelectionOption(it.code, LanguageUtil.getLocalizedName(requireContext(), it)) }

    private fun registerCheckedChangeListeners() {
        // AI Title toggle
        binding!!.switchAiTitle.setOnCheckedChangeListener(TranscriptionToggleListener(this, 2))

        // Translation toggle
        binding!!.switchTranslation.setOnCheckedChangeListener(TranscriptionToggleListener(this, 5))

        // Ask on Import toggle
        binding!!.switchAskOnImport.setOnCheckedChangeListener(TranscriptionToggleListener(this, 0))

        // Auto Summary toggle
        binding!!.switchAutoSummarize.setOnCheckedChangeListener(TranscriptionToggleListener(this, 4))

        // Auto Transcribe toggle
        binding!!.switchAutoTranscribe.setOnCheckedChangeListener(TranscriptionToggleListener(this, 1))

        // Realtime Transcription toggle
        binding!!.switchRealtimeTranscription.setOnCheckedChangeListener(TranscriptionToggleListener(this, 3))
    }

    /** The translation coroutines' instance forms of the companion's dialogs. */
    internal fun showTranslationDownloadConfirm(language: Language) = Companion.showTranslationDownloadConfirm(this, language)
    internal fun showDownloadUnavailableDialog() = Companion.showDownloadUnavailableDialog(this)

    /**
     * These helpers take the fragment explicitly rather than using an instance.
     */
    companion object {
        /**
         * Shows a download confirmation dialog for the translation language pack.
         */
        internal fun showTranslationDownloadConfirm(fragment: TranscriptionSettingsFragment, language: Language) {
            // Inflated with a null parent. The dialog supplies its own container.
            val dialogView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_translation_download_confirm, null)
            val messageText: TextView = dialogView.findViewById(R.id.textDownloadMessage)
            val wifiOnlyCheck: AppCompatCheckBox = dialogView.findViewById(R.id.checkboxWifiOnly)

            val displayName = LanguageUtil.getLocalizedName(fragment.requireContext(), language)
            messageText.text = fragment.getString(R.string.settings_translation_download_message,
                displayName)

            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.settings_translation_download_title)
                .setView(dialogView)
                .setPositiveButton(
                    R.string.settings_translation_download_now,
                    TranslationDownloadConfirmListener(fragment, language, wifiOnlyCheck, 1)
                )
                .setNegativeButton(R.string.settings_translation_download_later, null)
                .show()
        }

        /**
         * Shows a dialog when download APIs are not available.
         */
        internal fun showDownloadUnavailableDialog(fragment: TranscriptionSettingsFragment) {
            // Informational only: OK just closes it.
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.settings_translation_download_title)
                .setMessage(R.string.settings_translation_download_unavailable)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

    }
}
