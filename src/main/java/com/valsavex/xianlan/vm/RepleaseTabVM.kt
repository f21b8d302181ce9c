/*
 * Loads the signed-in user's profile and the server's live-open setting, and keeps both in
 * Compose-observable state. Each loader launches on viewModelScope and sends a Ktor GET to
 * IceCompose.BASE_URL with token, appVersion and platform headers. While the request runs, each
 * loader shows the activity-wide loading overlay and then hides it 300 ms after the reply. Both
 * loaders share hideLoadingJob, so one request's pending hide can be cancelled by the next
 * request. Any exception becomes an ApiResponse with code 500 rather than escaping the coroutine.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.getYzInt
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

class RepleaseTabVM : BaseViewModel() {

    var isShowRepleaseTab by yzMutableStateOf(false)

    var repleaseType by yzMutableStateOf(1)

    /**
     * Stays null until getInfo gets a 200 reply, and keeps its previous value when a request
     * fails.
     */
    var userInfo: JSONObject? by yzMutableStateOf(null)

    /**
     * Only getIsOpenLive writes this, so it stays false until that call succeeds.
     */
    var isOpenLive by yzMutableStateOf(false)

    fun getInfo() {
        viewModelScope.launch {
            val params = JSONObject()
            // The uid stored in SPUtils picks which user's profile is requested.
            val path = "/app/userInfo/${SPUtils.getInstance().getInt("uid")}"
            // the loading overlay is left up when the server asks for a new login
            var hideLoading = true
            val res: ApiResponse<JSONObject> = try {
                // Cancelling a hide still pending from an earlier request stops it from clearing
                // the overlay while this request is running.
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val builder = HttpRequestBuilder()
                builder.url("${IceCompose.BASE_URL}$path")
                builder.headers {
                    append("token", SPUtils.getInstance().getString("token", ""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                // params is empty here, so no query parameters are added; any keys would be
                // renamed one way or the other depending on IceCompose.IS_JAVA.
                params.entries.forEach {
                    if (IceCompose.IS_JAVA) {
                        builder.parameter(it.key.lowUnderline2LowCamel(), it.value)
                    } else {
                        builder.parameter(it.key.lowCamel2LowUnderline(), it.value)
                    }
                }
                builder.method = HttpMethod.Get
                val response = HttpStatement(builder, http).execute()
                val body = response.call.body<ApiResponse<JSONObject>>()
                // Code 10001 triggers IceCompose.needLogin, and the body is still returned so the
                // toast below shows its msg.
                if (body.code == 10001) {
                    Log.i("-=-=nework", "${IceCompose.BASE_URL}$path get res.code${body.code}")
                    IceCompose.needLogin()
                    hideLoading = false
                }
                body
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResponse(500, e.message ?: e.toString(), null)
            }
            if (hideLoading) {
                // The hide is delayed 300 ms and kept in hideLoadingJob so that a request started
                // within that window can cancel it.
                hideLoadingJob = viewModelScope.launch {
                    delay(300L)
                    activity.showLoading.value = false
                }
            }
            if (res.code == 200) {
                userInfo = res.data
            } else {
                // Every non-200 result, including 10001 and the synthetic 500, is reported to the
                // user only through this toast.
                ToastUtils.showShort(res.msg)
            }
        }
    }

    fun getIsOpenLive() {
        viewModelScope.launch {
            val params = JSONObject()
            val path = "/app/setting/isOpen"
            // the loading overlay is left up when the server asks for a new login
            var hideLoading = true
            val res: ApiResponse<JSONObject> = try {
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val builder = HttpRequestBuilder()
                builder.url("${IceCompose.BASE_URL}$path")
                builder.headers {
                    append("token", SPUtils.getInstance().getString("token", ""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                params.entries.forEach {
                    if (IceCompose.IS_JAVA) {
                        builder.parameter(it.key.lowUnderline2LowCamel(), it.value)
                    } else {
                        builder.parameter(it.key.lowCamel2LowUnderline(), it.value)
                    }
                }
                builder.method = HttpMethod.Get
                val response = HttpStatement(builder, http).execute()
                val body = response.call.body<ApiResponse<JSONObject>>()
                if (body.code == 10001) {
                    Log.i("-=-=nework", "${IceCompose.BASE_URL}$path get res.code${body.code}")
                    IceCompose.needLogin()
                    hideLoading = false
                }
                body
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResponse(500, e.message ?: e.toString(), null)
            }
            if (hideLoading) {
                hideLoadingJob = viewModelScope.launch {
                    delay(300L)
                    activity.showLoading.value = false
                }
            }
            // Unlike getInfo, this method shows no toast on failure, so isOpenLive keeps its
            // previous value.
            if (res.code == 200) {
                // An isOpen value of 1 sets true, and any other value, such as 0, sets false.
                isOpenLive = res.data!!.getYzInt("isOpen") == 1
            }
        }
    }


}
