/*
 * Sends a comment on the current video as a multipart form post and then refreshes the comments. A
 * coroutine on viewModelScope builds the fields from the arguments and the view model's comment
 * text, turns on the shared loading flag, and posts them with token, version and platform headers.
 * The response code then decides what happens next: 10001 asks the user to log in, and any other
 * code hides the loading flag after 300 ms. Code 200 also reloads the comment list, clears the
 * input and closes the comment box, while any other code shows the server message.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import io.ktor.client.call.body
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 发送评论
 */
fun VideoDetailsActivityVM.postAddVideoCommentAction(supplyDemandId:String,parentId:Int,commentId:Int) {
    viewModelScope.launch {
        val jsonObject = JSONObject().apply{
            put("supplyDemandId",supplyDemandId)
            put("parentId",parentId)
            put("commentId",commentId)
            put("comment",comment)
        };
        val filesParams = hashMapOf<String,Any>();
        val url = "/app/userCommentVideo/addVideoComment"

        // Any exception while sending or parsing is turned into a code-500 response that carries
        // the exception message, so the code checks below always have a response to read.
        var res = try {

            // Cancels a hide that an earlier call delayed, so that timer cannot switch the
            // indicator off while this request is still running.
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            // 以表单形式提交评论
            http.post(IceCompose.BASE_URL + url) {
                headers {
                    append("token", SPUtils.getInstance().getString("token", ""))
                    append("appVersion", AppInfoUtils.versionName(activity))
                    append("platform", "2")
                }
                setBody(MultiPartFormDataContent(formData {
                    // Each value is sent as its string form, so the integer ids arrive as text
                    // fields.
                    jsonObject.forEach { (key, value) -> append(key, value.toString()) }
                    filesParams.forEach { (key, value) -> append(key, value.toString()) }
                }))
            }.body<ApiResponse<JSONObject>>()
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResponse<JSONObject>(500, e.message ?: e.toString(), null)
        }
        // On 10001 no delayed hide is scheduled, so the loading flag stays true.
        if(res.code == 10001) {
            Log.i("-=-=nework", IceCompose.BASE_URL + url + "post res.code" + res.code)
            IceCompose.needLogin()
        } else
            hideLoadingJob = viewModelScope.launch(block = {
                delay(300)
                activity.showLoading.value = false
            })
        if(res.code == 200) {
            // 获取评论列表
            getUserCommentVideoList(video_id)
            // 清空评论内容
            comment = ""
            // 主动关闭评论输入框
            open_comment = false
            // 刷新列表
            getUserCommentVideoList(video_id)
        }else{
            // This covers every code other than 200, including the 500 built in the catch block.
            ToastUtils.showShort(res.msg)
        }
    }
}
