package com.example.lbbill.ui.dashboard

/**
 * contentType 对象 —— 实现 (Int) -> Any? 接口，按索引取出快捷操作项并计算其内容类型。
 */
internal class HomeQuickActionContentType(
    private val contentType: (QuickActionItem) -> Any?, // 用于确定每个快捷操作项的内容类型
    private val items: List<QuickActionItem>
) : (Int) -> Any? {
    /**
     * index must be within items; an index outside its bounds throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
