/*
 * Reports an adjustment's status and message, plus a nullable newStock read from new_stock.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class StockAdjustmentResponse(
    val status: String,
    val message: String,
    @SerializedName("new_stock") val newStock: Int? = null
)
