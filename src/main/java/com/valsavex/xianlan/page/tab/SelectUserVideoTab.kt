package com.valsavex.xianlan.page.tab

// 第三个标签点击：tabType=2、productType=0、videoType_id=0 后重新加载视频列表。
class SelectUserVideoTab(
    private val tab: VideoSelectionTab
) : Function0<Unit> {
    override fun invoke() {
        tab.viewModel.tabType = 2
        tab.viewModel.productType = 0
        // Type id 0 matches the deselected state that ToggleProductTypeAction uses before
        // reloading.
        tab.viewModel.videoType_id = 0
        tab.viewModel.getUserVideoList_2()
    }
}
