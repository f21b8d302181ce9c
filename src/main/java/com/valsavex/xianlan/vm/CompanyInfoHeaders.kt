/*
 * Ktor header block that appends the token read from SharedPreferences on each use, the app
 * version name, and platform "2".
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

val CompanyInfoHeaders: HeadersBuilder.() -> Unit = {
    val token = SPUtils.getInstance().getString("token", "")
    append("token", token)
    append("appVersion", AppInfoUtils.versionName(activity))
    append("platform", "2")
}
