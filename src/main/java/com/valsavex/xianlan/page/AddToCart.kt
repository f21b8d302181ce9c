/*
 * Click callback that asks the owning activity's view model to add to cart.
 */
package com.valsavex.xianlan.page

internal class AddToCart(
    private val owner: LivingActivity,
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.addToCart()
    }
}
