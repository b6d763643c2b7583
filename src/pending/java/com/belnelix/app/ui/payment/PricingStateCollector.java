/*
 * Flow collector that passes each emitted PricingState to PricingViewModel.rebuildDerivedUi and
 * returns Unit at once, never suspending, so states are handled in emission order.
 */
package com.belnelix.app.ui.payment;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

public final class PricingStateCollector implements FlowCollector<PricingViewModel.PricingState> {
    public final PricingViewModel viewModel;

    public PricingStateCollector(PricingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(PricingViewModel.PricingState uiState, kotlin.coroutines.Continuation $completion) {
        this.viewModel.rebuildDerivedUi(uiState);
        return Unit.INSTANCE;
    }
}
