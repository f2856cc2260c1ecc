/*
 * Tests the Billing tab through the UI. Each test launches the app logged in, with products added
 * over the API first. The tests cover the stock buttons, the cart stepper, checkout totals with
 * the stock left afterwards, and checkouts the server refuses.
 */
package com.example.lbbill

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import org.junit.Test

class BillingTest : AppTest() {

    /** The index-th node showing text, counted from the top. */
    private fun clickNth(text: String, index: Int) {
        compose.onAllNodesWithText(text)[index].performScrollTo().performClick()
    }

    @Test
    fun stockButtonsChangeShownStock() {
        launch { product("Rice", 100.0, 1) }
        openTab("Billing")
        // The stock figure is found by its padded text, such as " 1 ", rather than the bare digit.
        waitFor(" 1 ")
        click("+")
        waitFor(" 2 ")
        click("-")
        waitFor(" 1 ")
        click("-")
        waitFor(" 0 ")
        // A further press at stock 0 must leave the figure at 0, checked after the UI has gone
        // idle.
        click("-")
        compose.waitForIdle()
        compose.onNodeWithText(" 0 ").assertExists()
    }

    @Test
    fun productWithoutQrKeyGoesIntoCart() {
        launch { product("Rice", 100.0, 2, qrKey = "") }
        openTab("Billing")
        waitFor("ADD")
        click("ADD")
        waitFor("Cart total: ₹100.00")
    }

    @Test
    fun cartStepperStaysWithinStock() {
        launch { product("Rice", 100.0, 2) }
        openTab("Billing")
        waitFor("ADD")
        click("ADD")
        waitFor("Cart total: ₹100.00")
        clickNth("+", 1)
        waitFor("Cart total: ₹200.00")
        // With stock 2, a third unit must be refused, so the total stays at ₹200.00.
        clickNth("+", 1)
        compose.waitForIdle()
        compose.onNodeWithText("Cart total: ₹200.00").assertExists()
        clickNth("-", 1)
        waitFor("Cart total: ₹100.00")
        // Stepping below one unit removes the line, so ADD shows again and the total reads ₹0.00.
        clickNth("-", 1)
        waitFor("ADD")
        compose.onNodeWithText("Cart total: ₹0.00").assertExists()
    }

    @Test
    fun checkoutShowsInvoiceAndLowersStock() {
        launch {
            product("Rice", 100.0, 5, gstRate = 18.0)
            product("Salt", 50.0, 3, gstRate = 5.0)
        }
        openTab("Billing")
        waitFor("Salt")
        // Rice is added and raised to two units, then Salt is added once, which gives the 2 × 100
        // + 50 = 250 subtotal behind the expected total.
        clickNth("ADD", 0)
        clickNth("+", 1)
        click("ADD")
        type("Customer name", "Ravi")
        type("Customer mobile", "9000000001")
        type("Discount value", "10")
        type("Paid amount (blank: all)", "100")
        click("Checkout")
        // 250 + GST 36 + 2.50 - 10% of 250.
        waitFor("Invoice INV-0001 created, grand total ₹263.50")
        // Stock drops from 5 to 3 for Rice and from 3 to 2 for Salt.
        waitFor(" 3 ")
        waitFor(" 2 ")
        compose.onNodeWithText("Cart total: ₹0.00").assertExists()
    }

    @Test
    fun refusedCheckoutKeepsCart() {
        launch { product("Rice", 100.0, 5) }
        openTab("Billing")
        waitFor("ADD")
        type("Customer name", "Ravi")
        // An empty cart is refused even with a name. Next, with the name cleared and one product
        // added, the name is refused, and the cart must keep its ₹100.00.
        click("Checkout")
        waitFor("Cart is empty")
        node("Customer name").performTextClearance()
        click("ADD")
        click("Checkout")
        waitFor("Customer name is required")
        compose.onNodeWithText("Cart total: ₹100.00").assertExists()
    }
}
