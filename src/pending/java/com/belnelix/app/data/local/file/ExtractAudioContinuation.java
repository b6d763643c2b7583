/*
 * Makes AudioExtractor.extractAudio resumable. L$0 to L$2 hold its locals, label its step, and
 * result the resumed value. On resumption the call is run again with null arguments and this
 * continuation.
 */
package com.belnelix.app.data.local.file;

import g5.i_2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the extractAudio suspend function.
 *
 * @see AudioExtractor#extractAudio
 */
public final class ExtractAudioContinuation extends ContinuationImpl {

	Object L$0;
	Object L$1;
	Object L$2;
	int label;
	Object result;
	final AudioExtractor audioExtractor;

	public ExtractAudioContinuation(AudioExtractor audioExtractor, ContinuationImpl completion) {
		super(completion);
		this.audioExtractor = audioExtractor;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// Only the sign bit changes; label 2 becomes 0x80000002 with its step still readable in
		// the low bits.
		this.label = (this.label | mask);
		Object output = audioExtractor.extractAudio(
				null,
				null,
				this
		);
		// The suspension marker goes back unwrapped so the caller suspends too. Only a finished
		// result is wrapped in i_2.
		if (output == CoroutineSingletons.COROUTINE_SUSPENDED) return output;
		return new i_2(output);
	}
}
