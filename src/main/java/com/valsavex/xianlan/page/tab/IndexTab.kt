/*
 * Builds the home tab. The tab bar switches between content pages and a swipe-to-refresh area
 * reloads them. One IndexTabVM instance is shared by the dialogs, the tab bar, every page and the
 * floating overlay. Content starts the first data load in a LaunchedEffect and sets the status-bar
 * mode. It then composes the chain OnHomeLayout → HomeHeader → Tabbar. Tabbar reads
 * viewModel.tabIndex to pick a page and adds FloatLayout on top of it. Tab clicks write tabIndex
 * and tabId and may request article or sub-title lists. Pull-to-refresh resets pageNum and hands
 * off to refreshIndexTab.
 */
package com.valsavex.xianlan.page.tab

import android.app.Activity
import android.util.Log
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.jaeger.library.StatusBarUtil
import com.valsavex.xianlan.App
import com.valsavex.xianlan.R
import com.valsavex.xianlan.page.HomeNewsPage
import com.valsavex.xianlan.page.HomeRecruitPage
import com.valsavex.xianlan.page.HomeSupplyDemandPage
import com.valsavex.xianlan.page.HomeTabulationPage
import com.valsavex.xianlan.page.HomeTechnicalInformationPage
import com.valsavex.xianlan.page.HomeTenderingPage
import com.valsavex.xianlan.page.UpdateDialog
import com.valsavex.xianlan.page.homepage.MemberDialog
import com.valsavex.xianlan.vm.IndexTabVM
import com.zj.refreshlayout.SwipeRefreshLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页模板
 */
class IndexTab {

