/*
 * Builds and shows a dropdown for picking a summary template on the recording result screen. It
 * loads the templates, inflates one styled row per template into a scrollable container, and
 * measures the finished view to size a PopupWindow. Only then does it attach the click listeners,
 * because they need that window. The popup's horizontal offset is computed from the anchor's
 * on-screen position. The caller must give an attached fragment, since requireContext is called
 * throughout.
 */
package com.belnelix.app.ui.recordingresult

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.belnelix.app.data.model.toAppLocaleTag
import com.belnelix.app.direct.R
import com.belnelix.app.ui.dialog.ActionClickListener2
import com.belnelix.app.ui.summary.template.IconRegistry
import com.belnelix.app.core.AppLocaleManager

/**
 * Shows the summary template picker as a popup below [anchorView].
 * Reads all templates from the ViewModel, inflates the popup layout once,
 * populates a row per template with its icon and title and highlights the
 * recording's current template.
 */
internal class TemplateSelectorCoroutine(
    private val fragment: RecordingResultFragment,
    private val anchorView: LinearLayout
) {
    suspend fun run() {
        val templates = fragment.viewModel.getAllTemplates()
        // With no templates, nothing is inflated or shown.
        if (templates.isEmpty()) return

        // A null recording leaves currentTemplateId null, so no row is highlighted.
        val currentTemplateId = fragment.uiState.recording?.summaryTemplateId
        val selectedNameTextViewId = View.generateViewId()
        val popupView = LayoutInflater.from(fragment.requireContext())
            .inflate(R.layout.popup_summary_template_selector, null)

        val templateScrollView = popupView.findViewById<ScrollView>(R.id.templateScrollView)
        val templateContainer = popupView.findViewById<LinearLayout>(R.id.templateContainer)
        val btnManage = popupView.findViewById<TextView>(R.id.btnManageTemplates)

        // The tag is resolved once and then passed to each template's getDisplayTitle.
        val currentLanguage = AppLocaleManager.getAppLocale(fragment.requireContext()).toAppLocaleTag()
        templates.forEach { template ->
            val rowView = LayoutInflater.from(fragment.requireContext())
                .inflate(R.layout.item_popup_summary_template, templateContainer, false)

            val dp = fragment.resources.displayMetrics.density
            val iconBg = rowView.findViewById<android.widget.FrameLayout>(R.id.templateIconBg)
            val iconView = rowView.findViewById<ImageView>(R.id.templateIcon)
            val nameView = rowView.findViewById<TextView>(R.id.templateName)

            // Set icon background with template's custom color
            val bgDrawable = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                cornerRadius = 6f * dp
                // Color.parseColor throws IllegalArgumentException on a malformed string, so a bad
                // stored color falls back to a fixed color instead of failing the whole popup.
                try {
                    setColor(android.graphics.Color.parseColor(template.iconBackgroundColor))
                } catch (e: IllegalArgumentException) {
                    setColor(android.graphics.Color.parseColor("#26257DFB"))
                }
            }
            iconBg.background = bgDrawable

            // Set icon drawable and color
            val drawableRes = IconRegistry.lookupIcon(template.icon)
            // An icon name the registry does not know leaves the inflated ImageView untouched and
            // untinted.
            if (drawableRes != null) {
                iconView.setImageResource(drawableRes)
                try {
                    iconView.setColorFilter(android.graphics.Color.parseColor(template.iconColor))
                } catch (e: IllegalArgumentException) {
                    iconView.setColorFilter(android.graphics.Color.parseColor("#257DFB"))
                }
            }

            // Set name
            nameView.id = selectedNameTextViewId
            nameView.text = template.getDisplayTitle(currentLanguage)

            // Highlight current template
            if (currentTemplateId != null && template.id == currentTemplateId) {
                // The lookup searches only this row's subtree, so it finds the name view that just
                // got this id.
                val selectedN = rowView.findViewById<TextView>(selectedNameTextViewId)
                selectedN.setTextColor(fragment.requireContext().getColor(R.color.primary))
                selectedN.setTypeface(null, android.graphics.Typeface.BOLD)
            }

            // The row was inflated with attachToRoot false and is added here, so the container
            // supplies its layout params.
            templateContainer.addView(rowView)
        }

        // With more than 5 templates, limit the list height to 5 visible rows
        val lp = templateScrollView.layoutParams
        // Each row counts as 20dp + 32dp = 52dp. At density 2 with 8 templates, the height is 104
        // × 5 = 520 px plus the container's vertical padding.
        lp.height = if (templates.size > 5) {
            val dp = fragment.resources.displayMetrics.density
            val visibleItems = 5
            val itemHeightPx = (20 * dp + 32 * dp).toInt()
            val spacingPx = fragment.dpToPx(0)
            itemHeightPx * visibleItems +
                    spacingPx * (visibleItems - 1) +
                    templateContainer.paddingTop + templateContainer.paddingBottom
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        templateScrollView.layoutParams = lp

        // Measuring before the window exists makes measuredWidth available for the width
        // calculation below.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        // Popup width: the measured content width, capped to the screen width
        // minus side padding, but never narrower than 214dp.
        val screenWidth = fragment.resources.displayMetrics.widthPixels
        val sidePadding = fragment.dpToPx(16)
        // For example, a measured width of 1200, a screen of 1080 and a 48 px padding give
        // min(1200, 984) = 984, and this is then raised to the 214dp floor if smaller.
        val popupWidth = minOf(popupView.measuredWidth, screenWidth - sidePadding * 2)
            .coerceAtLeast(fragment.dpToPx(214))

        val popupWindow = PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        popupWindow.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        popupWindow.setOutsideTouchable(true)
        popupWindow.isFocusable = true

        // The i-th child is the i-th template's row because the rows were added in list order.
        templates.forEachIndexed { index, template ->
            val child = templateContainer.getChildAt(index)
            child.setOnClickListener(SummaryTemplateClickListener(template, currentTemplateId, fragment, popupWindow))
        }

        btnManage.setOnClickListener(ActionClickListener2(6, popupWindow, fragment))

        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        val anchorX = anchorLocation[0]
        val overflowRight = screenWidth - popupWidth - anchorX - sidePadding
        val overflowLeft = sidePadding - anchorX
        // This takes the larger of the two offsets. With screen 1080, popup 600, anchorX 600 and
        // padding 48: right = −168, left = −552, so xOffset = −168, and the popup spans 432–1032.
        val xOffset = if (overflowRight < overflowLeft) overflowLeft else overflowRight

        // The popup opens 4dp below the anchor.
        popupWindow.showAsDropDown(anchorView, xOffset, fragment.dpToPx(4))
    }
}
