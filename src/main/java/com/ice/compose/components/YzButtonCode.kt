/*
 * Renders a tappable verification-code label whose text and tap behaviour follow the
 * countDownSecond state of a CountDownViewModel.
 */
package com.ice.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ice.compose.extend.ssp

@Composable
fun YzButtonCode(
    // 手机号码
    mobile: String = "",
    // viewmodel
    viewModel: CountDownViewModel = viewModel(),
    // 字体颜色
    color: Color = Color(0xFF333333),
    // 字体大小
    fontSize: TextUnit = 24.ssp,
    modifier: Modifier = Modifier,
    // Other names that callers give the same parameters
    phoneNumber: String? = null,
    font_color: Color? = null,
    font_size: TextUnit? = null,
) {
    // A non-null phoneNumber, font_color or font_size overrides mobile, color or fontSize, so
    // either naming works; the shadowing locals hold the chosen values.
    val mobile = phoneNumber ?: mobile
    val color = font_color ?: color
    val fontSize = font_size ?: fontSize
    Text(
        text = if (viewModel.countDownSecond.value == 60) "获取验证码" else "${viewModel.countDownSecond.value}S重新发送",
        modifier = modifier.clickable {
            // A tap calls getCode only when countDownSecond is exactly 60; any other value shows
            // the seconds followed by S, and taps do nothing.
            if (viewModel.countDownSecond.value == 60) viewModel.getCode(mobile)
        },
        color = color,
        fontSize = fontSize
    )
}
