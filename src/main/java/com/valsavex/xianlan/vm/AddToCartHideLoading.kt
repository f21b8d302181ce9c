/*
 * Waits 300 ms, then clears the shared activity's loading flag.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

suspend fun addToCartHideLoading() {
    delay(300)
    activity.showLoading.value = false
}
