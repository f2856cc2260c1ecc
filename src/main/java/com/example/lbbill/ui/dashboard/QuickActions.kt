package com.example.lbbill.ui.dashboard

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One tile of the Home tab's quick-action grid. target is the tab that the tap opens, or one of
 * the two dialogs.
 */
data class QuickActionItem(
    val title: String,
    val icon: ImageVector,
    val target: String
) {
    companion object {
        const val ADD_PRODUCT = "add_product"
        const val PRODUCT_LIST = "product_list"
    }
}

fun handleQuickActionClick(
    item: QuickActionItem,
    onNavigateToTab: (String) -> Unit,
    onShowAddProductDialog: () -> Unit,
    onShowProductListDialog: () -> Unit
) {
    when (item.target) {
        QuickActionItem.ADD_PRODUCT -> onShowAddProductDialog()
        QuickActionItem.PRODUCT_LIST -> onShowProductListDialog()
        else -> onNavigateToTab(item.target)
    }
}

@Composable
internal fun QuickActionCardContent(item: QuickActionItem) {
    Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(item.icon, contentDescription = null, tint = Color(0xFF0EA5E9), modifier = Modifier.size(22.dp))
        Text(item.title, color = Color(0xFF0F172A), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * The picture in a base64 text (a "data:...;base64," prefix is skipped), or null when the text is
 * not base64 or not a picture.
 */
fun base64ToBitmap(base64: String): Bitmap? = try {
    val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
} catch (e: IllegalArgumentException) {
    null
}
