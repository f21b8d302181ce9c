/*
 * Wraps one suspending call so callers can invoke this object like a function, on a coroutine.
 */
package com.valsavex.xianlan.vm

class SendMsgScrollLambda(private val vm: LivingActivityVM) {
    suspend operator fun invoke() {
        // Index msgList.size is one past the last message's index, with zero offset.
        vm.msgLazyListState.scrollToItem(
            index = vm.msgList.size,
            scrollOffset = 0
        )
    }
}
