/*
 * Injectable holder of a state flow that starts at EmptySet.INSTANCE. _state is the writable side,
 * and state exposes the same current value read-only through asStateFlow.
 */
package com.belnelix.app.service.transcription;

import javax.inject.Inject;

import collections.EmptySet;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class TranscriptionStateHolder {
    public final MutableStateFlow _state = StateFlowKt.MutableStateFlow(EmptySet.INSTANCE);
    public final StateFlow state = FlowKt.asStateFlow(_state);

    @Inject
    public TranscriptionStateHolder() {
    }
}
