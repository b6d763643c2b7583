/*
 * General settings screen that mirrors the shared SettingsViewModel state into a language picker
 * and two switches, and writes user changes back. Each state emission is applied to the views,
 * then isReady and isUpdatingUi are switched so later programmatic updates are not mistaken for
 * user input. The notification switch goes to GeneralSettingsCheckListener, which can start the
 * permission launcher, and the launcher's result is written back to the setting. A language change
 * also reapplies the locale and recreates the activity.
 */
package com.belnelix.app.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.selection.SelectionOption
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.repository.AppLanguage
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.FragmentGeneralSettingsBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class GeneralSettingsFragment : Hilt_GeneralSettingsFragment() {

	/**
	 * Scoped to the activity, so all fragments of that activity share one SettingsViewModel
	 * instance.
	 */
	private val viewModel: SettingsViewModel by activityViewModels()

	@Inject
	lateinit var appLocaleManager: AppLocaleManager

	private var binding: FragmentGeneralSettingsBinding? = null
	/**
	 * The share-crash switch checks this flag.
	 */
	private var isReady = false  // Flag to prevent setting changes before observer callback

	/**
	 * The permission result is always written: a grant stores true and a denial stores false.
	 */
	private val contentLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission(),
	) { isGranted ->
		viewModel.setTranscriptionNotify(isGranted)
		if (!isGranted) {
			// Denied: the switch goes back off without a write, and the user is told why.
			isUpdatingUi = true
			binding?.switchTranscriptionNotify?.isChecked = false
			isUpdatingUi = false
			val toastView = layoutInflater.inflate(R.layout.view_centered_toast, null)
			toastView.findViewById<android.widget.TextView>(R.id.toastText).setText(R.string.notification_permission_required_for_transcription_notify)
			android.widget.Toast(requireContext().applicationContext).apply { view = toastView; setGravity(android.view.Gravity.CENTER, 0, 0) }.show()
		}
	}

	/** The permission request GeneralSettingsCheckListener starts for the notification switch. */
	@JvmField
	val notificationPermissionLauncher = contentLauncher

	/** True until the first settings are applied (the opposite of isReady), for GeneralSettingsCheckListener. */
	@JvmField
	var isUpdatingUi = true

	/**
	 * Lets outside listener classes, such as GeneralSettingsCheckListener, reach the shared view
	 * model.
	 */
	fun getSettingsViewModel(): SettingsViewModel = viewModel

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val binding = FragmentGeneralSettingsBinding.inflate(inflater, container, false)
		this.binding = binding
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Observe settings
		viewLifecycleOwner.lifecycleScope.launch {
			// Runs on the view lifecycle scope, so collection stops with the view, and
			// binding?.let skips emissions after the binding is cleared.
			viewModel.uiState.collect { settings ->
				binding?.let { b ->
					b.languageSelection.setOptions(
						settings.interfaceLanguage.code,
						AppLanguage.entries.map { SelectionOption(it.code, getString(it.displayNameResId)) }
					)

					b.switchTranscriptionNotify.isChecked = settings.transcriptionNotify
					b.switchShareCrash.isChecked = settings.shareCrash
					// Both flags change only after the switches have been set, so the first
					// programmatic isChecked call reaches the share-crash listener while isReady
					// is still false and writes nothing back.
					isReady = true
					isUpdatingUi = false
				}
			}
		}

		binding!!.backButton.setOnClickListener { parentFragmentManager.popBackStack() }

		binding!!.languageSelection.setOnSelectionChangedListener { code ->
			val language = AppLanguage.entries.find { it.code == code } ?: return@setOnSelectionChangedListener
			// The previous language is read before the write, so picking the language already in
			// use skips recreate.
			val settingsBefore = viewModel.uiState.value.interfaceLanguage
			viewModel.setInterfaceLanguage(language)
			// The locale is applied right away, and the activity is then recreated so its views
			// pick up the new language.
			AppLocaleManager.applyLanguage(language)
			if (language != settingsBefore) activity?.recreate()
		}

		binding!!.itemQuickRecording.setOnClickListener {
			GeneralSettingsClickListener(this, 1).onClick(it)
		}

		binding!!.switchTranscriptionNotify.setOnCheckedChangeListener(GeneralSettingsCheckListener(this, 0))

		binding!!.switchShareCrash.setOnCheckedChangeListener { _, isChecked ->
			if (isReady) viewModel.setShareCrash(isChecked)
		}
	}
}
