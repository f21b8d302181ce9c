/*
 * Adds the stored token, the app version name and a fixed platform value as headers to an HTTP
 * request.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

fun HeadersBuilder.likeArticleHeaders():Unit {
val  token = SPUtils . getInstance ( ) . getString ( "token" , "" )
append("token",token)
append("appVersion",AppInfoUtils.versionName(activity))
append("platform", "2")
}
