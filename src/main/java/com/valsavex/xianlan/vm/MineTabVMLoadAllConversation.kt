/*
 * Fetches profile records for a list of user ids and pairs each chat conversation with its record.
 * The loading indicator is shown for the request. Any pending hide in hideLoadingJob is cancelled
 * first, so it cannot clear the indicator mid-request. A new delayed hide is stored there unless
 * the session expired. Code 200 fills and publishes the caller's list, and other codes show the
 * message as a toast.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.NameFilter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.chat.EMConversation
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http.ApiResponse
import com.ice.compose.http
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

internal suspend fun MineTabVM.loadAllConversation(
    userIdArray: ArrayList<Int>,
    conversationsList: Map<String, EMConversation>,
    cloneConversationsList: MutableList<MineTabVM.ConversationItem>
) {
    Log.i("-=-=-=openPage", "token set: " + SPUtils.getInstance().getString("token", "").isNotEmpty())
    val baseResponse = try {
        this.hideLoadingJob?.cancel()
        activity.showLoading.value = true

        http.post(IceCompose.BASE_URL + "/app/userInfo/getIdsInfo") {
            contentType(ContentType.Application.Json)
            headers {
                append("token", SPUtils.getInstance().getString("token", ""))
                append("appVersion", AppInfoUtils.versionName(activity))
                append("platform", "2")
            }
            // Ids are serialised with the naming filter picked by IceCompose.IS_JAVA, then
            // reparsed so the body is a fastjson array or object rather than a string.
            val filter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
            val contentString = JSON.toJSONString(userIdArray, filter)
            val json = if (contentString.isJsonArrayString()) {
                JSON.parseArray(contentString)
            } else {
                JSON.parseObject(contentString)
            }
            setBody<Any>(json)
        }.body<ApiResponse<JSONArray>>()
    } catch (e: Exception) {
        e.printStackTrace()
        // Any thrown exception becomes a code-500 response with its message, so the toast branch
        // below reports it.
        ApiResponse<JSONArray>(500, e.message ?: e.toString(), null)
    }
    if (baseResponse.code == 10001) {
        // Session expired: ask for a new login, the loading indicator is left as it is
        Log.i(
            "-=-=nework",
            IceCompose.BASE_URL + "/app/userInfo/getIdsInfo" + "postJson res.code" + baseResponse.code
        )
        IceCompose.needLogin()
    } else {
        this.hideLoadingJob = viewModelScope.launch {
            delay(300)
            activity.showLoading.value = false
        }
    }
    if (baseResponse.code == 200) {
        var listItem: MineTabVM.ConversationItem
        // Map keys are unused, and a conversation whose id matches no record gets a null record.
        // Server data must be non-null here.
        for ((_, value) in conversationsList) {
            listItem = MineTabVM.ConversationItem(
                value,
                baseResponse.data!!.toJavaList(JSONObject::class.java)
                    .find {
                        // The id is parsed as a number, so "42" and "42.0" both match a record
                        // with id 42.
                        it.getIntValue("id") == value.conversationId().toDouble().toInt()
                    }
            )
            cloneConversationsList.add(listItem)
        }
        // The caller's list object itself becomes conversationList, so later changes to either are
        // shared.
        conversationList = cloneConversationsList
    } else {
        ToastUtils.showShort(baseResponse.msg)
    }
}
