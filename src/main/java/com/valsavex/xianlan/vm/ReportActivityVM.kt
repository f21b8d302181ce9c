/*
 * Sends a user report to the backend and reacts to the reply in the UI. The screen fills userId
 * and content, then calls submit, which checks the text and posts JSON to /app/report/add with
 * token, version and platform headers while the activity's loading flag is on. Every outcome, a
 * thrown exception included, becomes one ApiResponse, so hiding the spinner, the toast and
 * finishing all run on a single path.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.NameFilter
import com.blankj.utilcode.util.ActivityUtils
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
import com.ice.compose.utils.yzMutableStateOf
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

class ReportActivityVM : BaseViewModel() {
    /**
     * Both fields are Compose state; submit reads them when it runs, so they must be set before it
     * is called.
     */
    var userId: String by yzMutableStateOf("")
    var content: String by yzMutableStateOf("")

    fun submit() {
        viewModelScope.launch {
            // Whitespace-only text passes; only an empty string stops here, before any loading is
            // shown.
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入举报内容")
                return@launch
            }

            val body = JSONObject()
            body["reportContent"] = content
            body["otherUserId"] = userId

            val path = "/app/report/add"
            val res: ApiResponse<String> = try {
                // Cancelling the pending hide from an earlier submit stops that delayed job from
                // switching off this call's spinner.
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val builder = HttpRequestBuilder()
                builder.url(IceCompose.BASE_URL + path)
                builder.contentType(ContentType.Application.Json)
                builder.headers {
                    append("token", SPUtils.getInstance().getString("token", ""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                // Field names are converted to the naming style the backend expects
                val filter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
                val contentString = JSON.toJSONString(body, filter)
                // The filtered string is parsed back so setBody gets a JSON structure with renamed
                // keys; body is an object here, so the object branch runs.
                val json: Any = if (contentString.isJsonArrayString()) {
                    JSON.parseArray(contentString)
                } else {
                    JSON.parseObject(contentString)
                }
                builder.setBody(json)
                builder.method = HttpMethod.Post
                val response = HttpStatement(builder, http).execute().call.body<ApiResponse<String>>()
                if (response.code == 10001) {
                    Log.i("-=-=nework", IceCompose.BASE_URL + path + "postJson res.code" + response.code)
                    IceCompose.needLogin()
                }
                response
            } catch (e: Exception) {
                e.printStackTrace()
                // Failures become code 500 with the exception text, which the else branch below
                // shows as a toast.
                ApiResponse(500, e.message ?: e.toString(), null)
            }
            // On 10001 the spinner stays on while needLogin takes over; otherwise it is hidden
            // after 300 ms.
            if (res.code != 10001) {
                hideLoadingJob = viewModelScope.launch {
                    delay(300)
                    activity.showLoading.value = false
                }
            }

            if (res.code == 200) {
                ToastUtils.showShort("提交成功")
                // Finishes whichever activity is on top, which need not be the one that owns this
                // view model.
                ActivityUtils.getTopActivity()?.finish()
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
}
