/*
 * Request body for creating a wholesale shop, with its name sent as shop_name.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class WholesaleShopAddRequest(
    @SerializedName("shop_name") val shopName: String,
    val mobile: String
)
