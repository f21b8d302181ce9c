package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoDetailsActivityVM

/**
 * The page number goes up before the fetch, so the request uses the next page.
 */
internal fun loadNextCommentPage(vm: VideoDetailsActivityVM): () -> Unit = {
    vm.pageNum.value += 1
    vm.getUserCommentVideoList(vm.video_id)
}
