/*
 * Wraps the library's classic refresh header as a reusable header lambda.
 */
package com.valsavex.xianlan.page

import androidx.compose.runtime.Composable
import com.zj.refreshlayout.SwipeRefreshState
import com.zj.refreshlayout.header.ClassicRefreshHeader

/**
 * Forwards the layout's SwipeRefreshState unchanged to ClassicRefreshHeader.
 */
internal val messageTypeRefreshHeader: @Composable (SwipeRefreshState) -> Unit = {
    ClassicRefreshHeader(refreshState = it)
}
