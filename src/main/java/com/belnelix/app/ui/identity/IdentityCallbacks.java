/*
 * Runs when a Play services task completes: kinds 0 to 2 fetch a sign-in intent from the
 * GoogleSignInClient in argument and launch it through the fragment in target, while any other
 * kind requests the in-app review flow. VerifyClickListener creates kind 2 after a Google
 * sign-out, so the picker opens only once that sign-out has finished.
 */
package com.belnelix.app.ui.identity;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import com.belnelix.app.logging.AppLogger;
import app.comments.CommentCoordinator;
import com.belnelix.app.logging.LogCategory;

/**
 * Task completion callback whose branch is chosen by kind; target and argument are cast to
 * whatever that branch expects, so a wrong pairing throws ClassCastException.
 */
public final class IdentityCallbacks implements OnCompleteListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public IdentityCallbacks(int i8, Object obj, Object obj2) {
        this.kind = i8;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onComplete(Task task) {
        int i8 = this.kind;
        Object obj = this.argument;
        Object obj2 = this.target;
        // Kinds 0 to 2 do not check task.isSuccessful(), so the sign-in intent is launched
        // whatever the preceding task's outcome.
        switch (i8) {
            case 0:
                ((BindGoogleBottomSheetFragment) obj2).launchSignIn(((GoogleSignInClient) obj).getSignInIntent());
                return;
            case 1:
                EmailVerifyCodeFragment.Companion companion = EmailVerifyCodeFragment.Companion;
                ((EmailVerifyCodeFragment) obj2).signInLauncher.launch(((GoogleSignInClient) obj).getSignInIntent());
                return;
            case 2:
                ((IdentityVerifyFragment) obj2).signInLauncher.launch(((GoogleSignInClient) obj).getSignInIntent());
                return;
            default:
                // Here target must be the ReviewManager and argument the FragmentActivity that
                // hosts the flow.
                ReviewManager reviewManager = (ReviewManager) obj2;
                FragmentActivity fragmentActivity = (FragmentActivity) obj;
                int stableFlags = CommentCoordinator.initialCount;
                // getResult is read only on success, where it yields the ReviewInfo that
                // launchReviewFlow needs.
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    reviewManager.launchReviewFlow(fragmentActivity, reviewInfo);
                    return;
                }
                Exception exception = task.getException();
                // Concatenation turns a missing exception into the text null, so a failure is
                // still logged under LogCategory.UI with tag InAppReviewManager.
                AppLogger.log("\u8bf7\u6c42 Review Flow \u5931\u8d25: " + (exception != null ? exception.getMessage() : null), LogCategory.UI, "InAppReviewManager", null);
                return;
        }
    }
}
