package com.valsavex.xianlan.vm

import com.ice.compose.activity

import kotlinx.coroutines.delay

/**
 * Waits 300 ms before clearing the loading flag; must be called from a coroutine.
 */
suspend fun hideLoadingAfterDelay() {
    delay(300)
    activity.showLoading.value = false
}
