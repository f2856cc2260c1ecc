/*
 * Reply to creating a shop; shop is null unless the reply includes it.
 */
package com.example.lbbill.data.model

data class WholesaleShopAddResponse(
    val status: String,
    val message: String,
    val shop: WholesaleShop? = null
)
