/*
 * Gson model of a checkout reply in which every field is nullable and defaults to null, so any key
 * missing from the JSON leaves its field null. Besides the checkout id and link, it carries fields
 * for moving a subscription between products: the source and target product ids, the switch
 * direction and the update behaviour.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class CreemCheckoutResponse(
    @SerializedName("action")
    val action: String? = null,

    @SerializedName("checkout_id")
    val checkout_id: String? = null,

    @SerializedName("checkout_url")
    val checkout_url: String? = null,

    @SerializedName("request_id")
    val request_id: String? = null,

    @SerializedName("internal_product_id")
    val internalProductId: String? = null,

    @SerializedName("subscription_id")
    val subscriptionId: String? = null,

    @SerializedName("from_internal_product_id")
    val fromInternalProductId: String? = null,

    @SerializedName("to_internal_product_id")
    val toInternalProductId: String? = null,

    @SerializedName("switch_direction")
    val switchDirection: String? = null,

    @SerializedName("update_behavior")
    val updateBehavior: String? = null,

    @SerializedName("active")
    val active: Boolean? = null,

    @SerializedName("expire_at")
    val expireAt: String? = null
)
