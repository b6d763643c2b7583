/*
 * Drives the real app under Robolectric through a scripted list of steps and prints each screen
 * that results. start() installs the keystore, backend, probe and service hooks and launches the
 * launcher activity. For each step it picks the frontmost root, performs the verb, lets services,
 * discovery answers and the main looper run in idle(), moves to the new top activity in follow(),
 * and prints texts, new notifications and the new toast, saving a PNG, in show(). The stack holds
 * activity controllers in task order with the intent each used to start the one above it. The
 * killed flag holds microphone reads between `crash` and the next start.
 */
package com.belnelix.app.start

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import com.belnelix.app.StartedServices
import java.time.Duration
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.OpenableColumns
import android.provider.MediaStore
import android.content.ContentUris
import com.belnelix.app.MediaDurations
import android.webkit.MimeTypeMap
import kotlin.math.PI
import kotlin.math.sin
import org.robolectric.shadows.ShadowAudioRecord
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.os.Looper
import android.view.MotionEvent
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
import com.google.firebase.messaging.RemoteMessage
import stubs.backend.BackendStandIn
import stubs.google.GoogleSignInStandIn
import stubs.desktop.DesktopReceiverStandIn
import stubs.keystore.AndroidKeyStoreStandIn

/**
 * The start command's host (start.sh runs it): Robolectric creates the real GeodeApp, the backend stand-in runs on
 * 127.0.0.1 and the app's server-URL setting points at it, then the manifest's launcher activity starts. After the
 * launch and after each step of `-Dstart.steps` (`;`-separated) it prints the texts on screen and saves a PNG in
 * target/start/. Steps: `tap:<text or view id>`, `hold:` (long press), `type:<view id>=<text>`, `code:<view id>=<email>` (types the code the
 * stand-in mailed to that email), `tone:<title>` (a recording of tones waiting for its transcript), `transcribed:<title>` (as `recording:`, not summarised yet), `server-stop` (the
 * backend stand-in quits), `grant:<email>`
 * (the server's operator gives the account 60 cloud minutes and
 * 10 AI summaries), `device:<email>` (another phone signs that account in), `wait:<seconds>` (time passes), `token:<email>=<token>` (Firebase hands the messaging service a new
 * token; prints what the server holds for that account), `push:[request_id]` (Firebase hands it the server's result push
 * for that cloud transcription, by default the last one submitted). Services the app starts
 * run as Android runs them (StartedServices).
 * `google:<email>` (answers the app's Google sign-in with that account),
 * `web:<link text>` (taps that link of the page the WebView shows), `back`,
 * `desktop:<name>` (a desktop receiver stand-in starts on 127.0.0.1, saving into
 * target/start/desktop, and the network's service discovery answers with it), `desktop-stop` (the receivers quit),
 * `desktop-lost` (discovery loses them).
 * `drag:<from>=<to>` (a finger moved from one view onto another's far edge), `launch`
 * (the launcher icon again). A view id may be followed by `#<n>`: the n-th (from 0) shown view with that id.
 * `restart` (= `launch`), `offer:<file>[=<stated sha256>]` (the stand-in offers the file as version 10072),
 * `trial:<days>` (the stand-in's beginner trial for its accounts). Started services run, posted notifications print.
 * `deny` (the next runtime-permission request is refused; others are allowed, as a user taps Allow), `pick:<file>`
 * (the system picker returns a content URI of that file of this machine), `gallery:<video file>` (the file is a video of
 * the device's gallery, MediaStore), `share:<file>` (another app shares that
 * file: ACTION_SEND with its content URI), `crash` (the app's process is killed; the next `restart` starts a new one),
 * `quick-record` (the widget's or a shortcut's quick-record intent starts MainActivity).
 * The microphone (Robolectric's ShadowAudioRecord) hears a 440 Hz tone,
 * paced by Robolectric's clock.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    /**
     * Holds the screenshots and the desktop receivers' folder; it is created when the object is
     * built.
     */
    private val out = File("target/start").apply { mkdirs() }
    /**
     * Numbers the PNGs in the order they are taken: the launch screen is screen-0.png, and each
     * later show() adds one.
     */
    private var shot = 0
    /**
     * Compared by identity, so the same latest toast is printed only once even though it stays the
     * latest across steps.
     */
    private var lastToast: android.widget.Toast? = null
    /**
     * Lines already printed: a notification is printed only the first time its exact text and
     * target appear.
     */
    private val notifications = HashSet<String>()
    /**
     * Starts as what an empty per-app locale list gives, so nothing is recreated until the app
     * sets a language.
     */
    private var appliedLocales = ""

    @Test
    fun start() {
        AndroidKeyStoreStandIn.install()
        // The backend's port comes from -Dstart.port (8787 when unset); a value that is not a
        // number makes toInt throw before anything starts.
        val backend = BackendStandIn.start(System.getProperty("start.port", "8787").toInt())
        val probe = stubs.network.ProbeStandIn()
        try {
            val app = RuntimeEnvironment.getApplication()
            // Stored before any activity launches, so the app reads the backend's address from its
            // first screen on.
            runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
            com.belnelix.app.deviceOnline(app)
            println("Backend stand-in at ${backend.baseUrl()} (custom_base_url)")
            System.setProperty("connectivity.probe.url", probe.url())
            com.belnelix.app.AppServices.install()
            // Android creates the manifest's content providers at start: androidx.startup's runs the log initializer.
            Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${app.packageName}.androidx-startup")
            // getOrPut gives each AudioRecord one ToneSource, so later provider calls for the same
            // record carry on its tone instead of starting it again; the lock guards the map
            // against calls from several threads.
            val tones = java.util.WeakHashMap<android.media.AudioRecord, ToneSource>() // one tone from each record's start
            ShadowAudioRecord.setSourceProvider { record -> synchronized(tones) { tones.getOrPut(record) { ToneSource() } } }
            com.belnelix.app.StartedServices.install()
            // The manifest's androidx.startup provider starts WorkManager on a device; Robolectric does not run it.
            androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer::class.java)
            // launch() needs an explicit component, which the launch intent has; the !! fails if
            // the manifest declares no launcher activity.
            var activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            show(activity, "launch")
            // Steps are split on ';' and trimmed, and blank ones are dropped: "tap:Record;
            // ;wait:2" runs two steps.
            for (step in System.getProperty("start.steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
                // The verb ends at the first ':' and the rest is the argument, which is empty when
                // there is no ':'. So "back" gives ("back", "") and "type:title=A: B" gives
                // ("type", "title=A: B").
                val (verb, arg) = step.substringBefore(':') to step.substringAfter(':', "")
                // Chosen again for each step: a shown dialog comes before a popup, which comes
                // before the activity's window, so each step acts on what is in front.
                val root = Dialogs.top()?.window?.decorView ?: Dialogs.popup() ?: activity.window.decorView
                // `tap` first looks for a list row, because a row's click goes through
                // AdapterView.performItemClick, not the row's own performClick. Otherwise it
                // clicks the found view only if it is enabled. `type` writes into the first
                // EditText at or below the found view; `code` needs the found view itself to be an
                // EditText. When these find nothing they do nothing, without printing.
                when (verb) {
                    "tap" -> listRow(root, arg)?.let { (list, row) -> list.performItemClick(row, list.getPositionForView(row), 0L) } ?: find(root, arg)?.let { if (it.isEnabled) it.performClick() else println("  \"$arg\" is disabled") }
                        ?: println("  no view shows \"$arg\"")
                    "hold" -> find(root, arg)?.performLongClick() ?: println("  no view shows \"$arg\"")
                    "type" -> find(root, arg.substringBefore('='))?.let { views(it).firstOrNull { v -> v is EditText } as? EditText }
                        ?.setText(arg.substringAfter('='))
                    "code" -> (find(root, arg.substringBefore('=')) as? EditText)
                        ?.setText(backend.lastCode(arg.substringAfter('=')))
                    "google" -> googleSignIn?.let { shadowOf(activity).receiveResult(it, Activity.RESULT_OK, GoogleSignInStandIn.resultIntent(arg)); googleSignIn = null
                        shadowOf(Looper.getMainLooper()).idle() // the screen while the app completes the sign-in
                        // An extra screen taken before the step's usual one, which comes after the
                        // loop's idle().
                        show(activity, "$step (in progress)") }
                        ?: println("  no Google sign-in is asking")
                    "web" -> views(activity.window.decorView).filterIsInstance<WebView>().firstOrNull()?.let { tapLink(it, arg) }
                        ?: println("  no web page shows")
                    "back" -> (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
                    "drag" -> drag(root, find(root, arg.substringBefore('='), climb = false), find(root, arg.substringAfter('='), climb = false))
                    "launch", "restart" -> { // the launcher icon again: the app's task comes back to its first screen
                        // After `crash` the stack is already empty, so a new process is built
                        // instead. Otherwise the top is paused, stopped and destroyed in the order
                        // Android uses.
                        if (killed) newProcess(app as com.belnelix.app.GeodeApp) else stack.removeLast().first.pause().stop().destroy()
                        // The ones below were paused and stopped when something was launched above
                        // them, so only destroy is left.
                        while (stack.isNotEmpty()) stack.removeLast().first.destroy()
                        // The launcher activity starts on an empty stack as the new bottom.
                        activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
                    }
                    "share" -> File(arg).absoluteFile.let { file -> // as another app shares a file: ACTION_SEND, resolved by intent filter
                        val send = Intent(Intent.ACTION_SEND).setType(PickedFiles.typeOf(file)).putExtra(Intent.EXTRA_STREAM, PickedFiles.uriOf(file))
                        // resolveActivity finds the activity whose intent filter takes the share;
                        // the class name is set because launch() reads intent.component.
                        app.packageManager.resolveActivity(send, 0)?.activityInfo?.let { activity = launch(send.setClassName(it.packageName, it.name)) }
                            ?: println("  no activity takes the share")
                    }
                    "desktop" -> DesktopReceiverStandIn(0, File(out, "desktop").apply { mkdirs() })
                        .let { desktops.add(it to NsdAnswer(arg, it.port())) }
                    "desktop-stop" -> desktops.forEach { it.first.close() }
                    "desktop-lost" -> desktops.forEach { it.second.lose() }.also { desktops.clear() }
                    "recording" -> addRecording(arg)
                    "transcribed" -> addRecording(arg, summarised = false)
                    "server-stop" -> backend.stop() // the server can't be reached any more
                    "tone" -> addTone(arg)
                    "token" -> arg.substringAfter('=').let { token ->
                        messaging.onNewToken(token)
                        val email = arg.substringBefore('=')
                        // Allows up to 5 s of wall time for the token to reach the backend, idling
                        // the app meanwhile.
                        val end = System.currentTimeMillis() + 5_000
                        // Stops as soon as the backend holds the new token or the time is up; the
                        // line below prints what it holds either way.
                        while (backend.pushToken(email) != token && System.currentTimeMillis() < end) idle()
                        println("  (the server holds push token ${backend.pushToken(email)} for $email)")
                    }
                    "push" -> (arg.ifEmpty { null } ?: backend.lastRequestId())?.let {
                        // Only the data payload is set; an empty argument falls back to the
                        // backend's last request id, and when there is none nothing is delivered.
                        messaging.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("request_id", it).build())
                        println("  (push: request_id $it)")
                    } ?: println("  no cloud transcription to push")
                    "grant" -> backend.grant(arg, 60.0, 10)
                    "device" -> println("  (another phone signs $arg in: " + (if (backend.signInOnOtherDevice(arg)) "signed in)" else "refused)"))
                    "offer" -> backend.offerUpdate(java.nio.file.Paths.get(arg.substringBefore('=')), 10072,
                        arg.substringAfter('=', "").ifEmpty { null }) // the server offers a file as version 10072
                    "trial" -> backend.setBeginnerTrialDays(arg.toInt()) // the server's beginner trial for accounts
                    "deny" -> denyNext = true
                    "wait" -> repeat((arg.toDouble() * 10).toInt()) {
                        // Each tick stands for 100 ms: services are delivered, the main looper's
                        // clock moves 100 ms, and real threads get 100 ms. So "wait:1.5" is 15
                        // ticks, and anything under 0.1 is none.
                        StartedServices.deliver()
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                        Thread.sleep(100)
                    }
                    "pick" -> pickNext = File(arg).absoluteFile
                    "gallery" -> File(arg).absoluteFile.let { file -> // a video in the device's gallery (MediaStore)
                        if (gallery++ == 0) Robolectric.buildContentProvider(stubs.media.MediaStoreStandIn::class.java).create(MediaStore.AUTHORITY)
                        // The check reads the old count, so the MediaStore provider is created
                        // only on the first `gallery` step; each video's id is the new count (1,
                        // 2, ...), and its duration is 0 when MediaDurations returns null.
                        stubs.media.MediaStoreStandIn.addVideo(gallery.toLong(), file.name, System.currentTimeMillis() / 1000, MediaDurations.durationMs(file) ?: 0)
                        // The stream is served by the content resolver's supplier for the video's
                        // MediaStore URI, so the app reads the real file.
                        shadowOf(app.contentResolver).registerInputStreamSupplier(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gallery.toLong())) { file.inputStream() }
                    }
                    "quick-record" -> activity = launch(Intent("com.belnelix.app.widget.ACTION_START_QUICK_RECORDING") // as a widget or shortcut fires it
                        .setClassName(app, "com.belnelix.app.MainActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    "crash" -> { // the app's process is killed: its code stops where it is, no callback runs, its files stay
                        killed = true // the recording thread stays in its read, before any header is fixed
                        // Controllers are dropped without lifecycle calls, as no callback runs in
                        // a killed process.
                        stack.clear()
                        // Dialogs of the old process are forgotten, so the root choice no longer
                        // finds them.
                        ShadowDialog.reset()
                        StartedServices.kill()
                        (shadowOf(Looper.getMainLooper().queue) as org.robolectric.shadows.ShadowPausedMessageQueue).reset()
                        // Notifications posted by the old process go with it.
                        app.getSystemService(android.app.NotificationManager::class.java).cancelAll()
                        println("== $step: the process is gone")
                        // Skips the idle, follow and show below, so the next screen printed is the
                        // next step's.
                        continue
                    }
                    else -> println("  unknown step $step")
                }
                // Every step ends the same way: the app runs, the new top activity is found, and
                // the screen is printed and saved.
                idle()
                activity = follow(activity)
                show(activity, step)
            }
        } finally {
            // The desktop receivers, the probe and the backend are closed even when a step throws.
            desktops.forEach { it.first.close() }
            probe.close()
            backend.stop()
        }
    }

    /**
     * `recording:<title>`: a recording as one finished with a cloud transcript of two speakers and a summary, put
     * there through the app's repositories (a 20 s WAV in the app's files); the main list shows it.
     */
    private fun addRecording(title: String, summarised: Boolean = true) = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // The application's Hilt component gives direct access to the repositories, so the row is
        // written as the app itself would write it.
        val component = (app as com.belnelix.app.GeodeApp).generatedComponent() as com.belnelix.app.AppComponentImpl
        // Spaces become underscores: "Team sync" is recordings/Team_sync.wav, and a second
        // recording with the same title overwrites that file.
        val wav = File(app.filesDir, "recordings/${title.replace(' ', '_')}.wav").apply { parentFile!!.mkdirs() }
        // 16,000 samples/s × 2 bytes × 20 s = 640,000 bytes of PCM, all zero, since
        // ByteBuffer.allocate zero-fills.
        val pcm = 16_000 * 2 * 20
        // A 44-byte RIFF/WAVE header (PCM format 1, mono, 16 kHz, 32,000 bytes/s, 2-byte frames,
        // 16 bits) followed by the data, 640,044 bytes in all.
        wav.writeBytes(java.nio.ByteBuffer.allocate(44 + pcm).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + pcm); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            putInt(16_000); putInt(32_000); putShort(2); putShort(16); put("data".toByteArray()); putInt(pcm)
        }.array())
        // The returned id ties the segments and speakers below to this row; the summary text is
        // set, and its status COMPLETED, only when summarised.
        val id = component.recordingRepository.insertRecording(com.belnelix.app.data.local.database.RecordingEntity(
            title = title, createdAt = System.currentTimeMillis(), modifiedAt = System.currentTimeMillis(), duration = 20_000L,
            fileSize = wav.length(), filePath = wav.path, summaryText = "# Minutes\n- Ship the release on Friday.\n- Ann writes the release notes.".takeIf { summarised },
            transcriptionMethod = com.belnelix.app.data.local.database.TranscriptionMethod.CLOUD,
            transcriptionStatus = com.belnelix.app.data.local.database.TranscriptionStatus.COMPLETED,
            summaryStatus = if (summarised) com.belnelix.app.data.local.database.SummaryStatus.COMPLETED else com.belnelix.app.data.local.database.SummaryStatus.PENDING))
        // Four lines that alternate between speaker ids "0" and "1".
        val lines = listOf("0" to "Good morning, the release is on Friday.", "1" to "Then the release notes come first.",
            "0" to "Ann writes the release notes.", "1" to "Fine, I check the build.")
        // Each line gets 5 s: 0–5, 5–10, 10–15 and 15–20 s, which together cover the 20 s
        // recording.
        component.recordingSegmentRepositoryProvider.get().insertSegments(lines.mapIndexed { i, (speaker, text) ->
            com.belnelix.app.data.local.database.RecordingSegmentEntity(recordingId = id, position = i, text = text,
                startTime = i * 5.0, endTime = i * 5.0 + 5.0, speakerId = speaker) })
        // One speaker row per speaker id used above, for this recording.
        component.speakerRepositoryProvider.get().insertSpeakers(listOf(
            com.belnelix.app.data.model.Speaker(id, "0", "Speaker 1", "Speaker 1"), com.belnelix.app.data.model.Speaker(id, "1", "Speaker 2", "Speaker 2")))
        println("  recording $id \"$title\" (${wav.name}, ${wav.length()} bytes)")
    }

    /**
     * `tone:<title>`: a recording waiting for its transcript, as the recorder leaves one: a 16 kHz mono WAV of four 4 s
     * tones (440, 660, 440, 660 Hz) with half a second of silence between them.
     */
    private fun addTone(title: String) = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val component = (app as com.belnelix.app.GeodeApp).generatedComponent() as com.belnelix.app.AppComponentImpl
        // 64,000 samples is 4 s at 16 kHz and 8,000 is 0.5 s; a 0 Hz sine is 0 throughout, which
        // gives the silences. The total is 4 × 64,000 + 3 × 8,000 = 280,000 samples at an
        // amplitude of 12,000.
        val samples = listOf(440, 0, 660, 0, 440, 0, 660).flatMap { hz -> List(if (hz == 0) 8_000 else 64_000) {
            (12_000 * kotlin.math.sin(2 * Math.PI * hz * it / 16_000)).toInt().toShort() } }
        val wav = File(app.filesDir, "recordings/${title.replace(' ', '_')}.wav").apply { parentFile!!.mkdirs() }
        // The same header as addRecording, followed by 560,000 data bytes, so the file is 560,044
        // bytes.
        wav.writeBytes(java.nio.ByteBuffer.allocate(44 + samples.size * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples.size * 2); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1)
            putShort(1); putInt(16_000); putInt(32_000); putShort(2); putShort(16); put("data".toByteArray()); putInt(samples.size * 2)
            samples.forEach { putShort(it) }
        }.array())
        // duration is in ms: 280,000 samples / 16 samples per ms = 17,500. No transcription or
        // summary status is passed, so the entity's defaults apply.
        val id = component.recordingRepository.insertRecording(com.belnelix.app.data.local.database.RecordingEntity(
            title = title, createdAt = System.currentTimeMillis(), modifiedAt = System.currentTimeMillis(),
            duration = samples.size / 16L, fileSize = wav.length(), filePath = wav.path, language = "en"))
        println("  recording $id \"$title\" (${wav.name}, ${wav.length()} bytes, not transcribed)")
    }

    /** Firebase messaging's side: the app's messaging service, created on the first token or message it is handed. */
    private val messaging by lazy {
        // Built and created once, so every `token` and `push` step is handed to the same service
        // instance.
        Robolectric.buildService(com.belnelix.app.push.GeodeFirebaseMessagingService::class.java).create().get()
    }

    /** The activities below the top one, each with the intent that started the one above it (for its result). */
    /** The Google sign-in intent the app started and the host has not answered yet. */
    private var googleSignIn: Intent? = null

    /**
     * Bottom to top, with the last entry on top. The intent beside an activity is the one follow()
     * recorded when that activity started the one above it; it is null until then.
     */
    private val stack = ArrayDeque<Pair<ActivityController<out Activity>, Intent?>>()

    /**
     * One-shot: follow() resets it after answering the next permission request.
     */
    private var denyNext = false
    /**
     * One-shot: the next picker gets this file's content URI, or a cancel when it is null, and
     * then it is cleared.
     */
    private var pickNext: File? = null
    /**
     * Counts `gallery` steps; it is also the MediaStore id of the latest video.
     */
    private var gallery = 0

    private fun launch(intent: Intent): Activity {
        // The class comes from the intent's component, so this takes only explicit intents;
        // follow() sends the others to handOver.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // The current top is paused and stopped before the new activity is created, in Android's
        // order.
        stack.lastOrNull()?.first?.pause()?.stop()
        val controller = Robolectric.buildActivity(type, intent)
        // Pushed with no start intent; follow() fills it in if this activity starts another.
        stack.addLast(controller to null)
        // setup() runs create, start, postCreate, resume and visible; idle() then lets work posted
        // during those run.
        return controller.setup().get().also { idle() }
    }

    /** As Android does: starts what the top activity started; a finished one returns its result to the one below. */
    private fun follow(top: Activity): Activity {
        // As Android does when the app's per-app language changes: the configuration follows it and activities are recreated.
        val locales = top.getSystemService(android.app.LocaleManager::class.java).applicationLocales
        // Any change of the per-app locales changes the configuration qualifiers and recreates the
        // top activity; the top is then read from the stack again.
        if (locales.toLanguageTags() != appliedLocales) {
            appliedLocales = locales.toLanguageTags()
            // Tags "de-DE" give "+de-rDE"; an empty list goes back to "+en-rUS".
            RuntimeEnvironment.setQualifiers(if (locales.isEmpty) "+en-rUS" else "+${locales[0].language}-r${locales[0].country}")
            stack.last().first.recreate()
            idle()
        }
        // After a recreate the controller holds a new instance that differs from top, and that
        // instance is returned as the new top.
        stack.lastOrNull()?.first?.get()?.takeIf { it !== top }?.let { return it } // recreated
        // Takes the next activity the top started, if any; each case below handles one kind.
        val started = shadowOf(top).nextStartedActivityForResult
        // The app asked for runtime permissions. All the names get the same answer: allowed, or
        // denied when `deny` came before.
        if (started?.intent?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
            val names = started.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
            // Granted in the shadow application only when allowed, so later permission checks
            // agree with the result delivered.
            if (!denyNext) shadowOf(top.application).grantPermissions(*names)
            val granted = if (denyNext) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
            println("  (permission ${names.joinToString()}: ${if (denyNext) "denied" else "allowed"})")
            denyNext = false
            // The result carries the names and a same-length array of results, the form a
            // permission request returns.
            shadowOf(top).receiveResult(started.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { granted }))
            idle()
            // Runs again, since the app may start something else, for example another request,
            // once it has the answer.
            return follow(top)
        }
        if (started?.intent?.action in listOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT)) {
            // A `pick:` file is returned as a readable content URI; with none set, the picker is
            // cancelled.
            val uri = pickNext?.let { PickedFiles.uriOf(it) }
            println("  (picker: ${uri ?: "cancelled"})")
            pickNext = null
            shadowOf(top).receiveResult(started!!.intent, if (uri != null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                uri?.let { Intent().setData(it).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) })
            idle()
            return follow(top)
        }
        // Kept for a later `google:` step; the app stays on its current screen until then.
        if (GoogleSignInStandIn.isSignInIntent(started?.intent)) {
            googleSignIn = started.intent
            println("  Google sign-in asks for an account (step google:<email> answers)")
            return top
        }
        // No component means an intent for another app, which is printed instead of launched.
        if (started != null && started.intent.component == null) {
            handOver(started.intent)
            return top
        }
        if (started != null) {
            // The start intent is recorded on the current top, so its result can be delivered when
            // the new activity finishes.
            stack[stack.size - 1] = stack.last().first to started.intent
            return launch(started.intent)
        }
        // Nothing was started; the top stays unless it is finishing and there is an activity below
        // to return to.
        if (!top.isFinishing || stack.size < 2) return top
        // Read before destroy: this shadow holds the result code and intent the finishing activity
        // set.
        val result = shadowOf(top)
        stack.removeLast().first.pause().stop().destroy()
        val (below, startIntent) = stack.last()
        // The result is delivered only when a start intent was recorded for the activity below; it
        // is matched against that intent.
        if (startIntent != null) shadowOf(below.get()).receiveResult(startIntent, result.resultCode, result.resultIntent)
        // The activity below comes back through restart, start and resume, as it does when the one
        // above it leaves.
        below.restart().start().resume()
        idle()
        return below.get()
    }

    /**
     * As a WebView does when a link of its page is tapped: the page it loaded (from the stand-ins on 127.0.0.1) is
     * read for the link with [text]; the page's WebViewClient may take the navigation over, else the WebView loads it.
     */
    private fun tapLink(web: WebView, text: String) {
        // Fetches the page again over HTTP from the URL the WebView last loaded, so it only works
        // for pages on reachable servers.
        val page = java.net.URL(shadowOf(web).lastLoadedUrl).readText()
        // Matches only the exact form <a href="...">text</a>, with the text escaped; the first
        // match's href is used.
        val href = Regex("<a href=\"([^\"]+)\">${Regex.escape(text)}</a>").find(page)?.groupValues?.get(1)
            ?: return println("  no link \"$text\"")
        // A main-frame GET with a gesture and no redirect, as a user's tap produces.
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(href)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The WebViewClient gets the first say; the WebView loads the link only if the client
        // returns false.
        if (!web.webViewClient.shouldOverrideUrlLoading(web, request)) web.loadUrl(href)
    }

    /** Desktop receivers the steps started, each with the discovery answer that announces it. */
    private val desktops = ArrayList<Pair<DesktopReceiverStandIn, NsdAnswer>>()

    /**
     * An intent that names no activity (a share's ACTION_SEND, its chooser) goes to another app, which isn't here:
     * prints what would be handed over (action, type, each stream's file name and size) instead.
     */
    private fun handOver(intent: Intent) {
        // For a chooser, the intent being shared is the one in EXTRA_INTENT.
        val inner = if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) else null
        val sent = inner ?: intent
        println("  hands over: ${intent.action}${if (inner != null) " of ${sent.action}" else ""} ${sent.data ?: ""} type=${sent.type}")
        // A multi-stream list is used when one is present; otherwise the single stream, if any.
        val streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)
            ?: listOfNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java))
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        for (uri in streams) {
            // The size is taken from the provider's SIZE column; a null cursor or an empty one
            // gives -1.
            val size = resolver.query(uri, arrayOf(android.provider.OpenableColumns.SIZE), null, null, null)
                ?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: -1L
            println("  stream: ${uri.lastPathSegment} ($size bytes)")
            // For types other than audio, the first three non-blank lines are printed, each
            // trimmed and cut to 100 characters. A null type prints none, because null == false is
            // false, and read failures are ignored.
            if (sent.type?.startsWith("audio/") == false) runCatching { resolver.openInputStream(uri)!!.bufferedReader().use { r ->
                r.lineSequence().filter { it.isNotBlank() }.take(3).forEach { println("    | ${it.trim().take(100)}") } } }
        }
        // Any shared text is printed, cut to 80 characters.
        sent.getStringExtra(Intent.EXTRA_TEXT)?.let { println("  text: ${it.take(80)}") }
    }

    /**
     * Twenty rounds with 50 ms real sleeps, so at least a second of wall time per call. Discovery
     * is answered in every round because a discovery or resolve can start during an earlier round,
     * and the sleeps give background threads time while the main looper drains.
     */
    private fun idle() {
        repeat(20) {
            desktops.forEach { it.second.answer() }
            StartedServices.deliver()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** A row of a list (an AdapterView, e.g. a dialog's choices) that shows [text]: a tap there is the list's item click. */
    private fun listRow(root: View, text: String): Pair<android.widget.AdapterView<*>, View>? =
        views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
            ?.let { generateSequence(it) { v -> v.parent as? View }.zipWithNext().firstOrNull { (_, parent) -> parent is android.widget.AdapterView<*> } }
            ?.let { (row, list) -> list as android.widget.AdapterView<*> to row }

    /**
     * Lookup order: `<id>#<n>` first, then a resource id through findViewById, which also returns
     * hidden views, then the first shown TextView whose text equals the key. A text match is
     * raised to its nearest clickable ancestor, or kept as it is when none is clickable. Returns
     * null when nothing matches.
     */
    private fun find(root: View, key: String, climb: Boolean = true): View? {
        if ('#' in key) { // <view id>#<n>: the n-th (from 0) shown view with that id, e.g. a row's
            val id = root.resources.getIdentifier(key.substringBefore('#'), "id", root.context.packageName)
            // "row#2" is the third shown view with id row; an index out of range gives null, and
            // one that is not a number makes toInt throw.
            val view = views(root).filter { it.id == id && it.isShown }.getOrNull(key.substringAfter('#').toInt())
            // With climb, a label's tap reaches the clickable row that holds it; drag passes climb
            // = false to get the views themselves.
            return if (climb) view?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.isClickable } ?: it } else view
        }
        val id = root.resources.getIdentifier(key, "id", root.context.packageName)
        // Only an id that exists in the package's resources is tried this way; otherwise the
        // lookup falls through to the text match below.
        if (id != 0) root.findViewById<View>(id)?.let { return it }
        return views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == key }
            ?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.isClickable } ?: it }
    }

    /**
     * A finger put down on [from]'s centre, moved in steps past [to]'s centre to its far edge and lifted, as the touch
     * screen delivers it (the main looper runs a frame after each step but the last).
     */
    private fun drag(root: View, from: View?, to: View?) {
        // Both views are looked up with climb = false.
        if (from == null || to == null) return println("  no view to drag")
        val (x0, y0) = centre(from)
        val (x1, centreY) = centre(to)
        // One pixel inside the target's far edge: the top edge + 1 when the target lies above,
        // else the bottom edge − 1. A start at y 800 and a 100 px target centred at 300 gives y1 =
        // 251.
        val y1 = if (centreY < y0) centreY - to.height / 2f + 1 else centreY + to.height / 2f - 1
        // All the events share one down time, as one gesture's events do.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) =
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).also { root.dispatchTouchEvent(it) }.recycle()
        touch(MotionEvent.ACTION_DOWN, x0, y0)
        // Twenty moves at i/20 of the way, so i = 10 is the midpoint; the 16 ms idles between them
        // are about one frame each.
        for (i in 1..20) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20)
            if (i < 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        // The finger is lifted at the final point of the drag.
        touch(MotionEvent.ACTION_UP, x1, y1)
    }

    private fun centre(v: View): Pair<Float, Float> {
        // Window coordinates, the same frame the decor view uses for the events drag() dispatches.
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        return at[0] + v.width / 2f to at[1] + v.height / 2f
    }

    /**
     * Depth-first, each parent before its children, so firstOrNull finds the first match in tree
     * order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun show(activity: Activity, step: String) {
        val dialog = Dialogs.top()
        // The same frontmost choice the step loop makes, so the printed screen is the one the next
        // step acts on.
        val root = dialog?.window?.decorView ?: Dialogs.popup() ?: activity.window.decorView
        println("== $step: ${activity.javaClass.simpleName}${if (dialog != null) " (dialog)" else if (Dialogs.popup() != null) " (popup)" else ""}")
        // Each shown TextView prints its text. An empty EditText prints its hint in brackets, such
        // as "[Email]". A clickable but disabled view gets " (disabled)", and a compound button
        // gets [on] or [off].
        views(root).filter { it is TextView && it.isShown }.map { it as TextView }
            .map { (if (it.text.isNullOrEmpty() && it is EditText) "[${it.hint ?: ""}]" else it.text.toString()) +
                (if (it.isClickable && !it.isEnabled) " (disabled)" else "") +
                (if (it is android.widget.CompoundButton) (if (it.isChecked) " [on]" else " [off]") else "") }
            .filter { it.isNotBlank() }.forEach { println("  $it") }
        // Each notification prints its title and text extras and, when it has a content intent,
        // that intent's action, data and type; notifications.add lets each distinct line through
        // once per run.
        shadowOf(activity.getSystemService(android.app.NotificationManager::class.java)).allNotifications.map { n ->
            "  notification: ${n.extras.getCharSequence("android.title")}: ${n.extras.getCharSequence("android.text")}" +
                (n.contentIntent?.let { shadowOf(it).savedIntent }?.let { " -> ${it.action} ${it.data} ${it.type}" } ?: "")
        }.filter { notifications.add(it) }.forEach { println(it) }
        // Only a toast that differs from the last one printed is shown; its own view's texts are
        // used when it has one.
        ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let { toast ->
            lastToast = toast
            val text = toast.view?.let { v -> views(v).filterIsInstance<TextView>().joinToString(" ") { it.text } }
            println("  toast: ${text ?: ShadowToast.getTextOfLatestToast()}")
        }
        val file = File(out, "screen-${shot++}.png")
        // Coerced to at least 1 px, since createBitmap throws on a zero width or height before
        // layout.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // With the class's NATIVE graphics mode, drawing produces real pixels.
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (saved ${file.path})")
    }

    /**
     * The start of a new process after `crash`: nothing of the old one is open (DataStore's record of its open files
     * goes with it), the application's object graph is built again and its onCreate runs, as Android starts an app.
     */
    private fun newProcess(app: com.belnelix.app.GeodeApp) {
        // DataStore keeps static sets of the files it has open and refuses a second store on a
        // file in them; clearing the sets lets the new process open its files again.
        for (storage in listOf("androidx.datastore.core.FileStorage", "androidx.datastore.core.okio.OkioStorage"))
            (Class.forName(storage).getDeclaredField("activeFiles").apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        // Setting Hilt's component to null makes the application build a new object graph on the
        // next access.
        dagger.hilt.android.internal.managers.ApplicationComponentManager::class.java.getDeclaredField("component")
            .apply { isAccessible = true }.set(app.componentManager, null)
        // Cleared so that onCreate injects the application again from the new graph.
        app.injected = false
        app.onCreate()
        // Reads held by ToneSource continue once this flag is false.
        killed = false
        idle()
    }

    /** The device's microphone: a 440 Hz tone at half scale, as many 16-bit samples as Robolectric's clock let pass. */
    private class ToneSource : ShadowAudioRecord.AudioRecordSource {
        /**
         * Counted from the moment the source is created, that is, the first time a record asks the
         * provider.
         */
        private val start = SystemClock.uptimeMillis()
        private var sample = 0L

        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
            while (killed) Thread.sleep(1_000) // the process is gone: its threads run no further
            // Samples due are 16 per ms of clock since start, minus those already produced, capped
            // at the buffer's room. After 250 ms with 3,000 produced and a 2,048-byte buffer, that
            // is min(4,000 − 3,000, 1,024) = 1,000 samples.
            val count = minOf((SystemClock.uptimeMillis() - start) * 16 - sample, sizeInBytes / 2L).toInt()
            // With nothing due, it sleeps 10 ms of real time and returns 0 bytes.
            if (count == 0) Thread.sleep(10) // a real read blocks until samples come
            for (i in 0 until count) {
                // An amplitude of 16,000 is about half of 16-bit full scale; at 16 kHz a 440 Hz
                // period is about 36.4 samples.
                val value = (16_000 * sin(2 * PI * 440 * sample++ / 16_000)).toInt()
                // Little-endian 16-bit PCM: the low byte first, then the high byte.
                audioData[offsetInBytes + 2 * i] = value.toByte()
                audioData[offsetInBytes + 2 * i + 1] = (value shr 8).toByte()
            }
            // The count is returned in bytes, two per sample.
            return count * 2
        }
    }

    /** The system picker's side: a content provider that opens this machine's files by content URI. */
    class PickedFiles : ContentProvider() {
        companion object {
            /**
             * uriOf builds every URI on this authority, and the provider is registered under it.
             */
            private const val AUTHORITY = "stubs.picker"
            /**
             * Registration happens on the first uriOf call only.
             */
            private var registered = false
            /**
             * Looked up by lowercased extension ("clip.MP4" gives "mp4"), then by the file name;
             * null when neither knows the type.
             */
            fun typeOf(file: File): String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
                ?: java.net.URLConnection.guessContentTypeFromName(file.name)
            /**
             * The file's path becomes the URI path, so getType, openFile and query map the URI
             * back with File(uri.path).
             */
            fun uriOf(file: File): Uri {
                if (!registered) Robolectric.setupContentProvider(PickedFiles::class.java, AUTHORITY).also { registered = true }
                return Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).path(file.path).build().also {
                    // Robolectric's file descriptors need reflection this JVM refuses: the stream is served directly.
                    shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(it) { file.inputStream() }
                }
            }
        }
        override fun onCreate() = true
        /**
         * The type comes from the path's file, the same lookup a share step uses.
         */
        override fun getType(uri: Uri): String? = typeOf(File(uri.path!!))
        /**
         * Files open read-only, whatever mode is asked.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * Ignores the projection, selection and order, and always returns one row with the name
         * and size.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                File(uri.path!!).let { addRow(arrayOf<Any>(it.name, it.length())) }
            }
        /**
         * Inserts, deletes and updates change nothing: none inserts, and delete or update report
         * zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Kept in the companion so ToneSource, a nested class without an outer instance, can read it.
     */
    private companion object {
        /** Set by `crash` until the next start: the old process's threads stay where they are. */
        @Volatile var killed = false
    }

    private object Dialogs {
        /**
         * The most recently shown dialog that is still showing; null when there is none.
         */
        fun top(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
        /** The shown PopupWindow's view (the top window that is a popup's), e.g. the result screen's template popup. */
        fun popup(): View? = org.robolectric.util.ReflectionHelpers.getField<List<View>>(android.view.WindowManagerGlobal.getInstance(), "mViews")
            .lastOrNull { it.javaClass.simpleName == "PopupDecorView" }
    }
}
