/*
 * Two tabs fed by the dashboard view model: customers with an add form and each customer's due
 * invoices, and a read-only invoice list. Each list comes from a StateFlow of UiState and is drawn
 * through LoadState, so the spinner or error text takes the list's place. Due invoices are fetched
 * on tap and read from viewModel.customerDueInvoices, keyed by customer id. openCustomerId decides
 * which card is expanded.
 */
package com.example.lbbill.ui.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The customers with their dues, the Add Customer form, and a tapped customer's due invoices.
 */
@Composable
internal fun CustomersTab(viewModel: DashboardViewModel) {
    val state by viewModel.customersState.collectAsState()
    var name by remember { mutableStateOf("") }
    var mobile by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var result by remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    // Id of the one expanded customer card. Null means none is open, so at most one card shows its
    // dues.
    var openCustomerId by remember { mutableStateOf<Int?>(null) }

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp)) {
        SectionTitle("Add Customer")
        FormField("Name", name) { name = it }
        FormField("Mobile", mobile) { mobile = it }
        FormField("Address", address) { address = it }
        Button(onClick = {
            viewModel.addCustomer(name, mobile, address) { ok, message ->
                result = ok to message
                // Fields are cleared only when the save succeeded, so a refused entry can be
                // corrected and sent again.
                if (ok) { name = ""; mobile = ""; address = "" }
            }
        }, modifier = Modifier.fillMaxWidth()) { Text("Save Customer") }
        ResultMessage(result)

        SectionTitle("Customers")
        LoadState(state) { customers ->
            if (customers.isEmpty()) Text("No customers yet")
            customers.forEach { customer ->
                Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable {
                    // Tapping the open card closes it; tapping another card opens that one
                    // instead.
                    openCustomerId = if (openCustomerId == customer.id) null else customer.id
                    // Runs on every tap, including the one that closes the card, so each opening
                    // asks the view model for the dues again.
                    viewModel.fetchCustomerDueInvoices(customer.id)
                }) {
                    Column(modifier = Modifier.padding(10.dp)) {
                        Text(customer.name, fontWeight = FontWeight.Bold)
                        Text(customer.mobile)
                        // A null total due prints as 0.00.
                        Text("Total due: ₹${customer.totalDue ?: "0.00"}")
                        if (openCustomerId == customer.id) {
                            // While the map has no entry for this id yet, the card shows the
                            // loading spinner.
                            LoadState(viewModel.customerDueInvoices[customer.id] ?: UiState.Loading) { dues ->
                                if (dues.isEmpty()) Text("No due invoices")
                                dues.forEach {
                                    Text("${it.invoiceNo} · ${it.invoiceDate}: amount ₹${it.invoiceAmount}, paid ₹${it.paidAmount}, due ₹${it.dueAmount}")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The vendor's invoices, newest last as the server sends them.
 */
@Composable
internal fun InvoicesTab(viewModel: DashboardViewModel) {
    // This tab only displays invoicesState and starts no fetch of its own.
    val state by viewModel.invoicesState.collectAsState()
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp)) {
        LoadState(state) { invoices ->
            if (invoices.isEmpty()) Text("No invoices yet")
            invoices.forEach { invoice ->
                Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    Column(modifier = Modifier.padding(10.dp)) {
                        Text(invoice.invoiceNumber, fontWeight = FontWeight.Bold)
                        // A missing customer name prints as a dash.
                        Text("${invoice.customerName ?: "-"} · ${invoice.invoiceDate}")
                        Text("Grand total ₹${invoice.grandTotal} · ${invoice.paymentStatus}")
                    }
                }
            }
        }
    }
}
