/*
 * Requests a code from the server for a phone number and, when the server answers 200, runs a
 * one-second countdown that Compose reads from countDownSecond. getCode validates the number,
 * posts it as a multipart form through the shared ktor client while raising the activity's loading
 * flag, and toasts the server or exception message on any other code.
 */
package com.ice.compose.components

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.httpPost4
import com.ice.compose.http.httpPostForm
import com.ice.compose.http.httpPostHeaders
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

class CountDownViewModel : BaseViewModel() {

    /**
     * 60 is both the starting value and the value restored once a countdown finishes.
     */
    val countDownSecond: MutableState<Int> = mutableStateOf(60)

    fun getCode(mobile: String) {
        viewModelScope.launch {
            if (mobile.isEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@launch
            }
            // Only the length is checked, so any 11-character string, digits or not, is sent.
            if (mobile.length != 11) {
                ToastUtils.showShort("手机号格式不正确")
                return@launch
            }
            viewModelScope.launch {
                val api = "/app/user/getCode"
                val params = JSONObject()
                params["phone"] = mobile

                val switchMap = HashMap<String, Any>()
                // On code 10001 the response is handed back without scheduling the loading hide
                val apiResponse: ApiResponse<Any> = run post@{
                    val result: ApiResponse<Any> = try {
                        // Any job scheduled by an earlier request is cancelled before the loading
                        // flag is raised again.
                        hideLoadingJob?.cancel()
                        activity.showLoading.value = true
                        val builder = HttpRequestBuilder()
                        builder.url(IceCompose.BASE_URL + api)
                        builder.headers {
                            httpPostHeaders()
                        }
                        val parts = formData {
                            httpPostForm(body = params, switchMap = switchMap)
                        }
                        builder.setBody(MultiPartFormDataContent(parts))
                        builder.method = HttpMethod.Post
                        // The body is deserialised straight into ApiResponse; a network or parse
                        // failure drops into the catch below.
                        val response = HttpStatement(builder, http).execute().body<ApiResponse<Any>>()
                        if (response.code == 10001) {
                            Log.i("-=-=nework", IceCompose.BASE_URL+api + "post res.code" + response.code)
                            // The login hook runs inside the try, so an exception it throws is
                            // also turned into a 500 response.
                            IceCompose.needLogin()
                            return@post response
                        }
                        response
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        // The exception becomes code 500 with its message, so the caller's else
                        // branch toasts that message instead of the coroutine failing.
                        ApiResponse(500, ex.message ?: ex.toString(), null)
                    }
                    hideLoadingJob = viewModelScope.launch(block = httpPost4())
                    result
                }

                if (apiResponse.code == 200) {
                    startCountDown()
                } else {
                    ToastUtils.showShort(apiResponse.msg)
                }
                Log.i("-=-=-=-=4t4t4t", apiResponse.toString())
            }
        }
    }

    fun startCountDown() {
        viewModelScope.launch {
            // Trace: the pre-decrement makes the first shown value 59, then 58 down to 1, one
            // second apart; at 0 the state is reset to 60 without a delay, and the next decrement
            // to -1 ends the loop, so a run lasts about 59 seconds.
            var count = 60
            while (--count >= 0) {
                if (count == 0) {
                    countDownSecond.value = 60
                    continue
                }
                countDownSecond.value = count
                delay(1000)
            }
        }
    }
}
