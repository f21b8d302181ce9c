/*
 * Toggles a like on a comment or supply-demand item for VideoSelectionTabVM by posting a JSON body
 * with a loading indicator shown. Any exception becomes a 500 response, so the same code checks
 * handle both outcomes. Code 10001 starts the login flow; any other code schedules a job that
 * hides the loading. On 200 the comment list is reloaded for the VM's video_id and tabType;
 * otherwise the message is toasted.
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
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.launch

suspend fun VideoSelectionTabVM.postfollowUserLikeCommentSupplyDemandAction(likeId:Long,tabType:Int) {
    JSONObject().let {
        it["likeType"]=2
        it["likeId"]=likeId
        it["userId"]=0
        Log.i("-=-=-=openPage", "token present: " + SPUtils.getInstance().getString("token","").isNotEmpty())
        val postUrl ="/app/userLikeCommentSupplyDemand/myLikeOrNoComment"

       // 开启loading动画
        val postResult: ApiResponse<JSONObject> = try {
            // Cancel any pending hide job so it cannot hide the loading indicator that is shown
            // next.
            hideLoadingJob?.cancel()
            activity.showLoading.value = true

            http.post(IceCompose.BASE_URL + postUrl) {
                contentType(ContentType.Application.Json)
                headers(PostFollowUserLikeHeaders)
                // Key names are converted to camel case or underscore style depending on the backend
                val contentString = JSON.toJSONString(it, if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter())
                setBody<Any>(if (contentString.isJsonArrayString()) JSON.parseArray(contentString) else JSON.parseObject(contentString))
            }.body()
        }catch (e:Exception){
            e.printStackTrace()
            // For example, a timeout yields code 500 with its message, which the toast below then
            // shows.
            ApiResponse<JSONObject>(500, e.message ?: e.toString(), null)
        }.also {
            if (it.code == 10001) {
                Log.i("-=-=nework",IceCompose.BASE_URL + postUrl + "postJson res.code" + it.code)
                IceCompose.needLogin()
            }else{
                // 没有需要取消的调起，那就准备进行loading取消任务
                hideLoadingJob = viewModelScope.launch {
                    PostFollowUserLikeHideLoading()
                }
            }
        }

        if(postResult.code == 200) {
            // This reloads by the VM's video_id, not likeId.
            followCommentVideoList(video_id,tabType)
        }else{
            ToastUtils.showShort(postResult.msg)
        }
        Log.i("=-===-fffff", "${postResult.msg}::${it.toJSONString()}")

    }
}
