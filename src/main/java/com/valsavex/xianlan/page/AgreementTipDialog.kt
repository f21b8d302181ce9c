/*
 * Shows a modal privacy notice during sign-in that is driven entirely by flags on
 * SignInActivityVM. The dialog exists only while isShowAgreeTipDialog is true, and it disappears
 * only when one of its two buttons clears that flag, because back presses and outside taps are
 * ignored. The two underlined titles open AgreementActivity with an integer "type" extra of 1 or
 * 2. Agreeing sets is_agree before hiding the dialog, and cancelling only hides it.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.ice.compose.getActivity
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.vm.SignInActivityVM

/**
 * Reads viewModel.isShowAgreeTipDialog on every composition, so the dialog appears and disappears
 * with that flag rather than through local state.
 */
@Composable
fun AgreementTipDialog(viewModel : SignInActivityVM){
    if (viewModel.isShowAgreeTipDialog){
        // The empty onDismissRequest makes back presses and taps outside the card do nothing, so
        // the user must choose Cancel or Agree. Turning off usePlatformDefaultWidth lets the
        // content span the full window width instead of the platform's narrower default.
        Dialog(
            onDismissRequest = {

            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // The full-width Box gives the card a layer to centre itself in. Its empty click
            // handler takes taps on the surrounding area without doing anything.
            Box(
                Modifier
                    .fillMaxWidth(1f)
                    .wrapContentHeight()
                    .clickable(
                        onClick = {

                        }
                    )
            ) {
                // Padding comes before background, so the white rounded card is the window width
                // minus 80 + 80 = 160 sdp, with the margin left transparent.
                Column(
                    modifier = Modifier
                        .padding(start = 80.sdp, end = 80.sdp)
                        .fillMaxWidth(1f)
                        .wrapContentHeight()
                        .align(Alignment.Center)
                        .background(
                            Color.White,
                            shape = RoundedCornerShape(20.sdp)
                        )
                        .composed {
                            // composed is needed because remember can only be called in a
                            // composable scope. This handler takes taps on the card with no
                            // ripple, so they do not reach the outer Box.
                            clickable(
                                indication = null,
                                interactionSource = remember { MutableInteractionSource() },
                                onClick = {

                                }
                            )
                        },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    YzText(
                        "隐私保护提示",
                        modifier = Modifier.padding(top = 32.sdp, bottom = 32.sdp),
                        fontSize = 30.ssp,
                        fontWeight = FontWeight.Bold,
                        color = Color.Black,
                        alignment = Alignment.Center
                    )
                    // The inner column has a 32 sdp inset on each side, so the body text lines up
                    // 32 sdp inside the card edges.
                    Column(
                        Modifier
                            .fillMaxWidth(1f)
                            .padding(start = 32.sdp, end = 32.sdp)
                            .wrapContentHeight(),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        YzText(
                            "为了更好的保障您的合法权益,请您阅读并同意",
                            textAlign = TextAlign.Left,
                            color = Color.Black,
                            fontSize = 25.ssp
                        )
                        // The sentence continues here as four separate texts in one Row, so each
                        // title can have its own click target. Long text is not wrapped across the
                        // pieces.
                        Row(
                            Modifier
                                .fillMaxWidth(1f)
                                .padding(top = 15.sdp, bottom = 20.sdp)
                                .wrapContentHeight()
                                .align(Alignment.Start),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Tapping this title starts AgreementActivity with "type" set to 1.
                            // The two links differ only by this extra.
                            YzText(
                                "《用户协议》",
                                modifier = Modifier.composed {
                                    clickable(
                                        indication = null,
                                        interactionSource = remember { MutableInteractionSource() },
                                        onClick = {
                                            getActivity().startActivity(Intent(getActivity(), AgreementActivity::class.java).putExtra("type", 1))
                                        }
                                    )
                                },
                                textAlign = TextAlign.Left,
                                color = Color(0xFF5CC6A8),
                                fontSize = 25.ssp
                            )
                            YzText(
                                "及", color = Color.Black,
                                fontSize = 25.ssp
                            )
                            // This is the same launch as the first link, but with "type" set to 2
                            // and getActivity() called with a safe call.
                            YzText(
                                "《隐私政策》",
                                modifier = Modifier.composed {
                                    clickable(
                                        indication = null,
                                        interactionSource = remember { MutableInteractionSource() },
                                        onClick = {
                                            getActivity()?.startActivity(Intent(getActivity(), AgreementActivity::class.java).putExtra("type", 2))
                                        }
                                    )
                                },
                                color = Color(0xFF5CC6A8),
                                fontSize = 25.ssp
                            )
                            YzText(
                                " 可继续登录", color = Color.Black,
                                fontSize = 25.ssp
                            )
                        }
                    }
                    // The row starts 30 sdp inside the card and ends 20 sdp inside it. The buttons
                    // are laid out left to right rather than spread across the row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .padding(start = 30.sdp, top = 20.sdp, end = 20.sdp, bottom = 40.sdp)
                            .align(Alignment.CenterHorizontally)
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Padding is applied before width, so this button takes up 50 + 220 = 270
                        // sdp, and its grey background covers only the inner 220 × 80 area.
                        // Together with Agree's 60 sdp start padding, this puts a 110 sdp gap
                        // between the two buttons.
                        YzText(
                            "取消",
                            modifier = Modifier
                                .padding(end = 50.sdp)
                                .width(220.sdp)
                                .height(80.sdp)
                                .background(Color(0xFFF5F5F5), shape = RoundedCornerShape(10.sdp))
                                .composed {
                                    // Cancel only hides the dialog and leaves is_agree unchanged,
                                    // so a later attempt can show the notice again.
                                    clickable(
                                        indication = null,
                                        interactionSource = remember { MutableInteractionSource() },
                                        onClick = {
                                            viewModel.isShowAgreeTipDialog = false
                                        }
                                    )
                                },
                            fontSize = 30.ssp,
                            color = Color.Black,
                            alignment = Alignment.Center
                        )
                        // Agree takes up 60 + 220 = 280 sdp, and its green fill covers the same
                        // 220 × 80 box as Cancel.
                        YzText(
                            "同意",
                            modifier = Modifier
                                .padding(start = 60.sdp)
                                .width(220.sdp)
                                .height(80.sdp)
                                .background(Color(0xFF5CC6A8), shape = RoundedCornerShape(10.sdp))
                                .composed {
                                    // Consent is recorded first, and then the flag is cleared,
                                    // which removes the dialog on the next composition. Whatever
                                    // the login flow does with is_agree happens in the view model.
                                    clickable(
                                        indication = null,
                                        interactionSource = remember { MutableInteractionSource() },
                                        onClick = {
                                            viewModel.is_agree = true
                                            viewModel.isShowAgreeTipDialog = false
                                        }
                                    )
                                },
                            fontSize = 30.ssp,
                            color = Color.White,
                            alignment = Alignment.Center
                        )
                    }
                }
            }
        }
    }

}
