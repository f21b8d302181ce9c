package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoDetailsActivityVM

/**
 * Returns a new lambda on each call; it only clears open_comment.
 */
internal fun closeCommentAction(vm: VideoDetailsActivityVM): () -> Unit = { vm.open_comment = false }
