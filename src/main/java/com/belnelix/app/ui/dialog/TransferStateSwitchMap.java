/*
 * Builds a table from each TransferState ordinal to a case number from 1 to 6, so a switch can
 * index it by `state.ordinal()`, and any slot not set stays 0.
 */
package com.belnelix.app.ui.dialog;

import com.belnelix.app.data.model.TransferState;

/**
 * Maps {@link TransferState} ordinals to the case labels used by switches over the transfer state.
 */
public abstract class TransferStateSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized to the constant count, so every ordinal is a valid index.
        int[] mapping = new int[TransferState.values().length];
        try {
            // Each assignment sits in its own try, so a constant missing at run time leaves only
            // its slot at 0 and does not stop the class from loading.
            mapping[TransferState.DISCOVERING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TransferState.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TransferState.READY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TransferState.TRANSFERRING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TransferState.COMPLETED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TransferState.FAILED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every slot is filled.
        $EnumSwitchMapping$0 = mapping;
    }
}
