/*
 * Tests the Wholesale tab through the UI. Shops are added and listed, and a product added to one
 * shop must show only under that shop. A shop without a mobile is refused.
 */
package com.example.lbbill

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class WholesaleTest : AppTest() {

    private fun addShop(name: String, mobile: String) {
        type("Shop name", name)
        type("Shop mobile", mobile)
        click("Add Shop")
    }

    @Test
    fun productsStayWithTheirShop() {
        launch()
        openTab("Wholesale")
        addShop("Metro", "9000000011")
        waitFor("9000000011")
        addShop("Star", "9000000012")
        waitFor("9000000012")
        click("Metro")
        waitFor("Products of Metro")
        type("Product name", "Oil")
        type("Product code", "OIL-1")
        type("Wholesale price", "120")
        click("Add Wholesale Product")
        waitFor("Oil (OIL-1): ₹120.00")
        // Switching to Star must show its empty list and no trace of Metro's Oil.
        click("Star")
        waitFor("No products in this shop")
        compose.onNodeWithText("Oil (OIL-1): ₹120.00").assertDoesNotExist()
    }

    @Test
    fun shopWithoutMobileIsRefused() {
        launch()
        openTab("Wholesale")
        addShop("Metro", "")
        waitFor("Shop name and mobile are required")
        waitFor("No shops yet")
    }
}
