/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.example.lbbill.ui.dashboard

public object ProductListNullContentType : (Any?) -> Nothing? {
  public override fun invoke(it: Any?): Nothing? = null
}
