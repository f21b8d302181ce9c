/*
 * Adds three request headers for Ktor: the saved token (empty if none), the app's version name and
 * a fixed platform value.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

object BalanceHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append("token", SPUtils.getInstance().getString("token", ""))
        headers.append("appVersion", AppInfoUtils.versionName(activity))
        headers.append("platform", "2")
    }
}
