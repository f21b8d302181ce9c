/*
 * Fills request headers with the stored token (empty when none is saved), the app's version name
 * and a platform value fixed at 2.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

object PostFollowUserHeaders : Function1<HeadersBuilder, Unit> {
    override fun invoke(header: HeadersBuilder) {
        header.append("token", SPUtils.getInstance().getString("token", ""))
        header.append("appVersion", AppInfoUtils.versionName(activity))
        header.append("platform", "2")
    }
}
