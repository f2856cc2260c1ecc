/*
 * Pairs the reply's status string with its invoices, which default to an empty list.
 */
package com.example.lbbill.data.model

data class InvoiceListResponse(
    val status: String,
    val invoices: List<Invoice> = emptyList()
)
