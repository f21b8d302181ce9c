/*
 * Jumps the message list straight to its end, using msgList.size as the index.
 */
package com.valsavex.xianlan.vm

suspend fun StartLiveActivityVM.scrollMsgListToEnd() {
    msgLazyListState.scrollToItem(msgList.size, 0)
}
