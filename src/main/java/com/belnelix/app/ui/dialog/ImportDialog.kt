/*
 * Drives its own lifecycle so that coroutine work is tied to the dialog: CREATED in onCreate,
 * RESUMED after show and DESTROYED before dismiss. onCreate inflates the layout, checks every view
 * and packs them into a RowBinding. It then fills in the title, size, duration, premium button and
 * the two selectors, and starts loading templates in lifecycleScope. The user's choices live in
 * the selected fields, and currentChoice combines them with the fixed transcription method.
 */
package com.belnelix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import app.locale.LanguageUtil
import app.ui.binding.RowBinding
import app.ui.selection.SelectionOption
import com.belnelix.app.data.local.database.SummaryTemplateEntity
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.model.Language
import com.belnelix.app.direct.R
import com.belnelix.app.ui.main.DialogResultHandler
import com.belnelix.app.ui.main.ImportSettings
import com.belnelix.app.ui.widget.SelectionTextView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch

/**
 * Bottom dialog shown before an import: file name, size and duration, the audio language and the
 * summary template. Confirm reports a [TemplateChoice] through [resultHandler] (set from
 * [callback]); close dismisses without a result.
 */
class ImportDialog(
    context: Context,
    private val fromRecording: Boolean,
    private val mode: Int,
    private val title: String,
    private val fileSizeText: String,
    private val durationText: String,
    private val userId: String?,
    private val transcriptionMethod: TranscriptionMethod,
    @JvmField var templateId: Long?,
    private val showGoPremiumButton: Boolean,
    private val isDarkTheme: Boolean,
) : Dialog(context, R.style.BottomDialogStyle), LifecycleOwner {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: RowBinding
    @JvmField var templates: List<SummaryTemplateEntity> = emptyList()
    @JvmField var selectedTemplate: SummaryTemplateEntity? = null
    /**
     * Stays the first supported language until the user picks another.
     */
    @JvmField var selectedLanguage: Language = LanguageUtil.supportedLanguages.first()
    @JvmField var selectedId: String? = null
    @JvmField var resultHandler: DialogResultHandler? = null

    /** The caller's result callback; the dialog reports through a mode-0 DialogResultHandler. */
    var callback: ((ImportSettings) -> Unit)? = null
        set(value) {
            field = value
            // Setting a callback wraps it in a mode-0 handler, and setting null clears the handler
            // as well.
            resultHandler = value?.let { DialogResultHandler(0, it) }
        }

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * The template id is null when no template is selected.
     */
    fun currentChoice(): TemplateChoice =
        TemplateChoice(transcriptionMethod, selectedLanguage, selectedTemplate?.id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        val view = layoutInflater.inflate(R.layout.dialog_import, null, false)
        // Fails at once with the missing view's resource name, instead of failing later on a null
        // access.
        fun <T : View> find(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val root = view as LinearLayout
        // RowBinding takes the views by position, and later code uses its generic names
        // (titleView, subtitleView, valueView, actionLayout, captionView and so on). This argument
        // order therefore decides which view each name refers to.
        binding = RowBinding(
            root,
            find<ImageButton>(R.id.btnClose),
            find<MaterialButton>(R.id.btnConfirm),
            find<TextView>(R.id.tvTitle),
            find<ConstraintLayout>(R.id.summaryTemplateLayout),
            find<SelectionTextView>(R.id.summaryTemplateSelection),
            find<TextView>(R.id.tvFileSize),
            find<TextView>(R.id.tvDuration),
            find<SelectionTextView>(R.id.languageSelection),
            find<TextView>(R.id.tvStatus),
            find<LinearLayout>(R.id.languageLayout),
            find<View>(R.id.btnGoPremium),
            find<ConstraintLayout>(R.id.summaryModeLayout),
            find<SelectionTextView>(R.id.summaryModeSelection)
        )
        setContentView(root)
        window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
        }

        binding.titleView.text = title
        binding.subtitleView.text = fileSizeText
        (binding.valueView as TextView).text = durationText
        // When the premium button should not show, it is removed from the layout entirely, not
        // just hidden.
        binding.extraItem.let { (it as View).visibility = if (showGoPremiumButton) View.VISIBLE else View.GONE }

        val languages = LanguageUtil.supportedLanguages
        (binding.actionLayout as SelectionTextView).apply {
            setOptions(selectedLanguage.code, languages.map { SelectionOption(it.code, it.displayName) })
            // An option id with no matching language falls back to the first supported language.
            selectionCallback = { option -> selectedLanguage = languages.find { it.code == option.id } ?: languages.first() }
        }
        (binding.captionView as SelectionTextView).selectionCallback =
            { option -> TemplatePickerSelectionCallback(this, 0).invoke(option) }

        // Both buttons use TemplatePickerClickListener and are told apart by modes 0 and 1.
        binding.closeButton.setOnClickListener(TemplatePickerClickListener(this, 0))
        binding.iconView.setOnClickListener(TemplatePickerClickListener(this, 1))

        // Because the registry moves to DESTROYED in dismiss, lifecycleScope cancels this load if
        // the dialog is closed first.
        lifecycleScope.launch { loadTemplates() }
    }

    override fun show() {
        super.show()
        // Set after super.show, so the state follows the dialog actually being on screen.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun dismiss() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.dismiss()
    }

    companion object {
        const val FLAGS = 0
    }
}
