/*
 * Click callback that hands off to the owning activity's view model buyNow.
 */
package com.valsavex.xianlan.page

internal class BuyNow(
    private val owner: LivingActivity,
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.buyNow()
    }
}
