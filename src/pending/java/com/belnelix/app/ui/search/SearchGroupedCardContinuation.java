/*
 * Resumes the view model's grouped-card builder. invokeSuspend records the incoming result and
 * calls the builder again, passing itself as the continuation and null or false for the other
 * arguments.
 */
package com.belnelix.app.ui.search;

// Suspended state of SearchViewModel.buildSearchGroupedCard
public final class SearchGroupedCardContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object spilledObject0;
    Object spilledObject1;
    boolean spilledFlag0;
    boolean spilledFlag1;
    boolean spilledFlag2;
    int spilledInt;
    int label;
    Object result;
    final SearchViewModel viewModel;

    public SearchGroupedCardContinuation(SearchViewModel viewModel,
                                          kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        // Bit 31 flags a resumed call, while the low bits keep the state number.
        this.label |= Integer.MIN_VALUE;
        return viewModel.buildSearchGroupedCard(
                null, null, false, false, false, this);
    }
}
