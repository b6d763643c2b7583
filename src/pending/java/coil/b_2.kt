package coil

import activityresult.ResultCallback
import activityresult.ResultData
import android.content.ClipData
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.i0_2
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.RecyclerView

import cct.HttpResult
import cct.HttpTransport

import coil.request.ImageRequest

import com.belnelix.app.MainActivity
import com.belnelix.app.SchedulerBootstrap
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest
import com.belnelix.app.ui.base.BaseFragment
import com.belnelix.app.ui.identity.BindGoogleBottomSheetFragment
import com.belnelix.app.ui.identity.EmailVerifyCodeFragment
import com.belnelix.app.ui.identity.IdentityVerifyFragment
import com.belnelix.app.ui.login.EmailLoginFragment
import com.belnelix.app.ui.login.LoginViewModel
import com.belnelix.app.ui.main.VideoLibraryPickerFragment
import com.belnelix.app.ui.recordingresult.SummaryTranslationAdapter
import com.belnelix.app.ui.settings.GeneralSettingsFragment
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownView
import com.belnelix.app.update.UpdateCheckerImpl
import com.belnelix.app.util.GoogleSignInErrors
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.encoders.EncodingException

import delivery.UploadTarget

import eventstore.LocalEventStore

import graphics.ContentCompat

import guard.GuardedTask

import inputmethod.ContentInfoImpl

import io.noties.markwon.LinkResolver
import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.protocol.SentryId
import io.sentry.util.HintUtils
import io.sentry.util.LazyEvaluator
import io.sentry.util.TracingUtils

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.LinkedHashMap
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.TasksKt

import logging.Logs

import logmodel.LogResponseReader

import okhttp3.Call
import okhttp3.internal.Util

import permission.PermissionRequester

import uploader.UploadRunner

import viewcompat.ContentBuilder
import viewcompat.ContentBuilderImpl
import viewcompat.InsetsCompat
import viewcompat.InsetsListener
import viewcompat.ViewContentCompat

import widget.ContentReceiverView

/**
 * Shared callback object: [c] selects the behaviour, [e] is the object the callback acts on.
 */
