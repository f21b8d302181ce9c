/*
 * Click callback that sets the view model's showMoreDialog flag to false.
 */
package com.valsavex.xianlan.page

internal class HideMoreDialog(
    private val owner: LivingActivity,
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.showMoreDialog = false
    }
}
