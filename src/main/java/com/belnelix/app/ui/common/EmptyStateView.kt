/*
 * Inflates a fixed empty-state layout into itself, showing an icon, a title, an optional subtitle,
 * an optional primary button and an optional hint image. Callers fill text and visibility through
 * bindConfig, set the hint image separately with setHintIcon, and attach the button handler with
 * setOnPrimaryButtonClick, in any order and as often as needed. The hint image loads
 * asynchronously through Coil's image loader, which is fetched from the context only on first use.
 */
package com.belnelix.app.ui.common

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.ImageLoader
import coil.imageLoader
import coil.request.ImageRequest
import com.belnelix.app.direct.R

/**
 * A reusable empty or onboarding state layout.
 */
class EmptyStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val primaryButton: Button
    private val hintView: ImageView

    private val imageLoaderLazy = lazy { context.imageLoader }
    private val imageLoader: ImageLoader get() = imageLoaderLazy.value

    init {
        // Attaching to this view makes it the parent, so the findViewById calls below reach the
        // inflated children directly.
        LayoutInflater.from(context).inflate(R.layout.view_empty_state, this, true)

        iconView = findViewById(R.id.ivIcon)
        titleView = findViewById(R.id.tvTitle)
        subtitleView = findViewById(R.id.tvSubtitle)
        primaryButton = findViewById(R.id.btnPrimary)
        hintView = findViewById(R.id.onboardingHintView)
    }

    fun bindConfig(config: EmptyStateConfig) {
        iconView.setImageResource(config.iconRes)
        titleView.text = config.title
        
        // A spanned subtitle keeps its spans, and LinkMovementMethod makes clickable spans respond
        // to taps.
        config.subtitle?.let {
            subtitleView.text = it
            // Transparent highlight for tapped links
            subtitleView.setHighlightColor(android.graphics.Color.TRANSPARENT)
            subtitleView.movementMethod = android.text.method.LinkMovementMethod.getInstance()
            subtitleView.visibility = View.VISIBLE
        } ?: run {
            // Clearing the text drops the subtitle from an earlier binding, not just its
            // visibility.
            subtitleView.text = null
            subtitleView.visibility = View.GONE
        }

        config.primaryButtonText?.let {
            primaryButton.text = it
            primaryButton.visibility = View.VISIBLE
        } ?: run {
            // The old button text stays in place; only visibility changes.
            primaryButton.visibility = View.GONE
        }
    }

    fun setHintIcon(iconRes: Int?) {
        if (iconRes == null) {
            hintView.visibility = View.GONE
            // Clearing the drawable also drops an image loaded by an earlier call.
            hintView.setImageDrawable(null)
            return
        }

        hintView.visibility = View.VISIBLE
        val request = ImageRequest.Builder(context)
            .data(iconRes)
            .target(hintView)
            .build()

        // The request targets hintView, so Coil sets the drawable there once loading finishes.
        imageLoader.enqueue(request)
    }

    fun setOnPrimaryButtonClick(onClick: () -> Unit) {
        primaryButton.setOnClickListener { onClick() }
    }


    @Suppress("SameParameterValue")
    companion object {
        const val NO_FLAGS = 0
    }
}
