/*
 * Builds three request headers: the saved token (empty if none), the app version name from the
 * activity, and platform fixed at 2.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

object PostVideoCommentHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        val token = SPUtils.getInstance().getString("token","")
        headers.append("token",token)
        headers.append("appVersion", AppInfoUtils.versionName(activity))
        headers.append("platform", "2")
    }

}
