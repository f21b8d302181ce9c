/*
 * Shows a clickable text that either invites the user to request a verification code or displays
 * the seconds left in the model's countdown. A tap calls the model's getCode with the mobile
 * number, but only while the countdown reads 60.
 */
package com.ice.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ice.compose.extend.ssp

@Composable
fun SetPasswordButtonCode(
    mobile: String = "",
    model: SetPasswordCountDownViewModel = viewModel(),
    color: Color = Color(0xFF333333),
    fontSize: TextUnit = ssp(24),
    modifier: Modifier = Modifier,
    // Other names that callers give the same parameters
    phoneNumber: String? = null,
    textColor: Color? = null,
    textSp: TextUnit? = null,
) {
    // Each nullable alias, when non-null, overrides the matching regular parameter.
    val mobile = phoneNumber ?: mobile
    val color = textColor ?: color
    val fontSize = textSp ?: fontSize
    // 60 means no countdown is running, so a new code can be requested
    val textTemp = if (model.countDownSecond.value.toInt() == 60) {
        "获取验证码"
    } else {
        "${model.countDownSecond.value.toInt()}S重新发送"
    }

    // The countdown is read when the tap happens, not when the lambda is created, so keying only
    // on model and mobile still sees the current value.
    val onClick = remember(model, mobile) {
        {
            // This blocks repeat requests while a countdown runs; at 45 seconds a tap does
            // nothing.
            if (model.countDownSecond.value.toInt() == 60) {
                model.getCode(mobile)
            }
        }
    }

    Text(
        text = textTemp,
        modifier = modifier.clickable(onClick = onClick),
        color = color,
        fontSize = fontSize
    )
}
