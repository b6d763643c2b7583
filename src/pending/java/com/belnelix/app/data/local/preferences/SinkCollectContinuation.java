package com.belnelix.app.data.local.preferences;

import l5.f_2;

import m5.c_2;

/**
 * Continuation for the emit suspend function.
 *
 * @see PreferenceValueCollector#emit
 */
public final class SinkCollectContinuation extends c_2 {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final PreferenceValueCollector preferenceValueCollector;

	public SinkCollectContinuation(PreferenceValueCollector preferenceValueCollector, f_2 completion) {
		super(completion);
		this.preferenceValueCollector = preferenceValueCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// With the sign bit set, emit resumes from this continuation's saved fields and does not
		// read the null value.
		this.label = (this.label | mask);
		return preferenceValueCollector.emit(
				null,
				this
		);
	}
}
