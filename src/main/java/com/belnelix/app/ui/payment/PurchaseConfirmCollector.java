/*
 * Shows a purchase confirmation dialog for each confirmation request the collected flow emits. The
 * ordinal of the request's type picks the title, message and button labels. These are collected
 * into a PricingActivity.ConfirmationDialogContent, which is then copied onto an AlertDialog. The
 * buttons go to PurchaseDialogClickListener actions 2 and 3, and cancelling goes to
 * PurchaseCancelListener action 0. Those actions clear or confirm the pending purchase in the
 * pricing view model.
 */
package com.belnelix.app.ui.payment;

import androidx.appcompat.app.AlertDialog;
import com.belnelix.app.direct.R;

import java.util.Objects;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

public final class PurchaseConfirmCollector implements FlowCollector {
    public final PricingActivity activity;

    public PurchaseConfirmCollector(PricingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation cont) {
        // A value of any other type throws ClassCastException here, before anything is shown.
        PricingViewModel.CreemPurchaseConfirmation confirmation = (PricingViewModel.CreemPurchaseConfirmation) value;
        PricingActivity activity = this.activity;
        activity.getClass();

        PricingActivity.ConfirmationDialogContent content;

        // Branches on the raw ordinal, so reordering the constants of the type's enum silently
        // swaps which wording each request gets.
        switch (confirmation.type.ordinal()) {
            case 0:
                // Ordinal 0 uses the upgrade-switch message with a Cancel negative label;
                // requireNonNull only asserts the strings that getString returns.
                content = new PricingActivity.ConfirmationDialogContent(
                    Objects.requireNonNull(activity.getString(R.string.pricing_creem_switch_confirm_title)),
                    Objects.requireNonNull(activity.getString(R.string.pricing_creem_switch_upgrade_message)),
                    Objects.requireNonNull(activity.getString(R.string.cancel)),
                    Objects.requireNonNull(activity.getString(R.string.pricing_creem_switch_confirm_action)));
                break;
            case 1:
                // Ordinal 1 uses the downgrade message, and its negative button carries the
                // keep-current label. That button still clears the pending purchase through action
                // 2.
                content = new PricingActivity.ConfirmationDialogContent(
                    Objects.requireNonNull(activity.getString(R.string.pricing_creem_switch_confirm_title)),
                    Objects.requireNonNull(activity.getString(R.string.pricing_creem_switch_downgrade_message)),
                    Objects.requireNonNull(activity.getString(R.string.pricing_creem_switch_keep_current_action)),
                    Objects.requireNonNull(activity.getString(R.string.pricing_creem_switch_confirm_action)));
                break;
            case 2:
                // Ordinal 2 reuses the lifetime title and message that LifetimeConfirmCollector
                // shows, but here the buttons route through actions 2 and 3, not 0 and 1.
                content = new PricingActivity.ConfirmationDialogContent(
                    Objects.requireNonNull(activity.getString(R.string.pricing_lifetime_purchase_confirm_title)),
                    Objects.requireNonNull(activity.getString(R.string.pricing_lifetime_purchase_confirm_message)),
                    Objects.requireNonNull(activity.getString(R.string.cancel)),
                    Objects.requireNonNull(activity.getString(R.string.confirm)));
                break;
            case 3:
                // Ordinal 3 passes planLabel and then priceText as format arguments, so the
                // message resource's placeholders must take them in that order.
                content = new PricingActivity.ConfirmationDialogContent(
                    Objects.requireNonNull(activity.getString(R.string.pricing_creem_purchase_confirm_title)),
                    Objects.requireNonNull(activity.getString(R.string.pricing_creem_purchase_confirm_message,
                        confirmation.planLabel, confirmation.priceText)),
                    Objects.requireNonNull(activity.getString(R.string.cancel)),
                    Objects.requireNonNull(activity.getString(R.string.confirm)));
                break;
            default:
                // Any ordinal outside 0 to 3 throws here instead of showing a dialog.
                throw new kotlin.NoWhenBranchMatchedException();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(content.title);
        builder.setMessage(content.message);

        // The negative button clears the pending purchase and then dismisses.
        PurchaseDialogClickListener negativeListener = new PurchaseDialogClickListener(activity, 2);
        builder.setNegativeButton(content.negativeButtonText, negativeListener);

        // The positive button dismisses first and then confirms the pending purchase.
        PurchaseDialogClickListener positiveListener = new PurchaseDialogClickListener(activity, 3);
        builder.setPositiveButton(content.positiveButtonText, positiveListener);

        // Cancelling by back press or outside touch clears the pending purchase, the same as the
        // negative button.
        builder.setOnCancelListener(new PurchaseCancelListener(activity, 0));

        builder.show();
        return Unit.INSTANCE;
    }
}
