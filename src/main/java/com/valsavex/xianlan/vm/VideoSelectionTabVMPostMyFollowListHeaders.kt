/*
 * Appends the stored token, the app version name and a fixed platform value to a Ktor
 * HeadersBuilder, as a reusable function object; the token is read from SPUtils on each call.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

class VideoSelectionTabVMPostMyFollowListHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        val token = SPUtils.getInstance().getString("token", "")
        headers.append(name = "token", token)
        headers.append(name = "appVersion", value = AppInfoUtils.versionName(activity))
        headers.append(name = "platform", value = "2")
    }
}
