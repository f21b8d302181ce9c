/*
 * Turns reaching the list's end into a page request. A derived flag watches the layout, and the
 * callback fires each time that flag rises.
 */
package com.ice.compose.components

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember

/**
 * A LazyColumn over [listState]. With [pullAutoLoad], reaching the last item of a non-empty
 * [list] calls [onRefreshFinish] with 1 (load the next page).
 */
@Composable
fun YzLazyColumn(
    pullAutoLoad: Boolean = true,
    list: List<*>,
    listState: LazyListState,
    onRefreshFinish: (type: Int) -> Unit = {},
    content: LazyListScope.() -> Unit
) {
    val atEnd = remember(listState) {
        derivedStateOf {
            // With zero items lastOrNull is null, so an empty list never counts as at its end.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            last != null && last.index == listState.layoutInfo.totalItemsCount - 1
        }
    }
    if (pullAutoLoad) {
        // Keyed on the flag, so one arrival fires once; a further call needs the flag to drop and
        // rise again.
        LaunchedEffect(atEnd.value) {
            if (atEnd.value && list.isNotEmpty()) onRefreshFinish(1)
        }
    }
    LazyColumn(state = listState, content = content)
}
