/*
 * Waits 300 ms, then sets the activity's showLoading to false; it must be called from a coroutine.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

class VideoSelectionTabVMPostUserLikeCommentSupplyDemandHideLoading {
    suspend operator fun invoke() {
        delay(300)
        activity.showLoading.value = false
    }
}
