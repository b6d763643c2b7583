package com.belnelix.app.start

import android.app.Activity
import android.app.Dialog
import com.belnelix.app.StartedServices
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin
import org.robolectric.shadows.ShadowAudioRecord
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
 * stand-in mailed to that email), `back`, `deny` (the next runtime-permission request is refused; others are allowed, as
 * a user taps Allow), `wait:<seconds>` (time passes, on Robolectric's clock and the wall clock), `pick:<file>` (the system
 * picker returns a content URI of that file of this machine). The microphone (Robolectric's ShadowAudioRecord) hears a
 * 440 Hz tone, paced by Robolectric's clock.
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
            val tones = java.util.WeakHashMap<android.media.AudioRecord, ToneSource>() // one tone from each record's start
            ShadowAudioRecord.setSourceProvider { record -> synchronized(tones) { tones.getOrPut(record) { ToneSource() } } }
            StartedServices.install()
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
                    "deny" -> denyNext = true
                    "wait" -> repeat((arg.toDouble() * 10).toInt()) {
                        StartedServices.serve()
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                        Thread.sleep(100)
                    }
                    "pick" -> pickNext = File(arg).absoluteFile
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

    private var denyNext = false
    private var pickNext: File? = null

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
        if (started?.intent?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
            val names = started.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
            if (!denyNext) shadowOf(top.application).grantPermissions(*names)
            val granted = if (denyNext) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
            println("  (permission ${names.joinToString()}: ${if (denyNext) "denied" else "allowed"})")
            denyNext = false
            shadowOf(top).receiveResult(started.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { granted }))
            idle()
            return follow(top)
        }
        if (started?.intent?.action in listOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT)) {
            val uri = pickNext?.let { PickedFiles.uriOf(it) }
            println("  (picker: ${uri ?: "cancelled"})")
            pickNext = null
            shadowOf(top).receiveResult(started!!.intent, if (uri != null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                uri?.let { Intent().setData(it).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) })
            idle()
            return follow(top)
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
            StartedServices.serve()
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

    /** The device's microphone: a 440 Hz tone at half scale, as many 16-bit samples as Robolectric's clock let pass. */
    private class ToneSource : ShadowAudioRecord.AudioRecordSource {
        private val start = SystemClock.uptimeMillis()
        private var sample = 0L

        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
            val count = minOf((SystemClock.uptimeMillis() - start) * 16 - sample, sizeInBytes / 2L).toInt()
            if (count == 0) Thread.sleep(10) // a real read blocks until samples come
            for (i in 0 until count) {
                val value = (16_000 * sin(2 * PI * 440 * sample++ / 16_000)).toInt()
                audioData[offsetInBytes + 2 * i] = value.toByte()
                audioData[offsetInBytes + 2 * i + 1] = (value shr 8).toByte()
            }
            return count * 2
        }
    }

    /** The system picker's side: a content provider that opens this machine's files by content URI. */
    class PickedFiles : ContentProvider() {
        companion object {
            private const val AUTHORITY = "stubs.picker"
            private var registered = false
            fun uriOf(file: File): Uri {
                if (!registered) Robolectric.setupContentProvider(PickedFiles::class.java, AUTHORITY).also { registered = true }
                return Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).path(file.path).build()
            }
        }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(uri.path!!).extension.lowercase())
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                File(uri.path!!).let { addRow(arrayOf<Any>(it.name, it.length())) }
            }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private object Dialogs {
        fun top(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    }
}
