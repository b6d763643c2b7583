package com.belnelix.app.util;

import java.util.function.Supplier;

/**
 * Thread-local holder giving each thread its own date format from the supplier,
 * since SimpleDateFormat is not thread-safe.
 */
public final class DateFormatThreadLocal extends ThreadLocal {
    public final Supplier initializer;
    public final int kind;

    public DateFormatThreadLocal(Supplier initializer, int kind) {
        super();
        this.kind = kind;
        this.initializer = initializer;
    }

    /**
     * Runs once per thread, on its first get().
     */
    @Override
    public final Object initialValue() {
        // The cast requires a DateFormatSupplier; any other Supplier throws ClassCastException.
        return ((DateFormatSupplier)this.initializer).get();
    }
}
