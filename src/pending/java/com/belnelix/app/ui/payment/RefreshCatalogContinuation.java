/*
 * Holds the suspension frame for PricingViewModel.refreshCatalog: one int slot and three object
 * slots. On resume it stores the result, sets label's top bit and calls refreshCatalog with only
 * itself.
 */
package com.belnelix.app.ui.payment;

public final class RefreshCatalogContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    int I$0;
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    Object result;
    final PricingViewModel this$0;

    public RefreshCatalogContinuation(PricingViewModel viewModel, kotlin.coroutines.Continuation cont) {
        super(cont);
        this.this$0 = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int label = this.label;
        this.label = label | 0x80000000;
        return this$0.refreshCatalog(this);
    }
}
