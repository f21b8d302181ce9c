/*
 * Posts a video id and type to the addVideoLookNum endpoint and logs the result, showing the
 * activity loading indicator while the request runs. Any pending hide job is cancelled first, so a
 * delayed hide left by an earlier request cannot clear the indicator in the middle of this one.
 * After the response a new job hides the indicator 300 ms later. Exceptions thrown by the request
 * are caught and turned into a 500 response rather than passed on.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http.ApiResponse
import com.ice.compose.http
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun VideoSelectionTabVM.addVideoLookNumAction(videoId: String, videoType: String) {
    val jsonObject = JSONObject().apply {
        put("id", videoId)
        put("videoType", videoType)
    }
    val response = run {
        val result = try {
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val apiResponse = http.request {
                url("${IceCompose.BASE_URL}/app/userVideo/addVideoLookNum")
                contentType(ContentType.Application.Json)
                headers {
                    val token = SPUtils.getInstance().getString("token", "")
                    append("token", token)
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                // The body is serialized through a filter chosen by IceCompose.IS_JAVA, then
                // parsed back into a fastjson array or object so it is sent as structured JSON
                // rather than as a string.
                val contentString = JSON.toJSONString(
                    jsonObject,
                    if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
                )
                setBody<Any>(
                    if (contentString.isJsonArrayString()) JSON.parseArray(contentString)
                    else JSON.parseObject(contentString)
                )
                method = HttpMethod.Post
            }.body<ApiResponse<Any>>()
            // 10001 表示需要重新登录，此时不取消加载提示
            if (apiResponse.code == 10001) {
                Log.i("-=-=nework", "${IceCompose.BASE_URL}/app/userVideo/addVideoLookNum" + "postJson res.code" + apiResponse.code)
                IceCompose.needLogin()
                // Returning from run here skips the hide job below, so the loading indicator stays
                // visible while login is needed.
                return@run apiResponse
            }
            apiResponse
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception becomes a 500 code carrying the exception message, so the non-OK check
            // below logs it.
            ApiResponse<Any>(HttpStatusCode.InternalServerError.value, e.message ?: e.toString(), null)
        }
        //网络回来取消加载提示
        hideLoadingJob = viewModelScope.launch {
            delay(300)
            activity.showLoading.value = false
        }
        result
    }
    // This only logs: a non-200 code, including 10001 and the 500 from the catch, has no other
    // effect here.
    if (response.code != HttpStatusCode.OK.value) {
        Log.i("-=-=-=addVideoLookNum", "${response.msg}::addVideoLookNum:")
    }
    Log.i(
        "-=-=-=addVideoLookNum",
        "${JsonUtils.formatJson(response.toString())}:$jsonObject"
    )
}
