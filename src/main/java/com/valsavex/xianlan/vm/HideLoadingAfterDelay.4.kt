package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

/**
 * 延迟 300ms 后隐藏加载框。
 */
suspend fun hideLoadingAfterDelay() {
    // If the job is cancelled during this wait, showLoading stays unchanged.
    delay(300)
    activity.showLoading.value = false
}
