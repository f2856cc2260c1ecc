/*
 * Holds one wholesale shop; vendorId and createdAt default to null, and every other field is
 * required.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class WholesaleShop(
    val id: Int,
    @SerializedName("vendor_id") val vendorId: Int? = null,
    @SerializedName("shop_name") val shopName: String,
    val mobile: String,
    @SerializedName("created_at") val createdAt: String? = null
)
