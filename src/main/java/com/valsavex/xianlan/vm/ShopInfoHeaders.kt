/*
 * Adds three headers to a Ktor HeadersBuilder: the stored token (empty string if none), the app
 * version name and platform "2". These match the headers that changeExplainProduct builds inline.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

object ShopInfoHeaders : (HeadersBuilder) -> Unit {

    override fun invoke(builder: HeadersBuilder) {
        builder.apply {
            append(
                "token",
                SPUtils.getInstance().getString("token", "")
            )
            append(
                "appVersion",
                AppInfoUtils.versionName(activity)
            )
            append(
                "platform",
                "2"
            )
        }

    }
}
