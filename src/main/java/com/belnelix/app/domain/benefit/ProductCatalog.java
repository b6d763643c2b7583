/*
 * Holds the fixed list of five known plans and builds two lookup maps from it once, in the static
 * initializer: one keyed by internal product id and one by plan type. tierForKey and
 * lookupKeyForProductId read only these maps. Either method returns null for an unknown key or a
 * null key, because LinkedHashMap.get accepts null and returns null when nothing matches.
 */
package com.belnelix.app.domain.benefit;

import java.util.LinkedHashMap;
import java.util.List;

/*
 * Known products, looked up by product id or by lookup key.
 */
public abstract class ProductCatalog {

    /**
     * PRODUCTS is declared above the static block, so it is already filled when the maps are
     * built; moving the declaration below the block would leave it null there.
     */
    public static final List<KnownPlanDefinition> PRODUCTS = kotlin.collections.CollectionsKt.listOf(
            new KnownPlanDefinition(
                    "com.privyecho.monthly",
                    "pro_monthly",
                    "Pro Monthly",
                    BenefitTier.PRO,
                    10,
                    BillingPeriod.MONTHLY,
                    true,
                    10
            ),
            new KnownPlanDefinition(
                    "com.privyecho.yearly",
                    "pro_yearly",
                    "Pro Yearly",
                    BenefitTier.PRO,
                    20,
                    BillingPeriod.YEARLY,
                    true,
                    20
            ),
            new KnownPlanDefinition(
                    "com.privyecho.ProPlus.monthly",
                    "pro_plus_monthly",
                    "Pro+ Monthly",
                    BenefitTier.PRO_PLUS,
                    30,
                    BillingPeriod.MONTHLY,
                    true,
                    11
            ),
            new KnownPlanDefinition(
                    "com.privyecho.ProPlus.yearly",
                    "pro_plus_yearly",
                    "Pro+ Yearly",
                    BenefitTier.PRO_PLUS,
                    40,
                    BillingPeriod.YEARLY,
                    false,
                    21
            ),
            // no level: the lifetime plan is not ranked against the subscriptions
            new KnownPlanDefinition(
                    "com.belnelix.lifetime",
                    "pro_lifetime",
                    "Pro Lifetime",
                    BenefitTier.LIFETIME,
                    null,
                    BillingPeriod.LIFETIME,
                    true,
                    30
            )
    );

    public static final LinkedHashMap<String, KnownPlanDefinition> productsById;
    public static final LinkedHashMap<String, KnownPlanDefinition> productsByKey;

    static {
        // The list is a Collection, so its size of 5 is used; mapCapacity turns that into a table
        // size that avoids rehashing, which here comes out below 16, so the next line raises it to
        // 16.
        int byIdCapacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(PRODUCTS, 10));
        LinkedHashMap<String, KnownPlanDefinition> byId = new LinkedHashMap<>(byIdCapacity < 16 ? 16 : byIdCapacity);
        for (KnownPlanDefinition plan : PRODUCTS) {
            // Entries keep PRODUCTS order, and a repeated id would silently replace the earlier
            // plan; the five ids shown are all distinct.
            byId.put(plan.getInternalProductId(), plan);
        }
        productsById = byId;

        int byKeyCapacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(PRODUCTS, 10));
        LinkedHashMap<String, KnownPlanDefinition> byKey = new LinkedHashMap<>(byKeyCapacity < 16 ? 16 : byKeyCapacity);
        for (KnownPlanDefinition plan : PRODUCTS) {
            // The five plan types are distinct as well, so this map also ends with five entries.
            byKey.put(plan.getPlanType(), plan);
        }
        productsByKey = byKey;
    }

    /**
     * Resolve the benefit tier for a lookup key, or null if the key is unknown.
     */
    public static final BenefitTier tierForKey(String key) {
        // The lookup is exact and case-sensitive: "pro_plus_yearly" finds the Pro+ Yearly plan and
        // returns its family, while "Pro_Plus_Yearly" returns null.
        KnownPlanDefinition plan = productsByKey.get(key);
        return plan == null ? null : plan.getFamily();
    }

    /**
     * Map a product id to its lookup key, or null if the product is unknown.
     */
    public static final String lookupKeyForProductId(String productId) {
        // Matching on the id is exact, so the Pro+ Monthly plan's id returns that plan's type, and
        // the same id with different letter case returns null.
        KnownPlanDefinition plan = productsById.get(productId);
        return plan == null ? null : plan.getPlanType();
    }
}
