/*
 * Turns off the shared loading indicator after a 300 ms pause.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

private suspend fun followVideoCommentHideLoading() {

    delay(300L)

    activity.showLoading.value = false
}
