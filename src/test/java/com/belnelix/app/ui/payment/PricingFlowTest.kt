package com.belnelix.app.ui.payment

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.widget.TextView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.deviceOnline
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.signIn
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn

/** Settings → pricing → Creem checkout → payment result, against the backend stand-in (unpaid unless this test pays). */
@RunWith(RobolectricTestRunner::class)
class PricingFlowTest {
    private val backend = BackendStandIn.start(0)
    /**
     * Getters rather than stored values, so each access reads the application of the current test
     * process.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl

    @Before
    fun pointAppAtBackend() {
        // setCustomBaseUrl suspends, so it runs blocking; it must finish before any screen issues
        // a request.
        runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
        deviceOnline(app)
    }

    @After
    fun end() {
        backend.stop()
        FreshProcess.end()
    }

    /** Settings' "Select plan" row opens the pricing screen; its first card is picked and Subscribe tapped. */
    private fun subscribeToFirstPlan(): PricingActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.settingsButton).performClick()
        idleUntil { main.findViewById<View>(R.id.itemSelectPlan)?.isShown == true }
        main.findViewById<View>(R.id.itemSelectPlan).performClick()
        // The pricing screen is built from the intent the main screen started, not constructed
        // directly.
        val pricing = Robolectric.buildActivity(PricingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Cards appear only after the plans load, so clicking waits until card_1 exists.
        idleUntil { pricing.findViewById<View>(R.id.card_1) != null }
        pricing.findViewById<View>(R.id.card_1).performClick()
        pricing.findViewById<TextView>(R.id.btnAction).performClick()
        return pricing
    }

    /** The checkout page's success redirect, as the hosted checkout sends the WebView to it. */
    private fun checkoutSucceeds(checkout: Intent): PaymentResultActivity {
        val web = Robolectric.buildActivity(CheckoutWebViewActivity::class.java, checkout).setup().get()
        // The redirect carries the checkout and request ids taken from the checkout intent's
        // extras, as the success page would.
        val url = Uri.parse("https://checkout.example/api/creem/succeed?checkout_id=${checkout.getStringExtra("extra_checkout_id")}" +
            "&request_id=${checkout.getStringExtra("extra_request_id")}")
        // Presents the URL as a main-frame GET redirect without a user gesture, as a server
        // redirect would arrive.
        val request = object : WebResourceRequest {
            override fun getUrl() = url
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A true return means the client consumed the URL and did not let the WebView load it; the
        // activity it started is read next.
        assertTrue(CheckoutWebViewClient(web).shouldOverrideUrlLoading(null, request))
        return Robolectric.buildActivity(PaymentResultActivity::class.java, shadowOf(web).nextStartedActivity).setup().get()
    }

    private fun waitForResult(result: PaymentResultActivity, title: String) {
        // Payment confirmation is polled over up to 30 s. idleFor advances the looper clock so
        // delayed polls fire, and the sleep lets backend threads answer. If the title never
        // matches, the final assert reports the last title shown.
        val end = System.currentTimeMillis() + 30_000
        while (result.binding.title.text.toString() != title && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(100)
        }
        assertEquals(title, result.binding.title.text.toString())
    }

    @Test
    fun paidCheckoutShowsSuccessAndThePlan() {
        signIn(backend, "ann@example.com")
        val pricing = subscribeToFirstPlan()
        idleUntil { shadowOf(pricing).peekNextStartedActivity() != null }
        val checkout = shadowOf(pricing).nextStartedActivity
        assertEquals(CheckoutWebViewActivity::class.java.name, checkout.component?.className)
        // The preflight call must have reached the backend before the checkout screen was started.
        assertTrue(backend.requests().contains("/api/purchase/preflight"))

        val result = checkoutSucceeds(checkout)
        // The checkout is marked paid only after the redirect, so the result screen learns of it
        // through its polling.
        backend.markCheckoutPaid(backend.lastCheckoutId())
        waitForResult(result, "Payment successful")

        val usage = component.userBenefitRepositoryProvider.get().usageState.value as UsageState.Success
        // After paying, the usage state reports vip_type 4 and the plan "pro_monthly".
        assertEquals(4, usage.usage.vip_type)
        assertEquals("pro_monthly", usage.usage.currentPlanType)
    }

    @Test
    fun unpaidCheckoutTimesOut() {
        signIn(backend, "ann@example.com")
        val pricing = subscribeToFirstPlan()
        idleUntil { shadowOf(pricing).peekNextStartedActivity() != null }
        // Nothing marks this checkout paid, so polling ends on the "Payment is processing" title.
        waitForResult(checkoutSucceeds(shadowOf(pricing).nextStartedActivity), "Payment is processing")
    }

    @Test
    fun signedOutPickAsksToSignInThenResumes() {
        val pricing = subscribeToFirstPlan()
        // While signed out, the tap shows a sign-in chooser dialog and starts no checkout.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(null, shadowOf(pricing).peekNextStartedActivity())

        // "Continue with email" opens the email sign-in host; it answers RESULT_OK once signed in.
        val chooser = ShadowDialog.getLatestDialog().window!!.decorView
        textView(chooser, "Continue with email").performClick()
        val login = shadowOf(pricing).nextStartedActivityForResult.intent
        shadowOf(pricing).nextStartedActivity // started activities are the application's: this one is taken
        signIn(backend, "ann@example.com")
        // A RESULT_OK from the sign-in host resumes the pending purchase, which then starts the
        // checkout.
        shadowOf(pricing).receiveResult(login, android.app.Activity.RESULT_OK, null)
        idleUntil { shadowOf(pricing).peekNextStartedActivity() != null }
        assertEquals(CheckoutWebViewActivity::class.java.name, shadowOf(pricing).nextStartedActivity.component?.className)
    }

    /**
     * Depth-first search in child order. A subtree with no match throws NoSuchElementException,
     * which runCatching swallows before moving to the next child. The first match returns through
     * the non-local return, and the exception propagates only when nothing in the tree matches.
     */
    private fun textView(root: View, text: String): View {
        if (root is TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) {
            runCatching { return textView(root.getChildAt(i), text) }
        }
        throw NoSuchElementException(text)
    }

    @Test
    fun aSecondPlanAsksToConfirmTheSwitch() {
        signIn(backend, "ann@example.com")
        val first = subscribeToFirstPlan()
        idleUntil { shadowOf(first).peekNextStartedActivity() != null }
        // Takes the checkout intent off the queue without running the redirect; the backend alone
        // records the payment.
        shadowOf(first).nextStartedActivity
        backend.markCheckoutPaid(backend.lastCheckoutId())

        val pricing = Robolectric.buildActivity(PricingActivity::class.java).setup().get()
        idleUntil { pricing.findViewById<View>(R.id.card_2) != null }
        pricing.findViewById<View>(R.id.card_2).performClick()
        pricing.findViewById<TextView>(R.id.btnAction).performClick()
        // For a member, picking another plan asks for confirmation in a dialog before anything is
        // started.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(null, shadowOf(pricing).peekNextStartedActivity())
    }

    /** The shown plan cards in screen order: Pro monthly, Pro+ monthly, Pro yearly, …, Lifetime. */
    private fun cards(root: View): List<View> = when {
        (root.id == R.id.card_1 || root.id == R.id.card_2) && root.isShown -> listOf(root)
        // Depth-first, so cards come back in layout order. A matching card is not searched
        // further, and hidden cards are never counted.
        root is android.view.ViewGroup -> (0 until root.childCount).flatMap { cards(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun pick(card: View) {
        card.performClick()
        // Idling lets the button's text and enabled state update to the new pick before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * cards() counts only shown views, so which cards it finds depends on this screen size.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    fun theBottomButtonFollowsTheMembership() {
        signIn(backend, "ann@example.com")
        // Reads the bottom button as a (text, enabled) pair so both can be asserted at once.
        val button = { p: PricingActivity -> p.findViewById<TextView>(R.id.btnAction).let { it.text.toString() to it.isEnabled } }
        val free = Robolectric.buildActivity(PricingActivity::class.java).setup().get()
        idleUntil { cards(free.window.decorView).isNotEmpty() }
        // A free account sees an enabled Subscribe button.
        assertEquals("Subscribe" to true, button(free))

        // Paid for Pro monthly (this test's own call): switching is offered, but not to the plan held.
        cards(free.window.decorView)[0].performClick()
        free.findViewById<TextView>(R.id.btnAction).performClick()
        idleUntil { shadowOf(free).peekNextStartedActivity() != null }
        val result = checkoutSucceeds(shadowOf(free).nextStartedActivity)
        backend.markCheckoutPaid(backend.lastCheckoutId())
        waitForResult(result, "Payment successful")
        val paid = Robolectric.buildActivity(PricingActivity::class.java).setup().get()
        // Waits until the paid state has reached the screen and more than two cards are shown, so
        // the indexes below are valid.
        idleUntil { button(paid).first == "Switch plan" && cards(paid.window.decorView).size > 2 }
        pick(cards(paid.window.decorView)[0])
        // Picking the plan already held leaves the switch button disabled.
        assertEquals("Switch plan" to false, button(paid))
        pick(cards(paid.window.decorView)[2])
        // A different plan, the third shown card, enables it.
        assertEquals("Switch plan" to true, button(paid))

        // Lifetime: no plans left to pick, the button shares.
        cards(paid.window.decorView).last().performClick()
        paid.findViewById<TextView>(R.id.btnAction).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(paid).peekNextStartedActivity() != null }
        val lifetime = checkoutSucceeds(shadowOf(paid).nextStartedActivity)
        backend.markCheckoutPaid(backend.lastCheckoutId())
        waitForResult(lifetime, "Payment successful")
        val member = Robolectric.buildActivity(PricingActivity::class.java).setup().get()
        idleUntil { button(member).first == "Share with friends" }
        assertEquals("Share with friends" to true, button(member))
        // With lifetime held no cards are shown, and the button offers sharing instead.
        assertEquals(emptyList<View>(), cards(member.window.decorView))
    }
}
