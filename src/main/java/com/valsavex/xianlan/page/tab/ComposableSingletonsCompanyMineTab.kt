/*
 * Keeps one composable lambda that draws a ClassicRefreshHeader for whatever SwipeRefreshState it
 * is passed.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.runtime.Composable
import com.zj.refreshlayout.SwipeRefreshState
import com.zj.refreshlayout.header.ClassicRefreshHeader

/**
 * As an object, it builds lambda_1 once and shares that instance module-wide.
 */
object ComposableSingletonsCompanyMineTab {
    // Refresh indicator showing the classic header for the given swipe state
    internal val lambda_1: @Composable (SwipeRefreshState) -> Unit = { ClassicRefreshHeader(it) }
}
