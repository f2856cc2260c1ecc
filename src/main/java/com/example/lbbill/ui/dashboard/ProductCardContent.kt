/*
 * Lays out one product as a horizontal row: a 50dp thumbnail tile, then a text column with the
 * title, the QR key line and the stock and price line. The thumbnail is decoded from the product's
 * image string by base64ToBitmap, and a cart icon stands in when that gives nothing. Because it is
 * an extension on ColumnScope, it can only be called inside a Column's content.
 */
package com.example.lbbill.ui.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.lbbill.data.model.Product

// Card content for one product in the product list dialog: thumbnail, title, QR key, stock and price.
@Composable
internal fun ColumnScope.ProductCardContent(
    product: Product,
) {
      // Full width with 10dp padding on all sides; children start at the left and are centred
      // vertically, so the text column lines up with the middle of the thumbnail.
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The clip comes before background, so both the light fill and the image drawn inside
        // follow the 6dp rounded corners.
        Box(
          modifier = Modifier
            .size(50.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(Color(0xFFF1F5F9)),
          contentAlignment = Alignment.Center,
        ) {
            // Null when the product has no image or base64ToBitmap returns null; either case falls
            // through to the placeholder icon.
            val bitmap = product.image?.let { base64ToBitmap(it) }
            if (bitmap != null) {
              Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
              )
            } else {
              // The 24dp icon sits centred in the 50dp tile through the Box's contentAlignment.
              Icon(
                imageVector = Icons.Default.ShoppingCart,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color(0xFF94A3B8),
              )
            }
        }
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives this column all the row width left after the 50dp tile and the 12dp
        // spacer, so long titles wrap instead of running past the edge.
        Column(
          modifier = Modifier.weight(1f),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
        ) {
            Text(
              text = product.title,
              color = Color(0xFF0F172A),
              fontSize = 14.sp,
              fontWeight = FontWeight.Bold,
              modifier = Modifier,
            )
            // A null productKey shows as "QR Key: None" rather than "null".
            Text(
              text = "QR Key: ${product.productKey ?: "None"}",
              color = Color(0xFF0EA5E9),
              fontSize = 11.sp,
              fontWeight = FontWeight.SemiBold,
              modifier = Modifier,
            )
            Text(
              text = "Stock: ${product.stock} units | Price: ₹${product.price}",
              color = Color(0xFF64748B),
              fontSize = 11.sp,
              modifier = Modifier,
            )
        }
      }
}
