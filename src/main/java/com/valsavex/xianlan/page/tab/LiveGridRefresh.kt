/*
 * Reloads the live list, then clears the refreshing flag one second later.
 */
package com.valsavex.xianlan.page.tab

import kotlinx.coroutines.delay

suspend fun VideoSelectionTab.refreshLiveGrid() {
    viewModel.getLiveList()
    delay(1000L)
    viewModel.refreshing.value = false
}
