/*
 * Builds a keyboard action that calls vm.postAddVideoComment for vm.video_id, with both remaining
 * arguments zero.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.text.KeyboardActionScope

import com.valsavex.xianlan.vm.VideoDetailsActivityVM

internal fun postCommentOnDone(vm: VideoDetailsActivityVM): KeyboardActionScope.() -> Unit = {
    vm.postAddVideoComment(vm.video_id, 0, 0)
}
