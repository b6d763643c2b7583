/*
 * Injectable holder of the latest IncomingSharedMedia. _state is the writable flow and state is
 * its read-only view; both start at null.
 */
package com.belnelix.app.ui.main;

import javax.inject.Inject;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class MainStateHolder {
   public final MutableStateFlow<IncomingSharedMedia> _state = StateFlowKt.MutableStateFlow(null);
   public final StateFlow<IncomingSharedMedia> state = FlowKt.asStateFlow(_state);

   @Inject
   public MainStateHolder() {
   }
}
