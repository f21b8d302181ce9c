/*
 * Hides the product dialog by clearing showProductDialog on the activity's view model.
 */
package com.valsavex.xianlan.page

internal class ProductDialogCloseAction(
  private val activity: StartLiveActivity
) : () -> Unit {
  override fun invoke() {
    activity.viewModel.showProductDialog=false
  }
}
