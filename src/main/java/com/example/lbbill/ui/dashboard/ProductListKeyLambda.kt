/*
 * Turns a per-product key function into an index-based one by reading items[index].
 */
package com.example.lbbill.ui.dashboard

import com.example.lbbill.data.model.Product

public class ProductListKeyLambda(
  private val key: (Product) -> Any?,
  private val items: List<Product>,
) : (Int) -> Any? {
  public override fun invoke(index: Int): Any? = key(items[index])
}
