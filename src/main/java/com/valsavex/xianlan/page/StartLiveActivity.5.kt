package com.valsavex.xianlan.page

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.LifecycleOwner
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.getActivity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.utils.AMapUtils
import com.valsavex.xianlan.vm.StartLiveActivityVM

class StartLiveActivity : BaseActivity() {
    private val viewModel: StartLiveActivityVM = StartLiveActivityVM()

    companion object {
        fun openPage() {
            // Only the presence of the "uid" key is checked, not its value; without it the user
            // sees a toast and nothing else runs.
            if (!SPUtils.getInstance().contains("uid")) {
                ToastUtils.showShort("请先登录")
                return
            }
            // With no top activity the page is not started, but the AMapUtils call below still
            // runs.
            if (ActivityUtils.getTopActivity() != null) {
                ActivityUtils.startActivity(
                    Intent(
                        ActivityUtils.getTopActivity(),
                        StartLiveActivity::class.java
                    )
                )
            }
            // Runs on every call that passes the login check; the casts throw if getActivity() is
            // not both a Context and a LifecycleOwner.
            AMapUtils(getActivity() as Context, getActivity() as LifecycleOwner, {
            })
        }
    }

    /**
     * Header row: shop avatar and name, live number and close button.
     */
    @Composable
    private fun LivingHeader() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.sdp()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The corner radius is half the 72 height, so the pill's ends are fully round.
            Row(
                modifier = Modifier
                    .height(72.sdp())
                    .background(Color(0x33000000), RoundedCornerShape(36.sdp())),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null shop info gives null image data, so the avatar shows no image instead of
                // failing.
                Image(
                    painter = rememberImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(viewModel.getShopInfo()?.getYzString("headUrl"))
                            .build(),
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 6.sdp())
                        .size(68.sdp())
                        .clip(CircleShape)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                        },
                    contentScale = ContentScale.FillBounds
                )
                // The fixed 150 width bounds the name so long names ellipsize rather than push the
                // right-hand items.
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier
                        .padding(end = 12.sdp())
                        .width(150.sdp())
                ) {
                    // Missing shop info or name falls back to an empty string, keeping the row's
                    // layout.
                    YzText(
                        text = viewModel.getShopInfo()?.getYzString("enterpriseName") ?: "",
                        color = Color(0xffffffff),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 24.ssp(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            // Takes the leftover width so the live number and close button sit at the row's end.
            Spacer(modifier = Modifier.weight(1f))
            // Radius 30 is half the 60 height, matching the rounded pill on the left.
            Box(
                modifier = Modifier
                    .padding(end = 20.sdp())
                    .width(110.sdp())
                    .height(60.sdp())
                    .background(Color(0x33000000), RoundedCornerShape(30.sdp())),
                contentAlignment = Alignment.TopStart
            ) {
                // Its own Center alignment overrides the box's TopStart default.
                Text(
                    text = viewModel.getLiveNumber().toString(),
                    color = Color.White,
                    fontSize = 24.ssp(),
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            Image(
                painter = painterResource(R.mipmap.cha),
                contentDescription = "",
                modifier = Modifier
                    .size(40.sdp())
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // The explicit receiver names the activity from inside the click lambda.
                        this@StartLiveActivity.OnCloseClick()
                    }
            )
        }
    }
}
