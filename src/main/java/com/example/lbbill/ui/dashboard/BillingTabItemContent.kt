/*
 * Draws one product row on the billing tab, with its title, price, a stock adjuster and a cart
 * control chosen by the qty passed in. Every tap goes straight to the DashboardViewModel as the
 * product id plus a delta of -1 or +1, through updateStock, addToCart or updateCartItemQuantity.
 * The composable keeps no state of its own, so the stock and quantity shown change only when the
 * caller recomposes it with a new Product and qty.
 */
package com.example.lbbill.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.lbbill.data.model.Product

/**
 * qty is the product's cart quantity as the caller sees it. Exactly 0 selects the ADD button, and
 * any other value, negative included, selects the minus/plus stepper.
 */
@Composable
internal fun BillingTabItemContent(
    item: Product,
    viewModel: DashboardViewModel,
    qty: Int
) {
    // The colors are ARGB literals whose 0xFF high byte makes them fully opaque. They are created
    // again on every recomposition because they are plain locals.
    val primaryColor = Color(0xFF0EA5E9)
    val successColor = Color(0xFF10B981)
    val textColor = Color(0xFF0F172A)
    val inactiveColor = Color(0xFF64748B)

    // The weights 1.2 and 0.8 add up to 2.0, so the details column takes 60% of the width left
    // after padding and the cart column takes 40%.
    Row(
        modifier = Modifier.padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left column: Details
        Column(
            modifier = Modifier.weight(1.2f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                item.title,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            // item.price is put into the text exactly as stored. The GST 18% part is fixed
            // wording, and no tax is computed here.
            Text(
                "Price: ₹${item.price} (GST 18%)",
                color = primaryColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text("Stock: ", color = inactiveColor, fontSize = 11.sp)
                // The minus box sends -1 to updateStock with no lower-bound check in this
                // composable, so any limit on stock has to come from updateStock.
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color(0xFFF1F5F9))
                        .clickable { viewModel.updateStock(item.id, -1) },
                    contentAlignment = Alignment.Center
                ) {
                    Text("-", color = Color.Red, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
                // This shows the stock of the Product passed in. After a tap on either box the
                // number changes only once the caller supplies a refreshed Product.
                Text(" ${item.stock} ", modifier = Modifier.padding(horizontal = 4.dp), color = textColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color(0xFFF1F5F9))
                        .clickable { viewModel.updateStock(item.id, 1) },
                    contentAlignment = Alignment.Center
                ) {
                    Text("+", color = successColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        
        // Right column: Cart interaction
        Column(
            modifier = Modifier.weight(0.8f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // The ADD button appears only while the item is not in the cart. After addToCart, the
            // stepper replaces it once the caller passes a non-zero qty.
            if (qty == 0) {
                // The tap does nothing unless the price and stock are both above zero. The button
                // still looks enabled, so a rejected tap gives no feedback.
                Button(
                    onClick = {
                        if ((item.price.toDoubleOrNull() ?: 0.0) > 0 && item.stock > 0) {
                            // A price that fails to parse, such as "abc", becomes 0.0 and is
                            // rejected, and so is "0". A price of "49.5" with stock 3 passes the
                            // check and gets added.
                            viewModel.addToCart(item)
                        }
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryColor
                    ),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
                ) {
                    Text("ADD", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            } else {
                // A tap on minus at qty 1 sends -1 to updateCartItemQuantity. If the next qty
                // passed in is 0, the row switches back to the ADD button.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(26.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(Color(0xFFF1F5F9))
                            .clickable { viewModel.updateCartItemQuantity(item.id, -1) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("-", color = Color.Red, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                    Text(qty.toString(), modifier = Modifier.padding(horizontal = 10.dp), fontSize = 13.sp, color = textColor, fontWeight = FontWeight.Bold)
                    // Unlike ADD, this tap sends +1 without checking price or stock here, so any
                    // cap at the available stock has to come from updateCartItemQuantity.
                    Box(
                        modifier = Modifier
                            .size(26.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(Color(0xFFF1F5F9))
                            .clickable { viewModel.updateCartItemQuantity(item.id, 1) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("+", color = primaryColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
