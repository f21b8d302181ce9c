/*
 * Calls a load-more callback when a lazy list's last visible item comes within buffer items of its
 * end. A derived state turns layout info into a near-end flag, and an effect collects it as a
 * flow, acting only when the flag turns true.
 */
package com.xy.composedemo.refresh

import android.util.Log

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun LoadMoreListHandler(
    listState: LazyListState? = null, buffer: Int = 1, onLoaderMore: () -> Unit = {},
    // Other names that callers give the same parameters
    lazyListState: LazyListState? = null, onLoadMore: (() -> Unit)? = null, loadMore: (() -> Unit)? = null
) {
    // Whichever list-state parameter the caller used wins. With neither given, the !! throws.
    val listState = lazyListState ?: listState!!
    val onLoaderMore = onLoadMore ?: loadMore ?: onLoaderMore
    // Holding the callback in updated state lets the long-running effect call the newest lambda
    // without restarting.
    val currentOnLoaderMore = rememberUpdatedState(onLoaderMore)

    val loadMore = remember {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            // 最后一个可见项的位置(从 1 开始计数)
            val lastVisibleItemIndex = (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) + 1
            // Example: 20 items, buffer 1, last visible index 19 gives 20 > 19, true. An empty
            // list asks for nothing: its first page is the caller's to load.
            val result = totalItemsCount > 0 && lastVisibleItemIndex > (totalItemsCount - buffer)
            Log.i(
                "LoadMoreListHandler",
                "lastVisibleItemIndex:$lastVisibleItemIndex,totalItemsCount:$totalItemsCount,buffer:$buffer,result:$result"
            )
            result
        }
    }
    LaunchedEffect(loadMore) {
        Log.i("LoadMoreListHandler", "loadMore.value" + loadMore.value)
        // With distinctUntilChanged, staying at the end calls once. The flag must go false, as
        // when new items lengthen the list, before it can fire again.
        snapshotFlow { loadMore.value }.distinctUntilChanged().collect {
            if (it) currentOnLoaderMore.value()
        }
    }
}
