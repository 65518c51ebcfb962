package com.ralvalor.android.sdk.dynamic_screen.main

import android.content.Context
import android.view.View
import java.util.Locale

/**
 * Capability declaring a custom view, identified by its class canonical name.
 */
data class CustomViewCapability<T : View>(private val clazz: Class<T>) : Capability() {

  // Define a lower case ID to identify this custom view
  private val id = clazz.canonicalName!!.replace('.', '_').lowercase(Locale.ROOT)

  /**
   * For example, class com.example.MyView gives "embedded_ui_element_id_com_example_myview".
   * Construction throws when the class has no canonical name.
   */
  override fun toCommonIdentifier(context: Context): String {
    return "embedded_ui_element_id_$id"
  }
}
