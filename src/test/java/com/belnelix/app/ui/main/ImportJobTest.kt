/*
 * Drives file imports end to end through MainActivity under Robolectric: the "+" menu, the system
 * picker, sharing from another app, and a direct call into MainFragment. Each test seeds the
 * content resolver with bytes for a URI, drives the UI until the picker result arrives, and then
 * polls the recording DAO and WorkManager until the row and the queued work appear. Video tests
 * install StartedServices and call its deliver() while polling, and build a small AVI file whose
 * sound track must come back as the row's audio. The teardown ends StartedServices and
 * FreshProcess after every test.
 */
package com.belnelix.app.ui.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.StartedServices
import com.belnelix.app.data.local.database.AudioExtractionStatus
import com.belnelix.app.data.local.database.MediaType
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.ui.dialog.ImportDialog
import com.belnelix.app.worker.SummarizeWorker
import com.belnelix.app.worker.TranscribeWorker
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Importing a picked file from the main screen's "+" (the system picker answers with a content URI). */
@RunWith(RobolectricTestRunner::class)
class ImportJobTest {
    @After
    fun endProcess() {
        StartedServices.end()
        FreshProcess.end()
    }

    /**
     * A getter rather than a stored value, so every access reads the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val recordings get() = (app.generatedComponent() as AppComponentImpl).recordingRepository.recordingDao

    /** Taps "+", then the new-media menu's file entry, and answers the picker with [uri], whose content is [bytes]. */
    private fun pick(activity: MainActivity, uri: Uri, bytes: ByteArray) {
        // Registered before any tap so the URI already has content when the picked result is
        // handled.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        activity.findViewById<View>(R.id.addMediaFileBtn).performClick()
        // The picker sits two menus deep: first the add-media option, then the pick-file entry in
        // the menu it opens. Each round waits for the newest dialog to show and finds the entry by
        // its text, and single() fails if no view, or more than one, carries that text.
        for (entry in listOf(R.string.option_dialog_add_media, R.string.multi_action_pick_file)) {
            idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val views = ArrayList<View>()
            ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(views, app.getString(entry), View.FIND_VIEWS_WITH_TEXT)
            views.single().performClick()
        }
        // Takes the launch the last tap queued and checks that it is the document picker before
        // answering it as the system would, with RESULT_OK and the URI as data.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Whether the TranscribeWorker enqueued for [recordingId] is to start the transcription (its force flag). */
    private fun transcriptionForced(recordingId: Long): Boolean {
        // Cast to WorkManagerImpl to reach its work database, because WorkInfo carries no input
        // data and the force flag lives only in the work spec's input.
        val work = WorkManager.getInstance(app) as androidx.work.impl.WorkManagerImpl
        val query = WorkQuery.Builder.fromTags(listOf(TranscribeWorker::class.java.name)).build()
        // Tagging by the worker's class name is WorkManager's default, so this waits until at
        // least one transcribe job exists.
        idleUntil { work.getWorkInfos(query).get().isNotEmpty() }
        // single picks the job for this recording and fails if there is none or more than one. A
        // missing id reads as -1, which no row has, and a missing force flag reads as false.
        return runBlocking(kotlinx.coroutines.Dispatchers.IO) { work.getWorkInfos(query).get().map { work.workDatabase.workSpecDao().getWorkSpec(it.id.toString())!!.input } }
            .single { it.getLong(TranscribeWorker.KEY_RECORDING_ID, -1) == recordingId }.getBoolean(TranscribeWorker.KEY_FORCE, false)
    }

    @Test
    fun pickedAudioIsCopiedIntoARowAndTheTranscribeSummarizeChainIsEnqueued() {
        // The manifest's androidx.startup provider starts WorkManager on a device; Robolectric does not run it.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A repeating 0 to 6 pattern, so the copied file can be told apart from every other row by
        // its content alone.
        val audio = ByteArray(44 + 32_000) { (it % 7).toByte() }
        pick(activity, Uri.parse("content://picker/docs/talk.wav"), audio)
        idleUntil { ShadowDialog.getLatestDialog() is ImportDialog } // the import settings come first (their default)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()

        // Re-queried on every call. It matches only files whose bytes equal the picked ones, which
        // leaves out the onboarding demo row.
        val stored = { runBlocking { recordings.getAllRecordings().first() }.filter { File(it.filePath).let { f -> f.isFile && f.readBytes().contentEquals(audio) } } }
        idleUntil { stored().isNotEmpty() }
        val recording = stored().single()
        assertEquals(TranscriptionStatus.PENDING, recording.transcriptionStatus)
        assertTrue(transcriptionForced(recording.id)) // confirming the dialog starts it
        val work = WorkManager.getInstance(app)
        // Each worker in the chain must be enqueued exactly once. The simple name becomes the
        // message when the count is wrong.
        for (worker in listOf(TranscribeWorker::class.java, SummarizeWorker::class.java)) {
            val query = WorkQuery.Builder.fromTags(listOf(worker.name)).build()
            idleUntil { work.getWorkInfos(query).get().isNotEmpty() }
            assertEquals(worker.simpleName, 1, work.getWorkInfos(query).get().size)
        }
    }

    @Test
    fun withoutTheImportDialogTheTranscriptionStartsOnlyWhenAutoTranscribeIsOn() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer::class.java)
        val settings = (app.generatedComponent() as AppComponentImpl).settingsRepository
        // Written before the activity is built, so the import path reads both settings as off.
        runBlocking { settings.setAskOnImport(false); settings.setAutoTranscribe(false) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val audio = ByteArray(44 + 8_000) { (it % 3).toByte() }
        pick(activity, Uri.parse("content://picker/docs/memo.wav"), audio)

        val stored = { runBlocking { recordings.getAllRecordings().first() }.filter { File(it.filePath).let { f -> f.isFile && f.readBytes().contentEquals(audio) } } }
        idleUntil { stored().isNotEmpty() } // imported at once, no dialog
        assertTrue(ShadowDialog.getLatestDialog() !is ImportDialog)
        // The transcribe job is still enqueued, but without the force flag, because
        // auto-transcribe is off.
        assertEquals(false, transcriptionForced(stored().single().id))
    }

