/*
 * Holds the paused state of TranscriptionMethodCollector.emit. The I$0 slot and the L$0 to L$3
 * slots keep its locals while it waits, label stores its step, and result stores the value it is
 * resumed with.
 */
package com.belnelix.app.data.local.preferences;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the emit suspend function.
 *
 * @see TranscriptionMethodCollector#emit
 */
public final class FilteredCollectContinuation extends ContinuationImpl {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final TranscriptionMethodCollector transcriptionMethodCollector;

	public FilteredCollectContinuation(TranscriptionMethodCollector transcriptionMethodCollector, Continuation completion) {
		super(completion);
		this.transcriptionMethodCollector = transcriptionMethodCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// The sign bit is added while the step stays in the low bits, so 1 becomes 0x80000001.
		// emit is then re-entered with a null value and this continuation.
		this.label = (this.label | mask);
		return transcriptionMethodCollector.emit(
				null,
				this
		);
	}
}
