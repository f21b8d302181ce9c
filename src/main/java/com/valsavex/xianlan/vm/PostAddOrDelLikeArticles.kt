/*
 * Sends the like or unlike request for one article id and refreshes the research and article lists
 * when the server returns 200. Headers supply the stored token, the version name and the platform.
 * The body's field naming follows IceCompose.IS_JAVA. The shared hideLoadingJob is cancelled first
 * and replaced afterwards, so only the most recent call hides the overlay, after a 300 ms delay. A
 * 10001 reply starts the login flow and leaves the overlay visible, and thrown exceptions become a
 * code-500 result shown as a toast.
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

suspend fun IndexTabVM.postAddOrDelLikeArticles(likeArticleId: Int) {
    val params = JSONObject().also { it["likeArticleId"] = likeArticleId }

    var reqCancel = false
    var response: ApiResponse<JSONObject>? = null

    try {
        hideLoadingJob?.cancel()
        activity.showLoading.value = true
        val api = "/app/userLikeArticle/addOrDelLikeArticle"
        response = http.post(IceCompose.BASE_URL + api) {
            headers {
                append("token", SPUtils.getInstance().getString("token", ""))
                append("appVersion", AppInfoUtils.versionName(activity))
                append("platform", "2")
            }
            contentType(ContentType.Application.Json)
            //按后端语言转换字段命名风格
            val nameFilter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
            // The name filter rewrites keys in this text, which is then parsed back to get an
            // object with the converted names.
            val contentString = JSON.toJSONString(params, nameFilter)
            setBody<Any>(
                if (contentString.isJsonArrayString()) JSON.parseArray(contentString)
                else JSON.parseObject(contentString)
            )
        }.body<ApiResponse<JSONObject>>()

        // Code 10001 triggers IceCompose.needLogin and blocks the delayed hide below.
        if (response.code == 10001) {
            Log.i(
                "-=-=nework",
                IceCompose.BASE_URL + "$api${"postJson res.code" + response.code}"
            );
            IceCompose.needLogin();
            reqCancel = true//需要登录，不关闭加载框
        }

    } catch (ex: Exception) {
        ex.printStackTrace()
        // The 500 code makes the flow take the error-toast branch and skip the list refresh.
        response = ApiResponse(500, ex.message ?: ex.toString(), null)

    }

    if (!reqCancel) {
        // Waiting 300 ms before hiding keeps the overlay from flickering off when a fast response
        // is followed by another call that cancels this job.
        hideLoadingJob = viewModelScope.launch {
            delay(300)
            activity.showLoading.value = false
        }
    }

    // Both the try and catch paths assign response, so it is non-null here.
    if (response!!.code == 200) {
        getResearchTypeLists()
        getArticleTypeLists()
        getArticleTypeList()
        ToastUtils.showShort(response!!.msg)
    } else {
        ToastUtils.showShort(response!!.msg)
    }
}
