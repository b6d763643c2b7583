package com.belnelix.app.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * Creates SimpleDateFormat instances for thread-local use.
 * Mode 0 uses Locale.US, any other mode the default locale.
 */
public final class DateFormatSupplier implements Supplier {
    public final int localeMode;
    public DateFormatSupplier(int localeMode) {
        this.localeMode = localeMode;
    }

    /**
     * Returns a new instance on every call, so no two callers share one formatter.
     */
    @Override
    public final Object get() {
        int localeMode = this.localeMode;
        if (localeMode != 0) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        }
        // Locale.US keeps the text identical whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    }
}
