/*
 * Reply to a product add, optionally echoing the stored Product.
 */
package com.example.lbbill.data.model

data class ProductAddResponse(
    val status: String,
    val message: String,
    val product: Product? = null
)
