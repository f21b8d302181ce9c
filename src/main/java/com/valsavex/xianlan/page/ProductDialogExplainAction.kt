/*
 * When invoked for a product JSON item whose isExplain is 0, shows a cancelable confirmation
 * dialog asking to change the explained product. OK hands the item to
 * ProductDialogConfirmListener, and Cancel uses ProductDialogCancelListener.
 */
package com.valsavex.xianlan.page

import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzInt
import splitties.alertdialog.appcompat.message
import splitties.alertdialog.appcompat.title

internal class ProductDialogExplainAction(
  private val item: JSONObject,
  private val activity: StartLiveActivity
) : () -> Unit {
  override fun invoke() {

    // Only ask to switch when this product is not already being explained
    if (item.getYzInt("isExplain")==0) {
      val dialog = AlertDialog.Builder(activity).apply {
        title = "提示"
        message = "更换讲解商品？"
        setIcon(null)
        setCancelable(true)
        setIcon(0)
        setPositiveButton(android.R.string.ok, ProductDialogConfirmListener(activity, item))
        setNegativeButton(android.R.string.cancel, ProductDialogCancelListener())
      }.create()
      dialog.show()
    }
  }
}
