/*
 * Builds the logged-in dashboard: a top bar, a row of five tabs and the body of the selected tab.
 * It also holds the Home tab's figures, quick-action grid and two product dialogs. The selected
 * tab is a plain string set by both the tab row and the quick actions, and a when on it picks
 * which tab composable runs. The shop name in the bar prefers the loaded profile, then the view
 * model's session. Home owns the dialog flags and the result message, which the Add Product dialog
 * fills on success.
 */
package com.example.lbbill.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * These strings serve as tab labels, test-tag suffixes, selectedTab values and the keys matched by
 * the when below. Quick actions that open a tab must use exactly the same strings.
 */
private val tabs = listOf("Home", "Billing", "Customers", "Invoices", "Wholesale")

/**
 * Tiles of the Home grid in display order. The last two carry the dialog constants instead of a
 * tab name.
 */
private val quickActions = listOf(
    QuickActionItem("New Bill", Icons.Default.ShoppingCart, "Billing"),
    QuickActionItem("Customer Dues", Icons.Default.Person, "Customers"),
    QuickActionItem("All Invoices", Icons.Default.DateRange, "Invoices"),
    QuickActionItem("Wholesale Shops", Icons.Default.Home, "Wholesale"),
    QuickActionItem("Add Product", Icons.Default.Add, QuickActionItem.ADD_PRODUCT),
    QuickActionItem("Product List", Icons.AutoMirrored.Filled.List, QuickActionItem.PRODUCT_LIST)
)

/**
 * The logged-in frame: a top bar with the shop name and the profile button, and the five tabs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardMainView(
    viewModel: DashboardViewModel,
    profileViewModel: ProfileViewModel,
    onNavigateToProfile: () -> Unit
) {
    val profileState by profileViewModel.profileState.collectAsState()
    // Saved across configuration changes, so a rotation keeps the open tab; Home is shown first.
    var selectedTab by rememberSaveable { mutableStateOf("Home") }
    // Falls back in order: the profile's shop name once ProfileState is Success, then the
    // session's shop name, then LBBILL while neither is there.
    val shopName = (profileState as? ProfileState.Success)?.profile?.shopName
        ?: viewModel.userSession?.shopName ?: "LBBILL"

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(shopName) },
                actions = {
                    IconButton(onClick = onNavigateToProfile) {
                        Icon(Icons.Default.AccountCircle, contentDescription = "Profile")
                    }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The index comes from the tabs list, so a selectedTab value missing from that list
            // gives -1.
            ScrollableTabRow(selectedTabIndex = tabs.indexOf(selectedTab), edgePadding = 0.dp) {
                tabs.forEach { tab ->
                    Tab(
                        selected = tab == selectedTab,
                        onClick = { selectedTab = tab },
                        text = { Text(tab) },
                        modifier = Modifier.testTag("tab_$tab")
                    )
                }
            }
            // Any value not named here, including Home, shows HomeTab. HomeTab gets a setter so
            // its quick actions can switch tabs.
            when (selectedTab) {
                "Billing" -> BillingTab(viewModel)
                "Customers" -> CustomersTab(viewModel)
                "Invoices" -> InvoicesTab(viewModel)
                "Wholesale" -> WholesaleTab(viewModel)
                else -> HomeTab(viewModel, onNavigateToTab = { selectedTab = it })
            }
        }
    }
}

@Composable
private fun HomeTab(viewModel: DashboardViewModel, onNavigateToTab: (String) -> Unit) {
    val stats by viewModel.statsState.collectAsState()
    // Kept as MutableState objects rather than delegated values, so the same holders can be handed
    // to HomeQuickActionItem and read by the checks after the Column.
    val showAddProductDialog = remember { mutableStateOf(false) }
    val showProductListDialog = remember { mutableStateOf(false) }
    // Set only when a product was added, and shown above the quick actions.
    var result by remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    Column(modifier = Modifier.fillMaxSize().padding(12.dp)) {
        LoadState(stats) { s ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // weight(1f) on both cards splits each row evenly between them.
                StatCard("Customers with dues", s.totalDueCustomers.toString(), Modifier.weight(1f))
                StatCard("Outstanding due", money(s.totalOutstandingDue), Modifier.weight(1f))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatCard("Today's collection", money(s.todayCollection), Modifier.weight(1f))
                StatCard("This month's collection", money(s.monthlyCollection), Modifier.weight(1f))
            }
        }
        ResultMessage(result)
        SectionTitle("Quick Actions")
        // Called from the item lambda: handed straight to itemContent, the class fails at run time.
        val quickActionItem = HomeQuickActionItem(quickActions, onNavigateToTab, showAddProductDialog, showProductListDialog)
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // One grid cell per quick action; the index i points into quickActions.
            items(
                quickActions.size,
                contentType = HomeQuickActionContentType({ "quick_action" }, quickActions),
                itemContent = { i -> quickActionItem(this, i) }
            )
        }
    }

    // The dialogs sit outside the Column and are composed only while their flag is true. Closing
    // one drops its remembered fields, so the next opening starts again from the defaults.
    if (showAddProductDialog.value) {
        AddProductDialog(viewModel, onDismiss = { showAddProductDialog.value = false }, onAdded = { message ->
            result = true to message
            showAddProductDialog.value = false
        })
    }
    if (showProductListDialog.value) {
        ProductListDialog(viewModel, onDismiss = { showProductListDialog.value = false })
    }
}

/**
 * The caller's modifier comes first so its weight takes effect, then the vertical padding is
 * added.
 */
