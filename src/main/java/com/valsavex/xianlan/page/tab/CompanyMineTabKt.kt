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
                // toInt() truncates toward zero, so 12.34 shows "￥12" here and the cents follow in
                // the smaller text below.
                YzText(
                    text = "￥${viewModel.yesterdayProfit.toInt()}",
                    modifier = Modifier.padding(start = 96.sdp, top = 24.sdp),
                    color = Color(0xFFFF4419),
                    textSize = 48.ssp
                )
                // Cents come from the fractional part times 100, formatted to two digits. For
                // 12.34 the product is about 33.99999, which DecimalFormat rounds to "34", so the
                // line reads ".34"; 12.05 gives ".05".
                YzText(
                    text = ".${
                        DecimalFormat("00").format((viewModel.yesterdayProfit - viewModel.yesterdayProfit.toInt()) * 100)
                    }",
                    modifier = Modifier.padding(start = 5.sdp, top = 36.sdp),
                    color = Color(0xFFFF4419),
                    textSize = 32.ssp
                )
            }
        }
    }
}
