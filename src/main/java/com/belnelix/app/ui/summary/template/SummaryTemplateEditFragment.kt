/*
 * Hosts the form for creating or editing a summary template: a name field, an icon preview and a
 * markdown editor backed by SummaryTemplateEditViewModel. The mode argument picks the path. "EDIT"
 * with a template id loads that template, while any other mode starts a blank one and hides
 * Delete. Each editState emission redraws the icon, but the form is filled only once, and that
 * fill is snapshotted in initialState so handleBack can decide whether to ask before leaving. Save
 * pushes the typed name and markdown into the view model before saving; save-success and
 * delete-success events pop the back stack.
 */
package com.belnelix.app.ui.summary.template

import androidx.appcompat.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.model.toAppLocaleTag
import com.belnelix.app.direct.R
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditorView
import dagger.hilt.android.AndroidEntryPoint
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger
import kotlinx.coroutines.launch

/**
 * Fragment for creating, editing, and deleting summary templates.
 * Supports two modes: CREATE (blank form) and EDIT (edit existing).
 */
@AndroidEntryPoint
class SummaryTemplateEditFragment : Hilt_SummaryTemplateEditFragment() {

    companion object {
        /**
         * Static entry point that lets Java callers reach the private updateSaveButton.
         */
        @JvmStatic
        fun updateSaveButton(fragment: SummaryTemplateEditFragment) = fragment.updateSaveButton()

        private const val ARG_TEMPLATE_ID = "template_id"
        private const val ARG_MODE = "mode"

        fun newInstance(mode: String, templateId: Long? = null): SummaryTemplateEditFragment {
            return SummaryTemplateEditFragment().apply {
                arguments = Bundle().apply {
                    // The id is stored only when one is given, so its absence from the bundle
                    // marks a template without an id.
                    templateId?.let { putLong(ARG_TEMPLATE_ID, it) }
                    putString(ARG_MODE, mode)
                }
            }
        }
    }

    val viewModel: SummaryTemplateEditViewModel by viewModels()
    private var _binding: com.belnelix.app.direct.databinding.FragmentSummaryTemplateEditBinding? = null
    private val binding get() = _binding!!
    /**
     * Acts as a fill-once guard. It starts true, and the editState collector sets it to false
     * after the first fill, so later emissions leave typed text alone.
     */
    @JvmField var isCreateMode = true
    private var mode: String = "CREATE"
    /**
     * Snapshot of the first filled state; it stays null until the form is filled.
     */
    private var initialState: SummaryTemplateEditViewModel.EditState? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = com.belnelix.app.direct.databinding.FragmentSummaryTemplateEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mode = arguments?.getString(ARG_MODE) ?: "CREATE"
        // containsKey is checked first because getLong returns 0 for a missing key, which would
        // otherwise read as a real id.
        val templateId = arguments?.takeIf { it.containsKey(ARG_TEMPLATE_ID) }?.getLong(ARG_TEMPLATE_ID)

        // Setup click listeners
        binding.backButton.setOnClickListener {
            handleBack()
        }

        binding.iconPreview.setOnClickListener {
            showIconPickerDialog()
        }

        binding.markdownEditor.setOnInsertTimeAnchorRequested {
            showTimeAnchorPicker()
        }

