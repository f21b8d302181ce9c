/*
 * Holds the Compose state for a video feed screen with live, follow and comment features, along
 * with the network calls that fill and change that state. Each property is delegated to a state
 * holder from yzMutableStateOf. Each loader launches a coroutine in viewModelScope, calls a path
 * through the HTTP helpers, writes the result into state on code 200 and shows the server message
 * otherwise. Paged lists replace their content when the page number is 1 and append in place on
 * other pages. Like, follow and comment actions edit one row of a loaded list by index, so the
 * index fields must point into the right list when the action runs.
 */
package com.valsavex.xianlan.vm

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.getYzInt
import com.ice.compose.http.get
import com.ice.compose.http.getByPage
import com.ice.compose.http.post
import com.ice.compose.http.postJson
import com.ice.compose.utils.yzMutableStateOf
import com.valsavex.xianlan.utils.RtmUtils
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannelMemberCount
import kotlinx.coroutines.launch

class VideoSelectionTabVM : BaseViewModel() {
    /////////////////////////////////////////////////////////////////////////////////////////// 视频类型-1
    private var _tabType = yzMutableStateOf(2)
    var tabType: Int by _tabType

    /////////////////////////////////////////////////////////////////////////////////////////// 视频页数-2
    private var _videoPageNum = yzMutableStateOf(0)
    /**
     * Sent as pageNum by getUserVideoList. 1 replaces userVideoList, any other value appends, and
     * a reply shorter than 10 rows steps it back by one.
     */
    var videoPageNum: Int by _videoPageNum

    /** Page of the followed users' videos, advanced when the follow pager reaches its end. */
    private var _followVideoPageNum = yzMutableStateOf(1)
    var followVideoPageNum: Int by _followVideoPageNum

    /** Recommend state, reset when the recommend pager asks for its next page. */
    private var _videos_recommend = yzMutableStateOf(0)
    var videos_recommend: Int by _videos_recommend
    private var _isOpenRecommend = yzMutableStateOf(false)
    var isOpenRecommend: Boolean by _isOpenRecommend

    /** Whether a network is connected; the grid cells take taps only then. */
    val networkEnable: Boolean
        get() = NetworkUtils.isConnected()

    /////////////////////////////////////////////////////////////////////////////////////////// 刷新-2
    val refreshing: MutableState<Boolean> = yzMutableStateOf(false)

    /////////////////////////////////////////////////////////////////////////////////////////// 是否展示主页-3
    private var _isShowVideo = yzMutableStateOf(false)
    var isShowVideo: Boolean by _isShowVideo

    /////////////////////////////////////////////////////////////////////////////////////////// 推广类型/推广-3
    private var _recommendType = yzMutableStateOf(false)
    var recommendType: Boolean by _recommendType

    /////////////////////////////////////////////////////////////////////////////////////////// 产品类型-3
    private var _productType = yzMutableStateOf(0)
    var productType: Int by _productType

    /////////////////////////////////////////////////////////////////////////////////////////// 产品名称-3
    private var _productName = yzMutableStateOf("")
    var productName: String by _productName

    ////////////////////////////////////////////////////////////////////////////////////////// 关注的和品牌视频评论
    private var _open_comment = yzMutableStateOf(false)
    /**
     * Set to false by postVideoComment after a successful post.
     */
    var open_comment: Boolean by _open_comment
    private var _page_video_comment = yzMutableStateOf(0)
    /**
     * Index in userVideoList of the row whose commentNum postVideoComment raises after a
     * successful post; that method then sets it back to 0.
     */
    var page_video_comment: Int by _page_video_comment
    ///////////// 我关注的人视频
    private var _page_follow_video_comment = yzMutableStateOf(0)
    /**
     * Index in myFollowUserVideoList, used the same way by postFollowVideoComment.
     */
    var page_follow_video_comment: Int by _page_follow_video_comment
    private var _follow_open_comment = yzMutableStateOf(false)
    /**
     * Set to false by postFollowVideoComment after a successful post.
     */
    var follow_open_comment: Boolean by _follow_open_comment

