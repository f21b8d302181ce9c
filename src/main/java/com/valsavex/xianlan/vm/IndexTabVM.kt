/*
 * Holds the home tab's screen state as Compose-observable fields and fills them from the app
 * backend. Each loader launches a coroutine in viewModelScope, sends one GET or POST with a
 * fastjson body, and on code 200 writes the result into its field; several loaders show the server
 * message as a toast on failure. The paged loaders share the inherited pageNum, pageSize and
 * hasMore, so callers set the page before calling; page 1 replaces a list and later pages append.
 * detectUpdates decides whether the update dialog opens, and versionUpdate then hands the download
 * to UpgradeUtil.
 */
package com.valsavex.xianlan.vm

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.base.BaseViewModel
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.http.get
import com.ice.compose.http.getByPage
import com.ice.compose.http.postJson
import com.ice.compose.utils.AppInfoUtils
import com.ice.compose.utils.yzMutableStateOf
import com.valsavex.xianlan.utils.update.UpgradeUtil
import com.valsavex.xianlan.vm.postAddOrDelLikeArticle as postAddOrDelLikeArticleBody
import com.valsavex.xianlan.vm.postAddOrDelLikeArticles as postAddOrDelLikeArticlesBody
import com.valsavex.xianlan.vm.postAddOrDelLikeSupplyDemand as postAddOrDelLikeSupplyDemandBody
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Requests run independently, and each result lands in its own field when it arrives, so the order
 * in which loaders are called does not fix the order in which fields update. Only
 * getBiddingInfoList, getSupplyDemandList, getRecruitInfoList, getResearchPopupList and
 * getResearchTypeLists clear refreshing; nothing in this class sets it to true.
 */
class IndexTabVM : BaseViewModel() {
    // 控制刷新指示器显示状态的变量
    val refreshing: MutableState<Boolean> = yzMutableStateOf(false)

    /** 弹窗类型 */
    var popupType by yzMutableStateOf(true)

    /**
     * Set to true only by detectUpdates, when updateType is non-zero and the server version
     * compares greater than the installed version name; nothing in this class sets it back to
     * false.
     */
    var isShowUpdateDialog by yzMutableStateOf(false)

    var progress by yzMutableStateOf(0)

    var progressText by yzMutableStateOf("下载进度")

    //检测更新
    var updateData: JSONObject? by yzMutableStateOf(null)

    //更新类型，非0时比较服务器与本地版本
    var updateType by yzMutableStateOf(0)

    //是否显示到首页
    var isShowHome by yzMutableStateOf(false)

    //是否获取 行情 首页数据
    var isHomeTabHangQing by yzMutableStateOf(false)

    //是否获取 供需 首页数据
    var isHomeTabGongXu by yzMutableStateOf(false)

    //是否获取 投标 首页数据
    var isHomeTouBiao by yzMutableStateOf(false)

    //是否获取 招聘 首页数据
    var isHomeZhaoPin by yzMutableStateOf(false)

    //是否获取 技术 首页数据
    var isHomeJIshu by yzMutableStateOf(false)

    //标题下标
    var tabIndex by yzMutableStateOf(5)

    //说明研究标题选择
    var selectTab by yzMutableStateOf(0)

    //说明研究类型，对应第二级标题的下标+1
    var researchType by yzMutableStateOf(1)

    //标题ID
    var tabId by yzMutableStateOf(0)

    /**
     * No method in this class reads or writes this flag.
     */
    var releaseType by yzMutableStateOf(false)

    //标题列表
    var titleTypeList by yzMutableStateOf(JSONArray())

    //是否开通直播
    var isOpenLive by yzMutableStateOf(false)

    //申请状态进行判断
    var applyStatus: JSONObject? by yzMutableStateOf(null)

    //最近入驻
    var newsSupplyDemandList by yzMutableStateOf(JSONArray())

    //新闻公告
    var articleTypeList by yzMutableStateOf(JSONArray())

