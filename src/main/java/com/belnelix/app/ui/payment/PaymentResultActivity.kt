/*
 * Reads the checkout success parameters from the intent, wires both buttons to
 * PaymentResultClickListener by index, and starts a state collector in lifecycleScope.
 * PaymentResultViewModel does the polling. The view model is exposed as its Lazy delegate, and
 * viewModelLazy.value creates or returns the activity's instance.
 */
package com.belnelix.app.ui.payment

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.databinding.ActivityPaymentResultBinding
import com.belnelix.app.network.model.CreemSuccessParams
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Shown after the checkout's success URL: polls the payment status with the checkout ids and
 * shows success, timeout or failure (PaymentResultStateCollector).
 */
@AndroidEntryPoint
class PaymentResultActivity : Hilt_PaymentResultActivity() {

    lateinit var binding: ActivityPaymentResultBinding

    @JvmField
    val viewModelLazy = viewModels<PaymentResultViewModel>()

    /** From CheckoutWebViewClient's "extra_success_params"; null when the screen has nothing to poll. */
    @JvmField
    var successParams: CreemSuccessParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // IntentCompat's typed lookup is used; a missing extra leaves successParams null.
        successParams = IntentCompat.getSerializableExtra(intent, "extra_success_params", CreemSuccessParams::class.java)
        binding.primaryButton.setOnClickListener(PaymentResultClickListener(this, 0))
        binding.secondaryButton.setOnClickListener(PaymentResultClickListener(this, 1))
        lifecycleScope.launch {
            PaymentResultLifecycleStarter(this@PaymentResultActivity).start()
        }
        // Polling starts once; after a configuration change the view model keeps its state.
        if (savedInstanceState == null) {
            // With no params nothing polls, and the screen only shows whatever state the view
            // model starts with.
            successParams?.let { viewModelLazy.value.startPolling(it) }
        }
    }
}
