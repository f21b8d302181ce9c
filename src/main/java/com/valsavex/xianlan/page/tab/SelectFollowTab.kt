/*
 * Selects the follow tab: tabType becomes 1, productType 0 and recommendType false.
 */
package com.valsavex.xianlan.page.tab

import com.blankj.utilcode.util.SPUtils

// 关注标签点击：tabType=1、productType=0 并关闭推荐；已登录（token 非空）时加载关注视频列表和关注用户列表。
class SelectFollowTab(
    private val tab: VideoSelectionTab
) : Function0<Unit> {
    override fun invoke() {
        tab.viewModel.tabType = 1
        tab.viewModel.productType = 0
        tab.viewModel.recommendType = false
        // The two follow lists are loaded only when a non-empty token is saved. Otherwise only the
        // tab state changes.
        if (SPUtils.getInstance().getString("token") != "") {
            tab.viewModel.getMyFollowUserVideoList()
            tab.viewModel.getListByLogin()
        }
    }
}