@Composable
private fun StatCard(label: String, value: String, modifier: Modifier) {
    Card(modifier = modifier.padding(vertical = 4.dp)) {
        Column(modifier = Modifier.padding(10.dp)) {
            Text(label)
            Text(value, style = MaterialTheme.typography.titleLarge)
        }
    }
}

@Composable
private fun AddProductDialog(viewModel: DashboardViewModel, onDismiss: () -> Unit, onAdded: (String) -> Unit) {
    var title by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    var stock by remember { mutableStateOf("") }
    // Defaults are GST rate 18 and QR key AUTO; both go to addProduct as typed.
    var gstRate by remember { mutableStateOf("18") }
    var qrKey by remember { mutableStateOf("AUTO") }
    var error by remember { mutableStateOf<String?>(null) }
    // On Save, text that does not parse becomes 0, so price "9,99" is sent as 0.0 and stock "2.5"
    // as 0. Success hands the message to onAdded, and failure fills error.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Add Product") },
        text = {
            Column {
                FormField("Title", title) { title = it }
                FormField("Price", price) { price = it }
                FormField("Stock", stock) { stock = it }
                FormField("GST rate (%)", gstRate) { gstRate = it }
                FormField("QR key", qrKey) { qrKey = it }
                // Shows a refusal in red under the fields. The dialog stays open so the values can
                // be changed.
                ResultMessage(error?.let { false to it })
            }
        },
        confirmButton = {
            Button(onClick = {
                viewModel.addProduct(
                    title, price.toDoubleOrNull() ?: 0.0, stock.toIntOrNull() ?: 0,
                    gstRate.toDoubleOrNull() ?: 0.0, qrKey, ""
                ) { ok, message -> if (ok) onAdded(message) else error = message }
            }) { Text("Save Product") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

@Composable
private fun ProductListDialog(viewModel: DashboardViewModel, onDismiss: () -> Unit) {
    // Reads the same productsState as the Billing tab, so both show the same list.
    val state by viewModel.productsState.collectAsState()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Product List") },
        text = {
            LoadState(state) { products ->
                if (products.isEmpty()) Text("No products yet")
                // keyOf is built from each product's id and the product list.
                val keyOf = ProductListKeyLambda({ it.id }, products)
                // Limited to 420dp tall; longer lists scroll inside the dialog.
                LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
                    // Keys must be distinct across the list, as LazyColumn requires. The !! throws
                    // when keyOf returns null for an index.
                    items(
                        products.size,
                        key = { i -> keyOf(i)!! },
                        contentType = ProductListContentTypeLambda(ProductListNullContentType, products)
                    ) { i ->
                        Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) { ProductCardContent(products[i]) }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } }
    )
}
