/*
 * Builds a bottom sheet from DialogTranslationBinding in onCreate. Each row goes to an
 * OptionsDialogClickListener and each switch to an OptionsDialogCheckListener, told apart by
 * index. The flags are public mutable state. After changing them, a caller redraws with
 * applyEnabled for the favourite row or refresh for the switches and the language row. Both redraw
 * methods use binding, so they work only after onCreate has run.
 */
package com.belnelix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.DialogTranslationBinding

/**
 * More-menu of the recording result screen (TranslationDialogShower): favourite star, rename,
 * transcription, summary template, translation switch with its target language, timestamps switch,
 * share to PC, export and delete. Rows go through OptionsDialogClickListener (favourite toggles and
 * keeps the dialog open, the others close it and run their action); the switches through
 * OptionsDialogCheckListener.
 */
class TranslationDialog(
    context: Context,
    favorite: Boolean,
    @JvmField var showTimestamps: Boolean,
    /** Translation is offered for this recording (screen state's showTranslationEntry). */
    private val translationActive: Boolean,
    translationEnabled: Boolean,
    @JvmField var languageName: String,
    /** Login state when the menu was built; no row reads it. */
    isLoggedIn: Boolean,
    @JvmField val onFirstAction: (() -> Any?)?,
    @JvmField val onEnabledChanged: ((Boolean) -> Any?)?,
    @JvmField val onToggle: ((Boolean) -> Any?)?,
    @JvmField val onSecondAction: (() -> Any?)?,
    @JvmField val onThirdAction: (() -> Any?)?,
    @JvmField val onSelectionChanged: ((Boolean) -> Any?)?,
    @JvmField val onFourthAction: (() -> Any?)?,
    @JvmField val onFifthAction: (() -> Any?)?,
    @JvmField val onSixthAction: (() -> Any?)?,
    @JvmField val onSeventhAction: (() -> Any?)?,
) : Dialog(context, R.style.BottomDialogStyle) {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogTranslationBinding

    /** Favourite state, flipped by the favourite row. */
    @JvmField var enabled: Boolean = favorite
    /**
     * This is an alias of enabled; both names read and write the same field.
     */
    var isFavorite: Boolean
        get() = enabled
        set(value) { enabled = value }

    /** Translation on for the recording. */
    @JvmField var checked: Boolean = translationEnabled
    var translationEnabled: Boolean
        get() = checked
        set(value) { checked = value }

    /** Whether the translation switch can be used (off while its language model is checked). */
    var isEnabled = true

    /** Set while refresh() writes the switches, so their listeners skip those changes. */
    @JvmField var ignoreChanges = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogTranslationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Stretches the window to full width and anchors it at the bottom of the screen.
        window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            setGravity(Gravity.BOTTOM)
        }
        // Indexes run from 0 on cancel to 8 on delete. The listener picks the action by index, so
        // giving a view a different index swaps its behaviour.
        binding.cancelAction.setOnClickListener(OptionsDialogClickListener(this, 0))
        binding.renameAction.setOnClickListener(OptionsDialogClickListener(this, 1))
        binding.transcriptionAction.setOnClickListener(OptionsDialogClickListener(this, 2))
        binding.summaryTemplateAction.setOnClickListener(OptionsDialogClickListener(this, 3))
        binding.favoriteAction.setOnClickListener(OptionsDialogClickListener(this, 4))
        binding.languageLayout.setOnClickListener(OptionsDialogClickListener(this, 5))
        binding.shareToPcAction.setOnClickListener(OptionsDialogClickListener(this, 6))
        binding.exportAction.setOnClickListener(OptionsDialogClickListener(this, 7))
        binding.deleteAction.setOnClickListener(OptionsDialogClickListener(this, 8))
        // actionLayout is the timestamps switch with index 0, which matches refresh writing
        // showTimestamps into it. The translation switch is index 1.
        binding.actionLayout.setOnCheckedChangeListener(OptionsDialogCheckListener(this, 0))
        binding.translationSwitch.setOnCheckedChangeListener(OptionsDialogCheckListener(this, 1))
        // The whole translation block is hidden when translation is not offered. This is set once
        // here, never by refresh.
        binding.translationLayout.visibility = if (translationActive) View.VISIBLE else View.GONE
        binding.languageText.text = languageName
        applyEnabled(enabled)
        refresh()
    }

    /** Shows [favorite] on the favourite row. */
    fun applyEnabled(favorite: Boolean) {
        binding.favoriteAction.isSelected = favorite
        binding.favoriteAction.setText(
            if (favorite) R.string.translation_dialog_unfavorite else R.string.translation_dialog_favorite
        )
    }

    /**
     * This is an alias of applyEnabled. Neither writes enabled, so a caller changing the favourite
     * must update that field itself.
     */
    fun updateFavorite(favorite: Boolean) = applyEnabled(favorite)

    /** Writes the switch states; the language row shows only while translation is on. */
    fun refresh() {
        // isChecked writes fire the change listeners synchronously. That is why the flag goes up
        // before the first write and comes down only after the last.
        ignoreChanges = true
        binding.actionLayout.isChecked = showTimestamps
        binding.translationSwitch.isChecked = checked
        binding.translationSwitch.isEnabled = isEnabled
        // Follows checked, not translationActive. With translation switched off, the language row
        // is GONE even while the block is visible.
        binding.languageLayout.visibility = if (checked) View.VISIBLE else View.GONE
        ignoreChanges = false
    }

    fun refreshViews() = refresh()
}
