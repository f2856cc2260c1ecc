/*
 * Product listing reply pairing a status with its Product entries.
 */
package com.example.lbbill.data.model

data class ProductListResponse(
    val status: String,
    val products: List<Product> = emptyList()
)
