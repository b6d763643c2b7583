/*
 * Carries DeviceIdProvider.getOrCreateDeviceId across suspension: invokeSuspend records the value
 * it is resumed with, flags label, and re-enters getOrCreateDeviceId with this object so it picks
 * up at its saved step.
 */
package com.belnelix.app.data.device;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetOrCreateDeviceIdContinuation extends ContinuationImpl {

    final DeviceIdProvider provider;
    public GetOrCreateDeviceIdContinuation(DeviceIdProvider deviceIdProvider,
            Continuation continuation) {
        super(continuation);
        this.provider = deviceIdProvider;
    }

    Object result;
    int label;
    /**
     * savedFirst and savedSecond keep values that getOrCreateDeviceId needs after resuming, since
     * its locals do not survive a suspension.
     */
    Object savedFirst;
    Object savedSecond;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call so the suspend function reuses this continuation.
        this.label |= 0x80000000;
        return this.provider.getOrCreateDeviceId(this);
    }
}
