/*
 * Google sign-in stand-in: Google's sign-in service can't be had here (the real Play services auth library stays in
 * the build). What the Google sign-in activity would answer is handed in by the host (the start command's `google:`
 * step, or a test's own call): resultIntent(email) is the intent that activity returns with RESULT_OK for the chosen
 * account, a GoogleSignInAccount whose ID token is an unsigned JWT carrying sub, email and name. The backend stand-in
 * accepts that token as the Google identity it names.
 */
package stubs.google;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;

public final class GoogleSignInStandIn {
    private GoogleSignInStandIn() {
    }

    /** True for the intent GoogleSignInClient.getSignInIntent() builds (the Google sign-in activity). */
    public static boolean isSignInIntent(Intent intent) {
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().startsWith("com.google.android.gms.auth.api.signin.");
    }

    /** The Google sign-in activity's result for the account of [email]. */
    public static Intent resultIntent(String email) {
        // Google's real sub is a numeric account ID unrelated to the email, and the real name
        // comes from the profile; here both are derived from the email.
        String sub = "google-" + email;
        String name = email.substring(0, email.indexOf('@'));
        String payload = "{\"sub\":\"" + sub + "\",\"email\":\"" + email + "\",\"name\":\"" + name + "\"}";
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String idToken = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
        GoogleSignInAccount account = GoogleSignInAccount.zab(sub, idToken, email, name, name, null, null,
                System.currentTimeMillis() / 1000 + 3600, sub, new HashSet<>());
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }
}
