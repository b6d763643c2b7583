package com.belnelix.app.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.belnelix.app.data.local.preferences.AppPreferences
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import stubs.keystore.AndroidKeyStoreStandIn

/**
 * The start command's host (start.sh runs it): Robolectric creates the real GeodeApp, the backend stand-in runs on
 * 127.0.0.1 and the app's server-URL setting points at it, then the manifest's launcher activity starts. After the
 * launch and after each step of `-Dstart.steps` (`;`-separated) it prints the texts on screen and saves a PNG in
 * target/start/. Steps: `tap:<text or view id>`, `hold:` (long press), `type:<view id>=<text>`, `code:<view id>=<email>` (types the code the
 * stand-in mailed to that email), `back`, `grant`/`deny` (answers the last permission request), `restart` (closes every
 * screen and starts the app again), `offer:<file>[=<stated sha256>]` (the stand-in offers the file as version 10072),
 * `trial:<days>` (the stand-in's beginner trial for its accounts). Started services run, posted notifications print.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    private val out = File("target/start").apply { mkdirs() }
    private var shot = 0
    private var lastToast: android.widget.Toast? = null
    private val notifications = HashSet<String>()
    private var appliedLocales = ""

    @Test
    fun start() {
        AndroidKeyStoreStandIn.install()
        val backend = BackendStandIn.start(System.getProperty("start.port", "8787").toInt())
        try {
            val app = RuntimeEnvironment.getApplication()
            runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
            println("Backend stand-in at ${backend.baseUrl()} (custom_base_url)")
            var activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            show(activity, "launch")
            for (step in System.getProperty("start.steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
                val (verb, arg) = step.substringBefore(':') to step.substringAfter(':', "")
                val root = Dialogs.top()?.window?.decorView ?: activity.window.decorView
                when (verb) {
                    "tap" -> find(root, arg)?.performClick() ?: println("  no view shows \"$arg\"")
                    "hold" -> find(root, arg)?.performLongClick() ?: println("  no view shows \"$arg\"")
                    "type" -> (find(root, arg.substringBefore('=')) as? EditText)?.setText(arg.substringAfter('='))
                    "code" -> (find(root, arg.substringBefore('=')) as? EditText)
                        ?.setText(backend.lastCode(arg.substringAfter('=')))
                    "back" -> (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
                    "grant", "deny" -> shadowOf(activity).lastRequestedPermission?.let { request ->
                        if (verb == "grant") shadowOf(app).grantPermissions(*request.requestedPermissions)
                        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                            IntArray(request.requestedPermissions.size) { if (verb == "grant") 0 else -1 })
                    } ?: println("  no permission was asked")
                    "restart" -> { // the user closes every screen and starts the app again
                        stack.removeLast().first.pause().stop().destroy()
                        while (stack.isNotEmpty()) stack.removeLast().first.destroy()
                        activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
                    }
                    "offer" -> backend.offerUpdate(java.nio.file.Paths.get(arg.substringBefore('=')), 10072,
                        arg.substringAfter('=', "").ifEmpty { null }) // the server offers a file as version 10072
                    "trial" -> backend.setBeginnerTrialDays(arg.toInt()) // the server's beginner trial for accounts
                    else -> println("  unknown step $step")
                }
                idle()
                activity = follow(activity)
                show(activity, step)
            }
        } finally {
            backend.stop()
        }
    }

    /** The activities below the top one, each with the intent that started the one above it (for its result). */
    private val stack = ArrayDeque<Pair<ActivityController<out Activity>, Intent?>>()

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack.lastOrNull()?.first?.pause()?.stop()
        val controller = Robolectric.buildActivity(type, intent)
        stack.addLast(controller to null)
        return controller.setup().get().also { idle() }
    }

    /** As Android does: starts what the top activity started; a finished one returns its result to the one below. */
    private fun follow(top: Activity): Activity {
        generateSequence { shadowOf(top.application).nextStartedService }.forEach { intent ->
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(intent.component!!.className) as Class<android.app.Service>, intent)
                .create().startCommand(0, 1).get()
            repeat(5) { if (!shadowOf(service).isStoppedBySelf) idle() } // its work, as far as it ends within 5 s
        }
        // As Android does when the app's per-app language changes: the configuration follows it and activities are recreated.
        val locales = top.getSystemService(android.app.LocaleManager::class.java).applicationLocales
        if (locales.toLanguageTags() != appliedLocales) {
            appliedLocales = locales.toLanguageTags()
            RuntimeEnvironment.setQualifiers(if (locales.isEmpty) "+en-rUS" else "+${locales[0].language}-r${locales[0].country}")
            stack.last().first.recreate()
            idle()
        }
        stack.lastOrNull()?.first?.get()?.takeIf { it !== top }?.let { return it } // recreated
        val started = shadowOf(top).nextStartedActivityForResult
        if (started != null && started.intent.component == null) { // handed to another app (share sheet, mail, browser)
            started.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")
                ?.let { println("  asks for permission: ${it.joinToString()} (answer: grant/deny)"); return top }
            val inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: started.intent
            println("  to another app: ${inner.action} ${inner.data ?: ""} ${inner.extras?.keySet()?.associateWith { inner.extras!!.get(it) } ?: ""}".replace("\r\n", " | "))
            return top
        }
        if (started != null) {
            stack[stack.size - 1] = stack.last().first to started.intent
            return launch(started.intent)
        }
        if (!top.isFinishing || stack.size < 2) return top
        val result = shadowOf(top)
        stack.removeLast().first.pause().stop().destroy()
        val (below, startIntent) = stack.last()
        if (startIntent != null) shadowOf(below.get()).receiveResult(startIntent, result.resultCode, result.resultIntent)
        below.restart().start().resume()
        idle()
        return below.get()
    }

    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun find(root: View, key: String): View? {
        val id = root.resources.getIdentifier(key, "id", root.context.packageName)
        if (id != 0) root.findViewById<View>(id)?.let { return it }
        return views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == key }
            ?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.isClickable } ?: it }
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun show(activity: Activity, step: String) {
        val dialog = Dialogs.top()
        val root = dialog?.window?.decorView ?: activity.window.decorView
        println("== $step: ${activity.javaClass.simpleName}${if (dialog != null) " (dialog)" else ""}")
        views(root).filter { it is TextView && it.isShown }.map { it as TextView }
            .map { (if (it.text.isNullOrEmpty() && it is EditText) "[${it.hint ?: ""}]" else it.text.toString()) +
                (if (it.isClickable && !it.isEnabled) " (disabled)" else "") +
                (if (it is android.widget.CompoundButton) (if (it.isChecked) " [on]" else " [off]") else "") }
            .filter { it.isNotBlank() }.forEach { println("  $it") }
        shadowOf(activity.getSystemService(android.app.NotificationManager::class.java)).allNotifications.map { n ->
            "  notification: ${n.extras.getCharSequence("android.title")}: ${n.extras.getCharSequence("android.text")}" +
                (n.contentIntent?.let { shadowOf(it).savedIntent }?.let { " -> ${it.action} ${it.data} ${it.type}" } ?: "")
        }.filter { notifications.add(it) }.forEach { println(it) }
        ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let { toast ->
            lastToast = toast
            val text = toast.view?.let { v -> views(v).filterIsInstance<TextView>().joinToString(" ") { it.text } }
            println("  toast: ${text ?: ShadowToast.getTextOfLatestToast()}")
        }
        val file = File(out, "screen-${shot++}.png")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (saved ${file.path})")
    }

    private object Dialogs {
        fun top(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    }
}
