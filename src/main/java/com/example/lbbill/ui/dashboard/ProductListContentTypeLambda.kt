/*
 * Turns a per-product contentType function into a per-index one by looking up items[index].
 */
package com.example.lbbill.ui.dashboard

import com.example.lbbill.data.model.Product

public class ProductListContentTypeLambda(
  private val contentType: (Product) -> Any?,
  private val items: List<Product>,
) : (Int) -> Any? {
  public override fun invoke(index: Int): Any? = contentType(items[index])
}
