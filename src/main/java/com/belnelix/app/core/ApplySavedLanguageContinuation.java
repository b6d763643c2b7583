/*
 * Holds the suspended state of AppLocaleManager.applySavedLanguage: on resumption invokeSuspend
 * stores the delivered value in result, flags label, and calls applySavedLanguage again with this
 * same object so it continues from its saved step.
 */
package com.belnelix.app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ApplySavedLanguageContinuation extends ContinuationImpl {

    final AppLocaleManager manager;
    public ApplySavedLanguageContinuation(AppLocaleManager appLocaleManager,
            Continuation continuation) {
        super(continuation);
        this.manager = appLocaleManager;
    }

    Object result;
    /**
     * Step counter that applySavedLanguage reads to know where to resume; invokeSuspend sets its
     * sign bit.
     */
    int label;
    Object savedState;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call so the suspend function reuses this continuation.
        this.label |= 0x80000000;
        return this.manager.applySavedLanguage(this);
    }
}
