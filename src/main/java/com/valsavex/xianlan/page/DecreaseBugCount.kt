/*
 * Click callback decrementing bugCount only while above 1, so 2 becomes 1 and 1 stays 1.
 */
package com.valsavex.xianlan.page

internal class DecreaseBugCount(
    private val owner: LivingActivity,
) : () -> Unit {
    override fun invoke() {
        if (owner.viewModel.bugCount > 1) owner.viewModel.bugCount--
    }
}
