/*
 * Reply carrying wholesale products; the list is empty when none is passed.
 */
package com.example.lbbill.data.model

data class WholesaleProductListResponse(
    val status: String,
    val products: List<WholesaleProduct> = emptyList()
)
