/*
 * Supplies the shared request headers as a function object: the stored token, which is empty when
 * none is saved, the app version name and a fixed platform value.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

object PostMyFollowListHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        val token = SPUtils.getInstance().getString("token", "")
        headers.append("token", token)
        headers.append("appVersion", AppInfoUtils.versionName(activity))
        headers.append("platform", "2")
    }
}
