/*
 * Waits 300 ms, then clears the activity's shared loading flag, so it must run in a coroutine.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

suspend fun hideDetectUpdatesLoading() {
    delay(300)
    activity.showLoading.value = false
}
