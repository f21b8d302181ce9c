/*
 * Switches the message screen to the comments tab (tabType 0), resets paging to page 1, and
 * reloads comments.
 */
package com.valsavex.xianlan.page

class CommentTabSelected(private val activity: MessageTypeActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.tabType = 0
        activity.viewModel.pageNum.value = 1
        activity.viewModel.getCommentsLists()
    }
}