    //视频首页
    var pageVideoList by yzMutableStateOf(JSONArray())

    //首页大视频
    var pageMaxVideo by yzMutableStateOf(JSONArray())

    /** 文章/动态 首页 列表 */
    var articleTypeLists by yzMutableStateOf(JSONArray())

    /** 投标信息列表 */
    var biddingInfoList by yzMutableStateOf(JSONArray())

    /** 供应需求列表 */
    var supplyDemandList by yzMutableStateOf(JSONArray())

    /** 招聘列表 */
    var recruitInfoList by yzMutableStateOf(JSONArray())


    /**显示列表 */
    var popupList by yzMutableStateOf(JSONArray())

    /**说明研究弹窗列表 */
    var researchPopupList by yzMutableStateOf(JSONArray())

    /**标题列表(二) */
    var titleTwoList by yzMutableStateOf(JSONArray())

    /**说明研究 列表 */
    var researchTypeLists by yzMutableStateOf(JSONArray())

    /** 弹窗 */
    var popupTypeList by yzMutableStateOf(JSONArray())

    /** 弹窗企业信息 */
    var popupEnterpriseList by yzMutableStateOf(JSONArray())

    /** 用户详情 */
    var userInfo: JSONObject? by yzMutableStateOf(null)

    /** 市场 动态 首页 */
    var marketArticleList by yzMutableStateOf(JSONArray())

    /** 咨询列表 */
    var articleList by yzMutableStateOf(JSONArray())

    /**
     * Passes this view model along with the context, the app label and the download URL, so the
     * upgrade helper receives the instance that owns the dialog state.
     */
    fun versionUpdate(context: Context, downloadUrl: String) {
        ToastUtils.showShort("正在更新，请稍后...")
        // If updateData is still null, the safe call yields null and toString() turns it into the
        // text "null". That text is what reaches the upgrade helper, so detectUpdates should have
        // succeeded before this is called.
        UpgradeUtil.upgradeApk(context, "线缆之家", updateData?.getYzString("versionCode").toString(), downloadUrl,this@IndexTabVM)
    }

    /**
     * 检测更新
     * */
    fun detectUpdates() {
        // appId is sent as the string "2" in the JSON body posted to the upgrade endpoint.
        viewModelScope.launch {
            val json = JSONObject()
            json["appId"] = "2"

            postJson<JSONObject>(this@IndexTabVM, "/app/version/upgrade", json).apply {
                // Only a 200 response stores the data. On any other code, updateData keeps its
                // previous value, which may be null.
                if (this.code == 200) {
                    updateData = this.data

                    // A 200 response is assumed to carry a data object. The non-null assertion
                    // throws inside the coroutine if it does not.
                    updateType = updateData!!.getYzInt("type")

                    // A type of 0 skips the version comparison entirely, so the dialog never opens
                    // for it.
                    if (updateType != 0) {
                        // The server's versionCode string is compared with the installed
                        // versionName. Only a result of 1 (server newer) opens the dialog. Any
                        // value other than -1, 0 or 1 matches no branch and does nothing.
                        when (AppInfoUtils.compareVersion(
                            updateData?.getYzString("versionCode").toString(),
                            AppInfoUtils.versionName(activity))
                        ) {
                            -1 -> {
                                Log.i("-=-=-=-=detectUpdates", "服务器版本小于本地版本" + updateData?.getYzString("versionCode") +"本地版本:"+AppInfoUtils.versionName(activity))
                            }

                            0 -> {
                                Log.i("-=-=-=-=detectUpdates", "服务器版本等于本地版本" + updateData?.getYzString("versionCode") +"本地版本:"+AppInfoUtils.versionName(activity))
                            }

                            1 -> {
                                Log.i("-=-=-=-=detectUpdates", "服务器版本大于本地版本" + updateData?.getYzString("versionCode")+"本地版本:"+AppInfoUtils.versionName(activity))
                                isShowUpdateDialog = true
                            }
                        }
                    }
                    // Logs the stored update data whether or not the comparison ran.
                    Log.i("-=-=-=-=detectUpdates", JsonUtils.formatJson(updateData.toString()))
                } else {
                    Log.i("-=-=-=-=detectUpdates", JsonUtils.formatJson(updateData.toString()))
                }
            }
        }
    }

