/*
 * Opens the product details page for one list item when called as a no-argument function.
 */
package com.valsavex.xianlan.page.tab

import com.alibaba.fastjson.JSONObject
import com.ice.compose.activity
import com.ice.compose.extend.getYzString
import com.valsavex.unimp.YzUniUtil

import kotlin.jvm.functions.Function0

class VideoListPageOpener(
    private val userVideoList: List<JSONObject>,
    private val page: Int
) : Function0<Unit> {

    /**
     * page indexes userVideoList, and that item's goodsId becomes the id query.
     */
    override operator fun invoke() {
        YzUniUtil.openPage(
            activity,
            "pages/product-details/product-details?id=" + userVideoList[page].getYzString("goodsId")
        )
    }
}
