package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzDouble
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.CompanyMineTabVM

// Balance row of the company mine tab: the title, the show/hide eye toggle
// and the masked or plain balance amount, followed by the detail icon.
@Composable
fun balance(viewModel: CompanyMineTabVM) = Row(
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
    modifier = Modifier,
    content = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            // Clickable without ripple indication
            modifier = Modifier.composed {
                // composed gives remember a composable scope, so the interaction source is kept
                // across recompositions of this element. The click handler is empty, so a tap on
                // the column changes nothing.
                clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) {
                }
            },
            content = {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .padding(
                            start = 100.sdp(),
                            top = 24.sdp()
                        ),
                    content = {
                        YzText(
                            text = "账户余额",
                            fontSize = 24.ssp(),
                            color = Color(0xFF999999)
                        )
                        Image(
                            painter = painterResource(
                                when {
                                    // The closed eye shows while the amount is masked, and the
                                    // open eye while it is visible.
                                    !viewModel.show -> R.mipmap.closeeye
                                    else -> R.mipmap.eye
                                }
                            ),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(
                                    start = 8.sdp()
                                )
                                .size(
                                    32.sdp()
                                )
                                .clickable {
                                    // Flips the same flag that picks both this icon and the amount
                                    // text below, so the two always agree.
                                    viewModel.show = !viewModel.show
                                }
                        )
                    }
                )
                when {
                    !viewModel.show -> {
                        // Uses the same font size, colour and padding as the plain amount, so
                        // toggling does not shift the row.
                        YzText(
                            text = "****",
                            fontSize = 32.ssp(),
                            color = Color(0xFF333333),
                            modifier = Modifier
                                .padding(
                                    start = 142.sdp(),
                                    top = 22.sdp()
                                )
                        )
                    }
                    else -> {
                        YzText(
                            text = when {
                                // A null bRes, a null string or a blank one all make the chain
                                // differ from false, so each falls back to "0.00". Only a
                                // non-blank string reaches getYzDouble, and its result is shown
                                // through toString() with no fixed number of decimals.
                                viewModel.bRes?.getYzString("balance")?.isNullOrBlank() != false -> "0.00"
                                else -> viewModel.bRes?.getYzDouble("balance").toString()
                            },
                            fontSize = 32.ssp(),
                            color = Color(0xFF333333),
                            modifier = Modifier
                                .padding(
                                    start = 142.sdp(),
                                    top = 22.sdp()
                                )
                        )
                    }
                }
            }
        )
        Image(
            painter = painterResource(R.mipmap.detail),
            contentDescription = "",
            modifier = Modifier
                .padding(
                    start = 40.sdp()
                )
                .size(
                    32.sdp()
                )
        )
    }
)
