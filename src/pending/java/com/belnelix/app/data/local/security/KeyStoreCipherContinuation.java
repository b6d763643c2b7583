package com.belnelix.app.data.local.security;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import m5.c_2;

/**
 * Continuation for the generateAndStoreKey suspend function.
 *
 * @see DbKeyManager#generateAndStoreKey
 */
public final class KeyStoreCipherContinuation extends c_2 {

	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	Object L$4;
	Object L$5;
	int label;
	Object result;
	final DbKeyManager dbKeyManager;

	public KeyStoreCipherContinuation(DbKeyManager dbKeyManager, c_2 completion) {
		super(completion);
		this.dbKeyManager = dbKeyManager;
	}

	/**
	 * The throws list lets the keystore, cipher and I/O failures that generateAndStoreKey declares
	 * leave a resume unchanged.
	 */
	@Override
	public final Object invokeSuspend(Object result) throws IOException, InvalidKeyException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		this.label = (this.label | mask);
		// Static, so the manager is passed explicitly. The sign bit flags a resume, making it
		// restore state from L$0 to L$5 instead of reading the null.
		return DbKeyManager.generateAndStoreKey(dbKeyManager, null, this);
	}
}
