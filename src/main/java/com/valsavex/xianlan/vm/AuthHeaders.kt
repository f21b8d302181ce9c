/*
 * Adds the saved token, the app version name and a fixed platform value as request headers,
 * reading them fresh on every call.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils

import io.ktor.http.HeadersBuilder

object AuthHeaders :(HeadersBuilder) ->Unit{
    override fun invoke(builder: HeadersBuilder) {
        // A missing token becomes an empty string, so the header is still sent.
        val token = SPUtils.getInstance().getString("token", "")
        builder.append("token", token)
        builder.append("appVersion", AppInfoUtils.versionName(activity))
        builder.append("platform", "2")
    }
}
