/*
 * Static table that maps RepositoryState ordinals to 1-based case numbers, for example ordinal 2
 * to 3.
 */
package com.belnelix.app.ui.recordingresult;

import com.belnelix.app.data.repository.RepositoryState;

public abstract class RepositoryEnumMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[RepositoryState.values().length];
        // Each write sits in its own try, so a NoSuchFieldError leaves that slot at 0 and the
        // later slots are still filled.
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[4] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
