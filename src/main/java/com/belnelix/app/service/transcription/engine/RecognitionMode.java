/*
 * Three recognition modes, each tied to a fixed integer: AUTO -1, ON 0, OFF 1.
 */
package com.belnelix.app.service.transcription.engine;

public enum RecognitionMode {
    AUTO(-1),
    ON(0),
    OFF(1);

    private final int nativeValue;

    private RecognitionMode(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public final int getNativeValue() {
        return nativeValue;
    }
}
