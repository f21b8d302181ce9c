/*
 * Fills request headers with the saved token, the app version name and a fixed platform value of
 * "2".
 */
package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

 object CompanyMineTabVMPublishNumHeaders : (HeadersBuilder) -> Unit {
    /**
     * If no token is saved, an empty token header is still appended.
     */
    override operator fun invoke(headers: HeadersBuilder) {
        // 获取token
        val token = SPUtils.getInstance().getString("token", "")
        // 添加请求头
        headers.append("token", token)
        headers.append("appVersion", AppInfoUtils.versionName(activity))
        headers.append("platform", "2")
    }
}
