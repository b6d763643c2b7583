/*
 * Stores the paused state of PreferenceValueCollector.emit. The int slot I$0 and the object slots
 * L$0 to L$3 carry its locals across the pause, label records its step, and result receives the
 * resumed value.
 */
package com.belnelix.app.data.local.preferences;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the emit suspend function.
 *
 * @see PreferenceValueCollector#emit
 */
public final class SinkCollectContinuation extends ContinuationImpl {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final PreferenceValueCollector preferenceValueCollector;

	public SinkCollectContinuation(PreferenceValueCollector preferenceValueCollector, Continuation completion) {
		super(completion);
		this.preferenceValueCollector = preferenceValueCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// With the sign bit set and the step kept, for example 3 as 0x80000003, emit is re-entered
		// with null for the value and this object as its continuation.
		this.label = (this.label | mask);
		return preferenceValueCollector.emit(
				null,
				this
		);
	}
}
