/*
 * Clears the activity's loading flag after a 300 ms pause.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

suspend fun hideCBrowseRecordsNumLoading() {
    delay(300)
    activity.showLoading.value = false
}
