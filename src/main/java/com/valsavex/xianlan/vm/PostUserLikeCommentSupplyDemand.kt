/*
 * Sends like or unlike requests for comments from two view models, each posting a JSON body with
 * like type 2, the given id, and token, version and platform headers. Both set the shared loading
 * flag before the call and schedule hiding it afterwards, except when the server answers 10001,
 * which calls IceCompose.needLogin instead. Code 200 reloads the comment list for video_id; any
 * other code, including the 500 built from a caught exception, shows as a toast.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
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
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.launch
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.delay

/**
 * Returns at once; the request and the follow-up list refresh run in a new viewModelScope
 * coroutine.
 */
fun VideoDetailsActivityVM.postUserLikeCommentSupplyDemandAction(likeId: Int) {
    viewModelScope.launch {
        val url : String = "${IceCompose.BASE_URL}/app/userLikeVideo/addOrDelLikeVideo"
        val res: ApiResponse<JSONObject> = try {
            val jsonO = JSONObject().apply {
                put("likeType", 2)
                put("likeId", likeId)
            }
            // Cancelling the pending hide first stops an earlier request's delayed hide from
            // clearing the loading flag shown for this one.
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val response: ApiResponse<JSONObject> = http.post(url) {
                contentType(ContentType.Application.Json)
                headers {
                    val token = SPUtils.getInstance().getString("token", "")
                    append("token", token)
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                val JSONStr =
                    JSON.toJSONString(jsonO, if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter())
                // Re-parsing the filtered string makes the body carry the filter's key names; for
                // likeId 5 it is an object with likeType 2 and likeId 5, keys cased by the filter.
                if (JSONStr.isJsonArrayString())
                    setBody<Any>(JSON.parseArray(JSONStr))
                else
                    setBody<Any>(JSON.parseObject(JSONStr))

            }.body<ApiResponse<JSONObject>>()
            // On 10001 no hide job is started, so the loading flag stays set while the login flow
            // runs.
            if (response.code == 10001) {
                Log.i("-=-=nework", "$url" + "postJson res.code" + response.code)
                IceCompose.needLogin()
            } else
                hideLoadingJob = viewModelScope.launch { hideLoadingAfterDelay() }
            response
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions become a code 500 response, so the shared check below shows the message
            // as a toast instead of failing the coroutine.
            val failure = ApiResponse<JSONObject>(msg = e.message ?: e.toString(), code = 500, data = null)
            hideLoadingJob = viewModelScope.launch { hideLoadingAfterDelay() }
            failure
        }
        if (res.code == 200) {
            getUserCommentVideoList(video_id)
        } else {
            ToastUtils.showShort(res.msg)
        }
    }
}

/**
 * Being suspend and inline, it runs in the caller's coroutine and returns only after the request
 * and the refresh or toast.
 */
suspend inline fun VideoSelectionTabVM.postUserLikeCommentSupplyDemandAction(likeId: Long, tabType: Int) {
    var launchHideLoading: Boolean = true
    val response: ApiResponse<JSONObject> =  try {
        val parames = JSONObject().apply {
            this["likeType"] = 2
            this["likeId"] = likeId
            this["userId"] = 0
        }
        Log.i("-=-=-=openPage", "token set: ${SPUtils.getInstance().getString("token","").isNotEmpty()}")
        hideLoadingJob?.cancel()
        activity.showLoading.value = true
        var url = "/app/userLikeCommentSupplyDemand/myLikeOrNoComment"
        val jsonString: String = JSON.toJSONString(parames, if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter())
        val builder = HttpRequestBuilder()
        builder.url("${IceCompose.BASE_URL}$url")
        builder.contentType(ContentType.Application.Json)
        builder.headers {
            append("token", SPUtils.getInstance().getString("token", ""))
            append("appVersion", AppInfoUtils.versionName(activity))
            append("platform", "2")
        }
        // The serialized string is parsed back so the key naming filter applies to the body
        builder.setBody<Any>(if (jsonString.isJsonArrayString()) JSON.parseArray(jsonString) else JSON.parseObject(jsonString))
        builder.method = HttpMethod.Post
        // Builds and executes the statement by hand, decoding the body into ApiResponse with
        // JSONObject data.
        val response: ApiResponse<JSONObject> = HttpStatement(builder, http).execute().body()
        if(response.code == 10001){
            Log.i("-=-=nework", "${IceCompose.BASE_URL}${url}postJson res.code${response.code}")
            IceCompose.needLogin()
            launchHideLoading = false
        }
        response
    }catch (e: Exception){
        e.printStackTrace()
        ApiResponse(code = 500, msg = e.message ?: e.toString(), data = null)
    }
    // The flag stays true after an exception, so a failed call still clears loading 300 ms later;
    // only code 10001 leaves it shown.
    if(launchHideLoading){
        hideLoadingJob =  viewModelScope.launch {
            delay(300L)
            activity.showLoading.value = false
        }
    }
    if(response.code == 200){
        getUserCommentVideoList(video_id, tabType)
    }else{
        ToastUtils.showShort(response.msg)
    }
}
