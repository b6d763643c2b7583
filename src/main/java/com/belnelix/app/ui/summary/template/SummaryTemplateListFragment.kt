/*
 * Shows the summary templates in a reorderable list and routes its buttons to navigation and to
 * SummaryTemplateListViewModel. onCreateView inflates and binds the layout by hand, and
 * onViewCreated then wires the back and add buttons, the row and drag-handle handlers, the
 * ItemTouchHelper and the reset dialog before it starts observing templates. The binding exists
 * only between onCreateView and onDestroyView, and adapter and itemTouchHelper are only set in
 * onViewCreated, so the helper objects given this fragment depend on that order.
 */
package com.belnelix.app.ui.summary.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.FragmentSummaryTemplateListBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SummaryTemplateListFragment : Hilt_SummaryTemplateListFragment() {

    private var _binding: FragmentSummaryTemplateListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    /**
     * Internal so other code in the module can share this lazy holder; viewModel delegates to it,
     * so both yield one instance.
     */
    internal val viewModelDelegate = viewModels<SummaryTemplateListViewModel>()
    private val viewModel: SummaryTemplateListViewModel by viewModelDelegate

    internal lateinit var adapter: TemplateAdapter

    internal lateinit var itemTouchHelper: ItemTouchHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_summary_template_list, container, false)
        // 依次查找必需的子视图，缺失时以其资源名报错
        var missingId = R.id.backButton
        // missingId always holds the id of the view being looked up next, so when a check fails it
        // already names that view for the error message.
        val backButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.backButton)
        if (backButton != null) {
            missingId = R.id.bottomBar
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.bottomBar) != null) {
                missingId = R.id.btnAdd
                val btnAdd = ViewBindings.findChildViewById<TextView>(view, R.id.btnAdd)
                if (btnAdd != null) {
                    missingId = R.id.btnReset
                    val btnReset = ViewBindings.findChildViewById<TextView>(view, R.id.btnReset)
                    if (btnReset != null) {
                        missingId = R.id.headerLayout
                        if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.headerLayout) != null) {
                            missingId = R.id.rvTemplates
                            val rvTemplates = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rvTemplates)
                            if (rvTemplates != null) {
                                missingId = R.id.titleText
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.titleText) != null) {
                                    missingId = R.id.tvHint
                                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tvHint) != null) {
                                        // The cast requires the layout root to be a
                                        // ConstraintLayout; any other root type fails here with a
                                        // ClassCastException.
                                        val root = view as ConstraintLayout
                                        _binding = FragmentSummaryTemplateListBinding.bind(root)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null; getResourceName turns the saved id
        // into its full resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is dropped here to release the old
        // view tree.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is opened by a fragment transaction, so back pops it (listener action 2).
        binding.backButton.setOnClickListener(TemplateListClickListener(this, 2))
        // A row click opens the editor for that template; the drag handle starts a drag.
        adapter = TemplateAdapter(TemplateListClickHandler(this, 0), TemplateListClickHandler(this, 1))
        binding.rvTemplates.layoutManager = LinearLayoutManager(requireContext())
        binding.rvTemplates.adapter = adapter

        val callback = SummaryTemplateTouchCallback(this)
        // Kept in a field rather than a local so code outside this method can reach the helper
        // once setup is done.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(binding.rvTemplates)

        // Opens the editor in create mode (listener action 0).
        binding.btnAdd.setOnClickListener(TemplateListClickListener(this, 0))

        // Reset needs confirmation: cancel passes a null listener and only dismisses, and only the
        // positive button calls resetAllTemplates.
        binding.btnReset.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.summary_template_reset_title))
                .setMessage(getString(R.string.summary_template_reset_message))
                .setNegativeButton(getString(R.string.common_cancel), null)
                .setPositiveButton(getString(R.string.common_confirm)) { _, _ ->
                    viewModel.resetAllTemplates()
                }
                .show()
        }

        // Tied to the view lifecycle, so collection stops when the view is destroyed and never
        // reaches a cleared binding, and a recreated view starts a new collection.
        viewLifecycleOwner.lifecycleScope.launch {
            ObserveTemplates(this@SummaryTemplateListFragment)()
        }
    }
}
