/*
 * Toggles the like state of one article on the backend and, on success, reloads the view model's
 * article and research lists before toasting the server message. The POST carries the saved token,
 * the app version name and a fixed platform header, and its JSON keys are renamed to camel or
 * underscore case depending on IceCompose.IS_JAVA. The loading overlay is raised first and lowered
 * 300 ms after the call unless the server asks for login. Any exception becomes a code-500
 * response, so the toast step always has a message.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.NameFilter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun IndexTabVM.postAddOrDelLikeArticle(likeArticleId: Int) {
    val params=JSONObject().also { it["likeArticleId"]=likeArticleId }

    var reqCancel=false
    var response:ApiResponse<JSONObject>?=null

    try {
        // Cancelling a pending hide from an earlier call stops it from clearing the overlay while
        // this request is still running.
        hideLoadingJob?.cancel()
        activity.showLoading.value=true
        val api= "/app/userLikeArticle/addOrDelLikeArticle"
        response=http.post(IceCompose.BASE_URL + api){
            headers {
                append("token", SPUtils.getInstance().getString("token", ""))
                append("appVersion", AppInfoUtils.versionName(activity))
                append("platform", "2")
            }
            contentType(ContentType.Application.Json)
            //按后端语言转换字段命名风格
            val nameFilter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
            // Key renaming happens only during serialization, so the renamed text is parsed back
            // into a JSON object to serve as the actual body.
            val contentString = JSON.toJSONString(params, nameFilter)
            // A single-key object such as {"likeArticleId": 5} is not array text, so the
            // parseObject branch is taken.
            setBody<Any>(if (contentString.isJsonArrayString()) JSON.parseArray(contentString) else JSON.parseObject(contentString))
        }.body<ApiResponse<JSONObject>>()

        if(response.code == 10001){
            Log.i("-=-=nework",IceCompose.BASE_URL+"$api${"postJson res.code"+response.code}");
            IceCompose.needLogin();
            // With reqCancel set, the hide job below is skipped and the overlay stays up for the
            // login flow.
            reqCancel=true//需要登录，不关闭加载框
        }

    }catch (ex:Exception){
        ex.printStackTrace()
        // If the exception has no message, its toString text is shown instead.
        response=ApiResponse(500,ex.message ?: ex.toString(),null)

    }

    if(!reqCancel){
        // The job is saved so the next call can cancel it before it runs.
        hideLoadingJob = viewModelScope.launch {
            delay(300)
            activity.showLoading.value = false
        }
    }

    // Either the try block or the catch assigns response before this point, so the non-null
    // assertion holds.
    if (response!!.code == 200) {
        getArticleTypeLists()
        getArticleTypeList()
        getResearchTypeLists()
        ToastUtils.showShort(response!!.msg)
    } else {
        ToastUtils.showShort(response!!.msg)
    }
}
