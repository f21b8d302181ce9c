/*
 * Toggles the current user's like on a video for VideoDetailsActivityVM and then refreshes the
 * page's video info. It shows the activity's loading indicator and builds a JSON POST request with
 * token, appVersion and platform headers. It sends the request through the shared ktor http
 * client. Any thrown exception becomes a code-500 ApiResponse, so the code checks below handle
 * failures the same way as server replies. Code 10001 goes to IceCompose.needLogin, code 200
 * reloads the video details, and any other code shows its message in a toast.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializeFilter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

internal suspend fun VideoDetailsActivityVM.postAddOrDelLikeVideoAction(
    likeVideoId: String
) {
    val f = "/app/userLikeVideo/addOrDelLikeVideo"
    val params = JSONObject()
    params["likeVideoId"] = likeVideoId
    Log.i("-=-=-=openPage", f)
    val res = try {
        // Cancels a delayed hide left by an earlier call, so that hide cannot switch the indicator
        // off while this request is still running.
        hideLoadingJob?.cancel()
        activity.showLoading.value = true
        val builder = HttpRequestBuilder()
        builder.url(IceCompose.BASE_URL + f)
        builder.contentType(ContentType.Application.Json)
        builder.headers {
            append("token", SPUtils.getInstance().getString("token", ""))
            append("appVersion", AppInfoUtils.versionName(activity))
            append("platform", "2")
        }
        // Java backends expect camelCase keys, others snake_case
        val filter: SerializeFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
        val contentString = JSON.toJSONString(params, filter)
        // The filtered string is parsed back into a JSON tree so the body is sent as structured
        // JSON; params is a JSONObject, so the object branch applies here.
        val json = if (contentString.isJsonArrayString()) {
            JSON.parseArray(contentString)
        } else {
            JSON.parseObject(contentString)
        }
        builder.setBody<Any>(json)
        builder.method = io.ktor.http.HttpMethod.Post
        val response = HttpStatement(builder, http).execute()
        response.body<ApiResponse<JSONObject>>()
    } catch (e: Exception) {
        e.printStackTrace()
        // e.message can be null, so toString() is used instead; that text reaches the user through
        // the toast below.
        ApiResponse<JSONObject>(500, e.message ?: e.toString(), null)
    }

    if (res.code == 10001) {
        Log.i("-=-=nework",IceCompose.BASE_URL + f + "postJson" + " res.code" + res.code)
        IceCompose.needLogin()
    } else {
        // The hide is delayed by 300 ms and the job is stored so the next call can cancel it.
        hideLoadingJob = viewModelScope.launch {
            kotlinx.coroutines.delay(300)
            activity.showLoading.value = false
        }
    }
    if (res.code == 200) {
        // Refreshes using the view model's video_id rather than likeVideoId, so the page shows the
        // new like state.
        getUserVideoGetInfo(video_id)
    } else {
        ToastUtils.showShort(res.msg)
    }
}
