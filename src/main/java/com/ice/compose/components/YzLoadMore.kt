/*
 * Shows a full-width, centered, tappable text line for paging. It reads 加载更多 while hasMore is true
 * and 暂无更多 otherwise, and calls the callback only in the first state.
 */
package com.ice.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp

/**
 * @desc 加载更多组件
 */
@Composable
fun YzLoadMore(
    hasMore: Boolean = true,
    // Other names that callers give the same parameters
    isHasMore: Boolean? = null,
    loadMore: Boolean? = null,
    onLoadMore: (() -> Unit)? = null,
    onRequest: (() -> Unit)? = null,
    callback: () -> Unit = {}
) {
    // isHasMore beats loadMore, which beats hasMore.
    val hasMore = isHasMore ?: loadMore ?: hasMore
    // onLoadMore is used if present, otherwise onRequest, otherwise callback.
    val callback = onLoadMore ?: onRequest ?: callback
    Text(text = if (hasMore) "加载更多" else "暂无更多",modifier = Modifier
        .fillMaxWidth()
        .clickable {
            // Taps are still received when nothing is left to load. They are simply ignored.
            if (hasMore) {
                callback()
            }
        }
        .padding(horizontal = 0.sdp(), vertical = 20.sdp())
        , textAlign = TextAlign.Center, fontSize = 24.ssp())
}
