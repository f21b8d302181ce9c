/*
 * Suspends the caller for 300 ms, then clears the activity's loading flag.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

suspend fun shopInfoHideLoading() {

    delay(300)
    activity.showLoading.value = false
}
