/*
 * Builds five lookup tables, each as long as its enum's value list and indexed by ordinal; an
 * entry is the 1-based case number a switch takes, and 0 means no case. All five are filled once,
 * when the class initializes.
 */
package com.belnelix.app.ui.main;

import com.belnelix.app.data.local.database.MediaType;
import com.belnelix.app.data.repository.RepositoryStatus;
import com.belnelix.app.data.repository.RepositoryStatusCompanion;
import com.belnelix.app.service.ServiceState;

/**
 * Ordinal-to-branch tables used by switches over enums.
 */
public abstract class MainWhenMappings {
    /**
     * Tables 0 to 4 belong to ServiceState, PanelMode, ScreenState, MediaType and
     * RepositoryStatus, in that order.
     */
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;

    static {
        int[] serviceStates = new int[ServiceState.values().length];
        // The literal indices assume ServiceState has at least three values; a shorter enum raises
        // ArrayIndexOutOfBoundsException, which this catch does not handle, and class
        // initialization fails.
        try {
            serviceStates[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            serviceStates[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            serviceStates[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = serviceStates;

        int[] panelModes = new int[PanelMode.values().length];
        try {
            panelModes[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            panelModes[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$1 = panelModes;

        int[] screenStates = new int[ScreenState.values().length];
        try {
            // ScreenState is not mapped in declaration order: ordinal 1 takes case 1, ordinal 2
            // case 2 and ordinal 0 case 3.
            screenStates[1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            screenStates[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            screenStates[0] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$2 = screenStates;

        int[] mediaTypes = new int[MediaType.values().length];
        try {
            // Only these lookups by constant can raise NoSuchFieldError, when AUDIO or VIDEO no
            // longer exists; the entry then stays 0.
            mediaTypes[MediaType.AUDIO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mediaTypes[MediaType.VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$3 = mediaTypes;

        int[] repositoryStatuses = new int[RepositoryStatus.values().length];
        try {
            RepositoryStatusCompanion companion = RepositoryStatus.Companion;
            repositoryStatuses[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            RepositoryStatusCompanion companion = RepositoryStatus.Companion;
            repositoryStatuses[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$4 = repositoryStatuses;
    }
}
