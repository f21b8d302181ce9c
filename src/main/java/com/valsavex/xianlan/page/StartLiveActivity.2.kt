package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzStatusBar
import com.ice.compose.extend.sdp
import com.valsavex.xianlan.utils.AMapUtils

class StartLiveActivity : BaseActivity() {

    companion object {
        // Only logged-in users (stored "uid") may open the live page
        fun openPage() {
            // Only the presence of the "uid" key is checked, not its value.
            if (!SPUtils.getInstance().contains("uid")){
                ToastUtils.showShort("请先登录")
            }else{
                // With no top activity the page is not started, yet the AMapUtils check below
                // still runs.
                ActivityUtils.getTopActivity()?.let { ActivityUtils.startActivity(Intent(it, StartLiveActivity::class.java)) }
                // TextileActivity opens only when the callback reports true; otherwise nothing
                // follows.
                AMapUtils(activity, activity) { isOpen ->
                    if (isOpen) {
                        TextileActivity.openPage()
                    }
                }
            }

        }
    }

    @Composable
    private fun Living() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 40.sdp()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {
            YzStatusBar(Color.Transparent)
            LivingHeader()
            // This flexible spacer keeps the header at the top and pushes the message row and
            // bottom bar down.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(26.sdp()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                MsgList()
                // Pushes ExplainProduct to the right edge and keeps MsgList at the left.
                Spacer(Modifier.weight(1f))
                ExplainProduct()
            }

            LivingBottom()
        }
    }

}
