/*
 * Positive-button handler that reads the product's id from item with getYzString. It passes that
 * id to changeExplainProduct in a coroutine on the view model's scope, so the click returns
 * without waiting for the change.
 */
package com.valsavex.xianlan.page

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString
import com.valsavex.xianlan.vm.changeExplainProduct
import kotlinx.coroutines.launch

class ProductDialogConfirmListener(
  private val activity: StartLiveActivity,
  private val item:JSONObject
) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    activity.viewModel.viewModelScope.launch { activity.viewModel.changeExplainProduct(item.getYzString("id")) }
  }
}
