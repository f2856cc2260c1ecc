/*
 * Shows the product list with each item's quantity in the cart, adds up the cart, and collects the
 * checkout details that go to viewModel.checkout in one call. Products come from the view model's
 * productsState flow. The cart comes from viewModel.cart, a list of product and quantity pairs.
 * The form fields live only in this composable's remembered state. The checkout callback's outcome
 * becomes a success or failure message at the bottom.
 */
package com.example.lbbill.ui.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The products with their stock and cart controls, the cart's total and the checkout form.
 */
@Composable
internal fun BillingTab(viewModel: DashboardViewModel) {
    val state by viewModel.productsState.collectAsState()
    var customerName by remember { mutableStateOf("") }
    var customerMobile by remember { mutableStateOf("") }
    var customerAddress by remember { mutableStateOf("") }
    var paymentMode by remember { mutableStateOf("Cash") }
    var dueDate by remember { mutableStateOf("") }
    var discountType by remember { mutableStateOf("percent") }
    var discountValue by remember { mutableStateOf("") }
    var noGst by remember { mutableStateOf(false) }
    var paidAmount by remember { mutableStateOf("") }
    // Null until the first checkout answer arrives. After that it holds the ok flag and the text
    // that ResultMessage shows in green or red.
    var result by remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp)) {
        LoadState(state) { products ->
            if (products.isEmpty()) Text("No products yet")
            products.forEach { item ->
                val qty = viewModel.cart.find { it.first.id == item.id }?.second ?: 0
                Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    BillingTabItemContent(item, viewModel, qty)
                }
            }
        }
        // A price that does not parse as a number counts as 0. Example: price "12.50" with qty 3
        // plus price "abc" with qty 2 gives 37.5, shown as ₹37.50.
        val total = viewModel.cart.sumOf { (product, qty) -> (product.price.toDoubleOrNull() ?: 0.0) * qty }
        SectionTitle("Cart total: ${money(total)}")

        SectionTitle("Checkout details")
        FormField("Customer name", customerName) { customerName = it }
        FormField("Customer mobile", customerMobile) { customerMobile = it }
        FormField("Customer address", customerAddress) { customerAddress = it }
        FormField("Payment mode", paymentMode) { paymentMode = it }
        FormField("Due date (YYYY-MM-DD)", dueDate) { dueDate = it }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Discount:")
            listOf("percent", "flat").forEach { type ->
                RadioButton(selected = discountType == type, onClick = { discountType = type })
                Text(type)
            }
        }
        FormField("Discount value", discountValue) { discountValue = it }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("No GST", modifier = Modifier.padding(end = 8.dp))
            Switch(checked = noGst, onCheckedChange = { noGst = it })
        }
        FormField("Paid amount (blank: all)", paidAmount) { paidAmount = it }
        // Converts the text fields before the call. A blank due date becomes null, and a discount
        // that is not a whole number becomes 0, so "12.5" sends 0. No GST becomes 1 or 0. A paid
        // amount that is blank or not a number becomes null. The form is not cleared afterwards.
        Button(onClick = {
            viewModel.checkout(
                customerName, customerMobile, customerAddress, paymentMode, dueDate.ifBlank { null },
                discountType, discountValue.toIntOrNull() ?: 0, if (noGst) 1 else 0, paidAmount.toDoubleOrNull()
            ) { ok, message, response ->
                result = ok to if (ok && response != null) {
                    "Invoice ${response.invoiceNumber} created, grand total ${money(response.grandTotal ?: 0.0)}"
                } else message
            }
        }, modifier = Modifier.fillMaxWidth()) { Text("Checkout") }
        // When ok is true but no response came back, the view model's message is shown instead of
        // the invoice line, still in the success colour.
        ResultMessage(result)
    }
}
