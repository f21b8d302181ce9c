/*
 * Waits 300 ms, then sets the activity's shared showLoading flag to false.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.likeArticleHideLoading():Unit {
delay(300)
activity.showLoading.value = false
}
