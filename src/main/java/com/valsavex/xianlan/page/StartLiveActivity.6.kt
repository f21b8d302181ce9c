package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.utils.AMapUtils
import com.valsavex.xianlan.vm.StartLiveActivityVM

/**
 * Description: 开始直播
 */

class StartLiveActivity : BaseActivity() {

    val viewModel = StartLiveActivityVM()

    companion object {
        fun openPage() {
            // A stored "uid" key counts as logged in. Without it the user only gets a toast, and
            // neither the page nor the location request starts.
            if (!SPUtils.getInstance().contains("uid")) {
                ToastUtils.showShort("请先登录")
                return
            }
            // With no top activity nothing is started, but the location request below still runs.
            ActivityUtils.getTopActivity()?.let {
                ActivityUtils.startActivity(Intent(it, StartLiveActivity::class.java))
            }
            // 获取定位
            AMapUtils(activity, activity) { }
        }
    }

    @Composable
    private fun NotLiving() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            YzStatusBar(color = Color.Transparent)
            YzHeader(
                title = "", backTxtColor = Color.Transparent,
                rightIcon = painterResource(id = R.mipmap.hei_lefthead)
            )
            // This weighted spacer takes all free height, pushing Menu and the button to the
            // bottom.
            Box(modifier = Modifier.weight(1f))
            Menu()
            // Padding comes before background and clickable, so the 32/20 margins are neither
            // painted nor tappable. A tap only sets showDialog; the live stream itself is not
            // started here.
            YzText(
                text = "开始视频直播",
                modifier = Modifier
                    .padding(top = 32.sdp, bottom = 20.sdp)
                    .width(680.sdp)
                    .height(112.sdp)
                    .align(Alignment.CenterHorizontally)
                    .background(Color(0xFF1677FF), RoundedCornerShape(56.sdp))
                    .clickable { viewModel.showDialog = true },
                color = Color.White, fontSize = 36.ssp,
                alignment = Alignment.Center,
            )
        }
    }
}
