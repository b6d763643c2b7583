package com.belnelix.app.data.local.security;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the generateAndStoreKey suspend function.
 *
 * @see DbKeyManager#generateAndStoreKey
 */
public final class KeyStoreCipherContinuation extends ContinuationImpl {

	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	Object L$4;
	Object L$5;
	int label;
	Object result;
	final DbKeyManager dbKeyManager;

	public KeyStoreCipherContinuation(DbKeyManager dbKeyManager, ContinuationImpl completion) {
		super(completion);
		this.dbKeyManager = dbKeyManager;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		this.label = (this.label | mask);
		// The sign bit flags a resume, making it restore state from L$0 to L$5 instead of reading
		// the null.
		return dbKeyManager.generateAndStoreKey(null, this);
	}
}
