/*
 * Pairs the reply's status string with its customers, which default to an empty list.
 */
package com.example.lbbill.data.model

data class CustomerListResponse(
    val status: String,
    val customers: List<Customer> = emptyList()
)
