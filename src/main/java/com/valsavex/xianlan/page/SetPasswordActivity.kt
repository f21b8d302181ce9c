/*
 * A screen where the user sets a phone number, an SMS code and a password and accepts the
 * agreements, then completes login. onCreate copies the launching intent's nickName, headUrl and
 * openId into the view model. Each input is bound both ways to a view model field, so typed text
 * lives there and not in the composables. The confirm button only calls userLogin. A
 * LaunchedEffect watching loginRes then stores the token and uid, sets the push alias, opens
 * MainActivity and finishes this activity.
 */
package com.valsavex.xianlan.page

import androidx.activity.viewModels
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.blankj.utilcode.util.SPUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.SetPasswordButtonCode
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.valsavex.xianlan.R
import com.valsavex.xianlan.push.UPushAlias
import com.valsavex.xianlan.vm.SetPasswordActivityVM

/**
 * Extends BaseActivity, which renders this class's ColumnScope.content as the page body.
 */
class SetPasswordActivity : BaseActivity() {

    /**
     * Kept across a recreated activity. Its fields hold the typed phone number, code, passwords
     * and the agreement flag.
     */
    val viewModel: SetPasswordActivityVM by viewModels()

    /**
     * Runs before the first composition, so the identity fields are already set by the time the
     * user can tap confirm.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getStringExtra returns null for an absent key, and calling toString on that null String?
        // gives the four-letter text "null", not an empty string.
        viewModel.nickName = intent.getStringExtra("nickName").toString()
        viewModel.headUrl = intent.getStringExtra("headUrl").toString()
        viewModel.openId = intent.getStringExtra("openId").toString()
    }

    /**
     * Recomposes whenever a view model value it reads changes, such as an input field, is_agree or
     * loginRes.
     */
    @Composable
    override fun ColumnScope.content() {
        // Once the login result arrives, store the session and open the main page
        val value = viewModel.loginRes.value
        // Keyed on the loginRes value, so the block reruns only when that value changes. The
        // initial null, or a reset back to null, does nothing.
        LaunchedEffect(value) {
            if (value != null) {
                // The third argument requests a synchronous commit, so the token and uid are on
                // disk before this activity finishes.
                SPUtils.getInstance().put("token", value.getYzString("token"), true)
                SPUtils.getInstance().put("uid", value.getYzInt("uid"), true)
                // The alias is read back from SPUtils rather than taken from value, so it relies
                // on the put above having run first.
                UPushAlias.set(getActivity(), SPUtils.getInstance().getInt("uid").toString(), "uid")
                // finish removes this page from the back stack, so Back from MainActivity does not
                // return to the password form.
                startActivity(Intent(this@SetPasswordActivity, MainActivity::class.java))
                finish()
            }
        }
        // A white status bar to match the white header below.
        YzStatusBar(bg = Color(0xFFFFFFFF))
        // The title is empty and only the back icon shows.
        YzHeader(
            title = "",
            showLeftIcon = true,
            backgroundColor = Color(0xFFFFFFFF),
            leftImg = painterResource(id = R.mipmap.hei_lefthead)
        )
        // All form content is inset by sdp(60) on every side inside this column.
        Column(
            modifier = Modifier
                .padding(sdp(60))
        ) {
            // The page heading, which reads "set phone number".
            YzText(
                text = "设置手机号",
                modifier = Modifier,
                sp = ssp(40),
                color = Color(0xFF333333),
                fontWeight = FontWeight.Bold
            )
            // Each input row draws its rounded grey background after its padding. Here the sdp(60)
            // top padding sits outside the grey box and separates it from the heading.
            Row(
                modifier = Modifier
                    .padding(top = sdp(60))
                    .fillMaxWidth()
                    .height(sdp(88))
                    .background(
                        color = Color(0xFFF5F5F5),
                        shape = RoundedCornerShape(sdp(10))
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // These styles are rebuilt on every recomposition of this row and differ only in
                // colour: grey for the placeholder and dark for typed text.
                val phoneNumberHintStyle = TextStyle(color = Color(0xFF999999), fontSize = ssp(28))
                val phoneNumberTextStyle = TextStyle(color = Color(0xFF333333), fontSize = ssp(28))

                YzText(
                    modifier = Modifier
                        .padding(start = sdp(30)),
                    text = "手机号",
                    sp = ssp(28),
                    color = Color(0xFF333333),
                )
                // Label widths and start paddings line up the input columns. A three-character
                // label at 28 plus 60 padding gives 144. The two-character password label plus 88
                // gives 56 + 88 = 144, and the four-character confirm label plus 32 gives 112 + 32
                // = 144.
                YzInputEditText(
                    value = viewModel.phoneNumber,
                    modifier = Modifier
                        .padding(start = sdp(60)),
                    onValueChange = { viewModel.phoneNumber = it },
                    textStyle = phoneNumberTextStyle,
                    placeholder = "请输入手机号",
                    hintStyle = phoneNumberHintStyle,

                    )
            }

            // The vertical sdp(24) padding is the only spacing above and below this row, so it
            // also separates the phone row from the password row.
            Row(
                modifier = Modifier
                    .padding(horizontal = sdp(0), vertical = sdp(24))
                    .fillMaxWidth()
                    .height(sdp(88))
                    .background(
                        color = Color(0xFFF5F5F5),
                        shape = RoundedCornerShape(sdp(10))
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                val phoneCodeHintStyle = TextStyle(color = Color(0xFF999999), fontSize = ssp(28))
                val phoneCodeTextStyle = TextStyle(color = Color(0xFF333333), fontSize = ssp(28))

                YzText(
                    modifier = Modifier
                        .padding(start = sdp(30)),
                    text = "验证码",
                    sp = ssp(28),
                    color = Color(0xFF333333),
                )
                // weight(1f) lets the code field take the width left after the label, keeping
                // SetPasswordButtonCode at the right end of the row.
                YzInputEditText(
                    value = viewModel.code,
                    modifier = Modifier
                        .padding(start = sdp(60)).weight(1f),
                    onValueChange = { viewModel.code = it },
                    textStyle = phoneCodeTextStyle,
                    placeholder = "请输入验证码",
                    hintStyle = phoneCodeHintStyle,

                    )
                // Receives the current phone number on every recomposition, so a code request uses
                // whatever has been typed so far.
                SetPasswordButtonCode(
                    phoneNumber = viewModel.phoneNumber,
                    textColor = Color(0xFF333333),
                    textSp = ssp(30),
                    modifier = Modifier.padding(end = sdp(20))
                )


            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(sdp(88))
                    .background(
                        color = Color(0xFFF5F5F5),
                        shape = RoundedCornerShape(sdp(10))
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                val passwordHintStyle = TextStyle(color = Color(0xFF999999), fontSize = ssp(28))
                val passwordTextStyle =
                    TextStyle(color = Color(0xFF333333), fontSize = ssp(28))

                YzText(
                    modifier = Modifier
                        .padding(start = sdp(30)),
                    text = "密码",
                    sp = ssp(28),
                    color = Color(0xFF333333),
                )
                // isPwd is passed as true for both password fields. The entries are kept
                // separately in password and is_password.
                YzInputEditText(
                    value = viewModel.password,
                    modifier = Modifier
                        .padding(start = sdp(88), end = sdp(16)),
                    onValueChange = { viewModel.password = it },
                    textStyle = passwordTextStyle,
                    placeholder = "设置你的密码",
                    hintStyle = passwordHintStyle,
                    isPwd = true
                )

            }

            // The same sdp(24) vertical padding as the code row, which spaces the confirm row from
            // the rows around it.
            Row(
                modifier = Modifier
                    .padding(horizontal = sdp(0), vertical = sdp(24))
                    .fillMaxWidth()
                    .height(sdp(88))
                    .background(
                        color = Color(0xFFF5F5F5),
                        shape = RoundedCornerShape(sdp(10))
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                val phoneNumber2HintStyle = TextStyle(color = Color(0xFF999999), fontSize = ssp(28))
                val phoneNumber2TextStyle =
                    TextStyle(color = Color(0xFF333333), fontSize = ssp(28))
                YzText(
                    modifier = Modifier
                        .padding(start = sdp(30)),
                    text = "确认密码",
                    sp = ssp(28),
                    color = Color(0xFF333333),
                )
                // The confirmation entry is stored in is_password. This file does not compare it
                // with password.
                YzInputEditText(
                    value = viewModel.is_password,
                    modifier = Modifier
                        .padding(start = sdp(32), end = sdp(16)),
                    onValueChange = { viewModel.is_password = it },
                    textStyle = phoneNumber2TextStyle,
                    placeholder = "请再次输入密码",
                    hintStyle = phoneNumber2HintStyle,
                    isPwd = true

                )

            }
            Row(
                modifier = Modifier
                    .padding(top = sdp(24))
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The icon is chosen from is_agree on each recomposition, so toggling the flag
                // swaps the checked and unchecked images.
                Image(
                    painter = painterResource(id = if (viewModel.is_agree) R.mipmap.ice_check else R.mipmap.ice_uncheck),
                    contentDescription = "",
                    modifier = Modifier
                        .size(sdp(24))
                        .composed {
                            // composed is needed because remember may only be called inside a
                            // composition. A null indication removes the ripple, and the same
                            // pattern is used for every tappable item below.
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Flipping the view model flag is the only state change. The image
                                // redraws because content reads is_agree.
                                viewModel.is_agree = !viewModel.is_agree
                            }
                        }
                )
                Text(
                    text = "已阅读并同意协议：", modifier = Modifier.padding(start = sdp(14)), fontSize = ssp(24), color = Color(
                        0xFF999999
                    )
                )
                // The agreement sentence is split into separate Text items so that only the two
                // link words respond to taps.
                Text(
                    text = "用户协议",
                    modifier = Modifier
                        .padding()
                        .composed {
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // The "type" extra picks the document in AgreementActivity: 1 for
                                // the user agreement link and 2 for the privacy policy link below.
                                getActivity().startActivity(
                                    Intent(
                                        getActivity(),
                                        AgreementActivity::class.java
                                    ).putExtra("type", 1)
                                )
                            }
                        },
                    fontSize = ssp(24),
                    color = Color(0xFF5CC6A8)
                )
                Text(
                    text = "及",
                    modifier = Modifier
                        .padding(),
                    fontSize = ssp(24),
                    color = Color(0xFF999999)
                )
                Text(
                    text = "隐私政策",
                    modifier = Modifier
                        .padding()
                        .composed {
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Same target as the user agreement link, but type 2 for the
                                // privacy policy.
                                getActivity().startActivity(
                                    Intent(
                                        getActivity(),
                                        AgreementActivity::class.java
                                    ).putExtra("type", 2)
                                )
                            }
                        },
                    fontSize = ssp(24),
                    color = Color(0xFF5CC6A8)
                )
            }

            // The confirm button is built from a YzText, not a button component. Its text is white
            // at ssp(32) and centred by the alignment argument.
            YzText(
                "确定",
                modifier = Modifier
                    .padding(top = sdp(60))
                    .fillMaxWidth()
                    .height(sdp(98))
                    .composed {
                        // The modifier order matters here. padding comes before clickable, so the
                        // sdp(60) gap above is not tappable. clickable comes before background,
                        // and both cover the same padded-in bounds.
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // This call returns nothing that is used here. Navigation happens only
                            // through the LaunchedEffect at the top of content, once loginRes
                            // holds a value.
                            viewModel.userLogin()
                        }
                    }
                    .background(Color(0xFF5CC6A8), RoundedCornerShape(sdp(10))),
                Color.White, ssp(32), alignment = Alignment.Center
            )

        }
    }
}
