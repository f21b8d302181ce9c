/*
 * Runs the app's main screen. onCreate starts the messaging, mini-program and share helpers and,
 * when a login token is stored, asks MainActivityVM to load user data. ColumnScope.content draws
 * the selected tab above a clickable bottom bar. One remembered selectIndex links the two halves:
 * the bar writes it and the content area reads it to pick the tab object or composable to show. On
 * Oppo ROMs both halves also wait on viewModel.isOpen, which onCreate requests through
 * getTabStatus, while onBackPressed swaps the default back action for an exit confirmation.
 */
package com.valsavex.xianlan.page

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.ice.compose.utils.RomUtil
import com.valsavex.share.YzWechatShare
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.App
import com.valsavex.xianlan.R
import com.valsavex.xianlan.bean.TabItem
import com.valsavex.xianlan.page.tab.CompanyMineTab
import com.valsavex.xianlan.page.tab.ExpositionTab
import com.valsavex.xianlan.page.tab.IndexTab
import com.valsavex.xianlan.page.tab.MineTab
import com.valsavex.xianlan.page.tab.ReleaseTab
import com.valsavex.xianlan.page.tab.VideoSelectionTab
import com.valsavex.xianlan.utils.RtmUtils
import com.valsavex.xianlan.vm.CompanyMineTabVM
import com.valsavex.xianlan.vm.MainActivityVM
import com.valsavex.xianlan.vm.MineTabVM

/**
 * Main screen with a content area above a bottom tab bar. The tab layout depends on
 * RomUtil.isOppo() and, on Oppo, on viewModel.isOpen: 1 gives four tabs and 0 gives five. Any
 * other value draws neither the content nor the bar.
 */
class MainActivity : BaseActivity() {
    /**
     * Tab objects are created once per activity instance, so any state they hold survives
     * switching tabs; only their Content call stops being composed while another index is
     * selected.
     */
    private val indexTab = IndexTab()
    private val videoSelectionTab = VideoSelectionTab()
    private val releaseTab = ReleaseTab()
    private val expositionTab = ExpositionTab()
    /**
     * The same instance is passed to MineTab on every composition, so the mine tab keeps one view
     * model across tab switches and recompositions; companyMineTabVM below plays the same role for
     * CompanyMineTab.
     */
    private val mineTabVM = MineTabVM()
    private val companyMineTabVM = CompanyMineTabVM()
    /**
     * Read during composition for isOpen and uRes, while its loading calls are made only from
     * onCreate.
     */
    private var viewModel = MainActivityVM()
    /**
     * Five-entry bar used off Oppo, and on Oppo when isOpen is 0; an entry's list index is the
     * value a click stores in selectIndex, and index 2 is drawn as an icon only, so its name is
     * left empty.
     */
    private val tabList = listOf(
        TabItem(R.mipmap.livebroadcast_0, R.mipmap.livebroadcast_1, "首页"),
        TabItem(R.mipmap.home_0, R.mipmap.home_1, "供需"),
        TabItem(R.mipmap.release_1, R.mipmap.jia, ""),
        TabItem(R.mipmap.exhibition_0, R.mipmap.exhibition_1, "博缆会"),
        TabItem(R.mipmap.user_0, R.mipmap.user_1, "我"),
    )
    /**
     * Four-entry bar for Oppo with isOpen 1; it drops the exposition entry, so index 3 here
     * selects the mine tab rather than expositionTab.
     */
    private val opppTabList = listOf(
        TabItem(R.mipmap.livebroadcast_0, R.mipmap.livebroadcast_1, "首页"),
        TabItem(R.mipmap.home_0, R.mipmap.home_1, "供需"),
        TabItem(R.mipmap.release_1, R.mipmap.jia, ""),
        TabItem(R.mipmap.user_0, R.mipmap.user_1, "我"),
    )

