/*
 * Toggles a product-type filter and reloads the user video list from page 1. productType stores
 * index plus 1, so 0 means no filter.
 */
package com.valsavex.xianlan.page.tab

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString

// 品类项点击：点已选中的项（productType==index+1）则取消选择并按全部类型重新加载；否则选中该项，设置名称和类型 id 后重新加载。两种情况都关闭推荐。
class ToggleProductTypeAction(
    private val tab: VideoSelectionTab,
    private val index: Int,
    private val listByConfigKey: JSONObject
) : Function0<Unit> {
    override fun invoke() {
        tab.viewModel.videoPageNum = 1
        // Example: with productType 3, clicking index 2 clears the filter to 0. Clicking index 0
        // instead sets productType to 1 and reads the description and id from listByConfigKey.
        if (tab.viewModel.productType == index + 1) {
            tab.viewModel.productType = 0
            tab.viewModel.videoType_id = 0
            tab.viewModel.getUserVideoList()
            tab.viewModel.recommendType = false
        } else {
            tab.viewModel.productType = index + 1
            tab.viewModel.productName = getYzString(listByConfigKey, "description")
            tab.viewModel.videoType_id = getYzInt(listByConfigKey, "id")
            // Name and type id are set before reloading, so the request uses the new videoType_id.
            tab.viewModel.getUserVideoList()
            tab.viewModel.recommendType = false
        }
    }
}
