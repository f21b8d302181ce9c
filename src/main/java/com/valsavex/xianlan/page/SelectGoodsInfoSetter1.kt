package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject

/**
 * Callback that stores this item's reference on the view model as the selected goods.
 */
internal class SelectGoodsInfoSetter1(
    private val activity: LivingActivity, private val item: JSONObject
) : () -> Unit {
    override fun invoke() {
        activity.run { viewModel.selectGoodsInfo = item }
    }
}
