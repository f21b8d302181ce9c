/*
 * Shows a landing screen with a logo, two taglines and three text actions pinned near the bottom.
 * The login and register actions each record a choice in the view model's signInType and then open
 * their own activity. The third action opens MainActivity and closes this one. Button backgrounds
 * are picked from signInType when the content composes, so the chosen button gets the darker
 * green.
 */
package com.valsavex.xianlan.page

import com.ice.compose.extend.noRippleClickable
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.LoginActivityVM

class LoginActivity : BaseActivity() {

    /**
     * A fresh LoginActivityVM is made for each activity object rather than taken from a
     * ViewModelProvider.
     */
    var viewModel: LoginActivityVM = LoginActivityVM()

    @Composable
    override fun ColumnScope.content() {
        Column(
            Modifier
                .padding(sdp(32))
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painterResource(R.mipmap.home_logo), "",
                Modifier
                    .padding(top = sdp(316))
                    .size(width = sdp(318), height = sdp(223)),
            )
            YzText(
                "因为专注 所以专业", modifier = Modifier.padding(top = sdp(56)),
                color = Color(0xFF3D7D53), fontSize = ssp(32)
            )
            YzText(
                "电线电缆行业信息服务平台", modifier = Modifier.padding(top = sdp(20)),
                color = Color(0xFF3D7D53), fontSize = ssp(32)
            )
            // Takes all remaining height of the column, which pushes the buttons below it to the
            // bottom edge.
            Spacer(Modifier.weight(1F))
            YzText(
                "登录", modifier = Modifier
                    .fillMaxWidth()
                    .height(sdp(98))
                    .noRippleClickable {
                        // Example: after this tap signInType is 0, so on the next composition this
                        // button takes 0xff5CC6A8 and the register button takes 0xffDEF4EE.
                        viewModel.signInType = 0
                        // With a null activity the safe call skips navigation, yet signInType has
                        // already changed.
                        activity?.startActivity(Intent(activity, SignInActivity::class.java))
                    }
                    .background(
                        if (viewModel.signInType == 0)  Color(0xff5CC6A8) else Color(0xffDEF4EE),
                        RoundedCornerShape(sdp(80))
                    ),
                color = Color.White, fontSize = ssp(32),
                alignment = Alignment.Center
            )
            // Padding comes before the click modifier, so the 40 top and 32 bottom margins are not
            // clickable; height and background come after it and cover only the button body.
            YzText(
                "注册",
                modifier = Modifier
                    .padding(top = sdp(40), bottom = sdp(32))
                    .fillMaxWidth()
                    .noRippleClickable {
                        viewModel.signInType = 1
                        activity?.startActivity(Intent(activity, RegisterActivity::class.java))
                    }
                    .height(sdp(98))
                    .background(
                        if (viewModel.signInType == 1)  Color(0xff5CC6A8) else Color(0xffDEF4EE),
                        RoundedCornerShape(sdp(80))
                    ),
                color = Color.White, fontSize = ssp(32),
                alignment = Alignment.Center
            )
            // Starts MainActivity and then finishes this activity so back navigation does not
            // return to this screen.
            YzText("我再看看", modifier = Modifier.noRippleClickable {
                activity?.startActivity(Intent(activity, MainActivity::class.java))
                activity?.finish()
            }, color = Color(0xFF999999), fontSize = ssp(24))
        }
    }
}
