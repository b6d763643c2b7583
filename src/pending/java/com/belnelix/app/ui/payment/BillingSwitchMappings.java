/*
 * Fills two ordinal-to-case tables. BillingTransport ordinals 0 and 1 map to cases 1 and 2, and
 * BenefitType ordinals 0 to 2 map to cases 1 to 3. Each array is sized by its enum's constant
 * count. Any slot left unwritten stays 0, which sends that constant to the switch's default
 * branch.
 */
package com.belnelix.app.ui.payment;

import com.belnelix.app.domain.benefit.BenefitType;
import com.belnelix.app.domain.benefit.BillingTransport;
import com.belnelix.app.domain.benefit.BillingTransportCompanion;

// Ordinal lookup tables for switches over BillingTransport and BenefitType.
public abstract class BillingSwitchMappings {
    /**
     * Indexed by BillingTransport ordinal.
     */
    public static final int[] $EnumSwitchMapping$0;
    /**
     * Indexed by BenefitType ordinal.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] transportMapping = new int[BillingTransport.values().length];
        try {
            BillingTransportCompanion companion = BillingTransport.Companion;
            transportMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            BillingTransportCompanion companion = BillingTransport.Companion;
            transportMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = transportMapping;
        int[] typeMapping = new int[BenefitType.values().length];
        try {
            typeMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            typeMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = typeMapping;
    }
}
