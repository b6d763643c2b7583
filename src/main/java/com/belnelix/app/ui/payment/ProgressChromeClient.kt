/*
 * Mirrors WebView load progress onto a host activity's progress bar. The kind value picks which
 * activity type the host is cast to.
 */
package com.belnelix.app.ui.payment

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.belnelix.app.ui.web.WebViewActivity

/** 按 kind 更新对应网页 Activity 的加载进度条。*/
internal class ProgressChromeClient(private val host: AppCompatActivity, private val kind: Int) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // kind 0 needs host to be a CheckoutWebViewActivity, and any other value needs a
        // WebViewActivity. A mismatch throws ClassCastException at the cast.
        when (kind) {
            0 -> {
                val b = (host as CheckoutWebViewActivity).binding
                b.progressBar.progress = newProgress
                // The bar stays visible below 100 and hides at 100. For example, 40 shows it and
                // 100 hides it.
                b.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
            else -> {
                val b = (host as WebViewActivity).binding
                b.progressBar.progress = newProgress
                b.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
    }
}
