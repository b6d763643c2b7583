/*
 * Catalog reply holding the item list, empty by default, and an optional membership transition
 * notice.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class ProductCatalogResponse(
    @SerializedName("items") val items: List<ProductCatalogItemDto> = emptyList(),
    @SerializedName("membership_transition_notice") val membershipTransitionNotice: MembershipTransitionNoticeDto? = null,
)
