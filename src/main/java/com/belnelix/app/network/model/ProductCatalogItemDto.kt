/*
 * Holds one product catalog entry exchanged as JSON through Gson, with each property bound to a
 * snake_case key by its @SerializedName annotation. Only the product id is required and non-null.
 * Every other field is optional or has a constructor default, so entries that lack those keys can
 * still be built in code.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Price is an integer, and subscriptionStatus defaults to 0 rather than null.
 */
data class ProductCatalogItemDto(
    @SerializedName("internal_product_id") val internalProductId: String,
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("provider") val provider: String? = null,
    @SerializedName("provider_product_id") val providerProductId: String? = null,
    @SerializedName("base_plan_id") val basePlanId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("billing_type") val billingType: String? = null,
    @SerializedName("billing_period") val billingPeriod: String? = null,
    @SerializedName("tax_mode") val taxMode: String? = null,
    @SerializedName("tax_category") val taxCategory: String? = null,
    @SerializedName("product_url") val productUrl: String? = null,
    @SerializedName("default_success_url") val defaultSuccessUrl: String? = null,
    @SerializedName("subscription_status") val subscriptionStatus: Int = 0,
)
