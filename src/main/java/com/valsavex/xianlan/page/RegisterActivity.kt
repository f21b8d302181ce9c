/*
 * Builds a Compose registration screen that collects a phone number, SMS code and password into
 * RegisterActivityVM, and also offers a WeChat login path. Every input writes straight back into a
 * view model property on each change, so the view model, not the UI, holds the form. The register
 * button hands off to regiLogin. The WeChat block starts authorization only when is_agree is set
 * and passes the result to getUserWeChatLogin. The top of content then reacts once userWeChatLogin
 * is non-empty, either entering MainActivity or sending the user to SetPasswordActivity.
 */
package com.valsavex.xianlan.page

import androidx.activity.viewModels
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzButtonCode
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.valsavex.auth.YzWechatAuth
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.RegisterActivityVM

/**
 * Activity whose screen body is content, composed with a ColumnScope receiver so its children
 * stack vertically in the column supplied by BaseActivity.
 */
class RegisterActivity:BaseActivity() {

    /**
     * The view model is kept across a recreated activity, so the typed fields stay.
     */
    val viewModel: RegisterActivityVM by viewModels()

    /**
     * Each time this composes, it first handles any pending WeChat login result and then emits the
     * form. So the branch below runs before any UI is drawn in that pass.
     */
    @Composable
    override fun ColumnScope.content() {
        //微信注册登录结果处理
        if (viewModel.userWeChatLogin.size != 0){
            // A result with bindPhone true counts as a finished login. SPUtils stores token and
            // uid with the commit flag set, so they are written synchronously before MainActivity
            // starts. finish() then removes this screen so back does not return to it.
            if (viewModel.userWeChatLogin.getBooleanValue("bindPhone")){
                SPUtils.getInstance().put("token",viewModel.userWeChatLogin.getYzString("token"),true)
                SPUtils.getInstance().put("uid",viewModel.userWeChatLogin.getJSONObject("data").getIntValue("id"),true)
                startActivity(Intent(this@RegisterActivity,MainActivity::class.java))
                finish()
            }else if (!viewModel.userWeChatLogin.getBooleanValue("bindPhone")){
                getActivity()?.startActivity(
                    Intent(getActivity(),
                        SetPasswordActivity::class.java)
                        .putExtra("nickName",viewModel.userWeChatLogin.getJSONObject("user").getYzString("nickName"))
                        .putExtra("headUrl",viewModel.userWeChatLogin.getJSONObject("user").getYzString("headUrl"))
                        .putExtra("openId",viewModel.userWeChatLogin.getJSONObject("user").getYzString("openId"))
                )
                // Emptying the map makes size 0, so the outer check skips on the next composition
                // and SetPasswordActivity is not launched a second time for the same result.
                viewModel.userWeChatLogin.clear()
            }
        }

        //状态栏
        YzStatusBar(color = Color.White)
        // Header with an empty title and a dark back icon on a white bar, matching the white
        // status bar above.
        YzHeader("", true, Color.White, leftIcon = painterResource(id = R.mipmap.hei_lefthead))
        // All form rows share this 60.sdp padding on every side, so their widths are the screen
        // width minus 120.sdp.
        Column(
            modifier = Modifier.padding(60.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            YzText(
                text = "注册",
                modifier = Modifier,
                font_size = 40.ssp,
                font_weight = FontWeight.Bold,
                font_color = Color(0xff333333)
            )

            Row(
                modifier = Modifier
                    .padding(top = 60.sdp)
                    .fillMaxWidth()
                    .height(88.sdp)
                    .background(color = Color(0xfff5f5f5), RoundedCornerShape(10.sdp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                // Each input row pairs a fixed label with a field. The rows share the same 88.sdp
                // height and grey rounded background.
                YzText(text = "手机号", modifier = Modifier.padding(start = 30.sdp), font_color = Color(0xff333333), font_size = 28.ssp)
                // The field shows viewModel.phoneNumber and replaces it on every keystroke. The
                // same value is what YzButtonCode receives below.
                YzInputEditText(
                    value = viewModel.phoneNumber,
                    modifier = Modifier.padding(start = 60.sdp),
                    onValueChange = { it1 ->
                        viewModel.phoneNumber = it1
                    },
                    textStyle = TextStyle(color = Color(0xff333333), fontSize = 28.ssp),
                    placeholder = "请输入手机号",
                    placeholderStyle = TextStyle(color = Color(0xff999999), fontSize = 28.ssp)
                )
            }

            // The 24.sdp vertical padding on this row also spaces the password row beneath it,
            // which carries no padding of its own.
            Row(
                modifier = Modifier
                    .padding(horizontal = 0.sdp, vertical = 24.sdp)
                    .fillMaxWidth()
                    .height(88.sdp)
                    .background(color = Color(0xfff5f5f5), RoundedCornerShape(10.sdp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                YzText(text = "验证码", modifier = Modifier.padding(start = 30.sdp), font_color = Color(0xff333333), font_size = 28.ssp)
                // weight(1f) lets the code field take the width left after the label and the
                // button, which keeps YzButtonCode at the row's end.
                YzInputEditText(
                    value = viewModel.code,
                    modifier = Modifier
                        .padding(start = 60.sdp)
                        .weight(1f),
                    textStyle = TextStyle(color = Color(0xff333333), fontSize = 28.ssp),
                    onValueChange = {
                        viewModel.code = it
                    },
                    placeholder = "请输入验证码",
                    placeholderStyle = TextStyle(color = Color(0xff999999), fontSize = 28.ssp)
                )
                // Gets whatever phoneNumber holds at this composition, so it always sees the
                // latest typed number.
                YzButtonCode(
                    phoneNumber = viewModel.phoneNumber,
                    font_color = Color(0xff333333),
                    font_size = 30.ssp,
                    modifier = Modifier.padding(end = 20.sdp)
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(88.sdp)
                    .background(color = Color(0xfff5f5f5), RoundedCornerShape(10.sdp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                YzText(text = "密码", modifier = Modifier.padding(start = 30.sdp), font_color = Color(0xff333333), font_size = 28.ssp)
                // is_password = true hides the typed characters. The value still goes to
                // viewModel.password unchanged.
                YzInputEditText(
                    value = viewModel.password,
                    modifier = Modifier.padding(start = 88.sdp, end = 16.sdp),
                    textStyle = TextStyle(color = Color(0xff333333), fontSize = 28.ssp),
                    onValueChange = {
                        viewModel.password = it
                    },
                    placeholder = "设置你的密码",
                    placeholderStyle = TextStyle(color = Color(0xff999999), fontSize = 28.ssp),
                    is_password = true
                )
            }

            // Agreement row: a toggle image followed by two tappable links that open the agreement
            // screens.
            Row(
                modifier = Modifier
                    .padding(top = 24.sdp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                // The tick image is drawn from is_agree, so it always matches the agreement
                // state that the WeChat login check reads.
                Image(
                    painter = painterResource(
                        id = if (viewModel.is_agree) R.mipmap.ice_check else R.mipmap.ice_uncheck
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.sdp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Flips the flag that the WeChat block checks before starting
                            // authorization. Tapping twice restores the original state.
                            viewModel.is_agree = !viewModel.is_agree
                        }
                )
                // Plain, non-clickable lead-in text before the two links.
                Text(
                    text = "已阅读并同意协议：",
                    modifier = Modifier.padding(start = 14.sdp),
                    fontSize = 24.ssp,
                    color = Color(0xff999999)
                )
                // The "type" extra is the only thing that differs from the link below: 1 here, 2
                // there. If getActivity() returns null, the safe call means nothing is started.
                Text(
                    text = "用户协议",
                    modifier = Modifier
                        .padding(horizontal = 0.dp, vertical = 0.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            getActivity()?.startActivity(
                                Intent(getActivity(), AgreementActivity::class.java)
                                    .putExtra("type", 1)
                            )
                        },
                    fontSize = 24.ssp,
                    color = Color(0xff5cc6a8)
                )
                // Plain joining text between the two links.
                Text(
                    text = "及",
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
                    fontSize = 24.ssp,
                    color = Color(0xff999999)
                )
                // Same launch as the link above but with type 2, so AgreementActivity can tell the
                // two requests apart.
                Text(
                    text = "隐私政策",
                    modifier = Modifier
                        .padding(horizontal = 0.dp, vertical = 0.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            getActivity()?.startActivity(
                                Intent(getActivity(), AgreementActivity::class.java)
                                    .putExtra("type", 2)
                            )
                        },
                    fontSize = 24.ssp,
                    color = Color(0xff5cc6a8)
                )
            }

            // Register button. clickable is applied before background, so the whole 98.sdp-high,
            // full-width area accepts taps, and indication = null suppresses the ripple.
            YzText(
                text = "注册",
                modifier = Modifier
                    .padding(top = 60.sdp)
                    .fillMaxWidth()
                    .height(98.sdp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Only forwards to the view model. Any checks on phone, code, password or
                        // agreement happen inside regiLogin, not here.
                        viewModel.regiLogin()
                    }
                    .background(color = Color(0xff5cc6a8), RoundedCornerShape(10.sdp)),
                font_size = 32.ssp,
                font_color = Color.White,
                alignment = Alignment.Center
            )

            Row(
                modifier = Modifier
                    .padding(top = 32.sdp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                // Opens a page path through YzUniUtil, and only when getActivity() yields an
                // activity.
                YzText(
                    text = "常见问题",
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // let runs the block only for a non-null activity, so a null lookup
                            // silently does nothing.
                            getActivity()?.let {
                                YzUniUtil.openPage(
                                    it,
                                    "pages/commonProblem/commonProblem"
                                )
                            }
                        },
                    font_size = 24.ssp,
                    font_color = Color(0xff999999)
                )
                // Takes all spare width in the row, pushing the second link flush to the right
                // edge.
                Spacer(modifier = Modifier.weight(1f))
                // Same pattern as the link on the left, with a different page path.
                YzText(
                    text = "了解线缆之家",
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            getActivity()?.let {
                                YzUniUtil.openPage(
                                    it,
                                    "pages/hmOfCables/hmOfCables"
                                )
                            }
                        },
                    font_size = 24.ssp,
                    font_color = Color(0xff999999)
                )
            }

            // The whole column is the click target, so tapping the caption, the icon or the label
            // all start the same WeChat flow.
            Column(
                modifier = Modifier
                    .padding(top = 100.sdp)
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Authorization is gated on the agreement flag toggled in the row above;
                        // no WeChat call is made while it is false.
                        if (viewModel.is_agree) {
                            //微信授权
                            YzWechatAuth.auth {
                                // The auth callback's value goes straight to getUserWeChatLogin.
                                // When userWeChatLogin becomes non-empty, the check at the top of
                                // content picks it up.
                                viewModel.getUserWeChatLogin(it)
                            }
                        } else {
                            // Shown instead of starting authorization when the agreement is not
                            // ticked. No state changes in this case.
                            ToastUtils.showShort("请阅读并同意勾选协议")
                        }
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                // Caption for the third-party login block.
                YzText(
                    text = "—第三方登录—",
                    modifier = Modifier,
                    font_size = 30.ssp,
                    font_color = Color(0xff333333)
                )
                // Icon only; it has no click handler of its own and relies on the column's
                // handler.
                Image(
                    painter = painterResource(id = R.mipmap.weixin),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 50.sdp)
                        .size(80.sdp)
                )

                // Label under the icon, likewise covered by the column's click handler.
                YzText(
                    text = "微信登录",
                    modifier = Modifier.padding(top = 20.sdp),
                    font_size = 28.ssp,
                    font_color = Color(0xff333333)
                )
            }


        }
    }

}
