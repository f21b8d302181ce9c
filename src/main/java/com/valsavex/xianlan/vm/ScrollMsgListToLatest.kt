/*
 * Jumps the message list straight to index msgList.size, offset zero.
 */
package com.valsavex.xianlan.vm

/**
 * 　滚动imlist 到底部
 */
suspend fun StartLiveActivityVM.scrollMsgListToLatest() {
    msgLazyListState.scrollToItem(
        index = msgList.size,
        scrollOffset = 0
    )
}
