package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

/**
 * Cancelling the caller during the 300 ms delay leaves loading shown.
 */
suspend fun hideLoadingAfterDelay() {
    delay(300L)
    activity.showLoading.value = false
}
