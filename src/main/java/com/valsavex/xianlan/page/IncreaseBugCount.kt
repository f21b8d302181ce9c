/*
 * Click callback adding one to bugCount with no upper bound, unlike DecreaseBugCount.
 */
package com.valsavex.xianlan.page

internal class IncreaseBugCount(
    private val owner: LivingActivity,
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.bugCount++
    }
}
