/*
 * Runs per-activity setup when an activity's context becomes available, choosing the work by the
 * integer index fixed at construction. Indices 0 to 4 each cast the held activity to one concrete
 * activity type and inject it through that activity's own component, but only on the first call
 * for that activity. Any other index injects nothing and prepares the AppCompat delegate instead.
 * One listener instance serves one activity and one kind of work.
 */
package com.belnelix.app;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.belnelix.app.ui.login.Hilt_LoginHostActivity;
import com.belnelix.app.ui.login.LoginHostActivity;
import com.belnelix.app.ui.login.LoginHostActivity_GeneratedInjector;
import com.belnelix.app.ui.payment.CheckoutWebViewActivity;
import com.belnelix.app.ui.payment.CheckoutWebViewActivity_GeneratedInjector;
import com.belnelix.app.ui.payment.Hilt_CheckoutWebViewActivity;
import com.belnelix.app.ui.payment.Hilt_PaymentResultActivity;
import com.belnelix.app.ui.payment.Hilt_PricingActivity;
import com.belnelix.app.ui.payment.PaymentResultActivity;
import com.belnelix.app.ui.payment.PaymentResultActivity_GeneratedInjector;
import com.belnelix.app.ui.payment.PricingActivity;
import com.belnelix.app.ui.payment.PricingActivity_GeneratedInjector;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects dependencies into Activities.
 */
public final class ActivityInjector implements OnContextAvailableListener {
    /**
     * Picks the branch in onContextAvailable: 0 MainActivity, 1 LoginHostActivity, 2
     * CheckoutWebViewActivity, 3 PaymentResultActivity, 4 PricingActivity, anything else the
     * delegate setup. It must match the activity's real type, because each numbered branch casts.
     */
    public final int index;

    /**
     * Only stores the pair; no work happens until onContextAvailable is invoked.
     */
    public ActivityInjector(AppCompatActivity appCompatActivity, int index) {
        this.index = index;
        this.activity = appCompatActivity;
    }

    public final AppCompatActivity activity;

    @Override
    public final void onContextAvailable(Context context) {
        // The context argument is never read; every branch works on the stored activity.
        switch (this.index) {
            case 0:
                // Throws ClassCastException if index 0 was paired with another activity type, for
                // example a PricingActivity.
                Hilt_MainActivity hilt_MainActivity = (MainActivity) this.activity;
                // The flag lives on the activity, so a later callback for the same activity finds
                // it true and only breaks.
                if (!hilt_MainActivity.injected) {
                    // Set before the inject call, so the flag is already true while the component
                    // injects the activity.
                    hilt_MainActivity.injected = true;
                    ((MainActivity_GeneratedInjector) hilt_MainActivity.generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(hilt_MainActivity));
                    break;
                }
                break;
            case 1:
                // Index 1 uses the same once-only pattern for LoginHostActivity.
                Hilt_LoginHostActivity hilt_LoginHostActivity = (LoginHostActivity) this.activity;
                if (!hilt_LoginHostActivity.injected) {
                    hilt_LoginHostActivity.injected = true;
                    ((LoginHostActivity_GeneratedInjector) hilt_LoginHostActivity.generatedComponent()).injectLoginHostActivity((LoginHostActivity) UnsafeCasts.unsafeCast(hilt_LoginHostActivity));
                    break;
                }
                break;
            case 2:
                // Index 2 uses the same once-only pattern for CheckoutWebViewActivity.
                Hilt_CheckoutWebViewActivity hilt_CheckoutWebViewActivity = (CheckoutWebViewActivity) this.activity;
                if (!hilt_CheckoutWebViewActivity.injected) {
                    hilt_CheckoutWebViewActivity.injected = true;
                    ((CheckoutWebViewActivity_GeneratedInjector) hilt_CheckoutWebViewActivity.generatedComponent()).injectCheckoutWebViewActivity((CheckoutWebViewActivity) UnsafeCasts.unsafeCast(hilt_CheckoutWebViewActivity));
                    break;
                }
                break;
            case 3:
                // Index 3 does the same for PaymentResultActivity.
                Hilt_PaymentResultActivity hilt_PaymentResultActivity = (PaymentResultActivity) this.activity;
                if (!hilt_PaymentResultActivity.injected) {
                    hilt_PaymentResultActivity.injected = true;
                    ((PaymentResultActivity_GeneratedInjector) hilt_PaymentResultActivity.generatedComponent()).injectPaymentResultActivity((PaymentResultActivity) UnsafeCasts.unsafeCast(hilt_PaymentResultActivity));
                    break;
                }
                break;
            case 4:
                // Index 4 does the same for PricingActivity. An index of 5 or more, or a negative
                // one, falls through to the default branch.
                Hilt_PricingActivity hilt_PricingActivity = (PricingActivity) this.activity;
                if (!hilt_PricingActivity.injected) {
                    hilt_PricingActivity.injected = true;
                    ((PricingActivity_GeneratedInjector) hilt_PricingActivity.generatedComponent()).injectPricingActivity((PricingActivity) UnsafeCasts.unsafeCast(hilt_PricingActivity));
                    break;
                }
                break;
            default:
                // This branch injects nothing. It installs the delegate's view factory, passes the
                // state saved under "androidx:appcompat" to the delegate's onCreate, in that order.
                AppCompatActivity appCompatActivity = this.activity;
                AppCompatDelegate delegate = appCompatActivity.getDelegate();
                delegate.installViewFactory();
                // consumeRestoredStateForKey returns null when nothing was saved, and the registry
                // forgets the entry after this read.
                delegate.onCreate(appCompatActivity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat"));
                break;
        }
    }
}
