/*
 * Fetches one system notice by id and holds it as observable state for the screen. newsInfo(id)
 * runs in viewModelScope: it shows the activity's loading indicator, sends a GET with token, app
 * version and platform headers, and decodes the body as an ApiResponse. On code 200 the data is
 * stored in newsInfo; otherwise the message is shown as a toast. Hiding the indicator waits 300 ms
 * in hideLoadingJob, and each new request cancels that job first so an older delayed hide cannot
 * switch off a newer indicator.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.yzMutableStateOf
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SystemMessageDetailsMainActivityVM :
    BaseViewModel() {
    private var newsInfoState = yzMutableStateOf(JSONObject())
    /**
     * Reads and writes go through newsInfoState, so assigning a new object is what the screen
     * sees.
     */
    var newsInfo
        get() = newsInfoState.value
        set(value) {
            newsInfoState.value = value
        }

    fun newsInfo(id:Int) {
        viewModelScope.launch {
            val jsonObject = JSONObject()

            val path = "/app/sysNotice/$id"
            // The request label lets the 10001 branch return its body at once, which skips the
            // delayed hide below.
            val res: ApiResponse<JSONObject> = run request@{
                val result: ApiResponse<JSONObject> = try {
                    // Cancelling first stops a pending hide from an earlier call from clearing the
                    // indicator this call just turned on.
                    hideLoadingJob?.cancel()
                    activity.showLoading.value = true
                    val builder = HttpRequestBuilder()
                    builder.url(IceCompose.BASE_URL + path)
                    builder.headers {
                        append("token", SPUtils.getInstance().getString("token", ""))
                        append("appVersion", AppInfoUtils.versionName(activity))
                        append("platform", "2")
                    }
                    for (entry in jsonObject.entries) {
                        if (IceCompose.IS_JAVA) {
                            builder.parameter(entry.key.lowUnderline2LowCamel(), entry.value)
                        } else {
                            builder.parameter(entry.key.lowCamel2LowUnderline(), entry.value)
                        }
                    }
                    builder.method = HttpMethod.Get
                    val response = HttpStatement(builder, http).execute()
                    val body = response.call.body<ApiResponse<JSONObject>>()
                    // 10001: login required; the loading indicator is left as it is
                    if (body.code == 10001) {
                        Log.i("-=-=nework", "${IceCompose.BASE_URL}$path get res.code${body.code}")
                        IceCompose.needLogin()
                        return@request body
                    }
                    body
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any thrown exception becomes a code 500 response with the exception text, so
                    // the caller shows it as a toast.
                    ApiResponse(500, e.message ?: e.toString(), null)
                }
                // The indicator stays up another 300 ms after success or failure; the job is kept
                // so the next request can cancel it.
                hideLoadingJob = viewModelScope.launch {
                    delay(300L)
                    activity.showLoading.value = false
                }
                result
            }

            if (res.code == 200) {
                newsInfo = res.data!!
            }else{
                // A 10001 response also lands here after needLogin, so its message is shown as a
                // toast too.
                ToastUtils.showShort(res.msg)
            }
        }
    }
}