    /**
     * 标题列表
     * */
    fun getTitleTypeList() {
        // Sends the shared inherited paging values rather than a fixed page, so the title list
        // depends on whatever page the other list loaders last set.
        viewModelScope.launch {
            val json = JSONObject()
            json["pageNum"] = pageNum.value
            json["pageSize"] = pageSize.value
            getByPage(this@IndexTabVM, "/app/appTitle/list", json).apply {
                if (this.code == 200) {
                    titleTypeList = this.rows
                    if (titleTypeList.isNotEmpty()) {
                        // The first row's keyId becomes the selected tab. For example, rows
                        // [{keyId: 8}, {keyId: 3}] set tabIndex to 8. An empty result leaves
                        // tabIndex at its previous value, which is 5 at first.
                        tabIndex = titleTypeList.toJavaList(JSONObject::class.java)[0].getIntValue("keyId")
                    }
                    Log.i("-=--=f3333333", JsonUtils.formatJson(titleTypeList.toString()))
                } else {
                    ToastUtils.showShort(this.msg)
                }
            }
        }
    }

    /**
     * 是否开通直播
     * */
    fun getIsOpenLive() {
        viewModelScope.launch {
            // Sends no parameters. The request just reads the live-streaming setting.
            get<JSONObject>(this@IndexTabVM, "/app/setting/isOpen", JSONObject()).apply {
                if (this.code == 200) {
                    val data = this.data
                    // Only an isOpen value of exactly 1 counts as open; 0, a missing key or any
                    // other number gives false. A 200 response without data throws at the
                    // assertion.
                    isOpenLive = data!!.getYzInt("isOpen") == 1
                }
            }
        }
    }

    /**
     * 申请状态
     * */
    fun getapplyStatus() =
        viewModelScope.launch {
            // The function is written as an expression, so unlike the other loaders it returns the
            // launched Job, and callers can join or cancel it.
            get<JSONObject>(this@IndexTabVM, "/app/applyEnterprise/getApplyStatus", JSONObject()).apply {
                if (this.code == 200) {
                    applyStatus = this.data
                    Log.i("-=-=-fffffff", JsonUtils.formatJson(this.data.toString()))
                } else {
                    Log.i("-=-=-fffffff", JsonUtils.formatJson(this.toString()) + "::" + JsonUtils.formatJson(this.msg))
                }
            }
        }

    /**
     * 最近入驻
     * */
    fun getNewsSupplyDemandList() {
        viewModelScope.launch {
            val json = JSONObject()
            // Asks for the 3 most recent entries. This call is a plain get that returns an array
            // in data, not a paged rows result.
            json["num"] = 3
            get<JSONArray>(this@IndexTabVM, "/app/supplyDemand/newsSupplyDemandList", json).apply {
                if (this.code == 200) {
                    // Assumes a 200 response always has a data array. On failure the previous list
                    // is kept and only the log runs.
                    newsSupplyDemandList = this.data!!
                }
                Log.i("-=-=-jjjjjjj", JsonUtils.formatJson(this.toString()))
            }
        }
    }

    /**
     * 新闻公告分类
     * */
    fun getArticleTypeList() {
        viewModelScope.launch {
            val json = JSONObject()
            // Fixed first page of 2 categories, independent of the shared paging state, so this
            // never appends.
            json["pageNum"] = 1
            json["pageSize"] = 2
            // Uses the same endpoint as getResearchTypeLists but sends no typeId and writes
            // articleTypeList, a different field from articleTypeLists.
            getByPage(this@IndexTabVM, "/app/articleType/list", json).apply {
                if (this.code == 200) {
                    articleTypeList = this.rows
                }
            }
        }
    }

