package com.belnelix.app.data.local.preferences;

import l5.f_2;

import m5.c_2;

/**
 * Continuation for the emit suspend function.
 *
 * @see TimeoutCollector#emit
 */
public final class TransformCollectContinuation extends c_2 {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final TimeoutCollector timeoutCollector;

	public TransformCollectContinuation(TimeoutCollector timeoutCollector, f_2 completion) {
		super(completion);
		this.timeoutCollector = timeoutCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// Setting the sign bit makes emit resume from the stored label and locals; the null
		// argument is then unused.
		this.label = (this.label | mask);
		return timeoutCollector.emit(
				null,
				this
		);
	}
}
