/*
 * Selects the user-video tab, clearing the product and video-type filters, toggling recommendType,
 * and reloading the list from page 1.
 */
package com.valsavex.xianlan.page.tab

// 第三个标签点击：tabType=2、productType=0、videoType_id=0，开合品类栏，从第 1 页重新加载视频列表。
class SelectUserVideoTab(
    private val tab: VideoSelectionTab
) : Function0<Unit> {
    override fun invoke() {
        tab.viewModel.tabType = 2
        tab.viewModel.productType = 0
        tab.viewModel.videoType_id = 0
        // This flips on every click, so repeated clicks alternately open and close it.
        tab.viewModel.recommendType = !tab.viewModel.recommendType
        tab.viewModel.videoPageNum = 1
        tab.viewModel.getUserVideoList()
    }
}
