package com.example.lbbill.ui.dashboard

/**
 * Gives every item the same null content type, whatever the argument.
 */
public object ProductListNullContentType : Function1<Any?, Void?> {
  public override fun invoke(it: Any?): Void? = null
}
