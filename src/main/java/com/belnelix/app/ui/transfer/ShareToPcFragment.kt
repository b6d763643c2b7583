/*
 * Shows the steps for sharing a recording to a desktop browser and wires up the screen's buttons.
 * onCreate reads the recording id from the arguments. onCreateView inflates the layout, checks it
 * and creates the binding. onViewCreated then asks the view model to load that recording, attaches
 * the click listeners and styles the address line. The binding exists only between onCreateView
 * and onDestroyView, so every binding!! access depends on running inside that window.
 */
package com.belnelix.app.ui.transfer

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.belnelix.app.direct.databinding.FragmentShareToPcBinding
import com.belnelix.app.direct.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Desktop-browser share guidance surface.
 */
@AndroidEntryPoint
class ShareToPcFragment : Hilt_ShareToPcFragment() {

    internal val viewModel: ShareToPcViewModel by viewModels()

    private var binding: FragmentShareToPcBinding? = null
    /**
     * Stays 0 when the fragment has no arguments. Bundle.getLong also returns 0 when the key is
     * missing.
     */
    private var recordingId: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle: Bundle ->
            recordingId = bundle.getLong(ARG_RECORDING_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_share_to_pc, container, false)
        // Builds the exception thrown for a missing view and names the view by its resource name
        // instead of its numeric id.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws that exception if the inflated layout lacks the view, and it does so
        // before the binding is created.
        val backButton = view.findViewById<ImageButton>(R.id.backButton) ?: throw missingView(R.id.backButton)
        val copyBtn = view.findViewById<AppCompatButton>(R.id.copyBtn) ?: throw missingView(R.id.copyBtn)
        view.findViewById<ConstraintLayout>(R.id.headerLayout) ?: throw missingView(R.id.headerLayout)
        view.findViewById<ImageView>(R.id.pcOpenImage) ?: throw missingView(R.id.pcOpenImage)
        val step1Line2 = view.findViewById<TextView>(R.id.step1Line2) ?: throw missingView(R.id.step1Line2)
        view.findViewById<TextView>(R.id.titleText) ?: throw missingView(R.id.titleText)
        val transferBtn = view.findViewById<AppCompatButton>(R.id.transferBtn) ?: throw missingView(R.id.transferBtn)

        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        binding = FragmentShareToPcBinding.bind(view as androidx.constraintlayout.widget.ConstraintLayout)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops it from holding the destroyed view hierarchy. Any binding!!
        // access after this point throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so coming back from the back stack starts another load of
        // the same id.
        viewModel.loadRecording(recordingId)

        binding!!.backButton.setOnClickListener(ShareToPcClickListener(this, 1))

        binding!!.copyBtn.setOnClickListener {
            Toast.makeText(requireContext(), R.string.share_to_pc_copy_address, Toast.LENGTH_SHORT).show()
        }

        binding!!.transferBtn.setOnClickListener(ShareToPcClickListener(this, 0))
        // The copy button copies the desktop app's link (the listener's other action).
        binding!!.copyBtn.setOnClickListener(ShareToPcClickListener(this, 2))

        bindStep1Address()
    }

    private fun bindStep1Address() {
        val host = "pc-share.example"
        val text = getString(R.string.share_to_pc_step1_line2, host)
        // A blank formatted string hides the line completely and skips all span work.
        if (text.isBlank()) {
            binding!!.step1Line2.visibility = View.GONE
            return
        }

        binding!!.step1Line2.visibility = View.VISIBLE
        val spannable = SpannableStringBuilder(text)
        // Example: for the text "Open pc-share.example", start is 5 and end is 21, so the color,
        // bold and click spans cover exactly the host. If the host is not found, the text is shown
        // without styling.
        val start = text.indexOf(host)
        if (start >= 0) {
            val end = start + host.length
            val color = ContextCompat.getColor(requireContext(), R.color.primary)
            spannable.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // requireContext throws if the fragment is no longer attached when the
                        // span is tapped.
                        Toast.makeText(requireContext(), R.string.share_to_pc_copy_address, Toast.LENGTH_SHORT).show()
                    }
                },
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // taps on the host would do nothing.
        binding!!.step1Line2.movementMethod = LinkMovementMethod.getInstance()
        binding!!.step1Line2.text = spannable
    }

    companion object {
        /**
         * Key under which callers put the recording id into the fragment's arguments.
         */
        const val ARG_RECORDING_ID = "recordingId"
    }
}
