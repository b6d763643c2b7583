package com.belnelix.app.data.local.preferences;

import l5.f_2;

import m5.c_2;

/**
 * Continuation for the emit suspend function.
 *
 * @see CustomBaseUrlCollector#emit
 */
public final class MappedCollectContinuation extends c_2 {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final CustomBaseUrlCollector customBaseUrlCollector;

	public MappedCollectContinuation(CustomBaseUrlCollector customBaseUrlCollector, f_2 completion) {
		super(completion);
		this.customBaseUrlCollector = customBaseUrlCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// With the sign bit set, emit treats this call as a resume and takes its state from the
		// saved fields, not the null.
		this.label = (this.label | mask);
		return customBaseUrlCollector.emit(
				null,
				this
		);
	}
}