    ////////////////////////////////////////////////////////////////////////////////////////// 分享视频-5
    private var _share_video_page = yzMutableStateOf(0)
    var share_video_page: Int by _share_video_page
    private var _share_video_type = yzMutableStateOf(1)
    var share_video_type: Int by _share_video_type
    private var _video_id = yzMutableStateOf("")
    var video_id: String by _video_id
    private var _is_share = yzMutableStateOf(false)
    var is_share: Boolean by _is_share
    private var _videoType_id = yzMutableStateOf(0)
    /**
     * Sent as the videoType filter by getUserVideoList only when non-zero; 0 leaves the filter out
     * of the request.
     */
    var videoType_id: Int by _videoType_id
    private var _te_nickName = yzMutableStateOf("")
    var te_nickName: String by _te_nickName
    private var _te_url = yzMutableStateOf("")
    var te_url: String by _te_url
    private var _te_videoDesc = yzMutableStateOf("")
    var te_videoDesc: String by _te_videoDesc
    ///////////////////////////////////////////////////////////////////////////////////////////// 直播-6
    ///////////////////////   直播列表 - 数据   ///////////////////////
    private var _livePageNum = yzMutableStateOf(1)
    /**
     * When this is 1, getLiveList replaces liveList; any other value makes it append. That method
     * reads this value but never changes it.
     */
    var livePageNum by _livePageNum
    private var _liveHasMore = yzMutableStateOf(true)
    /**
     * Set by getLiveList: true only when the returned page has exactly pageSize.value rows.
     */
    var liveHasMore by _liveHasMore

    ///////////////////////////////////////// /*直播开关*/
    private var _isOpenLive = yzMutableStateOf(false)
    var isOpenLive: Boolean by _isOpenLive

    /**
     * On 200 this sets isOpenLive from the reply's isOpen field: 1 gives true and any other number
     * gives false. Otherwise the server message is shown and the flag keeps its value.
     */
    fun getIsOpenLive() {
        viewModelScope.launch {
            val res = get<JSONObject>("/app/setting/isOpen", JSONObject())
            when (res.code) {
                200 -> {
                    isOpenLive = res.data!!.getYzInt("isOpen") == 1
                }
                else -> {
                    ToastUtils.showShort(res.msg)
                }
            }
        }
        Log.i("-=-==-=-=-=rtmChannel", "isOpenLive" + isOpenLive)
    }

    ///////////////////////////////////////// /*直播列表*/
    private var _liveList = yzMutableStateOf(JSONArray())
    var liveList: JSONArray by _liveList

