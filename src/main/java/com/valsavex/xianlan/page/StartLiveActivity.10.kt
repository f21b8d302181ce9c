package com.valsavex.xianlan.page

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.activity
import com.valsavex.xianlan.utils.AMapUtils
import com.valsavex.xianlan.vm.StartLiveActivityVM
import io.agora.rtc2.RtcEngine

class StartLiveActivity : BaseActivity() {

    private val viewModel : StartLiveActivityVM = StartLiveActivityVM()

    override fun onDestroy() {
        super.onDestroy()

        viewModel.rtcEngine.stopPreview()
        //离开房间
        if (viewModel.isStart) {
            viewModel.rtcEngine.leaveChannel()
            viewModel.rtmChannel.leave(null)
        }
        // Destroy the engine last, since the stop and leave calls above still use it.
        RtcEngine.destroy()
    }

    companion object {

        fun openPage(){
            // Without a stored "uid", show a toast and return without opening the page.
            if (!SPUtils.getInstance().contains("uid")){
                ToastUtils.showShort("请先登录")
                return
            }
            ActivityUtils.getTopActivity()?.let {
                ActivityUtils.startActivity(Intent(it, StartLiveActivity::class.java))
            }
            AMapUtils(activity as Context, activity as LifecycleOwner) { }
        }
    }
}
