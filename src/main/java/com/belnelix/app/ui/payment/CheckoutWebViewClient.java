package com.belnelix.app.ui.payment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnelix.app.network.model.CreemSuccessParams;

public final class CheckoutWebViewClient extends WebViewClient {
    public final CheckoutWebViewActivity activity;

    /**
     * Constructs a new {@link CheckoutWebViewClient} instance.
     * 构造一个全新的 {@link CheckoutWebViewClient} 实例。
     *
     * @param activity The hosting activity used to launch the payment result screen.
     */
    public CheckoutWebViewClient(CheckoutWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        String url = request.getUrl().toString();
        // A match on the success endpoint hands the checkout ids to the result screen and closes
        // this activity.
        if (kotlin.text.StringsKt.startsWith(url, "https://checkout.example/api/creem/succeed", false)){
            Uri uri = Uri.parse(url);
            // A missing query parameter arrives as null; the other four ids stay null.
            CreemSuccessParams params = new CreemSuccessParams(uri.getQueryParameter("checkout_id"), uri.getQueryParameter("request_id"), null, null, null, null);
            Intent intent = new Intent(CheckoutWebViewClient.this.activity, PaymentResultActivity.class);
            intent.putExtra("extra_success_params", params);
            CheckoutWebViewClient.this.activity.startActivity(intent);
            CheckoutWebViewClient.this.activity.finish();
            // Returning true keeps the WebView from loading the success URL itself.
            return true;
        }
        // Every other URL loads normally inside the WebView.
        return false;
    }
}
