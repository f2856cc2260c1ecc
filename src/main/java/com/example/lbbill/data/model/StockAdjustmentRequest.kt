/*
 * Describes a manual stock change for one product, sent under product_id.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class StockAdjustmentRequest(
    @SerializedName("product_id") val productId: Int,
    val qty: Int,
    val type: String,
    val notes: String = "Manual adjustment"
)
