/*
 * Hides the activity's loading indicator after waiting 300 milliseconds, suspending the caller
 * meanwhile.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

private suspend fun MineTabVM.hideLoadingAfterDelay() {
    delay(300)
    activity.showLoading.value = false
}
