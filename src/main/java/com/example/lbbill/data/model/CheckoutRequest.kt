package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

// Request Model for Checkout Data
data class CheckoutRequest(
    @SerializedName("customer_name") val customerName: String,
    @SerializedName("customer_mobile") val customerMobile: String,
    @SerializedName("customer_address") val customerAddress: String,

    @SerializedName("payment_mode") val paymentMode: String,

    @SerializedName("due_date") val dueDate: String?,

    @SerializedName("discount_type") val discountType: String,
    @SerializedName("discount_value") val discountValue: Int,

    @SerializedName("no_gst") val noGst: Int,

    @SerializedName("cart_data") val cartData: List<CheckoutCartItem>,

    @SerializedName("paid_amount") val paidAmount: Double? = null
)
