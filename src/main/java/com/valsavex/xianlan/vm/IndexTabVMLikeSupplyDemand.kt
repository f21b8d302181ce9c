/*
 * Toggles the user's like on one supply/demand item by posting its id as JSON to the backend, then
 * shows the reply's message as a toast. The loading flag is shown before the request. After a
 * completed call or a caught exception, a job that hides the flag after 300 ms is stored in
 * hideLoadingJob, so a later call can cancel it. A reply with code 200 resets the page number and
 * reloads the list.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializeFilter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.http
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter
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

fun IndexTabVM.postAddOrDelLikeSupplyDemand(likeSupplyDemandId:Int){
    viewModelScope.launch {
        val params = JSONObject().also {
            it["likeSupplyDemandId"] = likeSupplyDemandId
        }

        val response = run postJson@{
            val response= try {
                // Cancelling a hide still pending from an earlier call stops it from switching the
                // indicator off while this request runs.
                hideLoadingJob?.cancel()
                activity.showLoading.value=true
                val builder = HttpRequestBuilder()
                builder.url(IceCompose.BASE_URL + "/app/userLikeSupplyDemand/addOrDelLikeSupplyDemand")
                builder.contentType(ContentType.Application.Json)
                builder.headers {
                    append("token", SPUtils.getInstance().getString("token", ""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                // Field names are converted to the naming style the backend expects
                val filter: SerializeFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
                val contentString = JSON.toJSONString(params, filter)
                // The filtered string is parsed back so the body carries the converted field
                // names; for this params object the else branch is taken.
                val body: Any = if (contentString.isJsonArrayString()) {
                    JSON.parseArray(contentString)
                } else {
                    JSON.parseObject(contentString)
                }
                builder.setBody(body)
                builder.method = HttpMethod.Post
                val response = HttpStatement(builder, http).execute().body<ApiResponse<JSONObject>>()

                // Login required: the loading indicator is left as it is
                if (response.code==10001){
                    Log.i(
                        "-=-=nework",
                        IceCompose.BASE_URL+"/app/userLikeSupplyDemand/addOrDelLikeSupplyDemand"+  "postJson res.code"+ response.code
                    )
                    IceCompose.needLogin()
                    // Returning from the labelled block skips the delayed hide below and passes
                    // the 10001 reply on to the result check.
                    return@postJson response
                }

                response
            }catch (e:Exception){
                e.printStackTrace()
                // A thrown error becomes a code 500 reply with the exception message, so the hide
                // and the toast still run.
                ApiResponse<JSONObject>(500, e.message ?: e.toString(), null)
            }

            hideLoadingJob = viewModelScope.launch {
                delay(300)
                activity.showLoading.value = false
            }

            response
        }

        // Only code 200 reloads the list; any other code, including 10001 or a 500 built from an
        // exception, only shows its message.
        if (response.code==200){
            pageNum.value = 1   // the list is shown afresh from its first page
            getSupplyDemandList()
            ToastUtils.showShort(response.msg)
        }else{
            ToastUtils.showShort(response.msg)
        }
    }
}
