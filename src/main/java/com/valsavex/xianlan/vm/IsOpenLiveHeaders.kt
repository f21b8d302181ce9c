/*
 * Header builder lambda that adds the stored token (empty when absent), the app version name and
 * platform "2" to a request.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

val isOpenLiveHeaders:HeadersBuilder.() -> Unit = {
    val token = SPUtils.getInstance().getString("token", "")
    append("token", token)
    append("appVersion", AppInfoUtils.versionName(activity))
    append("platform", "2")
}
