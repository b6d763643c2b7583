/*
 * Shows one web page in its own activity. newIntent and createIntent build the launching intent
 * with the title and URL as extras. onCreate sets the window title, inflates the view binding and
 * attaches a progress chrome client before loading the URL.
 */
package com.belnelix.app.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belnelix.app.direct.databinding.ActivityWebViewBinding
import com.belnelix.app.ui.payment.ProgressChromeClient

/**
 * In-app page for the legal, contact and portal links: shows [EXTRA_URL] in a WebView under the
 * title [EXTRA_TITLE].
 */
class WebViewActivity : AppCompatActivity() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title extra leaves the title null.
        title = intent.getStringExtra(EXTRA_TITLE)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Page loading progress (ProgressChromeClient kind 1)
        binding.webView.webChromeClient = ProgressChromeClient(this, 1)
        // Without a URL extra the WebView stays empty.
        intent.getStringExtra(EXTRA_URL)?.let { binding.webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_URL = "url"

        @JvmStatic
        fun newIntent(context: Context, title: String?, url: String): Intent =
            Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)

        /**
         * Builds exactly the intent newIntent does.
         */
        @JvmStatic
        fun createIntent(context: Context, title: String?, url: String): Intent = newIntent(context, title, url)

        @JvmStatic
        fun start(context: Context, title: String?, url: String): Intent = newIntent(context, title, url)
    }
}
