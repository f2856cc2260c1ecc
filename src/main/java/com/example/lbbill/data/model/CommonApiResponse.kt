/*
 * Carries a bare status and message reply with no further payload.
 */
package com.example.lbbill.data.model

data class CommonApiResponse(
    val status: String,
    val message: String
)
