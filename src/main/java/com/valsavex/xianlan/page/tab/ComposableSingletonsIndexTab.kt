/*
 * Provides one shared composable lambda that renders ClassicRefreshHeader for the
 * SwipeRefreshState it receives.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.runtime.Composable
import com.zj.refreshlayout.SwipeRefreshState
import com.zj.refreshlayout.header.ClassicRefreshHeader

/**
 * Object scope means lambda_1 is created once and every caller gets the same instance.
 */
object ComposableSingletonsIndexTab {
    // Refresh indicator showing the classic header for the given swipe state
    internal val lambda_1: @Composable (SwipeRefreshState) -> Unit = { ClassicRefreshHeader(it) }
}
