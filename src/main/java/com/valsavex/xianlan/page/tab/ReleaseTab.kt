/*
 * Builds a release tab as a Compose list of tappable cards, each identified by an integer type
 * from 1 to 5. Content runs start logic through OnFragmentStart, sets the status bar mode, and
 * then draws ReleaseList. ReleaseList picks which types appear from the view model's isOpenLive
 * and userInfo. releaseItem draws one card and, on click, either requests permissions before
 * opening a page or opens a uni page directly. The single view model held by the tab object is
 * shared by all three functions, so its flags last as long as that ReleaseTab instance.
 */
package com.valsavex.xianlan.page.tab

import android.app.Activity
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.IceCompose
import com.ice.compose.activity
import com.ice.compose.base.OnFragmentStart
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.utils.PermissionReleaseUtil
import com.ice.compose.utils.PermissionUtil
import com.ice.compose.utils.StringUtil
import com.jaeger.library.StatusBarUtil
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.App
import com.valsavex.xianlan.page.StartLiveActivity
import com.valsavex.xianlan.vm.RepleaseTabVM

class ReleaseTab {

    /**
     * Created once per ReleaseTab instance rather than remembered in composition, so
     * isShowRepleaseTab keeps its value across recompositions and later starts.
     */
    val viewModel = RepleaseTabVM()


    @ExperimentalAnimationApi
    @Composable
    fun Content(show: Boolean) {

        // On the first start callback, while isShowRepleaseTab is false, it calls getIsOpenLive,
        // may call getInfo, calls App.setSuspend(false) and sets the flag. Every later start only
        // calls getIsOpenLive again.
        OnFragmentStart(show = show, onStartCallback = {
            if (!viewModel.isShowRepleaseTab) {
                viewModel.getIsOpenLive()
                if (SPUtils.getInstance().getString("token") != "") {
                    viewModel.getInfo()
                }
                App.setSuspend(false)
                // Set after the other first-start calls; from then on the start callback takes the
                // else branch.
                viewModel.isShowRepleaseTab = true

            } else {
                viewModel.getIsOpenLive()
            }
        })
        // Runs on every recomposition of Content, not only on start. The cast requires activity to
        // resolve to an Activity here.
        if (IceCompose.STATUS_BAR_IS_LIGHT) {
            StatusBarUtil.setLightMode(activity as Activity)
        } else {
            StatusBarUtil.setDarkMode(activity as Activity)
        }
        ReleaseList()

    }

    @ExperimentalAnimationApi
    @Composable
    fun ReleaseList() {
        YzStatusBar(color = Color.White)
        // Remembered so the scroll position survives recomposition when the list contents change.
        val state = rememberLazyListState()
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
                // Items are emitted in a fixed order: 1, optional 2, 3, 4, optional 5, so three to
                // five cards show.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = state
                ) {
                    item {
                        releaseItem(viewModel = viewModel, 1)
                    }
                    // The live entry appears only while isOpenLive is true, so list positions
                    // shift when it toggles.
                    if (viewModel.isOpenLive){
                        item {
                            releaseItem(viewModel = viewModel, 2)
                        }
                    }
                    item {
                        releaseItem(viewModel = viewModel, 3)
                    }
                    item {
                        releaseItem(viewModel = viewModel, 4)
                    }
                    // Read into a local so the null check smart-casts. Type 5 is added only when
                    // userInfo is non-null and its userType equals 2. For example, userType 1 with
                    // isOpenLive true yields types 1, 2, 3 and 4.
                    val userInfo = viewModel.userInfo
                    if(userInfo != null) {
                        if (userInfo.getYzInt("userType") == 2){
                            item {
                                releaseItem(viewModel = viewModel, 5)
                            }
                        }
                    }
                }
        }
    }

    @Composable
    fun releaseItem(viewModel: RepleaseTabVM, repleaseType: Int) {

        // Padding comes before background, so the 30.sdp margins stay outside the rounded fill.
        // Clickable comes last, so the tap area matches the visible card.
        val clickableModifier = Modifier.padding(start = 30.sdp,top = 30.sdp,end = 30.sdp)
            .fillMaxWidth()
            .height(126.sdp)
            .background(Color(0xFFFFFCEE), shape = RoundedCornerShape(10.sdp))
            .clickable {
                // Types 1 and 3 go through PermissionReleaseUtil with camera and storage
                // permissions, type 2 goes through PermissionUtil with audio and camera, and types
                // 4 and 5 open their page without a permission request. Every refuseMethod is
                // empty, so a denial leaves the user on this tab. Any type outside 1 to 5 does
                // nothing on click.
                if (repleaseType == 1) { //实拍视频
                    PermissionReleaseUtil.requestPermissions(activity,
                        arrayOf("android.permission.CAMERA",
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"),
                        grantedMethod = {
                            YzUniUtil.openPage(activity, "pages/initiate-video/initiate-video")
                        },
                        refuseMethod = {}
                    )
                } else if (repleaseType == 2) { //直播
                    PermissionUtil.requestPermissions(activity,
                        arrayOf("android.permission.RECORD_AUDIO",
                            "android.permission.CAMERA"),
                        grantedMethod = {
                            StartLiveActivity.openPage()
                        },
                        refuseMethod = {}
                    )
                } else if (repleaseType == 3) { //发布需求
                    PermissionReleaseUtil.requestPermissions(activity,
                        arrayOf("android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"),
                        grantedMethod = {
                            YzUniUtil.openPage(activity, "pages/rlse-need/rlse-need")
                        },
                        refuseMethod = {}
                    )
                } else if (repleaseType == 4) { //发布招聘
                    YzUniUtil.openPage(activity, "pages/rlse-recruitment/rlse-recruitment")
                } else if (repleaseType == 5){ //售卖商品
                    YzUniUtil.openPage(activity, "pages/rlse-commodity/rlse-commodity")
                }
            }

        Row(
            modifier = clickableModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label comes from the same integer passed to StringUtil.getReleaseType, so the
            // card text and the click action stay keyed to one value.
            YzText(
                text = StringUtil.getReleaseType(repleaseType),
                modifier = Modifier.padding(start = 50.sdp),
                color = Color(0xFF333333),
                fontSize = 35.ssp,
                fontWeight = FontWeight.Bold
            )
        }
    }

}
