/*
 * Shows the pricing screen: onCreate sets edge-to-edge bars, inflates the binding, starts
 * launchOnLifecycle in lifecycleScope, asks PricingViewModel to load data and then wires a
 * PricingAdapter list and the link listeners. renderActionButton applies an ActionButtonState to
 * the action button. pendingProductId holds one product id until resumePendingPurchase consumes
 * it, and onDestroy dismisses both dialogs and clears pending purchases in the view model.
 */
package com.belnelix.app.ui.payment

import android.graphics.Color
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.data.billing.GoogleBillingService
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.ActivityPricingBinding
import com.belnelix.app.domain.benefit.PaymentProvider
import com.belnelix.app.ui.dialog.ChoiceDialog
import com.belnelix.app.ui.dialog.LoadingDialog
import com.belnelix.app.ui.login.LoginViewModel
import com.belnelix.app.ui.usercenter.UserCenterViewModel
import com.belnelix.app.ui.usercenter.restorePurchasesContinuation
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.belnelix.app.logging.AppLogger

@AndroidEntryPoint
class PricingActivity : Hilt_PricingActivity() {

  @Inject lateinit var googleBillingService: GoogleBillingService
  @Inject lateinit var purchaseRepository: UserRepository
  @Inject lateinit var userPreferences: UserPreferencesDataStore

  data class ConfirmationDialogContent(
      @JvmField
      val title: String,
      @JvmField
      val message: String,
      @JvmField
      val negativeButtonText: String,
      @JvmField
      val positiveButtonText: String,
  )

  lateinit var binding: ActivityPricingBinding
  val pricingViewModel: PricingViewModel by viewModels()
  lateinit var adapter: PricingAdapter
  @JvmField var loadingDialog: ChoiceDialog? = null
  @JvmField var confirmationDialogController: LoadingDialog? = null
  /**
   * resumePendingPurchase takes and clears this id, so one stored id leads to at most one resumed
   * purchase.
   */
  internal var pendingProductId: String? = null

  val loginViewModel: LoginViewModel by viewModels()
  val userCenterViewModel: UserCenterViewModel by viewModels()

  /**
   * Fixed to CREEM, so onCreate and the tvTermsPurchase click always take their non-Google
   * branches.
   */
  private val paymentChannel: PaymentProvider = PaymentProvider.CREEM

