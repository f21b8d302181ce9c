/*
 * Reloads the tab's live list through its view model, for the header.
 */
package com.valsavex.xianlan.page.tab

suspend fun VideoSelectionTab.refreshHeaderLiveList() {
    viewModel.getLiveList()
}
