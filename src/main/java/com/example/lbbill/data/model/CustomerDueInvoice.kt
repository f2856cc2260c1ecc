/*
 * Describes one invoice with money still owing, holding every amount as text.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

/**
 * All amounts stay Strings as received, and dueAmount is read from the payload rather than
 * computed from invoiceAmount minus paidAmount.
 */
data class CustomerDueInvoice(
    @SerializedName("invoice_no") val invoiceNo: String,
    @SerializedName("invoice_date") val invoiceDate: String,
    @SerializedName("invoice_amount") val invoiceAmount: String,
    @SerializedName("paid_amount") val paidAmount: String,
    @SerializedName("due_amount") val dueAmount: String
)
