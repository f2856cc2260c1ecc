/*
 * Pairs a status string with an optional profile and optional message.
 */
package com.example.lbbill.data.model

data class ProfileResponse(
    val status: String,
    val profile: ProfileDetails? = null,
    val message: String? = null
)
