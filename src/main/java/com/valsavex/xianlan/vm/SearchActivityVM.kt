/*
 * Holds the search screen's state and runs its network calls: query text, tab index, a video/user
 * mode flag and three result lists, all exposed as Compose state. Each fetch launches a coroutine
 * in viewModelScope, sends search as "title" through getByPage, and on code 200 replaces or
 * extends its list, otherwise toasts the server message. The two user-list fetches read and set
 * the shared paging fields pageNum, pageSize and hasMore, so callers set pageNum before calling.
 * The follow and like actions post JSON with Ktor, drive the activity's loading flag, and on
 * success refetch the affected list.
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
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.isJsonArrayString
import com.ice.compose.http
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.getByPage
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

/*

搜索页 视图 模块：ViewModel 逻辑处理

##@param tabType tab导航栏的显示
##@param search 搜索文字
##@param userVideoList 视频列表

##@param userList,getUserList 用户信息列表
##@param listByLogin,getListByLogin 用户信息列表

 */

class SearchActivityVM :  BaseViewModel() {


    var tabType: Int by yzMutableStateOf(0)

    /**
     * Read when each launched coroutine runs, not when the fetch is called, so the request carries
     * the value current at that moment.
     */
    var search: String by yzMutableStateOf("")
    ///是否是视频搜索
    var searchType: Boolean by yzMutableStateOf(false)

    ///查询视频列表
    var userVideoList: JSONArray by yzMutableStateOf(JSONArray())
    /**
     * Sends only the title with no paging fields, and on success swaps in the returned rows
     * wholesale; a failure leaves the previous list on screen.
     */
    fun getuserVideoList(){
        //协程作用域
        viewModelScope.launch {
            val pageParams = JSONObject()
            pageParams.put("title", search)
            val res = getByPage("/app/userVideo/list", pageParams)
            if (res.code==200){
                userVideoList = res.rows
            }else{
                ToastUtils.showShort(res.msg)
            }
            // Logs the whole response on both the success and the error path.
            Log.i("-=-=-=fffffvideo", JsonUtils.formatJson(res.toString()))

        }

    }

    ///末登录,获取用户推荐列表
    var userList: JSONArray by yzMutableStateOf(JSONArray())

    /**
     * Pages through results. hasMore stays true only for an exactly full page: with pageSize 10,
     * 10 rows sets it true and 7 rows sets it false.
     */
    fun getUserList(){

        //协程作用域
        viewModelScope.launch {
            val pageParams = JSONObject()
            pageParams.put("pageNum", pageNum.value)
            pageParams.put("pageSize", pageSize.value)
            pageParams.put("title", search)
            val res = getByPage("/app/userInfo/list", pageParams)
            when (res.code) {
                200 -> {

                    hasMore.value = res.rows.size == pageSize.value
                    // Page 1 replaces the list so a new query drops old rows; later pages append.
                    if (pageNum.value == 1) {
                        userList = res.rows
                    } else {
                        // addAll changes the current array in place and the same instance is
                        // assigned back.
                        userList = userList.apply { addAll(res.rows) }
                    }

                }
                else -> ToastUtils.showShort(res.msg)
            }
        }

    }

    ///登录,获取用户推荐列表
    var listByLogin: JSONArray by yzMutableStateOf(JSONArray())

    /**
     * Same request shape as getUserList but a different endpoint and target list, while sharing
     * the same pageNum and hasMore fields.
     */
    fun getListByLogin(){
        //协程作用域
        viewModelScope.launch {
            val pageParams = JSONObject()
            pageParams.put("pageNum", pageNum.value)
            pageParams.put("pageSize", pageSize.value)
            pageParams.put("title", search)
            val res = getByPage("/app/userInfo/listByLogin", pageParams)
            when (res.code) {
                200 -> {

                    // Same paging rule as getUserList: a full page keeps hasMore true, and page
                    // 1 replaces instead of appending.
                    hasMore.value = res.rows.size == pageSize.value
                    if (pageNum.value == 1) {
                        listByLogin = res.rows
                    } else {
                        listByLogin = listByLogin.apply { addAll(res.rows) }
                    }

                }
                else -> ToastUtils.showShort(res.msg)
            }
        }

    }

