/*
 * Click handler for IdentityVerifyFragment: kind 0 goes back by popping the parent fragment
 * manager's back stack, and any other kind starts Google sign-in with an ID token and email
 * requested.
 */
package com.belnelix.app.ui.identity;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belnelix.app.direct.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class VerifyClickListener implements View.OnClickListener {
    public final int kind;
    public final IdentityVerifyFragment fragment;

    public VerifyClickListener(IdentityVerifyFragment identityVerifyFragment, int i8) {
        this.kind = i8;
        this.fragment = identityVerifyFragment;
    }

    @Override
    public final void onClick(View view) {
        int i8 = this.kind;
        Fragment fragment = this.fragment;
        switch (i8) {
            case 0:
                fragment.getParentFragmentManager().popBackStack();
                return;
            default:
                // requireContext and requireActivity throw IllegalStateException if the fragment
                // is not attached when the click arrives.
                Context context = fragment.requireContext();
                // The ID token is requested for the client id in the default_web_client_id string
                // resource.
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(context.getString(R.string.default_web_client_id)).requestEmail().build();
                GoogleSignInClient client = GoogleSignIn.getClient(fragment.requireActivity(), options);
                // Sign out first so the account picker is shown again
                client.signOut().addOnCompleteListener(new IdentityCallbacks(2, fragment, client));
                return;
        }
    }
}