  // Google sign-in result: handed to LoginViewModel; the pending purchase resumes on LoggedIn
  @JvmField
  val purchaseResultLauncher =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LoginResultCallback(this, 0))

  // 邮箱登录结果回调：恢复待支付流程
  @JvmField
  val subscriptionResultLauncher =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LoginResultCallback(this, 1))

  // 恢复订阅/补单支付流程
  fun resumePendingPurchase() {
    // Returns quietly when nothing is pending; the id is cleared before the coroutine starts, so a
    // second call right after cannot resume it again.
    val productId = pendingProductId ?: return
    pendingProductId = null
    AppLogger.log(LogCategory.APP, "恢复待支付流程, product=$productId", "PricingActivity")
    lifecycleScope.launch {
      ResumePendingPurchase(this@PricingActivity, productId)()
    }
  }

  fun renderActionButton(state: PricingViewModel.ActionButtonState) {
    binding.btnAction.apply {
      text = state.text
      isEnabled = state.enabled
      setBackgroundResource(
          if (state.enabled) R.drawable.bg_pricing_btn_primary
          else R.drawable.bg_pricing_btn_disabled)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Edge-to-edge with transparent bars and light bar icons over dark content; this runs before
    // super.onCreate and setContentView.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    controller.isAppearanceLightStatusBars = false
    controller.isAppearanceLightNavigationBars = false

    super.onCreate(savedInstanceState)
    binding = ActivityPricingBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Keep the bottom container above the system bars
    val bottomContainerOriginalBottomPadding = binding.bottomContainer.paddingBottom
    // The baseline padding is captured once, so each inset pass sets it to baseline plus bar
    // height instead of adding up: 16px plus a 48px bar gives 64px on every pass. Returning
    // rootInsets unconsumed leaves them for child views.
    ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, rootInsets ->
      val insets = rootInsets.getInsets(WindowInsetsCompat.Type.systemBars())
      binding.bottomContainer.updatePadding(bottom = bottomContainerOriginalBottomPadding + insets.bottom)
      rootInsets
    }

    if (paymentChannel == PaymentProvider.GOOGLE_PLAY) {
      binding.payTip.isVisible = true
      binding.payTip.text = getString(R.string.pricing_purchase_notice_text_google)
      binding.tvTermsPurchase.text = getString(R.string.user_center_restore_purchase)
    } else {
      // Other providers: hide the notice and show subscription management
      binding.payTip.isVisible = false
      binding.tvTermsPurchase.text = getString(R.string.user_center_subscription_management)
    }

    lifecycleScope.launch {
      launchOnLifecycle()
    }
    AppLogger.log(LogCategory.APP, "PricingActivity onCreate, 开始加载定价页", "PricingActivity")
    pricingViewModel.loadScreenData()
    setupView()
  }

  private fun setupView() {
    adapter =
        PricingAdapter(
            listener = { finish() },
            dataSource = { pricingViewModel.selectProductLocal(it) })

    binding.pricingList.layoutManager = LinearLayoutManager(this)
    binding.pricingList.adapter = adapter
    binding.btnAction.setOnClickListener(PricingClickListener(this, 0))
    // The channel is checked on each click, matching the label chosen in onCreate.
    binding.tvTermsPurchase.setOnClickListener {
      if (paymentChannel == PaymentProvider.GOOGLE_PLAY) {
        PricingClickListener(this, 1).onClick(it)
      } else {
        lifecycleScope.launch { userCenterViewModel.restorePurchasesContinuation() }
      }
    }
    binding.tvTermsService.setOnClickListener(PricingClickListener(this, 2))
    binding.tvPrivacyPolicy.setOnClickListener(PricingClickListener(this, 3))

  }

  override fun onDestroy() {
    loadingDialog?.dismiss()
    loadingDialog = null
    confirmationDialogController?.dismiss()
    confirmationDialogController = null
    // onDestroy also runs on configuration changes while the viewModels() instance survives them,
    // so pending lifetime and Creem purchases are cleared on rotation as well.
    pricingViewModel.clearPendingLifetimePurchase()
    pricingViewModel.clearPendingCreemPurchase()
    super.onDestroy()
  }

  companion object {
    /**
     * Logs a masked form of the Google account id kept in userPreferences together with source,
     * user and product, writing the literal null for missing values.
     */
    internal suspend fun logObfuscatedAccountTrace(
        activity: PricingActivity,
        source: String,
        userId: String?,
        productId: String?,
    ) {
      // first() suspends for one value from the data store and does not keep collecting.
      val obf = activity.userPreferences.googleObfuscatedAccountId.first()
      val uid = userId ?: "null"
      val pid = productId ?: "null"
      val obfOutput =
          if (obf.isNullOrBlank()) {
            "null"
          } else {
            val middle = obf.take(8)
            val len = obf.length
            // 4.coerceAtMost(len) binds before the subtraction, so this keeps the last min(4, len)
            // characters; a 10-character id logs its first 8, three dots, its last 4 and (len=10),
            // while a 3-character id appears whole twice.
            val start = obf.substring(len - 4.coerceAtMost(len))
            "$middle...$start(len=${obf.length})"
          }
      AppLogger.log(
          LogCategory.NETWORK,
          "GPAID_OBF_TRACE pricing_$source userId=$uid productId=$pid obf=$obfOutput",
          "PricingActivity",
      )
    }

    const val INITIAL_STATE = 0
  }
}
