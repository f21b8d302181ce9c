package com.valsavex.xianlan.page.tab

import kotlinx.coroutines.delay

suspend fun refreshEnterpriseList(tab: ExpositionTab) {
    tab.viewModel.getEnterpriseList()
    // refreshing is cleared only 1.5 s after getEnterpriseList returns.
    delay(1500)
    tab.viewModel.refreshing.value = false

}
