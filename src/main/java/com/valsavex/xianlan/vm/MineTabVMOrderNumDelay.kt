package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

// Hides the loading indicator after a short delay
suspend fun MineTabVMOrderNumDelay() {
    // If the coroutine is cancelled during this wait, the indicator stays shown.
    delay(300)
    activity.showLoading.value = false
}
