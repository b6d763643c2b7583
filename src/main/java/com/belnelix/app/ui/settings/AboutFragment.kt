/*
 * Shows the About screen, with app and OS version, share, feedback and licence entries, and a
 * hidden server-address editor opened by long-pressing the version text. Some clicks are handled
 * here and some go to AboutClickListener, while the update checker and permission launcher are
 * public so outside listeners can reach them. Saving an address compares the parsed old and new
 * values. If it changed while a user is active, transcriptions are stopped, the user is logged out
 * locally and usage is reset before the new value is stored. A centered toast then reports the
 * result.
 */
package com.belnelix.app.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.data.repository.UsageStateCompanion
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.FragmentAboutBinding
import com.belnelix.app.service.transcription.TranscriptionController
import com.belnelix.app.update.UpdateCallback
import com.belnelix.app.update.UpdateCheckerImpl
import com.google.android.material.textfield.TextInputEditText
import app.comments.CommentCoordinator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.belnelix.app.logging.LogCategory
import app.core.parseBaseUrl
import com.belnelix.app.logging.AppLogger

@AndroidEntryPoint
class AboutFragment : Hilt_AboutFragment() {

	@Inject
	lateinit var appPreferences: AppPreferences

	@Inject
	lateinit var transcriptionController: TranscriptionController

	@Inject
	lateinit var commentCoordinator: CommentCoordinator

	@Inject
	lateinit var userRepository: UserRepository

	/** The in-app review entry AboutClickListener reads. */
	val inAppReviewManager get() = commentCoordinator

	@Inject
	lateinit var userBenefitRepository: UserBenefitRepository

	/** The app's update checker (UpdateCheckerImpl, bound to UpdateCallback in UpdateModule). */
	@Inject
	lateinit var updateCoordinator: UpdateCallback

	/** "Check for update" (login/DialogClickListener kind 3). */
	val aboutLoader = AboutUpdateChecker(this)

