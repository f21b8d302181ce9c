/*
 * Sends a like or unlike request for one video and keeps the shared loading indicator in step with
 * it. On success it flips isLike and adjusts likeNum for that entry in userVideoList. The call
 * cancels any pending hide job, shows loading, posts JSON and then schedules a new delayed hide.
 * It skips that hide when the server code means a new login is needed. Thrown or reported failures
 * show the message as a toast and leave the list unchanged.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.NameFilter
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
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
import kotlinx.coroutines.launch

suspend fun VideoSelectionTabVM.addOrDelLikeVideoRequest(likeVideoId : String,position: Int){
    val formParams = JSONObject().apply {
        put("likeVideoId",likeVideoId)

    }
    val path = "/app/userLikeVideo/addOrDelLikeVideo"
    var flag = false
    val result: ApiResponse<JSONObject> = try {
        // Cancelling the earlier hide job stops a delayed hide from a previous call from switching
        // off the indicator in the middle of this request.
        this.hideLoadingJob?.cancel()
        activity.showLoading.value = true
        val builder = HttpRequestBuilder()
        builder.url(IceCompose.BASE_URL + path)
        builder.contentType(ContentType.Application.Json)
        builder.headers(AddOrDelLikeVideoHeaders)
        // field names are converted to the backend's naming style before sending
        val filter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
        val contentString = JSON.toJSONString(formParams, filter)
        // The renamed string is parsed back into a JSON object or array, so the body is built from
        // the renamed fields.
        val content = if (contentString.isJsonArrayString()) JSON.parseArray(contentString) else JSON.parseObject(contentString)
        builder.setBody<Any>(content)
        builder.method = HttpMethod.Post
        val response = HttpStatement(builder, http).execute()
        val res = response.call.body<ApiResponse<JSONObject>>()
        // 10001: the session is no longer valid
        if (res.code == 10001){
            Log.i("-=-=nework",IceCompose.BASE_URL + path +"postJson res.code"+res.code)
            IceCompose.needLogin()
            // Setting flag skips scheduling the delayed hide below.
            flag = true
        }
        res
    }catch (e: Exception){
        e.printStackTrace()
        // A thrown exception becomes a 500 response carrying the exception's message or text, so
        // the code check below shows it as a toast.
        ApiResponse(500, e.message ?: e.toString(), null)
    }
    // The job is stored so that the next call can cancel it.
    if (!flag) this.hideLoadingJob = viewModelScope.launch{
        addOrDelLikeVideoDelay()
    }
    if (result.code!=200){
        ToastUtils.showShort(result.msg)
        return
    }
    getUserVideoGetInfo(likeVideoId)
    // Flips isLike for the entry at position. An index outside userVideoList throws here, after
    // the server call has already succeeded.
    userVideoList.toJavaList(JSONObject::class.java)[position]["isLike"] = !userVideoList.getJSONObject(position).getYzBoolean("isLike")
    if(userVideoList.toJavaList(JSONObject::class.java)[position].getYzBoolean("isLike")){
         // Liking adds one, so a likeNum of 4 becomes 5.
         userVideoList.toJavaList(JSONObject::class.java)[position]["likeNum"] = userVideoList.getJSONObject(position).getYzInt("likeNum")+1
    }else{
        // Unliking never goes below zero. A count of 3 becomes 2, while 0 or a negative count is
        // set to 0.
        if (userVideoList.toJavaList(JSONObject::class.java)[position].getYzInt("likeNum")>0){
            userVideoList.toJavaList(JSONObject::class.java)[position]["likeNum"] = userVideoList.getJSONObject(position).getYzInt("likeNum")-1
        } else{
            userVideoList.toJavaList(JSONObject::class.java)[position]["likeNum"] = 0
        }
    }
}
