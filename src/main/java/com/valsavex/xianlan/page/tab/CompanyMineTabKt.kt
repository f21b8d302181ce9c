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
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.CompanyMineTabVM
import java.text.DecimalFormat
import kotlin.math.roundToLong

// Profit display: the yesterday-income header with its eye toggle, and the amount
// shown either masked or as a yuan value with cents.
@Composable
fun profit(viewModel: CompanyMineTabVM) {
    // A tap on this block opens the wallet, without a ripple.
    Column(Modifier.composed { clickable(remember { MutableInteractionSource() }, null, onClick = CompanyMineTabProfitClick()) }, Arrangement.Top, Alignment.Start) {
        Row(Modifier.padding(start = 100.sdp, top = 24.sdp), Arrangement.Start, Alignment.Top) {
            YzText(
                text = "昨日收益",
                color = Color(0xFF999999),
                textSize = 24.ssp
            )
            Image(
                painter = painterResource(if (viewModel.yesterShow) R.mipmap.closeeye else R.mipmap.eye),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 8.sdp)
                    .size(32.sdp)
                    .composed {
                        clickable(remember { MutableInteractionSource() }, null) {
                            // Flipping yesterShow recomposes both the icon and the amount row.
                            // True means masked, and the closed-eye icon is shown.
                            viewModel.yesterShow = !viewModel.yesterShow
                        }
                    }
            )
        }
        Row(Modifier, Arrangement.Start, Alignment.Top) {
            if (viewModel.yesterShow) {
                YzText(
                    text = "****",
                    modifier = Modifier.padding(start = 100.sdp, top = 24.sdp),
                    color = Color(0xFF333333),
                    textSize = 32.ssp
                )
            } else {
                // The amount is rounded to whole cents first, so 12.34 shows "￥12" here and the
                // cents follow in the smaller text below; 12.996 shows "￥13".
                val cents = (viewModel.yesterdayProfit * 100).roundToLong()
                YzText(
                    text = "￥${cents / 100}",
                    modifier = Modifier.padding(start = 96.sdp, top = 24.sdp),
                    color = Color(0xFFFF4419),
                    textSize = 48.ssp
                )
                // Cents are the remainder of the rounded cent total, formatted to two digits, so
                // 12.34 reads ".34" and 12.05 gives ".05".
                YzText(
                    text = ".${
                        DecimalFormat("00").format(cents % 100)
                    }",
                    modifier = Modifier.padding(start = 5.sdp, top = 36.sdp),
                    color = Color(0xFFFF4419),
                    textSize = 32.ssp
                )
            }
        }
    }
}
