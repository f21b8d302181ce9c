/*
 * Fills the "mine" tab by starting one coroutine per public method in viewModelScope, fetching one
 * count, object or list, and writing it into a delegated state property that the UI reads. The six
 * direct GET methods share one protocol: cancel any pending hide job, show the activity's loading
 * overlay, and send the stored token. On code 10001 they call IceCompose.needLogin and leave the
 * overlay up; otherwise they hide it, store data on 200, and toast the message on any other code.
 * Adverts and notices go through getByPage, and the chat list starts from the Hyphenate client's
 * local conversations. No method needs another to have run first, and each overwrites only its own
 * field.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.getByPage
import com.ice.compose.utils.yzMutableStateOf
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import kotlinx.coroutines.launch

/**
 * Every request method here writes the same hideLoadingJob slot and the same activity.showLoading
 * flag, so overlapping requests share one overlay.
 */
class MineTabVM : BaseViewModel() {

    /**
     * Null until getUserInfo gets a 200 reply, so readers of uRes must handle null.
     */
    private var uResState = yzMutableStateOf<JSONObject?>(null)
    var uRes by uResState
    private var fResState = yzMutableStateOf<JSONArray?>(null)
    var fRes: JSONArray? by fResState
    val refreshing = yzMutableStateOf(false)

    private var isShowMineState = yzMutableStateOf(false)
    var isShowMine by isShowMineState

    //关注与粉丝
    private var focusAandFansListState = yzMutableStateOf(JSONObject()) //关注、粉丝列表
    /**
     * Starts as an empty JSONObject and is replaced wholesale by getFocusAndFans, so keys absent
     * from a reply are not kept.
     */
    var focusAandFansList by focusAandFansListState
    /**
     * collectionNum and browseNum expose the state holders themselves and are written through
     * .value, while orderNum below is a delegated Int; all three stay 0 until their request
     * returns 200.
     */
    var collectionNum = yzMutableStateOf(0) // 收藏数
    var browseNum = yzMutableStateOf(0) // 浏览数
    private var orderNumState = yzMutableStateOf(0) // 订单数
    var orderNum by orderNumState

    //正在聊天列表
    data class ConversationItem(
        val conversation: EMConversation,
        val user: JSONObject? = null // 关联的用户信息
    )

    private var conversationListState =
        yzMutableStateOf<List<ConversationItem>>(emptyList()) // 正在聊的列表
    /**
     * Starts empty; getAllConversation hands its work to loadAllConversation rather than writing
     * this directly.
     */
    var conversationList by conversationListState

    //广告列表
    private var advertisementListState = yzMutableStateOf<JSONArray>(JSONArray())
    var advertisementList by advertisementListState

    //新闻列表
    private var newsListState = yzMutableStateOf(JSONArray())
    var newsList by newsListState
    /**
     * Starts at 1 and changes only on a 200 reply from getIsRead.
     */
    private var isReadState = yzMutableStateOf(1)
    var isRead by isReadState


