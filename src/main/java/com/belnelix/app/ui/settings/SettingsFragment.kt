/*
 * Runs the settings screen: it inflates the layout, builds a RowBinding by hand from looked-up
 * child views, wires each row to a child fragment or an activity, and renders a membership card.
 * The usageState and transitionNotice flows each store their latest value in a field and call
 * updateMembershipCard, which redraws the plan title, subtitle, quota grid and trial countdown
 * from both fields together. The authState flow toggles the guest sign-in card, and the loginState
 * flow goes to UserCardCollector. Sign-in runs through showConfirmDialog and
 * activityResultLauncher, which ask the settings view model to resync auth. binding must be set in
 * onCreateView before onViewCreated dereferences it, and onDestroyView clears the binding, the
 * dialogs and the countdown job.
 */
package com.belnelix.app.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RowBinding
import app.ui.binding.TrialCard
import com.belnelix.app.data.repository.UsageLoading
import com.belnelix.app.data.repository.UsageStateCompanion
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.MembershipTransitionNotice
import com.belnelix.app.domain.benefit.PlanSubtitleFormatter
import com.belnelix.app.ui.base.BaseFragment
import com.belnelix.app.ui.dialog.ChoiceDialog
import com.belnelix.app.ui.dialog.LoadingDialog
import com.belnelix.app.ui.login.LoginHostActivity
import com.belnelix.app.ui.login.LoginViewModel
import com.belnelix.app.ui.main.SpacingItemDecoration
import com.belnelix.app.ui.payment.PricingActivity
import com.belnelix.app.ui.summary.template.SummaryTemplateListFragment
import com.belnelix.app.ui.web.WebViewActivity
import com.belnelix.app.ui.binding.GuestCardBounded
import dagger.hilt.android.AndroidEntryPoint
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import com.belnelix.app.navigation.ActivityNavigator
import com.belnelix.app.navigation.openPrivacyPolicy
import com.belnelix.app.navigation.openTermsOfService

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * Set at the end of onCreateView and nulled in onDestroyView, so the binding!! reads are valid
     * only while the view exists.
     */
    @JvmField internal var binding: RowBinding? = null
    /**
     * Scoped to this fragment, while loginViewModel is shared with the host activity, so its
     * loginState also reflects sign-ins started on other screens.
     */
    val settingsViewModel: SettingsViewModel by viewModels()
    val loginViewModel: LoginViewModel by activityViewModels()

    /**
     * Kept in a field so showConfirmDialog can refuse a second copy and onDestroyView can dismiss
     * a dialog that is still open.
     */
    @JvmField internal var dialog: ChoiceDialog? = null
    /** The sign-in progress dialog UserCardCollector shows. */
    @JvmField internal var loadingDialog: LoadingDialog? = null
    /**
     * Delegating to the property reference makes this an alias, not a copy, so assigning null here
     * clears loadingDialog itself.
     */
    private var pendingDialog by ::loadingDialog // onDestroyView's name for it

    @Inject
    lateinit var activityNavigator: ActivityNavigator
    /**
     * Reset both when authState settles on a final value and when the view is destroyed.
     */
    private var hasPendingRefresh = false

    /**
     * Starts as UsageLoading, so the membership card stays hidden until the first Success arrives.
     */
    private var membershipState: UsageState = UsageLoading
    /**
     * Stays null until transitionNotice emits, and the subtitle formatter is then called with
     * null.
     */
    private var membershipPlan: MembershipTransitionNotice? = null
    /**
     * Created in onViewCreated before the collectors that call updateMembershipCard are launched,
     * so it is initialised before its first use.
     */
    private lateinit var benefitAdapter: UserBenefitsAdapter

    @Inject
    lateinit var planSubtitleFormatter: PlanSubtitleFormatter

    /**
     * Holds the per-second trial countdown, which is cancelled on every re-render and in
     * onDestroyView so that only one loop writes the tip text.
     */
    private var countdownJob: Job? = null

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * fragment is created, as the Activity Result API requires.
     */
    @JvmField internal val activityResultLauncher = registerForActivityResult(
        StartActivityForResult()
    ) { result ->
        // Google's sign-in answer carries data (the login screen's has none): the login view model completes it.
        if (result.data != null) {
            loginViewModel.handleGoogleSignInResult(result)
            // Once signed in, the plan card syncs as after the login screen.
            lifecycleScope.launch {
                // first suspends until loginState leaves Loading, so the sync is requested only if
                // that settled state is LoggedIn.
                if (loginViewModel.loginState.first { it !is SettingsUiState2.Loading } is SettingsUiState2.LoggedIn) {
                    settingsViewModel.requestAuthStateSync(forceRefresh = true, expectLoggedIn = true)
                }
            }
            // Returning here stops a result with data from also reaching the RESULT_OK branch and
            // triggering a second sync.
            return@registerForActivityResult
        }
        // A result without data counts only when the login screen finished with RESULT_OK; a
        // cancelled login changes nothing.
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            settingsViewModel.requestAuthStateSync(forceRefresh = true, expectLoggedIn = true)
        }
    }

    override fun View.setTopPadding(top: Int) {
        // Insets are applied by this fragment's own listener
    }

    /**
     * Builds the binding manually, and any missing id fails fast with its resource name instead of
     * failing later inside a click handler.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> View.requireChild(id: Int): T =
            findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        val closeButton = view.requireChild<ImageButton>(R.id.backButton)
        // Results that are discarded, here and below, only assert that the view exists in the
        // layout.
        view.requireChild<LinearLayout>(R.id.bottomLayout)
        val headerLayout = view.requireChild<ConstraintLayout>(R.id.headerLayout)

        val aboutView = view.requireChild<LinearLayout>(R.id.itemAbout)
        val contactUsView = view.requireChild<LinearLayout>(R.id.itemContactUs)
        val generalSettingsView = view.requireChild<LinearLayout>(R.id.itemGeneralSettings)
        val selectPlanView = view.requireChild<LinearLayout>(R.id.itemSelectPlan)
        view.requireChild<LinearLayout>(R.id.itemSelectPlanContent)
        val templateView = view.requireChild<LinearLayout>(R.id.itemSummaryTemplates)
        val transcriptionView = view.requireChild<LinearLayout>(R.id.itemTranscriptionSettings)
        val privacyPolicyView = view.requireChild<TextView>(R.id.textPrivacyPolicy)
        val termsOfServiceView = view.requireChild<TextView>(R.id.textTermsOfService)
        view.requireChild<TextView>(R.id.titleText)

        val trialCard = view.requireChild<View>(R.id.userBenefitCard)
        // The card root is cast to LinearLayout, so changing the root type of the userBenefitCard
        // layout throws ClassCastException here.
        val newTrialCard = TrialCard(
            root = trialCard as LinearLayout,
            bannerCountdown = trialCard.requireChild<LinearLayout>(R.id.bannerCountdown),
            freeUserBeginTrailPayBtn = trialCard.requireChild<TextView>(R.id.freeUserBeginTrailPayBtn),
            freeUserPayBtn = trialCard.requireChild<TextView>(R.id.freeUserPayBtn),
            llAvatarRow = trialCard.requireChild<LinearLayout>(R.id.llAvatarRow),
            rvBenefitInfoView = trialCard.requireChild<RecyclerView>(R.id.rvBenefitInfoView),
            tvBenefitSubtitle = trialCard.requireChild<TextView>(R.id.tvBenefitSubtitle),
            tvBenefitTitle = trialCard.requireChild<TextView>(R.id.tvBenefitTitle),
            tvCountdown = trialCard.requireChild<TextView>(R.id.tvCountdown),
            tvCountdownTip = trialCard.requireChild<TextView>(R.id.tvCountdownTip),
            tvUserName = trialCard.requireChild<TextView>(R.id.tvUserName)
        )
        val onceTrialCard = view.requireChild<View>(R.id.userCardGuest)
        val rebindTip = onceTrialCard.requireChild<AppCompatButton>(R.id.btnSignIn)
        val connect = onceTrialCard.requireChild<TextView>(R.id.textError)
        onceTrialCard.requireChild<TextView>(R.id.textSubtitle)
        onceTrialCard.requireChild<TextView>(R.id.textTitle)
        val guestCard = GuestCardBounded(
            onceTrialCard as LinearLayout,
            rebindTip,
            connect,
            12
        )
        // RowBinding's fragment_settings constructor is positional; the accessors below name its
        // fields for this screen.
        val rowRecordingBinding = RowBinding(
            view as ConstraintLayout,
            closeButton,
            headerLayout,
            aboutView,
            contactUsView,
            generalSettingsView,
            selectPlanView,
            templateView,
            transcriptionView,
            privacyPolicyView,
            termsOfServiceView,
            newTrialCard,
            guestCard
        )
        // Must be assigned before returning, because onViewCreated runs next and dereferences
        // binding!! immediately.
        binding = rowRecordingBinding
        return view
    }

    /**
     * The countdown is cancelled before the binding is dropped so its loop stops writing to views,
     * and both dialogs are closed so none outlives the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countdownJob?.cancel()
        dialog?.dismiss()
        dialog = null
        pendingDialog?.hideLoading()
        pendingDialog = null
        hasPendingRefresh = false
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, for example after the pricing screen or a web
        // page closes.
        settingsViewModel.refreshIfNeeded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        benefitAdapter = UserBenefitsAdapter()
        binding!!.trialCard.rvBenefitInfoView.let { rv ->
            rv.layoutManager = GridLayoutManager(requireContext(), 2)
            rv.adapter = benefitAdapter
            // Converts 9 dp to whole pixels, so at density 2.75 this gives 24.75, truncated to 24
            // px.
            val spacing = (9 * resources.displayMetrics.density).toInt()
            rv.addItemDecoration(SpacingItemDecoration(spacing, 1))
        }

        binding!!.backButton.setOnClickListener {
            requireNotNull(parentFragmentManager).popBackStack()
        }
        binding!!.itemAbout.setOnClickListener {
            // The child pages are pushed with replaceFragment, so back navigation returns to this
            // screen and onCreateView runs again.
            replaceFragment(AboutFragment())
        }
        binding!!.itemSummaryTemplates.setOnClickListener {
            replaceFragment(SummaryTemplateListFragment())
        }
        binding!!.itemSelectPlan.setOnClickListener {
            openPricing()
        }
        binding!!.itemGeneralSettings.setOnClickListener {
            replaceFragment(GeneralSettingsFragment())
        }
        binding!!.itemTranscriptionSettings.setOnClickListener {
            replaceFragment(TranscriptionSettingsFragment())
        }
        binding!!.textTermsOfService.setOnClickListener {
            activityNavigator.openTermsOfService(requireActivity())
        }
        binding!!.textPrivacyPolicy.setOnClickListener {
            activityNavigator.openPrivacyPolicy(requireActivity())
        }
        binding!!.guestCard.btnSignIn.setOnClickListener {
            showConfirmDialog()
        }
        binding!!.trialCard.llAvatarRow.setOnClickListener {
            SettingsItemClickListener(this, 3).onClick(it)
        }
        binding!!.itemContactUs.setOnClickListener {
            startActivity(WebViewActivity.newIntent(requireContext(), getString(R.string.settings_contact_us), "https://app.example/contact/"))
        }

        // Each collector runs on the view lifecycle scope, so it stops at onDestroyView and
        // restarts with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            settingsViewModel.transitionNotice.collectLatest { plan ->
                membershipPlan = plan
                // Both this collector and the usageState one re-render the whole card, so either
                // value changing redraws it with the latest of both.
                updateMembershipCard()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The sign-in card's states, the sign-in progress and the signed-in greeting.
            loginViewModel.loginState.collect(UserCardCollector(this@SettingsFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            settingsViewModel.usageState.collectLatest { state ->
                membershipState = state
                updateMembershipCard()
            }
        }

        val rootLayout = binding!!.rootLayout
        // Pads the root by the system bar insets and returns them unconsumed, so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        viewLifecycleOwner.lifecycleScope.launch {
            settingsViewModel.authState.collectLatest { authState ->
                when (authState) {
                    // Initial and Loading leave the guest card as it was, which avoids flicker
                    // while the auth state is unresolved.
                    AuthState.Initial -> {}
                    AuthState.Loading -> {}
                    else -> {
                        hasPendingRefresh = false
                        // Every settled state other than Authenticated shows the guest sign-in
                        // card.
                        binding?.guestCard?.root?.visibility =
                            if (authState is AuthState.Authenticated) View.GONE else View.VISIBLE
                    }
                }
            }
        }

    }

    /**
     * Redraws the card from membershipState and membershipPlan. The title comes from vipType and
     * the product id, the subtitle from the formatter, the quota grid from usage, and the
     * countdown banner appears only for trials.
     */
    private fun updateMembershipCard() {
        val trialCard = binding!!.trialCard

        when (val state = membershipState) {
            is UsageLoading, is UsageStateCompanion, is UsageState.Error -> {
                // Every state other than Success hides the whole card, so stale quotas are never
                // shown while loading or after an error.
                trialCard.root.visibility = android.view.View.GONE
            }

            is UsageState.Success -> {
                trialCard.root.visibility = android.view.View.VISIBLE
                val usage = state.usage
                val resources = resources

                // VIP type defaults to 1 when missing
                val vipType = usage.vip_type ?: 1
                val vipSubType = usage.vip_sub_type

                // First-year tag: vipType=4, vipSubType=1 and expiration still after server time
                val showFirstYearLabel = vipType == 4
                        && vipSubType == 1
                        && usage.expiration_time != null
                        && usage.server_time != null
                        && try {
                    // The expiration must carry an offset for ISO_OFFSET_DATE_TIME. A string
                    // without one throws, and the catch then turns the label off.
                    val expirationEpoch = Instant.from(
                        DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(usage.expiration_time)
                    ).epochSecond
                    // server_time is compared as epoch seconds, so with server_time 1000 and a
                    // parsed expiration of 2000 the label shows.
                    expirationEpoch > usage.server_time
                } catch (_: Throwable) {
                    false
                }

                // Plan title based on VIP type
                val userTypeDisplayName = when (vipType) {
                    0 -> resources.getString(R.string.settings_vip_free)
                    1 -> resources.getString(R.string.settings_vip_free)
                    2 -> resources.getString(R.string.settings_vip_trial_pro_plus)
                    3 -> resources.getString(R.string.settings_vip_whitelist)
                    4 -> when (usage.currentPlanProductId) {
                        "pro_plus_monthly" -> resources.getString(R.string.settings_vip_pro_plus_monthly)
                        "pro_monthly" -> resources.getString(R.string.settings_vip_pro_monthly)
                        "pro_plus_yearly" -> resources.getString(R.string.settings_vip_pro_plus_yearly)
                        "pro_yearly" -> resources.getString(R.string.settings_vip_pro_yearly)
                        "pro_lifetime" -> resources.getString(R.string.settings_vip_pro_lifetime)
                        else -> when (vipSubType) {
                            1 -> resources.getString(R.string.settings_vip_pro_lifetime)
                            2 -> resources.getString(R.string.settings_vip_pro_subscription)
                            3 -> resources.getString(R.string.settings_vip_pro_plus_subscription)
                            else -> resources.getString(R.string.settings_vip_premium)
                        }
                    }

                    else -> resources.getString(R.string.settings_vip_free)
                }
                trialCard.tvBenefitTitle.text = userTypeDisplayName

                trialCard.tvBenefitSubtitle.text = planSubtitleFormatter.planSubtitle(
                    response = usage,
                    transitionNotice = membershipPlan
                )
                // An empty subtitle is collapsed rather than left as a blank line in the card.
                if (trialCard.tvBenefitSubtitle.text.isNotEmpty()) {
                    trialCard.tvBenefitSubtitle.visibility = android.view.View.VISIBLE
                } else {
                    trialCard.tvBenefitSubtitle.visibility = android.view.View.GONE
                }

                // Tag label shown on cloud quota items during the first year
                val firstYearTagLabel = if (showFirstYearLabel) {
                    resources.getString(R.string.settings_benefit_tag_first_year_label)
                } else null

                // Populate and refresh benefit RecyclerView quotas directly
                benefitAdapter.apply {
                    // The list is rebuilt in a fixed order: cloud transcription, cloud summary,
                    // local transcription, local summary. Only the cloud items carry the
                    // first-year tag.
                    items = ArrayList<SettingsItem>().apply {
                        if (usage.hasCloudTranscriptionQuota()) {
                            add(
                                SettingsItem.Quota(
                                    title = resources.getString(R.string.settings_benefit_cloud_transcription_label),
                                    used = usage.resolvedCloudTranscriptionMinutesUsed().toInt().toDouble(),
                                    total = usage.resolvedCloudTranscriptionMinutesQuota().toInt().toDouble(),
                                    unitResId = R.string.settings_benefit_quota_unit_minutes,
                                    tag = firstYearTagLabel
                                )
                            )
                        }
                        if (usage.hasCloudAiSummaryQuota()) {
                            add(
                                SettingsItem.Quota(
                                    title = resources.getString(R.string.settings_benefit_cloud_summary_label),
                                    used = usage.resolvedCloudAiSummaryCountUsed().toDouble(),
                                    total = usage.resolvedCloudAiSummaryCountQuota().toDouble(),
                                    unitResId = R.string.settings_benefit_quota_unit_times,
                                    tag = firstYearTagLabel
                                )
                            )
                        }
                        // The local items go through createQuotaItem, so a negative quota shows as
                        // unlimited and a zero quota is left out.
                        createQuotaItem(
                            usage.resolvedLocalTranscriptionMinutesUsed(),
                            usage.resolvedLocalTranscriptionMinutesQuota(),
                            resources.getString(R.string.settings_benefit_local_transcription_label),
                            R.string.settings_benefit_quota_unit_minutes
                        )?.let { add(it) }
                        createQuotaItem(
                            usage.resolvedLocalAiSummaryCountUsed().toDouble(),
                            usage.resolvedLocalAiSummaryCountQuota().toDouble(),
                            resources.getString(R.string.settings_benefit_local_summary_label),
                            R.string.settings_benefit_quota_unit_times
                        )?.let { add(it) }
                    }
                    // The whole list is replaced, so the full-refresh notification is used instead
                    // of per-item updates.
                    notifyDataSetChanged()
                }

                // Stop a countdown left over from a previous render
                countdownJob?.cancel()

                // The countdown banner is only shown for the trial (vipType == 2)
                val bannerCountdown = trialCard.bannerCountdown
                if (vipType != 2) {
                    bannerCountdown.visibility = android.view.View.GONE
                } else {
                    val tvCountdownTip = trialCard.tvCountdownTip
                    val tvCountdown = trialCard.tvCountdown
                    val freeUserBeginTrailPayBtn = trialCard.freeUserBeginTrailPayBtn

                    bannerCountdown.visibility = android.view.View.VISIBLE

                    // Prefer the server time; fall back to the device clock
                    val now = usage.server_time ?: (System.currentTimeMillis() / 1000)
                    // A missing or unparsable expiration becomes 0, which makes remainingSeconds
                    // negative and remainingDays 0 or less.
                    val exp = usage.expiration_time?.let {
                        try {
                            Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(it)).epochSecond
                        } catch (_: Exception) {
                            0L
                        }
                    } ?: 0L

                    val remainingSeconds = exp - now
                    // Ceiling division by 86400 counts a started day as a whole day. For example,
                    // 90000 s gives 2, 86400 gives 1 and 1 s gives 1, while 0 s or small negatives
                    // give 0.
                    val remainingDays =
                        ((remainingSeconds + (24 * 60 * 60 - 1)) / (24 * 60 * 60)).toInt()

                    // A null flag counts as not extended.
                    val hasExtended = usage.promotion_trial_extended == true
                    // A trial that was not extended shows the claim banner with the day count,
                    // whatever that count is.
                    if (!hasExtended) {
                        tvCountdownTip.text =
                            resources.getString(R.string.settings_countdown_mac_trial_banner)
                        tvCountdown.visibility = android.view.View.VISIBLE
                        tvCountdown.text = resources.getString(
                            R.string.settings_countdown_claim_within_days,
                            remainingDays
                        )
                        freeUserBeginTrailPayBtn.text =
                            resources.getString(R.string.settings_countdown_go_claim)
                        freeUserBeginTrailPayBtn.setOnClickListener { view ->
                            openPricing()
                        }

                    } else {
                        // Extended trials with one day or less left (0 and negatives included)
                        // show a live countdown in the tip instead of a day count.
                        if (remainingDays <= 1) {
                            // Last day: show a live countdown instead of the day count
                            tvCountdown.visibility = android.view.View.GONE
                            freeUserBeginTrailPayBtn.text =
                                resources.getString(R.string.settings_countdown_keep_using)
                            freeUserBeginTrailPayBtn.setOnClickListener { view ->
                                openPricing()
                            }

                            // If remainingSeconds is already zero or less, the loop never runs and
                            // the tip keeps the text it had before.
                            countdownJob =
                                viewLifecycleOwner.lifecycleScope.launch {
                                    var secondsLeft = remainingSeconds
                                    while (secondsLeft > 0) {
                                        // For example, 3725 s gives 1 h, 2 min and 5 s, formatted
                                        // as 01:02:05; Locale.US keeps the digits ASCII.
                                        val hours = secondsLeft / 3600
                                        val minutes = secondsLeft % 3600 / 60
                                        val seconds = secondsLeft % 60
                                        trialCard.tvCountdownTip.text = String.format(
                                            Locale.US, "%02d:%02d:%02d", hours, minutes, seconds
                                        )
                                        // The loop counts down from the value captured at render
                                        // time instead of rereading the clock, and a new render
                                        // restarts it with fresh values.
                                        delay(1000L)
                                        secondsLeft--
                                    }
                                }
                        } else {
                            // More than one day left shows the remaining days in the tip and hides
                            // the separate countdown line.
                            tvCountdownTip.text = resources.getString(
                                R.string.settings_countdown_trial_remaining_days,
                                remainingDays
                            )
                            tvCountdown.visibility = android.view.View.GONE
                            freeUserBeginTrailPayBtn.text =
                                resources.getString(R.string.settings_countdown_keep_using)
                            freeUserBeginTrailPayBtn.setOnClickListener { view ->
                                openPricing()
                            }
                        }
                    }
                }

                // Shown only for vipType 1, which includes a missing type defaulted to 1, so
                // vipType 0 users do not see this button.
                trialCard.freeUserPayBtn.apply {
                    visibility =
                        if (vipType == 1) android.view.View.VISIBLE else android.view.View.GONE
                }.setOnClickListener { openPricing() }
            }
        }
    }

    /**
     * Maps a local quota: a negative limit means unlimited, a positive limit gives a whole-number
     * Quota and zero gives null. For example, used 5.5 with limit 30.9 becomes 5 of 30, and a
     * limit of -1 becomes Unlimited.
     */
    private fun createQuotaItem(used: Double, limit: Double, defaultName: String, unitResId: Int): SettingsItem? {
        return if (limit < 0) {
            SettingsItem.Unlimited(defaultName, getString(R.string.settings_benefit_unlimited_label))
        } else if (limit > 0) {
            SettingsItem.Quota(
                defaultName,
                used.toInt().toDouble(),
                limit.toInt().toDouble(),
                unitResId
            )
        } else {
            null
        }
    }

    fun showConfirmDialog() {
        // Guards against double taps so only one choice dialog is open at a time.
        if (dialog?.isShowing == true) return
        val activity = requireContext()
        // The left action dismisses the dialog and runs SettingsLoginAction. The right action
        // starts the forced login screen through activityResultLauncher, whose callback then
        // requests the auth resync.
        dialog = ChoiceDialog(
            context = activity,
            leftAction = {
                dialog?.dismiss()
                SettingsLoginAction(this, 0).invoke()
            },
            rightAction = {
                    val intent = Intent(activity, LoginHostActivity::class.java).apply {
                        // Asks LoginHostActivity for a forced login.
                        putExtra(LoginViewModel.EXTRA_FORCE_LOGIN, true)
                    }
                    activityResultLauncher.launch(intent)
            }
        ).also {
            it.show()
        }
    }

    /** Every upgrade entry opens the pricing screen. */
    private fun openPricing() {
        startActivity(Intent(requireContext(), PricingActivity::class.java))
    }

    private fun replaceFragment(fragment: BaseFragment) {
        // parentFragmentManager swaps the shared fragmentContainer, and the null back-stack entry
        // is what backButton's popBackStack later undoes.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    // Names of RowBinding's fields as the fragment_settings constructor fills them.
    private val RowBinding.rootLayout get() = footerView as ConstraintLayout
    /**
     * Each getter returns the constructor slot that onCreateView filled with the named view.
     */
    private val RowBinding.backButton get() = closeButton
    private val RowBinding.itemAbout get() = contentLayout
    private val RowBinding.itemContactUs get() = iconView
    private val RowBinding.itemGeneralSettings get() = valueView
    private val RowBinding.itemSelectPlan get() = statusView
    private val RowBinding.itemSummaryTemplates get() = actionIcon
    private val RowBinding.itemTranscriptionSettings get() = actionLayout
    private val RowBinding.textPrivacyPolicy get() = titleView
    private val RowBinding.textTermsOfService get() = subtitleView
    /**
     * These casts hold only because onCreateView put the TrialCard and GuestCardBounded in the
     * slots read here; reordering that constructor call would throw ClassCastException.
     */
    private val RowBinding.trialCard get() = captionView as TrialCard
    private val RowBinding.guestCard get() = extraItem as GuestCardBounded

    companion object {
        const val NONE = 0
        /**
         * An alias of NONE, so changing NONE changes both values.
         */
        const val INITIAL_STATE = NONE

        /** SettingsItemClickListener's way to open a settings page over this screen. */
        @JvmStatic
        fun replaceFragment(owner: SettingsFragment, fragment: BaseFragment) = owner.replaceFragment(fragment)
    }

}
