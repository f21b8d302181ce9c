package com.valsavex.xianlan.page

import com.ice.compose.extend.noRippleClickable
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.LifecycleOwner
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzDialog
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.utils.AMapUtils
import com.valsavex.xianlan.vm.StartLiveActivityVM

// Live-stream setup page: its dialog takes the cover picture and title before starting.
class StartLiveActivity : BaseActivity() {

    private val viewModel = StartLiveActivityVM()

    companion object {
        fun openPage() {
            // Only users with a stored "uid" may open the page. Otherwise a toast is shown and
            // nothing else runs, including the map setup below.
            if (!SPUtils.getInstance().contains("uid")) {
                ToastUtils.showShort("请先登录")
                return
            }
            // getTopActivity() can return null. In that case no page is started, but the AMapUtils
            // call below still runs.
            if (ActivityUtils.getTopActivity() != null) {
                ActivityUtils.startActivity(
                    Intent(
                        ActivityUtils.getTopActivity(),
                        StartLiveActivity::class.java
                    )
                )
            }
            // Runs after the start request whether or not a page was opened. Each `as` cast throws
            // ClassCastException if `activity` is not of that type.
            AMapUtils(
                activity as Context,
                activity as LifecycleOwner
            ) {
            }
        }
    }

    @Composable
    fun LiveInfoDialog() {
        // Nothing is composed while showDialog is false. A dismiss request only clears this flag
        // and leaves the activity open.
        if (!viewModel.showDialog) return
        YzDialog(onDismissRequest = {
            viewModel.showDialog = false
        }) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(sdp(34), sdp(34)))
                    .noRippleClickable {

                    }, contentAlignment = Alignment.TopStart
            ) {
                // Read here in the composable scope because the Coil request below needs a
                // Context.
                val context = LocalContext.current
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(sdp(32)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        Modifier
                            .size(sdp(240), sdp(320))
                            .clickable {
                                // Whatever openCamera returns replaces the cover, and the image
                                // below recomposes from it.
                                openCamera { cover ->
                                    viewModel.cover = cover
                                }
                            }, contentAlignment = Alignment.TopStart
                    ) {
                        // An empty cover shows the upload placeholder. Any other value is handed
                        // to Coil as the image source.
                        if (viewModel.cover.isEmpty()) {
                            Image(
                                painterResource(R.mipmap.live_upload_cover),
                                "",
                                Modifier.fillMaxSize(),
                                contentScale = ContentScale.FillBounds
                            )
                        } else {
                            Image(
                                rememberImagePainter(
                                    ImageRequest.Builder(context).data(viewModel.cover).build()
                                ),
                                "",
                                Modifier.fillMaxSize(),
                                contentScale = ContentScale.FillBounds
                            )
                        }
                        // Declared after the image, so the translucent strip overlays the bottom
                        // of the cover.
                        YzText(
                            "更换封面",
                            Modifier
                                .align(Alignment.BottomStart)
                                .fillMaxWidth()
                                .height(sdp(64))
                                .background(Color(0x44000000)),
                            fontSize = ssp(28),
                            alignment = Alignment.Center,
                            color = Color.White
                        )
                    }
                    Spacer(Modifier.height(sdp(48)))
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        YzText(
                            "标题",
                            Modifier.width(sdp(160)),
                            color = Color(0xff000000),
                            fontSize = ssp(28)
                        )
                        // weight(1f) gives the field all width left after the fixed 160-sdp label.
                        YzInputEditText(
                            viewModel.title,
                            Modifier
                                .weight(1f)
                                .height(sdp(40)),
                            textStyle = TextStyle(Color(0xff333333), fontSize = ssp(28)),
                            holderStyle = TextStyle(Color(0xff999999), fontSize = ssp(28)),
                            holder = "请输入直播标题",
                            onValueChange = {
                                viewModel.title = it
                            }
                        )
                    }
                    Spacer(Modifier.height(sdp(48)))
                    YzText(
                        "开始视频直播",
                        Modifier
                            .padding(top = sdp(40), bottom = sdp(10))
                            .width(sdp(500))
                            .height(sdp(90))
                            .align(Alignment.CenterHorizontally)
                            .background(Color(0xff1677FF), RoundedCornerShape(sdp(56)))
                            .clickable {
                                // The start button ends the activity; nothing here reads the title
                                // or cover first.
                                finish()
                            },
                        fontSize = ssp(35),
                        alignment = Alignment.Center,
                        color = Color.White
                    )
                    Spacer(Modifier.height(sdp(48)))
                }
                // Declared after the Column so the Box draws it on top, pinned to the sheet's
                // top-end corner.
                Image(
                    painterResource(R.mipmap.cuowu_1), "",
                    Modifier
                        .padding(top = sdp(20), end = sdp(20))
                        .align(Alignment.TopEnd)
                        .size(sdp(40))
                        .clickable {
                            // The close icon finishes the whole activity rather than only hiding
                            // the dialog.
                            finish()
                        })
            }
        }
    }
}
