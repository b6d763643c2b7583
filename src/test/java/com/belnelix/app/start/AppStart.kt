package com.belnelix.app.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.belnelix.app.data.local.preferences.AppPreferences
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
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
 * stand-in mailed to that email), `back`, `drag:<from>=<to>` (a finger moved from one view onto another's far edge), `launch`
 * (the launcher icon again). A view id may be followed by `#<n>`: the n-th (from 0) shown view with that id.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    private val out = File("target/start").apply { mkdirs() }
    private var shot = 0
    private var lastToast: android.widget.Toast? = null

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
                    "tap" -> find(root, arg)?.let { if (it.isEnabled) it.performClick() else println("  \"$arg\" is disabled") }
                        ?: println("  no view shows \"$arg\"")
                    "hold" -> find(root, arg)?.performLongClick() ?: println("  no view shows \"$arg\"")
                    "type" -> (find(root, arg.substringBefore('=')) as? EditText)?.setText(arg.substringAfter('='))
                    "code" -> (find(root, arg.substringBefore('=')) as? EditText)
                        ?.setText(backend.lastCode(arg.substringAfter('=')))
                    "back" -> (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
                    "drag" -> drag(root, find(root, arg.substringBefore('='), climb = false), find(root, arg.substringAfter('='), climb = false))
                    "launch" -> { // the launcher icon again: the app's task comes back to its first screen
                        stack.removeLast().first.pause().stop().destroy()
                        while (stack.isNotEmpty()) stack.removeLast().first.destroy()
                        activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
                    }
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
        val started = shadowOf(top).nextStartedActivityForResult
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

    private fun find(root: View, key: String, climb: Boolean = true): View? {
        if ('#' in key) { // <view id>#<n>: the n-th (from 0) shown view with that id, e.g. a row's
            val id = root.resources.getIdentifier(key.substringBefore('#'), "id", root.context.packageName)
            val view = views(root).filter { it.id == id && it.isShown }.getOrNull(key.substringAfter('#').toInt())
            return if (climb) view?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.isClickable } ?: it } else view
        }
        val id = root.resources.getIdentifier(key, "id", root.context.packageName)
        if (id != 0) root.findViewById<View>(id)?.let { return it }
        return views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == key }
            ?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.isClickable } ?: it }
    }

    /**
     * A finger put down on [from]'s centre, moved in steps past [to]'s centre to its far edge and lifted, as the touch
     * screen delivers it (the main looper runs a frame after each step but the last).
     */
    private fun drag(root: View, from: View?, to: View?) {
        if (from == null || to == null) return println("  no view to drag")
        val (x0, y0) = centre(from)
        val (x1, centreY) = centre(to)
        val y1 = if (centreY < y0) centreY - to.height / 2f + 1 else centreY + to.height / 2f - 1
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) =
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).also { root.dispatchTouchEvent(it) }.recycle()
        touch(MotionEvent.ACTION_DOWN, x0, y0)
        for (i in 1..20) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20)
            if (i < 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        touch(MotionEvent.ACTION_UP, x1, y1)
    }

    private fun centre(v: View): Pair<Float, Float> {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        return at[0] + v.width / 2f to at[1] + v.height / 2f
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun show(activity: Activity, step: String) {
        val dialog = Dialogs.top()
        val root = dialog?.window?.decorView ?: activity.window.decorView
        println("== $step: ${activity.javaClass.simpleName}${if (dialog != null) " (dialog)" else ""}")
        views(root).filter { it is TextView && it.isShown }.map { it as TextView }
            .map { (if (it.text.isNullOrEmpty() && it is EditText) "[${it.hint ?: ""}]" else it.text.toString()) +
                if (it.isClickable && !it.isEnabled) " (disabled)" else "" }
            .filter { it.isNotBlank() }.forEach { println("  $it") }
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
