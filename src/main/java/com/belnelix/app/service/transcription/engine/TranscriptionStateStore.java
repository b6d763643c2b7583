/*
 * Holds one ScribeRuntimeConfig, created at injection time, in a volatile field shared across
 * threads.
 */
package com.belnelix.app.service.transcription.engine;

import javax.inject.Inject;

public final class TranscriptionStateStore {
    public volatile ScribeRuntimeConfig state;
    
    @Inject
    public TranscriptionStateStore() {
        state = new ScribeRuntimeConfig();
    }
}
