// Stand-in for compose-refreshlayout (com.zj.refreshlayout): a small working pull-to-refresh on Compose
// Material's pullRefresh. Pulling the (scrollable) content down past 80.dp and letting go calls onRefresh;
// the content moves down by the pull and the indicator is drawn in the gap above it.
package com.zj.refreshlayout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.zj.refreshlayout.header.ClassicRefreshHeader
import kotlin.math.roundToInt

/** What an indicator draws from. */
@Stable
class SwipeRefreshState(isRefreshing: Boolean) {
    var isRefreshing by mutableStateOf(isRefreshing)
        internal set

    /** How far the content is pulled down, in px. */
    var indicatorOffset by mutableFloatStateOf(0f)
        internal set

    /** The pull as a fraction of the trigger distance; 1 or more refreshes on release. */
    var progress by mutableFloatStateOf(0f)
        internal set

    val isSwipeInProgress: Boolean
        get() = !isRefreshing && indicatorOffset > 0f
}

/** With an indicator that takes the state (default: [ClassicRefreshHeader]). */
@Composable
fun SwipeRefreshLayout(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    indicator: @Composable (SwipeRefreshState) -> Unit = { ClassicRefreshHeader(it) },
    content: @Composable () -> Unit,
) {
    SwipeRefreshBox(refreshing, onRefresh, modifier, { state, _ -> indicator(state) }, content)
}

/** With an indicator that also takes the trigger distance. */
@JvmName("SwipeRefreshLayoutWithTrigger")
@Composable
fun SwipeRefreshLayout(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    indicator: @Composable (SwipeRefreshState, Dp) -> Unit,
    content: @Composable () -> Unit,
) {
    SwipeRefreshBox(refreshing, onRefresh, modifier, indicator, content)
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun SwipeRefreshBox(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier,
    indicator: @Composable (SwipeRefreshState, Dp) -> Unit,
    content: @Composable () -> Unit,
) {
    val trigger = 80.dp
    val triggerPx = with(LocalDensity.current) { trigger.toPx() }
    val pullState = rememberPullRefreshState(refreshing, onRefresh, refreshThreshold = trigger)
    val state = remember { SwipeRefreshState(refreshing) }
    val offset = if (refreshing) triggerPx else pullState.progress.coerceAtMost(1.5f) * triggerPx
    state.isRefreshing = refreshing
    state.progress = pullState.progress
    state.indicatorOffset = offset
    Box(modifier.pullRefresh(pullState).clipToBounds()) {
        Box(Modifier.offset { IntOffset(0, offset.roundToInt()) }) {
            content()
        }
        if (offset > 0f) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(trigger)
                    .offset { IntOffset(0, (offset - triggerPx).roundToInt()) },
                contentAlignment = Alignment.Center,
            ) {
                indicator(state, trigger)
            }
        }
    }
}
