/*
 * Runs the app's launch screen: on a first run it shows a consent dialog, and once consent is
 * stored it counts down and then routes the user onward. Consent is read from SPData: it decides
 * whether the dialog shows and whether init() runs in onCreate. If consent is missing, init() runs
 * only from the dialog's accept button. init() starts a five-step countdown that ends in enter(),
 * which the skip button and onRestart also call. enter() picks MainActivity or LoginActivity
 * depending on whether a "token" key is stored. While the count runs, each item from the view
 * model's popup list is drawn full screen with skip and detail buttons.
 */
package com.valsavex.xianlan.page

import com.valsavex.xianlan.push.PushHelper
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.lifecycleScope
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.ice.compose.utils.SPData
import com.jaeger.library.StatusBarUtil
import com.valsavex.auth.YzWechatAuth
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.vm.StartpageActivityVM
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

class StartpageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setDarkMode(this)
        // The dialog flag is the inverse of the stored consent, so the dialog appears exactly when
        // consent has not yet been saved.
        viewModel.showAgreeDialog = !SPData.isAgreePrivacy()
        // Both lists are requested whether or not consent exists, so popups can load while the
        // dialog is still up.
        viewModel.getStartpagePopupList()
        viewModel.getprotocolList()
        // Without stored consent nothing else starts here; the accept button in agreementTypes
        // calls init() later.
        if (SPData.isAgreePrivacy()){
            init()
        }
    }

    fun init(){
        // On a first launch FirstActivity opens and this activity finishes, but the SDK setup and
        // countdown below still start; lifecycleScope cancels the countdown once this activity is
        // destroyed.
        if (SPData.isFirst()) {
            getActivity()?.startActivity(Intent(getActivity(), FirstActivity::class.java))
            getActivity()?.finish()
        }
        YzWechatAuth.init(this,"YOUR_WECHAT_APP_ID")
        YzUniUtil.init(applicationContext)
        // countdown before leaving the start page
        lifecycleScope.launch {
            // The count takes 5, 4, 3, 2, 1, each held for one second, so enter() runs about five
            // seconds after init().
            for (i in 5 downTo 1) {
                viewModel.count = i
                delay(1000)
            }
            enter()
        }
    }

    /**
     * Navigation happens only while isAdClicked is 0 and consent is stored. Each call that passes
     * this check starts a new activity, so the countdown, the skip button and onRestart can each
     * trigger it.
     */
    fun enter(){
        if (isAdClicked == 0 && SPData.isAgreePrivacy()){
            // Any stored "token" key counts, whatever its value: present goes to MainActivity,
            // absent goes to LoginActivity.
            if (SPUtils.getInstance().contains("token")){
                getActivity()!!.startActivity(Intent(getActivity(), MainActivity::class.java))
            } else {
                getActivity()!!.startActivity(Intent(getActivity(), LoginActivity::class.java))
            }
            getActivity()?.finish()
        }
    }
    /**
     * Coming back to this activity after another one covered it resets the flag and moves on at
     * once, without waiting for the countdown.
     */
    override fun onRestart() {
        super.onRestart()
        isAdClicked = 0
        enter()
    }

    @Composable
    override fun ColumnScope.content() {
        // The consent dialog is composed before the popups so it appears above them while
        // showAgreeDialog is true.
        agreementTypes()
        // With an empty list no popup is drawn, and only the countdown coroutine leads the user
        // on.
        viewModel.startpagePopupList.toJavaList(JSONObject::class.java).forEach {
            Box(Modifier.fillMaxHeight()) {
                val pArr = it.getYzString("popupUrl")
                // FillBounds stretches the image to the full box size without keeping its aspect
                // ratio.
                Image(
                    rememberImagePainter(pArr),
                    "",
                    modifier = Modifier.fillMaxHeight().fillMaxWidth(),
                    contentScale = ContentScale.FillBounds
                )
                // Tapping this button skips the rest of the countdown by calling enter() directly;
                // it still obeys enter()'s isAdClicked and consent checks.
                Box(
                    Modifier
                        .padding(top = 60.sdp, end = 30.sdp)
                        .width(118.sdp)
                        .height(46.sdp)
                        .background(Color(0x77000000), RoundedCornerShape(23.sdp))
                        .align(Alignment.TopEnd)
                        .clickable { enter() }
                ) {
                    // Shows the current countdown value from the view model, so the label moves
                    // from 5s to 1s as the coroutine updates it.
                    Text("${viewModel.count}s 跳过", Modifier.align(Alignment.Center), Color.White, 24.ssp)
                }
                YzText("了解详情", Modifier.padding(start = 32.sdp, end = 32.sdp, bottom = 228.sdp).align(Alignment.BottomCenter)
                    .fillMaxWidth().height(98.sdp)
                    .composed {
                        // composed is used so remember can create the interaction source inside
                        // composition; a null indication turns off the press ripple.
                        clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                            // StartpagePopupClick is built with this activity and the tapped popup
                            // object, then invoked at once.
                            StartpagePopupClick(this@StartpageActivity, it)()
                        }
                    }
                    .background(Color(0xffffffff), RoundedCornerShape(80.sdp)),
                    color = Color(0xff5cc6a8), fontSize = 36.ssp, alignment = Alignment.Center)
            }
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun agreementTypes(){
        if (viewModel.showAgreeDialog) {
            // The empty dismiss callback means the back button and outside taps do not close the
            // dialog; only the accept or reject buttons end it.
            Dialog(onDismissRequest = { },
                properties = DialogProperties(usePlatformDefaultWidth = false)
            ){
                // The empty clickable on the full-width box takes taps so they do not pass through
                // to what lies behind the dialog.
                Box(
                    Modifier.fillMaxWidth().wrapContentHeight().clickable {  }
                ) {
                    Column(
                        Modifier.padding(start = 32.sdp, end = 32.sdp).fillMaxWidth().wrapContentHeight()
                            .align(Alignment.Center)
                            .background(Color(0xffffffff), RoundedCornerShape(20.sdp))
                            .composed {
                                // A no-op click handler without a ripple keeps taps on the card
                                // from reaching the outer box.
                                clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { }
                            },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ){
                        YzText("隐私政策", Modifier.padding(top = 26.sdp, bottom = 26.sdp), Color(0xff000000), 32.ssp,
                            fontWeight = FontWeight.Bold, alignment = Alignment.Center)
                        // The body scrolls so the long notice still fits on short screens with the
                        // buttons still visible.
                        Column(
                            Modifier.padding(start = 32.sdp, end = 32.sdp).wrapContentHeight().verticalScroll(
                                rememberScrollState()
                            )
                                .fillMaxWidth(),
                            horizontalAlignment = Alignment.Start
                        ){
                            YzText("欢迎您使用线缆之家（以下简称 我们 ）! 我们十分重视您的个人信息和隐私保护。为了更好的保障您的个人权益,请您仔细阅读", color = Color(0xff000000), fontSize = 28.ssp)
                            Row(
                                Modifier.padding(top = 15.sdp, bottom = 15.sdp).fillMaxWidth(),
                                verticalAlignment = Alignment.Top
                            ){
                                YzText("《隐私协议》", Modifier.composed {
                                    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                        // Type 2 opens the privacy agreement and type 1 opens the
                                        // user agreement in AgreementActivity.
                                        startActivity(Intent(this@StartpageActivity, AgreementActivity::class.java)
                                            .putExtra("type", 2))
                                        // The flag is recomputed from stored consent instead of
                                        // being set to false, so reading an agreement keeps the
                                        // dialog open until the user accepts.
                                        viewModel.showAgreeDialog = !SPData.isAgreePrivacy()
                                    }
                                }, Color(0xff5cc6a8), 32.ssp, fontWeight = FontWeight.Bold, textDecoration = TextDecoration.Underline)
                                Text("《用户协议》", Modifier.padding(start = 2.sdp).composed {
                                    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                        startActivity(Intent(this@StartpageActivity, AgreementActivity::class.java)
                                            .putExtra("type", 1))
                                        viewModel.showAgreeDialog = !SPData.isAgreePrivacy()
                                    }
                                }, Color(0xff5cc6a8), 32.ssp, fontWeight = FontWeight.Bold,  textDecoration = TextDecoration.Underline)
                            }
                            YzText("的全部内容，同意并接受全部条款后开始使用我们的产品和服务。" +
                                    "我们深知个人信息对您的重要性，我们将严格遵守有关法律法规，并采取相应的重要保护技术措施，尽力保护您的个人信息安全。" +
                                    "在使用 APP的过程中，我们会基于您的授权获取您的 权限，您有权限拒绝或取消授权", color = Color(0xff000000),
                                fontSize = 28.ssp)
                            // This extra notice about the messaging SDK's auto-start behaviour is
                            // shown only on Xiaomi ROMs.
                            if(RomUtils.isXiaomi()){
                                YzText(".注明:为了提供更优质的服务，帮助您实时在线企业沟通，我们应用集成了第三方环信SDK即时通讯,提前告知您环信SDK关联了（自启动）功能,可能会有应用自启动等行为产生。但是其中涉及的信息,本应用会加密保护的方式传输,从而保证您的隐私安全",
                                    Modifier.padding(top = 15.sdp),
                                    Color(0xff000000), 28.ssp, fontWeight = FontWeight.Bold, textDecoration = TextDecoration.Underline
                                )
                            }
                        }
                        YzText("同意并接受", Modifier.padding(start = 32.sdp, top = 35.sdp, end = 32.sdp).fillMaxWidth().height(
                            98.sdp)
                            .background(Color(0xff5cc6a8), RoundedCornerShape(20.sdp))
                            .composed {
                                clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                    //sdk初始化
                                    viewModel.showAgreeDialog = false
                                    // Consent must be saved before init() runs, because enter()
                                    // checks SPData.isAgreePrivacy() at the end of the countdown
                                    // and would otherwise not navigate.
                                    SPData.updateAgreePrivacy()
                                    // Push registers only once the user has consented.
                                    PushHelper.init(applicationContext)
                                    // This is the only path into init() when consent was missing
                                    // at onCreate.
                                    init()
                                }
                            }, Color(0xffffffff), 28.ssp, alignment = Alignment.Center)
                        YzText("不同意并退出App", Modifier.padding(start = 32.sdp, top = 35.sdp, end = 32.sdp, bottom = 35.sdp).fillMaxWidth().height(
                            98.sdp)
                            .background(Color(0xff5cc6a8), RoundedCornerShape(20.sdp))
                            .composed {
                                clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                    // Rejecting ends the whole process with status 0 instead of
                                    // just finishing the activity.
                                    exitProcess(0)
                                }
                            },
                            Color(0xffffffff), 28.ssp, alignment = Alignment.Center)
                    }
                }
            }
        }
    }

    /**
     * enter() navigates only while this stays 0; onRestart sets it back to 0 before calling
     * enter().
     */
    var isAdClicked = 0
    /**
     * A plain instance is created with the activity, so its count, dialog flag and lists start
     * fresh whenever this activity is recreated.
     */
    var viewModel = StartpageActivityVM()
}
