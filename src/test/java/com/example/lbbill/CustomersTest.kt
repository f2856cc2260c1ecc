/*
 * Tests the Customers tab through the UI. It adds customers through the form and refuses one that
 * has no mobile. A part-paid sale placed over the API must show as a due under Customers and as a
 * partial invoice under Invoices.
 */
package com.example.lbbill

import org.junit.Test

class CustomersTest : AppTest() {

    private fun addCustomer(name: String, mobile: String) {
        type("Name", name)
        type("Mobile", mobile)
        type("Address", "Lane 1")
        click("Save Customer")
    }

    @Test
    fun addedCustomersAreListed() {
        launch()
        openTab("Customers")
        addCustomer("Asha", "9000000001")
        waitFor("9000000001")
        addCustomer("Bala", "9000000002")
        waitFor("9000000002")
        waitFor("Asha")
    }

    @Test
    fun customerWithoutMobileIsRefused() {
        launch()
        openTab("Customers")
        addCustomer("Asha", "")
        waitFor("Customer name and mobile are required")
        waitFor("No customers yet")
    }

    @Test
    fun partPaidCheckoutShowsInDuesAndInvoices() {
        // Two units at ₹100 with ₹50 paid give a grand total of ₹200 and leave ₹150 due.
        launch { sale(product("Rice", 100.0, 5), qty = 2, paid = 50.0) }
        openTab("Customers")
        waitFor("Total due: ₹150.00")
        click("Ravi")
        waitFor("due ₹150.00", substring = true)
        openTab("Invoices")
        waitFor("INV-0001")
        waitFor("Grand total ₹200.00 · partial")
    }
}
