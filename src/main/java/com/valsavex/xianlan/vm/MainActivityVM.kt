/*
 * Backs the main screen by fetching popup entries, tab status and the user profile from the
 * backend, and by starting the IM and RTM logins. Each public method launches a coroutine on
 * viewModelScope, checks for code 200, and then stores data into Compose-observable state, logs
 * it, or starts a login; on failure it shows the server message or logs. Every request except the
 * paged popup list goes through the private GET extension. That extension toggles the activity's
 * loading flag, attaches token, app version and platform headers, and renames parameter keys.
 * Request failures come back as a code-500 ApiResponse instead of throwing, so callers only branch
 * on the code.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.easeui.domain.EaseUser
import com.ice.compose.IceCompose
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.getActivity
import com.ice.compose.getHttp
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.getByPage
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.SPData
import com.ice.compose.utils.yzMutableStateOf
import com.valsavex.hxim.YzHxIM
import com.valsavex.xianlan.utils.RtmUtils
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// GET request with loading indicator, auth headers and converted parameter names
private suspend inline fun <reified T> BaseViewModel.get(
    path: String,
    params: JSONObject = JSONObject()
): ApiResponse<T> {
    // The try is an expression, so a network or parse exception turns into ApiResponse(500,
    // message, null) and the caller never sees the throw.
    val res: ApiResponse<T> = try {
        // Cancelling the hide job left by an earlier call stops its delayed hide from switching
        // the indicator off while this request is still running.
        hideLoadingJob?.cancel()
        getActivity().showLoading.value = true
        val builder = HttpRequestBuilder().apply {
            url(IceCompose.BASE_URL + path)
            headers {
                append("token", SPUtils.getInstance().getString("token", ""))
                append("appVersion", AppInfoUtils.versionName(getActivity()))
                append("platform", "2")
            }
            // Keys go through lowUnderline2LowCamel when IS_JAVA is set and through
            // lowCamel2LowUnderline otherwise; values are passed unchanged.
            for (entry in params.entries) {
                if (IceCompose.IS_JAVA) {
                    parameter(entry.key.lowUnderline2LowCamel(), entry.value)
                } else {
                    parameter(entry.key.lowCamel2LowUnderline(), entry.value)
                }
            }
            method = HttpMethod.Get
        }
        val response = HttpStatement(builder, getHttp()).execute()
        val body = response.body<ApiResponse<T>>()
        // Code 10001 calls IceCompose.needLogin() and returns the body straight to the caller.
        if (body.code == 10001) {
            Log.i("-=-=nework", IceCompose.BASE_URL + path + " get res.code" + body.code)
            IceCompose.needLogin()
            return body
        }
        body
    } catch (e: Exception) {
        e.printStackTrace()
        ApiResponse(500, e.message ?: e.toString(), null)
    }
    // The indicator is hidden 300 ms later; a request that starts within those 300 ms cancels this
    // job at the top, so the indicator stays on between the two.
    hideLoadingJob = viewModelScope.launch {
        delay(300)
        getActivity().showLoading.value = false
    }
    return res
}

class MainActivityVM : BaseViewModel() {

    private val popupTypeState = yzMutableStateOf(true)
    var popupType by popupTypeState

    private val popupTypeListState = yzMutableStateOf(JSONArray())
    var popupTypeList by popupTypeListState
    fun getPopupTypeList() {
        viewModelScope.launch {
            // Asks for the paged popup list with site 2; on success, rows replaces the whole list.
            val res = getByPage("/app/popup/list", JSONObject().apply {
                put("site", 2)
            })
            if (res.code == 200) {
                popupTypeList = res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }

    private val tbaTypeState = yzMutableStateOf(0)
    var tbaType by tbaTypeState


    fun getMyUserInfo(){
        viewModelScope.launch {
            val res = get<JSONObject>("/app/userInfo/" + SPUtils.getInstance().getInt("uid"))
            if (res.code == 200) {
                val activity = ActivityUtils.getTopActivity()
                // IM setup runs only when a top activity exists and the privacy agreement has been
                // accepted; otherwise the fetched profile is ignored.
                if(activity!=null&& SPData.isAgreePrivacy()){
                    val topActivity = ActivityUtils.getTopActivity()
                    // The lambda passed to init supplies tokens: it requests one from
                    // /app/agora/getUserToken and passes it back with userId parsed as Int, and on
                    // failure it only toasts without calling callback.
                    YzHxIM.init(topActivity) { userId, channelName, agoraAppId, callback ->
                        viewModelScope.launch {
                            val res2 = get<String>("/app/agora/getUserToken", JSONObject().apply {
                                put("channelName", channelName)
                                put("userAccount", userId)
                                put("appkey",agoraAppId)
                            })
                            if(res2.code == 200){
                                callback(res2.data!!,userId!!.toInt())
                            }else{
                                ToastUtils.showShort(res2.msg)
                            }
                        }
                    }

                    //登录IM
                    val hxId = res.data!!.getIntValue("id").toString()
                    // The IM user carries the profile's nickName and headUrl, and its IM id is the
                    // profile's integer id turned into a string.
                    val user = EaseUser()
                    user.nickname = res.data!!.getYzString("nickName")
                    user.avatar = res.data!!.getYzString("headUrl")

                    // Login success and error handlers are both empty.
                    YzHxIM.login(hxId,user,{},{})
                }
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }

    /**
     * isOpen holds 2 until getTabStatus succeeds and copies the isOpen field of /app/control/2.
     */
    private val isOpenState = yzMutableStateOf(2)
    var isOpen by isOpenState
    fun getTabStatus() {
        viewModelScope.launch {
            val res = get<JSONObject>("/app/control/2")
            if (res.code == 200) {
                isOpen = res.data!!.getYzInt("isOpen")
                Log.i("-=-=-getTabStatus", JsonUtils.formatJson(res.toString()))
            } else {
                Log.i("-=-=-getTabStatus", JsonUtils.formatJson(res.toString()))
            }
        }
    }

    private val uResState = yzMutableStateOf<JSONObject?>(null)
    var uRes by uResState
    fun getUserInfo() {
        viewModelScope.launch {
            // Same endpoint and uid lookup as getMyUserInfo, but the result is only stored in
            // uRes.
            val res = get<JSONObject>("/app/userInfo/" + SPUtils.getInstance().getInt("uid"))
            if (res.code == 200) {
                uRes = res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }

    //登录RTM
    fun loginRtm() {
        viewModelScope.launch {
            // On success the token field is handed to RtmUtils.login with an empty completion
            // block.
            val res = get<JSONObject>("/app/token/getRtmToken")
            if (res.code == 200) {
                RtmUtils.login(res.data!!.getYzString("token")) {

                }
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }

}
