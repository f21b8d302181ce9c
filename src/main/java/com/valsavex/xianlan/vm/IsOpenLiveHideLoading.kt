/*
 * Suspends for 300 ms, then clears the activity's shared loading flag.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.delay

suspend fun isOpenLiveHideLoading(){
    // 延迟300ms后隐藏加载框
    delay(300)
    activity.showLoading.value = false
}
