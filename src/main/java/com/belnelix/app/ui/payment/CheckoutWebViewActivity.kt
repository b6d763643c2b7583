/*
 * Loads one checkout URL from the starting intent into a WebView with JavaScript and DOM storage
 * on. Navigation and progress go to the two client objects. Without the URL extra, the activity
 * finishes at once.
 */
package com.belnelix.app.ui.payment

import android.annotation.SuppressLint
import android.os.Bundle
import com.belnelix.app.direct.databinding.ActivityCheckoutWebViewBinding
import com.belnelix.app.ui.common.ClickDispatcher
import dagger.hilt.android.AndroidEntryPoint

/**
 * Creem hosted checkout in a WebView. CheckoutWebViewClient catches the success URL and opens
 * PaymentResultActivity; the progress bar follows page loading (ProgressChromeClient kind 0).
 */
@AndroidEntryPoint
class CheckoutWebViewActivity : Hilt_CheckoutWebViewActivity() {

    lateinit var binding: ActivityCheckoutWebViewBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckoutWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The back button's behaviour lives in ClickDispatcher under index 3.
        binding.backButton.setOnClickListener(ClickDispatcher(this, 3))
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        // Both clients are attached before loadUrl, so they see the first page load too.
        binding.webView.webViewClient = CheckoutWebViewClient(this)
        binding.webView.webChromeClient = ProgressChromeClient(this, 0)
        // Set by PricingCheckoutStateCollector from the server's checkout answer.
        val url = intent.getStringExtra("extra_checkout_url")
        if (url == null) {
            finish()
            return
        }
        binding.webView.loadUrl(url)
    }
}
