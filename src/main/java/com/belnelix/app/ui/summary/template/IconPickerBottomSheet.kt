/*
 * Shows a bottom sheet for choosing a summary template's icon and tint color, with a live preview
 * of the pair. The host passes the starting icon and color in the "icon" and "color" arguments.
 * onViewCreated reads them into the public selectedIcon and selectedColor fields, then builds a
 * row of color chips, a five-column icon grid and the preview. Clicking a chip or a grid cell
 * writes the choice back into those fields and redraws the preview and the grid, so the fields
 * hold the current pick. The repository callback is lateinit and must be assigned before anything
 * reads it.
 */
package com.belnelix.app.ui.summary.template

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.direct.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class IconPickerBottomSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * Hex strings in the order the chips are added to colorRow. A chip's click handler matches
         * child index i to COLORS[i], so this list and the row's children must stay in the same
         * order.
         */
        private val COLORS = listOf(
            "#FF5A53", // Red
            "#0089F7", // Blue
            "#FF9D49", // Orange
            "#00C643", // Green
            "#FFCE53", // Yellow
            "#9B3CDF", // Purple
            "#00C2A8", // Teal
            "#EA6E5F", // Coral
            "#7F7F7F", // Gray
            "#4B3BDE"  // Indigo
        )
    }

    /**
     * The edit fragment assigns this before showing the sheet, forwarding (icon, color) to its
     * view model's updateIcon.
     */
    lateinit var repository: @JvmSuppressWildcards (String, String) -> Unit

    private var _binding: com.belnelix.app.direct.databinding.BottomSheetIconPickerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it after _binding is cleared
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * These defaults match the fallbacks used when the arguments lack a key. "#257DFB" is not in
     * COLORS, so with this default no chip shows its check mark.
     */
    @JvmField var selectedIcon: String = "text_page_fill"
    @JvmField var selectedColor: String = "#257DFB"

    private var iconAdapter: IconAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = com.belnelix.app.direct.databinding.BottomSheetIconPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get current values from arguments
        selectedIcon = arguments?.getString("icon") ?: "text_page_fill"
        selectedColor = arguments?.getString("color") ?: "#257DFB"

        // Setup runs after the arguments are read because the chips and the adapter compare
        // against the selection when they are built.
        setupColorPicker()
        setupIconPicker()
        updatePreview()

        binding.tvDone.setOnClickListener(com.belnelix.app.ui.common.ClickDispatcher(this, 7))
    }

    private fun setupColorPicker() {
        // Each chip is inflated from item_color_circle, given an oval fill of its color, and
        // appended to colorRow in COLORS order.
        COLORS.forEach { color ->
            val chip = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_color_circle, binding.colorRow, false)

            val circle = chip.findViewById<View>(R.id.colorCircle)
            val check = chip.findViewById<ImageView>(R.id.ivCheck)

            // Set color circle background
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                try {
                    // Color.parseColor throws IllegalArgumentException on a malformed string, and
                    // the chip then falls back to gray.
                    setColor(Color.parseColor(color))
                } catch (e: IllegalArgumentException) {
                    setColor(Color.GRAY)
                }
            }
            circle.background = drawable

            // Show check if this is the selected color
            if (color == selectedColor) {
                check.visibility = View.VISIBLE
            }

            chip.setOnClickListener {
                selectedColor = color
                // Update all chips to show correct check state
                for (i in 0 until binding.colorRow.childCount) {
                    val child = binding.colorRow.getChildAt(i)
                    val childCheck = child.findViewById<ImageView>(R.id.ivCheck)
                    childCheck.visibility = if (COLORS[i] == color) View.VISIBLE else View.GONE
                }
                updatePreview()
                // The grid is refreshed because the selected cell's background and icon tint are
                // drawn from selectedColor.
                iconAdapter?.notifyDataSetChanged()
            }

            binding.colorRow.addView(chip)
        }
    }

    private fun setupIconPicker() {
        // Icon keys come from the key set of IconRegistry.ICONS, in that map's iteration order,
        // and each key is cast to String.
        val icons = (IconRegistry.ICONS as Map<*, *>).keys.map { it as String }
        // The adapter keeps its own copy of the selected key for drawing. The click handler
        // therefore updates both the fragment field and the adapter.
        iconAdapter = IconAdapter(icons, selectedIcon) { iconKey ->
            selectedIcon = iconKey
            updatePreview()
            iconAdapter?.setSelectedIcon(iconKey)
        }

        binding.rvIcons.layoutManager = GridLayoutManager(requireContext(), 5)
        binding.rvIcons.adapter = iconAdapter
    }

    private fun updatePreview() {
        val density = requireContext().resources.displayMetrics.density

        // Update icon background with selected color at 15% opacity
        val colorWithAlpha = "#26" + selectedColor.removePrefix("#")
        val bgDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 10 * density // 10dp corner radius
            try {
                setColor(Color.parseColor(colorWithAlpha))
            } catch (e: IllegalArgumentException) {
                setColor(Color.parseColor("#26257DFB"))
            }
        }
        binding.previewIconBg.background = bgDrawable

        // Update preview icon
        IconRegistry.lookupIcon(selectedIcon)?.let { iconRes ->
            binding.previewIcon.setImageResource(iconRes)
            try {
                binding.previewIcon.setColorFilter(Color.parseColor(selectedColor))
            } catch (e: IllegalArgumentException) {
                binding.previewIcon.setColorFilter(Color.parseColor("#257DFB"))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so the fragment does not hold on to the destroyed view hierarchy.
        _binding = null
    }

    /**
     * An inner class, so onBindViewHolder can read the fragment's selectedColor. Its own
     * selectedIcon property shadows the fragment field of the same name.
     */
    private inner class IconAdapter(
        private val items: List<String>,
        private var selectedIcon: String,
        private val onIconClick: (String) -> Unit
    ) : RecyclerView.Adapter<IconAdapter.IconViewHolder>() {

        fun setSelectedIcon(iconKey: String) {
            selectedIcon = iconKey
            // Redraws every cell, because both the previously selected cell and the new one change
            // look.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
            val binding = com.belnelix.app.direct.databinding.ItemIconPickerBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return IconViewHolder(binding)
        }

        override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
            val iconKey = items[position]
            holder.binding.apply {
                val density = root.context.resources.displayMetrics.density
                // A selected cell gets a tinted background and an icon in selectedColor; all other
                // cells get a transparent background and a half-transparent gray tint.
                val isSelected = iconKey == selectedIcon

                // Set selected state background with color tint
                val bg = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 8 * density
                    if (isSelected) {
                        // Selected: use the selected color at 15% opacity
                        val colorWithAlpha = "#26" + selectedColor.removePrefix("#")
                        try {
                            setColor(Color.parseColor(colorWithAlpha))
                        } catch (e: IllegalArgumentException) {
                            setColor(Color.parseColor("#26257DFB"))
                        }
                    } else {
                        setColor(Color.TRANSPARENT)
                    }
                }
                iconItemBg.background = bg

                // Set icon
                IconRegistry.lookupIcon(iconKey)?.let { iconRes ->
                    ivIconItem.setImageResource(iconRes)
                    // Tint with the selected color when selected, semi-transparent grey otherwise
                    try {
                        if (isSelected) {
                            ivIconItem.setColorFilter(Color.parseColor(selectedColor))
                        } else {
                            ivIconItem.setColorFilter(Color.parseColor("#80808080"))
                        }
                    } catch (e: IllegalArgumentException) {
                        // Only the selectedColor branch can fail to parse; gray is the fallback.
                        ivIconItem.setColorFilter(Color.GRAY)
                    }
                }

                // The listener is set again on each bind, so a recycled holder reports the key for
                // its current position.
                root.setOnClickListener {
                    onIconClick(iconKey)
                }
            }
        }

        override fun getItemCount() = items.size

        inner class IconViewHolder(val binding: com.belnelix.app.direct.databinding.ItemIconPickerBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
