/*
 * Keeps a layout's toolbar, WebView and ProgressBar; the root LinearLayout is accepted but not
 * stored.
 */
package app.ui.binding;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.appbar.MaterialToolbar;

public final class ToolbarBinding {
    public final MaterialToolbar toolbar;
    public final WebView webView;
    public final ProgressBar progressBar;

    public ToolbarBinding(LinearLayout linearLayout, MaterialToolbar materialToolbar, WebView webView, ProgressBar progressBar) {
        this.toolbar = materialToolbar;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    /**
     * Gives the same result as the first constructor; only the toolbar and WebView parameters swap
     * places. Their distinct types keep the two orders from being confused.
     */
    public ToolbarBinding(LinearLayout linearLayout, WebView webView, MaterialToolbar materialToolbar, ProgressBar progressBar) {
        this.webView = webView;
        this.toolbar = materialToolbar;
        this.progressBar = progressBar;
    }
}
