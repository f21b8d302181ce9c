/*
 * Switches to the video tab by setting tabType to 0, then loading getuserVideoList.
 */
package com.valsavex.xianlan.page

class SearchActivityShowVideoTab(private val activity: SearchActivity) : () -> Unit {

    override fun invoke() {
        activity.viewModel.tabType = 0
        activity.viewModel.getuserVideoList()
    }
}
