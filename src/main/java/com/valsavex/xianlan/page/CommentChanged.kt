/*
 * Returns a callback that replaces vm.comment with each received string.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.vm.VideoDetailsActivityVM

internal fun commentChanged(vm: VideoDetailsActivityVM): (String) -> Unit = { vm.comment = it }