    /**
     * 首页视频列表
     * */
    fun getPgeVideoList() {
        viewModelScope.launch {
            val json = JSONObject()
            json["pageNum"] = 1
            json["pageSize"] = 3
            getByPage(this@IndexTabVM, "/app/pageVideo/list", json).apply {
                if (this.code == 200) {
                    pageVideoList = this.rows
                }
            }
        }
    }

    /**
     * 首页大视频
     * */
    fun getPageMaxVideo() {
        viewModelScope.launch {
            val json = JSONObject()
            json["pageNum"] = 1
            json["pageSize"] = 1
            // Requests a single row. The result still arrives as an array in pageMaxVideo.
            getByPage(this@IndexTabVM, "/app/pageVideo/maxVideo", json).apply {
                if (this.code == 200) {
                    pageMaxVideo = this.rows
                }
            }
        }
    }

    /**
     * 文章/动态 列表
     * */
    fun getArticleTypeLists() {
        // The page number is copied into json before the request, and that copy is what decides
        // replace or append afterwards.
        viewModelScope.launch {
            val json = JSONObject()
            json["pageNum"] = pageNum.value
            json["pageSize"] = pageSize.value
            getByPage(this@IndexTabVM, "/app/articleType/selectByList", json).apply {
                if (this.code == 200) {
                    // A full page means more may follow. With pageSize 10, 10 rows set hasMore
                    // true and 7 set it false; a last page of exactly 10 leaves hasMore true, and
                    // the next page then returns fewer rows.
                    hasMore.value = this.rows.size == pageSize.value
                    // The page asked decides (the shared pageNum may have moved on meanwhile):
                    // page 1 replaces the list, which drops the old rows on a refresh. Any other
                    // page appends.
                    if (json["pageNum"] == 1) {
                        articleTypeLists = this.rows
                    } else {
                        // addAll changes the existing array in place. The next line writes that
                        // same array back through the state delegate.
                        articleTypeLists.addAll(this.rows)
                        articleTypeLists = articleTypeLists
                    }
                } else {
                    ToastUtils.showShort(this.msg)
                }
                Log.i("-=-=-=-=4t4t4t", this.toString())
            }
        }
    }

    /**
     * 1:投标信息 列表 2:供应需求 列表 3:招聘 列表
     * */

    fun getBiddingInfoList() {
        // Shares pageNum, pageSize and hasMore with the other paged loaders, so switching lists
        // without resetting pageNum to 1 carries the old page number over.
        viewModelScope.launch {
            val json = JSONObject()
            json["pageNum"] = pageNum.value
            json["pageSize"] = pageSize.value
            getByPage(this@IndexTabVM, "/app/biddingInfo/list", json).apply {
                if (this.code == 200) {
                    hasMore.value = this.rows.size == pageSize.value
                    // Same replace-or-append rule as getArticleTypeLists, decided by the page
                    // number that was sent.
                    if (json["pageNum"] == 1) {
                        biddingInfoList = this.rows
                    } else {
                        biddingInfoList.addAll(this.rows)
                        biddingInfoList = biddingInfoList
                    }
                    // The refresh indicator is cleared 1.5 s after the data is stored, on success
                    // and on failure alike.
                    delay(1500L)
                    refreshing.value = false
                    Log.i("-=-=-=-=4t4t4t", JsonUtils.formatJson(biddingInfoList.toJSONString()))
                } else {
                    delay(1500L)
                    refreshing.value = false
                }
            }
        }
    }

