/*
 * Receives activity results and routes each to one screen or helper, choosing the branch by the
 * code in c and casting e and the result to the types that branch expects. The same callback type
 * serves three kinds of result: a Boolean for a single permission, an ActivityResult for a
 * launched intent, and a map of permission names to grants for a batch request. Four branches
 * handle Google sign-in results the same way: read the account from the result intent, pass its ID
 * token on, and otherwise show a centred custom toast. If the code and the target do not match,
 * the casts throw ClassCastException.
 */
package coil

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.MainActivity
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest
import com.belnelix.app.ui.identity.BindGoogleBottomSheetFragment
import com.belnelix.app.ui.identity.EmailVerifyCodeFragment
import com.belnelix.app.ui.identity.IdentityVerifyFragment
import com.belnelix.app.ui.login.EmailLoginFragment
import com.belnelix.app.ui.login.LoginViewModel
import com.belnelix.app.ui.main.VideoLibraryPickerFragment
import com.belnelix.app.ui.settings.GeneralSettingsFragment
import com.belnelix.app.update.UpdateCheckerImpl
import com.belnelix.app.util.GoogleSignInErrors
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import java.util.LinkedHashMap
import kotlinx.coroutines.launch
import permission.PermissionRequester

/**
 * Activity-result callback: [c] selects the behaviour, [e] is the object the callback acts on.
 */