        // Both text watchers re-check the Save button after each edit of the name or the markdown.
        binding.etName.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                updateSaveButton()
            }
        })

        binding.markdownEditor.editText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                updateSaveButton()
            }
        })

        binding.btnSave.setOnClickListener {
            // In both modes the title and prompt are updated before save, so the view model saves
            // what is on screen rather than its last emitted state. save receives the app locale
            // as a language tag.
            when (mode) {
                "EDIT" -> {
                    val promptDesc = binding.markdownEditor.getMarkdown()
                    viewModel.updateTitle(binding.etName.text.toString())
                    viewModel.updatePrompt(promptDesc)
                    viewModel.save(AppLocaleManager.getAppLocale(requireContext()).toAppLocaleTag())
                }
                else -> {
                    val promptDesc = binding.markdownEditor.getMarkdown()
                    viewModel.updateTitle(binding.etName.text.toString())
                    viewModel.updatePrompt(promptDesc)
                    viewModel.save(AppLocaleManager.getAppLocale(requireContext()).toAppLocaleTag())
                }
            }
        }

        binding.btnDelete.setOnClickListener {
            EditActionClickListener(this, 2).onClick(it) // asks first; its confirm deletes
        }

        // Handle back press
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // System Back asks about unsaved changes like the back button.
                override fun handleOnBackPressed() {
                    handleBack()
                }
            }
        )

        // Observe save success
        viewLifecycleOwner.lifecycleScope.launch {
            // A null id is ignored; only a non-null id leaves the screen.
            viewModel.saveSuccess.collect { newId ->
                if (newId != null) {
                    parentFragmentManager.popBackStack()
                }
            }
        }

        // Observe delete success
        viewLifecycleOwner.lifecycleScope.launch {
            // Each delete event pops the screen.
            viewModel.deleteSuccess.collect {
                parentFragmentManager.popBackStack()
            }
        }

        // Load template for edit, or initialize new for create
        if (mode == "EDIT" && templateId != null) {
            viewModel.loadTemplate(templateId, AppLocaleManager.getAppLocale(requireContext()).toAppLocaleTag())
            binding.titleText.text = getString(R.string.template_edit_title)
        } else {
            viewModel.initNew()
            binding.titleText.text = getString(R.string.template_create_title)
            binding.btnDelete.visibility = View.GONE
        }

        // Observe state changes
        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission redraws the icon; the name and editor are filled from the first
            // complete state only.
            viewModel.editState.collect { state ->
                // Update icon preview
                updateIconPreview(state.icon, state.iconColor)

                // Set up editor - for CREATE mode, show edit mode; for EDIT mode, show preview
                val markdown = state.promptDesc
                // The form is filled once, when the state to edit is there (in EDIT mode the first
                // state still has a blank name), so later states such as a new icon keep what was
                // typed.
                if (!isCreateMode || (mode == "EDIT" && state.title.isBlank())) return@collect
                binding.etName.setText(state.title)
                if (mode == "EDIT") {
                    binding.markdownEditor.setMarkdown(markdown, GeodeMarkdownEditorView.Mode.PREVIEW)
                } else {
                    binding.markdownEditor.setMarkdown(markdown, GeodeMarkdownEditorView.Mode.EDIT)
                }

                // Apply language-aware number formatting
                binding.markdownEditor.numberFormatter = { num ->
                    val chineseDigits = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
                    val lang = requireContext().resources.configuration.locales[0]?.language ?: "zh"
                    when {
                        // The first locale's language picks the digits. For 12, "en" gives "12";
                        // "zh", also used when that locale is null, maps each digit through the
                        // array and gives 一二; any other language gives ¹².
                        lang.startsWith("en") -> num.toString()
                        lang.startsWith("zh") -> num.toString().map { chineseDigits[it.digitToInt()] }.joinToString("")
                        else -> {
                            val superscripts = "⁰¹²³⁴⁵⁶⁷⁸⁹"
                            num.toString().map { superscripts[it.digitToInt()] }.joinToString("")
                        }
                    }
                }

                // Update editor header with active template variants (EDIT mode only)
                if (mode == "EDIT" && state.title.isNotBlank()) {
                    // Runs in the fragment's lifecycleScope, and the editor headers are replaced
                    // only when the view model returns at least one name.
                    lifecycleScope.launch {
                        val dimensionNames = viewModel.getDimensionNamesForSummary(state.title)
                        if (dimensionNames.isNotEmpty()) {
                            binding.markdownEditor.updateHeaders(dimensionNames)
                        }
                    }
                }

                // Update save button state
                updateSaveButton()

                // The snapshot stores the editor's own getMarkdown output instead of
                // state.promptDesc, because handleBack reads the editor the same way. An untouched
                // form therefore compares equal.
                initialState = state.copy(promptDesc = binding.markdownEditor.getMarkdown())
                isCreateMode = false
            }
        }
    }

    /**
     * The background uses the same 15% alpha prefix as the picker's preview and falls back to the
     * default blue. The icon keeps its drawable's own colors.
     */
    private fun updateIconPreview(icon: String, colorHex: String) {
        val density = requireContext().resources.displayMetrics.density

        // Apply 15% opacity to the color (0x26 alpha)
        val colorWithAlpha = "#26" + colorHex.removePrefix("#")

        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 10 * density // 10dp corner radius
            try {
                setColor(Color.parseColor(colorWithAlpha))
            } catch (e: IllegalArgumentException) {
                setColor(Color.parseColor("#26257DFB"))
            }
        }
        binding.iconPreview.background = drawable

        // Load icon drawable - keep default color, don't apply tint
        IconRegistry.lookupIcon(icon)?.let { iconRes ->
            binding.ivIconPreview.setImageResource(iconRes)
        }
    }

    private fun showIconPickerDialog() {
        val args = Bundle().apply {
            // The keys "icon" and "color" match what IconPickerBottomSheet reads in onViewCreated.
            putString("icon", viewModel.editState.value.icon)
            putString("color", viewModel.editState.value.iconColor)
        }
        val pickerSheet = IconPickerBottomSheet().apply {
            arguments = args
            // The sheet's callback forwards the pick to updateIcon, and the resulting editState
            // emission redraws the preview through the collector.
            repository = { icon, color -> viewModel.updateIcon(icon, color) }
        }
        pickerSheet.show(parentFragmentManager, "IconPickerBottomSheet")
    }

    private fun showTimeAnchorPicker() {
    }

    fun handleBack() {
        val name = binding.etName.text?.toString() ?: ""
        val markdown = binding.markdownEditor.getMarkdown()
        val title = binding.etName.text
        val length = markdown.length
        // Newlines are escaped and the text is cut to 200 characters, so the log entry stays on
        // one line and short.
        val safeMarkdown = markdown.replace("\n", "\\n").take(200)
        AppLogger.log(
            LogCategory.UI,
            "handleBack title=$title markdownLen=$length markdown=$safeMarkdown",
            "MarkdownTemplateDebug",
        )
        // Builds the on-screen state from the current editState plus the typed name and markdown.
        // Because the whole state is compared, an icon change also counts as unsaved.
        val currentState = viewModel.editState.value.copy(
            title = name,
            promptDesc = markdown,
        )

        // Check if user has unsaved changes
        if (currentState != initialState) {
            AlertDialog.Builder(requireContext()).apply {
                setTitle(R.string.template_discard_changes_title)
                setMessage(R.string.template_discard_changes_message)
                setNegativeButton(R.string.template_discard_changes_continue_editing, null)
                setPositiveButton(R.string.template_discard_changes_discard) { _, _ ->
                    parentFragmentManager.popBackStack()
                }
                show()
            }
            return
        }
        parentFragmentManager.popBackStack()
    }

    private fun updateSaveButton() {
        // Null text counts as blank, and Save is enabled only when both the name and the editor
        // text are non-blank.
        val name = binding.etName.text?.isNotBlank() == true
        val hasMarkdown = binding.markdownEditor.editableText?.isNotBlank() == true
        binding.btnSave.isEnabled = name && hasMarkdown
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding. The editState and event collectors run in viewLifecycleOwner's scope
        // and stop with the view.
        _binding = null
    }
}
