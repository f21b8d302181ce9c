/*
 * Shares the view model's URL, nickname and video description through YzWechatShare.shareWebUrl as
 * a web link, with the app logo as a thumbnail, then reloads the video info using video_id.
 */
package com.valsavex.xianlan.page

import android.graphics.BitmapFactory

import com.blankj.utilcode.util.ConvertUtils
import com.ice.compose.activity
import com.valsavex.share.YzWechatShare
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.VideoDetailsActivityVM

class FiltersDialogShareAction(private val viewModel: VideoDetailsActivityVM) : () -> Unit {
    override fun invoke() {
        // The home_logo mipmap is decoded to a Bitmap and then converted to a byte array before
        // being handed to the share call.
        YzWechatShare.shareWebUrl(viewModel.te_url, viewModel.te_nickName, viewModel.te_videoDesc, ConvertUtils.bitmap2Bytes(
            BitmapFactory.decodeResource(activity.resources, R.mipmap.home_logo)),1)
        // Reload the video info after sharing
        viewModel.getUserVideoGetInfo(viewModel.video_id)
    }
}
