/*
 * Wraps one live grid item as a no-argument function that opens the live room for its userId.
 */
package com.valsavex.xianlan.page.tab

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzInt
import com.valsavex.xianlan.page.LivingActivity

class LiveGridItemClick(
    private val item: JSONObject,
) : () -> Unit {
    override fun invoke() {
        LivingActivity.openPage(getYzInt(item, "userId"))
    }
}
