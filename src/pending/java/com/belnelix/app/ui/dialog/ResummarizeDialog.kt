/*
 * Shows a bottom-anchored dialog where the user picks cloud or local resummarizing and confirms.
 * The dialog is its own LifecycleOwner: onCreate moves it to CREATED, show to RESUMED and dismiss
 * to DESTROYED, which gives lifecycleScope a life bound to the dialog for loading summary
 * templates. Tapping either tab flips isCloud and calls refreshState, which redraws selection,
 * visibility, caption and confirm styling from isCloud and mode. The confirm view calls
 * onSubmit(true) in cloud mode or onComplete in local mode, then dismisses.
 */
package com.belnelix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import app.ui.binding.RowBinding
import com.belnelix.app.data.local.database.AppDatabase
import com.belnelix.app.data.local.database.SummaryTemplateEntity
import com.belnelix.app.direct.R
import com.belnelix.app.ui.widget.SelectionTextView
import kotlinx.coroutines.launch

/**
 * isCloud sets the tab shown first and is changed by the tab clicks; remainingCount and
 * templateName are used only as arguments to the cloud caption strings; onComplete may be null, in
 * which case a local confirm only dismisses.
 */
class ResummarizeDialog(
    context: Context,
    private val mode: EntitlementStatus,
    private val remainingCount: Int = 0,
    private val templateName: String = "",
    private var isCloud: Boolean = true,
    private val templateId: Long? = null,
    private val onSubmit: (Boolean) -> Unit,
    private val onComplete: (() -> Unit)? = null
) : Dialog(context, R.style.BottomDialogStyle), LifecycleOwner {

    /**
     * Assigned in onCreate; refreshState and the click listeners read it, so neither may run
     * before onCreate.
     */
    private lateinit var binding: RowBinding
    /**
     * Filled by the template-loading coroutine in onCreate; options holds every stored template.
     */
    private var template: SummaryTemplateEntity? = null
    private var options: List<SummaryTemplateEntity> = emptyList()
    /**
     * Backs the lifecycle property; its state is set by hand in onCreate, show and dismiss.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Redraws from isCloud: the three cloud-tab views are selected when isCloud is true and the
     * three local-tab views when it is false, so exactly one tab looks selected.
     */
    private fun refreshState() {
        (binding.contentLayout as LinearLayout).isSelected = isCloud
        (binding.statusView as TextView).isSelected = isCloud
        (binding.iconView as ImageView).isSelected = isCloud
        (binding.actionLayout as LinearLayout).isSelected = !isCloud
        (binding.footerView as TextView).isSelected = !isCloud
        (binding.actionIcon as ImageView).isSelected = !isCloud

        (binding.iconView as ImageView).setImageResource(if (isCloud) R.drawable.ic_cloud else R.drawable.ic_cloud_unselect)
        (binding.actionIcon as ImageView).setImageResource(if (isCloud) R.drawable.ic_phone_unselect else R.drawable.ic_phone)
        // valueView and rootLayout are shown only in cloud mode.
        val visibility = if (!isCloud) View.GONE else View.VISIBLE
        (binding.valueView as TextView).visibility = visibility
        (binding.rootLayout as ConstraintLayout).visibility = visibility

        // Local mode ignores mode entirely and leaves the confirm view enabled, returning before
        // the entitlement branches.
        if (!isCloud) {
            (binding.captionView as TextView).text = context.getString(R.string.resummarize_local_status)
            binding.subtitleView.isEnabled = true
            binding.subtitleView.text = context.getString(R.string.common_unlock_on_mac)
            binding.subtitleView.setTextColor(context.getColor(R.color.white))
            binding.subtitleView.setBackgroundResource(R.drawable.bg_mode_dialog_confirm_primary_color)
            return
        }

        // Worked case: isCloud true with EXHAUSTED disables and greys the confirm view, so taps do
        // nothing; tapping the local tab reruns this method, takes the early return and enables it
        // again.
        when (mode) {
            // The caption gets remainingCount and templateName as format arguments, in that order.
            EntitlementStatus.AVAILABLE -> {
                (binding.captionView as TextView).text = context.getString(R.string.resummarize_cloud_available_message, remainingCount, templateName)
                binding.subtitleView.isEnabled = true
                binding.subtitleView.text = context.getString(R.string.common_confirm_cn)
                binding.subtitleView.setTextColor(context.getColor(R.color.white))
                binding.subtitleView.setBackgroundResource(R.drawable.bg_mode_dialog_confirm_primary_color)
            }
            // Still enabled, but with the black background and upgrade text; a tap still goes
            // through onSubmit(true), as with AVAILABLE.
            EntitlementStatus.NO_ENTITLEMENT -> {
                (binding.captionView as TextView).text = context.getString(R.string.resummarize_cloud_no_entitlement_message)
                binding.subtitleView.isEnabled = true
                binding.subtitleView.text = context.getString(R.string.common_upgrade_membership)
                binding.subtitleView.setTextColor(context.getColor(R.color.white))
                binding.subtitleView.setBackgroundResource(R.drawable.bg_mode_dialog_confirm_black)
            }
            EntitlementStatus.EXHAUSTED -> {
                (binding.captionView as TextView).text = context.getString(R.string.resummarize_cloud_exhausted_message, templateName)
                binding.subtitleView.isEnabled = false
                binding.subtitleView.text = context.getString(R.string.common_confirm_cn)
                binding.subtitleView.setTextColor(context.getColor(R.color.white))
                binding.subtitleView.setBackgroundResource(R.drawable.bg_mode_dialog_confirm_disabled)
            }
        }
    }

    /**
     * The state goes to DESTROYED before the dialog is removed, which cancels lifecycleScope and
     * any template load still running.
     */
    override fun dismiss() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.dismiss()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        val view = layoutInflater.inflate(
            com.belnelix.app.direct.R.layout.dialog_resummarize_setting,
            null,
            false
        )

        // Fails the same way a generated view binding does when the layout lacks a required view
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The cast throws ClassCastException if the layout root is not a LinearLayout.
        val root = view as LinearLayout
        val cancelButton = view.findViewById<TextView>(com.belnelix.app.direct.R.id.btnCancel)
            ?: missingView(com.belnelix.app.direct.R.id.btnCancel)
        val closeButton = view.findViewById<ImageButton>(com.belnelix.app.direct.R.id.btnClose)
            ?: missingView(com.belnelix.app.direct.R.id.btnClose)
        val confirmButton = view.findViewById<TextView>(com.belnelix.app.direct.R.id.btnConfirm)
            ?: missingView(com.belnelix.app.direct.R.id.btnConfirm)
        val summaryModeSelection = view.findViewById<SelectionTextView>(
            com.belnelix.app.direct.R.id.summaryModeSelection
        ) ?: missingView(com.belnelix.app.direct.R.id.summaryModeSelection)
        val summaryTemplateLabel = view.findViewById<TextView>(com.belnelix.app.direct.R.id.summaryTemplateLabel)
            ?: missingView(com.belnelix.app.direct.R.id.summaryTemplateLabel)
        val summaryTemplateLayout = view.findViewById<ConstraintLayout>(com.belnelix.app.direct.R.id.summaryTemplateSelectLayout)
            ?: missingView(com.belnelix.app.direct.R.id.summaryTemplateSelectLayout)
        // Only checked for presence; the view is neither kept nor passed to the binding.
        view.findViewById<TextView>(com.belnelix.app.direct.R.id.summaryTemplateTitle)
            ?: missingView(com.belnelix.app.direct.R.id.summaryTemplateTitle)
        val tabCloud = view.findViewById<TextView>(com.belnelix.app.direct.R.id.tabCloud)
            ?: missingView(com.belnelix.app.direct.R.id.tabCloud)
        val tabCloudIcon = view.findViewById<ImageView>(com.belnelix.app.direct.R.id.tabCloudIcon)
            ?: missingView(com.belnelix.app.direct.R.id.tabCloudIcon)
        val tabCloudLayout = view.findViewById<LinearLayout>(com.belnelix.app.direct.R.id.tabCloudLayout)
            ?: missingView(com.belnelix.app.direct.R.id.tabCloudLayout)
        val tabLocal = view.findViewById<TextView>(com.belnelix.app.direct.R.id.tabLocal)
            ?: missingView(com.belnelix.app.direct.R.id.tabLocal)
        val tabLocalIcon = view.findViewById<ImageView>(com.belnelix.app.direct.R.id.tabLocalIcon)
            ?: missingView(com.belnelix.app.direct.R.id.tabLocalIcon)
        val tabLocalLayout = view.findViewById<LinearLayout>(com.belnelix.app.direct.R.id.tabLocalLayout)
            ?: missingView(com.belnelix.app.direct.R.id.tabLocalLayout)
        val statusText = view.findViewById<TextView>(com.belnelix.app.direct.R.id.tvStatus)
            ?: missingView(com.belnelix.app.direct.R.id.tvStatus)

        // Arguments are positional and must follow RowBinding's constructor order; refreshState
        // reaches these views only through the binding's own property names.
        binding = RowBinding(
            root,
            cancelButton,
            closeButton,
            confirmButton,
            summaryModeSelection,
            summaryTemplateLabel,
            summaryTemplateLayout,
            tabCloud,
            tabCloudIcon,
            tabCloudLayout,
            tabLocal,
            tabLocalIcon,
            tabLocalLayout,
            statusText
        )

        setContentView(root)

        // Fills the screen width, sizes to content and pins to the bottom; transparent window and
        // decor backgrounds with zero padding leave only the layout's own background visible.
        window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.y = 0
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setBackgroundResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
        }

        setCanceledOnTouchOutside(true)

        lifecycleScope.launch {
            // Falls back to the first template when templateId is null or matches none, and leaves
            // template null when the table is empty.
            options = AppDatabase.create(context).summaryTemplateDao().getAllTemplatesOnce()
            template = options.find { it.id == templateId } ?: options.firstOrNull()
        }

        cancelButton.setOnClickListener { dismiss() }
        closeButton.setOnClickListener { dismiss() }

        (binding.contentLayout as LinearLayout).setOnClickListener {
            // Guarded so tapping the already selected tab does not redraw.
            if (!isCloud) {
                isCloud = true
                refreshState()
            }
        }

        (binding.actionLayout as LinearLayout).setOnClickListener {
            if (isCloud) {
                isCloud = false
                refreshState()
            }
        }

        // Routes by the tab shown at tap time, not the one passed in; the dialog closes in both
        // cases, after the callback returns.
        binding.subtitleView.setOnClickListener {
            if (isCloud) {
                onSubmit(true)
            } else {
                onComplete?.invoke()
            }
            dismiss()
        }

        // The first draw uses the constructor's isCloud and mode.
        refreshState()
    }

    override fun show() {
        super.show()
        // super.show runs onCreate on the first show, which sets CREATED, so the registry moves
        // from CREATED to RESUMED here, dispatching start and resume to observers.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    companion object
}
