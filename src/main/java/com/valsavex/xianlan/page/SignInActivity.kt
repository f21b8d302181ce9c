/*
 * Renders a phone-and-password sign-in screen in Compose and routes every user action either to
 * SignInActivityVM or to another activity. Both input fields read from and write to the view
 * model's phoneNumber and password, and the login button calls postUserLogin, so the form state
 * lives in the view model. The agreement checkbox toggles is_agree, which gates WeChat login: when
 * set, YzWechatAuth.auth returns a code that goes to getUserWeChatLogin; when not set,
 * isShowAgreeTipDialog is raised on the same view model that AgreementTipDialog receives. Pressing
 * back asks whether to exit the whole app rather than leaving this screen.
 */
package com.valsavex.xianlan.page

import androidx.activity.viewModels
import android.app.AlertDialog
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.auth.YzWechatAuth
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.SignInActivityVM
import com.blankj.utilcode.util.AppUtils

/**
 * Overrides BaseActivity's content() to supply the screen body, which is built inside a column
 * scope.
 */
class SignInActivity : BaseActivity() {

    /**
     * The view model is kept across a recreated activity, so the typed fields stay.
     */
    val viewModel: SignInActivityVM by viewModels()

    /**
     * super is never called, so back never simply finishes this screen; the only way out is the
     * confirmation dialog below.
     */
    override fun onBackPressed() {
        var builder = AlertDialog.Builder(this).create()
        builder.apply {
            setTitle("提示")
            setMessage("是否退出应用？")
            // The negative button's listener is empty, so tapping it only dismisses the dialog and
            // the user stays on the sign-in page.
            setButton(AlertDialog.BUTTON_NEGATIVE,
                "再看看"
            ) { _, _ -> }
            // Order matters here: a uni mini program is closed first, but only if one exists and
            // is running, and then AppUtils shuts the whole app down.
            setButton(AlertDialog.BUTTON_POSITIVE,
                "退出"
            ) { _, _ ->
                YzUniUtil.iUniMP?.let { if (it.isRunning) it.closeUniMP() }
                AppUtils.exitApp()
            }
            show()
        }
    }

    @Composable
    override fun ColumnScope.content() {
        // AgreementTipDialog is composed ahead of the page and shares this view model, including
        // the isShowAgreeTipDialog flag that the WeChat button sets.
        AgreementTipDialog(viewModel);
        LoginPage()
    }

