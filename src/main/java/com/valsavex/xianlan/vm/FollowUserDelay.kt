/*
 * Waits 300 ms, then hides the shared activity loading indicator.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

val followUserDelay: suspend CoroutineScope.() -> Unit = {
    delay(300)
    activity.showLoading.value = false
}
