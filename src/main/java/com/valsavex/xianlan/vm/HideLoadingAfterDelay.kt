/*
 * Switches off the activity's loading flag after a 300 ms pause, either from any coroutine or as a
 * BaseViewModel extension.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel

import kotlinx.coroutines.delay

suspend fun hideLoadingAfterDelay() {
    delay(300)
    activity.showLoading.value = false
}

suspend fun BaseViewModel.hideLoadingAfterDelay() {
    delay(300)
    activity.showLoading.value = false
}
