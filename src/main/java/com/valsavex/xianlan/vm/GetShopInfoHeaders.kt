/*
 * Fills a request's headers with the saved token, the current app version name and the fixed
 * platform marker.
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

object GetShopInfoHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        val it = headers
        // With no saved token, the header carries an empty string.
        val token = SPUtils.getInstance().getString("token", "")
        it.append("token", token)
        it.append("appVersion", AppInfoUtils.versionName(activity))
        it.append("platform", "2")

    }
}
