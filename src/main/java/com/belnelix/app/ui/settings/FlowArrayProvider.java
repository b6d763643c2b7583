/*
 * Gives the flow combiner a fresh Object array with one empty slot per wrapped flow, sized from
 * flows.length on every invoke.
 */
package com.belnelix.app.ui.settings;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.Flow;

public final class FlowArrayProvider implements Function0 {
    public final Flow[] flows;

    public FlowArrayProvider(Flow[] flowArr) {
        this.flows = flowArr;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new Object[this.flows.length];
    }
}
