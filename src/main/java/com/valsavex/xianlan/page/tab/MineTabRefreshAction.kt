/*
 * Runs one pull-to-refresh cycle for the mine tab. When a token is stored it asks MineTabVM to
 * reload every section, then after a fixed pause it clears the refreshing flag.
 */
package com.valsavex.xianlan.page.tab

import com.blankj.utilcode.util.SPUtils
import com.valsavex.xianlan.vm.MineTabVM

import kotlinx.coroutines.delay

class MineTabRefreshAction(private val viewModel: MineTabVM) {

    /**
     * Suspends only because of the delay; with an empty token no data is requested, but the flag
     * is still reset.
     */
    suspend operator fun invoke() {
        // 刷新操作
        if (SPUtils.getInstance().getString("token") != "") {
            // 获取用户信息
            viewModel.getUserInfo()
            // 获取关注与粉丝
            viewModel.getFocusAndFans()
            // 获取我的收藏
            viewModel.getMyCollection()
            // 获取浏览记录
            viewModel.getBrowseRecordsNum()
            // 获取购买
            viewModel.getOrderNum()
            // 获取消息
            viewModel.getAllConversation()
            // 获取广告位置
            viewModel.getAdvertisementList()
            // 获取资讯信息
            viewModel.getNewsList()
            // 获取最新消息是否已读
            viewModel.getIsRead()
        }
        // The 1500 ms wait runs whatever the login state, so the refresh indicator stays up for
        // 1.5 s after the calls return before refreshing becomes false.
        delay(1500)
        viewModel.refreshing.value = false
    }
}