    /*直播列表-2*/
    fun getLiveList() {
        // Loads the live list, asks the RTM client for each channel's member count, and replaces
        // or extends liveList depending on livePageNum.
        viewModelScope.launch {
            val res = getByPage("/app/live/list", JSONObject())
            when (res.code) {
                200 -> {
                    // Example: with pageSize.value 10, a reply of 10 rows leaves more to load, and
                    // a reply of 6 rows ends the list.
                    liveHasMore = res.rows.size == pageSize.value
                    // Each channel is named by the row's userId as text, so a row with userId 42
                    // is matched with channel "42".
                    val channelIds = res.rows.toJavaList(JSONObject::class.java).map { it.getYzInt("userId").toString() }
                    // The counts come back through the callback, which may run after liveList is
                    // assigned below. The writes go into the rows of res.rows, and these are the
                    // rows liveList holds after this reply.
                    RtmUtils.rtmClient.getChannelMemberCount(
                        channelIds,
                        object : ResultCallback<List<RtmChannelMemberCount>> {
                            override fun onSuccess(counts: List<RtmChannelMemberCount>?) {
                                // 把各直播频道的在线人数写入对应的直播数据
                                viewModelScope.launch {
                                    // A null count list, or a channel with no matching row,
                                    // changes nothing. When userIds repeat, find gives the count
                                    // only to the first matching row.
                                    counts?.forEach { count ->
                                        // The rows arrive as Gson maps; a JSONObject over one writes into the row.
                                        res.rows.map { JSONObject(it as MutableMap<String, Any>) }
                                            .find { it.getYzInt("userId").toString() == count.channelID }
                                            ?.put("memberCount", count.memberCount)
                                    }
                                }
                            }

                            // On failure the rows keep no memberCount key.
                            override fun onFailure(errorInfo: ErrorInfo?) {
                            }
                        })
                    // Page 1 takes the reply's array as the list. Other pages add its rows to the
                    // current array in place and assign that same array back.
                    liveList = when (livePageNum) {
                        1 -> {
                            res.rows
                        }
                        else -> {
                            liveList.apply {
                                addAll(res.rows)
                            }
                        }
                    }
                }
                else -> {
                    ToastUtils.showShort(res.msg)
                }
            }
            LogUtils.i("-=-=-=data", JSONObject.toJSONString(liveList))
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////// 视频
    ////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////   视频详情数据   ///////////////////////
    private var _userVideoGetInfo = yzMutableStateOf<JSONObject?>(null)
    /**
     * Null until the first successful getUserVideoGetInfo; a failed request keeps the previous
     * value.
     */
    var userVideoGetInfo: JSONObject? by _userVideoGetInfo

    /**
     * The id goes into the path. Both comment posts pass their supplyDemandId here to fetch the
     * detail again after posting. Failures are only logged, with no toast.
     */
    fun getUserVideoGetInfo(id: String) {
        viewModelScope.launch {
            val res = get<JSONObject>("/app/userVideo/getInfo/$id", JSONObject())
            when (res.code) {
                200 -> {
                    userVideoGetInfo = res.data
                    Log.i("-=-=-=ffffffvideo", JsonUtils.formatJson("${res.data}") + "::id::" + id + "getUserVideoGetInfo")
                }
                else -> {
                    Log.i("-=-=-=ffffffvideo", "错误" + JsonUtils.formatJson(res.toString()))
                }
            }
        }
    }

    ///////////////////////   视频观看数量增加   ///////////////////////
    fun addVideoLookNum(videoId: String, videoType: String) {
        // Runs addVideoLookNumAction in viewModelScope, so the work is cancelled when the view
        // model is cleared.
        viewModelScope.launch {
            addVideoLookNumAction(videoId, videoType)
        }
    }

    ///////////////////////   视频信息   ///////////////////////
    private var _userVideoList = yzMutableStateOf(JSONArray())
    /**
     * Rows are read by index in postAdduserFollowUser and postVideoComment, and both edit them in
     * place.
     */
    var userVideoList: JSONArray by _userVideoList

    /*用户视频信息列表-2*/
    fun getUserVideoList() {
        // The page size is fixed at 10, so the short-page test below compares with 10, not with
        // pageSize.value.
        viewModelScope.launch {
            val obj = JSONObject()
            if (videoType_id != 0) {
                obj["videoType"] = videoType_id
            }
            obj["pageNum"] = videoPageNum
            obj["pageSize"] = 10
            val res = getByPage("/app/userVideo/selectList", obj)
            when (res.code) {
                200 -> {
                    userVideoList = when (videoPageNum) {
                        1 -> {
                            res.rows
                        }
                        else -> {
                            // Here none runs on userVideoList, the apply receiver. A new row is
                            // kept only if no row already held has the same id. Rows within one
                            // reply are not compared with each other.
                            userVideoList.apply {
                                // a re-asked short page brings back rows already shown
                                addAll(res.rows.filter { row -> none { (it as Map<*, *>)["id"] == (row as Map<*, *>)["id"] } })
                            }
                        }
                    }
                    // Example: if videoPageNum 3 returns 4 rows, it drops to 2. A caller that adds
                    // one before the next call then asks for page 3 again, and the id filter above
                    // drops the 4 rows it already has.
                    if (res.rows.size != 10) {
                        videoPageNum -= 1
                    }
                    Log.i("-=-=-=ffffffvideo", JsonUtils.formatJson(userVideoList.toJSONString()) + "：：videoPageNum:" + videoPageNum)
                }
                else -> {
                    ToastUtils.showShort(res.msg)
                }
            }
        }
    }

    ///////////////////////   我关注的人发布的视频   ///////////////////////
    private var _myFollowUserVideoList = yzMutableStateOf(JSONArray())
    /**
     * Replaced whole by each getMyFollowUserVideoList call, which sends no page number.
     * postAddOrDelLikeVideo and postFollowVideoComment change its rows in place.
     */
    var myFollowUserVideoList: JSONArray by _myFollowUserVideoList

    fun getMyFollowUserVideoList() {
        viewModelScope.launch {
            val res = getByPage("/app/userVideo/myFollowUserVideo", JSONObject())
            when (res.code) {
                200 -> {
                    myFollowUserVideoList = res.rows
                }
                else -> {
                    ToastUtils.showShort(res.msg)
                }
            }
            Log.i("-=-=-=ffffff", JsonUtils.formatJson(myFollowUserVideoList.toJSONString()) + "我关注人的视频列表")
        }
    }

    ///////////////////////   评论获取   ///////////////////////
    private var _userCommentVideoList = yzMutableStateOf(JSONArray())
    var userCommentVideoList: JSONArray by _userCommentVideoList

    /**
     * The one-argument call cannot match this two-argument member, so Kotlin resolves it to the
     * extension of that name and the member does not call itself.
     */
    fun getUserCommentVideoList(pathId: String, tabType: Int) {
        viewModelScope.launch {
            // The paged extension (pathId only) holds the fuller version of this request.
            getUserCommentVideoList(pathId)
        }
    }

    ////////////关注人的视频收到的评论
    private var _followuserCommentVideoList = yzMutableStateOf(JSONArray())
    var followuserCommentVideoList: JSONArray by _followuserCommentVideoList

    /**
     * As with getUserCommentVideoList, the one-argument call resolves to the extension and not
     * back to this member.
     */
    fun followCommentVideoList(pathId: String, tabType: Int) {
        viewModelScope.launch {
            // The paged extension (pathId only) holds the fuller version of this request.
            followCommentVideoList(pathId)
        }
    }

    ///////////////////////  评论点赞  ///////////////////////
    /* 关注人的评论点赞*/
    fun postfollowUserLikeCommentSupplyDemand(likeId: Long, tabType: Int) {
        // Launches postfollowUserLikeCommentSupplyDemandAction in viewModelScope, passing both
        // arguments through unchanged.
        viewModelScope.launch {
            postfollowUserLikeCommentSupplyDemandAction(likeId, tabType)
        }
    }

    /* 我关注的或者品牌视频评论点赞*/
    fun postUserLikeCommentSupplyDemand(likeId: Long, tabType: Int) {
        // Launches postUserLikeCommentSupplyDemandAction in viewModelScope, passing both arguments
        // through unchanged.
        viewModelScope.launch {
            postUserLikeCommentSupplyDemandAction(likeId, tabType)
        }
    }

    ///////////////////////   视频类型   ///////////////////////
    private var _listByConfigKey = yzMutableStateOf(JSONArray())
    var listByConfigKey: JSONArray by _listByConfigKey

    /**
     * Loads the configuration entries stored under the key video_type and, on success, replaces
     * listByConfigKey with the returned array.
     */
    fun getListByConfigKey() {
        viewModelScope.launch {
            val obj = JSONObject()
            obj["configKey"] = "video_type"
            val res = get<JSONArray>("/app/appSystemConfig/listByConfigKey", obj)
            when (res.code) {
                200 -> {
                    listByConfigKey = res.data!!
                }
                else -> {
                    ToastUtils.showShort(res.msg)
                }
            }
        }
    }

    ///////////////////////  点赞/收藏视频的接口  ///////////////////
    ///////////////////////   点赞收藏   ///////////////////////
    fun postAddOrDelLikeVideo(likeVideoId: String, position: Int) {
        // Sends a GET to the toggle path. On success the row at position in myFollowUserVideoList
        // flips isLike and moves likeNum by one, without fetching again. position must be a valid
        // index of that list.
        viewModelScope.launch {
            val res = get<JSONObject>("/app/userCommentVideoLike/addOrDel/$likeVideoId", JSONObject())
            when (res.code) {
                200 -> {
                    myFollowUserVideoList.getJSONObject(position).apply {
                        // Only 0 counts as not liked, and any other value is treated as liked.
                        // Example: isLike 0 with likeNum 5 becomes 1 with 6, and isLike 1 with
                        // likeNum 6 becomes 0 with 5.
                        if (getYzInt("isLike") == 0) {
                            this["isLike"] = 1
                            this["likeNum"] = getYzInt("likeNum") + 1
                        } else {
                            this["isLike"] = 0
                            this["likeNum"] = getYzInt("likeNum") - 1
                        }
                    }
                }
                else -> {
                    ToastUtils.showShort(res.msg)
                }
            }
        }
    }

    // 点赞视频 and 收藏视频: postLikeVideo (VideoSelectionTabVMPostLikeVideo.kt) and postFollowCollect
    // (PostFollowCollect.kt).

    ///////////////////////   关注人   ///////////////////////
    fun postAdduserFollowUser(followUserId: Int, page: Int) {
        // page is used as the row index in userVideoList. The server toggles the follow, and this
        // method mirrors it by flipping that row's isFollow flag.
        viewModelScope.launch {
            val res = get<JSONObject>("/app/userFollowUser/addOrDel", JSONObject().apply { this["followUserId"] = followUserId })
            when (res.code) {
                200 -> {
                    userVideoList.getJSONObject(page).apply {
                        // 0 becomes 1, and any other value becomes 0.
                        if (getYzInt("isFollow") == 0) {
                            this["isFollow"] = 1
                        } else {
                            this["isFollow"] = 0
                        }
                    }
                    userVideoList = userVideoList   // redraws the feed with the new flag
                }
                else -> {
                    ToastUtils.showShort(res.msg)
                }
            }
        }
    }

    /**
     * Toggles the follow through the id in the path. On failure myFollowList is left as it was.
     */
    fun postFollowUser(followUserId: Int) {
        viewModelScope.launch {
            val res = get<JSONObject>("/app/userFollowUser/addOrDel/$followUserId", JSONObject())
            when (res.code) {
                200 -> {
                    // On success the local entry is toggled with the same two keys postMyFollowList
                    // sends, so myFollowList changes without a refetch. An existing entry for this
                    // user is removed, otherwise one is appended.
                    val followed = myFollowList.filter { ((it as? Map<*, *>)?.get("followUserId") as? Number)?.toInt() == followUserId }
                    // Entries whose followUserId is missing or not a number never match, so this
                    // branch never removes them.
                    if (followed.isNotEmpty()) {
                        myFollowList.removeAll(followed)
                    } else {
                        myFollowList.add(JSONObject().apply {
                            this["followUserId"] = followUserId
                            // This is the same stored uid that postMyFollowList sends as userId.
                            this["userId"] = SPUtils.getInstance().getInt("uid")
                        })
                    }
                }
                else -> {
                    ToastUtils.showShort(res.msg)
                }
            }
        }
    }

    fun followUser(followUserId: Int) {
        viewModelScope.launch {
            // Runs followUserAction in viewModelScope with the given id.
            followUserAction(followUserId)
        }
    }

    ///////////////////////   评论   ///////////////////////
    private var _comment = yzMutableStateOf("")
    /**
     * The text both comment posts send. They refuse it only when empty, and they clear it after a
     * successful post.
     */
    var comment: String by _comment
    private var _commentUrl = yzMutableStateOf("")
    var commentUrl: String by _commentUrl

    /////////// 我关注人的视频评论
    fun postFollowVideoComment(supplyDemandId: String, parentId: Int, commentId: Int) {
        // Posts a reply under a video from the followed-users feed. isEmpty rejects only an empty
        // string, so text made only of spaces is still sent.
        Log.i("=-===-fffff", "" + tabType)
        viewModelScope.launch {
            when (comment.isEmpty()) {
                true -> {
                    ToastUtils.showShort("请输入内容！")
                }
                else -> {
                    val obj = JSONObject()
                    obj["supplyDemandId"] = supplyDemandId
                    obj["parentId"] = parentId
                    obj["commentId"] = commentId
                    obj["comment"] = comment
                    // An empty file map goes with the form post; the code and msg used below come
                    // from its result.
                    post<JSONObject>(
                        "/app/userCommentVideo/addVideoComment",
                        obj,
                        files = hashMapOf()
                    ).run {
                        when (code) {
                            200 -> {
                                comment = ""
                                // The count is raised on the row that page_follow_video_comment
                                // points at, and that index is reset only afterwards. Swapping the
                                // two steps would raise row 0 instead.
                                myFollowUserVideoList.getJSONObject(page_follow_video_comment).apply {
                                    this["commentNum"] = getYzInt("commentNum") + 1 //加1
                                }
                                follow_open_comment = false
                                page_follow_video_comment = 0
                                // supplyDemandId is used as the video id in the detail path, so
                                // the open video's detail is fetched again.
                                getUserVideoGetInfo(supplyDemandId)
                            }
                            else -> {
                                ToastUtils.showShort(msg)
                            }
                        }
                    }
                }
            }
        }
    }

    /////////// 关注的和品牌评论
    fun postVideoComment(supplyDemandId: String, parentId: Int, commentId: Int) {
        // Same flow as postFollowVideoComment, but it edits userVideoList at page_video_comment,
        // closes open_comment, and also shows the server message on success.
        Log.i("=-===-fffff", "" + tabType)
        viewModelScope.launch {
            when (comment.isEmpty()) {
                true -> {
                    ToastUtils.showShort("请输入内容！")
                }
                else -> {
                    val obj = JSONObject()
                    obj["supplyDemandId"] = supplyDemandId
                    obj["parentId"] = parentId //父Id
                    obj["commentId"] = commentId //评论id
                    obj["comment"] = comment //评论内容
                    post<JSONObject>("/app/userCommentVideo/addVideoComment", obj, files = hashMapOf()
                    ).run {
                        when (code) {
                            200 -> {
                                comment = ""
                                // Read before page_video_comment is set to 0 below; the order
                                // keeps the raise on the commented row.
                                userVideoList.getJSONObject(page_video_comment).apply {
                                    this["commentNum"] = getYzInt("commentNum") + 1 //加1
                                }
                                open_comment = false
                                page_video_comment = 0  //清空选择页面
                                getUserVideoGetInfo(supplyDemandId)
                                ToastUtils.showShort(msg)
                            }
                            else -> {
                                ToastUtils.showShort(msg)
                            }
                        }
                    }
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////// 关注列表-3
    private var _myFollowList = yzMutableStateOf(JSONArray())
    /**
     * Entries carry followUserId and userId. Between fetches, postFollowUser adds and removes
     * entries here locally.
     */
    var myFollowList: JSONArray by _myFollowList

    /**
     * Sends followUserId 0 and the stored uid as JSON, and on success replaces myFollowList with
     * the returned array.
     */
    fun postMyFollowList() {
        viewModelScope.launch {
            val obj = JSONObject()
            obj["followUserId"] = 0
            obj["userId"] = SPUtils.getInstance().getInt("uid")
            postJson<JSONArray>("/app/userFollowUser/myFollowList", obj).run {
                when (code) {
                    200 -> {
                        myFollowList = data!!
                    }
                    else -> {
                        ToastUtils.showShort(msg)
                    }
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////// 关注人员列表-3
    private var _userList = yzMutableStateOf(JSONArray())
    var userList: JSONArray by _userList

    /**
     * Reads pageNum.value but never changes it, so the next page must be set before each call.
     */
    fun getUserList() {
        viewModelScope.launch {
            val obj = JSONObject()
            // The paging state comes from pageNum, pageSize and hasMore, the same fields
            // getListByLogin uses. Loading one list moves the paging of the other.
            obj["pageNum"] = pageNum.value
            obj["pageSize"] = pageSize.value
            getByPage("/app/userInfo/list", obj).let {
                when (it.code) {
                    200 -> {
                        // Example: with pageSize.value 20, a reply of 20 rows gives hasMore true;
                        // 13 rows or an empty page gives false.
                        hasMore.value = it.rows.size == pageSize.value
                        when (pageNum.value) {
                            1 -> {
                                userList = it.rows
                            }
                            else -> {
                                userList = userList.apply { addAll(it.rows) }
                            }
                        }
                    }
                    else -> {
                        ToastUtils.showShort(it.msg)
                    }
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////// 关注的人列表-3
    private var _listByLogin = yzMutableStateOf(JSONArray())
    var listByLogin: JSONArray by _listByLogin

    fun getListByLogin() {
        viewModelScope.launch {
            val obj = JSONObject()
            obj["pageNum"] = pageNum.value
            obj["pageSize"] = pageSize.value
            // Uses the login-scoped path; the reply is handled as in getUserList but lands in
            // listByLogin.
            getByPage("/app/userInfo/listByLogin", obj).let {
                when (it.code) {
                    200 -> {
                        // Same rule as getUserList: page 1 replaces the list, and later pages
                        // append in place.
                        hasMore.value = it.rows.size == pageSize.value
                        when (pageNum.value) {
                            1 -> {
                                listByLogin = it.rows
                            }
                            else -> {
                                listByLogin = listByLogin.apply { addAll(it.rows) }
                            }
                        }
                        Log.i("-=-=-=ffffff", "我关注的人列表：" + JsonUtils.formatJson(listByLogin.toJSONString()))
                    }
                    else -> {
                        ToastUtils.showShort(it.msg)
                    }
                }
            }
        }
    }

}
