/*
 * Describes one customer record; Gson maps the snake_case keys onto the nullable fields.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

/**
 * totalDue is a String, not a number, so callers must parse it before doing arithmetic.
 */
data class Customer(
    val id: Int,
    val name: String,
    val mobile: String,
    val address: String? = null,
    @SerializedName("customer_code") val customerCode: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("total_due") val totalDue: String? = null
)
