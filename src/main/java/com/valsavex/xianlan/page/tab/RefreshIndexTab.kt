/*
 * Chooses which view model loaders to call based on the index page's current tab index.
 */
package com.valsavex.xianlan.page.tab

import kotlinx.coroutines.delay

// Reloads the data of the current tab; only tab 1 resets the refreshing flag here
internal suspend fun refreshIndexTab(tab: IndexTab) {
    // Indexes other than 1, 2, 4, 5 and 6, such as 3, trigger nothing.
    when (tab.viewModel.tabIndex) {
        1 -> {
            tab.viewModel.getPopupList()
            tab.viewModel.getNewsSupplyDemandList()
            tab.viewModel.getArticleTypeList()
            tab.viewModel.getPgeVideoList()
            tab.viewModel.getPageMaxVideo()
            tab.viewModel.getArticleTypeLists()
            tab.viewModel.getMarketArticleList()
            tab.viewModel.getPopupEnterpriseList()

            // The calling coroutine waits 1.5 seconds after the eight calls before the flag is
            // cleared.
            delay(1500)
            tab.viewModel.refreshing.value = false
        }

        2 -> tab.viewModel.getResearchTypeLists()
        4 -> tab.viewModel.getBiddingInfoList()
        5 -> tab.viewModel.getSupplyDemandList()
        6 -> tab.viewModel.getRecruitInfoList()
    }
}