    override fun onDestroy() {
        super.onDestroy()
        // The token is read again at destroy time, so logout runs only if a token is still stored
        // then, whatever the state was in onCreate.
        if (SPUtils.getInstance().getString("token") != "") {
            RtmUtils.logout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        YzUniUtil.init(applicationContext)

        // RtmUtils.init runs on every create, while loginRtm below runs only when a token is
        // present.
        RtmUtils.init()
        // With no stored token none of the user loaders run, so the mine slot falls through to
        // MineTab unless uRes already reports userType 2.
        if (SPUtils.getInstance().getString("token") != "") {
            viewModel.getMyUserInfo()
            viewModel.getUserInfo()
            viewModel.loginRtm()
            viewModel.getPopupTypeList()
        }

        // Only the Oppo layout reads isOpen, so the tab status request is skipped on other ROMs.
        if (RomUtil.isOppo()) {
            viewModel.getTabStatus()
        }

        YzWechatShare.init(this, "YOUR_WECHAT_APP_ID")
    }

    @ExperimentalMaterialApi
    @ExperimentalComposeUiApi
    @ExperimentalAnimationApi
    @Composable
    override fun ColumnScope.content() {
        // Index into whichever tab list is active; it starts at 0 and survives recomposition
        // through remember, but as plain remember rather than rememberSaveable it resets to 0 when
        // the activity is recreated.
        var selectIndex by remember {
            mutableStateOf(0)
        }
        Column(
            Modifier.fillMaxSize(),
            Arrangement.Top,
            Alignment.Start
        ) {
            // weight(1f) gives this column all the height left over after the fixed 85.sdp bar.
            Column(
                Modifier.fillMaxWidth().weight(1f),
                Arrangement.Top,
                Alignment.Start
            ) {
                // Each layout maps selectIndex to content on its own, so a selectIndex of 4 left
                // from the five-tab layout matches no case in the four-tab layout and leaves the
                // content area empty until another tab is clicked.
                if (RomUtil.isOppo()) {
                    Log.i("-=-=-getTabStatus", "true oppo")
                    if (viewModel.isOpen == 1) {
                        Log.i("-=-=-getTabStatus", "oppo显示了")
                        // Four-tab mapping: 0 is videoSelectionTab, 1 is indexTab, 2 is the
                        // release tab or the login redirect, and 3 is the mine tab.
                        when (selectIndex) {
                            // Each call compares selectIndex with its own case value, so the flag
                            // it receives is true whenever that call is composed.
                            0 -> videoSelectionTab.Content(selectIndex == 0)
                            1 -> indexTab.Content(selectIndex == 1)
                            2 -> {
                                // When tab 2 is composed without a token, an effect shows a toast
                                // once, starts LoginActivity, and then finishes all activities.
                                if (SPUtils.getInstance().getString("token") != "") {
                                    releaseTab.Content(selectIndex == 2)
                                } else {
                                    // The activity is looked up during composition so the effect
                                    // below can build its Intent without a composable context.
                                    val activity = getActivity()
                                    // LaunchedEffect keyed on Unit runs once each time this branch
                                    // enters composition, so leaving tab 2 and returning without a
                                    // token starts it again.
                                    LaunchedEffect(Unit) {
                                        ToastUtils.showShort("请先登录，再发布!")
                                        ActivityUtils.startActivity(Intent(activity, LoginActivity::class.java))
                                        ActivityUtils.finishAllActivities()
                                    }
                                }
                            }

                            3 -> {
                                // userType 2 picks the company variant; any other result,
                                // including a null uRes, falls through to MineTab.
                                when (viewModel.uRes?.getIntValue("userType")) {
                                    2 -> {
                                        // Set on every composition of this branch and never set
                                        // back to false in this class.
                                        App.setEnterprise(true)
                                        CompanyMineTab(selectIndex == 3, companyMineTabVM)
                                    }

                                    else -> {
                                        MineTab(selectIndex == 3, mineTabVM)
                                    }
                                }
                            }
                        }
                    } else if (viewModel.isOpen == 0) {
                        Log.i("-=-=-getTabStatus", "oppo不显示")
                        // Five-tab mapping, the same as off Oppo: 3 shows expositionTab and 4 the
                        // mine tab chosen by userType.
                        when (selectIndex) {
                            0 -> videoSelectionTab.Content(selectIndex == 0)
                            1 -> indexTab.Content(selectIndex == 1)
                            2 -> {
                                if (SPUtils.getInstance().getString("token") != "") {
                                    releaseTab.Content(selectIndex == 2)
                                } else {
                                    val activity = getActivity()
                                    LaunchedEffect(Unit) {
                                        ToastUtils.showShort("请先登录，再发布!")
                                        ActivityUtils.startActivity(Intent(activity, LoginActivity::class.java))
                                        ActivityUtils.finishAllActivities()
                                    }
                                }
                            }

                            3 -> expositionTab.Content(selectIndex == 3)
                            4 -> {
                                when (viewModel.uRes?.getIntValue("userType")) {
                                    2 -> {
                                        App.setEnterprise(true)
                                        CompanyMineTab(selectIndex == 4, companyMineTabVM)
                                    }

                                    else -> {
                                        MineTab(selectIndex == 4, mineTabVM)
                                    }
                                }
                            }
                        }
                    }
                } else if (!RomUtil.isOppo()) {
                    Log.i("-=-=-getTabStatus", "false oppo")
                    // Off Oppo, isOpen is never consulted and the content uses the five-tab
                    // mapping directly.
                    when (selectIndex) {
                        0 -> videoSelectionTab.Content(selectIndex == 0)
                        1 -> indexTab.Content(selectIndex == 1)
                        2 -> {
                            if (SPUtils.getInstance().getString("token") != "") {
                                releaseTab.Content(selectIndex == 2)
                            } else {
                                val activity = getActivity()
                                LaunchedEffect(Unit) {
                                    ToastUtils.showShort("请先登录，再发布!")
                                    ActivityUtils.startActivity(Intent(activity, LoginActivity::class.java))
                                    ActivityUtils.finishAllActivities()
                                }
                            }
                        }

                        3 -> expositionTab.Content(selectIndex == 3)
                        4 -> {
                            when (viewModel.uRes?.getIntValue("userType")) {
                                2 -> {
                                    App.setEnterprise(true)
                                    CompanyMineTab(selectIndex == 4, companyMineTabVM)
                                }

                                else -> {
                                    MineTab(selectIndex == 4, mineTabVM)
                                }
                            }
                        }
                    }
                }
            }

            // The bar is black only while tab 0 is selected and white otherwise; the centre icon
            // below is chosen by the same test.
            Row(
                Modifier.fillMaxWidth().background(if (selectIndex == 0) Color.Black else Color.White)
                    .height(85.sdp()),
                Arrangement.Start,
                Alignment.Top
            ) {
                if (RomUtil.isOppo()) {
                    Log.i("-=-=-getTabStatus", "tabbar oppo 显示了")
                    if (viewModel.isOpen == 1) {
                        Log.i("-=-=-getTabStatus", "tabbar oppo true")
                        // Iterates the four entries, so weight(1f) splits the width into quarters;
                        // the tabList branches split it into fifths.
                        opppTabList.forEachIndexed { index, item ->
                            when (index) {
                                // The centre entry shows an icon instead of text: selectIcon while
                                // selectIndex is 0 and icon otherwise, so its look follows the bar
                                // colour, not whether the centre tab itself is selected.
                                2 -> {
                                    Column(
                                        Modifier.weight(1f).fillMaxHeight().clickable {
                                            // Writing the shared state recomposes both the content
                                            // area and this bar with the new index.
                                            selectIndex = index
                                        },
                                        Arrangement.Center,
                                        Alignment.CenterHorizontally
                                    ) {
                                        Image(
                                            painterResource((if (selectIndex == 0) item.selectIcon else item.icon)),
                                            "",
                                            Modifier.size(45.sdp())
                                        )
                                    }
                                }

                                else -> {
                                    Column(
                                        Modifier.weight(1f).fillMaxHeight().clickable {
                                            selectIndex = index
                                        },
                                        Arrangement.Center,
                                        Alignment.CenterHorizontally
                                    ) {
                                        // The selected label is drawn in 0xff5cc6a8 and every
                                        // other label in 0xff999999, at 28.ssp.
                                        YzText(
                                            item.name,
                                            color = Color(if (selectIndex == index) 0xff5cc6a8 else 0xff999999),
                                            fontSize = 28.ssp()
                                        )
                                    }
                                }
                            }
                        }
                    } else if (viewModel.isOpen == 0) {
                        Log.i("-=-=-getTabStatus", "tabbar oppo false")
                        // Same drawing as the four-tab Oppo bar, applied to the five tabList
                        // entries.
                        tabList.forEachIndexed { index, item ->
                            when (index) {
                                2 -> {
                                    Column(
                                        Modifier.weight(1f).fillMaxHeight().clickable {
                                            selectIndex = index
                                        },
                                        Arrangement.Center,
                                        Alignment.CenterHorizontally
                                    ) {
                                        Image(
                                            painterResource((if (selectIndex == 0) item.selectIcon else item.icon)),
                                            "",
                                            Modifier.size(45.sdp())
                                        )
                                    }
                                }

                                else -> {
                                    Column(
                                        Modifier.weight(1f).fillMaxHeight().clickable {
                                            selectIndex = index
                                        },
                                        Arrangement.Center,
                                        Alignment.CenterHorizontally
                                    ) {
                                        YzText(
                                            item.name,
                                            color = Color(if (selectIndex == index) 0xff5cc6a8 else 0xff999999),
                                            fontSize = 28.ssp()
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else if (!RomUtil.isOppo()) {
                    Log.i("-=-=-getTabStatus", "tabbar oppo 不显示了")
                    // Off Oppo the bar does not wait on isOpen and always lays out all five
                    // entries.
                    tabList.forEachIndexed { index, item ->
                        when (index) {
                            2 -> {
                                Column(
                                    Modifier.weight(1f).fillMaxHeight().clickable {
                                        selectIndex = index
                                    },
                                    Arrangement.Center,
                                    Alignment.CenterHorizontally
                                ) {
                                    Image(
                                        painterResource((if (selectIndex == 0) item.selectIcon else item.icon)),
                                        "",
                                        Modifier.size(45.sdp())
                                    )
                                }
                            }

                            else -> {
                                Column(
                                    Modifier.weight(1f).fillMaxHeight().clickable {
                                        selectIndex = index
                                    },
                                    Arrangement.Center,
                                    Alignment.CenterHorizontally
                                ) {
                                    YzText(
                                        item.name,
                                        color = Color(if (selectIndex == index) 0xff5cc6a8 else 0xff999999),
                                        fontSize = 28.ssp()
                                    )
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * super is not called, so back only opens this dialog; the activity closes only through the
     * positive button.
     */
    override fun onBackPressed() {
        val alert = AlertDialog.Builder(this).create()
        alert.setTitle("退出？")
        alert.setMessage("真的要退出本软件吗？")
        // The negative listener is empty; pressing it only dismisses the dialog, as AlertDialog
        // buttons do by default.
        alert.setButton(
            DialogInterface.BUTTON_NEGATIVE, "再看看"
        ) { dialog, which ->
        }
        alert.setButton(
            DialogInterface.BUTTON_POSITIVE, "退出"
        ) { dialog, which ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                System.exit(0);
            }
        }

        alert.show()
    }

    //region 变量声明
    lateinit var result: ActivityResultLauncher<Intent>

    //endregion
}
