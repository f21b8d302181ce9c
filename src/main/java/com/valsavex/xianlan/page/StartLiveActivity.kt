package com.valsavex.xianlan.page

import android.content.Intent
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzDialog
import com.ice.compose.extend.sdp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.utils.AMapUtils
import com.valsavex.xianlan.vm.StartLiveActivityVM
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtc2.video.VideoCanvas

/**
 * Live streaming page: it shows the preview and the live controls,
 * the product dialog and the dialogs for live information and more options.
 */
class StartLiveActivity : BaseActivity() {

    companion object {
        fun openPage() {
            // Without a stored "uid" the page is never opened; only a short toast is shown.
            if (!SPUtils.getInstance().contains("uid")) {
                ToastUtils.showShort("请先登录")
                return
            }
            // The page is started from whichever activity is on top; with none, no page is
            // started.
            if (ActivityUtils.getTopActivity() != null) {
                ActivityUtils.startActivity(Intent(ActivityUtils.getTopActivity(), StartLiveActivity::class.java))
            }
            AMapUtils(activity, activity as LifecycleOwner) { }
        }
    }

    val viewModel = StartLiveActivityVM()

    @Composable
    override fun ColumnScope.content() {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            AndroidView(
                factory = { context ->
                    FrameLayout(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // Keeps the display awake while this view is attached, so the camera
                        // preview does not dim during a session.
                        keepScreenOn = true
                        val config = RtcEngineConfig().also {
                            it.mContext = this@StartLiveActivity
                            it.mAppId = "YOUR_AGORA_APP_ID"
                            it.mEventHandler = object : IRtcEngineEventHandler() {}
                        }
                        // The factory runs when the view is created, so the engine is built here
                        // and kept on the view model for the rest of the page to use.
                        viewModel.rtcEngine = RtcEngine.create(config)
                        // Video is enabled before the preview starts, since the preview depends on
                        // it.
                        viewModel.rtcEngine.enableVideo()
                        viewModel.rtcEngine.startPreview()
                        val surfaceView = SurfaceView(this@StartLiveActivity)
                        surfaceView.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        addView(surfaceView)

                        // Binds the local preview to this surface. RENDER_MODE_HIDDEN fills the
                        // view and crops whatever overflows, so the preview keeps its aspect
                        // ratio.
                        viewModel.rtcEngine.setupLocalVideo(
                            VideoCanvas(
                                surfaceView,
                                VideoCanvas.RENDER_MODE_HIDDEN,
                                SPUtils.getInstance().getInt("uid")
                            )
                        )
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = {

                }
            )

            // Drawn after the AndroidView in the same Box, so the controls sit on top of the
            // video.
            if (viewModel.isStart) {
                Living()
            } else {
                NotLiving()
            }
        }
        // These sit outside the Box; each decides from its own flag whether to show.
        LiveInfoDialog()
        ProductDialog()
        LiveMoreDialog()
    }

    @Composable
    private fun ProductDialog() {
        // Both the dismiss request and the close icon reset this flag, which removes the dialog
        // from composition.
        if (viewModel.showProductDialog) {
            YzDialog(onDismissRequest = { viewModel.showProductDialog = false }) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(sdp(780))
                        .background(
                            Color.White,
                            RoundedCornerShape(sdp(16), sdp(16), 0.dp, 0.dp)
                        )
                        .align(Alignment.BottomStart)
                        // swallow clicks on the panel without a ripple
                        .composed {
                            // composed gives each use of this modifier its own remembered
                            // interaction source.
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { }
                        }
                        .padding(sdp(30)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.cha_gray),
                        contentDescription = "",
                        modifier = Modifier
                            .size(sdp(32))
                            .align(Alignment.End)
                            .clickable { viewModel.showProductDialog = false }
                    )
                    // weight(1f) gives the list the height left after the close icon inside the
                    // fixed 780 sdp panel.
                    LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {

                    }
                }
            }
        }
    }

}
