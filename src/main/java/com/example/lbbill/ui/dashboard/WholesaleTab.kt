/*
 * Lets the user add wholesale shops and, after choosing one, see and add its products. Shops and
 * products come from two view-model StateFlows. Tapping a shop stores it in chosenShop and asks
 * the view model for that shop's products, which then arrive through wholesaleProductsState. The
 * product section and its form appear only once a shop is chosen.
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
import com.example.lbbill.data.model.WholesaleShop

/**
 * The wholesale shops with the Add Shop form; a chosen shop shows its products and their form.
 */
@Composable
internal fun WholesaleTab(viewModel: DashboardViewModel) {
    val shopsState by viewModel.wholesaleShopsState.collectAsState()
    // A single products state shared by every shop. Which shop it belongs to is not kept with it,
    // only in chosenShop.
    val productsState by viewModel.wholesaleProductsState.collectAsState()
    var shopName by remember { mutableStateOf("") }
    var shopMobile by remember { mutableStateOf("") }
    var shopResult by remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    // The whole shop object is kept, so its name and id are at hand for the heading and the add
    // call.
    var chosenShop by remember { mutableStateOf<WholesaleShop?>(null) }
    var productName by remember { mutableStateOf("") }
    var productCode by remember { mutableStateOf("") }
    var productPrice by remember { mutableStateOf("") }
    var productResult by remember { mutableStateOf<Pair<Boolean, String>?>(null) }

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp)) {
        SectionTitle("New Wholesale Shop")
        FormField("Shop name", shopName) { shopName = it }
        FormField("Shop mobile", shopMobile) { shopMobile = it }
        Button(onClick = {
            viewModel.addWholesaleShop(shopName, shopMobile) { ok, message ->
                shopResult = ok to message
                // The fields clear only after a successful add.
                if (ok) { shopName = ""; shopMobile = "" }
            }
        }, modifier = Modifier.fillMaxWidth()) { Text("Add Shop") }
        ResultMessage(shopResult)

        SectionTitle("Shops")
        LoadState(shopsState) { shops ->
            if (shops.isEmpty()) Text("No shops yet")
            shops.forEach { shop ->
                Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable {
                    chosenShop = shop
                    // Clears the last product message so it is not shown under a different shop.
                    productResult = null
                    viewModel.fetchWholesaleProducts(shop.id)
                }) {
                    Column(modifier = Modifier.padding(10.dp)) {
                        Text(shop.shopName, fontWeight = FontWeight.Bold)
                        Text(shop.mobile)
                    }
                }
            }
        }

        // Nothing below is drawn until a shop has been tapped.
        chosenShop?.let { shop ->
            SectionTitle("Products of ${shop.shopName}")
            LoadState(productsState) { products ->
                if (products.isEmpty()) Text("No products in this shop")
                products.forEach {
                    // A missing product code prints as a dash.
                    Text("${it.productName} (${it.customProductId ?: "-"}): ₹${it.wholesalePrice}", modifier = Modifier.padding(vertical = 2.dp))
                }
            }
            // The product fields are not tied to a shop. Text typed before picking another shop
            // stays and is sent with the new shop's id.
            FormField("Product name", productName) { productName = it }
            FormField("Product code", productCode) { productCode = it }
            FormField("Wholesale price", productPrice) { productPrice = it }
            // A price that does not parse, for example "12,50", is sent as 0.0. The product code
            // goes as typed, empty included.
            Button(onClick = {
                viewModel.addWholesaleProduct(shop.id, productName, productPrice.toDoubleOrNull() ?: 0.0, productCode) { ok, message ->
                    productResult = ok to message
                    if (ok) { productName = ""; productCode = ""; productPrice = "" }
                }
            }, modifier = Modifier.fillMaxWidth()) { Text("Add Wholesale Product") }
            ResultMessage(productResult)
        }
    }
}
