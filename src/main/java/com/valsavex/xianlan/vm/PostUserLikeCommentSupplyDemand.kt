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

fun VideoDetailsActivityVM.postUserLikeCommentSupplyDemand(likeId: Int) {
    viewModelScope.launch {
        val url : String = "${IceCompose.BASE_URL}/app/userLikeVideo/addOrDelLikeVideo"
        val res: ApiResponse<JSONObject> = try {
            val jsonO = JSONObject().apply {
                put("likeType", 2)
                put("likeId", likeId)
            }
            // Cancel any pending delayed hide so an earlier request cannot clear the indicator
            // this request is about to show.
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val response: ApiResponse<JSONObject> = http.post(url) {
                contentType(ContentType.Application.Json)
                headers {
                    val token = SPUtils.getInstance().getString("token", "")
                    append("token", token)
                    append("appVersion", AppInfoUtils.packageName(activity))
                    append("platform", "2")
                }
                // Keys are renamed to camel or underscore case depending on IS_JAVA, then reparsed
                // so the converted form is what gets sent.
                val JSONStr =
                    JSON.toJSONString(jsonO, if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter())
                if (JSONStr.isJsonArrayString())
                    setBody<Any>(JSON.parseArray(JSONStr))
                else
                    setBody<Any>(JSON.parseObject(JSONStr))

            }.body<ApiResponse<JSONObject>>()
            // Code 10001 triggers login and skips the delayed hide, so loading stays shown on this
            // path.
            if (response.code == 10001) {
                Log.i("-=-=nework", "$url" + "postJson res.code" + response.code)
                IceCompose.needLogin()
            } else
                hideLoadingJob = viewModelScope.launch { hideLoadingAfterDelay() }
            response
        } catch (e: Exception) {
            e.printStackTrace()
            // Any request or parse error becomes a code-500 response carrying the exception
            // message.
            val failure = ApiResponse<JSONObject>(msg = e.message!!, code = 500, data = null)
            hideLoadingJob = viewModelScope.launch { hideLoadingAfterDelay() }
            failure
        }
        // Only code 200 reloads the comment list; any other code, including 10001, is shown as a
        // toast.
        if (res.code == 200) {
            getUserCommentVideoList(video_id)
        } else {
            ToastUtils.showShort(res.msg)
        }
    }
}
