/*
 * Builds a handler that, when invoked, sets vm.open_comment to false.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoDetailsActivityVM

internal fun closeCommentActionInlined(vm: VideoDetailsActivityVM): () -> Unit = { vm.open_comment = false }
