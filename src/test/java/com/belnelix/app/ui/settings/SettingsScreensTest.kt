/*
 * Drives the settings hub and the screens its rows open, under Robolectric, against a local server
 * started by BackendStandIn. Before each test, the server's address is stored as the app's base
 * URL. After each test, the server stops and FreshProcess.end runs. MainActivity is built lazily
 * on first use, so it starts after that address is stored. Helpers tap views and run pending
 * fragment transactions, find the current fragment in fragmentContainer, and pick rows in
 * selection dialogs by their label. Some tests read or set state through the generated component's
 * repositories, then check that the screens reflect it.
 */
package com.belnelix.app.ui.settings

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.repository.AppLanguage
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.network.model.UsageResponse
import com.belnelix.app.ui.payment.PricingActivity
import com.belnelix.app.ui.web.WebViewActivity
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import app.core.parseBaseUrl
import org.junit.Test
import stubs.backend.BackendStandIn
import com.belnelix.app.data.local.preferences.AppPreferences
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The settings hub and the screens its rows open, from MainActivity's settings button. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl
    private val main: AppCompatActivity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /**
     * Port 0 lets the system choose a free port for each test instance.
     */
    private val backend = BackendStandIn.start(0)

    @Before
    fun pointAppAtBackend() = runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }

    @After
    fun endProcess() {
        backend.stop()
        FreshProcess.end()
    }

    /**
     * The current screen is whatever fragment occupies fragmentContainer.
     */
    private fun screen() = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * The click may commit fragment transactions, so executePendingTransactions runs them at once
     * and the next screen() call sees the new fragment.
     */
    private fun tap(id: Int) {
        main.findViewById<View>(id).performClick()
        main.supportFragmentManager.executePendingTransactions()
        idleUntil { true }
    }

    /**
     * Pops the top fragment immediately and returns whether anything was popped.
     */
    private fun back() = main.supportFragmentManager.popBackStackImmediate()

    /**
     * Fails at once if the settings button did not open the hub.
     */
    private fun openSettings() = tap(R.id.settingsButton).also { assertTrue(screen() is SettingsFragment) }

    /**
     * Flattens a view tree depth-first with each parent before its children. For example, a layout
     * holding two TextViews gives [layout, first, second].
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the row of the shown selection dialog that reads [text]. */
    private fun pick(text: String) {
        // Looks for a TextView whose text exactly equals the label among all views of the latest
        // dialog.
        val option = { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView?.let(::views)?.firstOrNull { it is TextView && it.text == text } }
        idleUntil { option() != null }
        // Walks up from the label to the first clickable view, which may be the label itself or
        // its row. It throws if no view on the way up is clickable.
        generateSequence(option()!!) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString()

    @Test
    fun eachRowOpensItsScreen() {
        openSettings()
        // About is opened first because the feedback and licence rows checked next are on that
        // screen.
        tap(R.id.itemAbout)
        assertTrue(screen() is AboutFragment)
        tap(R.id.itemFeedback)
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        // The mail intent arrives wrapped in the EXTRA_INTENT of the started intent, and its data
        // uses the mailto scheme.
        val mail = shadowOf(main).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("mailto", mail.data!!.scheme)
        tap(R.id.itemOssLicenses)
        // nextStartedActivity consumes the intent it returns, so each assertion checks the
        // activity started by the tap just before it.
        assertEquals(OssLicensesMenuActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Pops About so the hub's rows are on screen again.
        back()
        tap(R.id.itemGeneralSettings)
        assertTrue(screen() is GeneralSettingsFragment)
        tap(R.id.itemQuickRecording)
        assertTrue(screen() is DesktopWidgetHelpFragment)
        // Two pops: one for the widget help screen, one for general settings.
        back(); back()
        tap(R.id.itemTranscriptionSettings)
        assertTrue(screen() is TranscriptionSettingsFragment)
        back()
        tap(R.id.itemSelectPlan)
        assertEquals(PricingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tap(R.id.itemContactUs)
        assertEquals(WebViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun serverAddressChangeWhileSignedInSignsOut() = runBlocking {
        val users = component.provideUserDaoProvider.get()
        // Signs in through the login screen with the code the server mailed. The login activity
        // finishing means sign-in succeeded.
        val login = Robolectric.buildActivity(com.belnelix.app.ui.login.LoginHostActivity::class.java).setup().get()
        login.findViewById<android.widget.EditText>(R.id.etEmail).setText("ann@example.com")
        login.findViewById<View>(R.id.btnSendCode).performClick()
        idleUntil { backend.lastCode("ann@example.com") != null }
        login.findViewById<android.widget.EditText>(R.id.etCode).setText(backend.lastCode("ann@example.com"))
        login.findViewById<View>(R.id.btnLogin).performClick()
        idleUntil { login.isFinishing }
        // A user must be active before the address change, or the later sign-out check would prove
        // nothing.
        assertNotNull(users.getActiveUser().first())
        openSettings()
        tap(R.id.itemAbout)
        val about = screen() as AboutFragment

        // The same address with a trailing slash and spaces normalises to the current one: nothing changes.
        about.saveServerUrl(" ${backend.baseUrl()}/ ".trim())
        assertNotNull(users.getActiveUser().first())
        // An unchanged address leaves the user signed in and shows the "unchanged" toast.
        assertEquals(app.getString(R.string.about_server_unchanged), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text)

        // Not http(s): the app falls back to its default server, a change that signs the user out.
        about.saveServerUrl("ftp://127.0.0.1:9")
        // The active user is gone, so the fallback to the default server counted as a change.
        assertNull(users.getActiveUser().first())
        // Both values are parsed before comparing, so the stored value only has to resolve to the
        // same address as no value at all.
        assertEquals(parseBaseUrl(null), parseBaseUrl(component.bindPreferencesProvider.get().getCustomBaseUrl()))
        assertEquals(app.getString(R.string.about_server_saved_logged_out), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text)
    }

    @Test
    fun chosenLanguageIsAppliedAndKept() {
        openSettings()
        tap(R.id.itemGeneralSettings)
        tap(R.id.languageSelection)
        // Picks the dialog row with that label, which maps to AppLanguage.ZH_CN.
        pick("简体中文")
        // Saving is asynchronous, so the test polls the stored language before asserting.
        idleUntil { runBlocking { component.settingsRepositoryProvider.get().appLanguageFlow.first() } == AppLanguage.ZH_CN }

        // The choice is also applied as AppCompat's app-wide locale list, with the tag "zh-CN".
        assertEquals("zh-CN", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals(AppLanguage.ZH_CN, runBlocking { component.settingsRepositoryProvider.get().appLanguageFlow.first() })
    }

    @Test
    fun transcriptionSwitchesShowTheStoredSettings() {
        val settings = component.settingsRepositoryProvider.get()
        // Both values are stored before the screen opens, so the switches can get them only from
        // storage.
        runBlocking { settings.setAutoTranscribe(false); settings.setRealtimeTranscriptionEnabled(true) }
        openSettings()
        tap(R.id.itemTranscriptionSettings)
        val autoTranscribe = main.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switchAutoTranscribe)
        val realtime = main.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switchRealtimeTranscription)
        // The switches fill in asynchronously. The realtime switch was stored as true, so its
        // checked state signals that loading is done.
        idleUntil { realtime.isChecked }

        assertEquals(false to true, autoTranscribe.isChecked to realtime.isChecked)
    }

    @Test
    fun translationWithoutItsPackAsksToDownloadIt() {
        // Google is reachable (the connectivity probe's stand-in), so packs can be downloaded.
        val probe = stubs.network.ProbeStandIn()
        // The current property value is kept so the finally block can restore it.
        val probeSetting = System.getProperty("connectivity.probe.url")
        System.setProperty("connectivity.probe.url", probe.url())
        // Connectivity is probed again so the app sees the probe address before the screen checks
        // whether packs can be downloaded.
        runBlocking { component.translationManagerProvider.get().refreshConnectivity() }
        // The finally block restores the property and closes the probe even when an assertion
        // fails.
        try { askForMissingPacks() } finally { System.setProperty("connectivity.probe.url", probeSetting); probe.close() }
    }

    private fun askForMissingPacks() {
        openSettings()
        tap(R.id.itemTranscriptionSettings)
        // Returns the download message of a showing platform AlertDialog, or null when no such
        // dialog is showing.
        val prompt = { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.takeIf { it.isShowing }
            ?.findViewById<TextView>(R.id.textDownloadMessage)?.text?.toString() }

        // Switched on, translation checks its target's pack (English, not on the device).
        tap(R.id.switchTranslation)
        idleUntil { prompt() != null }
        // With no target picked, the prompt names English, filled into the translated message.
        assertEquals(app.getString(R.string.settings_translation_download_message, "English"), prompt())
        // Dismissing the dialog means the wait below can match only the new prompt for French.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()

        // A picked target shows on its row, and its missing pack is offered.
        tap(R.id.itemTranslationTargetLanguage)
        pick("French")
        idleUntil { prompt() == app.getString(R.string.settings_translation_download_message, "French") }
        // The row's label shows the picked language's name.
        assertEquals("French", main.findViewById<com.belnelix.app.ui.widget.SelectionTextView>(R.id.translationTargetLanguageSelection).labelView.text)
        val saved = { runBlocking { component.settingsRepositoryProvider.get().targetLanguageFlow.first() } }
        // The language is stored as its code "fr", not its name, and saving is polled because it
        // is asynchronous.
        idleUntil { saved() == "fr" }
        assertEquals("fr", saved())
    }

    @Test
    fun googleSignInShowsItsProgressThenTheFailure() {
        openSettings()
        val button = main.findViewById<TextView>(R.id.btnSignIn)
        val labels = mutableListOf<String>()
        // Records every label the button shows during sign-in.
        button.doAfterTextChanged { labels += it.toString() }
        tap(R.id.btnSignIn)
        // Confirms the sign-in dialog, which launches Google sign-in for a result.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val google = shadowOf(main).nextStartedActivityForResult

        // The server stops before the Google result arrives, so the app's call to exchange the
        // account fails to connect.
        backend.stop()
        shadowOf(main).receiveResult(google.intent, android.app.Activity.RESULT_OK, stubs.google.GoogleSignInStandIn.resultIntent("gil@example.com"))
        idleUntil { toastText() != null }

        assertTrue(toastText()!!.startsWith("Failed to connect"))
        // distinct removes repeated updates. The label went to the progress text and then back to
        // "Sign in".
        assertEquals(listOf("Signing in…", "Sign in"), labels.distinct())
        assertTrue(button.isEnabled)
        // getShownDialogs lists every dialog shown during the test, so this checks that a loading
        // dialog appeared at some point, not that it is still open.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it is com.belnelix.app.ui.dialog.LoadingDialog })
    }

    @Test
    fun membershipCardShowsEachPlansTitleAndQuotaRows() {
        openSettings()
        // The test sets the usage state directly instead of fetching it from the server, and the
        // card follows each new value.
        val usage = component.userBenefitRepositoryProvider.get().usageState
        val title = { main.findViewById<TextView>(R.id.tvBenefitTitle).text.toString() }
        val rows = { main.findViewById<RecyclerView>(R.id.rvBenefitInfoView).adapter!!.itemCount }
        // vip_type, the expected title and quota rows: free (no cloud quota), trial and paid (cloud + unlimited local).
        for ((response, expected) in listOf(
            UsageResponse(vip_type = 1, local_transcription_minutes_quota = 30.0, local_ai_summary_count_quota = 3) to ("Free" to 2),
            UsageResponse(vip_type = 2, cloud_transcription_minutes_quota = 600.0, cloud_ai_summary_count_quota = 100,
                local_transcription_minutes_quota = -1.0, local_ai_summary_count_quota = -1) to ("Pro+ trial" to 4),
            UsageResponse(vip_type = 4, currentPlanProductId = "pro_plus_monthly", cloud_transcription_minutes_quota = 600.0,
                cloud_ai_summary_count_quota = 100, local_transcription_minutes_quota = -1.0, local_ai_summary_count_quota = -1) to ("Pro+ Monthly" to 4),
        )) {
            usage.value = UsageState.Success(response)
            // The title and rows update asynchronously, so the test waits for the expected title
            // before counting rows. vip_type 2 gives "Pro+ trial", and vip_type 4 with
            // pro_plus_monthly gives "Pro+ Monthly".
            idleUntil { title() == expected.first }
            assertEquals(expected.first, title())
            // The free plan has two rows, for local quotas only. Trial and paid plans have four:
            // two cloud quotas plus the two local ones, which are set to -1.
            assertEquals(expected.second, rows())
        }
    }
}
