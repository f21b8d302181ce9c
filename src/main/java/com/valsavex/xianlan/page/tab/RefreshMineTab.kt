/*
 * Reloads each section of the mine tab by calling the view model's getters in order, then clears
 * its refreshing flag.
 */
package com.valsavex.xianlan.page.tab

import com.valsavex.xianlan.vm.CompanyMineTabVM
import kotlinx.coroutines.delay

internal suspend fun refreshMineTab(viewModel: CompanyMineTabVM) {
  viewModel.getCompanyInfo()
  viewModel.getMyCollection()
  viewModel.getCBrowseRecordsNum()
  viewModel.getFocusAndFans()
  viewModel.getMyEnterprise()
  viewModel.getOrderNum()
  viewModel.getYesterdayMoney()
  viewModel.getPublishNum()
  viewModel.getAllConversation()
  viewModel.getAdvertisementList()
  viewModel.getNewsList()
  viewModel.getIsRead()
  // Keeps the refreshing state on for 1.5 seconds after the getter calls return, before clearing
  // it.
  delay(1500)
  viewModel.refreshing.value = false
}
