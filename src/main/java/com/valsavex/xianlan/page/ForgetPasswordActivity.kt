/*
 * Shows a two-step password recovery form. Step one takes a phone number and a verification code
 * and has a "next" button. Step two takes a new password and its confirmation and has a submit
 * button. Each input reads its displayed value from a field of the shared view model and writes
 * every edit straight back through onTextChanged, so that view model holds all of the form state.
 * Which step is drawn depends only on viewModel.version_type. The two buttons call
 * viewModel.forgetPassword and viewModel.forgetLogin, and this file never changes the flag itself.
 */
package com.valsavex.xianlan.page

import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.ForgetPwdButtonCode
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.ForgetPasswordActivityVM

/**
 * Supplies its screen by overriding content from BaseActivity and keeps no state of its own beyond
 * the view model.
 */
class ForgetPasswordActivity : BaseActivity() {

    /**
     * Kept across a recreated activity, so its fields hold the form state and its version_type
     * picks which step is shown.
     */
    val viewModel: ForgetPasswordActivityVM by viewModels()


    /**
     * Reads viewModel.version_type every time it is composed, so a change to that flag only shows
     * up once this function is composed again.
     */
    @Composable
    override fun ColumnScope.content() {

        YzStatusBar(Color(0xFFFFFFFF))

        // The title string is empty, so only the colour and the hei_lefthead image set this header
        // apart.
        YzHeader("", true, Color(0xFFFFFFFF), img = painterResource(R.mipmap.hei_lefthead))

        // Every form row sits inside this padded column, stacked from the top, left-aligned and
        // under the title.
        Column(
            modifier = Modifier.padding(60.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            YzText(
                text = "找回密码",
                modifier = Modifier,
                color = Color(0xFF333333),
                fontSize = 40.ssp,
                fontWeight = FontWeight.Bold
            )

            // Step one: verify the phone number; step two: set the new password
            if (!viewModel.version_type){
                // The phone row is an 88-high grey rounded strip holding a label and an input. The
                // input has no weight here, so after its 60-unit start gap it takes only its own
                // width.
                Row(
                    modifier = Modifier
                        .padding(top = 60.sdp)
                        .fillMaxWidth()
                        .height(88.sdp)
                        .background(Color(0xFFF5F5F5), RoundedCornerShape(10.sdp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    YzText(
                        text = "手机号",
                        modifier = Modifier.padding(start = 30.sdp),
                        color = Color(0xFF333333),
                        fontSize = 28.ssp
                    )

                    // Shows viewModel.phoneNumber and overwrites it on every edit. The code button
                    // in the next row reads that same field.
                    YzInputEditText(
                        viewModel.phoneNumber,
                        modifier = Modifier.padding(start = 60.sdp),
                        onTextChanged = { viewModel.phoneNumber = it },
                        textStyle = TextStyle(
                            fontSize = 28.ssp,
                            color = Color(0xFF333333)
                        ),
                        hintTextStyle = TextStyle(
                            fontSize = 28.ssp,
                            color = Color(0xFF999999)
                        ),
                        hint = "请输入手机号",
                    )

                }

                // The vertical padding of 24 leaves equal gaps above and below this strip, between
                // the phone row and the next button.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 0.sdp, vertical = 24.sdp)
                        .fillMaxWidth()
                        .height(88.sdp)
                        .background(Color(0xFFF5F5F5), RoundedCornerShape(10.sdp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    YzText(
                        text = "验证码",
                        modifier = Modifier.padding(start = 30.sdp),
                        color = Color(0xFF333333),
                        fontSize = 28.ssp
                    )

                    // weight(1f) gives the code input whatever width is left in the row. That
                    // keeps ForgetPwdButtonCode pushed to the end edge rather than squeezed out.
                    YzInputEditText(
                        viewModel.code,
                        modifier = Modifier.padding(start = 60.sdp).weight(1f),
                        onTextChanged = { viewModel.code = it },
                        textStyle = TextStyle(
                            fontSize = 28.ssp,
                            color = Color(0xFF333333)
                        ),
                        hintTextStyle = TextStyle(
                            fontSize = 28.ssp,
                            color = Color(0xFF999999)
                        ),
                        hint = "请输入验证码",
                    )

                    // Receives the phone number as it stands at this composition, which is
                    // whatever was last typed into the phone field above.
                    ForgetPwdButtonCode(
                        viewModel.phoneNumber,
                        color = Color(0xFF333333),
                        fontSize = 30.ssp,
                        modifier = Modifier.padding(end = 20.sdp)
                    )
                }

                // The next button is text with a click handler, and the order of its modifiers
                // matters. The top padding lies outside the clickable area. The 98-high,
                // full-width box is both the area that responds to taps and the area that gets the
                // green rounded background.
                YzText(
                    "下一步",
                    Modifier
                        .padding(top = 60.sdp)
                        .fillMaxWidth()
                        .height(98.sdp)
                        .composed {
                            // composed is needed because remember can only be called in a
                            // composable context. It keeps one MutableInteractionSource across
                            // recompositions, and indication = null turns off any press effect. A
                            // tap calls forgetPassword with the current phoneNumber and code held
                            // in the view model.
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { viewModel.forgetPassword() }
                        }
                        .background(Color(0xFF5CC6A8), RoundedCornerShape(10.sdp)),
                    color = Color(0xFFFFFFFF),
                    fontSize = 32.ssp,
                    align = Alignment.Center
                )

            }else{

                // Step two repeats step one's layout: an 88-high strip with a 60-unit top gap, a
                // second strip with 24-unit vertical padding, and a 98-high button 60 units below.
                // The submit button therefore lands where the next button was.
                Row(
                    modifier = Modifier
                        .padding(top = 60.sdp)
                        .fillMaxWidth()
                        .height(88.sdp)
                        .background(Color(0xFFF5F5F5), RoundedCornerShape(10.sdp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    YzText(
                        text = "新密码",
                        modifier = Modifier.padding(start = 30.sdp),
                        color = Color(0xFF333333),
                        fontSize = 28.ssp
                    )

                    // Bound to viewModel.password. isPaw = true is set on both inputs of this step
                    // and on neither input of step one.
                    YzInputEditText(
                        viewModel.password,
                        modifier = Modifier.padding(start = 60.sdp,end = 16.sdp),
                        onTextChanged = { viewModel.password = it },
                        textStyle = TextStyle(
                            fontSize = 28.ssp,
                            color = Color(0xFF333333)
                        ),
                        hintTextStyle = TextStyle(
                            fontSize = 28.ssp,
                            color = Color(0xFF999999)
                        ),
                        hint = "请设置你的密码",
                        isPaw = true
                    )

                }

                Row(
                    modifier = Modifier
                        .padding(horizontal = 0.sdp, vertical = 24.sdp)
                        .fillMaxWidth()
                        .height(88.sdp)
                        .background(Color(0xFFF5F5F5), RoundedCornerShape(10.sdp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    YzText(
                        text = "确认密码",
                        modifier = Modifier.padding(start = 30.sdp),
                        color = Color(0xFF333333),
                        fontSize = 28.ssp
                    )

                    // Uses a 32-unit start gap where the other inputs use 60, beside a
                    // four-character label instead of a three-character one. Nothing in this
                    // composable compares is_password with password.
                    YzInputEditText(
                        viewModel.is_password,
                        modifier = Modifier.padding(start = 32.sdp,end = 16.sdp),
                        onTextChanged = { viewModel.is_password = it },
                        textStyle = TextStyle(
                            fontSize = 28.ssp,
                            color = Color(0xFF333333)
                        ),
                        hintTextStyle = TextStyle(
                            fontSize = 28.ssp,
                            color = Color(0xFF999999)
                        ),
                        hint = "请再次输入密码",
                        isPaw = true
                    )

                }

                // Built like the next button, with the click area set before the background. A tap
                // calls forgetLogin with whatever password and is_password currently hold in the
                // view model.
                YzText(
                    "提交",
                    Modifier
                        .padding(top = 60.sdp)
                        .fillMaxWidth()
                        .height(98.sdp)
                        .composed {
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { viewModel.forgetLogin() }
                        }
                        .background(Color(0xFF5CC6A8), RoundedCornerShape(10.sdp)),
                    color = Color(0xFFFFFFFF),
                    fontSize = 32.ssp,
                    align = Alignment.Center
                )
            }


        }

    }
}
