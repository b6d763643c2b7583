/*
 * Shows a centered, content-sized dialog listing SelectionOption rows with optional icons and
 * marks the row whose id equals selectedId. A tap on an enabled row passes its id to onSelect and
 * dismisses the dialog. The init block inflates the layout, checks that the list and title views
 * exist, styles the window and builds SimpleOptionAdapter over the options list. The list is fixed
 * at construction: there is no filtering and no scroll to the selected row.
 */
package app.ui.selection

import androidx.viewbinding.ViewBindings
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SelectionOptionItemBinding
import com.belnelix.app.direct.R

/**
 * A centered selection dialog with icon support and no search.
 *
 * @param context The context
 * @param title The title of the dialog
 * @param options The list of options to display
 * @param selectedId The ID of the currently selected option
 * @param onSelect Callback when an option is selected
 */
class SimpleSelectionDialog(
    context: Context,
    title: String,
    private val options: List<SelectionOption>,
    selectedId: String?,
    private val onSelect: (String) -> Unit
) : Dialog(context, android.R.style.ThemeOverlay_Material_Dialog) {

    private lateinit var adapter: SimpleOptionAdapter

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_simple_selection, null, false)

        // Reports the first required child view that the layout lacks
        fun missingView(id: Int): Nothing {
            // Thrown from the lookups below with the resource name of the first absent child,
            // before any window setup runs.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        val rvOptions = ViewBindings.findChildViewById<View>(view, R.id.rvOptions) as RecyclerView?
            ?: missingView(R.id.rvOptions)
        val tvTitle = ViewBindings.findChildViewById<View>(view, R.id.tvTitle) as TextView?
            ?: missingView(R.id.tvTitle)
        setContentView(view as LinearLayout)

        window?.apply {
            // Both the window background and the decor view are cleared, so only what the inflated
            // layout draws is visible.
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
            setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            decorView.setBackgroundResource(android.R.color.transparent)
            setGravity(android.view.Gravity.CENTER)
            setCanceledOnTouchOutside(true)
            // Standard dialog window animation
            attributes.windowAnimations = android.R.style.Animation_Dialog
        }

        tvTitle.text = title
        // An empty title hides the title view entirely.
        tvTitle.isVisible = title.isNotEmpty()

        // The id is reported before dismiss, so onSelect runs while the dialog is still showing.
        adapter = SimpleOptionAdapter(
            options = options,
            selectedId = selectedId,
            onClick = { option ->
                onSelect(option.id)
                dismiss()
            }
        )

        rvOptions.apply {
            layoutManager = LinearLayoutManager(this@SimpleSelectionDialog.context)
            adapter = this@SimpleSelectionDialog.adapter
        }
    }

    private class SimpleOptionAdapter(
        private val options: List<SelectionOption>,
        private val selectedId: String?,
        private val onClick: (SelectionOption) -> Unit
    ) : RecyclerView.Adapter<SimpleOptionAdapter.SimpleOptionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleOptionViewHolder {
            val binding = SelectionOptionItemBinding.inflate(
                LayoutInflater.from(parent.context), parent
            )
            return SimpleOptionViewHolder(binding)
        }

        /**
         * Each state is written in both branches, since a recycled holder keeps whatever the
         * previous option set.
         */
        override fun onBindViewHolder(holder: SimpleOptionViewHolder, position: Int) {
            val option = options[position]
            val isSelected = option.id == selectedId
            val isEnabled = option.isEnabled

            holder.binding.optionText.text = option.displayText

            if (option.iconRes != 0) {
                holder.binding.icon.setImageResource(option.iconRes)
                holder.binding.icon.isVisible = true
            } else {
                holder.binding.icon.isVisible = false
            }

            // The check mark and background appear only for an option that is both selected and
            // enabled. Disabled wins over selected in the color choice below, so a disabled
            // selected option gets the hint color.
            holder.binding.checkIcon.isVisible = isSelected && isEnabled
            holder.binding.selectedBackground.isVisible = isSelected && isEnabled

            // Disabled state styling
            if (!isEnabled) {
                holder.binding.optionText.setTextColor(holder.itemView.context.getColor(R.color.text_hint))
            } else if (isSelected) {
                holder.binding.optionText.setTextColor(holder.itemView.context.getColor(R.color.primary))
            } else {
                holder.binding.optionText.setTextColor(holder.itemView.context.getColor(R.color.text_primary))
            }

            // Apply alpha for disabled items
            holder.itemView.alpha = if (isEnabled) 1.0f else 0.5f
            // Disabling the item view, together with the half alpha and the null listener below,
            // keeps disabled rows from reacting to taps.
            holder.itemView.isEnabled = isEnabled

            // Clearing the listener on disabled rows means a tap on them never reaches onSelect.
            holder.itemView.setOnClickListener(if (isEnabled) {
                View.OnClickListener { onClick(option) }
            } else {
                null
            })
        }

        /**
         * Counts the constructor's list, which this adapter never replaces.
         */
        override fun getItemCount() = options.size

        class SimpleOptionViewHolder(val binding: SelectionOptionItemBinding) : RecyclerView.ViewHolder(binding.root)
    }

    companion object {
        const val NONE = 0
    }
}
