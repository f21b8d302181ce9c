package com.valsavex.xianlan.vm

import com.blankj.utilcode.util.SPUtils
import com.ice.compose.activity
import com.ice.compose.utils.AppInfoUtils
import io.ktor.http.HeadersBuilder

/**
 * 关注/收藏请求的请求头：token、appVersion、platform。
 */
val FollowCollectHeaders: (HeadersBuilder) -> Unit = { headers ->
    val token = SPUtils.getInstance().getString("token", "")
    headers.append("token", token)
    headers.append("appVersion", AppInfoUtils.versionName(activity))
    headers.append("platform", "2")
}
