/*
 * Keeps one composable lambda that passes the supplied SwipeRefreshState to ClassicRefreshHeader
 * to draw it.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.runtime.Composable
import com.zj.refreshlayout.SwipeRefreshState
import com.zj.refreshlayout.header.ClassicRefreshHeader

/**
 * Because this is an object, lambda_1 is created once and every module reference reuses it.
 */
object ComposableSingletonsVideoSelectionTab {
    // Refresh indicator showing the classic header for the given swipe state
    internal val lambda_1: @Composable (SwipeRefreshState) -> Unit = { ClassicRefreshHeader(it) }
}
