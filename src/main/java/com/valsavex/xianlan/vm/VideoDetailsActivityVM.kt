/*
 * Holds the Compose state for a video detail screen and loads the video's details and the user's
 * follow list over HTTP with the shared Ktor client. The two inline requests share one flow:
 * cancel any pending spinner-hide job, show the activity's loading indicator, build and run the
 * request, and turn any exception into a code-500 response. Afterwards a new job hides the
 * spinner, and the result is either stored in state or shown as a toast. The other public methods
 * only launch the matching Action suspend function in viewModelScope. hideLoadingJob and
 * activity.showLoading are shared by every request, so overlapping calls hand the spinner to one
 * another.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.httpPostHeaders
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter
import com.ice.compose.utils.yzMutableStateOf
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.launch

class VideoDetailsActivityVM:BaseViewModel() {
    //视频ID
    var video_id by yzMutableStateOf("")
    //用户id
    var userId by yzMutableStateOf(87)
    //评论
    var open_comment by yzMutableStateOf(false)
    // 是否推送
    var isPush by yzMutableStateOf(false)
    //是否是分享链接
    var is_share by yzMutableStateOf(false)
//特邀
    //昵称
    var te_nickName by yzMutableStateOf("")
    //链接
    var te_url by yzMutableStateOf("")
    //描述
    var te_videoDesc by yzMutableStateOf("")

    //视频详情
    var userVideoGetInfo by yzMutableStateOf<JSONObject?>(null)
    //评论区
    var userCommentVideoList by yzMutableStateOf<JSONArray>(JSONArray())
    //评论输入
    var comment by yzMutableStateOf("")

    //添加或修改评论
    var commentUrl by yzMutableStateOf("")
    //我的关注
    var myFollowList by yzMutableStateOf<JSONArray>(JSONArray())

    //视频详情
    fun getUserVideoGetInfo(id: String) {
        // Runs in viewModelScope, so the request is cancelled together with the view model and its
        // state writes happen in that scope's coroutine context.
        viewModelScope.launch {
            // params stays empty, so the loop below adds no query parameters and the video id
            // travels only in the path.
            val params = JSONObject()
            val path = "/app/userVideo/getInfo/$id"
            // stays true unless the server asks for a new login
            var hideLoading = true
            // The try is an expression, so res is either the parsed server reply or a synthetic
            // failure reply, and the code after it handles both the same way.
            val res: ApiResponse<JSONObject> = try {
                // Cancelling here stops a hide that an earlier request queued from clearing the
                // spinner this request is about to show.
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val builder = HttpRequestBuilder()
                builder.url(IceCompose.BASE_URL + path)
                builder.headers { httpPostHeaders() }
                // query keys follow the backend's naming style
                for (entry in params.entries) {
                    // The key style depends on IceCompose.IS_JAVA. When it is true, keys go
                    // through lowUnderline2LowCamel, and otherwise through lowCamel2LowUnderline,
                    // before they become parameters.
                    if (IceCompose.IS_JAVA) {
                        builder.parameter(entry.key.lowUnderline2LowCamel(), entry.value)
                        continue
                    }
                    builder.parameter(entry.key.lowCamel2LowUnderline(), entry.value)
                }
                builder.method = HttpMethod.Get
                // Network, HTTP and deserialization failures all throw here and end up in the
                // catch below.
                val response = HttpStatement(builder, http).execute().call.body<ApiResponse<JSONObject>>()
                // Code 10001 starts the login flow and sets hideLoading to false, so the spinner
                // is not hidden by this request.
                if (response.code == 10001) {
                    Log.i("-=-=nework", IceCompose.BASE_URL + path + " get res.code" + response.code)
                    IceCompose.needLogin()
                    hideLoading = false
                }
                response
            } catch (e: Exception) {
                e.printStackTrace()
                // Every exception becomes code 500 with the exception's message, so the failure
                // branch shows it as a toast.
                ApiResponse(500, e.message ?: e.toString(), null)
            }
            if (hideLoading) {
                // The hide runs as its own job stored in hideLoadingJob, so the next request can
                // cancel it at its start.
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value = false
                }
            }
            // Only code 200 updates userVideoGetInfo. Other codes, including 10001 and the
            // synthetic 500, leave the previous details in place and show msg.
            if (res.code == 200) {
                userVideoGetInfo = res.data
                Log.i("-=-=-fffffvideo", JsonUtils.formatJson(res.data.toString()) + "::id::" + id)
            } else {
                ToastUtils.showShort(res.msg)
                Log.i("-=-=-fffffvideo", "错误" + JsonUtils.formatJson(res.toString()))
            }
        }
    }

    //视频点赞
    fun postAddOrDelLikeVideo(likeVideoId: String) {
        // Fire-and-forget wrapper: the result reaches the UI only through whatever state the
        // Action function sets.
        viewModelScope.launch {
            postAddOrDelLikeVideoAction(likeVideoId)
        }
    }
    fun addVideoLookNum(videoId: String, videoType: String) {
        viewModelScope.launch {
            addVideoLookNumAction(videoId, videoType)
        }
    }
    //我的关注 关注用户
    fun postAdduserFollowUser(followUserId: Int) {
        viewModelScope.launch {
            postAdduserFollowUserAction(followUserId)
        }
    }
    //获取评论
    fun getUserCommentVideoList(pathId: String) {
        viewModelScope.launch {
            getUserCommentVideoListAction(pathId)
        }
    }
    //点赞评论
    fun postUserLikeCommentSupplyDemand(likeId: Int) {
        viewModelScope.launch {
            postUserLikeCommentSupplyDemandAction(likeId)
        }
    }
    //发表评论或回复
    fun postAddVideoComment(supplyDemandId: String, parentId: Int,commentId: Int) {
        viewModelScope.launch {
            postAddVideoCommentAction(supplyDemandId, parentId, commentId)
        }
    }
    //我的关注
    @OptIn(InternalAPI::class)
    fun postMyFollowList() {
        viewModelScope.launch {
            val params = JSONObject()
            // The request body always carries followUserId 0 and the stored uid. SPUtils.getInt
            // returns -1 when no uid has been saved.
            params["followUserId"] = 0
            params["userId"] = SPUtils.getInstance().getInt("uid")
            val path = "/app/userFollowUser/myFollowList"
            // stays true unless the server asks for a new login
            var hideLoading = true
            val res: ApiResponse<JSONArray> = try {
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val builder = HttpRequestBuilder()
                builder.url(IceCompose.BASE_URL + path)
                builder.contentType(ContentType.Application.Json)
                builder.headers { httpPostHeaders() }
                // body keys follow the backend's naming style
                val contentString = JSON.toJSONString(
                    params,
                    if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
                )
                // params is a JSONObject, so its serialization is an object string and the
                // parseObject branch is the one normally taken.
                val json: Any? = if (contentString.isJsonArrayString()) {
                    JSON.parseArray(contentString)
                } else {
                    JSON.parseObject(contentString)
                }
                // These branches follow Ktor's setBody rules: null sends EmptyContent, ready-made
                // OutgoingContent is sent as it is, and any other value is tagged as Any so the
                // client's content negotiation serializes it.
                if (json == null) {
                    builder.body = EmptyContent
                    builder.bodyType = null
                } else if (json is OutgoingContent) {
                    builder.body = json
                    builder.bodyType = null
                } else {
                    builder.body = json
                    builder.bodyType = typeInfo<Any>()
                }
                builder.method = HttpMethod.Post
                val response = HttpStatement(builder, http).execute().call.body<ApiResponse<JSONArray>>()
                if (response.code == 10001) {
                    Log.i("-=-=nework", IceCompose.BASE_URL + path + "postJson res.code" + response.code)
                    IceCompose.needLogin()
                    hideLoading = false
                }
                response
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResponse(500, e.message ?: e.toString(), null)
            }
            if (hideLoading) {
                hideLoadingJob = viewModelScope.launch {
                    activity.showLoading.value = false
                }
            }
            // On success, myFollowList is replaced by the returned array as a whole. On any other
            // code, the list keeps its previous value.
            if (res.code == 200) {
                myFollowList = res.data!!
                Log.i("-=-=-=fff", "zhengque" + JsonUtils.formatJson(res.data.toString()))
            } else {
                ToastUtils.showShort(res.msg)
                Log.i("-=-=-=fff", "cuowu " + JsonUtils.formatJson(res.data.toString()))
            }
        }
    }

}
