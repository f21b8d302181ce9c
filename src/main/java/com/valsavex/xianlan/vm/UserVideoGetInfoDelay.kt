/*
 * Waits 300 ms, then turns off the activity's loading indicator.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

internal suspend fun userVideoGetInfoDelay() {
    delay(300L)
    activity.showLoading.value = false
}
