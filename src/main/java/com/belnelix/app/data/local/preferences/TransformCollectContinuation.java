/*
 * Carries TimeoutCollector.emit across suspension. I$0 and L$0 to L$3 hold its locals, label
 * records the step reached, and result holds what it is resumed with.
 */
package com.belnelix.app.data.local.preferences;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the emit suspend function.
 *
 * @see TimeoutCollector#emit
 */
public final class TransformCollectContinuation extends ContinuationImpl {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final TimeoutCollector timeoutCollector;

	public TransformCollectContinuation(TimeoutCollector timeoutCollector, Continuation completion) {
		super(completion);
		this.timeoutCollector = timeoutCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// Adds the sign bit but keeps the step value, as in 1 becoming 0x80000001, before emit is
		// entered again with a null value.
		this.label = (this.label | mask);
		return timeoutCollector.emit(
				null,
				this
		);
	}
}
