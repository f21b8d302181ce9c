/*
 * Backs a live-stream viewer screen: it loads the streamer's shop and goods over HTTP, joins the
 * video channel as an audience member, runs a text chat over an RTM channel, and turns a chosen
 * goods spec into either a cart save or a submit-order page. Startup is a chain: getMyInfo stores
 * userInfo and then calls getToken, which joins the RTC channel and then calls initRtm, which
 * joins the RTM channel, reads the member count and posts an arrival message. Both channels are
 * named after userId, which also selects the shop and goods to load. rtcEngine and
 * msgLazyListState are never assigned here and must be set before getToken runs or any message
 * arrives, and sendMsg works only after initRtm has set rtmChannel.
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
import com.alibaba.fastjson.serializer.NameFilter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.getByPage
import com.ice.compose.http
import com.ice.compose.utils.JsonCamelFilter
import com.ice.compose.utils.JsonUnderScoreFilter
import com.ice.compose.utils.yzMutableStateOf
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.bean.IMMsg
import com.valsavex.xianlan.bean.IMMsgType
import com.valsavex.xianlan.bean.TextMessage
import com.valsavex.xianlan.utils.RtmUtils
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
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
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.launch

class LivingActivityVM : BaseViewModel() {
    /**
     * userId names both the RTC and the RTM channel and is also the owner id sent when fetching
     * the shop and the goods list.
     */
    var userId by yzMutableStateOf(87)
    var goodsList by yzMutableStateOf(JSONArray())
    /**
     * First goods row with isExplain equal to 1 from the latest getGoodsList call, or null when no
     * row has it.
     */
    var explainGoods by yzMutableStateOf<JSONObject?>(null)
    var showProductDialog by yzMutableStateOf(false)
    var showMoreDialog by yzMutableStateOf(false)
    var selectGoodsInfo by yzMutableStateOf<JSONObject?>(null)
    /**
     * -1 means no spec is chosen, and addToCart and buyNow stop with a toast in that case; any
     * other value indexes selectGoodsInfo's productList.
     */
    var selectSpecIndex by yzMutableStateOf(-1)
    /**
     * Quantity sent as addNum by both addToCart and buyNow.
     */
    var bugCount by yzMutableStateOf(1)
    /**
     * Channel member count: seeded from getMembers after the RTM join, then kept current by
     * onMemberCountUpdated.
     */
    var number by yzMutableStateOf(0)
    var showDialog by yzMutableStateOf(false)

    var userInfo by yzMutableStateOf<JSONObject?>(null)
    var shopInfo by yzMutableStateOf<JSONObject?>(null)
    /**
     * Replaced with a fresh copy on every append instead of being mutated, so the delegated state
     * receives a new value.
     */
    var msgList by yzMutableStateOf(emptyList<TextMessage>())
    var input by yzMutableStateOf("")
    /**
     * Set only by initRtm; reading it earlier, as sendMsg does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rtmChannel: RtmChannel
    /**
     * Never assigned in this class, so it must be set from outside before getToken runs.
     */
    lateinit var rtcEngine: RtcEngine
    /**
     * Also set from outside; the send, receive and arrival paths all scroll it after appending to
     * msgList.
     */
    lateinit var msgLazyListState: LazyListState

    // GET request with loading indicator; keys are converted to the backend's naming style
    private suspend fun apiGet(path: String, params: JSONObject): ApiResponse<JSONObject> {
        val res: ApiResponse<JSONObject> = try {
            // Cancelling the hide job left by an earlier request stops that late hide from
            // switching the spinner off while this request is still running.
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val builder = HttpRequestBuilder()
            builder.url(IceCompose.BASE_URL + path)
            builder.headers {
                append("token", SPUtils.getInstance().getString("token", ""))
            }
            // Each key goes through lowUnderline2LowCamel when IceCompose.IS_JAVA is set and
            // through lowCamel2LowUnderline otherwise; values are passed unchanged as query
            // parameters.
            params.entries.forEach {
                if (IceCompose.IS_JAVA) {
                    builder.parameter(it.key.lowUnderline2LowCamel(), it.value)
                } else {
                    builder.parameter(it.key.lowCamel2LowUnderline(), it.value)
                }
            }
            builder.method = HttpMethod.Get
            val body = HttpStatement(builder, http).execute().body<ApiResponse<JSONObject>>()
            // A 10001 code hands control to IceCompose.needLogin and returns the body to the
            // caller at once.
            if (body.code == 10001) {
                Log.i("-=-=nework", IceCompose.BASE_URL + path + " get res.code" + body.code)
                IceCompose.needLogin()
                return body
            }
            body
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResponse<JSONObject>(500, e.message ?: e.toString(), null)
        }
        // Hiding runs as a stored job so the next request can cancel it before showing the spinner
        // again.
        hideLoadingJob = viewModelScope.launch {
            activity.showLoading.value = false
        }
        return res
    }

    // POST request with a JSON body; keys are converted to the backend's naming style
    private suspend fun apiPostJson(path: String, params: JSONObject): ApiResponse<JSONObject> {
        val res: ApiResponse<JSONObject> = try {
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val builder = HttpRequestBuilder()
            builder.url(IceCompose.BASE_URL + path)
            builder.contentType(ContentType.Application.Json)
            builder.headers {
                append("token", SPUtils.getInstance().getString("token", ""))
            }
            // The NameFilter renames keys while serializing, picking the same style as apiGet
            // through IS_JAVA; the text is then parsed back so setBody receives a fastjson array
            // or object instead of a string.
            val contentString = JSON.toJSONString(
                params,
                (if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()) as NameFilter
            )
            val json: Any = if (contentString.isJsonArrayString()) {
                JSON.parseArray(contentString)
            } else {
                JSON.parseObject(contentString)
            }
            builder.setBody(json)
            builder.method = HttpMethod.Post
            val body = HttpStatement(builder, http).execute().body<ApiResponse<JSONObject>>()
            if (body.code == 10001) {
                Log.i("-=-=nework", IceCompose.BASE_URL + path + "postJson res.code" + body.code)
                IceCompose.needLogin()
                return body
            }
            body
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResponse<JSONObject>(500, e.message ?: e.toString(), null)
        }
        hideLoadingJob = viewModelScope.launch {
            activity.showLoading.value = false
        }
        return res
    }

    fun getShopInfo(){
        viewModelScope.launch {
            val res = apiGet("/app/live/selectEnterprise", JSONObject().apply {
                put("otherUserId", userId)
            })
            // On any code other than 200, shopInfo keeps its previous value and the message is
            // toasted; the log below runs in both cases.
            if (res.code == 200) {
                shopInfo = res.data
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=ffffffvideo", JsonUtils.formatJson(shopInfo.toString()) + userId)
        }
    }


    fun getMyInfo(){
        viewModelScope.launch {
            val res = apiGet("/app/userInfo/getUserInfo", JSONObject())
            if (res.code == 200) {
                userInfo = res.data
                // getToken runs only after userInfo is stored, so the nickname is available when
                // initRtm posts its arrival message.
                getToken()
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=AndroidView", "getMyInfo" + JsonUtils.formatJson(userInfo.toString()))
        }
    }

    fun sendMsg(){
        // Empty input is rejected with a toast before any channel call.
        if (input.isEmpty()){
            ToastUtils.showShort("请输入内容")
            return
        }
        // Copied before sending so the success callback echoes exactly what was sent, even if
        // input changes while the send is pending.
        val sentText = input
        // The payload is encoded twice: a TextMessage is serialized to a string, placed as msg
        // inside an IMMsg, and the IMMsg is serialized again; onMessageReceived undoes this in two
        // parse steps.
        rtmChannel.sendMessage(
            RtmUtils.rtmClient.createMessage(
                JSON.toJSONString(
                    IMMsg(
                        IMMsgType.TEXTMSG,
                        JSON.toJSONString(
                            TextMessage(
                                name = userInfo?.getYzString("nickName") ?: "",
                                text = sentText,
                                userId = SPUtils.getInstance().getInt("uid").toString()
                            )
                        )
                    )
                )
            ),
            SendMessageOptions(),
            object: ResultCallback<Void> {
                override fun onSuccess(v: Void?) {
                    // 消息发送成功
                    msgList = msgList.toMutableList().apply {
                        add(TextMessage(name = userInfo?.getYzString("nickName") ?: "", text = sentText, userId = SPUtils.getInstance().getInt("uid").toString()))
                    }
                    viewModelScope.launch {
                        msgLazyListState.scrollToItem(msgList.size, 0)
                    }
                    input = ""
                    LogUtils.i("-=-==-=-=-=rtmChannel", "-=-==-imMsg" + msgList.toString())
                }
                override fun onFailure(errorInfo: ErrorInfo?) {
                }
            })
    }
    private fun initRtm(){
        try {
            // The RTM channel id is userId as text, the same name getToken uses for the RTC
            // channel. If creation throws a RuntimeException the method returns early, rtmChannel
            // stays unset and no join is attempted.
            rtmChannel = RtmUtils.rtmClient.createChannel(userId.toString(), object : RtmChannelListener {
                override fun onMemberCountUpdated(i: Int) {
                    // Keeps the count shown to the viewer in step with the channel after the
                    // initial getMembers read.
                    number = i
                    LogUtils.i("-=-==-=-=-=rtmChannel", "-=-==-创建RTm频道 监听来人数" + i)
                }

                override fun onAttributesUpdated(list: MutableList<RtmChannelAttribute>?) {
                    LogUtils.i("-=-==-=-=-=rtmChannel", "-=-==-创建RTm频道 " + list)
                }

                override fun onMessageReceived(rtmMessage: RtmMessage?, fromMember: RtmChannelMember?) {
                    rtmMessage?.let {
                        // The outer parse yields the IMMsg envelope; for TEXTMSG its msg string is
                        // parsed again into a TextMessage and appended. Types other than TEXTMSG
                        // and CHANGEPRODUCT are ignored.
                        val msg = JSON.parseObject(it.text, IMMsg::class.java)
                        when(msg.type){
                            IMMsgType.TEXTMSG -> {
                                msgList = msgList.toMutableList().apply {
                                    add(JSON.parseObject(msg.msg, TextMessage::class.java))
                                }
                                viewModelScope.launch {
                                    msgLazyListState.scrollToItem(msgList.size, 0)
                                }
                                LogUtils.i("-=-==-=-=-=rtmChannel", "创建RTm频道 监听发送过来消息数据" + msgList.toString())
                            }
                            IMMsgType.CHANGEPRODUCT -> {
                                // CHANGEPRODUCT carries nothing used here; it only triggers a
                                // fresh goods fetch, which recomputes goodsList and explainGoods.
                                getGoodsList()
                            }
                            else -> {}
                        }
                    }
                }

                override fun onMemberJoined(member: RtmChannelMember?) {
                    LogUtils.i("-=-==-=-=-=rtmChannel", "onMemberJoined-=-==-1111onMemberJoined")
                }

                override fun onMemberLeft(member: RtmChannelMember?) {
                    LogUtils.i("-=-==-=-=-=rtmChannel", "onMemberLeft-=-==-1111gggggggonMemberLeft")
                }
            })
        } catch (
            e: RuntimeException){
            e.printStackTrace()
            return
        }
        // Joining is asynchronous, so everything that needs membership, the member count and the
        // arrival message, happens inside onSuccess.
        rtmChannel.join(object : ResultCallback<Void>{
            override fun onSuccess(responseInfo: Void?) {
                rtmChannel.getMembers(object : ResultCallback<List<RtmChannelMember>> {
                    override fun onSuccess(list: List<RtmChannelMember>?) {
                        if (list != null) {
                            // A null list leaves number unchanged.
                            number = list.size
                        }
                        LogUtils.i("-=-==-=-=-=rtmChannel", "-=-==-加入RTM频道" + JSON.toJSONString(list))
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        LogUtils.i("-=-==-=-=-=rtmChannel", "-=-==-加入RTM频道" + JSON.toJSONString(errorInfo))
                    }
                })
                // Announces this viewer with a fixed arrival text, in the same twice-encoded
                // format as sendMsg, and echoes it into msgList on success.
                rtmChannel.sendMessage(
                    RtmUtils.rtmClient.createMessage(
                        JSON.toJSONString(
                            IMMsg(
                                IMMsgType.TEXTMSG,
                                JSON.toJSONString(
                                    TextMessage(
                                        name = userInfo?.getYzString("nickName") ?: "",
                                        text = "来了",
                                        userId = SPUtils.getInstance().getInt("uid").toString()
                                    )
                                )
                            )
                        )
                    ),
                    SendMessageOptions(),
                    object : ResultCallback<Void> {
                        override fun onSuccess(aVoid: Void?) {
                            msgList = msgList.toMutableList().apply {
                                add(TextMessage(name = userInfo?.getYzString("nickName") ?: "", text = "来了", userId = SPUtils.getInstance().getInt("uid").toString()))
                            }
                            viewModelScope.launch {
                                msgLazyListState.scrollToItem(msgList.size, 0)
                            }
                            LogUtils.i("-=-==-=-=-=rtmChannel", "-=-==-加入RTM频道 监听来人消息" + msgList.toString())
                        }

                        override fun onFailure(errorInfo: ErrorInfo?) {
                            LogUtils.i("-=-==-=-=-=rtmChannel", "-=-==-1111onFailure" + JSON.toJSONString(errorInfo) + " ResultCallback onFailure")
                        }
                    })
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                LogUtils.i("-=-==-=-=-=rtmChannel", "-=-==-1111onFailure" + JSON.toJSONString(errorInfo) + " override onFailure")
            }
        })
    }
    // region 获取Token，加入Token创建Rtc实例，成功后创建Rtm实例
    fun getToken(){
        viewModelScope.launch {
            // The token is requested for the channel named by userId, with a fixed role string;
            // apiGet renames the keys if IS_JAVA calls for it.
            val res = apiGet("/app/token/getToken", JSONObject().apply {
                put("role", "2")
                put("channelName", userId)
            })
            if (res.code == 200) {
                // Live-broadcasting profile with the audience role and low audience latency, so
                // this client only receives the stream.
                val options = ChannelMediaOptions()
                options.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
                // 设置角色为观众
                options.clientRoleType = Constants.CLIENT_ROLE_AUDIENCE
                options.audienceLatencyLevel =
                    Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY
                // The RTC uid is the "uid" int from shared preferences, the same id written into
                // TextMessage.userId for chat messages.
                rtcEngine.joinChannel(
                    res.data!!.getYzString("token"), userId.toString(), SPUtils.getInstance()
                        .getInt("uid"), options
                )
                rtcEngine.enableVideo()
                LogUtils.d(
                    "-=-=-=AndroidView",
                    " userid " + userId.toString() + " uid " + SPUtils.getInstance().getInt("uid")
                )

                // RTM setup starts right after joinChannel is called, without waiting for the RTC
                // join result.
                initRtm()
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }
    // endregion

    //获取商品列表
    fun getGoodsList(){
        viewModelScope.launch {
            // getByPage is a paged request; only its code, rows and msg are used here.
            val res = getByPage("/app/goods/getGoodsByUserId", JSONObject().apply {
                put("userId", userId)
            })
            if (res.code == 200) {
                // goodsList is replaced as a whole with the returned rows.
                goodsList = res.rows
                // explainGoods becomes the first row whose isExplain is 1. For example, rows with
                // ids 5, 6, 7 and isExplain 0, 1, 1 give explainGoods id 6; with no such row it
                // becomes null.
                res.rows.toJavaList(JSONObject::class.java).filter {
                    it.getYzInt("isExplain") == 1
                }.apply {
                    explainGoods = if (isNotEmpty()) {
                        get(0)
                    } else {
                        null
                    }
                }
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }

    fun addToCart(){
        viewModelScope.launch {
            val params = JSONObject()
            params.put("addNum", bugCount)
            // selectGoodsInfo must be non-null when this runs, since each read uses !!.
            params.put("goodsId", selectGoodsInfo!!.getYzString("id"))
            params.put("storeId", selectGoodsInfo!!.getYzString("enterpriseId"))
            if (selectSpecIndex == -1){
                ToastUtils.showShort("请选择规格")
                return@launch
            }
            // The chosen spec is productList[selectSpecIndex]: its id is sent as normValueId and
            // its price as price. With selectSpecIndex 1, both come from the second product entry.
            params.put("normValueId", selectGoodsInfo!!.getJSONArray("productList").getJSONObject(selectSpecIndex).getYzInt("id"))
            params.put("price", selectGoodsInfo!!.getJSONArray("productList").getJSONObject(selectSpecIndex).getYzString("price"))
            val res = apiPostJson("/app/userShoppingCar/save", params)
            if (res.code == 200) {
                ToastUtils.showShort("添加成功")
                // A successful save clears selectGoodsInfo; on failure the selection is kept so
                // the user can retry.
                selectGoodsInfo = null
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }

   /**
    * Builds a one-store, one-item list in the cart-entry shape for the submit-order page, for
    * example [{enterpriseInfo:{...}, status:true, valsavexUserShoppingCar:[{addNum, goodsId,
    * normValueId, goodsProduct:{price}, valsavexGoods:{goodsCover, goodsName}}]}].
    */
   fun buyNow() {
        // Unlike addToCart, buyNow makes no HTTP call; it only builds the order payload and opens
        // a page, and it also needs selectGoodsInfo to be non-null.
        if (selectSpecIndex == -1){
            ToastUtils.showShort("请选择规格")
            return
        }
        val json = JSONArray()
        val json1 = JSONObject()
        val json2 = JSONObject()
        // enterpriseInfo carries the store id, name and cooperation flag taken from the selected
        // goods.
        json2.put("enterpriseId", selectGoodsInfo!!.getYzString("enterpriseId"))
        json2.put("enterpriseName", selectGoodsInfo!!.getYzString("enterpriseName"))
        json2.put("isCooperation", selectGoodsInfo!!.getYzString("isCooperation"))
        json1.put("enterpriseInfo", json2)
        json1.put("status", true)
        val json3 = JSONArray()
        val json4 = JSONObject()
        json4.put("addNum", bugCount)
        json4.put("status", true)
        json4.put("goodsId", selectGoodsInfo!!.getYzString("id"))
        val json5 = JSONObject()
        // Price and normValueId come from the selected spec, read the same way as in addToCart.
        json5.put("price", selectGoodsInfo!!.getJSONArray("productList").getJSONObject(selectSpecIndex).getYzString("price"))
        json4.put("goodsProduct", json5)
        json4.put("normValueId", selectGoodsInfo!!.getJSONArray("productList").getJSONObject(selectSpecIndex).getYzInt("id"))
        val json6 = JSONObject()
        json6.put("goodsCover", selectGoodsInfo!!.getYzString("goodsCover"))
        json6.put("goodsName", selectGoodsInfo!!.getYzString("goodsName"))
        json4.put("valsavexGoods", json6)
        // fastjson's JSONArray.set on an empty array appends at index 0, so json3, and json below,
        // each end up with exactly one entry.
        json3.set(0, json4)
        json1.put("valsavexUserShoppingCar", json3)
        json.set(0, json1)
        // The page opens only when there is a top activity; otherwise nothing happens. The whole
        // array is URL-encoded into the goodsInfo query parameter, and the goods' stockNum is
        // appended as a second parameter.
        if (ActivityUtils.getTopActivity() != null) {
            YzUniUtil.openPage(
                ActivityUtils.getTopActivity()!!,
                "pages/submit-order/submit-order?goodsInfo=" + EncodeUtils.urlEncode(json.toJSONString()) + "&stockNum=" + selectGoodsInfo!!.getYzString("stockNum")
            )
        }
    }


}
