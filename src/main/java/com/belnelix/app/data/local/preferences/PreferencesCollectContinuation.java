/*
 * Keeps the suspended state of DoubleValueCollector.emit between pauses. I$0 holds one int local,
 * L$0 to L$3 hold object locals, label marks how far emit got, and result takes the value
 * delivered on resumption.
 */
package com.belnelix.app.data.local.preferences;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the emit suspend function.
 *
 * @see DoubleValueCollector#emit
 */
public final class PreferencesCollectContinuation extends ContinuationImpl {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final DoubleValueCollector templateVersionCollector;

	public PreferencesCollectContinuation(DoubleValueCollector templateVersionCollector, Continuation completion) {
		super(completion);
		this.templateVersionCollector = templateVersionCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// OR-ing in Integer.MIN_VALUE leaves the step bits as they are, so label 1 turns into
		// 0x80000001. emit is then called again with a null value and this continuation.
		this.label = (this.label | mask);
		return templateVersionCollector.emit(
				null,
				this
		);
	}
}
