/*
 * Drives a broadcaster's start-live screen: it holds Compose state for the cover, title, shop
 * info, goods, chat messages and dialog flags, and runs the network and real-time calls behind
 * them. startLive checks the title and cover, calls the create endpoint through httpGet, and on
 * success starts getToken, getShopInfo and getGoodsList. getToken joins the RTC channel as
 * broadcaster with the fetched token, then initRtm creates and joins a message channel named by
 * the user's uid. Sent and received text messages are appended to msgList, and the list then
 * scrolls through msgLazyListState. rtcEngine and msgLazyListState are never assigned here, so the
 * owner must set them first.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.getByPage
import com.ice.compose.http
import com.ice.compose.utils.yzMutableStateOf
import com.valsavex.xianlan.bean.IMMsg
import com.valsavex.xianlan.bean.IMMsgType
import com.valsavex.xianlan.bean.TextMessage
import com.valsavex.xianlan.utils.RtmUtils
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
import io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER
import io.agora.rtc2.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.launch

class StartLiveActivityVM : BaseViewModel() {

    /**
     * cover and title are sent unchanged to the create endpoint, and startLive stops while either
     * is empty, checking title first.
     */
    var cover by yzMutableStateOf("") //封面
    var title by yzMutableStateOf("") //标题

    /**
     * When true, startLive sends the city stored in SPUtils. When false, it sends an empty city
     * string.
     */
    var openLocation by yzMutableStateOf(true) //是否开启位置

    //企业信息
    var shopInfo by yzMutableStateOf<JSONObject?>(null)

    //商品列表
    var goodsList by yzMutableStateOf<JSONArray>(JSONArray())

    //消息列表
    var msgList by yzMutableStateOf<List<TextMessage>>(listOf())

    //直播状态
    var isStart by yzMutableStateOf(false)

    //直播人口
    var liveNumber by yzMutableStateOf(0)

    //发送对话框状态
    var showDialog by yzMutableStateOf(false)

    //更多对话框状态
    var showMoreDialog by yzMutableStateOf(false)

    //商品对话框状态
    var showProductDialog by yzMutableStateOf(false)

    //讲解中的商品
    var explainGoods by yzMutableStateOf<JSONObject?>(null)

    /**
     * joinChannel is called on this in getToken, so it must be assigned before a token request
     * succeeds, or the lateinit access throws.
     */
    lateinit var rtcEngine: RtcEngine

    /**
     * Assigned only in initRtm, so sendMsg works only after getToken has succeeded and channel
     * creation did not throw.
     */
    lateinit var rtmChannel: RtmChannel

    /**
     * Scrolled after every appended message, sent or received, so the screen must assign it before
     * either can happen.
     */
    lateinit var msgLazyListState: LazyListState

    /**
     * Text to send. It is cleared only in sendMsg's success callback.
     */
    var input by yzMutableStateOf("")

    //发送直播间消息
    fun sendMsg() {
        // Only an empty string is rejected. Whitespace-only text is sent.
        if (input.isEmpty()) {
            ToastUtils.showShort("请输入内容")
            return
        }
        val text = input
        // The payload is nested JSON: a TextMessage is serialized to a string, used as msg of an
        // IMMsg typed TEXTMSG, and the IMMsg is serialized again. onMessageReceived undoes the
        // same two steps.
        rtmChannel.sendMessage(
            RtmUtils.rtmClient.createMessage(
                JSON.toJSONString(
                    IMMsg(
                        IMMsgType.TEXTMSG,
                        JSON.toJSONString(
                            TextMessage(
                                shopInfo?.getYzString("enterpriseName") ?: "",
                                text,
                                SPUtils.getInstance().getInt("uid").toString()
                            )
                        )
                    )
                )
            ),
            SendMessageOptions(),
            object : ResultCallback<Void> {
                override fun onSuccess(aVoid: Void?) {
                    // The local list changes only after a successful send, using the text
                    // captured when the send began. On failure the input is kept and nothing is
                    // appended.
                    msgList =
                        msgList.toMutableList().apply {
                            add(
                                TextMessage(
                                    shopInfo?.getYzString("enterpriseName") ?: "",
                                    text,
                                    SPUtils.getInstance().getInt("uid").toString()
                                )
                            )
                        }

                    // scrollToItem is a suspend function, so it runs in a coroutine after the new
                    // list is assigned.
                    viewModelScope.launch { msgLazyListState.scrollToItem(msgList.size, 0) }

                    input = ""
                }

                override fun onFailure(errorInfo: ErrorInfo?) {

                }
            }
        )

    }


    //请求企业信息
    fun getShopInfo() {
        // Sends the stored uid as otherUserId, with 0 when none is stored. On any non-200 result
        // shopInfo keeps its previous value, and the toast shows the server message or the
        // exception text from httpGet.
        viewModelScope.launch {
            val params = JSONObject()
            params.put("otherUserId", SPUtils.getInstance().getInt("uid", 0))
            val response = httpGet<JSONObject>("/app/live/selectEnterprise", params)
            if (response.code == 200) {
                shopInfo = response.data
            } else {
                ToastUtils.showShort(response.msg)
            }
            Log.i("-=-=-=ffffffshowinfo", JsonUtils.formatJson(shopInfo.toString()))
        }
    }

    //开始直播
    fun startLive() {
        viewModelScope.launch {
            val params = JSONObject()
            if (title.isEmpty()) {
                ToastUtils.showShort("请输入标题")
                return@launch
            }
            if (cover.isEmpty()) {
                ToastUtils.showShort("请上传封面")
                return@launch
            }
            params.put("cover", cover)
            params.put("title", title)
            params.put("city", if (openLocation) SPUtils.getInstance().getString("city") else "")
            // Only the response code is used, so the body type is Any.
            val res = httpGet<Any>("/app/live/create", params)
            if (res.code == 200) {
                // Each of these launches its own coroutine, so the three requests run concurrently
                // and may finish in any order. Only getToken leads on to the channel joins.
                getToken()
                getShopInfo()
                getGoodsList()
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=fffff", JsonUtils.formatJson(res.toString()))
        }
    }

    // GET 请求：显示加载框，参数名按后端风格转换，10001 时要求重新登录
    private suspend inline fun <reified T> httpGet(url: String, params: JSONObject): ApiResponse<T> {
        // Inline with a reified T so body() can deserialize into ApiResponse<T>. res is assigned
        // on every path before it is returned.
        var res: ApiResponse<T>
        try {
            // Cancels any hide job still pending from an earlier call before the loader is shown
            // again.
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val builder = HttpRequestBuilder()
            builder.url("${IceCompose.BASE_URL}$url")
            builder.headers {
                append("token", SPUtils.getInstance().getString("token"))
            }
            params.forEach {
                // IS_JAVA chooses which of the two key conversions is applied to every parameter
                // name. The values are passed unchanged.
                if (IceCompose.IS_JAVA) {
                    builder.parameter(it.key.lowUnderline2LowCamel(), it.value)
                } else {
                    builder.parameter(it.key.lowCamel2LowUnderline(), it.value)
                }
            }
            builder.method = HttpMethod.Get
            // Executes the GET and deserializes the body. Any exception, including a parse
            // failure, goes to the catch below.
            res = HttpStatement(builder, http).execute().call.body()
            // needLogin is triggered, but the response is still returned. Callers then see a code
            // other than 200 and show its msg.
            if (res.code == 10001) {
                Log.i("-=-=nework", "${IceCompose.BASE_URL}$url get res.code${res.code}")
                IceCompose.needLogin()
                return res
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures become a code-500 response carrying the exception message, so callers
            // handle them in their usual non-200 branch instead of catching.
            res = ApiResponse(500, e.message ?: e.toString(), null)
        }
        // The hide is stored as a job so that the next httpGet call can cancel it.
        hideLoadingJob = viewModelScope.launch {
            activity.showLoading.value = false
        }
        return res
    }

    fun getGoodsList() {
        viewModelScope.launch {
            val response = getByPage("/app/goods/getMyGoods", JSONObject())
            if (response.code == 200) {
                goodsList = response.rows
                // Picks the first row whose isExplain is 1, or null if none is. For example, rows
                // with isExplain 0, 1, 1 give the second row.
                explainGoods =
                    response.rows.toJavaList(JSONObject::class.java).filter {
                        it.getYzInt("isExplain") == 1
                    }.getOrNull(0)

            } else {
                ToastUtils.showShort(response.msg)
            }
        }
    }

    //获取token
    fun getToken() {
        viewModelScope.launch {
            val params = JSONObject()
            // The role parameter is sent as the string "1" on every token request.
            params.put("role", "1")
            val response = httpGet<JSONObject>("/app/token/getToken", params)
            if (response.code == 200) {
                val options = ChannelMediaOptions().apply {
                    clientRoleType = CLIENT_ROLE_BROADCASTER
                    channelProfile = CHANNEL_PROFILE_LIVE_BROADCASTING
                }
                // Joins with the returned token, using the uid as the channel name and also as the
                // RTC user id. data must be non-null when the code is 200, or the !! throws.
                rtcEngine.joinChannel(
                    response.data!!.getYzString("token"), SPUtils.getInstance().getInt("uid")
                        .toString(), SPUtils.getInstance().getInt("uid"), options
                )
                // initRtm runs as soon as joinChannel returns, without waiting for the RTC join to
                // finish.
                initRtm()
            } else {
                ToastUtils.showShort(response.msg)
            }
        }
    }


    /**
     * Creates a message channel whose name is the uid, the same value used as the RTC channel
     * name, and then joins it. If creation throws a RuntimeException, it returns without joining
     * and isStart stays false.
     */
    private fun initRtm() {
        try {
            rtmChannel =
                RtmUtils.rtmClient.createChannel(
                    SPUtils.getInstance().getInt("uid").toString(),
                    object : RtmChannelListener {
                        override fun onMemberCountUpdated(i: Int) {
                            LogUtils.i("-=-==-=-=-=join", "-=-==-1111Int $i")
                            // The channel's member count is copied straight into the audience
                            // figure.
                            liveNumber = i
                        }

                        override fun onAttributesUpdated(list: MutableList<RtmChannelAttribute>?) {
                            LogUtils.i("-=-==-=-=-=join", "-=-==-1111MutableList $list")
                        }

                        override fun onMessageReceived(
                            rtmMessage: RtmMessage?,
                            fromMember: RtmChannelMember?
                        ) {
                            if (rtmMessage != null) {
                                // Parses the outer IMMsg. For TEXTMSG it then parses the msg
                                // string as a TextMessage, and other types are only logged.
                                val imMsg = JSON.parseObject(rtmMessage.text, IMMsg::class.java)
                                LogUtils.i(
                                    "-=-==-=-=-=rtmChannel",
                                    "-=-==-imMsg${JSON.toJSONString(imMsg)}"
                                )
                                if (imMsg.type == IMMsgType.TEXTMSG) {
                                    // A new list is built and assigned, which replaces the state
                                    // value instead of changing the existing list.
                                    msgList = msgList.toMutableList().apply {
                                        add(JSON.parseObject(imMsg.msg, TextMessage::class.java))
                                    }
                                    viewModelScope.launch {
                                        msgLazyListState.scrollToItem(msgList.size, 0)
                                    }
                                }
                            }
                        }

                        override fun onMemberJoined(member: RtmChannelMember?) {
                            LogUtils.i("-=-==-=-=-=join", "-=-==-1111")

                        }

                        override fun onMemberLeft(member: RtmChannelMember?) {
                            LogUtils.i("-=-==-=-=-=join", "-=-==-1111ggggggg")
                        }
                    }
                )
        } catch (e: RuntimeException) {
            e.printStackTrace()
            return
        }
        rtmChannel.join(object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                // The member list is only logged, and its result does not affect isStart.
                rtmChannel.getMembers(object : ResultCallback<List<RtmChannelMember>> {
                    override fun onSuccess(list: List<RtmChannelMember>?) {
                        LogUtils.i(
                            "-=-==-=-=-=rtmChannel",
                            "-=-==-1111onSucces${JSON.toJSONString(list)}"
                        )
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        LogUtils.d(errorInfo?.errorDescription)
                        LogUtils.i(
                            "-=-==-=-=-=rtmChannel",
                            "-=-==-1111onFailure${JSON.toJSONString(errorInfo)}"
                        )
                    }
                })
                // isStart becomes true once the message channel join succeeds. getMembers has only
                // been requested at this point, not completed.
                isStart = true
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                LogUtils.i(
                    "-=-==-=-=-=rtmChannel",
                    "-=-==-1111onFailure${JSON.toJSONString(errorInfo)} override onFailure"
                )
            }
        })
    }

}