    @Test
    fun audioSharedFromAnotherAppBecomesARow() {
        val audio = ByteArray(44 + 16_000) { (it % 5).toByte() }
        val uri = Uri.parse("content://other.app/shared/voice.wav")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(audio))
        val send = Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, uri)
        // resolveActivity returning non-null shows that the manifest's intent filter accepts an
        // audio/wav SEND. Its package and class are then set on the intent so the activity starts
        // with exactly that intent.
        val info = app.packageManager.resolveActivity(send, 0)!!.activityInfo // MainActivity's intent filter takes it
        Robolectric.buildActivity(MainActivity::class.java, send.setClassName(info.packageName, info.name)).setup()
        idleUntil { ShadowDialog.getLatestDialog() is ImportDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()

        // Only checks that some row holds the shared bytes.
        idleUntil { runBlocking { recordings.getAllRecordings().first() }.any { File(it.filePath).let { f -> f.isFile && f.readBytes().contentEquals(audio) } } }
    }

    @Test
    fun aFailedCopyLeavesAFailedRowAndTheToast() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val uri = Uri.parse("content://picker/docs/gone.wav")
        // The picker is answered with an empty stream. The URI is then re-registered with a stream
        // whose every read throws, so the copy that starts after the dialog is confirmed fails.
        pick(activity, uri, ByteArray(0))
        shadowOf(app.contentResolver).registerInputStream(uri, object : java.io.InputStream() { // the file went away meanwhile
            override fun read(): Int = throw java.io.IOException("gone")
        })
        idleUntil { ShadowDialog.getLatestDialog() is ImportDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()

        val failed = { runBlocking { recordings.getAllRecordings().first() }.filter { it.transcriptionStatus == TranscriptionStatus.FAILED } }
        idleUntil { failed().isNotEmpty() }
        assertEquals(app.getString(R.string.recording_import_failed), failed().single().title)
        // The failed row keeps the source URI string as its file path, since no local copy exists.
        assertEquals(uri.toString(), failed().single().filePath)
        idleUntil { ShadowToast.getLatestToast() != null }
    }

    @Test
    fun aVideoWhoseAudioCannotBeExtractedIsMarkedFailedAndKeepsItsStagedCopy() {
        // The extraction runs in a started service, so StartedServices is installed before the
        // activity exists.
        StartedServices.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        pick(activity, Uri.parse("content://picker/docs/clip.mp4"), ByteArray(2_000) { 1 }) // no audio track a host can read
        idleUntil { ShadowDialog.getLatestDialog() is ImportDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()

        val failed = { runBlocking { recordings.getAllRecordings().first() }.filter { it.audioExtractionStatus == AudioExtractionStatus.FAILED } }
        // StartedServices.deliver() runs on every poll, before the check, so start requests made
        // in the meantime get handled.
        idleUntil { StartedServices.deliver(); failed().isNotEmpty() }
        val row = failed().single()
        assertEquals(MediaType.VIDEO, row.mediaType)
        // The failure carries a message, and the staged video stays on disk.
        assertTrue(row.audioExtractionError!!.isNotEmpty())
        assertTrue(File(row.sourceVideoPath!!).exists()) // kept for a retry
    }

    /** An AVI video: one 2x2 frame and a 16 kHz mono 16-bit PCM sound track ([pcm]), as a camera app may save one. */
    private fun avi(pcm: ByteArray): ByteArray {
        // Writes each value as a little-endian 4-byte int when size is 4, and as a 2-byte short
        // for any other size, in the order given.
        fun le(vararg v: Int, size: Int = 4) = java.nio.ByteBuffer.allocate(v.size * size).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .apply { v.forEach { if (size == 4) putInt(it) else putShort(it.toShort()) } }.array()
        // A RIFF chunk is a 4-character id, the data size, the data, and one zero pad byte when
        // the size is odd. The size field leaves that pad out.
        fun chunk(id: String, data: ByteArray) = id.toByteArray() + le(data.size) + data + ByteArray(data.size % 2)
        // The LIST size counts the 4-byte list type as well as the data.
        fun list(type: String, data: ByteArray) = "LIST".toByteArray() + le(data.size + 4) + type.toByteArray() + data
        // The two stream headers differ only in type, rate, length and one field set to 2 for the
        // audio stream. All other fields are the same fixed values.
        val strh = { type: String, rate: Int, length: Int -> chunk("strh", type.toByteArray() + ByteArray(4) + le(0, 0, 0, 1, rate, 0, length, 0, 0, if (type == "auds") 2 else 0, 0, 0)) }
        // The video stream list comes first, so it is stream 00 and the audio is stream 01,
        // matching the 00db frame and 01wb sound chunk ids in movi. For the audio, the length is
        // pcm.size / 2 samples at 2 bytes each: 32,000 bytes give 16,000 samples, which is 1 s at
        // 16,000 Hz.
        val hdrl = list("hdrl", chunk("avih", le(1_000_000, 0, 0, 0, 1, 0, 2, 0, 2, 2, 0, 0, 0, 0)) +
            list("strl", strh("vids", 1, 1) + chunk("strf", le(40, 2, 2) + le(1, 24, size = 2) + le(0, 16, 0, 0, 0, 0))) +
            list("strl", strh("auds", 16_000, pcm.size / 2) + chunk("strf", le(1, 1, size = 2) + le(16_000, 32_000) + le(2, 16, size = 2))))
        // One video frame, then the whole PCM in a single audio chunk.
        val body = "AVI ".toByteArray() + hdrl + list("movi", chunk("00db", ByteArray(16) { 64 }) + chunk("01wb", pcm))
        // The RIFF size covers the body, including its "AVI " form type.
        return "RIFF".toByteArray() + le(body.size) + body
    }

    @Test
    fun aPickedVideoBecomesARowWhoseAudioIsTheVideosSoundTrack() {
        StartedServices.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The pattern (it * 37 % 251) makes any moved or dropped byte change the content, so the
        // extracted audio must match exactly.
        val sound = ByteArray(32_000) { (it * 37 % 251).toByte() } // 1 s
        val video = File.createTempFile("holiday", ".avi").apply { deleteOnExit(); writeBytes(avi(sound)) }
        pick(activity, com.belnelix.app.start.AppStart.PickedFiles.uriOf(video), video.readBytes()) // the picker's URI tells its type
        idleUntil { ShadowDialog.getLatestDialog() is ImportDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()

        // The row is in first, waiting for its audio; the extraction service then fills it in.
        val videoRows = { runBlocking { recordings.getAllRecordings().first() }.filter { it.mediaType == MediaType.VIDEO } }
        idleUntil { videoRows().isNotEmpty() }
        idleUntil { StartedServices.deliver(); videoRows().single().audioExtractionStatus == AudioExtractionStatus.COMPLETED }
        val row = videoRows().single()
        // The extracted audio goes into imported_extracted_audio, not into the folder of
        // recordings.
        assertEquals(File(app.filesDir, "imported_extracted_audio"), File(row.filePath).parentFile)
        val audio = File(row.filePath).readBytes()
        assertEquals("RIFF", String(audio, 0, 4))
        // The extracted WAV has a 44-byte header followed by exactly the source samples, so
        // nothing was resampled or re-encoded.
        assertTrue(audio.copyOfRange(44, audio.size).contentEquals(sound))
        // 32,000 bytes at 16,000 samples/s × 2 bytes is 1 s, that is 1,000 ms.
        assertEquals(1_000L, row.duration)
        // Once extraction completes, the source video path is cleared along with the staged file.
        assertEquals(null, row.sourceVideoPath)
        assertTrue(File(app.filesDir, "import_videos").listFiles().isNullOrEmpty()) // the staged video is removed
    }

    @Test
    fun theMimeTypeDecidesAudioOrVideoAndTheExtensionOnlyWhenTheTypeIsNeither() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val main = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as MainFragment
        val staged = File(app.filesDir, "import_videos")
        fun import(name: String, mimeType: String?): Boolean { // true: staged as a video, false: taken as audio
            val uri = Uri.parse("content://picker/docs/$name")
            shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(100)))
            main.importMediaFile(uri, mimeType)
            idleUntil { ShadowDialog.getLatestDialog() is ImportDialog && ShadowDialog.getLatestDialog().isShowing }
            // A file in import_videos is the only sign that the import took the video path.
            val video = !staged.listFiles().isNullOrEmpty()
            ShadowDialog.getLatestDialog().dismiss() // dismissing drops the staged copy
            // Waits until the folder is empty so the next call starts from a clean one.
            idleUntil { staged.listFiles().isNullOrEmpty() }
            return video
        }
        assertEquals(false, import("clip.mp4", "audio/ogg")) // the type wins over the extension
        assertEquals(true, import("voice.wav", "video/webm"))
        assertEquals(true, import("Clip.MKV", null)) // no type: the extension, in any case
        assertEquals(false, import("talk.M4A", "application/octet-stream")) // neither audio nor video: the extension
    }

    @Test
    fun anUnsupportedFileShowsTheToastAndAddsNoRow() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the launch's main-thread work, such as the onboarding demo row, finish before the
        // baseline count is taken.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val before = runBlocking { recordings.getAllRecordings().first() }.size
        pick(activity, Uri.parse("content://picker/docs/notes.txt"), "hello".toByteArray())
        idleUntil { ShadowToast.getLatestToast() != null }

        // The toast uses a custom view, so its text is read from the toastText view.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.toastText).text.toString()
        assertEquals(app.getString(R.string.media_import_unsupported_file), toast)
        // Gives a background import time to add a row, so the unchanged count shows that none was
        // added.
        Thread.sleep(300)
        assertEquals(before, runBlocking { recordings.getAllRecordings().first() }.size)
        assertTrue(ShadowDialog.getLatestDialog() !is ImportDialog)
    }
}
