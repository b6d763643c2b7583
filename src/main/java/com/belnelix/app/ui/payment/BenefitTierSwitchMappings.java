/*
 * Maps BenefitTier ordinals to the case numbers a switch over that enum uses: ordinal 1 gives 1,
 * ordinal 2 gives 2, and ordinal 0 gives 3.
 */
package com.belnelix.app.ui.payment;

import com.belnelix.app.domain.benefit.BenefitTier;

// Ordinal lookup table for switches over BenefitTier.
public abstract class BenefitTierSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized to the enum's constant count; a slot left unwritten stays 0 and sends its constant
        // to the default branch.
        int[] tierMapping = new int[BenefitTier.values().length];
        try {
            tierMapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tierMapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tierMapping[0] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = tierMapping;
    }
}
