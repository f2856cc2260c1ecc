/*
 * Renders one quick-action card for each lazy-grid index by looking up the item and building a
 * click handler that hands off to handleQuickActionClick. That handler either navigates through
 * the callback or sets one of the two shared dialog states to true. The caller owns those states;
 * this class only ever sets them to true.
 */
package com.example.lbbill.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * items 的 item 内容 lambda，实现 composable (LazyGridItemScope, Int) -> Unit。
 */
internal class HomeQuickActionItem(
    private val items: List<QuickActionItem>,
    private val onNavigateToTab: (String) -> Unit, // 导航回调，用于处理快捷操作项的点击事件
    private val showAddProductDialogState: MutableState<Boolean>, // “新增产品”对话框的显示状态
    private val showProductListDialogState: MutableState<Boolean>  // “产品列表”对话框的显示状态
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if the grid asks for an index outside items.
        val item = items[index]
        // Keyed on item and the navigation callback, so the same lambda survives recompositions
        // until either one changes.
        val onClick = remember(item, onNavigateToTab) {
            {
                handleQuickActionClick(
                    item = item,
                    onNavigateToTab = onNavigateToTab,
                    onShowAddProductDialog = { showAddProductDialogState.value = true },
                    onShowProductListDialog = { showProductListDialogState.value = true }
                )
            }
        }
        val borderStroke = BorderStroke(1.dp, Color(0xFFE2E8F0))

        // The card has a fixed height of 64dp and a 1dp light border with 12dp rounded corners,
        // drawn over a white container.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .clickable(onClick = onClick)
                .border(borderStroke, RoundedCornerShape(12.dp)),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            QuickActionCardContent(item = item)
        }
    }
}
