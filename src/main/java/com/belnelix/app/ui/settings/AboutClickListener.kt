/*
 * Handles a click on the about screen using the integer id fixed when the listener is made. Id 0
 * pops the back stack and 1 opens a share chooser with a plain-text link. Id 3 requests the Play
 * in-app review flow and then launches it. Id 2 or any other id opens the open-source licenses
 * screen.
 */
package com.belnelix.app.ui.settings

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.launch

/**
 * The action depends only on clickId and never on the view passed to onClick, so each action needs
 * its own listener instance.
 */
class AboutClickListener(
    private val fragment: AboutFragment,
    private val clickId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (clickId) {
            0 -> fragment.parentFragmentManager.popBackStack()
            1 -> {
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, "https://product.example/download")
                }
                // The chooser is built with no title.
                fragment.startActivity(Intent.createChooser(sendIntent, null))
            }
            // This start runs in the view lifecycle's scope, so it is tied to the fragment's view
            // rather than to the fragment.
            2 -> fragment.viewLifecycleOwner.lifecycleScope.launch {
                fragment.startActivity(Intent(fragment.requireContext(), OssLicensesMenuActivity::class.java))
            }
            3 -> {
                // Reading the lateinit manager fails fast before it has been injected.
                fragment.inAppReviewManager
                val activity = fragment.requireActivity()
                val reviewManager = ReviewManagerFactory.create(activity)
                // The request is asynchronous. The review flow launches only when the request task
                // succeeds, and a failed request is dropped without any feedback.
                reviewManager.requestReviewFlow().addOnCompleteListener { request ->
                    if (request.isSuccessful) {
                        reviewManager.launchReviewFlow(activity, request.result)
                    }
                }
            }
            else -> fragment.startActivity(Intent(fragment.requireContext(), OssLicensesMenuActivity::class.java))
        }
    }
}
