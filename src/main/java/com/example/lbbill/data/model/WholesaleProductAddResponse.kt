/*
 * Reply to adding a product; product is null unless the reply carries one.
 */
package com.example.lbbill.data.model

data class WholesaleProductAddResponse(
    val status: String,
    val message: String,
    val product: WholesaleProduct? = null
)
