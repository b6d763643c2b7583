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
import com.belnelix.app.service.transfer.NsdAnswer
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
import stubs.desktop.DesktopReceiverStandIn
import stubs.keystore.AndroidKeyStoreStandIn

/**
 * The start command's host (start.sh runs it): Robolectric creates the real GeodeApp, the backend stand-in runs on
 * 127.0.0.1 and the app's server-URL setting points at it, then the manifest's launcher activity starts. After the
 * launch and after each step of `-Dstart.steps` (`;`-separated) it prints the texts on screen and saves a PNG in
 * target/start/. Steps: `tap:<text or view id>`, `hold:` (long press), `type:<view id>=<text>`, `code:<view id>=<email>` (types the code the
 * stand-in mailed to that email), `back`, `desktop:<name>` (a desktop receiver stand-in starts on 127.0.0.1, saving into
 * target/start/desktop, and the network's service discovery answers with it), `desktop-stop` (the receivers quit),
 * `desktop-lost` (discovery loses them).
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
        val probe = stubs.network.ProbeStandIn()
        try {
            val app = RuntimeEnvironment.getApplication()
            runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
            println("Backend stand-in at ${backend.baseUrl()} (custom_base_url)")
            System.setProperty("connectivity.probe.url", probe.url())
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
                    "desktop" -> DesktopReceiverStandIn(0, File(out, "desktop").apply { mkdirs() })
                        .let { desktops.add(it to NsdAnswer(arg, it.port())) }
                    "desktop-stop" -> desktops.forEach { it.first.close() }
                    "desktop-lost" -> desktops.forEach { it.second.lose() }.also { desktops.clear() }
                    "recording" -> addRecording(arg)
                    else -> println("  unknown step $step")
                }
                idle()
                activity = follow(activity)
                show(activity, step)
            }
        } finally {
            desktops.forEach { it.first.close() }
            probe.close()
            backend.stop()
        }
    }

    /**
     * `recording:<title>`: a recording as one finished with a cloud transcript of two speakers and a summary, put
     * there through the app's repositories (a 20 s WAV in the app's files); the main list shows it.
     */
    private fun addRecording(title: String) = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val component = (app as com.belnelix.app.GeodeApp).generatedComponent() as com.belnelix.app.AppComponentImpl
        val wav = File(app.filesDir, "recordings/${title.replace(' ', '_')}.wav").apply { parentFile!!.mkdirs() }
        val pcm = 16_000 * 2 * 20
        wav.writeBytes(java.nio.ByteBuffer.allocate(44 + pcm).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + pcm); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            putInt(16_000); putInt(32_000); putShort(2); putShort(16); put("data".toByteArray()); putInt(pcm)
        }.array())
        val id = component.recordingRepository.insertRecording(com.belnelix.app.data.local.database.RecordingEntity(
            title = title, createdAt = System.currentTimeMillis(), modifiedAt = System.currentTimeMillis(), duration = 20_000L,
            fileSize = wav.length(), filePath = wav.path, summaryText = "# Minutes\n- Ship the release on Friday.\n- Ann writes the release notes.",
            transcriptionMethod = com.belnelix.app.data.local.database.TranscriptionMethod.CLOUD,
            transcriptionStatus = com.belnelix.app.data.local.database.TranscriptionStatus.COMPLETED,
            summaryStatus = com.belnelix.app.data.local.database.SummaryStatus.COMPLETED))
        val lines = listOf("0" to "Good morning, the release is on Friday.", "1" to "Then the release notes come first.",
            "0" to "Ann writes the release notes.", "1" to "Fine, I check the build.")
        component.recordingSegmentRepositoryProvider.get().insertSegments(lines.mapIndexed { i, (speaker, text) ->
            com.belnelix.app.data.local.database.RecordingSegmentEntity(recordingId = id, position = i, text = text,
                startTime = i * 5.0, endTime = i * 5.0 + 5.0, speakerId = speaker) })
        component.speakerRepositoryProvider.get().insertSpeakers(listOf(
            com.belnelix.app.data.model.Speaker(id, "0", "Speaker 1", "Speaker 1"), com.belnelix.app.data.model.Speaker(id, "1", "Speaker 2", "Speaker 2")))
        println("  recording $id \"$title\" (${wav.name}, ${wav.length()} bytes)")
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

    /** Desktop receivers the steps started, each with the discovery answer that announces it. */
    private val desktops = ArrayList<Pair<DesktopReceiverStandIn, NsdAnswer>>()

    private fun idle() {
        repeat(20) {
            desktops.forEach { it.second.answer() }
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

    private object Dialogs {
        fun top(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
    }
}
