/*
 * Builds the list of chat conversations shown on the message search screen, each paired with a
 * user profile fetched from the server. getAllConversation reads every conversation from the chat
 * SDK, turns their ids into integers and posts them as a JSON array to a user-info endpoint. On
 * code 200 it matches the returned profiles to conversations and, when search is not empty, keeps
 * only conversations with a matching local text message. The result replaces conversationList,
 * which the screen observes, while the shared activity's loading indicator is shown during the
 * request.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.NameFilter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMTextMessageBody
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter
import com.ice.compose.utils.yzMutableStateOf
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfoImpl
import java.util.Objects
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MessageSearchActivityVM : BaseViewModel() {

    /**
     * Holds one conversation and the server profile whose "id" equals its numeric conversation id;
     * user stays null when no profile matches and search is empty.
     */
    data class ConversationItem(
        val conversation: EMConversation,
        val user: JSONObject? = null
    )

    /**
     * Observable state; search is read only after the server responds, so a value set while the
     * request is running is the one applied.
     */
    private var _search by yzMutableStateOf("")
    var search: String
        get() = _search
        set(value) {
            _search = value
        }


    private var _searchType by yzMutableStateOf(false)
    var searchType: Boolean
        get() = _searchType
        set(value) {
            _searchType = value
        }


    /**
     * Replaced as a whole, and only when the server answers with code 200; on any other code the
     * previous list stays.
     */
    private var _conversationList by yzMutableStateOf(emptyList<ConversationItem>())
    var conversationList: List<ConversationItem>
        get() = _conversationList
        set(value) {
            _conversationList = value
        }

    @OptIn(InternalAPI::class, ExperimentalStdlibApi::class)
    fun getAllConversation() {
        viewModelScope.launch {
            val conversations = EMClient.getInstance().chatManager().allConversations
            val newConversationList = ArrayList<ConversationItem>()
            val conversationIds = ArrayList<Int>()
            for (entry in conversations.entries) {
                println("---------" + entry.key)
                // Ids are read as doubles first, so "12" and "12.0" both become 12, and a value
                // such as "12.7" truncates to 12.
                conversationIds.add(entry.key.toDouble().toInt())
            }
            // The conversations map is captured here and walked again after the response, so the
            // list uses the same snapshot whose ids were sent.
            viewModelScope.launch {
                val path = "/app/userInfo/getIdsInfo"
                // POST the ids as JSON; the loading indicator is hidden 300 ms after the request unless a login is needed
                val res: ApiResponse<JSONArray> = try {
                    // Cancelling a pending hide keeps an earlier request's 300 ms timer from
                    // closing the indicator while this request runs.
                    hideLoadingJob?.cancel()
                    activity.showLoading.value = true
                    val builder = HttpRequestBuilder()
                    builder.url(IceCompose.BASE_URL + path)
                    builder.contentType(ContentType.Application.Json)
                    builder.headers {
                        append("token", SPUtils.getInstance().getString("token", ""))
                        append("appVersion", AppInfoUtils.versionName(activity))
                        append("platform", "2")
                    }
                    val nameFilter: NameFilter =
                        if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
                    // A list of ints serialises to an array string such as [3,12], so it is parsed
                    // back with parseArray below.
                    val contentString = JSON.toJSONString(conversationIds, nameFilter)
                    val json: Any? = if (contentString.isJsonArrayString()) {
                        JSON.parseArray(contentString)
                    } else {
                        JSON.parseObject(contentString)
                    }
                    // A null parse result sends an empty body; any other value gets type info for
                    // Any so the HTTP client's content handling can serialise it.
                    if (json == null) {
                        builder.body = EmptyContent
                        builder.bodyType = null
                    } else if (json is OutgoingContent) {
                        builder.body = json
                        builder.bodyType = null
                    } else {
                        builder.body = json
                        val bodyType = typeOf<Any>()
                        builder.bodyType = typeInfoImpl(bodyType.javaType, Any::class, bodyType)
                    }
                    builder.method = HttpMethod.Post
                    val response = HttpStatement(builder, http).execute()
                    val responseType = typeOf<ApiResponse<JSONArray>>()
                    @Suppress("UNCHECKED_CAST")
                    val result = response.call.body(
                        typeInfoImpl(responseType.javaType, ApiResponse::class, responseType)
                    ) as ApiResponse<JSONArray>
                    if (result.code == 10001) {
                        Log.i("-=-=nework", IceCompose.BASE_URL + path + "postJson res.code" + result.code)
                        IceCompose.needLogin()
                    }
                    result
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure in building, sending or reading the request becomes code 500
                    // with the exception message, or the exception text when it has none. That
                    // message is then shown as a toast.
                    ApiResponse(500, e.message ?: e.toString(), null)
                }
                // Code 10001 leaves the indicator showing for the login flow; every other code,
                // including the 500 from the catch, hides it after 300 ms.
                if (res.code != 10001) {
                    hideLoadingJob = viewModelScope.launch {
                        delay(300L)
                        activity.showLoading.value = false
                    }
                }
                if (res.code == 200) {
                    for (entry in conversations.entries) {
                        if (search != "") {
                            // 搜索匹配关键词内容
                            val messageList = entry.value.searchMsgFromDB(
                                search,
                                System.currentTimeMillis(),
                                100,
                                null,
                                EMConversation.EMSearchDirection.UP
                            )
                            // Drops messages whose text body does not contain search exactly as
                            // typed, so the check is case-sensitive.
                            val iterator = messageList.iterator()
                            while (iterator.hasNext()) {
                                val element = iterator.next()
                                val messageBody =
                                    Objects.requireNonNull<Any?>(
                                        element.body,
                                        "null cannot be cast to non-null type com.hyphenate.chat.EMTextMessageBody"
                                    ) as EMTextMessageBody
                                val messageStr = messageBody.message
                                if (!messageStr.contains(search)) {
                                    iterator.remove()
                                }
                            }
                            // The profile is matched by comparing its "id" with the conversation
                            // id read as a number, so "12" and "12.0" both match 12.
                            val user =
                                res.data!!.toJavaList<JSONObject?>(JSONObject::class.java).find {
                                    it!!.getIntValue("id") == entry.value.conversationId().toDouble().toInt()
                                }
                            // In search mode a conversation is kept only when a message survives
                            // and a profile matched; for example, profiles with ids [3] and
                            // conversation "12" with matches gives no entry.
                            if (messageList.size > 0 && user != null) {
                                newConversationList.add(ConversationItem(entry.value, user))
                            }
                        } else {
                            // Without a search every conversation is kept, even when no profile
                            // has its id.
                            val user =
                                res.data!!.toJavaList<JSONObject?>(JSONObject::class.java).find {
                                    it!!.getIntValue("id") == entry.value.conversationId().toDouble().toInt()
                                }
                            newConversationList.add(ConversationItem(entry.value, user))
                        }
                    }
                    conversationList = newConversationList
                } else {
                    // Non-200 replies show the server message, or for failures the exception
                    // message set in the catch block.
                    ToastUtils.showShort(res.msg)
                }
            }
        }
    }
}