	/** Answer to the notification request of an update download; the stored download starts either way. */
	val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
		lifecycleScope.launch { (updateCoordinator as UpdateCheckerImpl).startDownloadAfterPermission(granted, requireContext()) }
	}

	/**
	 * Exists only between onCreateView and onDestroyView, so the `!!` reads in onViewCreated
	 * depend on onCreateView having run first.
	 */
	private var binding: FragmentAboutBinding? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val binding = FragmentAboutBinding.inflate(inflater, container, false)
		this.binding = binding
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Releases the view tree so the fragment holds no views while it stays on the back stack
		// without a view.
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding!!.textAppVersion.text = "1.0.71"
		binding!!.textSystemVersion.text = Build.VERSION.RELEASE

		// The rate entry is hidden, so its click listener below cannot be reached through the UI.
		binding!!.itemRateApp.visibility = View.GONE

		binding!!.backButton.setOnClickListener { parentFragmentManager.popBackStack() }

		binding!!.itemShareApp.setOnClickListener { showShareDialog() }

		binding!!.itemFeedback.setOnClickListener { showFeedbackDialog() }

		binding!!.itemRateApp.setOnClickListener { showRateDialog() }

		binding!!.itemOssLicenses.setOnClickListener {
			// Licence handling goes to AboutClickListener with this fragment and kind 2, rather
			// than being handled here.
			AboutClickListener(this, 2).onClick(it)
		}

		// Returning true consumes the long press so it is not also treated as a click.
		binding!!.textAppVersion.setOnLongClickListener {
			showServerConfigDialog()
			true
		}
	}

	private fun showShareDialog() {
		val intent = Intent(Intent.ACTION_SEND)
			.setType("text/plain")
			.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name))
		// A null chooser title leaves the system chooser with its default heading.
		startActivity(Intent.createChooser(intent, null))
	}

	private fun showFeedbackDialog() {
		// Launched in lifecycleScope because sendFeedbackEmail suspends, so the coroutine is
		// cancelled when the fragment is destroyed.
		lifecycleScope.launch { sendFeedbackEmail() }
	}

	private fun showRateDialog() {
		startActivity(
			Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName)),
		)
	}

	private fun showServerConfigDialog() {
		val dialogView = layoutInflater.inflate(R.layout.dialog_server_config, null)
		val serverUrlInput = dialogView.findViewById<TextInputEditText>(R.id.serverUrlInput)
		// The stored address is read by a suspend call, so the field is filled after the dialog
		// may already show, and the cursor is then placed at the end of the text.
		lifecycleScope.launch {
			serverUrlInput.setText(appPreferences.getCustomBaseUrl().orEmpty())
			serverUrlInput.setSelection(serverUrlInput.text?.length ?: 0)
		}

		androidx.appcompat.app.AlertDialog.Builder(requireContext())
			.setTitle(R.string.about_server_config_title)
			.setView(dialogView)
			.setNegativeButton(R.string.cancel, null)
			.setNeutralButton(R.string.about_server_config_clear, null)
			.setPositiveButton(R.string.about_server_config_save, null)
			.create()
			.apply {
				// The buttons are built with null listeners and rewired once the dialog shows,
				// which stops AlertDialog from dismissing on every press. Clear only empties the
				// field and keeps the dialog open, while Save dismisses only after saveServerUrl
				// finishes.
				setOnShowListener {
					getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
						serverUrlInput.setText("")
					}
					getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
						lifecycleScope.launch {
							saveServerUrl(serverUrlInput.text?.toString()?.trim())
							dismiss()
						}
					}
				}
			}
			.show()
	}

	/**
	 * Takes trimmed input from the dialog, where null or a value equal to the default address
	 * means no custom address.
	 */
	internal suspend fun saveServerUrl(inputUrl: String?) {
		val defaultUrl = parseBaseUrl(null)
		val previousUrl = parseBaseUrl(appPreferences.getCustomBaseUrl())
		// Typing exactly the default address stores null instead of a copy of the default. If the
		// previous setting was also the default, the parsed values match, so urlChanged is false
		// and the "unchanged" message is shown.
		val normalizedCustom = inputUrl?.takeIf { it != defaultUrl.toString() }
		val newUrl = parseBaseUrl(normalizedCustom)
		// Parsed values are compared instead of raw text, so the null-to-default mapping in
		// parseBaseUrl counts as no change.
		val urlChanged = previousUrl != newUrl
		val hasActiveUser = userRepository.userDao.getActiveUser().first() != null

		// Switching servers while signed in drops the local session and its usage data
		if (urlChanged && hasActiveUser) {
			// All session teardown runs before the new address is written at setCustomBaseUrl.
			transcriptionController.cancelActiveTranscriptions()
			userRepository.logoutLocal()
			userBenefitRepository.usageState.value = UsageStateCompanion
			AppLogger.log(LogCategory.BILLING, "Clearing usage from: logout", "UserBenefitRepository")
		}

		// Written whether or not the address changed, so saving an unchanged value still rewrites
		// the preference.
		appPreferences.setCustomBaseUrl(normalizedCustom)

		// Three outcomes are possible: changed with an active user (logged out), changed with no
		// user, or unchanged.
		val message = when {
			urlChanged && hasActiveUser -> getString(R.string.about_server_saved_logged_out)
			urlChanged -> getString(R.string.about_server_saved)
			else -> getString(R.string.about_server_unchanged)
		}
		val toast = LayoutInflater.from(requireContext())
			.inflate(R.layout.view_centered_toast, null)
		toast.findViewById<TextView>(R.id.toastText).text = message
		// The toast uses the application context so it is not tied to this fragment's activity,
		// and its custom view carries the message.
		Toast(requireContext().applicationContext).apply {
			duration = Toast.LENGTH_LONG
			@Suppress("DEPRECATION")
			setGravity(Gravity.CENTER, 0, 0)
			view = toast
		}.show()
	}
}