    /**
     * Created once per IndexTab instance rather than remembered in composition. Its state
     * therefore lasts as long as this object does, and every child page reads and writes this same
     * instance.
     */
    val viewModel: IndexTabVM = IndexTabVM()

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    @ExperimentalComposeUiApi
    @Composable
    fun Content(show: Boolean) {
        // Both dialogs are composed on every pass of Content with the shared view model, ahead of
        // the effect and the layout.
        MemberDialog(viewModel)
        UpdateDialog(viewModel)
        // Reading refreshing.value here makes it the effect key. Each change of that value cancels
        // the running effect and starts it again.
        val refreshing = viewModel.refreshing.value
        // 仅在首页数据未加载时请求接口
        LaunchedEffect(refreshing) {
            Log.i("-=-=-=-=4t4t4t", "IndexTab--LaunchedEffect")
            // Once a load has run to the end, isShowHome is true, so later runs stop here.
            // Example: a pull-to-refresh flips refreshing to true and then back, restarting the
            // effect twice, and both runs return at once.
            if (viewModel.isShowHome){
                return@LaunchedEffect
            }
            // Loading always starts from the first page.
            viewModel.pageNum.value = 1
            viewModel.detectUpdates()
            Log.i("-=-=-=-=4t4t4t", "IndexTab--LaunchedEffect进入：："+viewModel.isShowHome)
            viewModel.getTitleTypeList()
            viewModel.getSupplyDemandList()
            // The remaining requests start one second after the first group. If refreshing changes
            // during this wait, the effect is cancelled at this point and the last two lines never
            // run. isShowHome then stays false, and the next run repeats the whole sequence from
            // pageNum = 1.
            delay(1000)
            viewModel.getPopupTypeList()
            viewModel.getPopupList()
            viewModel.getNewsSupplyDemandList()
            viewModel.getArticleTypeList()
            viewModel.getPgeVideoList()
            viewModel.getPageMaxVideo();
            viewModel.getArticleTypeLists()
            viewModel.getMarketArticleList()
            // 招聘信息
            viewModel.getRecruitInfoList()
            // 招投标信息
            viewModel.getBiddingInfoList()
            viewModel.getResearchPopupList()
            //获取企业Popup列表
            viewModel.getPopupEnterpriseList()
            viewModel.getIsOpenLive()
            // getInfo is requested only when the stored "token" string is not empty, so userInfo
            // can stay null. FloatLayout treats a null userInfo the same as a user type other than
            // 2.
            if (SPUtils.getInstance().getString("token")!=""){
                viewModel.getInfo()
            }
            App.suspend = false
            // Set last, so the guard above only treats the home page as loaded after every request
            // call in this block has been issued.
            viewModel.isShowHome = true
        }

        // --------修改状态栏
        if (IceCompose.STATUS_BAR_IS_LIGHT) {
            // Applied on every recomposition of Content. It uses the current activity from
            // IceCompose, which must be an Activity for the cast to succeed.
            com.jaeger.library.StatusBarUtil.setLightMode(activity as Activity)
        } else {
            StatusBarUtil.setDarkMode(activity as Activity)
        }

        OnHomeLayout()
    }

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    @Composable
    fun OnHomeLayout() {
        // Stacks a white status-bar spacer above the header, both aligned to the top start.
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            YzStatusBar(Color(0xFFFFFFFF))
            HomeHeader()
        }
    }

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    @Composable
    fun HomeHeader() {
        // Pads the header by 40.sdp on the start, top and end sides. It then places the search
        // pill and the tab bar with its pages underneath.
        Column(modifier = Modifier
            .padding(start = 40.sdp, top = 40.sdp, end = 40.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the pill take all remaining row width. The pill is 64.sdp tall
                // with 30.sdp corner radius, and its click handling comes from SearchPageClickable
                // applied through composed.
                Row(modifier = Modifier
                    .height(64.sdp)
                    .weight(1f)
                    .background(color = Color(0xFFF5F5F5), shape = RoundedCornerShape(30.sdp))
                    .composed { SearchPageClickable().toModifier(this) },
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Image(painter = painterResource(R.mipmap.search), contentDescription = "", modifier = Modifier
                        .padding(start = 24.sdp)
                        .size(40.sdp))
                    // Fixed grey hint text, limited to one line and ellipsized.
                    Text(text = "热点新闻", modifier = Modifier.padding(start = 16.sdp), color = Color(0xFF999999), fontSize = 28.ssp,  overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
                }
            }

            //tabbar
            Tabbar()

        }
    }

    /**
     * Drawn inside the refresh box's BoxScope, so align can pin children to the bottom corners
     * over the page content.
     */
    @Composable
    fun BoxScope.FloatLayout(){
        val scope = rememberCoroutineScope()
        // The overlay exists only on tab keyId 1 and only while popupType is false. Every other
        // tab shows nothing here.
        if (viewModel.tabIndex == 1 && !viewModel.popupType){

            // Stays null when userInfo is null. Example: userType 2 hides the floating image,
            // while null or any other value shows it at the bottom end, 200.sdp above the edge.
            val userType = viewModel.userInfo?.getIntValue("userType")
            if (userType == null || userType != 2){
                Image(painter = painterResource(R.mipmap.group_01), contentDescription = "", modifier = Modifier
                    .padding(end = 24.sdp, bottom = 200.sdp)
                    .size(112.sdp)
                    .align(Alignment.BottomEnd)
                    .composed { FloatLayoutClickable(scope, this@IndexTab).toModifier(this) })
            }

            // 底部企业列表
            if (viewModel.popupEnterpriseList.toJavaList(JSONObject::class.java).size>0){
                // The enterprise strip appears only when the list converts to at least one
                // JSONObject. It is a 124.sdp semi-transparent bar pinned to the bottom center.
                Row(modifier = Modifier
                    .padding(horizontal = 48.sdp, vertical = 0.sdp)
                    .fillMaxWidth()
                    .height(124.sdp)
                    .background(color = Color(0x88000000), shape = RoundedCornerShape(16.sdp))
                    .align(Alignment.BottomCenter), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                    // All entries go into the same single Row. Each entry's text column uses
                    // weight(1f), so two entries split the free width evenly, without scrolling.
                    viewModel.popupEnterpriseList.toJavaList(JSONObject::class.java).forEach { info ->
                        Image(painter = rememberImagePainter(data = info.getYzString("headUrl")), contentDescription = "", modifier = Modifier
                            .padding(start = 24.sdp)
                            .size(88.sdp)
                            .clip(CircleShape), contentScale = ContentScale.FillBounds)
                        // The text column takes the width left after the 88.sdp circular avatar
                        // and the optional consult button.
                        Column(modifier = Modifier
                            .padding(start = 16.sdp)
                            .weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            YzText(info.getYzString("enterpriseName"), color = Color(0xffffffff), fontSize = 32.ssp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
                            YzText(info.getYzString("positionName"), modifier = Modifier
                                .padding(top = 8.sdp)
                                .height(32.sdp)
                                .background(color = Color(0xFFF0C48F), shape = RoundedCornerShape(4.sdp))
                                .padding(horizontal = 10.sdp, vertical = 0.sdp), color = Color(0xFF666666), fontSize = 20.ssp, contentAlignment = Alignment.Center)
                        }
                        // The "在线咨询" button is left out for the entry whose userId equals the
                        // stored "uid". For every other entry, PopupEnterpriseClickable receives
                        // that entry's JSON.
                        if (info.getYzInt("userId") != SPUtils.getInstance().getInt("uid")){
                            YzText("在线咨询", modifier = Modifier
                                .padding(end = 24.sdp)
                                .width(212.sdp)
                                .height(76.sdp)
                                .background(color = Color(0xFF5CC6A8), shape = RoundedCornerShape(38.sdp))
                                .composed { PopupEnterpriseClickable(info).toModifier(this) }, color = Color(0xffffffff), fontSize = 28.ssp, contentAlignment = Alignment.Center)
                        }
                    }
                }
            }


        }
    }

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    @Composable
    fun Tabbar() {
        // The scope lives with this composable and is used only to launch the refresh coroutine.
        val scope = rememberCoroutineScope()
        Column(modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // The tab row scrolls horizontally, so any number of titles fits. Each title gets a
            // 25.sdp start gap.
            Row(modifier = Modifier
                .padding(horizontal = 0.sdp, vertical = 25.sdp)
                .fillMaxWidth()
                .horizontalScroll(state = rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                    // A click stores keyId as tabIndex and id as tabId. Keys 1, 2, 4, 5 and 6 have
                    // dedicated pages; any other key fetches an article list by id. Example: keyId
                    // 3 with id 17 calls getArticleList(17), and the body below falls through to
                    // HomeTabulationPage.
                    viewModel.titleTypeList.toJavaList(JSONObject::class.java).forEachIndexed { _, info ->
                        Column(modifier = Modifier
                            .padding(start = 25.sdp)
                            .clickable(
                                onClick = {
                                    viewModel.tabIndex = info.getYzInt("keyId")
                                    viewModel.tabId = info.getYzInt("id")
                                    if (viewModel.tabIndex != 1 &&
                                        viewModel.tabIndex != 2 &&
                                        viewModel.tabIndex != 4 &&
                                        viewModel.tabIndex != 5 &&
                                        viewModel.tabIndex != 6){
                                        viewModel.getArticleList(info.getYzInt("id"))
                                    }

                                    if (viewModel.tabIndex == 2){
                                        // Tab 2 additionally loads its sub-title list using the
                                        // tabId just stored.
                                        viewModel.getTitleTwoList(viewModel.tabId)
                                    }
                                }
                            ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally) {
                            // A tab is highlighted by comparing tabIndex with its keyId. Two
                            // titles sharing a keyId would therefore both appear selected.
                            Text(text = info.getYzString("title"), color = if (viewModel.tabIndex == info.getYzInt("keyId")) Color(0xff000000) else Color(0xFF999999), fontSize = 32.ssp)
                            Divider(color = if (viewModel.tabIndex == info.getYzInt("keyId")) Color(0xFF5CC6A8) else Color(0xffffffff),
                                modifier = Modifier
                                    .padding(top = 10.sdp)
                                    .width(25.sdp)
                                    .height(4.sdp))
                        }
                    }
            }

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The same refreshing state keys the effect in Content, so a manual refresh also
                // restarts that effect.
                val isCollectLoading = viewModel.refreshing.value
                // onRefresh marks refreshing true and resets pageNum to 1 before launching
                // refreshIndexTab with this IndexTab.
                SwipeRefreshLayout(refreshing = isCollectLoading,
                    onRefresh = {
                        viewModel.refreshing.value = true
                        viewModel.pageNum.value = 1
                        scope.launch {
                            refreshIndexTab(this@IndexTab)
                        }
                    }, modifier = Modifier.fillMaxWidth(),
                    indicator = {
                        CircularProgressIndicator()
                    }) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        Column(modifier = Modifier
                            .padding(horizontal = 10.sdp, vertical = 0.sdp)
                        ) {
                            // The page is chosen only from tabIndex. This matches the click
                            // handler's list of keys that skip getArticleList.
                            when (viewModel.tabIndex) {
                                1 -> {
                                    HomeNewsPage(viewModel)
                                }

                                2 -> {
                                    HomeTechnicalInformationPage(viewModel)
                                }

                                4 -> {
                                    HomeTenderingPage(viewModel)
                                }

                                5 -> {
                                    HomeSupplyDemandPage(viewModel)
                                }

                                6 -> {
                                    HomeRecruitPage(viewModel)
                                }

                                else -> {
                                    // Covers keyId 3 and any key without a dedicated page,
                                    // including one not yet set by a click.
                                    HomeTabulationPage(viewModel)
                                }
                            }
                        }
                    }

                    // Composed after the page column, so it draws on top of the page within the
                    // refresh layout's box.
                    FloatLayout()
                }
            }
        }
    }


}
