/*
 * Help screen for the desktop widget, which fills the step-two text with the app name and hands
 * back-button clicks to ClickDispatcher with this fragment and code 6.
 */
package com.belnelix.app.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.FragmentDesktopWidgetHelpBinding
import com.belnelix.app.ui.base.BaseFragment

class DesktopWidgetHelpFragment : BaseFragment() {

	/**
	 * Cleared in onDestroyView, so it is only valid while the fragment has a view.
	 */
	private var binding: FragmentDesktopWidgetHelpBinding? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		binding = FragmentDesktopWidgetHelpBinding.inflate(inflater, container, false)
		return binding!!.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Fills the app name into the step-two format string at runtime instead of relying on
		// static layout text.
		binding!!.step2Description.text = getString(R.string.desktop_widget_help_step2_subtitle, getString(R.string.app_name))
		binding!!.backButton.setOnClickListener(com.belnelix.app.ui.common.ClickDispatcher(this, 6))
	}
}
