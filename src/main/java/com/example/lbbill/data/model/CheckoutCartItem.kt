/*
 * Holds one cart line, a product id and quantity, sent within a checkout request.
 */
package com.example.lbbill.data.model

data class CheckoutCartItem(
    val id: Int,
    val quantity: Int
)
