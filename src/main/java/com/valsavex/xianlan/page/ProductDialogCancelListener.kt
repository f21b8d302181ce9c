/*
 * Dialog click listener with an empty body; the AlertDialog still dismisses itself.
 */
package com.valsavex.xianlan.page

import android.content.DialogInterface

class ProductDialogCancelListener() : DialogInterface.OnClickListener{
  override fun onClick(dialog: DialogInterface, which: Int) {
  }
}
