/*
 * A callback that, when invoked, opens the product-details page through YzUniUtil with the
 * activity as context and the item's "id" as the query id.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString
import com.valsavex.unimp.YzUniUtil

private class ProductDetailsOpener(
    private val activity: LivingActivity, private val item: JSONObject
) : () -> Unit {
    override fun invoke() {
        activity.run {
            YzUniUtil.openPage(
                this, "pages/product-details/product-details?id=${item.getYzString("id")}"
            )
        }
    }
}
