/*
 * Shows a clickable text that asks for a verification code and shows the seconds left while a
 * countdown runs. The label and the click handler both read countDownSecond from the view model,
 * where the value 60 means no countdown is running.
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
fun ForgetPwdButtonCode(
    mobile: String = "",
    model: ForgetPwdCountDownViewModel = viewModel(),
    color: Color,
    fontSize: TextUnit = ssp(24),
    modifier: Modifier = Modifier,

    ) {


    // The value 60 shows the request label; any other value shows the seconds left, e.g. 45 gives
    // "45S重新发送".
    val text = if (model.countDownSecond.value == 60) "获取验证码" else "${model.countDownSecond.value}S重新发送"

    Text(
        text = "${text}",
        modifier = modifier.clickable {
            // Clicks during a countdown are ignored, so a new request can only start once the
            // counter is back at 60.
            if (model.countDownSecond.value == 60) {
                model.getCode(mobile)
            }
        },
        color = color,
        fontSize = fontSize,
    )


}
