/*
 * Backs a message screen with two loads. getAllConversation reads every local Hyphenate chat
 * conversation, posts their numeric ids to a user-info endpoint and pairs each conversation with
 * its matching user record in conversationList. getNewsList fetches the first page of system
 * notices into newsList. Both write results into delegated state properties, and the conversation
 * request drives the activity-wide loading indicator through showLoading and the shared
 * hideLoadingJob.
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
import com.hyphenate.chat.EMClient
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.getByPage
import com.ice.compose.http
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter
import com.ice.compose.utils.yzMutableStateOf
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MessageActivityVM : BaseViewModel() {
    /**
     * Replaced as a whole only after a 200 response; each item pairs a conversation with the user
     * JSON whose id matches, or null when none matches.
     */
    var conversationList by yzMutableStateOf<List<MineTabVM.ConversationItem>>(
        emptyList()
    )
    var newsList by yzMutableStateOf(JSONArray())

    fun getAllConversation() {
        viewModelScope.launch {
            val conversationList = EMClient.getInstance().chatManager().allConversations
            //筛选出来的集合
            val filteredConversations = mutableListOf<MineTabVM.ConversationItem>()
            val _userIds = arrayListOf<Int>()
            for (entry in conversationList.entries) {
                println("---------${entry.key}")
                _userIds.add(entry.key.toDouble().toInt())
            }

            viewModelScope.launch {
                val path = "/app/userInfo/getIdsInfo"
                // set when the session expired; the loading indicator is then left as it is
                var loginExpired = false
                val res: ApiResponse<JSONArray> = try {
                    // Cancelling the pending hide job first stops an earlier request's delayed
                    // hide from clearing the indicator while this request is still running.
                    hideLoadingJob?.cancel()
                    activity.showLoading.value = true
                    val response = http.post(IceCompose.BASE_URL + path) {
                        contentType(ContentType.Application.Json)
                        headers {
                            append("token", SPUtils.getInstance().getString("token", ""))
                            append("appVersion", AppInfoUtils.versionName(activity))
                            append("platform", "2")
                        }
                        // The id list is serialized with the naming filter and parsed back, so
                        // setBody gets a fastjson value; a list such as [3, 7] serializes to an
                        // array string and takes the parseArray branch.
                        val contentString = JSON.toJSONString(
                            _userIds,
                            if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
                        )
                        val json: Any = if (contentString.isJsonArrayString()) {
                            JSON.parseArray(contentString)
                        } else {
                            JSON.parseObject(contentString)
                        }
                        setBody(json)
                    }
                    val body = response.body<ApiResponse<JSONArray>>()
                    // Code 10001 is treated as an expired session: needLogin is called and the
                    // loading indicator is not hidden afterwards.
                    if (body.code == 10001) {
                        Log.i("-=-=nework", IceCompose.BASE_URL + path + "postJson res.code" + body.code)
                        IceCompose.needLogin()
                        loginExpired = true
                    }
                    body
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure becomes a 500 response carrying the exception message, so the
                    // else branch below shows it as a toast.
                    ApiResponse(500, e.message ?: e.toString(), null)
                }
                if (!loginExpired) {
                    // Hiding waits 300 ms, and the job is stored so that the next request can
                    // cancel it.
                    hideLoadingJob = viewModelScope.launch {
                        delay(300)
                        activity.showLoading.value = false
                    }
                }
                if (res.code == 200) {
                    // Each conversation's id is parsed to an int and compared with the "id" field
                    // of each returned record to find its user.
                    for (entry in conversationList.entries) {
                        val chatType = entry.value
                        filteredConversations.add(
                            MineTabVM.ConversationItem(
                                chatType,
                                res.data!!.toJavaList(
                                    JSONObject::class.java
                                ).find { it.getIntValue("id") == entry.value.conversationId().toDouble().toInt() })
                        )
                    }
                    this@MessageActivityVM.conversationList = filteredConversations
                    Log.i(
                        "-=-=-=ffffff",
                        JsonUtils.formatJson(this@MessageActivityVM.conversationList.toString()) + "::" + _userIds
                    )
                } else {
                    ToastUtils.showShort(res.msg)
                }
            }


        }
    }

    fun getNewsList() {
        viewModelScope.launch {
            val path = "/app/sysNotice/list"
            val params = JSONObject()
            params["pageNum"] = 1
            // Asks only for page 1 with a page size of 1.
            params["pageSize"] = 1
            var res = getByPage(
                path, params
            )
            if (res.code == 200) {
                // On success the list is replaced with the returned rows; on failure it is left
                // unchanged and the server message is shown as a toast.
                newsList = res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
}
