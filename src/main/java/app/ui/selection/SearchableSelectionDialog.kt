/*
 * Shows a full-width dialog anchored to the bottom that lists SelectionOption rows and marks the
 * one whose id equals selectedId. A tap on an enabled row reports its id through onSelect, then
 * dismisses. The init block inflates and checks the layout, sizes the window and then calls
 * setupUI. setupUI builds OptionAdapter over filteredOptions, wires the close button and search
 * field, and scrolls to the selected row. filterOptions narrows options into filteredOptions and
 * hands the result to the adapter, which rebinds its rows from that list.
 */
package app.ui.selection

import androidx.viewbinding.ViewBindings
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.direct.databinding.DialogSearchableSelectionBinding
import app.ui.binding.SelectionOptionItemBinding
import com.belnelix.app.direct.R

/**
 * A bottom selection dialog with a close button and a search field.
 */
class SearchableSelectionDialog(
    context: Context,
    title: String,
    internal val options: List<SelectionOption>,
    selectedId: String?,
    private val onSelect: (String) -> Unit
) : Dialog(context, R.style.BottomDialogStyle) {

    @JvmField val binding: DialogSearchableSelectionBinding
    internal lateinit var adapter: OptionAdapter
    /**
     * Starts as the full list and is replaced, not mutated, by filterOptions. The adapter is built
     * from its value at setup time.
     */
    internal var filteredOptions: List<SelectionOption> = options

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_searchable_selection, null, false)

        // Reports the first required child view that the layout lacks
        fun missingView(id: Int): Nothing {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        // These lookups throw with the resource name of the first absent child before bind runs.
        // The dialog then reaches its views through binding.
        val etSearch = ViewBindings.findChildViewById<View>(view, R.id.etSearch) as EditText?
            ?: missingView(R.id.etSearch)
        val ivClose = ViewBindings.findChildViewById<View>(view, R.id.ivClose) as ImageView?
            ?: missingView(R.id.ivClose)
        val rvOptions = ViewBindings.findChildViewById<View>(view, R.id.rvOptions) as RecyclerView?
            ?: missingView(R.id.rvOptions)
        val tvTitle = ViewBindings.findChildViewById<View>(view, R.id.tvTitle) as TextView?
            ?: missingView(R.id.tvTitle)
        binding = DialogSearchableSelectionBinding.bind(view as LinearLayout)
        setContentView(binding.root)

        // Full width and content height at the bottom of the screen; a tap outside cancels the
        // dialog.
        window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setGravity(android.view.Gravity.BOTTOM)
            setCanceledOnTouchOutside(true)
        }

        binding.tvTitle.text = title
        setupUI(selectedId)
    }

    private fun setupUI(selectedId: String?) {
        binding.ivClose.setOnClickListener { dismiss() }

        // The click callback reports the id before dismissing, so onSelect runs while the dialog
        // is still showing.
        adapter = OptionAdapter(
            options = filteredOptions,
            selectedId = selectedId,
            onClick = { option ->
                onSelect(option.id)
                dismiss()
            }
        )

        binding.rvOptions.apply {
            layoutManager = LinearLayoutManager(this@SearchableSelectionDialog.context)
            adapter = this@SearchableSelectionDialog.adapter
        }

        binding.etSearch.addTextChangedListener(com.belnelix.app.ui.identity.InputWatcher(this, 2))

        // Scroll to selected item
        val selectedIndex = options.indexOfFirst { it.id == selectedId }
        // The index comes from the full list, which at this point is also the adapter's list.
        // Posting to the root delays the scroll until after the pending layout pass.
        if (selectedIndex >= 0) {
            binding.root.post { binding.rvOptions.scrollToPosition(selectedIndex) }
        }
    }

    /**
     * An empty query restores the whole list. Otherwise options keep their order and match
     * case-insensitively on display text or id, e.g. "ap" keeps both display text "Apple" and id
     * "grape".
     */
    private fun filterOptions(query: String) {
        filteredOptions = if (query.isEmpty()) {
            options
        } else {
            options.filter {
                it.displayText.contains(query, ignoreCase = true) || it.id.contains(query, ignoreCase = true)
            }
        }
        adapter.updateOptions(filteredOptions)
    }

    internal class OptionAdapter(
        internal var options: List<SelectionOption>,
        private val selectedId: String?,
        private val onClick: (SelectionOption) -> Unit
    ) : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val binding = SelectionOptionItemBinding.inflate(
                LayoutInflater.from(parent.context), parent
            )
            return OptionViewHolder(binding)
        }

        /**
         * Every view state is set in both branches because holders are recycled. This way a row
         * never keeps an icon, highlight, color or click listener from an option bound to it
         * earlier.
         */
        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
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

            // The highlight and check mark show only when the option is both selected and enabled,
            // so a selected disabled option looks like any other disabled one.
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
            holder.itemView.isEnabled = isEnabled

            // Disabled rows get no listener, so taps on them never reach onClick or onSelect.
            holder.itemView.setOnClickListener(if (isEnabled) {
                View.OnClickListener { onClick(option) }
            } else {
                null
            })
        }

        override fun getItemCount() = options.size

        /**
         * Rebinds every row against the current list without changing it.
         */
        fun refresh() = notifyDataSetChanged()

        /**
         * Replaces the list wholesale and redraws all rows; getItemCount follows the new size.
         */
        fun updateOptions(newOptions: List<SelectionOption>) {
            options = newOptions
            notifyDataSetChanged()
        }

        class OptionViewHolder(val binding: SelectionOptionItemBinding) : RecyclerView.ViewHolder(binding.root)
    }

    companion object {
        const val NONE = 0
    }
}
