/*
 * Carries the editable subset of ProfileDetails, leaving out id, username, status and createdAt;
 * gstNumber is required here.
 */
package com.example.lbbill.data.model

import com.google.gson.annotations.SerializedName

data class ProfileUpdateRequest(
    @SerializedName("vendor_name")
    val vendorName: String,
    @SerializedName("shop_name")
    val shopName: String,
    val mobile: String,
    val email: String,
    val address: String,
    @SerializedName("gst_number")
    val gstNumber: String
)
