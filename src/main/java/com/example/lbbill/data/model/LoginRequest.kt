/*
 * Login request body serialized by Gson; callers who omit role send "vendor".
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("role") val role: String = "vendor"
)
