/*
 * Header block that adds the stored login token (empty when none is saved), the app version name
 * and a fixed platform value.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

val followUserHeaders: HeadersBuilder.() -> Unit = {
    append("token", SPUtils.getInstance().getString("token", ""))
    append("appVersion", AppInfoUtils.versionName(activity))
    append("platform", "2")
}
