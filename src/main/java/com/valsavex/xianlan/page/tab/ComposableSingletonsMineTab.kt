/*
 * Stores a single composable lambda that draws ClassicRefreshHeader from the SwipeRefreshState
 * given to it.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.runtime.Composable
import com.zj.refreshlayout.SwipeRefreshState
import com.zj.refreshlayout.header.ClassicRefreshHeader

/**
 * Declared as an object, so lambda_1 is initialised once and shared within the module.
 */
object ComposableSingletonsMineTab {
    // Refresh indicator showing the classic header for the given swipe state
    internal val lambda_1: @Composable (SwipeRefreshState) -> Unit = { ClassicRefreshHeader(it) }
}
