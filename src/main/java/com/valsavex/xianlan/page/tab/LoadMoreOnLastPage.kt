/*
 * Fetches the next page of user videos once the pager shows the last loaded item. videoPageNum is
 * incremented first, so getUserVideoList requests the following page.
 */
package com.valsavex.xianlan.page.tab

import android.util.Log
import com.google.accompanist.pager.PagerState

// 分页加载：pagerState.currentPage 到达 userVideoList 最后一页时，videoPageNum 加一并加载下一页。
suspend fun loadMoreOnLastPage(pagerState: PagerState, tab: VideoSelectionTab) {
    Log.i(
        "-=-=-=-=4t4t4t",
        "VideoSelectionTab--LaunchedEffect:: pagerState.currentPage::" + pagerState.currentPage + "::viewModel.userVideoList.size::" + (tab.viewModel.userVideoList.size - 1)
    )
    // Example: with 10 videos this matches at currentPage 9. With an empty list, size minus 1 is
    // -1, so it never matches.
    if (pagerState.currentPage == tab.viewModel.userVideoList.size - 1) {
        Log.i("-=-=-=-=4t4t4t", "相等")
        tab.viewModel.videoPageNum = tab.viewModel.videoPageNum + 1
        tab.viewModel.getUserVideoList()
    }
}
