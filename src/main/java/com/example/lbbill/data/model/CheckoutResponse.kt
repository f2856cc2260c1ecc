package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

// Response Model
data class CheckoutResponse(
    val status: String,
    val message: String,
    @SerializedName("invoice_id") val invoiceId: Int? = null,
    @SerializedName("invoice_number") val invoiceNumber: String? = null,
    @SerializedName("grand_total") val grandTotal: Double? = null
)
