/*
 * Wraps an array of flows as one cold Flow. Each collect feeds all of them into the coroutine
 * combine machinery. FlowArrayProvider supplies the array that holds the latest value of each
 * flow. SettingsStateCombiner, built with the view model, turns each set of latest values into the
 * item sent to the collector.
 */
package com.belnelix.app.ui.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.CombineKt;

public final class SettingsCombinedFlow implements Flow {
    public final Flow[] flows;
    public final SettingsViewModel viewModel;

    public SettingsCombinedFlow(Flow[] flowArr, SettingsViewModel settingsViewModel) {
        this.flows = flowArr;
        this.viewModel = settingsViewModel;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Flow[] flowArr = this.flows;
        Object combineInternal = CombineKt.combineInternal(flowCollector, flowArr, new FlowArrayProvider(flowArr), new SettingsStateCombiner(null, this.viewModel), continuation);
        // If combining suspends, the COROUTINE_SUSPENDED marker must be returned unchanged so the
        // caller resumes later. Otherwise collection has finished and Unit is returned.
        if (combineInternal == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return combineInternal;
        }
        return Unit.INSTANCE;
    }
}
