/*
 * Supplies request headers as a function value: the saved token (an empty string if none is
 * stored), the app's version name, and platform fixed at 2.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils

import io.ktor.http.HeadersBuilder

object GetUserVideoGetInfoHeaders:(HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        builder.append("token", SPUtils.getInstance().getString("token",""))
        builder.append("appVersion", AppInfoUtils.versionName(activity))
        builder.append("platform", 2.toString())
    }
}
