/*
 * Carries a save reply's status and message, with the customer optional and null by default.
 */
package com.example.lbbill.data.model

data class CustomerSaveResponse(
    val status: String,
    val message: String,
    val customer: Customer? = null
)