    /**个人资料信息
     */
    fun getUserInfo(
    ) {
        viewModelScope.launch {
            // Stays empty, so the loop below adds no query parameters; any key put here would go
            // through lowUnderline2LowCamel when IS_JAVA is true, else lowCamel2LowUnderline.
            val params = JSONObject()
            // The uid is read from SPUtils when the coroutine runs, so the path uses whatever uid
            // is stored at that moment.
            val userInfoApiUri = "/app/userInfo/${SPUtils.getInstance().getInt("uid")}"
            var res: ApiResponse<JSONObject>
            try {
                // Cancelling first stops a hide job queued by an earlier request from turning the
                // overlay off while this request is in flight.
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                res = http.get(IceCompose.BASE_URL + userInfoApiUri) {
                    headers {
                        // The token is read on every request; if none is stored, the header is
                        // still sent with the "" default.
                        append("Authorization", SPUtils.getInstance().getString("token", ""))
                    }
                    for ((key, value) in params) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value)
                        }
                    }
                }.body()
                // The code falls through after needLogin, so for 10001 the else branch below also
                // toasts res.msg.
                if(res.code == 10001){
                    Log.i("-=-=nework",IceCompose.BASE_URL+ userInfoApiUri +" get res.code"+res.code)
                    IceCompose.needLogin()
                }
            } catch (e: Exception) {
                // Any failure, including a body that cannot be decoded, becomes code 500 with the
                // exception message, so it ends in a toast with the overlay hidden.
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
            }
            // Traced by code: 200 hides the overlay and stores data; 500 from an exception hides
            // it and toasts; 10001 leaves it showing and toasts.
            if (res.code != 10001) {
                hideLoadingJob= viewModelScope.launch {
                    activity.showLoading.value = false
                }
            }
            if (res.code == 200) {
                // A 200 reply must carry data; null data throws at the !! and the coroutine fails.
                uRes = res.data!!
            }else{
                ToastUtils.showShort(res.msg)
            }

        }
    }


    /**我的收藏
     */
    fun getMyCollection(
    ) {
        // Same protocol as getUserInfo; the body decodes as ApiResponse<Int>, and the count goes
        // into collectionNum.
        viewModelScope.launch {
            val params = JSONObject()
            val myCollectionApiUri = "/app/userInfo/getMyCollections"
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                res = http.get(IceCompose.BASE_URL + myCollectionApiUri) {
                    headers {
                        append("Authorization", SPUtils.getInstance().getString("token", ""))
                    }
                    for ((key, value) in params) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value)
                        }
                    }
                }.body()
                if(res.code == 10001){
                    Log.i("-=-=nework",IceCompose.BASE_URL+ myCollectionApiUri +" get res.code"+res.code)
                    IceCompose.needLogin()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
            }
            if (res.code != 10001) {
                hideLoadingJob= viewModelScope.launch {
                    activity.showLoading.value = false
                }
            }
            if (res.code == 200) {
                collectionNum.value = res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }

        }
    }

    /**我的关注与粉丝
     */
    fun getFocusAndFans(
    ) {
        // Same protocol; the decoded JSONObject becomes focusAandFansList on 200.
        viewModelScope.launch {
            val params = JSONObject()
            val focusAndFansApiUri = "/app/userFollowUser/myFollowAndFansSize"
            var res: ApiResponse<JSONObject>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                res = http.get(IceCompose.BASE_URL + focusAndFansApiUri) {
                    headers {
                        append("Authorization", SPUtils.getInstance().getString("token", ""))
                    }
                    for ((key, value) in params) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value)
                        }
                    }
                }.body()
                if(res.code == 10001){
                    Log.i("-=-=nework",IceCompose.BASE_URL+ focusAndFansApiUri +" get res.code"+res.code)
                    IceCompose.needLogin()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
            }
            if (res.code != 10001) {
                hideLoadingJob= viewModelScope.launch {
                    activity.showLoading.value = false
                }
            }
            if (res.code == 200) {
                focusAandFansList = res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }

        }
    }

    /**浏览的资源数
     */
    fun getBrowseRecordsNum() {
        // Same protocol; the Int count goes into browseNum.value.
        viewModelScope.launch {
            val params = JSONObject()
            val browseRecordsApiUri = "/app/userInfo/getBrowseRecordsNum"
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                res = http.get(IceCompose.BASE_URL + browseRecordsApiUri) {
                    headers {
                        append("Authorization", SPUtils.getInstance().getString("token", ""))
                    }
                    for ((key, value) in params) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value)
                        }
                    }
                }.body()
                if(res.code == 10001){
                    Log.i("-=-=nework",IceCompose.BASE_URL+ browseRecordsApiUri +" get res.code"+res.code)
                    IceCompose.needLogin()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
            }
            if (res.code != 10001) {
                hideLoadingJob= viewModelScope.launch {
                    activity.showLoading.value = false
                }
            }
            if (res.code == 200) {
                browseNum.value = res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }

        }
    }


    /**我的订单数量
     */
    fun getOrderNum() {
        // Same protocol; the Int count goes into orderNum through its delegate.
        viewModelScope.launch {
            val params = JSONObject()
            val orderNumApiUri = "/app/userOrder/orderNumbers"
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                res = http.get(IceCompose.BASE_URL + orderNumApiUri) {
                    headers {
                        append("Authorization", SPUtils.getInstance().getString("token", ""))
                    }
                    for ((key, value) in params) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value)
                        }
                    }
                }.body()
                if(res.code == 10001){
                    Log.i("-=-=nework",IceCompose.BASE_URL+ orderNumApiUri +" get res.code"+res.code)
                    IceCompose.needLogin()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
            }
            if (res.code != 10001) {
                hideLoadingJob= viewModelScope.launch {
                    activity.showLoading.value = false
                }
            }
            if (res.code == 200) {
                orderNum = res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }

        }
    }


    /**获取会话列表正在聊
     */
    fun getAllConversation () {
        viewModelScope.launch {
            // Returns the conversations the chat client holds locally, keyed by conversation id;
            // ids below are collected in the map's iteration order.
            val conversations = EMClient.getInstance().chatManager().getAllConversations()
            // Passed empty to loadAllConversation.
            val  tempList = mutableListOf<ConversationItem>()
            val  idsList = mutableListOf<Int>()

            // 遍历会话
            for ((conversationId, conversation) in conversations) {
                // Prints every conversation id to standard output.
                println("---------${conversationId}")
                // Conversation ids must parse as numbers. The id is read as a double and truncated,
                // so "12" gives 12 and "12.0" also gives 12.
                idsList.add(conversationId.toDouble().toInt())
            }
            // A fresh list is assigned rather than mutating the old one, so observers of
            // conversationListState see a new reference; each item gets its user from getIdsInfo.
            viewModelScope.launch {
                // The ArrayList copy gives loadAllConversation its own list rather than idsList
                // itself, and the outer coroutine ends without waiting for this one.
                loadAllConversation(ArrayList(idsList), conversations, tempList)
            }

        }

    }


    /**获取广告列表
     */
    fun getAdvertisementList() {
        viewModelScope.launch {
            val params = JSONObject()

            // Sent as a query filter through getByPage.
            params["site"] = 6

            // getByPage takes this view model, the path and params; its result is read here
            // through code, rows and msg.
            val res =getByPage(this@MineTabVM,"/app/popup/list", params)

            if (res.code== 200) {
                // The rows replace the previous list entirely.
                advertisementList = res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
            // This logs after either branch, so on failure it prints the previous list, which is
            // the initial empty array before any success.
            Log.i("-=-=-==3333ffffdv4444", JsonUtils.formatJson(advertisementList.toString()))
        }
    }
    /**获取新闻列表
     */
    fun getNewsList() {
        viewModelScope.launch {
            val params = JSONObject()

            // Asks for page 1 with a page size of 1, so a single notice is requested.
            params["pageNum"] = 1
            params["pageSize"] = 1

            val res =getByPage(this@MineTabVM,"/app/sysNotice/list", params)

            if (res.code== 200) {
                // Replaced only on 200; on failure the earlier list stays and a toast shows
                // instead.
                newsList = res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }

        }
    }

    /**获取当前用户是否读过
     */
    fun getIsRead() {
        // Same protocol as getUserInfo; the decoded Int becomes isRead on 200.
        viewModelScope.launch {
            val params = JSONObject()
            val isReadListApiUri = "/app/message/myIsRead"
            var res: ApiResponse<Int>
            try {
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                res = http.get(IceCompose.BASE_URL + isReadListApiUri) {
                    headers {
                        append("Authorization", SPUtils.getInstance().getString("token", ""))
                    }
                    for ((key, value) in params) {
                        if (IceCompose.IS_JAVA) {
                            parameter(key.lowUnderline2LowCamel(), value)
                        } else {
                            parameter(key.lowCamel2LowUnderline(), value)
                        }
                    }
                }.body()
                if(res.code == 10001){
                    Log.i("-=-=nework",IceCompose.BASE_URL+ isReadListApiUri +" get res.code"+res.code)
                    IceCompose.needLogin()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                res = ApiResponse(500, e.message ?: e.toString(), null)
            }
            if (res.code != 10001) {
                hideLoadingJob= viewModelScope.launch {
                    activity.showLoading.value = false
                }
            }
            if (res.code == 200) {
                isRead = res.data!!

            } else {
                ToastUtils.showShort(res.msg)
            }
            // Logs the whole response, failures and the 10001 case included.
            Log.i("-=-==fffff22",res.toString())

        }
    }

}
