/*
 * Drives two sign-in flows from Compose state: a password login that posts a multipart form and a
 * WeChat login that sends an authorization code as a GET query. Both build a Ktor request by hand
 * with the stored token, app version and platform headers. Both turn any thrown exception into a
 * code-500 ApiResponse and share hideLoadingJob to show and later hide the activity's loading
 * indicator. A 200 response stores token and uid in SPUtils, registers the uid as a push alias and
 * replaces SignInActivity with MainActivity, while a WeChat account without a bound phone is sent
 * on to SetPasswordActivity instead.
 */
package com.valsavex.xianlan.vm

import android.content.Intent
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.http
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.yzMutableStateOf
import com.valsavex.xianlan.page.MainActivity
import com.valsavex.xianlan.page.SetPasswordActivity
import com.valsavex.xianlan.page.SignInActivity
import com.valsavex.xianlan.push.UPushAlias
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import java.io.File
import java.util.HashMap
import javax.activation.MimetypesFileTypeMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SignInActivityVM : BaseViewModel() {

    /**
     * Must be true before postUserLogin sends anything; otherwise the agreement tip dialog flag is
     * raised instead.
     */
    var is_agree by yzMutableStateOf(false)
    var phoneNumber by yzMutableStateOf("")
    var password by yzMutableStateOf("")
    var isShowAgreeTipDialog by yzMutableStateOf(false)

    /**
     * Set to 1 after a successful password login; nothing else in this class reads or changes it.
     */
    var sss by yzMutableStateOf(0)

    /**
     * Holds the data object of the last successful WeChat login response; the later branches and
     * the SetPasswordActivity extras read from it.
     */
    var userWeChatLogin by yzMutableStateOf(JSONObject())


    /**
     * Checks agreement, phone number and password in that order, then posts loginName and password
     * to /app/user/passwordLogin. Each check returns from the coroutine, so at most one toast or
     * the dialog appears per call.
     */
    fun postUserLogin() {
        viewModelScope.launch {

            if (!is_agree) {
                // is_agree is false here, so this always sets the dialog flag to true.
                isShowAgreeTipDialog =
                    !is_agree
                return@launch
            }

            if (phoneNumber.isEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@launch
            }

            if (password.isEmpty()) {
                ToastUtils.showShort("请输入密码")
                return@launch
            }
            val map = JSONObject().apply {
                put("loginName", phoneNumber)
                put("password", password)
            }

            val path = "/app/user/passwordLogin"
            val files = HashMap<String, File>()
            // Any exception from building, sending or decoding becomes ApiResponse(500, message,
            // null), so the code below always gets a response and only reads data after a 200.
            val res: ApiResponse<JSONObject> = try {
                // Cancelling a pending hide from an earlier request stops its 300 ms delay from
                // hiding the indicator while this request is running.
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val builder = HttpRequestBuilder()
                builder.url(IceCompose.BASE_URL + path)
                builder.headers {
                    append("token", SPUtils.getInstance().getString("token", ""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                // multipart form: parameter keys are converted to the server's naming style
                builder.setBody(MultiPartFormDataContent(formData {
                    map.forEach {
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
                builder.method = HttpMethod.Post
                val response = HttpStatement(builder, http).execute().body<ApiResponse<JSONObject>>()
                // Code 10001 calls IceCompose.needLogin() right away, before the loading indicator
                // is handled below.
                if (response.code == 10001) {
                    Log.i("-=-=nework", IceCompose.BASE_URL + path + "post res.code" + response.code)
                    IceCompose.needLogin()
                }
                response
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResponse(500, e.message ?: e.toString(), null)
            }
            // the loading indicator is only hidden when no login is required
            if (res.code != 10001) {
                // Stored so the next request can cancel it; the 300 ms delay keeps the indicator
                // visible briefly after the response arrives.
                hideLoadingJob = viewModelScope.launch {
                    delay(300)
                    activity.showLoading.value = false
                }
            }

            if (res.code == 200) {
                sss = 1

                // Token and uid are written with commit set to true, so they are saved
                // synchronously before the alias call reads uid back from SPUtils.
                SPUtils.getInstance().put("token", res.data!!.getYzString("token"), true)
                SPUtils.getInstance().put("uid", res.data!!.getYzInt("uid"), true)
                // With no top activity, neither the push alias nor the navigation happens, though
                // the token and uid are already stored.
                if (ActivityUtils.getTopActivity() != null) {
                    UPushAlias.set(
                        activity,
                        SPUtils.getInstance().getInt("uid").toString(),
                        "uid"
                    )

                    ActivityUtils.startActivity(Intent(ActivityUtils.getTopActivity(), MainActivity::class.java))
                    // MainActivity is started first from the top activity, then SignInActivity is
                    // finished so going back does not return to sign-in.
                    ActivityUtils.finishActivity(SignInActivity::class.java)

                }
            } else {
                // For a caught exception this shows the exception message carried in the 500
                // response.
                ToastUtils.showShort(res.msg)
            }

            Log.i("-=-=-=fdfdfdfdfd", "postUserLogin" + res)

        }
    }


    /**
     * Sends the WeChat authorization code as a query parameter to /app/user/weChatLogin and
     * branches on the returned data. An empty object stops silently, a true bindPhone logs the
     * user in, and anything else opens SetPasswordActivity. Loading and error handling match
     * postUserLogin.
     */
    fun getUserWeChatLogin(code: String) {
        viewModelScope.launch {

            val params = JSONObject().apply {
                put("code", code)
            }
            val path = "/app/user/weChatLogin"
            val res: ApiResponse<JSONObject> = try {
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val builder = HttpRequestBuilder()
                builder.url(IceCompose.BASE_URL + path)
                builder.headers {
                    append("token", SPUtils.getInstance().getString("token", ""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                // query parameters: keys are converted to the server's naming style
                params.forEach {
                    if (IceCompose.IS_JAVA) {
                        builder.parameter(it.key.lowUnderline2LowCamel(), it.value)
                    } else {
                        builder.parameter(it.key.lowCamel2LowUnderline(), it.value)
                    }
                }
                builder.method = HttpMethod.Get
                val response = HttpStatement(builder, http).execute().body<ApiResponse<JSONObject>>()
                if (response.code == 10001) {
                    Log.i("-=-=nework", IceCompose.BASE_URL + path + " get res.code" + response.code)
                    IceCompose.needLogin()
                }
                response
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResponse(500, e.message ?: e.toString(), null)
            }
            // the loading indicator is only hidden when no login is required
            if (res.code != 10001) {
                hideLoadingJob = viewModelScope.launch {
                    delay(300)
                    activity.showLoading.value = false
                }
            }
            // Non-200 codes, including the 500 built in the catch block and 10001, end the flow
            // after a toast.
            if (res.code != 200) {
                ToastUtils.showShort(res.msg)
                Log.i("-=-=-=fdfdfdfdfd", res.toString())

                return@launch
            }

            userWeChatLogin = res.data!!

            // An empty data object leaves userWeChatLogin set to it but does nothing further.
            if (userWeChatLogin.size == 0) {
                Log.i("-=-=-=fdfdfdfdfd", res.toString())
                return@launch
            }

            // getBooleanValue returns false when bindPhone is absent, so a missing flag takes the
            // SetPasswordActivity path.
            if (userWeChatLogin.getBooleanValue("bindPhone")) {
                Log.i("-=-=-=fdfdfdfdfd", "绑定了")
                SPUtils.getInstance().put(
                    "token",
                    userWeChatLogin.getYzString("token"),
                    true
                )
                // Unlike the password flow, the uid comes from the id field of a nested data
                // object, while the token is read from the top level.
                SPUtils.getInstance().put(
                    "uid",
                    userWeChatLogin.getJSONObject("data").getIntValue("id"),
                    true
                )
                UPushAlias.set(
                    activity,
                    SPUtils.getInstance().getInt("uid").toString(),
                    "uid"
                )
                ActivityUtils.startActivity(Intent(ActivityUtils.getTopActivity(), MainActivity::class.java))
                ActivityUtils.finishActivity(SignInActivity::class.java)

                Log.i("-=-=-=fdfdfdfdfd", res.toString())

                return@launch
            }

            if (userWeChatLogin.getBooleanValue("bindPhone")) {
                //此处也不会
                Log.i("-=-=-=fdfdfdfdfd", res.toString())
                return@launch
            }
            Log.i("-=-=-=fdfdfdfdfd", "没有绑定")

            // Waits 1.5 seconds before opening SetPasswordActivity. The coroutine is cancelled
            // with the view model, so the screen is not opened if the view model is cleared first.
            delay(1500)
            activity?.let {
                // nickName, headUrl and openId are taken from the nested user object and passed as
                // extras.
                it.startActivity(
                    Intent(
                        activity,
                        SetPasswordActivity::class.java
                    )
                        .putExtra(
                            "nickName",
                            userWeChatLogin.getJSONObject("user").getYzString("nickName")
                        )
                        .putExtra(
                            "headUrl",
                            userWeChatLogin.getJSONObject("user").getYzString("headUrl")
                        )
                        .putExtra(
                            "openId",
                            userWeChatLogin.getJSONObject("user").getYzString("openId")
                        )
                )
            }

            Log.i("-=-=-=fdfdfdfdfd", res.toString())

        }
    }


}
