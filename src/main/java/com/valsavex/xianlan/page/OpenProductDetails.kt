/*
 * Click callback that opens the product details page for one item's id, using the owning activity
 * as context.
 */
package com.valsavex.xianlan.page

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString
import com.valsavex.unimp.YzUniUtil

/** 以小程序打开商品详情页（带上当前商品 id）。 */
internal class OpenProductDetails(
    private val owner: LivingActivity,
    private val item: JSONObject,
) : () -> Unit {
    override fun invoke() {
        // The id comes from the item given at construction, so each listed product needs its own
        // instance.
        YzUniUtil.openPage(owner, "pages/product-details/product-details?id=${item.getYzString("id")}")
    }
}
