/*
 * Click callback that nulls the view model's selectGoodsInfo and resets nothing else.
 */
package com.valsavex.xianlan.page

/** 清空当前选中的商品。 */
internal class ClearSelectedGoods(
    private val owner: LivingActivity,
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.selectGoodsInfo = null
    }
}
