/*
 * Defines the sealed set of pricing screen row states. Each case holds only resource ids, card
 * models, a selected id or text, so a renderer can switch over all the cases exhaustively.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.domain.benefit.PricingBenefitConfig
import com.belnelix.app.domain.benefit.PricingCardModel

/** 屏幕 UI 的数据类型。*/
sealed class PricingUiState {
    data class SectionTitle(
        val iconResId: Int,
        val contentDescriptionResId: Int
    ) : PricingUiState()

    /**
     * selectedId is nullable, so a grid with nothing selected is a valid state.
     */
    data class MonthlyGrid(
        val pro: PricingCardModel?,
        val proPlus: PricingCardModel?,
        val selectedId: String?
    ) : PricingUiState()

    data class BenefitTable(
        val quota: PricingBenefitConfig?,
        val stateMessage: String?
    ) : PricingUiState()

    data class Notice(
        val message: String
    ) : PricingUiState()

    data class StatusBar(
        val title: String,
        val subtitle: String
    ) : PricingUiState()

    /**
     * Label icons default to null and discounts default to 0, so callers can leave them out.
     * Either card may also be null.
     */
    data class MixedGrid(
        val leftLabelIconResId: Int? = null,
        val rightLabelIconResId: Int? = null,
        val left: PricingCardModel?,
        val right: PricingCardModel?,
        val selectedId: String?,
        val leftDiscount: Int = 0,
        val rightDiscount: Int = 0
    ) : PricingUiState()
}
