/*
 * A callback that hides the product dialog by setting showProductDialog to false on the activity's
 * view model.
 */
package com.valsavex.xianlan.page

internal class ProductDialogDismiss(private val activity: LivingActivity) : () -> Unit {
    override fun invoke() {
        activity.run { viewModel.showProductDialog = false }
    }
}
