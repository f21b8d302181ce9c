/*
 * Sends a like or unlike toggle for one video as a JSON POST in the view model's coroutine scope,
 * and shows the activity's loading flag during the call. The body holds likeVideoId, renamed by a
 * name filter chosen by IceCompose.IS_JAVA, and is sent with PostFollowUserHeaders. Any exception
 * becomes a code-500 response, so both outcomes reach the same result handling. On code 200 it
 * refreshes the video info and updates isLike and likeNum of the entry at index page in
 * myFollowUserVideoList; otherwise it toasts the message.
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
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfoImpl
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.launch

@OptIn(InternalAPI::class, ExperimentalStdlibApi::class)
fun VideoSelectionTabVM.postFollowCollect(likeVideoId: String, page: Int) {
    viewModelScope.launch {
        val route = "/app/userLikeVideo/addOrDelLikeVideo"
        val bodyMp = JSONObject()
        bodyMp["likeVideoId"] = likeVideoId
        Log.i("-=-=-=openPage", "token set: " + SPUtils.getInstance().getString("token", "").isNotEmpty())
        // Stays true unless a re-login is requested, in which case the loading indicator is left
        // alone.
        var shouldHideLoading = true
        val res: ApiResponse<JSONObject> = try {
            // Cancels any pending delayed hide, so an earlier call cannot clear the indicator
            // while this request runs.
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            // With IS_JAVA the keys go through JsonCamelFilter, otherwise through
            // JsonUnderScoreFilter, so likeVideoId may be sent under a different key name.
            val nameFilter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
            val contentString = JSON.toJSONString(bodyMp, nameFilter)
            // The filtered string is parsed back into a fastjson array or object, so the request
            // carries a structured value rather than a raw string.
            val body: Any? = if (contentString.isJsonArrayString()) {
                JSON.parseArray(contentString)
            } else {
                JSON.parseObject(contentString)
            }
            val builder = HttpRequestBuilder()
            builder.url(IceCompose.BASE_URL + route)
            builder.contentType(ContentType.Application.Json)
            builder.headers(PostFollowUserHeaders)
            // A null body is sent as EmptyContent, ready-made OutgoingContent is sent as is, and
            // any other value gets type info for Any so it can be serialized.
            when (body) {
                null -> {
                    builder.body = EmptyContent
                    builder.bodyType = null
                }
                is OutgoingContent -> {
                    builder.body = body
                    builder.bodyType = null
                }
                else -> {
                    builder.body = body
                    val bodyKType = typeOf<Any>()
                    builder.bodyType = typeInfoImpl(bodyKType.javaType, Any::class, bodyKType)
                }
            }
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, http).execute().body<ApiResponse<JSONObject>>()
            // 10001: the server asks for a new login
            if (response.code == 10001) {
                Log.i("-=-=nework", IceCompose.BASE_URL + route + "postJson res.code" + response.code)
                IceCompose.needLogin()
                shouldHideLoading = false
            }
            response
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception message, or its toString when the message is null, becomes the toast
            // text below.
            ApiResponse(500, e.message ?: e.toString(), null)
        }
        if (shouldHideLoading) {
            // The hide runs as a job stored in hideLoadingJob, so a later call can cancel it.
            hideLoadingJob = viewModelScope.launch { hideLoadingAfterDelay() }
        }
        if (res.code == 200) {
            getUserVideoGetInfo(likeVideoId)

            // page is used as a list index here, so it must be in range for myFollowUserVideoList.
            myFollowUserVideoList.toJavaList(JSONObject::class.java).get(page).put("isLike",!myFollowUserVideoList.getJSONObject(page).getYzBoolean("isLike"))
            // Example: a likeNum of 3 becomes 4 when the entry is now liked and 2 when it is
            // unliked, while 0 stays 0 instead of going negative.
            if(myFollowUserVideoList.toJavaList(JSONObject::class.java).get(page).getYzBoolean("isLike")){
                myFollowUserVideoList.toJavaList(JSONObject::class.java).get(page).put("likeNum",myFollowUserVideoList.getJSONObject(page).getYzInt("likeNum")+1)
            }else{
                if(myFollowUserVideoList.toJavaList(JSONObject::class.java).get(page).getYzInt("likeNum")>0){
                    myFollowUserVideoList.toJavaList(JSONObject::class.java).get(page).put("likeNum",myFollowUserVideoList.getJSONObject(page).getYzInt("likeNum")-1)
                }else{
                    myFollowUserVideoList.toJavaList(JSONObject::class.java).get(page).put("likeNum",0)
                }
            }
            Log.i("-=-=-=ffffffvideo",   myFollowUserVideoList.toJavaList(JSONObject::class.java).get(page).toString()+"::page"+page)
        } else {
            // Reached for every code other than 200, including the mapped 500 and 10001.
            ToastUtils.showShort(res.msg)
        }
    }
}
