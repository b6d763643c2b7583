/*
 * Holds the paused state of PreferenceValueCollector.emit so that call can stop and later
 * continue. The I$0 slot and the L$0 to L$3 slots keep its locals, label holds the step it
 * reached, and result holds the value it resumes with.
 */
package com.belnelix.app.data.local.preferences;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the emit suspend function.
 *
 * @see PreferenceValueCollector#emit
 */
public final class MappedCollectContinuation extends ContinuationImpl {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final PreferenceValueCollector customBaseUrlCollector;

	public MappedCollectContinuation(PreferenceValueCollector customBaseUrlCollector, Continuation completion) {
		super(completion);
		this.customBaseUrlCollector = customBaseUrlCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// Sets the sign bit and keeps the step number in the low bits; for example, label 2
		// becomes 0x80000002. emit is then entered again with a null value.
		this.label = (this.label | mask);
		return customBaseUrlCollector.emit(
				null,
				this
		);
	}
}
