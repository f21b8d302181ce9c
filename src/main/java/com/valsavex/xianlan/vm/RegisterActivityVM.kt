/*
 * Backs a registration screen: it keeps the agreement flag, phone number, code and password in
 * private state holders exposed as plain properties, and sends registration and WeChat login
 * requests from coroutines in viewModelScope. regiLogin checks the form fields, posts them as a
 * multipart form and closes the activity on code 200. getUserWeChatLogin sends a code as query
 * parameters and stores the returned JSON in userWeChatLogin. Both requests use the same flow:
 * cancel any pending hide, show the loading indicator, send the request, then hide the indicator
 * after a delay. Because each call launches its own coroutine, requests can overlap and share
 * hideLoadingJob.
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
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.yzMutableStateOf
import io.ktor.client.call.body
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File
import java.util.HashMap
import javax.activation.MimetypesFileTypeMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RegisterActivityVM(): BaseViewModel() {

    /**
     * Gate for regiLogin: while this is false, no request is sent.
     */
    private var isAgreeState by yzMutableStateOf(false)
    var is_agree : Boolean
        get() {return isAgreeState}
        set(value){  isAgreeState = value }


    private var phoneNumberState by yzMutableStateOf("")
    var phoneNumber : String
        get() {return phoneNumberState}
        set(value){  phoneNumberState = value }

    private var codeState by yzMutableStateOf("")
    var code : String
        get() {return codeState}
        set(value){  codeState = value }

    private var passwordState by yzMutableStateOf("")
    var password : String
        get() {return passwordState}
        set(value){  passwordState = value }


    /**
     * Starts as an empty JSONObject and is replaced only when getUserWeChatLogin gets code 200.
     */
    private var userWeChatLoginState by yzMutableStateOf<JSONObject>(JSONObject())
    var userWeChatLogin : JSONObject
        get() {return userWeChatLoginState}
        set(value){  userWeChatLoginState = value }


    fun regiLogin(){

        viewModelScope.launch {
            // Checks run in a fixed order and stop at the first failure, so one attempt shows only
            // one toast. No loading indicator or network call happens until every check passes.
            if(is_agree==false){
                ToastUtils.showShort("请阅读并同意勾选协议")
                return@launch
            }
            if(phoneNumber.isEmpty()){
                ToastUtils.showShort("请输入手机号")
                return@launch
            }
            if(code.isEmpty()){
                ToastUtils.showShort("请输入验证码")
                return@launch
            }
            if(password.isEmpty()){
                ToastUtils.showShort("请输入密码")
                return@launch
            }


            val params = JSONObject().apply {
                put("phone", phoneNumber)
                put("code", code)
                put("password", password)
            }



            val api = "/app/user/phoneRegister"
            val file = HashMap<String, File>()
            val res = try {
                // Cancels a delayed hide left by an earlier request, so it cannot turn off the
                // indicator while this request is still running.
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val response = http.post(IceCompose.BASE_URL + api) {
                    headers {
                        append("token", SPUtils.getInstance().getString("token", ""))
                        append("appVersion", AppInfoUtils.versionName(activity))
                        append("platform", "2")
                    }
                    // Each parameter key goes through one of two key converters, chosen by
                    // IceCompose.IS_JAVA, before it is added as a form field.
                    setBody(MultiPartFormDataContent(formData {
                        params.forEach {
                            append(
                                if (IceCompose.IS_JAVA) it.key.lowUnderline2LowCamel() else it.key.lowCamel2LowUnderline(),
                                it.value
                            )
                        }
                        // Each file entry becomes its own part. Its content type comes from
                        // MimetypesFileTypeMap and its file name goes in Content-Disposition.
                        // readBytes loads the whole file into memory.
                        file.forEach {
                            append(
                                it.key, it.value.readBytes(),
                                Headers.build {
                                    append(HttpHeaders.ContentType, MimetypesFileTypeMap().getContentType(it.value))
                                    append(HttpHeaders.ContentDisposition, "filename=\"${it.value.name}\"")
                                })
                        }
                    }))
                }
                // also triggers IceCompose.needLogin on code 10001 but returns the parsed response
                // unchanged as res.
                response.body<ApiResponse<JSONObject>>().also {
                    if (it.code == 10001) {
                        Log.i("-=-=nework", IceCompose.BASE_URL + api + "post res.code"+it.code)
                        IceCompose.needLogin()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception, from the network or from parsing, becomes a local response with
                // code 500 and the exception's message. The steps below then treat it like a
                // server error and show it in a toast.
                ApiResponse(500, e.message ?: e.toString(), null)
            }
            // The loading indicator stays up when the server asks for a new login
            if (res.code != 10001) {
                // The indicator hides 300 ms after the response. The job is stored so the next
                // request can cancel it.
                hideLoadingJob = viewModelScope.launch {
                    delay(300L)
                    activity.showLoading.value = false
                }
            }
            if (res.code == 200) {
                ToastUtils.showShort("注册成功！")
                activity?.finish()
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }

    /**
     * Works like regiLogin but sends a GET with query parameters and does not check its input, so
     * an empty code is still sent.
     */
    fun getUserWeChatLogin(code : String){
        viewModelScope.launch {
            val params = JSONObject().apply {
                put("code", code)
            }
            val api = "/app/user/weChatLogin"
            val res = try {
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val response = http.get(IceCompose.BASE_URL + api) {
                    headers {
                        append("token", SPUtils.getInstance().getString("token", ""))
                        append("appVersion", AppInfoUtils.versionName(activity))
                        append("platform", "2")
                    }
                    params.forEach {
                        parameter(
                            if (IceCompose.IS_JAVA) it.key.lowUnderline2LowCamel() else it.key.lowCamel2LowUnderline(),
                            it.value
                        )
                    }
                }
                response.body<ApiResponse<JSONObject>>().also {
                    if (it.code == 10001) {
                        Log.i("-=-=nework", IceCompose.BASE_URL + api + " get res.code"+it.code)
                        IceCompose.needLogin()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResponse(500, e.message ?: e.toString(), null)
            }
            // The loading indicator stays up when the server asks for a new login
            if (res.code != 10001) {
                hideLoadingJob = viewModelScope.launch {
                    delay(300L)
                    activity.showLoading.value = false
                }
            }
            if (res.code == 200) {
                // Replaces the whole stored object with the response data.
                userWeChatLogin = res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
}
