/*
 * When invoked, opens the corporate video page with the id from the given JSON object, read with
 * getYzInt.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.valsavex.unimp.YzUniUtil

class PageVideoOpener(
    private val pageVideoInfo: JSONObject
): () -> Unit{
    override fun invoke() {
        YzUniUtil.openPage(activity,"pages/corporateVideo/corporateVideo?id=${pageVideoInfo.getYzInt("id")}")
    }
}
