/*
 * Holds an account's required role and id, with nullable vendorName, shopName, name and email for
 * records that omit them.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("role") val role: String,
    @SerializedName("id") val id: Int,
    @SerializedName("vendor_name") val vendorName: String? = null,
    @SerializedName("shop_name") val shopName: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("email") val email: String? = null
)