    @Composable
    fun LoginPage() {

        YzStatusBar(color = Color(0xFFFFFFFF))

        YzHeader(
            "",
            isShowBack = true,
            backgroundColor = Color(0xFFFFFFFF),
            headerBottomLayout = painterResource(id = R.mipmap.hei_lefthead)
        )

        Column(Modifier.padding(sdp(60))) {

            YzText("登录", Modifier, Color(0xFF333333), ssp(40), fontWeight = FontWeight.Bold)

            Row(
                Modifier
                    .padding(top = sdp(60))
                    .fillMaxWidth()
                    .height(sdp(88))
                    .background(color = Color(0xFFF5F5F5), RoundedCornerShape(sdp(10))), verticalAlignment = Alignment.CenterVertically
            ) {

                YzText("手机号", Modifier.padding(start = sdp(30)), Color(0xFF333333), ssp(28))
                // This is a controlled field: it displays viewModel.phoneNumber and writes each
                // edit back, so the typed value lasts as long as the view model.
                YzInputEditText(viewModel.phoneNumber, Modifier.padding(start = sdp(60)), onValueChange = { viewModel.phoneNumber = it }, textStyle = TextStyle(color = Color(0xFF333333), fontSize = ssp(28)), placeholderText = "请输入手机号", placeholderStyle = TextStyle(color = Color(0xFF999999), fontSize = ssp(28)))
            }

            Row(
                Modifier
                    .padding(horizontal = sdp(0), vertical = sdp(24))
                    .fillMaxWidth()
                    .height(sdp(88))
                    .background(color = Color(0xFFF5F5F5), RoundedCornerShape(sdp(10))), verticalAlignment = Alignment.CenterVertically
            ) {

                YzText("密码", Modifier.padding(start = sdp(30)), Color(0xFF333333), ssp(28))
                // The password field follows the same pattern as the phone field, with isPassword
                // = true passed for this input.
                YzInputEditText(viewModel.password, Modifier.padding(start = sdp(88), end = sdp(16)), onValueChange = { viewModel.password = it }, textStyle = TextStyle(color = Color(0xFF333333), fontSize = ssp(28)), placeholderText = "输入你的密码", placeholderStyle = TextStyle(color = Color(0xFF999999), fontSize = ssp(28)), isPassword = true)
            }

            // Clicks below are handled without a ripple indication
            Row(
                Modifier
                    .fillMaxWidth()
                    .composed {
                        clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { }
                    }, verticalAlignment = Alignment.CenterVertically
            ) {

                // The icon is chosen from is_agree each time this composes: true shows ice_check
                // and false shows ice_uncheck. Tapping the icon flips the flag.
                Image(painterResource(id = if (viewModel.is_agree) R.mipmap.ice_check else R.mipmap.ice_uncheck), "", Modifier
                    .size(sdp(24))
                    .composed {
                        clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                            viewModel.is_agree = !viewModel.is_agree
                        }
                    })
                Text("已阅读并同意协议：", Modifier.padding(start = sdp(14)), Color(0xFF999999), ssp(24))
                Text("用户协议", Modifier
                    .padding()
                    .composed {
                        clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                            // Opens AgreementActivity with the extra "type" = 1 for the
                            // user-agreement link. The privacy-policy link below passes 2 instead.
                            activity.startActivity(Intent(activity, AgreementActivity::class.java).putExtra("type", 1))
                        }
                    }, Color(0xFF5CC6A8), ssp(24))
                Text("及", Modifier.padding(), Color(0xFF999999), ssp(24))
                Text("隐私政策", Modifier
                    .padding()
                    .composed {
                        clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                            // Same target activity as the user-agreement link, but with "type" =
                            // 2.
                            activity?.startActivity(Intent(activity, AgreementActivity::class.java).putExtra("type", 2))
                        }
                    }, Color(0xFF5CC6A8), ssp(24))
            }

            YzText("登录", Modifier
                .padding(top = sdp(60))
                .fillMaxWidth()
                .height(sdp(98))
                .background(color = Color(0xFF5CC6A8), RoundedCornerShape(sdp(10)))
                .composed {
                    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        // The login button passes the whole login to the view model, which already
                        // holds the phone number and password typed above.
                        viewModel.postUserLogin()
                    }
                }, Color(0xFFFFFFFF), ssp(32), alignment = Alignment.Center)

            Column(Modifier
                .padding(top = sdp(32))
                .fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {

                YzText("忘记密码", Modifier.composed {
                    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        // Opens ForgetPasswordActivity and passes no extras.
                        activity?.startActivity(Intent(activity, ForgetPasswordActivity::class.java))
                    }
                }, Color(0xFF999999), ssp(24))
            }

            Column(Modifier
                .padding(top = sdp(100))
                .fillMaxWidth()
                .composed {
                    // The clickable is on the whole column, so a tap on the title, the WeChat icon
                    // or its label all start the same flow.
                    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        if (viewModel.is_agree) {
                            // The auth callback receives the authorization code and hands it to
                            // getUserWeChatLogin. Nothing else happens on this screen after that.
                            YzWechatAuth.auth { code ->
                                viewModel.getUserWeChatLogin(code)
                            }
                        } else {
                            // This branch runs only when is_agree is false, so !is_agree is true
                            // and the flag is always set to true. For example, tapping while
                            // unchecked raises the tip instead of starting WeChat auth.
                            viewModel.isShowAgreeTipDialog = !viewModel.is_agree
                        }
                    }
                }, horizontalAlignment = Alignment.CenterHorizontally ) {

                YzText("—第三方登录—", Modifier, Color(0xFF333333), ssp(30))
                Image(painterResource(id = R.mipmap.weixin), "", Modifier
                    .padding(top = sdp(50))
                    .size(sdp(80)))
                YzText("微信登录", Modifier.padding(top = sdp(20)), Color(0xFF333333), ssp(28))
            }
        }
    }
}
