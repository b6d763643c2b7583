/*
 * Three UI actions of PricingActivity share one Function0 class, told apart by the action number
 * fixed at construction. Action 0 closes the activity. Action 1 logs and launches the Google
 * sign-in intent built by the login view model. Any other value logs and opens LoginHostActivity.
 * Each call returns Unit.
 */
package com.belnelix.app.ui.payment;

import android.content.Intent;

import com.belnelix.app.logging.AppLogger;

import com.belnelix.app.ui.login.LoginHostActivity;
import com.belnelix.app.ui.login.LoginViewModel;

import kotlin.Unit;

import com.belnelix.app.logging.LogCategory;

public final class PricingMenuAction implements kotlin.jvm.functions.Function0<Unit> {
    public final int action;
    public final PricingActivity activity;

    public PricingMenuAction(PricingActivity pricingActivity, int i) {
        this.action = i;
        this.activity = pricingActivity;
    }

    @Override
    public final Unit invoke() {
        int actionId = this.action;
        LogCategory category = LogCategory.APP;
        Unit unit = Unit.INSTANCE;
        PricingActivity activity = this.activity;

        switch (actionId) {
            case 0:
                activity.finish();
                return unit;

            case 1:
                AppLogger.log(category, "点击 Google 登录", "PricingActivity");
                Intent intent = activity.getLoginViewModel().getGoogleSignInIntent(activity);
                // The sign-in intent goes out through purchaseResultLauncher, so whatever callback
                // that launcher was registered with receives the result.
                activity.purchaseResultLauncher.launch(intent);
                return unit;

            default:
                AppLogger.log(category, "点击邮箱登录", "PricingActivity");
                // Touching Companion only null-checks it; the Intent names LoginHostActivity's
                // class directly.
                LoginHostActivity.Companion.getClass();
                Intent loginIntent = new Intent(activity, LoginHostActivity.class);
                // The email login host goes out through subscriptionResultLauncher, a different
                // launcher from the Google path.
                activity.subscriptionResultLauncher.launch(loginIntent);
                return unit;
        }
    }
}
