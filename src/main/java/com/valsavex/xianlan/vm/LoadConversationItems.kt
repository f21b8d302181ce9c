/*
 * Posts a list of user ids and pairs each chat conversation with the returned user record whose id
 * matches it. The loading flag is shown during the request and hidden 300 ms later. Code 10001
 * asks for login instead. On code 200, items are added to the caller's list and stored as
 * conversationList. Any other code shows its message as a toast.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.NameFilter
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.chat.EMConversation
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun CompanyMineTabVM.loadConversationItems(
    userIdArray: ArrayList<Int>,
    map: Map<String, EMConversation>,
    list: MutableList<MineTabVM.ConversationItem>
) {
    Log.i("-=-=-=openPage", "token set: " + SPUtils.getInstance().getString("token", "").isNotEmpty())
    val path = "/app/userInfo/getIdsInfo"
    val res = try {
        // Cancelling a pending hide from an earlier call stops it from clearing the loader while
        // this request is still running.
        hideLoadingJob?.cancel()
        activity.showLoading.value = true
        val builder = HttpRequestBuilder()
        builder.url("${IceCompose.BASE_URL}$path")
        builder.contentType(ContentType.Application.Json)
        builder.headers {
            append("token", SPUtils.getInstance().getString("token", ""))
            append("appVersion", AppInfoUtils.versionName(activity))
            append("platform", "2")
        }
        // field names are converted to the backend's naming style
        val filter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
        val contentString: String = JSON.toJSONString(userIdArray, filter)
        // A list of ints serializes to an array string, for example [3, 7] becomes "[3,7]", so the
        // parseArray branch is taken.
        val json = if (contentString.isJsonArrayString()) {
            JSON.parseArray(contentString)
        } else {
            JSON.parseObject(contentString)
        }
        builder.setBody<Any>(json)
        builder.method = HttpMethod.Post
        HttpStatement(builder, http).execute().call.body<ApiResponse<JSONArray>>()
    } catch (e: Exception) {
        e.printStackTrace()
        ApiResponse<JSONArray>(500, e.message ?: e.toString(), null)
    }
    // With 10001 the loader is left on and login is requested; every other code, 500 included,
    // hides it after 300 ms.
    if (res.code == 10001) {
        Log.i("-=-=nework", "${IceCompose.BASE_URL}${path}postJson res.code" + res.code)
        IceCompose.needLogin()
    } else {
        hideLoadingJob = viewModelScope.launch {
            delay(300)
            activity.showLoading.value = false
        }

    }
    if (res.code == 200) {
        map.forEach { (_, value) ->
            // the conversation id is the numeric id of the other user
            val list2 = res.data!!.toJavaList(JSONObject::class.java)
                .find { it.getIntValue("id") == value.conversationId().toDouble().toInt() }
            list.add(MineTabVM.ConversationItem(conversation = value, list2))
        }
        // conversationList refers to the list the caller passed in, which now holds one item for
        // each map entry, in map order.
        conversationList = list
        Log.i("-=-=-=ffffff", "${JsonUtils.formatJson(conversationList.toString())}$res")

    } else {
        ToastUtils.showShort(res.msg)
    }
}
