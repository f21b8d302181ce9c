/*
 * Posts a video id and type as JSON to the look-count endpoint and only logs the outcome. The
 * request is built by hand: token, version and platform headers, keys renamed by a
 * backend-specific filter, then the body re-parsed into a fastjson value. While it runs, the
 * activity's loading flag is set, and a delayed job kept in hideLoadingJob clears it. Exceptions
 * never escape; they are folded into an ApiResponse.
 */
package com.valsavex.xianlan.vm

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.NameFilter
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
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfoImpl

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(InternalAPI::class, ExperimentalStdlibApi::class)
suspend fun VideoDetailsActivityVM.addVideoLookNumAction(
videoId: String,//ID
videoType:String//类型
){
    val params = JSONObject()
    params.put("id", videoId)
    params.put("videoType", videoType)
    val url = "/app/userVideo/addVideoLookNum"
    val data = run {
        val result: ApiResponse<Any> = try {
            // Cancel any pending hide from an earlier request so it cannot clear the indicator
            // this request is about to show.
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val builder = HttpRequestBuilder()
            builder.url(IceCompose.BASE_URL + url)
            builder.contentType(ContentType.Application.Json)
            builder.headers {
                val token = SPUtils.getInstance().getString("token","")
                append("token", token)
                append("appVersion", AppInfoUtils.versionName(activity))
                append("platform", 2.toString())
            }
            // the server expects camel case keys for the Java backend, underscores otherwise
            val nameFilter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
            val contentString = JSON.toJSONString(params, nameFilter)
            // Re-parse the renamed string so the body carries the filtered key names: an array
            // string becomes a JSONArray, anything else a JSONObject.
            val json: Any? = if (contentString.isJsonArrayString()) {
                JSON.parseArray(contentString)
            } else {
                JSON.parseObject(contentString)
            }
            // A parsed JSONObject or JSONArray takes the else branch, where bodyType is built from
            // typeOf<Any>() for the client's content serialization.
            when (json) {
                null -> {
                    builder.body = EmptyContent
                    builder.bodyType = null
                }
                is OutgoingContent -> {
                    builder.body = json
                    builder.bodyType = null
                }
                else -> {
                    builder.body = json
                    val type = typeOf<Any>()
                    builder.bodyType = typeInfoImpl(type.javaType, Any::class, type)
                }
            }
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, http).execute()
            // Network and deserialization failures both land in the catch below.
            val body = response.body<ApiResponse<Any>>()
            // On code 10001, needLogin is called and run exits early, so the hide job below is
            // never launched.
            if (body.code == 10001) {
                Log.i("-=-=nework", IceCompose.BASE_URL + url + "postJson res.code" + body.code)
                IceCompose.needLogin()
                // login is required: the loading indicator is left to the login flow
                return@run body
            }
            body
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception becomes a code-500 response with its message, or its text if there is
            // no message.
            ApiResponse<Any>(500, e.message ?: e.toString(), null)
        }
        // Stored so the next call can cancel it; it runs in viewModelScope, so clearing the view
        // model drops it.
        hideLoadingJob = viewModelScope.launch {
            delay(300L)
            activity.showLoading.value = false
        }
        result
    }
    // Non-200 results, including the synthetic 500, are only logged; nothing is shown to the user.
    if(data.code!=200){
        Log.i("-=-=-=addVideoLookNum", data.msg+"::addVideoLookNum:")
    }
    // Logs the pretty-printed response with the sent params on every call, success or not.
    Log.i("-=-=-=addVideoLookNum", JsonUtils.formatJson(data.toString())+":"+params)
}
