/*
 * Keeps AudioExtractor.transcodeWithFfmpeg resumable across suspensions. I$0 holds an int local,
 * L$0 to L$4 hold object locals, label marks the step and result holds the resumed value. On
 * resumption the method runs again with both arguments null.
 */
package com.belnelix.app.data.local.file;

import g5.i_2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the transcodeWithFfmpeg suspend function.
 *
 * @see AudioExtractor#transcodeWithFfmpeg
 */
public final class ProcessAudioContinuation extends ContinuationImpl {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	Object L$4;
	int label;
	Object result;
	final AudioExtractor audioExtractor;

	public ProcessAudioContinuation(AudioExtractor audioExtractor, ContinuationImpl completion) {
		super(completion);
		this.audioExtractor = audioExtractor;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// Setting the sign bit keeps the step bits; for example, 3 becomes 0x80000003.
		this.label = (this.label | mask);
		Object output = audioExtractor.transcodeWithFfmpeg(
				null,
				null,
				this
		);
		// A suspension has to reach the caller as the bare marker, so only a completed result is
		// wrapped in i_2.
		if (output == CoroutineSingletons.COROUTINE_SUSPENDED) return output;
		return new i_2(output);
	}
}
