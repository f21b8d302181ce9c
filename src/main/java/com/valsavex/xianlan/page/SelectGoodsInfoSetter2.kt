package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject

/**
 * Callback that stores this item's reference on the view model as the selected goods.
 */
internal class SelectGoodsInfoSetter2(
    private val activity: LivingActivity, private val item: JSONObject
) : () -> Unit {
    override fun invoke() {
        // The spec index belongs to the goods it was picked on, so a newly picked item starts with
        // none; addToCart and buyNow index its own productList with it.
        activity.run { viewModel.selectGoodsInfo = item; viewModel.selectSpecIndex = -1 }
    }
}
