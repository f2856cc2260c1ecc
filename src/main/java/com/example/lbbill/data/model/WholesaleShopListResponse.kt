/*
 * Pairs a response status with its shops, defaulting to an empty list.
 */
package com.example.lbbill.data.model

data class WholesaleShopListResponse(
    val status: String,
    val shops: List<WholesaleShop> = emptyList()
)
