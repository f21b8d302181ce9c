/*
 * Sends a follow request as a hand-built JSON POST, shows the activity's loading flag while it
 * runs, and refreshes the user list on success. The request carries token, version and platform
 * headers, and a filter converts field names before the body is set. A 10001 code calls
 * IceCompose.needLogin and leaves loading shown. Any other outcome hides loading after 300 ms
 * through hideLoadingJob, which the next call cancels first so an older pending hide cannot clear
 * its loading state.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.NameFilter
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
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun VideoSelectionTabVM.followUserAction(followUserId :Int){
    val url = "/app/userFollowUser/add"
    val req = JSONObject().apply {
        put("followUserId",followUserId)
        put("userId",0)
    }
    Log.i("-=-=-=openPage", "token set: ${!SPUtils.getInstance().getString("token", "").isNullOrEmpty()}")
    var needLogin = false
    val res :ApiResponse<JSONObject> = try {
        hideLoadingJob?.cancel()
        activity.showLoading.value = true
        val builder = HttpRequestBuilder()
        builder.url(IceCompose.BASE_URL + url)
        builder.contentType(ContentType.Application.Json)
        builder.headers {
            append("token", SPUtils.getInstance().getString("token", ""))
            append("appVersion", AppInfoUtils.versionName(activity))
            append("platform", "2")
        }
        // 按后端语言转换字段命名风格
        val filter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
        val contentString = JSON.toJSONString(req, filter)
        // The filtered string is parsed back so the body is sent as a JSON object or array rather
        // than a string.
        val json = if (contentString.isJsonArrayString()) JSON.parseArray(contentString) else JSON.parseObject(contentString)
        builder.setBody<Any>(json)
        builder.method = HttpMethod.Post
        val response = HttpStatement(builder, http).execute().body<ApiResponse<JSONObject>>()
        if (response.code == 10001) {
            Log.i("-=-=nework","${IceCompose.BASE_URL + url}postJson res.code${response.code}")
            IceCompose.needLogin()
            needLogin = true
        }
        response
    }catch (e:Exception){
        e.printStackTrace()
        // Any thrown exception becomes a code 500 response carrying the exception message, so the
        // toast branch below still runs.
        ApiResponse(500, e.message ?: e.toString(), null)
    }
    // 需要登录时不关闭加载框
    if (!needLogin){
        hideLoadingJob = viewModelScope.launch {
            delay(300)
            activity.showLoading.value = false
        }
    }
    // getUserList runs only on 200, and other codes, including 10001 and 500, show their message
    // as a toast.
    if (res.code == 200){
        getUserList()
    }else{
        ToastUtils.showShort(res.msg)
    }
}
