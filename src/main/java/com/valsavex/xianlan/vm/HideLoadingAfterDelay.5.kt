package com.valsavex.xianlan.vm

import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import kotlinx.coroutines.delay

/**
 * Cancelling the job during the 300 ms delay leaves loading shown.
 */
suspend fun BaseViewModel.hideLoadingAfterDelay() {
    delay(300)
    activity.showLoading.value = false
}
