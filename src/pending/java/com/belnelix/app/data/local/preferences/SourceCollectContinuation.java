package com.belnelix.app.data.local.preferences;

import l5.f_2;

import m5.c_2;

/**
 * Continuation for the emit suspend function.
 *
 * @see DoubleValueCollector#emit
 */
public final class SourceCollectContinuation extends c_2 {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final DoubleValueCollector doubleValueCollector;

	public SourceCollectContinuation(DoubleValueCollector doubleValueCollector, f_2 completion) {
		super(completion);
		this.doubleValueCollector = doubleValueCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// The sign bit flags a resume, so emit picks up from its saved state in I$0 and L$0 to
		// L$3, not the null.
		this.label = (this.label | mask);
		return doubleValueCollector.emit(
				null,
				this
		);
	}
}
