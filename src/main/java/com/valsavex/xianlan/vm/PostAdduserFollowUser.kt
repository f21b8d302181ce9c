/*
 * Follows a user from the video screen by posting a JSON body, using the same loading and response
 * handling as the comment post. A coroutine builds the body, turns on the shared loading flag, and
 * serializes the body with a camel-case or underscore key filter picked by IceCompose.IS_JAVA. It
 * then parses that text back into a fastjson value before sending it. The response code is handled
 * in the same way: 10001 asks the user to log in, other codes hide the loading flag after 300 ms,
 * and 200 reloads the video details.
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

/**
 * 关注用户
 */
fun VideoDetailsActivityVM.postAdduserFollowUserAction(followUserId:Int) {
    viewModelScope.launch {
        val postJson = JSONObject().apply{
            put("followUserId",followUserId)
            put("userId",0)
        };
        val url = "/app/userFollowUser/add"

        // Exceptions become a code-500 response with the exception message, so the branches below
        // always run.
        var res = try {
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            // 以 JSON 形式提交
            http.post(IceCompose.BASE_URL + url) {
                contentType(ContentType.Application.Json)
                headers {
                    append("token", SPUtils.getInstance().getString("token", ""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                // 按后端语言转换字段命名风格
                val contentString = JSON.toJSONString(
                    postJson,
                    if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
                )
                // The filtered string is parsed back so the body has the renamed keys. postJson is
                // an object, so the parseObject branch is the one taken.
                val json = if (contentString.isJsonArrayString()) JSON.parseArray(contentString) else JSON.parseObject(contentString)
                setBody<Any>(json)
            }.body<ApiResponse<JSONObject>>()
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResponse<JSONObject>(500, e.message ?: e.toString(), null)
        }
        // The loading flag is left on for 10001, because only the else branch schedules the
        // delayed hide.
        if(res.code == 10001) {
            Log.i("-=-=nework", IceCompose.BASE_URL + url + "postJson res.code" + res.code)
            IceCompose.needLogin()
        } else
            hideLoadingJob = viewModelScope.launch(block = {
                delay(300)
                activity.showLoading.value = false
            })
        if(res.code == 200) {
            // A successful follow reloads the video info for video_id, not the comment list.
            getUserVideoGetInfo(video_id)
        }else{
            ToastUtils.showShort(res.msg)
        }
    }
}
