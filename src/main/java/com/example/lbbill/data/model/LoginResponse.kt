/*
 * Login reply decoded by Gson; user is null when the reply carries none.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String,
    @SerializedName("user") val user: User? = null
)
