/*
 * Requests a verification code for a mobile number and, when the server answers with code 200,
 * runs a countdown held in Compose state. getCode checks the number, posts it as multipart form
 * data and sets the activity's loading flag while the request runs. It then hands hiding that flag
 * to httpPost4 as the view model's hideLoadingJob. startCountDown steps countDownSecond once a
 * second from 59 down to 1, then sets it back to 60.
 */
package com.ice.compose.components

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.formDataBlock
import com.ice.compose.http.headersBlock
import com.ice.compose.http.httpPost4
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SetPasswordCountDownViewModel : BaseViewModel() {
    /**
     * Seconds shown to the UI: 60 is the resting value, and 59 down to 1 appear while a countdown
     * runs.
     */
    val countDownSecond = mutableStateOf(60)


    fun getCode(mobile: String) {

        viewModelScope.launch {

            if (mobile.isEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@launch
            }
            // Only the length is checked, so any 11 characters pass, digits or not.
            if (mobile.length != 11) {
                ToastUtils.showShort("手机号格式不正确")
                return@launch
            }
            viewModelScope.launch {
                val params = JSONObject()
                params["phone"] = mobile
                val model: BaseViewModel = this@SetPasswordCountDownViewModel
                val path = "/app/user/getCode1"
                val files = HashMap<String, Any>()
                // a login redirect skips scheduling the loading indicator to hide
                var hideLoading = true
                val res: ApiResponse<Any> = try {
                    // Cancels an earlier hide job so it cannot clear the loading flag, which the
                    // next line sets, while this request is still running.
                    model.hideLoadingJob?.cancel()
                    activity.showLoading.value = true
                    val builder = HttpRequestBuilder()
                    builder.url(IceCompose.BASE_URL + path)
                    builder.headers(headersBlock)
                    builder.setBody(MultiPartFormDataContent(formData(formDataBlock(params, files))))
                    builder.method = HttpMethod.Post
                    val result = HttpStatement(builder, http).execute().call.body<ApiResponse<Any>>()
                    // Code 10001 triggers the login flow and leaves hideLoading false, so no hide
                    // job is scheduled below.
                    if (result.code == 10001) {
                        Log.i("-=-=nework", IceCompose.BASE_URL + path + "post res.code" + result.code)
                        IceCompose.needLogin()
                        hideLoading = false
                    }
                    result
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any thrown exception becomes a code-500 response, so its message is toasted
                    // below instead of being thrown out of the coroutine.
                    ApiResponse(500, e.message ?: e.toString(), null)
                }
                if (hideLoading) {
                    model.hideLoadingJob = model.viewModelScope.launch(block = httpPost4)
                }

                if (res.code == 200) {
                    startCountDown()
                } else {
                    ToastUtils.showShort(res.msg)
                }
                Log.i("-=-=-=-=4t4t4t", res.toString())
            }
        }

    }

    fun startCountDown() {
        viewModelScope.launch {

            // Example: i runs from 59 to 1 with a one-second delay after each value, about 59
            // seconds in all. At i = 0 the value is reset to 60 with no further delay.
            for (i in 59 downTo 0) {
                if (i == 0) {
                    countDownSecond.value = 60
                    continue
                }
                countDownSecond.value = i
                delay(1000)
            }
        }

    }
}
