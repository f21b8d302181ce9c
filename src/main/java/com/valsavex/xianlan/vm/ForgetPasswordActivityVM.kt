/*
 * Drives a two-step password reset from Compose state. forgetPassword checks that phoneNumber and
 * code are filled and posts them as multipart form fields. On a 200 response it sets version_type.
 * forgetLogin then checks that password and is_password are filled and equal, posts the password
 * with the same phoneNumber, and on 200 finishes the activity and opens SignInActivity. Both
 * requests share one shape: they raise the loading flag on activity before the call, turn any
 * exception into a response with code 500, and let hideLoadingJob lower the flag after 300 ms.
 */
package com.valsavex.xianlan.vm

import android.content.Intent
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
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.yzMutableStateOf
import com.valsavex.xianlan.page.SignInActivity
import io.ktor.client.call.body
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File
import javax.activation.MimetypesFileTypeMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ForgetPasswordActivityVM : BaseViewModel() {

    /**
     * Starts false; only a 200 answer in forgetPassword sets it to true, and nothing here sets it
     * back.
     */
    var version_type by yzMutableStateOf(false)
    /**
     * Shared by both steps: forgetLogin sends it again without checking it, so it must still hold
     * the number used in forgetPassword.
     */
    var phoneNumber by yzMutableStateOf("")
    var code by yzMutableStateOf("")
    var password by yzMutableStateOf("")
    /**
     * Confirmation entry; forgetLogin compares it to password by exact string equality, so "abc"
     * and "abc " count as different.
     */
    var is_password by yzMutableStateOf("")

    fun forgetPassword() {
        viewModelScope.launch {
            // The checks run in order and stop at the first empty field, so only one toast is
            // shown even when both fields are blank.
            if (phoneNumber.isEmpty()){
                ToastUtils.showShort("请输入手机号")
                return@launch
            }
            if (code.isEmpty()){
                ToastUtils.showShort("请输入验证码")
                return@launch
            }
            val json = JSONObject().apply {
                put("phone", phoneNumber)
                put("code", code)
            }
            val path = "/app/user/updatePassword"
            val files = HashMap<String, File>()
            var loginExpired = false
            val response = try {
                // Cancelling a pending hide from an earlier request keeps its delayed job from
                // clearing the indicator while this request is still running.
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val res = http.post(IceCompose.BASE_URL + path) {
                    headers {
                        // An absent stored token is sent as an empty string, so the header is
                        // always present.
                        append("token", SPUtils.getInstance().getString("token", ""))
                        append("appVersion", AppInfoUtils.versionName(activity))
                        append("platform", "2")
                    }
                    setBody(MultiPartFormDataContent(formData {
                        // parameter names follow the naming style of the backend
                        json.forEach {
                            // Keys are converted by one of the two extensions depending on
                            // IS_JAVA, while the values are appended unchanged.
                            if (IceCompose.IS_JAVA) {
                                append(it.key.lowUnderline2LowCamel(), it.value)
                            } else {
                                append(it.key.lowCamel2LowUnderline(), it.value)
                            }
                        }
                        files.forEach {
                            append(it.key, it.value.readBytes(), Headers.build {
                                append(HttpHeaders.ContentType, MimetypesFileTypeMap().getContentType(it.value))
                                append(HttpHeaders.ContentDisposition, "filename=\"" + it.value.name + "\"")
                            })
                        }
                    }))
                }.body<ApiResponse<Boolean>>()
                // On code 10001, needLogin is called and loginExpired is set, but res is still
                // returned, so its msg is shown as a toast below because the code is not 200.
                if (res.code == 10001) {
                    Log.i("-=-=nework", "${IceCompose.BASE_URL}${path}post res.code${res.code}")
                    IceCompose.needLogin()
                    loginExpired = true
                }
                res
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from sending or decoding becomes a 500 response whose msg is the
                // exception message, or its toString when the message is null, so the user sees it
                // as a toast.
                ApiResponse<Boolean>(500, e.message ?: e.toString(), null)
            }
            // the loading indicator is left as it is when the session has expired
            if (!loginExpired) {
                // The hide runs in its own coroutine after 300 ms and is stored so the next
                // request can cancel it; the result handling below does not wait for it.
                hideLoadingJob = viewModelScope.launch {
                    delay(300)
                    activity.showLoading.value = false
                }
            }
            // Only code 200 advances; any other code, including the 500 built in the catch, shows
            // msg instead.
            if (response.code == 200) {
                version_type = true
            } else {
                ToastUtils.showShort(response.msg)
            }
        }
    }

    fun forgetLogin() {
        viewModelScope.launch {
            if (password.isEmpty()){
                ToastUtils.showShort("请输入新密码")
                return@launch
            }
            if (is_password.isEmpty()){
                ToastUtils.showShort("请输入确认密码")
                return@launch
            }
            // Runs after both emptiness checks, so the mismatch toast appears only when both
            // fields are filled.
            if (password != is_password) {
                ToastUtils.showShort("两次密码请保持一致！")
                return@launch
            }
            val json = JSONObject().apply {
                // phoneNumber comes from the first step and is not checked again here.
                put("phone", phoneNumber)
                put("password", password)
            }
            val path = "/app/user/setPassword"
            val files = HashMap<String, File>()
            var loginExpired = false
            val response = try {
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val res = http.post(IceCompose.BASE_URL + path) {
                    headers {
                        append("token", SPUtils.getInstance().getString("token", ""))
                        append("appVersion", AppInfoUtils.versionName(activity))
                        append("platform", "2")
                    }
                    setBody(MultiPartFormDataContent(formData {
                        // parameter names follow the naming style of the backend
                        json.forEach {
                            if (IceCompose.IS_JAVA) {
                                append(it.key.lowUnderline2LowCamel(), it.value)
                            } else {
                                append(it.key.lowCamel2LowUnderline(), it.value)
                            }
                        }
                        files.forEach {
                            append(it.key, it.value.readBytes(), Headers.build {
                                append(HttpHeaders.ContentType, MimetypesFileTypeMap().getContentType(it.value))
                                append(HttpHeaders.ContentDisposition, "filename=\"" + it.value.name + "\"")
                            })
                        }
                    }))
                }.body<ApiResponse<Boolean>>()
                if (res.code == 10001) {
                    Log.i("-=-=nework", "${IceCompose.BASE_URL}${path}post res.code${res.code}")
                    IceCompose.needLogin()
                    loginExpired = true
                }
                res
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResponse<Boolean>(500, e.message ?: e.toString(), null)
            }
            // the loading indicator is left as it is when the session has expired
            if (!loginExpired) {
                hideLoadingJob = viewModelScope.launch {
                    delay(300)
                    activity.showLoading.value = false
                }
            }
            if (response.code == 200) {
                // The reset screen is finished and SignInActivity is started from it, so going
                // back from sign-in does not return to the reset form.
                activity?.finish()
                activity?.startActivity(Intent(activity, SignInActivity::class.java))
            } else {
                ToastUtils.showShort(response.msg)
            }
        }
    }
}
