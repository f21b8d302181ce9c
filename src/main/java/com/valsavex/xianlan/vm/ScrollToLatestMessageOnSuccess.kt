/*
 * Moves the message list without animation to index msgList.size, offset zero.
 */
package com.valsavex.xianlan.vm

suspend fun scrollToLatestMessageOnSuccess(vm: LivingActivityVM) {
    vm.msgLazyListState.scrollToItem(vm.msgList.size, 0)//滚动效果
}
