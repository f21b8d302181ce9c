/*
 * Updates the product currently being explained by sending a GET request with the goods id, and
 * shows the loading indicator while it runs. The request carries the stored token, the app version
 * and a fixed platform header. A 10001 code triggers the login flow and keeps the indicator
 * showing. Any other result clears the indicator after 300 ms through hideLoadingJob. On code 200
 * a CHANGEPRODUCT message goes out on rtmChannel and the goods list is fetched again. Any other
 * code, including failures turned into 500, shows the response message as a toast.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import com.valsavex.xianlan.bean.IMMsg
import com.valsavex.xianlan.bean.IMMsgType
import com.valsavex.xianlan.utils.RtmUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.SendMessageOptions
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *  更新讲解商品
 */
suspend fun StartLiveActivityVM.changeExplainProduct(goodsId: String) {
    val apiName = "/app/goods/updateExplainGoods"
    val params = JSONObject().apply {
        put("goodsId", goodsId)
    }
    var apiResponse: ApiResponse<JSONObject>
    // a 10001 response asks for login and leaves the loading indicator as it is
    var hideLoading = true
    try {
        // Cancel a hide still pending from an earlier call, or its delayed job could switch the
        // indicator off while this request is still running.
        hideLoadingJob?.cancel()
        activity.showLoading.value = true
        val builder = HttpRequestBuilder().apply {
            url(IceCompose.BASE_URL + apiName)
            headers {
                append(
                    "token",
                    SPUtils.getInstance().getString("token", "")
                )
                append(
                    "appVersion",
                    AppInfoUtils.versionName(activity)
                )
                append(
                    "platform",
                    "2"
                )
            }
            // Each parameter key is converted before sending: it goes through
            // lowUnderline2LowCamel when IS_JAVA is set, otherwise through lowCamel2LowUnderline.
            params.entries.forEach {
                if (IceCompose.IS_JAVA) {
                    parameter(it.key.lowUnderline2LowCamel(), it.value)
                } else {
                    parameter(it.key.lowCamel2LowUnderline(), it.value)
                }
            }
            method = HttpMethod.Get
        }
        // A network or deserialization error here skips the code check and goes to the catch
        // block.
        apiResponse = HttpStatement(builder, http).execute().body<ApiResponse<JSONObject>>()
        if (apiResponse.code == 10001) {
            Log.i("-=-=nework", IceCompose.BASE_URL + apiName + " get res.code" + apiResponse.code)
            IceCompose.needLogin()
            hideLoading = false
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // A failure is turned into code 500 with the exception message, so the toast branch below
        // shows it, and hideLoading stays true so the indicator is cleared.
        apiResponse = ApiResponse(500, e.message ?: e.toString(), null)
    }
    if (hideLoading) {
        // The job is stored so the next call can cancel it, and it is launched in viewModelScope
        // so this function does not wait out the 300 ms.
        hideLoadingJob = viewModelScope.launch {
            delay(300)
            activity.showLoading.value = false
        }
    }
    // Only code 200 notifies the channel and reloads; any other code, 10001 included, ends with a
    // toast of its msg.
    if (apiResponse.code == 200) {
        // The message carries only the type with an empty payload, and the callbacks take no
        // action, so a failed send is not reported.
        rtmChannel
            .sendMessage(
                RtmUtils.rtmClient.createMessage(
                    JSON.toJSONString(
                        IMMsg(
                            IMMsgType.CHANGEPRODUCT,
                            ""
                        )
                    )
                ),
                io.agora.rtm.SendMessageOptions(),
                object : ResultCallback<Void?> {
                    override fun onSuccess(responseInfo: Void?) {

                    }

                    override fun onFailure(errorInfo: ErrorInfo) {

                    }
                }
            )
        getGoodsList()
    } else {
        ToastUtils.showShort(apiResponse.msg)
    }

}
