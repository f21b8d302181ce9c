/*
 * When invoked, opens the market alerts page for the id in the given JSON object, read with
 * getYzInt.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.valsavex.unimp.YzUniUtil

class MarketArticleOpener(
    private val marketArticleInfo: JSONObject
) : () -> Unit {
    override fun invoke() {
        YzUniUtil.openPage(activity, "pages/market_alerts/market_alerts?id=${marketArticleInfo.getYzInt("id")}")
    }
}
