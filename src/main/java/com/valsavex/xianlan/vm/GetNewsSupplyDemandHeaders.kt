/*
 * Fills Ktor request headers for the supply and demand news request with a stored token, the app
 * version name and a fixed platform value.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

/**
 * When no token is saved, an empty string is sent instead.
 */
val getNewsSupplyDemandHeaders: HeadersBuilder.() -> Unit = {
    val token = SPUtils.getInstance().getString("token", "")
    append("token", token)
    val appVersion = AppInfoUtils.versionName(activity)
    append("appVersion", appVersion)
    append("platform", "2")
}
