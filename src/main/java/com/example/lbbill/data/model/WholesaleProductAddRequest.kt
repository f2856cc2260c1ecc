/*
 * Request body for adding a product to a wholesale shop, with each JSON key renamed through
 * SerializedName.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class WholesaleProductAddRequest(
    @SerializedName("wholesale_shop_id") val wholesaleShopId: Int,
    @SerializedName("product_name") val productName: String,
    @SerializedName("custom_product_id") val customProductId: String,
    @SerializedName("wholesale_price") val wholesalePrice: Double,
    @SerializedName("image_base64") val imageBase64: String = ""
)
