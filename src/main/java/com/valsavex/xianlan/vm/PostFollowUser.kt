/*
 * Sends a follow-user request for the video selection tab and refreshes the tab's list on success.
 * The request is a JSON POST whose keys are reshaped by a serializer filter and which carries the
 * stored token headers. The shared loading indicator stays on while it runs. Any exception becomes
 * a 500 response carrying the exception message, and any non-200 code is shown as a toast.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializeFilter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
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
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun postFollowUser(followUserId: Int, vm: VideoSelectionTabVM) {
    val params = JSONObject()
    params.put("followUserId", followUserId)
    params.put("userId", 0)

    val model: BaseViewModel = vm
    val url = "/app/userFollowUser/add"
    val response: ApiResponse<JSONObject> = run {
        val result: ApiResponse<JSONObject> = try {
            // Cancels a hide left pending by an earlier request, so it cannot switch the indicator
            // off while this request runs.
            model.hideLoadingJob?.cancel()
            activity.showLoading.value = true

            val builder = HttpRequestBuilder()
            builder.url(IceCompose.BASE_URL + url)
            builder.contentType(ContentType.Application.Json)
            builder.headers {
                val token = SPUtils.getInstance().getString("token", "")
                append("token", token)
                append("appVersion", AppInfoUtils.versionName(activity))
                append("platform", "2")
            }
            // camelCase keys when IS_JAVA, snake_case otherwise
            val filter: SerializeFilter =
                if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
            val contentString = JSON.toJSONString(params, filter)
            // Serializing and then reparsing applies the key filter, and the result is a JSONArray
            // or a JSONObject depending on the string's shape.
            val json = if (contentString.isJsonArrayString()) JSON.parseArray(contentString)
            else JSON.parseObject(contentString)
            builder.setBody<Any>(json)
            builder.method = HttpMethod.Post

            val res = HttpStatement(builder, http).execute().call.body<ApiResponse<JSONObject>>()
            // Code 10001 calls IceCompose.needLogin and returns that response as is, so the caller
            // toasts its msg.
            if (res.code == 10001) {
                Log.i("-=-=nework", IceCompose.BASE_URL + url + "postJson res.code" + res.code)
                IceCompose.needLogin()
                // the loading indicator is not scheduled to hide in this case
                return@run res
            }
            res
        } catch (e: Exception) {
            e.printStackTrace()
            // Network or parse failures map to code 500, so the caller shows the message instead
            // of refreshing.
            ApiResponse(500, e.message ?: e.toString(), null)
        }
        // The job is kept on the view model so that a later request can cancel it before it fires.
        model.hideLoadingJob = model.viewModelScope.launch {
            delay(300L)
            activity.showLoading.value = false
        }
        result
    }
    if (response.code == 200) {
        vm.getListByLogin()
    } else {
        ToastUtils.showShort(response.msg)
    }
}
