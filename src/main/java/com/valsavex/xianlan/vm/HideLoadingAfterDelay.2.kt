package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

/**
 * Clears the loading flag after 300 ms, like the delayed hide in addOrDelLikeVideo.
 */
internal suspend fun hideLoadingAfterDelay() {
    delay(300)
    activity.showLoading.value = false
}
