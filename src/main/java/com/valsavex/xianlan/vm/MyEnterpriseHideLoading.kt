/*
 * Suspends 300 ms, then clears the activity's shared loading flag.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

suspend fun MyEnterpriseHideLoading() {
    delay(300)
    activity.showLoading.value = false
}
