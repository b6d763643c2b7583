/*
 * Lets DoubleValueCollector.emit pause and pick up again. Its locals live in I$0 and L$0 to L$3,
 * its progress in label, and the value it resumes with in result.
 */
package com.belnelix.app.data.local.preferences;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the emit suspend function.
 *
 * @see DoubleValueCollector#emit
 */
public final class SourceCollectContinuation extends ContinuationImpl {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final DoubleValueCollector doubleValueCollector;

	public SourceCollectContinuation(DoubleValueCollector doubleValueCollector, Continuation completion) {
		super(completion);
		this.doubleValueCollector = doubleValueCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// Setting the top bit of label does not disturb the lower step bits; 2 becomes 0x80000002.
		// emit is then called again with null and this continuation.
		this.label = (this.label | mask);
		return doubleValueCollector.emit(
				null,
				this
		);
	}
}