public class b_2(@JvmField val e: Any, @JvmField val c: Int) :
    EventListener.Factory,
    ResultCallback<Any?>,
    LinkResolver,
    okhttp3.EventListener.Factory,
    ScopeCallback,
    LazyEvaluator.Evaluator<Any?>,
    HintUtils.SentryHintFallback,
    Scope.IWithPropagationContext,
    OnCompleteListener<Any?>,
    InsetsListener,
    GuardedTask<Any?> {
    /**
     * Each override casts e to the type that its c value expects. Pairing a c with the wrong e
     * throws ClassCastException when the callback runs.
     */
    override fun create(request: ImageRequest): EventListener =
        ImageLoader.Builder.d(e as EventListener, request)

    override fun accept(context: PropagationContext) {
        TracingUtils.c(e as IScope, context)
    }

    override fun onApplyInsets(view: View, windowInsets: InsetsCompat): InsetsCompat {
        val baseFragment = e as BaseFragment
        val systemBars = windowInsets.impl.getInsets(7)
        // Only the top edge is applied, as padding. The insets are returned unchanged so child
        // views still receive them.
        baseFragment.setTopPadding(view, systemBars.top)
        return windowInsets
    }

    override fun accept(obj: Any?, clazz: Class<*>?) {
        when (c) {
            // A c of 14 routes to the logger variant. Any other value treats e as a nullable
            // consumer.
            14 -> HintUtils.a(e as ILogger, obj, clazz)
            else -> HintUtils.b(e as HintUtils.SentryNullableConsumer, obj, clazz)
        }
    }

    override fun run(scope: IScope) {
        // A c of 10 or 11 selects a specific target. Every other value is treated as a session
        // capture strategy.
        when (c) {
            10 -> SentryGestureListener.c(e as SentryGestureListener, scope)
            11 -> BufferCaptureStrategy.b(e as BufferCaptureStrategy, scope)
            else -> SessionCaptureStrategy.c(e as SessionCaptureStrategy, scope)
        }
    }

    override fun onActivityResult(obj: Any?) {
        when (c) {
            1 -> {
                val activity = e as MainActivity
                val granted = obj as Boolean

                val coordinator = activity.updateCoordinator
                val updateChecker = coordinator as UpdateCheckerImpl
                // The download starts on the checker's own scope, with the grant result passed
                // through even when it is false.
                updateChecker.scope.launch {
                    updateChecker.startDownloadAfterPermission(granted, activity)
                }
            }
            2 -> {
                val fragment = e as BindGoogleBottomSheetFragment
                val result = obj as ResultData

                try {
                    val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                        .getResult(ApiException::class.java)
                    val idToken = account?.idToken
                    if (idToken != null) {
                        // account!! cannot fail here, because a non-null idToken was read from a
                        // non-null account.
                        fragment.bindGoogle(idToken, account!!.email, account.displayName)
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
                    // A cancelled sign-in shows no toast. Every other status code is turned into a
                    // message.
                    if (!GoogleSignInErrors.isSignInCancelled(e.statusCode)) {
                        val ctx = fragment.requireContext()
                        val errorMsg = GoogleSignInErrors.getSignInErrorMessage(e.statusCode, e.message)
                        val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                        view.findViewById<TextView>(R.id.toastText).setText(errorMsg)
                        val toast = Toast(ctx.applicationContext)
                        toast.setDuration(Toast.LENGTH_SHORT)
                        a_2.x(toast, view, Gravity.CENTER, 0, 0)
                    }
                    // Only this case dismisses the sheet, and only after an ApiException,
                    // including a cancelled sign-in. A missing token or any other exception leaves
                    // it open.
                    fragment.dismiss()
                } catch (e: Exception) {
                    val ctx = fragment.requireContext()
                    val msg = fragment.getString(R.string.bind_google_failed)
                    val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                    view.findViewById<TextView>(R.id.toastText).setText(msg)
                    val toast = Toast(ctx.applicationContext)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    a_2.x(toast, view, Gravity.CENTER, 0, 0)
                }
            }
            3 -> {
                val fragment = e as EmailVerifyCodeFragment
                val result = obj as ResultData

                try {
                    val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                        .getResult(ApiException::class.java)
                    if (account != null) {
                        val idToken = account.idToken
                        if (idToken != null) {
                            // Without a current credential the result is dropped silently, with no
                            // toast.
                            val cred = fragment.getViewModel().currentCredential ?: return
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
                    if (!GoogleSignInErrors.isSignInCancelled(e.statusCode)) {
                        val ctx = fragment.requireContext()
                        val errorMsg = GoogleSignInErrors.getSignInErrorMessage(e.statusCode, e.message)
                        val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                        view.findViewById<TextView>(R.id.toastText).setText(errorMsg)
                        val toast = Toast(ctx.applicationContext)
                        toast.setDuration(Toast.LENGTH_SHORT)
                        a_2.x(toast, view, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                    val ctx = fragment.requireContext()
                    val msg = fragment.getString(R.string.bind_google_failed)
                    val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                    view.findViewById<TextView>(R.id.toastText).setText(msg)
                    val toast = Toast(ctx.applicationContext)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    a_2.x(toast, view, Gravity.CENTER, 0, 0)
                }
            }
            4 -> {
                val fragment = e as IdentityVerifyFragment
                val result = obj as ResultData

                try {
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
                        a_2.x(toast, view, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                    val ctx = fragment.requireContext()
                    val msg = fragment.getString(R.string.bind_google_failed)
                    val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                    view.findViewById<TextView>(R.id.toastText).setText(msg)
                    val toast = Toast(ctx.applicationContext)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    a_2.x(toast, view, Gravity.CENTER, 0, 0)
                }
            }
            5 -> {
                val fragment = e as EmailLoginFragment
                val result = obj as ResultData
                (fragment.getLoginViewModel() as LoginViewModel).handleGoogleSignInResult(result)
            }
            6 -> {
                val fragment = e as VideoLibraryPickerFragment
                val granted = obj as Boolean
                if (granted) {
                    fragment.loadVideos()
                } else {
                    // Every binding!! throws if the view binding was released before the
                    // permission result arrived.
                    val binding = fragment.binding!!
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
                    fragment.ignoreSwitchChange = false
                    fragment.getSettingsViewModel().setTranscriptionNotify(false)
                    val ctx = fragment.requireContext()
                    val msg = fragment.getString(R.string.notification_permission_required_for_transcription_notify)
                    val view = LayoutInflater.from(ctx).inflate(R.layout.view_centered_toast, null)
                    view.findViewById<TextView>(R.id.toastText).setText(msg)
                    val toast = Toast(ctx.applicationContext)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    a_2.x(toast, view, Gravity.CENTER, 0, 0)
                }
            }
            else -> {
                val manager = e as PermissionRequester
                val grantedResults = obj as Map<String, Boolean>
                // The LinkedHashMap keeps denied permissions in the order the result map iterates.
                // An empty result map counts as all granted, with an empty denied list.
                val deniedResults = LinkedHashMap<String, Boolean>()
                for (entry in grantedResults.entries) {
                    if (!entry.value) {
                        deniedResults.put(entry.key, entry.value)
                    }
                }
                val denied = deniedResults.keys.toList()
                val allGranted = denied.isEmpty()
                manager.callback.invoke(allGranted, denied)
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        TasksKt.b(e as CompletableDeferred<*>, task)
    }

    override fun resolve(view: View, link: String) {
        when (c) {
            7 -> {
                val translationAdapter = e as SummaryTranslationAdapter
                val timestampCallback = translationAdapter.timestampCallback
                // A callback returning true consumes the link. A null callback, or one returning
                // false, passes it to the fallback resolver.
                if (timestampCallback == null || !(timestampCallback.invoke(link) as Boolean)) {
                    translationAdapter.fallbackResolver.resolve(view, link)
                }
            }
            else -> {
                val markdownView = e as GeodeMarkdownView
                val callback = markdownView.onMarkdownLinkClick
                // A callback returning true consumes the link. A null callback, or one returning
                // false, passes it to the default resolver.
                if (callback == null || !(callback.invoke(link) as Boolean)) {
                    markdownView.linkResolver.resolve(view, link)
                }
            }
        }
    }

    fun c(inputContentInfo: ContentCompat, flags: Int, opts: Bundle?): Boolean {
        val targetView = e as ContentReceiverView
        val sdkInt = Build.VERSION.SDK_INT
        var extras: Bundle? = opts
        // On API 25 and above, bit 1 of flags makes read permission be requested first. If that
        // request throws, nothing is inserted and false is returned.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (inputContentInfo.impl as ContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            val parcelable = (inputContentInfo.impl as ContentInfoImpl).unwrap() as Parcelable
            // The caller's bundle is copied before the extra is added, so opts itself is never
            // modified. A null opts gets a fresh bundle.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val info = inputContentInfo.impl as ContentInfoImpl
        val data = ClipData(info.getDescription(), ClipData.Item(info.getContentUri()))
        // Both branches build the same clip with source value 2, so the receiver sees identical
        // content on either side of API 31.
        val builder: ContentBuilder =
            if (sdkInt >= 31) {
                ContentCompat(data, 2)
            } else {
                ContentBuilderImpl().apply {
                    clip = data
                    source = 2
                }
            }
        builder.setLinkUri(info.getLinkUri())
        builder.setExtras(extras)
        val result = ViewContentCompat.performReceiveContent(targetView, builder.build())
        // True only when performReceiveContent returns null. Any non-null result makes this return
        // false.
        return if (result == null) true else false
    }

    override fun evaluate(): Any? = SentryId.b(e as String)

    override fun create(call: Call): okhttp3.EventListener =
        Util.a(e as okhttp3.EventListener, call)

    @Throws(IOException::class)
    fun b(request: i0_2): HttpResult {
        val backend = e as HttpTransport
        val url = request.b as URL
        val requestTag = Logs.tagFor("CctTransportBackend")
        if (Log.isLoggable(requestTag, Log.INFO)) {
            Log.i(requestTag, String.format("Making request to: %s", url))
        }
        val conn = url.openConnection() as HttpURLConnection
        // Connect timeout is fixed at 30000 ms, while the read timeout comes from the backend.
        conn.setConnectTimeout(30000)
        conn.setReadTimeout(backend.readTimeout)
        conn.setDoOutput(true)
        // Redirects are not followed here. A 301, 302 or 307 is returned with the Location URL so
        // the caller decides whether to resend.
        conn.setInstanceFollowRedirects(false)
        conn.setRequestMethod("POST")
        conn.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        conn.setRequestProperty("Content-Encoding", "gzip")
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("Accept-Encoding", "gzip")

        val apiKey = request.c as String?
        if (apiKey != null) {
            conn.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // Closing the gzip stream writes its trailer and closing the output ends the request
            // body. Both happen before getResponseCode reads the reply.
            conn.getOutputStream().use { output ->
                GZIPOutputStream(output).use { gzipOutput ->
                    backend.dataEncoder.encode(
                        request.d,
                        BufferedWriter(OutputStreamWriter(gzipOutput))
                    )
                }
            }
        } catch (e: ConnectException) {
            // Connection failures are reported as a synthetic 500 with no redirect and no wait.
            Logs.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResult(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logs.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResult(500, null, 0L)
        } catch (e: EncodingException) {
            // Encoding and other write failures are reported as a synthetic 400.
            Logs.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResult(400, null, 0L)
        } catch (e: IOException) {
            Logs.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResult(400, null, 0L)
        }
        val responseCode = conn.getResponseCode()
        val statusTag = Logs.tagFor("CctTransportBackend")
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        Logs.debug("CctTransportBackend", "Content-Type: %s", conn.getHeaderField("Content-Type"))
        Logs.debug(
            "CctTransportBackend",
            "Content-Encoding: %s",
            conn.getHeaderField("Content-Encoding")
        )

        return if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            // If the Location header is absent, the URL constructor throws MalformedURLException,
            // which leaves this method as the declared IOException.
            val newUrl = URL(conn.getHeaderField("Location"))
            HttpResult(responseCode, newUrl, 0L)
        } else if (responseCode != 200) {
            HttpResult(responseCode, null, 0L)
        } else {
            conn.getInputStream().use { raw ->
                val input = if ("gzip" == conn.getHeaderField("Content-Encoding"))
                    GZIPInputStream(raw)
                else raw

                input.use {
                    val reader = BufferedReader(InputStreamReader(input))
                    // Only a 200 reply is parsed. Every other status yields a wait of 0.
                    val nextRequestMs = LogResponseReader.parse(reader).nextRequestWaitMillis
                    HttpResult(responseCode, null, nextRequestMs)
                }
            }
        }
    }

    override fun execute(): Any? {
        when (c) {
            20 -> {
                val backend = (e as UploadRunner).metricsStore as LocalEventStore

                val db: SQLiteDatabase = backend.getDatabase()
                // Clearing dropped events and stamping the upload time are one transaction.
                // Without setTransactionSuccessful, endTransaction in finally rolls both back.
                db.beginTransaction()
                try {
                    db.compileStatement("DELETE FROM log_event_dropped").execute()
                    // The time is a number from the store's clock, concatenated into the statement
                    // text.
                    db.compileStatement(
                        "UPDATE global_log_event_state SET last_metrics_upload_ms=" +
                                backend.clock.getTime()
                    ).execute()

                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            else -> {
                val bootstrap = e as SchedulerBootstrap
                // The targets are read inside a store transaction, then each is handed to the
                // scheduler with the same arguments 1 and false.
                val iterator = ((bootstrap.eventStore as LocalEventStore)
                    .runInTransaction(okhttp3.a_2()) as Iterable<UploadTarget>).iterator()
                while (iterator.hasNext()) {
                    val uploadTarget = iterator.next()
                    (bootstrap.scheduler as i0_2).G(uploadTarget, 1, false)
                }
            }
        }
        return null
    }
}
