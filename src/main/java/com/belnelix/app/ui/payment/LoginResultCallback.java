/*
 * Handles an activity result for PricingActivity, choosing its branch by the action number fixed
 * at construction. Action 0 treats the result as a Google sign-in result. Any other action treats
 * it as the return from the email login host and resumes the purchase that was waiting on login.
 */
package com.belnelix.app.ui.payment;

import android.app.Dialog;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.belnelix.app.logging.AppLogger;

import com.belnelix.app.ui.login.LoginViewModel;

import com.belnelix.app.logging.LogCategory;

public final class LoginResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int action;
    public final PricingActivity activity;

    public LoginResultCallback(PricingActivity pricingActivity, int i) {
        this.action = i;
        this.activity = pricingActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        int actionId = this.action;
        PricingActivity pricingActivity = this.activity;
        ActivityResult activityResult = result;
        switch (actionId) {
            case 0:
                activityResult.getClass();
                // -1 is Activity.RESULT_OK. The loading dialog is dropped only on success; a
                // cancelled or failed sign-in leaves it in place.
                if (activityResult.getResultCode() == -1) {
                    Dialog dialog = pricingActivity.loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Cleared after dismissing, so the field no longer points at a dismissed
                    // dialog.
                    pricingActivity.loadingDialog = null;
                }
                // Runs for every result code, so the view model also sees cancelled or failed
                // sign-ins.
                pricingActivity.getLoginViewModel().handleGoogleSignInResult(activityResult);
                return;
            default:
                activityResult.getClass();
                // A non-OK result returns without logging and leaves the pending purchase
                // untouched.
                if (activityResult.getResultCode() == -1) {
                    AppLogger.log(LogCategory.APP, "邮箱登录宿主返回成功", "PricingActivity");
                    pricingActivity.resumePendingPurchase();
                    return;
                }
                return;
        }
    }
}
