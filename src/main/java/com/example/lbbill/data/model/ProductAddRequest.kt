/*
 * Request body for adding a product; price and gstRate go out as numbers.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

/**
 * When the caller omits them, Kotlin fills in category 3, GST 18.0 and qrKey AUTO.
 */
data class ProductAddRequest(
    val title: String,
    @SerializedName("category_id") val categoryId: Int = 3,
    val price: Double,
    @SerializedName("gst_rate") val gstRate: Double = 18.0,
    val stock: Int,
    @SerializedName("qr_key") val qrKey: String = "AUTO",
    @SerializedName("image_base64") val imageBase64: String = ""
)
