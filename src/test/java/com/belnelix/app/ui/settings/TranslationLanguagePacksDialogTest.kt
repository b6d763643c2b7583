package com.belnelix.app.ui.settings

import com.belnelix.app.idleUntil
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belnelix.app.FreshProcess
import com.belnelix.app.MainActivity
import com.belnelix.app.direct.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.network.ProbeStandIn

/** Transcription settings' offline language packs: the list with states, a download through the progress dialog, a delete. */
@RunWith(RobolectricTestRunner::class)
class TranslationLanguagePacksDialogTest {

    private val probe = ProbeStandIn()
    /**
     * The property's earlier value is captured when the instance is built, so endProcess can
     * restore it.
     */
    private val probeSetting = System.getProperty("connectivity.probe.url")

    @After
    fun endProcess() {
        System.setProperty("connectivity.probe.url", probeSetting)
        probe.close()
        FreshProcess.end()
    }

    /**
     * Returns the newest dialog that is still showing, or null. Closed dialogs stay in the shown
     * list and are skipped.
     */
    private fun top(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /**
     * Rows sit at even child indexes, and the odd children are skipped. associate keeps the
     * iteration order, so the keys follow the order on screen.
     */
    private fun rows(list: LinearLayout) = (0 until list.childCount step 2).map { list.getChildAt(it) }
        .associate { it.findViewById<TextView>(R.id.textLanguageName).text.toString() to it }

    private fun status(list: LinearLayout, name: String) =
        rows(list).getValue(name).findViewById<TextView>(R.id.textLanguageStatus).text.toString()

    @Test
    fun downloadsAndDeletesPacksFromTranscriptionSettings() {
        System.setProperty("connectivity.probe.url", probe.url())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val settings = TranscriptionSettingsFragment()
        // commit() is asynchronous; the looper idle that follows runs it before the view is read.
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, settings).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        settings.requireView().findViewById<View>(R.id.itemTranslationLanguagePacks).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val packs = top()!!
        val list = packs.findViewById<LinearLayout>(R.id.languagePackList)
        // The list fills asynchronously. English showing as not downloaded marks the initial
        // states as loaded.
        idleUntil { list.childCount != 0 && status(list, "English") == activity.getString(R.string.settings_translation_language_pack_not_downloaded) }
        assertEquals(listOf("English", "Chinese", "German", "Spanish", "Korean", "French", "Japanese"), rows(list).keys.toList())

        fun download(name: String, wifiOnly: Boolean) {
            rows(list).getValue(name).findViewById<Button>(R.id.buttonLanguageAction).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val confirm = top() as AlertDialog
            confirm.findViewById<CheckBox>(R.id.checkboxWifiOnly)!!.isChecked = wifiOnly
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // A download is done once the confirmation has closed and nothing but the pack list is
            // still showing.
            idleUntil { top() !== confirm && ShadowDialog.getShownDialogs().none { it.isShowing && it !== packs } }
        }
        // Robolectric's device is not on Wi-Fi: a Wi-Fi-only download fails and says so.
        download("German", wifiOnly = true)
        assertEquals(activity.getString(R.string.settings_translation_download_failed), status(list, "German"))
        top()!!.dismiss()
        download("English", wifiOnly = false)
        download("Chinese", wifiOnly = false)

        // On a downloaded pack the same button offers deletion, which the dialog's positive button
        // confirms.
        rows(list).getValue("English").findViewById<Button>(R.id.buttonLanguageAction).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (top() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { status(list, "English") == activity.getString(R.string.settings_translation_language_pack_not_downloaded) }

        // Reopened, the list is read again from the packs on the device.
        packs.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        settings.requireView().findViewById<View>(R.id.itemTranslationLanguagePacks).performClick()
        idleUntil { top() != null }
        val again = top()!!.findViewById<LinearLayout>(R.id.languagePackList)
        // The reopened list loads asynchronously, so the test waits for it before asserting.
        idleUntil { again.childCount != 0 && status(again, "Chinese") == activity.getString(R.string.settings_translation_model_downloaded) }
        assertEquals(activity.getString(R.string.settings_translation_model_downloaded), status(again, "Chinese"))
        assertEquals(activity.getString(R.string.settings_translation_language_pack_not_downloaded), status(again, "English"))
    }
}
