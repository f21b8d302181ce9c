package com.valsavex.xianlan.page

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.valsavex.xianlan.R
import com.valsavex.xianlan.utils.AMapUtils
import com.valsavex.xianlan.vm.StartLiveActivityVM

class StartLiveActivity : BaseActivity() {

    /**
     * Holds the input text and the dialog flag that the bottom bar reads and writes.
     */
    private val viewModel: StartLiveActivityVM = StartLiveActivityVM()

    companion object {
        fun openPage() {

            // A stored "uid" key is the only login check here. Without it, a short toast is shown
            // and nothing else happens.
            if (!SPUtils.getInstance().contains("uid")) {
                ToastUtils.showShort("请先登录")
                return
            }

            // getTopActivity() returns null when no activity is on top, and then no page is
            // started.
            if (ActivityUtils.getTopActivity() != null) {
                ActivityUtils.startActivity(Intent(ActivityUtils.getTopActivity(), StartLiveActivity::class.java))
            }

            // Both casts require getActivity() to be a Context and a LifecycleOwner, or a
            // ClassCastException is thrown. This line runs even when the start above was skipped.
            AMapUtils(getActivity() as Context, getActivity() as LifecycleOwner) { }
        }
    }

    /**
     * Bottom bar with the message input, the send text and the two round action buttons.
     */
    @Composable
    private fun LivingBottom() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.sdp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier
                    .let {
                        // Takes the width left over after the round buttons. The 36 corner radius
                        // is half the 72 height, so the ends are fully rounded.
                        it
                            .weight(1F)
                            .height(72.sdp)
                            .background(
                                Color(0x33000000),
                                shape = RoundedCornerShape(36.sdp)
                            )
                            .padding(horizontal = 30.sdp)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                YzInputEditText(
                    value = viewModel.input,
                    modifier = Modifier
                        .let {
                            // The field fills the pill's height and takes the width the send text
                            // leaves.
                            it
                                .fillMaxHeight()
                                .weight(1F)
                        },
                    onValueChange = { viewModel.input = it },
                    textStyle = TextStyle(color = Color.White, fontSize = 24.ssp),
                    hintStyle = TextStyle(color = Color(0xFFCCCCCC), fontSize = 24.ssp),
                    hintText = "说点什么…",
                )

                YzText(
                    text = "发送",
                    modifier = Modifier
                        .let {
                            it
                                .padding(start = 20.sdp)
                                .clickable {
                                    viewModel.sendMsg()
                                }
                        }, textSize = 24.ssp,
                    color = Color(0xFFFFFFFF),
                )
            }

            // A 70-unit circle using the same translucent black as the input pill.
            Box(
                modifier = Modifier
                    .padding(start = 24.sdp)
                    .size(70.sdp)
                    .background(color = Color(0x33000000), CircleShape)
                    .clickable {
                        viewModel.showProductDialog = true
                    },
                contentAlignment = Alignment.Center,
            ) {

                Image(
                    painter = painterResource(id = R.mipmap.camera_switch),
                    contentDescription = "",
                    modifier = Modifier
                        .size(30.sdp)
                        .composed {
                            // Click without ripple
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                            ) {

                            }
                        },
                )
            }

            Box(
                modifier = Modifier
                    .padding(start = 24.sdp)
                    .size(72.sdp)
                    .background(color = Color(0x33000000), CircleShape)
                    .clickable {
                        // Setting this flag on the view model is what shows the product dialog.
                        viewModel.showProductDialog = true
                    },
                contentAlignment = Alignment.Center,
            ) {

                Image(
                    painter = painterResource(id = R.mipmap.cart),
                    contentDescription = "",
                    modifier = Modifier.size(48.sdp),
                )
            }
        }
    }

}
