/*
 * Holds one product as decoded from server JSON, with snake_case keys mapped onto camelCase
 * properties.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

/**
 * price and gstRate arrive as strings, not numbers, so callers must parse them before doing any
 * arithmetic.
 */
data class Product(
    val id: Int,
    @SerializedName("vendor_id") val vendorId: Int,
    val title: String,
    @SerializedName("category_id") val categoryId: Int? = null,
    val price: String,
    @SerializedName("gst_rate") val gstRate: String? = null,
    val stock: Int,
    val image: String? = null,
    @SerializedName("product_key") val productKey: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("category_name") val categoryName: String? = null
)
