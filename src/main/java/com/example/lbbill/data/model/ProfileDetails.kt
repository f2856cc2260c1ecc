/*
 * Holds a vendor profile parsed by Gson, mapping snake_case JSON keys to camelCase properties
 * through SerializedName.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

/**
 * gstNumber is the only nullable field here.
 */
data class ProfileDetails(
    val id: Int,
    val username: String,
    @SerializedName("vendor_name")
    val vendorName: String,
    @SerializedName("shop_name")
    val shopName: String,
    val mobile: String,
    val email: String,
    val address: String,
    @SerializedName("gst_number")
    val gstNumber: String? = null,
    val status: String,
    @SerializedName("created_at")
    val createdAt: String
)