    /**
     * Unlike the bidding and recruit loaders, this one clears refreshing once, after both
     * branches, and logs the paging values that are current when the response is handled.
     */
    fun getSupplyDemandList() {
        viewModelScope.launch {
            val json = JSONObject()
            json["pageNum"] = pageNum.value
            json["pageSize"] = pageSize.value
            getByPage(this@IndexTabVM, "/app/supplyDemand/list", json).apply {
                if (this.code == 200) {
                    hasMore.value = this.rows.size == pageSize.value
                    if (json["pageNum"] == 1) {
                        supplyDemandList = this.rows
                    } else {
                        supplyDemandList.addAll(this.rows)
                        supplyDemandList = supplyDemandList
                    }
                    Log.i("-=-=-=-=4t4t4t", JsonUtils.formatJson(supplyDemandList.toJSONString()))
                    // The 1.5 s wait runs on both branches before refreshing is cleared below.
                    delay(1500L)
                } else {
                    delay(1500L)
                }
                refreshing.value = false
                Log.i("-=-==fffff22", "pageNum:${pageNum.value}:pageSize:${pageSize.value}")
            }
        }
    }

    /**
     * Besides paging, the request always sends parentId 0 and isDel 0 as filters.
     */
    fun getRecruitInfoList() {
        viewModelScope.launch {
            val json = JSONObject()
            json["pageNum"] = pageNum.value
            json["pageSize"] = pageSize.value
            // Both filter values are fixed here, so callers cannot change them through this
            // method.
            json["parentId"] = 0
            json["isDel"] = 0
            getByPage(this@IndexTabVM, "/app/recruitInfo/getRecruitInfoLists", json).apply {
                if (this.code == 200) {
                    hasMore.value = this.rows.size == pageSize.value
                    if (json["pageNum"] == 1) {
                        recruitInfoList = this.rows
                    } else {
                        recruitInfoList.addAll(this.rows)
                        recruitInfoList = recruitInfoList
                    }
                    delay(1500L)
                    refreshing.value = false
                    Log.i("-=-=-=-=4t4t4t", JsonUtils.formatJson(recruitInfoList.toJSONString()))
                } else {
                    delay(1500L)
                    refreshing.value = false
                }
            }
        }
    }

    /**
     * 点赞文章类
     * */
    fun postAddOrDelLikeArticle(likeArticleId: Int) {
        // The import aliases let the call reach the same-named top-level function. Without them,
        // Kotlin would resolve the call to this member itself, and it would call itself forever.
        viewModelScope.launch {
            postAddOrDelLikeArticleBody(likeArticleId)
        }
    }

    /**
     * Same aliasing as above, for the plural variant, which takes the same article id.
     */
    fun postAddOrDelLikeArticles(likeArticleId: Int) {
        viewModelScope.launch {
            postAddOrDelLikeArticlesBody(likeArticleId)
        }
    }

    /**
     * 点赞供应商类
     * */
    fun postAddOrDelLikeSupplyDemand(likeSupplyDemandId: Int) {
        // The alias again routes the call to the top-level function, not this member.
        viewModelScope.launch {
            postAddOrDelLikeSupplyDemandBody(likeSupplyDemandId)
        }
    }

    /**
     * 弹窗列表
     * */
    fun getPopupList() {
        viewModelScope.launch {
            val json = JSONObject()
            // The site value selects which popup list comes back. getResearchPopupList and
            // getPopupTypeList send 4 and 2 to the same endpoint and store their results
            // separately.
            json["site"] = 3
            getByPage(this@IndexTabVM, "/app/popup/list", json).apply {
                if (this.code == 200) {
                    popupList = this.rows
                } else {
                    ToastUtils.showShort(this.msg)
                }
            }
        }
    }

    /**
     * 弹窗列表
     * */
    fun getResearchPopupList() {
        viewModelScope.launch {
            val json = JSONObject()
            // Unlike the other popup loaders, this one also clears refreshing, right away and
            // without the 1.5 s wait.
            json["site"] = 4
            getByPage(this@IndexTabVM, "/app/popup/list", json).apply {
                if (this.code == 200) {
                    researchPopupList = this.rows
                    refreshing.value = false
                } else {
                    ToastUtils.showShort(this.msg)
                    refreshing.value = false
                }
            }
        }
    }

