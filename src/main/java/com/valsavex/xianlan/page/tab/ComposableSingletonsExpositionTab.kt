/*
 * Holds a single composable lambda that hands the given SwipeRefreshState straight to
 * ClassicRefreshHeader.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.runtime.Composable
import com.zj.refreshlayout.SwipeRefreshState
import com.zj.refreshlayout.header.ClassicRefreshHeader

/**
 * A Kotlin object, so lambda_1 exists once and is reused on every access.
 */
object ComposableSingletonsExpositionTab {
    // Refresh indicator showing the classic header for the given swipe state
    internal val lambda_1: @Composable (SwipeRefreshState) -> Unit = { ClassicRefreshHeader(it) }
}
