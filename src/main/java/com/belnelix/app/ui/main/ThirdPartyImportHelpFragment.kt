/*
 * Inflates the third-party import help layout, checks that each required view is present, and
 * keeps a binding to the back button and label. Once the view exists, the label gets the step-two
 * subtitle with the app name and the back button pops this screen. The binding is dropped when the
 * view is destroyed.
 */
package com.belnelix.app.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.ui.binding.ButtonLabelBinding
import com.belnelix.app.direct.R
import com.belnelix.app.ui.base.BaseFragment

/**
 * Help screen with the steps for importing from third-party apps.
 */
class ThirdPartyImportHelpFragment : BaseFragment() {

    private var binding: ButtonLabelBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_third_party_import_help, container, false)
        // Tracks the view being looked up so a missing one can be reported
        var id = R.id.backButton
        // Lookups run in a fixed order and stop at the first null. For example, if step1Title is
        // missing, id has just been set to step1Title, so the exception names that view.
        val backButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.backButton)
        if (backButton != null) {
            id = R.id.chooseOpen
            val chooseOpen = ViewBindings.findChildViewById<TextView>(view, R.id.chooseOpen)
            if (chooseOpen != null) {
                id = R.id.headerLayout
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.headerLayout) != null) {
                    id = R.id.step1Description
                    // The step and title views are only checked for presence and are not kept in
                    // the binding.
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.step1Description) != null) {
                        id = R.id.step1Title
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.step1Title) != null) {
                            id = R.id.step2Title
                            if (ViewBindings.findChildViewById<TextView>(view, R.id.step2Title) != null) {
                                id = R.id.titleText
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.titleText) != null) {
                                    // Assumes the layout's root is a LinearLayout; any other root
                                    // throws ClassCastException here.
                                    val root = view as LinearLayout
                                    binding = ButtonLabelBinding(
                                        root,
                                        backButton,
                                        chooseOpen
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the id into a
        // readable name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so the fragment holds none between onDestroyView and the next
        // onCreateView.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The binding!! calls rely on onCreateView having set the binding; app_name is formatted
        // into the step-two subtitle string.
        binding!!.label.text = getString(R.string.third_party_import_help_step2_subtitle, getString(R.string.app_name))
        binding!!.button.setOnClickListener { parentFragmentManager.popBackStack() }
    }
}
