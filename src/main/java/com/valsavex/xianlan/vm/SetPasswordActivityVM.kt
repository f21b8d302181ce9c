/*
 * Holds the fields of a set-password form and sends them to the bind-phone endpoint. Each public
 * property reads and writes one private state holder, so the UI fills the fields before it calls
 * userLogin. userLogin checks the input in a fixed order, builds a JSON body, posts it with token,
 * app version and platform headers, and reads the reply as an ApiResponse. A 200 reply is stored
 * in loginRes for the UI to watch, and any other code shows its message. hideLoadingJob and
 * activity.showLoading are shared across calls to drive the loading indicator.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializeFilter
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
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfoImpl
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class SetPasswordActivityVM:BaseViewModel() {

    private val isAgreeState = yzMutableStateOf(false)
    private val phoneNumberState =yzMutableStateOf("")
    private val codeState = yzMutableStateOf("")
    private val passwordState = yzMutableStateOf("")
    private val isPasswordState = yzMutableStateOf("")
    private val nickNameState = yzMutableStateOf("")
    private val headUrlState = yzMutableStateOf("")
    private val openIdState = yzMutableStateOf("")

    var is_agree: Boolean
        get() = isAgreeState.value
        set(value) { isAgreeState.value = value }

    var phoneNumber: String
        get() = phoneNumberState.value
        set(value) { phoneNumberState.value = value }

    var code: String
        get() = codeState.value
        set(value) { codeState.value = value }

    var password: String
        get() = passwordState.value
        set(value) { passwordState.value = value }

    var is_password: String
        get() = isPasswordState.value
        set(value) { isPasswordState.value = value }

    var nickName: String
        get() = nickNameState.value
        set(value) { nickNameState.value = value }

    var headUrl: String
        get() = headUrlState.value
        set(value) { headUrlState.value = value }

    var openId: String
        get() = openIdState.value
        set(value) { openIdState.value = value }

    /**
     * Stays null until a call returns code 200. It then holds the reply's data, which may itself
     * be null.
     */
    val loginRes = mutableStateOf<JSONObject?>(null)

    @OptIn(InternalAPI::class, ExperimentalStdlibApi::class)
    fun userLogin(){
        viewModelScope.launch {
            // Checks run in order: agreement, then, if password is empty, phone, code and a
            // new-password prompt. Only the first failed check shows a toast, and the request is
            // not sent.
            if(!is_agree){
                ToastUtils.showShort("请同意协议")
                return@launch
            }
            if(password.isEmpty()){
                if(phoneNumber.isEmpty()){
                    ToastUtils.showShort("请输入手机号")
                    return@launch
                }
                else if (code.isEmpty()) {
                    ToastUtils.showShort("请输入验证码")
                    return@launch
                }
                ToastUtils.showShort("请输入新密码")
                return@launch
            }else if(is_password.isEmpty()){
                ToastUtils.showShort("请输入确认密码")
                return@launch
            }
            else if(password != is_password){
                ToastUtils.showShort("两次密码请保持一致！")
                return@launch
            }
            val params = JSONObject()
            params["phone"] = phoneNumber
            params["code"] = code
            params["password"] = password
            params["nickName"] = nickName
            params["headUrl"] = headUrl
            params["openId"] = openId
            Log.i("-=-=-=openPage", SPUtils.getInstance().getString("token","").isNotEmpty().toString())
            val path = "/app/user/bindPhone"
            val res: ApiResponse<JSONObject> = try {
                // Cancels a hide job still pending from an earlier call, so it cannot hide the
                // indicator this call is about to show.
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
                // The params are serialized through a key-naming filter chosen by
                // IceCompose.IS_JAVA, then parsed back. The body sent is therefore a fastjson
                // object or array with the renamed keys.
                val contentString = JSON.toJSONString(
                    params,
                    (if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()) as SerializeFilter
                )
                val json: Any? = if (contentString.isJsonArrayString()) {
                    JSON.parseArray(contentString)
                } else {
                    JSON.parseObject(contentString)
                }
                if (json == null) {
                    builder.body = EmptyContent
                    builder.bodyType = null
                } else if (json is OutgoingContent) {
                    builder.body = json
                    builder.bodyType = null
                } else {
                    // Typing the body as Any passes the parsed object to the client's serializer.
                    // EmptyContent and OutgoingContent are sent as they are, with no type info.
                    builder.body = json
                    val type = typeOf<Any>()
                    builder.bodyType = typeInfoImpl(type.javaType, Any::class, type)
                }
                builder.method = HttpMethod.Post
                val response = HttpStatement(builder, http).execute()
                val body = response.call.body<ApiResponse<JSONObject>>()
                // 10001 means the session is no longer valid
                if (body.code == 10001) {
                    Log.i("-=-=nework", IceCompose.BASE_URL + path + "postJson res.code" + body.code)
                    IceCompose.needLogin()
                }
                body
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResponse(500, e.message ?: e.toString(), null)
            }
            // For 10001 the indicator is not hidden here. Otherwise it is hidden after 300 ms, and
            // the job is kept so a quick retry can cancel it.
            if (res.code != 10001) {
                hideLoadingJob = viewModelScope.launch {
                    delay(300L)
                    activity.showLoading.value = false
                }
            }
            // Only 200 counts as success. Every other code, including 10001 and the made-up 500,
            // shows res.msg.
            if (res.code == 200) {
                loginRes.value = res.data
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
}
