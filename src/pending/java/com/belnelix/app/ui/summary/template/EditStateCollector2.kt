/*
 * Renders each edit state onto the edit screen. It rebuilds the rounded icon badge, sets and tints
 * the icon, and shows the delete button only in edit mode. A one-time fill of the title and
 * markdown editor is gated on fragment.isCreateMode. After that fill the flag is cleared,
 * initialState is taken from the editor's output, and the save button is refreshed.
 * ObserveEditState drives it.
 */
package com.belnelix.app.ui.summary.template

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.belnelix.app.direct.R
import com.belnelix.app.logging.LogCategory
import kotlinx.coroutines.flow.FlowCollector
import com.belnelix.app.logging.AppLogger

internal class EditStateCollector2(
    private val fragment: SummaryTemplateEditFragment,
    private val mode: String
) : FlowCollector<SummaryTemplateEditViewModel.EditState> {

    override suspend fun emit(value: SummaryTemplateEditViewModel.EditState) {
        val newIconName = value.icon
        val newIconColor = value.iconColor
        val newIconBgColor = value.iconBackgroundColor

        val binding = fragment.binding

        val badgeContext = binding.rootLayout.context
        val badgeDensity = badgeContext.resources.displayMetrics.density
        val badgeColorHex = newIconBgColor

        val badgeDrawable = GradientDrawable()
        badgeDrawable.setShape(GradientDrawable.RECTANGLE)
        // Radius is 10 dp in pixels, so a density of 2.0 gives 20 px.
        badgeDrawable.cornerRadius = (10f * badgeDensity)
        // An unparseable badge color falls back to a fixed color instead of failing the collect.
        try {
            badgeDrawable.setColor(Color.parseColor(badgeColorHex))
        } catch (_: IllegalArgumentException) {
            badgeDrawable.setColor(Color.parseColor("#26257DFB"))
        }
        binding.iconFrame.background = badgeDrawable

        // For an unknown icon name, the image and tint keep their previous values.
        val iconResId = IconRegistry.lookupIcon(newIconName)
        if (iconResId != null) {
            binding.iconView.setImageResource(iconResId)
            try {
                val activeColor = newIconColor

                binding.iconView.setColorFilter(Color.parseColor(activeColor))
            } catch (_: IllegalArgumentException) {
                binding.iconView.setColorFilter(Color.parseColor("#257DFB"))
            }
        }

        // This check reads fragment.mode, while the skip check below uses the mode passed in.
        val shouldShowDeleteBtn = fragment.mode == "EDIT"
        if (shouldShowDeleteBtn) {
            binding.deleteButton.visibility = View.VISIBLE
            binding.deleteButton.text = fragment.getString(R.string.template_delete_action)
        } else {
            binding.deleteButton.visibility = View.GONE
        }

        if (fragment.isCreateMode) {

            val prefilledTitle = value.title
            // In edit mode the first render waits until the loaded title arrives.
            val shouldSkipInit = mode == "EDIT" && prefilledTitle.isBlank()
            if (!shouldSkipInit) {
                val promptDescLength = value.promptDesc.length
                // Newlines are escaped so the log entry stays on one line, and the preview is
                // capped at 200 characters.
                val promptLogPreview = value.promptDesc
                    .replace("\n", "\\n")
                    .take(200)
                AppLogger.log(LogCategory.UI, "observeState initRender mode=$mode title=$prefilledTitle promptLen=$promptDescLength prompt=$promptLogPreview", "MarkdownTemplateDebug")
                binding.titleEdit.setText(prefilledTitle)
                binding.markdownEditor.renderMarkdown(value.promptDesc)
                // initialState holds the prompt as the editor reports it after rendering, which
                // may differ from the raw promptDesc.
                fragment.initialState = value.copy(promptDesc = binding.markdownEditor.getMarkdown())
                // Clearing the flag means later emissions only update the badge, icon and delete
                // button.
                fragment.isCreateMode = false
                fragment.updateSaveButton()
            }
        }
    }
}