public class b_2(@JvmField val e: Any, @JvmField val c: Int) : ActivityResultCallback<Any?> {
    /**
     * The type of obj depends on the code. Codes 1, 6 and 8 expect a Boolean, codes 2 to 5 expect
     * an ActivityResult, and every other code, including 7, falls to the else branch and expects a
     * Map of String to Boolean.
     */
    override fun onActivityResult(obj: Any?) {
        when (c) {
            1 -> {
                val activity = e as MainActivity
                val granted = obj as Boolean

                val coordinator = activity.updateCoordinator
                // updateCoordinator must actually be an UpdateCheckerImpl, because the cast throws
                // for any other implementation before anything is launched.
                val updateChecker = coordinator as UpdateCheckerImpl
                // The download starts on the checker's own scope, with the grant result passed
                // through even when it is false.
                updateChecker.scope.launch {
                    updateChecker.startDownloadAfterPermission(granted, activity)
                }
            }
            2 -> {
                val fragment = e as BindGoogleBottomSheetFragment
                val result = obj as ActivityResult

                try {
                    // getResult rethrows a failed sign-in task's ApiException so the first catch
                    // can read its status code. Any other failure goes to the generic Exception
                    // catch.
                    val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                        .getResult(ApiException::class.java)
                    val idToken = account?.idToken
                    if (idToken != null) {
                        // account!! cannot fail here, because a non-null idToken was read from a
                        // non-null account.
                        fragment.bindGoogle(idToken, account!!.email, account.displayName)
                    } else {
                        // This is reached when there is no account or the account has no ID token.
                        // It shows the generic bind failure message and leaves the sheet open.
                        val ctx = fragment.requireContext()
                        val msg = fragment.getString(R.string.bind_google_failed)
                        // The layout is inflated with the fragment's context and no parent, so the
                        // toast view carries the fragment's theme. The toast itself is created on
                        // the application context.
                        val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                        view.findViewById<TextView>(R.id.toastText).setText(msg)
                        val toast = Toast(ctx.applicationContext)
                        toast.setDuration(Toast.LENGTH_SHORT)
                        toast.setView(view)
                        // CENTER with zero x and y offsets places the toast in the middle of the
                        // screen instead of at the default bottom position.
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                } catch (e: ApiException) {
                    // A cancelled sign-in shows no toast. Every other status code is turned into a
                    // message.
                    if (!GoogleSignInErrors.isSignInCancelled(e.statusCode)) {
                        val ctx = fragment.requireContext()
                        // The message is built from both the status code and the exception's own
                        // message, so each non-cancel failure can show its own text.
                        val errorMsg = GoogleSignInErrors.getSignInErrorMessage(e.statusCode, e.message)
                        val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                        view.findViewById<TextView>(R.id.toastText).setText(errorMsg)
                        val toast = Toast(ctx.applicationContext)
                        toast.setDuration(Toast.LENGTH_SHORT)
                        toast.setView(view)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                    // Only this case dismisses the sheet, and only after an ApiException,
                    // including a cancelled sign-in. A missing token or any other exception leaves
                    // it open.
                    fragment.dismiss()
                } catch (e: Exception) {
                    // Any non-ApiException failure shows the same generic message as a missing
                    // token, and the sheet stays open.
                    val ctx = fragment.requireContext()
                    val msg = fragment.getString(R.string.bind_google_failed)
                    val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                    view.findViewById<TextView>(R.id.toastText).setText(msg)
                    val toast = Toast(ctx.applicationContext)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    toast.setView(view)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                }
            }
            3 -> {
                val fragment = e as EmailVerifyCodeFragment
                val result = obj as ActivityResult

                try {
                    // The flow matches code 2, except that success builds a credential request and
                    // confirms it asynchronously instead of calling the fragment directly.
                    val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                        .getResult(ApiException::class.java)
                    // If the account is null or the token is null, control falls through to the
                    // failure toast after this block.
                    if (account != null) {
                        val idToken = account.idToken
                        if (idToken != null) {
                            // Without a current credential the result is dropped silently, with no
                            // toast.
                            val cred = fragment.getViewModel().currentCredential ?: return
                            // The request is tagged with the literal type "google" and carries the
                            // token together with the account's email and display name, either of
                            // which may be null.
                            val req = CredentialRequest(
                                type = "google",
                                googleIdToken = idToken,
                                googleEmail = account.email,
                                googleDisplayName = account.displayName
                            )
                            val viewLifecycleOwner = fragment.viewLifecycleOwner
                            // Launched in the view lifecycle scope, so the confirm work is tied to
                            // the fragment's view.
                            viewLifecycleOwner.lifecycleScope.launch {
                                fragment.bindGoogleConfirm(cred, req)
                            }
                            // This return skips the failure toast below, which only runs when no
                            // token was obtained.
                            return
                        }
                    }
                    val ctx = fragment.requireContext()
                    val msg = fragment.getString(R.string.bind_google_failed)
                    val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                    view.findViewById<TextView>(R.id.toastText).setText(msg)
                    val toast = Toast(ctx.applicationContext)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    toast.setView(view)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } catch (e: ApiException) {
                    // Unlike code 2, this branch dismisses nothing after an ApiException. It only
                    // shows a toast, and none for a cancelled sign-in.
                    if (!GoogleSignInErrors.isSignInCancelled(e.statusCode)) {
                        val ctx = fragment.requireContext()
                        val errorMsg = GoogleSignInErrors.getSignInErrorMessage(e.statusCode, e.message)
                        val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                        view.findViewById<TextView>(R.id.toastText).setText(errorMsg)
                        val toast = Toast(ctx.applicationContext)
                        toast.setDuration(Toast.LENGTH_SHORT)
                        toast.setView(view)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                } catch (e: Exception) {
                    // The generic failure path reuses the bind failure string, the same one used
                    // when no token was returned.
                    val ctx = fragment.requireContext()
                    val msg = fragment.getString(R.string.bind_google_failed)
                    val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                    view.findViewById<TextView>(R.id.toastText).setText(msg)
                    val toast = Toast(ctx.applicationContext)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    toast.setView(view)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                }
            }
            4 -> {
                val fragment = e as IdentityVerifyFragment
                val result = obj as ActivityResult

                try {
                    // The handling matches code 2, but the token goes to submitGoogleCredential,
                    // and no catch path closes the fragment.
                    val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                        .getResult(ApiException::class.java)
                    val idToken = account?.idToken
                    if (idToken != null) {
                        // account!! cannot fail here, because a non-null idToken was read from a
                        // non-null account.
                        fragment.submitGoogleCredential(idToken, account!!.email, account.displayName)
                    } else {
                        val ctx = fragment.requireContext()
                        val msg = fragment.getString(R.string.bind_google_failed)
                        val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                        view.findViewById<TextView>(R.id.toastText).setText(msg)
                        val toast = Toast(ctx.applicationContext)
                        toast.setDuration(Toast.LENGTH_SHORT)
                        toast.setView(view)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                } catch (e: ApiException) {
                    if (!GoogleSignInErrors.isSignInCancelled(e.statusCode)) {
                        val ctx = fragment.requireContext()
                        val errorMsg = GoogleSignInErrors.getSignInErrorMessage(e.statusCode, e.message)
                        val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                        view.findViewById<TextView>(R.id.toastText).setText(errorMsg)
                        val toast = Toast(ctx.applicationContext)
                        toast.setDuration(Toast.LENGTH_SHORT)
                        toast.setView(view)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                } catch (e: Exception) {
                    val ctx = fragment.requireContext()
                    val msg = fragment.getString(R.string.bind_google_failed)
                    val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                    view.findViewById<TextView>(R.id.toastText).setText(msg)
                    val toast = Toast(ctx.applicationContext)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    toast.setView(view)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                }
            }
            5 -> {
                val fragment = e as EmailLoginFragment
                val result = obj as ActivityResult
                (fragment.getLoginViewModel() as LoginViewModel).handleGoogleSignInResult(result)
            }
            6 -> {
                val fragment = e as VideoLibraryPickerFragment
                val granted = obj as Boolean
                if (granted) {
                    // A grant loads the list straight away. Nothing is hidden or shown here, so
                    // any visibility changes are left to loadVideos.
                    fragment.loadVideos()
                } else {
                    // Every binding!! throws if the view binding was released before the
                    // permission result arrived.
                    val binding = fragment.binding!!
                    // A denial replaces the loading and list views with the empty state, filled
                    // with the permission title, subtitle and action text.
                    val progressBar = binding.progressBar as ProgressBar
                    progressBar.setVisibility(View.GONE)
                    val binding2 = fragment.binding!!
                    val recyclerView = binding2.recyclerView as RecyclerView
                    recyclerView.setVisibility(View.GONE)
                    val binding3 = fragment.binding!!
                    val emptyState = binding3.emptyState as LinearLayout
                    emptyState.setVisibility(View.VISIBLE)
                    val binding4 = fragment.binding!!
                    val emptyTitle = binding4.emptyTitle as TextView
                    emptyTitle.setText(fragment.getString(R.string.video_library_permission_title))
                    val binding5 = fragment.binding!!
                    val emptySubtitle = binding5.emptySubtitle as TextView
                    emptySubtitle.setText(fragment.getString(R.string.video_library_permission_subtitle))
                    val binding6 = fragment.binding!!
                    val openSettingsBtn = binding6.actionButton as TextView
                    openSettingsBtn.setText(fragment.getString(R.string.video_library_permission_action))
                    val binding7 = fragment.binding!!
                    (binding7.actionButton as TextView).setVisibility(View.VISIBLE)
                }
            }
            8 -> {
                val fragment = e as GeneralSettingsFragment
                val granted = obj as Boolean
                if (granted) {
                    // A grant only saves the setting as true. The switch is not touched, so it
                    // keeps whatever state the user toggled it to.
                    fragment.getSettingsViewModel().setTranscriptionNotify(true)
                } else {
                    // Suppresses the switch listener while the switch is reset programmatically.
                    fragment.ignoreSwitchChange = true
                    val binding = fragment.binding
                    // With no binding the switch is left alone, but the setting is still turned
                    // off and the toast still shows.
                    if (binding != null) {
                        (binding.j as SwitchCompat).setChecked(false)
                    }
                    // setChecked calls the switch's change listener synchronously, so resetting
                    // the flag right after it means only the programmatic change is ignored and
                    // later user taps are handled again.
                    fragment.ignoreSwitchChange = false
                    // The stored setting is forced off on denial, so it cannot stay enabled
                    // without notification permission.
                    fragment.getSettingsViewModel().setTranscriptionNotify(false)
                    // The toast explains why the switch turned itself back off.
                    val ctx = fragment.requireContext()
                    val msg = fragment.getString(R.string.notification_permission_required_for_transcription_notify)
                    val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                    view.findViewById<TextView>(R.id.toastText).setText(msg)
                    val toast = Toast(ctx.applicationContext)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    toast.setView(view)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                }
            }
            else -> {
                // This branch takes every code not matched above, such as 7, 0 or anything above
                // 8, and assumes e is a PermissionRequester.
                val manager = e as PermissionRequester
                val grantedResults = obj as Map<String, Boolean>
                // The LinkedHashMap keeps denied permissions in the order the result map iterates.
                // An empty result map counts as all granted, with an empty denied list.
                val deniedResults = LinkedHashMap<String, Boolean>()
                // Only false entries are copied. For example, the map CAMERA to true and
                // RECORD_AUDIO to false gives a denied list of RECORD_AUDIO alone, and allGranted
                // is false.
                for (entry in grantedResults.entries) {
                    if (!entry.value) {
                        deniedResults.put(entry.key, entry.value)
                    }
                }
                val denied = deniedResults.keys.toList()
                val allGranted = denied.isEmpty()
                // The callback always runs exactly once per batch result, receiving the overall
                // flag and the names of the denied permissions.
                manager.callback.invoke(allGranted, denied)
            }
        }
    }
}