    ///关注用户
    fun postAdduserFollowUser(followUserId: Int){
        //协程作用域
        viewModelScope.launch {

            val jsonObject = JSONObject()
            jsonObject.put("followUserId", followUserId)
            // userId is always sent as 0 from here.
            jsonObject.put("userId", 0)

            val url = "/app/userFollowUser/add"
            //需要登录时不延迟关闭加载框
            var loginRequired = false
            // Any exception, including from showing the loader, becomes a code 500 response
            // carrying the exception message, so the branch below toasts it like a server error.
            val res = try {

                // Cancels a delayed hide left by an earlier action so it cannot switch the loader
                // off in the middle of this request.
                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val response: ApiResponse<JSONObject> = http.post(IceCompose.BASE_URL + url) {
                    contentType(ContentType.Application.Json)
                    headers {
                        append("token", SPUtils.getInstance().getString("token", ""))
                        append("appVersion", AppInfoUtils.versionName(activity))
                        append("platform", "2")
                    }
                    // The filter renames keys to camel or underscore case according to IS_JAVA;
                    // the string is parsed back so the body goes out as a JSON object or array.
                    val filter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
                    val contentString: String = JSON.toJSONString(jsonObject, filter)
                    setBody<Any>(
                        if (contentString.isJsonArrayString()) JSON.parseArray(contentString)
                        else JSON.parseObject(contentString)
                    )
                }.body()
                // 10001 calls needLogin and marks the request so the loader is not hidden below.
                if (response.code == 10001) {
                    Log.i("-=-=nework", IceCompose.BASE_URL + url + "postJson res.code" + response.code)
                    IceCompose.needLogin()
                    loginRequired = true
                }
                response

            } catch (e: Exception) {
                e.printStackTrace()
                ApiResponse<JSONObject>(500, e.message ?: e.toString(), null)
            }
            // Otherwise the loader is hidden after 300 ms; the job is stored so the next action
            // can cancel it.
            if (!loginRequired) {
                hideLoadingJob = viewModelScope.launch {
                    delay(300)
                    activity.showLoading.value = false
                }
            }
            if (res.code==200){
                // Chooses the list to refresh by the stored token: a non-empty token reloads
                // listByLogin, otherwise userList, using whatever paging values are current.
                if (SPUtils.getInstance().getString("token") != "") {
                    getListByLogin()
                } else {
                    getUserList()
                }
                // The server message is toasted on success as well as on failure.
                ToastUtils.showShort(res.msg)
            }else{
                ToastUtils.showShort(res.msg)
            }

        }

    }

    ///点赞
    fun postAddOrDelLikeVideo(likeVideoId: String){
        //协程作用域
        viewModelScope.launch {

            val jsonObject = JSONObject()
            // Only the video id is sent; the endpoint name indicates the server toggles the like.
            jsonObject.put("likeVideoId", likeVideoId)

            val url = "/app/userLikeVideo/addOrDelLikeVideo"
            //需要登录时不延迟关闭加载框
            var loginRequired = false
            // Same request, error and loader handling as postAdduserFollowUser, down to the 10001
            // login check.
            val res = try {

                hideLoadingJob?.cancel()
                activity.showLoading.value = true
                val response: ApiResponse<JSONObject> = http.post(IceCompose.BASE_URL + url) {
                    contentType(ContentType.Application.Json)
                    headers {
                        append("token", SPUtils.getInstance().getString("token", ""))
                        append("appVersion", AppInfoUtils.versionName(activity))
                        append("platform", "2")
                    }
                    val filter: NameFilter = if (IceCompose.IS_JAVA) JsonCamelFilter() else JsonUnderScoreFilter()
                    val contentString: String = JSON.toJSONString(jsonObject, filter)
                    setBody<Any>(
                        if (contentString.isJsonArrayString()) JSON.parseArray(contentString)
                        else JSON.parseObject(contentString)
                    )
                }.body()
                if (response.code == 10001) {
                    Log.i("-=-=nework", IceCompose.BASE_URL + url + "postJson res.code" + response.code)
                    IceCompose.needLogin()
                    loginRequired = true
                }
                response

            } catch (e: Exception) {
                e.printStackTrace()
                ApiResponse<JSONObject>(500, e.message ?: e.toString(), null)
            }
            if (!loginRequired) {
                hideLoadingJob = viewModelScope.launch {
                    delay(300)
                    activity.showLoading.value = false
                }
            }

            if (res.code==200){
                // Reloads the whole video list for the current search text, since getuserVideoList
                // replaces rather than patches it.
                getuserVideoList()
                ToastUtils.showShort(res.msg)
            }else{
                ToastUtils.showShort(res.msg)
            }

        }

    }

}