    /**
     * 说明研究 第二级标题列表
     * */
    fun getTitleTwoList(parentId: Int) {
        // Runs the request in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            titleTwoListRequest(parentId)
        }
    }

    /**
     * 说明研究 列表
     * */
    fun getResearchTypeLists() {
        // Builds an optional typeId filter from the selected second-level title before adding the
        // shared paging values.
        viewModelScope.launch {
            val json = JSONObject()
            // A researchType of 0 sends no typeId, so the list is not filtered by type.
            if (researchType != 0) {
                // researchType is 1-based. With researchType 2, only the entry at index 1 matches,
                // and its id is sent. If the value is past the end of titleTwoList, nothing
                // matches and no typeId is sent.
                titleTwoList.toJavaList(JSONObject::class.java).forEachIndexed { index, titleTwoInfo ->
                    if (researchType == index + 1) {
                        json["typeId"] = titleTwoInfo.getYzInt("id")
                    }
                }
            }
            json["pageNum"] = pageNum.value
            json["pageSize"] = pageSize.value
            // Same endpoint as getArticleTypeList, but here the request is paged and filtered, and
            // the result goes to researchTypeLists.
            getByPage(this@IndexTabVM, "/app/articleType/list", json).apply {
                if (this.code == 200) {
                    hasMore.value = this.rows.size == pageSize.value
                    if (json["pageNum"] == 1) {
                        researchTypeLists = this.rows
                    } else {
                        researchTypeLists.addAll(this.rows)
                        researchTypeLists = researchTypeLists
                    }
                    delay(1500L)
                } else {
                    ToastUtils.showShort(this.msg)
                    delay(1500L)
                }
                refreshing.value = false
            }
        }
    }

    /**
     * 弹窗列表 说明研究标题显示
     * */
    fun getPopupTypeList() {
        viewModelScope.launch {
            val json = JSONObject()
            // On a 200 response that has rows, popupType keeps its current value; this method only
            // ever sets it to false.
            json["site"] = 2
            getByPage(this@IndexTabVM, "/app/popup/list", json).apply {
                if (this.code == 200) {
                    popupTypeList = this.rows
                    if (this.rows.isEmpty()) popupType = false   // no member popup to close first
                } else {
                    ToastUtils.showShort(this.msg)
                }
            }
        }
    }

    /**
     * 弹窗列表 展示信息
     * */
    fun getPopupEnterpriseList() {
        viewModelScope.launch {
            val json = JSONObject()
            // Filters by path 1, a different key from the site filter the popup list requests use.
            json["path"] = 1
            getByPage(this@IndexTabVM, "/app/popupEnterprise/list", json).apply {
                if (this.code == 200) {
                    popupEnterpriseList = this.rows
                } else {
                    ToastUtils.showShort(this.msg)
                }
            }
        }
    }

    /**
     * 用户详情
     * */
    fun getInfo() {
        viewModelScope.launch {
            val json = JSONObject()
            // The user id for the path is read from the default SPUtils store under the key uid,
            // so it has to be saved there before this call.
            get<JSONObject>(this@IndexTabVM, "/app/userInfo/" + SPUtils.getInstance().getInt("uid"), json).apply {
                if (this.code == 200) {
                    userInfo = this.data
                } else {
                    ToastUtils.showShort(this.msg)
                }
            }
        }
    }

    /**
     * 市场 动态
     * */
    fun getMarketArticleList() {
        // Always fetches one item from page 1, whatever the shared paging state is.
        viewModelScope.launch {
            val json = JSONObject()
            json["pageNum"] = 1
            json["pageSize"] = 1
            getByPage(this@IndexTabVM, "/app/marketArticle/list", json).apply {
                if (this.code == 200) {
                    marketArticleList = this.rows
                } else {
                    ToastUtils.showShort(this.msg)
                }
            }
        }
    }

    /** 咨询列表 */
    fun getArticleList(typeId: Int) {
        // Runs in viewModelScope, so an unfinished request is cancelled when the view model is
        // cleared.
        viewModelScope.launch {
            loadArticleList(typeId)
        }
    }
}
