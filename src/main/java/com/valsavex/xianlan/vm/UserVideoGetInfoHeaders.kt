/*
 * Appends the saved login token, the app's version name and a fixed platform value to outgoing
 * request headers. It is used as a function passed to a headers builder.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

internal object UserVideoGetInfoHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        val token = SPUtils.getInstance().getString("token", "")
        headers.append("token", token)
        headers.append("appVersion", AppInfoUtils.versionName(activity))
        headers.append("platform", "2")
    }
}
