/*
 * Adds the stored login token (empty when absent), the app version name and a constant platform
 * value to request headers.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

private val likeVideoHeaders: HeadersBuilder.() -> Unit = {
    val token = SPUtils.getInstance().getString("token", "")
    append("token", token)
    append("appVersion", AppInfoUtils.versionName(activity))
    append("platform", "2")
}
