/*
 * Shows a dialog that lists offline translation language packs with their download state, driven
 * by the activity-scoped settings view model. onCreateDialog inflates the layout and caches its
 * views, then collects translationLanguagePacksState while the fragment is started: null shows a
 * checking indicator, and Ready rebuilds the list. onStart asks the view model to refresh the
 * status. Download and retry go through a confirmation dialog, which passes the language and the
 * Wi-Fi choice to a separate progress dialog. Delete is handed to TranslationPackClickListener.
 */
package com.belnelix.app.ui.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belnelix.app.direct.R
import com.belnelix.app.translation.ActiveTranslationState
import com.belnelix.app.translation.DownloadState
import com.belnelix.app.translation.NotDownloaded
import com.belnelix.app.translation.TranslationLanguageItem
import com.belnelix.app.translation.Unavailable
import kotlinx.coroutines.launch
import app.locale.LanguageUtil

class TranslationLanguagePacksDialogFragment : DialogFragment() {

    /**
     * Scoped to the activity, so this dialog shares its state with the other fragments of the same
     * activity.
     */
    internal val viewModel: SettingsViewModel by activityViewModels()

    /**
     * Set in onCreateDialog. Reading this or languagePackScrollView before then throws.
     */
    internal lateinit var checkingContainer: View
    internal lateinit var languagePackScrollView: ScrollView
    /**
     * Unlike the two fields above, this one is checked with isInitialized, so list rebuilds
     * requested before the dialog exists are ignored.
     */
    private lateinit var languagePackList: LinearLayout

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = LayoutInflater.from(requireContext()).inflate(
            R.layout.dialog_translation_language_packs,
            null,
            false
        )
        // The views are cached before the collector starts, so the first emission can already find
        // them.
        checkingContainer = dialogView.findViewById(R.id.checkingContainer)
        languagePackScrollView = dialogView.findViewById(R.id.languagePackScrollView)
        languagePackList = dialogView.findViewById(R.id.languagePackList)
        lifecycleScope.launch {
            // Collection is cancelled when the fragment stops and starts again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.translationLanguagePacksState.collect { state ->
                    when (state) {
                        null -> {
                            checkingContainer.isVisible = true
                            languagePackScrollView.isVisible = false
                        }
                        is TranslationLanguagePacksState.Ready -> {
                            checkingContainer.isVisible = false
                            languagePackScrollView.isVisible = true
                            // Every Ready emission rebuilds the whole list.
                            populateLanguagePacks(state.items, state.defaultLanguageCode)
                        }
                    }
                }
            }
        }

        // The OK button has no listener, so it only dismisses the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_translation_offline_language_packs)
            .setView(dialogView)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the dialog starts, so pack statuses are checked again after the app
        // returns to the foreground.
        viewModel.refreshTranslationStatus()
    }

    /**
     * The checkbox means Wi-Fi only: the download requires Wi-Fi when it is checked.
     */
    fun showDownloadConfirm(item: TranslationLanguageItem) {
        val confirmView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_translation_download_confirm, null, false)
        val messageView = confirmView.findViewById<TextView>(R.id.textDownloadMessage)
        val wifiCheckBox = confirmView.findViewById<AppCompatCheckBox>(R.id.checkboxWifiOnly)
        // The message names the language through LanguageUtil using this fragment's context.
        messageView.text = getString(
            R.string.settings_translation_download_message,
            LanguageUtil.getLocalizedName(requireContext(), item.language)
        )
        // Download later has no listener, so it only closes the confirmation.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_translation_download_title)
            .setView(confirmView)
            .setPositiveButton(R.string.settings_translation_download_now) { _, _ ->
                // The download runs in the progress dialog, which ends it on cancel and tells a failure.
                val name = LanguageUtil.getLocalizedName(requireContext(), item.language)
                TranslationLanguagePackDownloadingDialogFragment().apply {
                    // The progress dialog gets its data as arguments, so it can be recreated from
                    // them. The Wi-Fi checkbox is read when Download now is pressed, not when the
                    // confirmation opens.
                    arguments = bundleOf(
                        TranslationLanguagePackDownloadingDialogFragment.ARG_LANGUAGE_CODE to item.language.code,
                        TranslationLanguagePackDownloadingDialogFragment.ARG_LANGUAGE_NAME to name,
                        TranslationLanguagePackDownloadingDialogFragment.ARG_REQUIRE_WIFI to wifiCheckBox.isChecked,
                    )
                }.show(parentFragmentManager, "TranslationLanguagePackDownloading")
            }
            .setNegativeButton(R.string.settings_translation_download_later, null)
            .show()
    }

    /** The download and retry buttons' action: the download goes through the confirmation. */
    fun downloadLanguagePack(item: TranslationLanguageItem) = showDownloadConfirm(item)

    /**
     * Rebuilds the list outside the state collector. It does nothing before onCreateDialog has
     * cached the list view.
     */
    fun updateLanguagePackList(items: List<TranslationLanguageItem>, defaultLanguageCode: String?) =
        populateLanguagePacks(items, defaultLanguageCode)

    internal fun settingsViewModel() = viewModel

    private fun populateLanguagePacks(
        items: List<TranslationLanguageItem>,
        defaultLanguageCode: String?
    ) {
        // Returns early when called before onCreateDialog.
        if (!::languagePackList.isInitialized) return
        // If two items share a code, associateBy keeps the last one.
        val itemsByCode = items.associateBy { it.language.code }
        // The order and membership of the rows come from commonTranslationLanguages. An item whose
        // code is not in that list is never shown, and a listed language with no item is skipped.
        // Example: common [en, fr, de] with items [de, ja, en] gives rows en then de.
        val orderedItems = viewModel.commonTranslationLanguages.mapNotNull { itemsByCode[it.code] }
        // Clearing first makes each call a full rebuild, so rows never pile up across emissions.
        languagePackList.removeAllViews()
        orderedItems.forEachIndexed { index, item ->
            val itemView = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_translation_language_pack, languagePackList, false)
            val nameView = itemView.findViewById<TextView>(R.id.textLanguageName)
            val defaultView = itemView.findViewById<TextView>(R.id.textDefaultBadge)
            val statusView = itemView.findViewById<TextView>(R.id.textLanguageStatus)
            val actionButton = itemView.findViewById<Button>(R.id.buttonLanguageAction)
            nameView.text = LanguageUtil.getLocalizedName(requireContext(), item.language)
            // The badge shows only on an exact code match. A null default code shows no badge.
            defaultView.isVisible = item.language.code == defaultLanguageCode
            when (item.downloadStatus) {
                is ActiveTranslationState -> {
                    statusView.text = getString(R.string.settings_translation_model_downloaded)
                    actionButton.apply {
                        isEnabled = true
                        this.text = getString(R.string.settings_translation_language_pack_delete)
                        // The button labelled delete passes its click to
                        // TranslationPackClickListener with id 0, while the download and retry
                        // states use lambdas.
                        setOnClickListener(TranslationPackClickListener(this@TranslationLanguagePacksDialogFragment, item, 0))
                    }
                }
                is NotDownloaded -> {
                    statusView.text = getString(R.string.settings_translation_language_pack_not_downloaded)
                    actionButton.apply {
                        isEnabled = true
                        this.text = getString(R.string.settings_translation_language_pack_download)
                        setOnClickListener { showDownloadConfirm(item) }
                    }
                }
                is DownloadState.Downloading -> {
                    statusView.text = getString(R.string.settings_translation_downloading)
                    actionButton.apply {
                        isEnabled = false
                        this.text = getString(R.string.settings_translation_language_pack_downloading)
                        setOnClickListener(null)
                    }
                }
                is DownloadState.DownloadFailed -> {
                    statusView.text = getString(R.string.settings_translation_download_failed)
                    actionButton.apply {
                        isEnabled = true
                        this.text = getString(R.string.settings_translation_language_pack_retry)
                        // Retry after a failure goes through the same confirmation as a first
                        // download.
                        setOnClickListener { showDownloadConfirm(item) }
                    }
                }
                is Unavailable -> {
                    statusView.text = getString(R.string.settings_translation_download_unavailable)
                    actionButton.apply {
                        isEnabled = false
                        this.text = getString(R.string.settings_translation_model_unavailable)
                        setOnClickListener(null)
                    }
                }
            }
            languagePackList.addView(itemView)
            // Dividers go only between rows, so n rows get n - 1 dividers.
            if (index < orderedItems.lastIndex) {
                val divider = View(requireContext())
                // Half a dip is converted to pixels, truncated, and floored at one pixel. At
                // density 1.0, 0.5 truncates to 0 and is raised to 1 px. At 3.0, 1.5 truncates to
                // 1 px. At 4.0 the result is 2 px.
                val dividerHeight = (0.5f * divider.resources.displayMetrics.density).toInt().coerceAtLeast(1)
                divider.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dividerHeight
                )
                divider.setBackgroundResource(R.color.divider)
                languagePackList.addView(divider)
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * An alias of DEFAULT_VALUE, so both are 0.
         */
        const val INITIAL_STATE = DEFAULT_VALUE
    }
}
