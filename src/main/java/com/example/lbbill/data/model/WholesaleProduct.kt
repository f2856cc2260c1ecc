/*
 * Holds one wholesale product, with its snake_case JSON keys mapped to Kotlin properties by Gson's
 * SerializedName.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class WholesaleProduct(
    val id: Int,
    @SerializedName("wholesale_shop_id") val wholesaleShopId: Int,
    @SerializedName("product_name") val productName: String,
    @SerializedName("custom_product_id") val customProductId: String? = null,
    @SerializedName("wholesale_price") val wholesalePrice: String,
    val image: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
