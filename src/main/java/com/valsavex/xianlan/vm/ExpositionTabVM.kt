/*
 * Loads the exposition tab's content from the backend and keeps each result in observable state
 * for the UI. Each public getter launches a coroutine in viewModelScope. It requests either a
 * single object through the private api helper or a list through getByPage. On code 200 it stores
 * data or rows in its matching field; otherwise it shows the message in a toast. The getters are
 * independent and can be called in any order, but they share the activity's loading flag through
 * hideLoadingJob, so overlapping calls affect one another's spinner.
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
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.lowCamel2LowUnderline
import com.ice.compose.extend.lowUnderline2LowCamel
import com.ice.compose.http.ApiResponse
import com.ice.compose.http.getByPage
import com.ice.compose.http
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.yzMutableStateOf
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExpositionTabVM : BaseViewModel() {

    /**
     * Set only by getIsOpenLive and stays false until that request succeeds.
     */
    var isOpenLive by yzMutableStateOf(false)//当前精彩活动是否开启直播
    val refreshing = yzMutableStateOf(false)//模拟响应下拉刷新
    var isSHowExposition by yzMutableStateOf(false)//首页是否显示展示专区


    /**
     * Stays null until getLivingInfo gets a 200 response, so readers must handle null.
     */
    var liveInfo by yzMutableStateOf<JSONObject?>(null)
    //首页骨干信息模块
    var expositionPopupList by yzMutableStateOf(JSONArray())
    /**
     * Replaced by getVariousImg on success; starts as an empty object rather than null.
     */
    var variousImg by yzMutableStateOf(JSONObject())
    //首页专家推荐数据
    var enterpriseGoodsList by yzMutableStateOf(JSONArray())
    var enterprisePopupList by yzMutableStateOf(JSONArray())
    //企业数据
    var enterpriseList by yzMutableStateOf(JSONArray())

    //样品展示数据
    var simpleRes by yzMutableStateOf<JSONArray?>(null)
    //亮点项目数据
    var InnoRes by yzMutableStateOf<JSONArray?>(null)
   //展览数据
    var expRes by yzMutableStateOf<JSONArray?>(null)

    /*
    * GET 请求：显示加载框，带 token 等请求头，转换参数名后解析为 ApiResponse，
    * 出错时返回 500，结束后延迟 300ms 关闭加载框（需要登录时不关闭）
    * */
    private suspend inline fun <reified T> api(url: String, params: JSONObject): ApiResponse<T> {
        // Every outcome becomes an ApiResponse, so callers only branch on code and never see an
        // exception.
        val res: ApiResponse<T> = try {
            // Cancelling a hide still pending from an earlier call stops it from clearing the
            // spinner while this request runs.
            hideLoadingJob?.cancel()
            activity.showLoading.value = true
            val builder = HttpRequestBuilder()
            builder.url(IceCompose.BASE_URL + url)
            builder.headers {
                append("token", SPUtils.getInstance().getString("token", ""))
                append("appVersion", AppInfoUtils.versionName(activity))
                append("platform", "2")
            }
            // Each key is renamed by one of two converters chosen by IS_JAVA before it is sent, so
            // callers may write keys in either style.
            for (entry in params.entries) {
                if (IceCompose.IS_JAVA) {
                    builder.parameter(entry.key.lowUnderline2LowCamel(), entry.value)
                } else {
                    builder.parameter(entry.key.lowCamel2LowUnderline(), entry.value)
                }
            }
            builder.method = HttpMethod.Get
            // The reified T is what lets body() deserialize into ApiResponse of the caller's data
            // type, which is why the helper must be inline.
            val response: ApiResponse<T> = HttpStatement(builder, http).execute().call.body()
            if (response.code == 10001) {
                Log.i("-=-=nework", IceCompose.BASE_URL + url + " get res.code" + response.code)
                IceCompose.needLogin()
                // Returning here skips the delayed hide below, so the loading overlay stays up
                // while the login flow runs.
                return response
            }
            response
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed request is reported as code 500 with the exception message, which the
            // getters then show in their toast branch.
            ApiResponse(500, e.message ?: e.toString(), null)
        }
        // Both successful and caught-failure paths reach this point. The overlay closes 300 ms
        // later unless another api call cancels this job first.
        hideLoadingJob = viewModelScope.launch {
            delay(300L)
            activity.showLoading.value = false
        }
        return res
    }

    fun getIsOpenLive() {
        viewModelScope.launch {
            val res = api<JSONObject>( "/app/setting/isOpen", JSONObject())
            if (res.code == 200) {
                // Only an isOpen value of 1 counts as open; any other number sets false.
                isOpenLive = res.data!!.getYzInt("isOpen")==1
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=ffffffexposition",JsonUtils.formatJson(res.toString())+"/app/setting/isOpen")
        }
    }
    fun getLivingInfo() {
        viewModelScope.launch {
            val res = api<JSONObject>( "/app/live/genOne", JSONObject())
            if (res.code == 200) {
                liveInfo = res.data
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=ffffffexposition",JsonUtils.formatJson(res.toString())+"/app/live/genOne")
        }
    }

    fun getExpositionPopupList(){
        viewModelScope.launch {
            val data= JSONObject().also {
                it["site"]= 5
            }
            // Only the site filter is sent, so paging is left to whatever defaults getByPage
            // applies.
            val res = getByPage( "/app/popup/list", data)
            if (res.code == 200) {
                expositionPopupList=res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=ffffffexposition",JsonUtils.formatJson(res.toString())+"/app/popup/list")
        }
    }

    fun getVariousImg(){
        viewModelScope.launch {
            val res = api<JSONObject>( "/app/variousImg/1", JSONObject())
            if (res.code == 200) {
                // The result is non-null asserted, so a 200 response without data throws inside
                // the coroutine.
                variousImg=res.data!!
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=fffffffff33",JsonUtils.formatJson(res.toString())+"/app/variousImg/1")
        }
    }

    fun getEnterpriseGoodsList() {
        viewModelScope.launch {
            val data = JSONObject().also {
                it["pageNum"] = 1
                // A fixed first page of two items is requested, so this list never grows past that
                // page.
                it["pageSize"] = 2
                it["isExpositionPageLook"] =2
            }
            val res = getByPage( "/app/exposition/list", data)
            if (res.code == 200) {
                enterpriseGoodsList = res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=ffffffexposition",JsonUtils.formatJson(res.toString())+"/app/exposition/list")
        }
    }
    fun getEnterprisePopupList() {
        viewModelScope.launch {
            val data = JSONObject()
            // Sent with no parameters; the rows replace the whole list on success.
            val res = getByPage( "/app/exposition/enterprisePopupList", data)
            if (res.code == 200) {
                enterprisePopupList = res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=ffffffexposition",JsonUtils.formatJson(res.toString())+"/app/exposition/enterprisePopupList")
        }
    }
    fun getEnterpriseList() {
        viewModelScope.launch {
            val data = JSONObject().also {
                // Paging comes from the base view model's state, so the caller sets pageNum before
                // calling to load a further page.
                it["pageNum"] = pageNum.value
                it["pageSize"] = pageSize.value
            }
            val res = getByPage( "/app/exposition/isCooList", data)
            if (res.code == 200) {
                // More pages are assumed only when a full page came back. For example, with
                // pageSize 10, 10 rows gives true and 7 rows gives false.
                hasMore.value = res.rows.size == pageSize.value
                // Page 1 replaces the list. Later pages add their rows to the current array, which
                // is then assigned back so the state holds the combined list.
                if (pageNum.value == 1) {
                    enterpriseList = res.rows
                } else {
                    val ja = enterpriseList
                    ja.addAll(res.rows)
                    enterpriseList = ja
                }
                // Unlike the other getters, this one logs only on success and logs the accumulated
                // list rather than the raw response.
                Log.i("-=-=-=ffffffexposition",JsonUtils.formatJson(enterpriseList.toJSONString()))
            } else {
                ToastUtils.showShort(res.msg)
            }
        }
    }

    fun getSimpleList() {
        viewModelScope.launch {
            val data = JSONObject().also {
                // Always the first page of four samples; there is no paging for this section.
                it["pageNum"] =1
                it["pageSize"] = 4
            }
            val res = getByPage( "/app/exposition/sampleList", data)
            if (res.code == 200) {
                simpleRes=res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=ffffffexposition",JsonUtils.formatJson(res.toString())+"/app/exposition/sampleList")
        }
    }
    fun getInnovateList() {
        viewModelScope.launch {
            val data = JSONObject().also {
                it["pageNum"] =1
                // Always the first page of six items, stored in InnoRes.
                it["pageSize"] =6
            }
            val res = getByPage( "/app/exposition/innovateList", data)
            if (res.code == 200) {
                InnoRes=res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=ffffffexposition",JsonUtils.formatJson(res.toString())+"/app/exposition/innovateList")
        }
    }
    /*
    * 会展数据
    * */
    fun getExpositionDetail() {
        viewModelScope.launch {
            val data = JSONObject().also {
                // Uses the shared paging state like getEnterpriseList, but expRes is replaced by
                // each page instead of accumulating rows.
                it["pageNum"] =pageNum.value
                it["pageSize"] = pageSize.value
            }
            val res = getByPage( "/app/expositionInfo/list", data)
            if (res.code == 200) {
                expRes=res.rows
            } else {
                ToastUtils.showShort(res.msg)
            }
            Log.i("-=-=-=ffffffexposition",JsonUtils.formatJson(res.toString())+"/app/expositionInfo/list")
        }
    }
}
