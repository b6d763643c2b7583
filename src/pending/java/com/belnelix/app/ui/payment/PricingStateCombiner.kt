/*
 * Builds a PricingState from the latest usage, snapshot, config and product-detail values. The
 * selected product is accepted but dropped, and the simple state is always LOADING.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.SnapshotState
import com.belnelix.app.domain.benefit.PricingBenefitConfig
import com.belnelix.app.domain.benefit.PricingCardModel
import com.belnelix.app.ui.payment.PricingViewModel.PricingState

/**
 * 将五个数据流的最新值组合为统一 PricingState，所选商品不参与组合结果。
 */
internal object PricingStateCombiner {
    fun combine(
        usage: UsageState,
        snapshot: SnapshotState,
        config: PricingBenefitConfig,
        selectedProduct: PricingCardModel?,
        productDetails: Map<String, Any>
    ): PricingState {
        // The arguments are positional, so productDetails must stay before the fixed LOADING
        // status to match the constructor.
        return PricingState(
            usage,
            snapshot,
            config,
            productDetails,
            PricingSimpleState.LOADING,
        )
    }
}
