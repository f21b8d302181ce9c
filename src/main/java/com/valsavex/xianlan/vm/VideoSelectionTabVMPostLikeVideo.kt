/*
 * Toggles the current user's like on a video and updates the local list to match. The video id is
 * posted to the like endpoint inside a view-model coroutine while the shared loading flag is
 * shown, and the flag is then hidden after a short delay. On success the entry at index page in
 * userVideoList has its isLike flipped and likeNum adjusted; on any other result the server
 * message is toasted. The delayed hide is stored in hideLoadingJob so the next call can cancel it.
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
import com.ice.compose.http
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.isJsonArrayString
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

//点赞
fun VideoSelectionTabVM.postLikeVideo(likeVideoId: String, page: Int) = viewModelScope.launch {
    val data = JSONObject().apply {
        put("likeVideoId", likeVideoId)
    }
    Log.i("-=-=-=openPage", SPUtils.getInstance().getString("token", "").isNotEmpty().toString())
    val path = "/app/userLikeVideo/addOrDelLikeVideo"
    // A 10001 response triggers the login flow and leaves the loading indicator alone
    var needLogin = false
    val res: ApiResponse<JSONObject> = try {
        // Cancel any hide still pending from an earlier call, or it could clear the indicator 300
        // ms into this request.
        hideLoadingJob?.cancel()
        activity.showLoading.value = true
        val response = http.post(IceCompose.BASE_URL + path) {
            contentType(ContentType.Application.Json)
            headers {
                val token = SPUtils.getInstance().getString("token", "")
                append("token", token)
                append("appVersion", AppInfoUtils.versionName(activity))
                append("platform", "2")
            }
            // Keys are rewritten by a NameFilter chosen by IceCompose.IS_JAVA, then the string is
            // parsed back into a JSON array or object so the body goes out as structured JSON.
            val filter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
            val contentString = JSON.toJSONString(data, filter)
            val json = if (contentString.isJsonArrayString()) {
                JSON.parseArray(contentString)
            } else {
                JSON.parseObject(contentString)
            }
            setBody<Any>(json)
        }
        val body: ApiResponse<JSONObject> = response.body()
        if (body.code == 10001) {
            Log.i("-=-=nework", IceCompose.BASE_URL + path + "postJson res.code" + body.code)
            IceCompose.needLogin()
            needLogin = true
        }
        body
    } catch (e: Exception) {
        e.printStackTrace()
        ApiResponse<JSONObject>(500, e.message ?: e.toString(), null)
    }
    // The hide runs as its own job after 300 ms and is stored so a following call can cancel it.
    if (!needLogin) {
        hideLoadingJob = viewModelScope.launch {
            delay(300)
            activity.showLoading.value = false
        }
    }
    res.apply {
        if (code == 200) {
            getUserVideoGetInfo(likeVideoId)
            // isLike becomes true only when it currently reads false, and likeNum follows. For
            // example, isLike false with likeNum 3 gives true and 4, while isLike true with
            // likeNum 0 gives false and stays 0.
            userVideoList.toJavaList(JSONObject::class.java)[page]["isLike"] = userVideoList.getJSONObject(page).getYzBoolean("isLike") == false
            if (userVideoList.toJavaList(JSONObject::class.java)[page].getYzBoolean("isLike") == true) {
                userVideoList.toJavaList(JSONObject::class.java)[page]["likeNum"] = userVideoList.getJSONObject(page).getYzInt("likeNum") + 1
            } else {
                if (userVideoList.toJavaList(JSONObject::class.java)[page].getYzInt("likeNum") > 0) {
                    userVideoList.toJavaList(JSONObject::class.java)[page]["likeNum"] = userVideoList.getJSONObject(page).getYzInt("likeNum") - 1
                }else{
                    userVideoList.toJavaList(JSONObject::class.java)[page]["likeNum"] = 0
                }
            }
            Log.i("-=-=-=ffffffvideo", "${userVideoList.toJavaList(JSONObject::class.java)[page]}" + "::page" + page)
        } else {
            ToastUtils.showShort(msg)
        }
    }
}
