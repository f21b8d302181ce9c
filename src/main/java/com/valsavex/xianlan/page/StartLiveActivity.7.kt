package com.valsavex.xianlan.page

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzDialog
import com.ice.compose.components.YzText
import com.ice.compose.extend.noRippleClickable
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.utils.AMapUtils
import com.valsavex.xianlan.vm.StartLiveActivityVM

class StartLiveActivity : BaseActivity() {

    /**
     * Created with the activity instance, so showMoreDialog starts over whenever the activity is
     * recreated.
     */
    private val viewModel = StartLiveActivityVM()

    companion object {
        fun openPage() {
            // Only the presence of the "uid" key is checked, not its value; without it the page is
            // never opened.
            if (!SPUtils.getInstance().contains("uid")) {
                ToastUtils.showShort("请先登录")
                return
            }
            // With no top activity there is nothing to start from, so no page opens and no message
            // is shown.
            ActivityUtils.getTopActivity()?.let {
                ActivityUtils.startActivity(Intent(it, StartLiveActivity::class.java))
            }

            // Runs after the start request whether or not a top activity was found; both casts
            // throw unless `activity` is a Context and a LifecycleOwner.
            AMapUtils(activity as Context, activity as LifecycleOwner) { con ->

            }
        }
    }

    /**
     * Bottom dialog with extra live actions, such as flipping the camera.
     */
    @Composable
    fun LiveMoreDialog() {
        // The dismiss callback must reset the flag, or the next recomposition would show the
        // dialog again.
        if (viewModel.showMoreDialog) {
            YzDialog({ viewModel.showMoreDialog = false }) {

                // Pinned to the bottom with only the top corners rounded, so it reads as a bottom
                // sheet.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(400.sdp())
                        .background(
                            Color.White,
                            shape = RoundedCornerShape(topStart = 16.sdp(), topEnd = 16.sdp())
                        )
                        // consume clicks so they don't reach the dialog background
                        .noRippleClickable {
                        }
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(32.sdp()),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {


                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            Box(
                                modifier = Modifier
                                    .size(96.sdp())
                                    .clickable {

                                    }
                                    .background(
                                        Color(0x44FFFFFF),
                                        shape = CircleShape
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Image(
                                    painter = painterResource(id = R.mipmap.camera_switch),
                                    "",
                                    modifier = Modifier.size(48.sdp())
                                )
                            }

                            YzText(
                                text = "翻转摄像头",
                                color = Color(0xFF000000),
                                fontSize = 24.ssp(),
                                modifier = Modifier.padding(top = 22.sdp())
                            )

                        }


                    }

                    // Declared after the Row, so it is drawn above it and stays tappable in the
                    // top-end corner.
                    Image(
                        painter = painterResource(id = R.mipmap.cha_gray),
                        "",
                        modifier = Modifier
                            .padding(top = 20.sdp(), end = 20.sdp())
                            .align(Alignment.TopEnd)
                            .size(40.sdp())
                            .clickable {
                                // Besides the dismiss callback, this is the only place that closes
                                // the dialog.
                                viewModel.showMoreDialog = false
                            }
                    )
                }

            }
        }
    }
}
