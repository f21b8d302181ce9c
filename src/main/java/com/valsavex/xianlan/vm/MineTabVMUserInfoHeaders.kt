/*
 * Supplies a Ktor request's headers with the saved token, the app's version name and a literal
 * platform value.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

object MineTabVMUserInfoHeaders: (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        with(headers) {
            append("token",SPUtils.getInstance().getString("token", ""))
            append("appVersion",AppInfoUtils.versionName(activity))
            // Only this header is a constant; the other two are read at call time.
            append("platform","2")
        }
    }
}
