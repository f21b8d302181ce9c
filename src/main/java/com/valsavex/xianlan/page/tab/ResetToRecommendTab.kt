/*
 * Switches to the recommend tab by resetting tabType and productType to 0. It then refreshes the
 * header live list in a coroutine launched on the given scope.
 */
package com.valsavex.xianlan.page.tab

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 推荐标签点击：tabType=0、productType=0，并在 scope 中启动加载协程。
class ResetToRecommendTab(
    private val tab: VideoSelectionTab,
    private val scope: CoroutineScope
) : Function0<Unit> {
    override fun invoke() {
        tab.viewModel.tabType = 0
        tab.viewModel.productType = 0
        scope.launch(block = { tab.refreshHeaderLiveList() })
    }
}
