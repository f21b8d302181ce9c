/*
 * A no-argument action that opens pages/buyingDetails/buyingDetails through YzUniUtil, with the
 * entry's id appended as the id query parameter.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.valsavex.unimp.YzUniUtil

class OpenSupplyDemandDetailsAction(private val supplyDemandInfo: JSONObject) : () -> Unit {
    override fun invoke() {
        YzUniUtil.openPage(
            activity,
            "pages/buyingDetails/buyingDetails?id=" + supplyDemandInfo.getYzInt("id")
        )
    }
}
