/*
 * Sends a follow-user request as a JSON POST carrying token, appVersion and platform headers,
 * while the activity's loading indicator is shown. Any exception becomes a local response with
 * code 500 and the exception message, so failures reach the toast branch. Code 10001 triggers the
 * login flow, and every other code schedules the indicator to hide after a delay through
 * hideLoadingJob. On code 200 the current video info is reloaded and the isFollow flag of entry
 * [page] in userVideoList is inverted.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import kotlinx.coroutines.launch

/**
 * 关注用户：POST `/app/userFollowUser/add`。
 * 成功后刷新当前视频信息，并切换第 [page] 条视频的关注状态；code 为 10001 时跳转登录。
 */
suspend fun VideoSelectionTabVM.postAdduserFollowUserRequest(followUserId: Int, page: Int) {
    val body = JSONObject().apply {
        put("followUserId", followUserId)
        put("userId", 0)
    }
    // Placeholder only; the try block or the catch block always replaces it before the code checks
    // run.
    var res: ApiResponse<JSONObject> = ApiResponse(0, "", null)
    try {
        // Cancels a pending delayed hide from an earlier request, so it cannot hide the indicator
        // this request has just shown.
        hideLoadingJob?.cancel()
        activity.showLoading.value = true
        val api = IceCompose.BASE_URL + "/app/userFollowUser/add"

        val httpStatement: HttpStatement = http.preparePost {
            url(api)
            contentType(ContentType.Application.Json)
            headers {
                append("token", SPUtils.getInstance().getString("token", ""))
                append("appVersion", AppInfoUtils.versionName(activity))
                append("platform", "2")
            }
            // IceCompose.IS_JAVA selects the key filter (camel case or underscore), and the result
            // is reparsed into a JSON array or object before being sent.
            val string = JSON.toJSONString(body, if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter())
            val parsedBody = if (string.isJsonArrayString()) JSON.parseArray(string) else JSON.parseObject(string)
            if (parsedBody != null) {
                if (parsedBody is OutgoingContent) {
                    setBody<Any>(parsedBody)
                } else {
                    setBody<Any>(parsedBody)
                }
            } else {
                setBody(EmptyContent)
            }
        }
        val httpResponse = httpStatement.execute()
        res = httpResponse.body<ApiResponse<JSONObject>>()
    } catch (e: Exception) {
        e.printStackTrace()
        val msg = e.message ?: e.toString()
        res = ApiResponse(500, msg, null)
    }
    // When login is required, this method never launches the delayed hide.
    if (res.code == 10001) {
        Log.i("-=-=nework", "${IceCompose.BASE_URL}/app/userFollowUser/add" + "postJson res.code" + res.code)
        IceCompose.needLogin()
    } else {
        hideLoadingJob = viewModelScope.launch {
            hideLoadingAfterDelay()
        }
    }
    if (res.code == 200) {
        getUserVideoGetInfo(video_id)
        // The index [page] must lie within userVideoList. This code sits outside the try, so an
        // out-of-range index throws to the caller.
        val info = userVideoList.toJavaList(JSONObject::class.java)[page]
        info["isFollow"] = !userVideoList.getJSONObject(page).getYzBoolean("isFollow")
        Log.i("-=-=-=ffffffvideo", JsonUtils.formatJson((userVideoList.toJavaList(JSONObject::class.java)[page] as JSONObject).toString()))
    } else {
        ToastUtils.showShort(res.msg, *arrayOf<Any>())
    }
}
