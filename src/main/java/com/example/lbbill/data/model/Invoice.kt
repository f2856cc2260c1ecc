/*
 * Describes one invoice record that Gson fills from JSON, with @SerializedName mapping each
 * snake_case key to a camelCase property.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

/**
 * Money fields such as subtotal, gstAmount and grandTotal are held as Strings, so callers must
 * parse them before doing arithmetic. noGst is an Int, not a Boolean. The discount, payment mode,
 * due date and customer name and mobile fields are nullable and default to null.
 */
data class Invoice(
    val id: Int,
    @SerializedName("invoice_number") val invoiceNumber: String,
    @SerializedName("vendor_id") val vendorId: Int,
    @SerializedName("customer_id") val customerId: Int,
    @SerializedName("invoice_date") val invoiceDate: String,
    @SerializedName("due_date") val dueDate: String? = null,
    val subtotal: String,
    @SerializedName("gst_amount") val gstAmount: String,
    @SerializedName("discount_type") val discountType: String? = null,
    @SerializedName("discount_value") val discountValue: String? = null,
    @SerializedName("discount_amount") val discountAmount: String? = null,
    @SerializedName("grand_total") val grandTotal: String,
    @SerializedName("payment_status") val paymentStatus: String,
    @SerializedName("payment_mode") val paymentMode: String? = null,
    val status: String,
    @SerializedName("no_gst") val noGst: Int,
    @SerializedName("customer_name") val customerName: String? = null,
    @SerializedName("customer_mobile") val customerMobile: String? = null
)
