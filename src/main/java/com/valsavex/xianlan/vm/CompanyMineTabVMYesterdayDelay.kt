/*
 * Suspend callback that hides the shared activity's loading indicator after a short pause.
 */
package com.valsavex.xianlan.vm

import com.ice.compose.activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class CompanyMineTabVMYesterdayDelay : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends for 300 ms first; the scope argument is never used.
        delay(300)
        activity.showLoading.value = false
    }
}
